// Stand-in for ML Kit BarcodeScannerImpl.Factory.
package y6;

public class c_2 {
    public d_2 a(u6.b_2 options) {
        return new d_2(options);
    }
}
