/*
 * A dialog that shows recorded network error entries in a scrolling list with a close button. The
 * constructor inflates the layout and drops the title bar. onCreate then sets the content view and
 * wires the default size, the list adapter and the close action.
 */
package app.ixnolin;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.zallenia.zallenia.ui.adapters.SpannedTextAdapter;
import com.zallenia.zallenia.utilities.NetworkHealthMonitor;

import java.util.List;

import app.databinding.DialogNetworkErrorBinding;

public class SimpleListDialog extends BaseDialog {

    private final DialogNetworkErrorBinding binding;

    private final List<NetworkHealthMonitor.NetworkErrorRecord> entries;

    private final Activity activity;

    public SimpleListDialog(Activity activity, List<NetworkHealthMonitor.NetworkErrorRecord> entries) {
        super(activity);
        binding = DialogNetworkErrorBinding.inflate(LayoutInflater.from(activity));
        this.activity = activity;
        this.entries = entries;

        // Android only accepts window features before content is set, so this must run before the
        // setContentView call in onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    private void initViews() {
        applyDefaultSize();

        // The entries list is handed to the adapter as is, with no copy made here.
        SpannedTextAdapter adapter = new SpannedTextAdapter(entries);
        binding.errorList.setLayoutManager(new LinearLayoutManager(activity));
        binding.errorList.setAdapter(adapter);

        binding.dialogCancel.setOnClickListener(this::onCloseClick);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(binding.getRoot());
        initViews();
    }

    private void onCloseClick(View view) {
        dismiss();
    }


    @Override
    protected ViewGroup getContentView() {
        return binding.rootContainer;
    }
}
