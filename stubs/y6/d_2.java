// Stand-in for ML Kit BarcodeScannerImpl: a scanner bound to its options.
package y6;

public class d_2 {
    /** The default options: all formats. */
    public static final u6.b_2 d0 = new u6.b_2(0);

    public final u6.b_2 options;

    d_2(u6.b_2 options) {
        this.options = options;
    }
}
