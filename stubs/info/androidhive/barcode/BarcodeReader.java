// Stand-in for info.androidhive.barcode.BarcodeReader, the camera QR-scanner fragment (not served by a registry;
// a camera is a device). It shows an empty preview area and reads no camera; a scanned text is handed to the
// activity (its BarcodeReaderListener) through scanned(String), e.g. by a test.
package info.androidhive.barcode;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import java.util.List;

import barcode.BarcodeResult;

public class BarcodeReader extends Fragment {

    public interface BarcodeReaderListener {
        void onScanned(BarcodeResult barcode);

        void onScannedMultiple(List<BarcodeResult> barcodes);

        void onCameraPermissionDenied();
    }

    private BarcodeReaderListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof BarcodeReaderListener) {
            listener = (BarcodeReaderListener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    /** Hands a scanned text to the listener as the camera would. */
    public void scanned(String text) {
        if (listener != null) {
            listener.onScanned(new BarcodeResult(text));
        }
    }
}
