// Stand-in for androidx.core's CallbackWithHandler success runnable (merged role 1): delivers the typeface.
package d0;

import android.graphics.Typeface;

public class h_2 implements Runnable {
    private final Object callback;
    private final Object typeface;

    public h_2(Object callback, Object typeface, int role) {
        this.callback = callback;
        this.typeface = typeface;
    }

    @Override
    public void run() {
        ((k1.p_2) callback).onTypefaceRetrieved((Typeface) typeface);
    }
}
