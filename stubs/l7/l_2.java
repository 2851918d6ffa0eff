// Stand-in for the mobile_scanner plugin's MobileScanner: the bound camera, options and result callback.
package l7;

public class l_2 {
    /** The bound camera, null while none is bound. */
    public o0.b_2 h;
    /** Crop frames to a centred square before they are sent. */
    public boolean q;
    /** Delivers (barcodes, jpeg bytes, width, height) to Dart. */
    public final kotlin.jvm.functions.Function4<Object, Object, Object, Object, Object> c;

    public l_2(kotlin.jvm.functions.Function4<Object, Object, Object, Object, Object> callback) {
        this.c = callback;
    }
}
