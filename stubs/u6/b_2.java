// Stand-in for ML Kit BarcodeScannerOptions: the barcode formats to look for (0 = all).
package u6;

public class b_2 {
    public final int formats;

    public b_2(int formats) {
        this.formats = formats;
    }
}
