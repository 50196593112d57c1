// Stand-in for the barcode type the QR scanner library (info.androidhive.barcode, not served by a registry) hands
// to its listener: the text a scanned code holds.
package barcode;

public class BarcodeResult {
    public final String value;

    public BarcodeResult(String value) {
        this.value = value;
    }
}
