// Stand-in for androidx.core's FontRequestWorker.TypefaceResult: a = typeface, b = result code (0 = success).
package b1;

import android.graphics.Typeface;

public class g_2 {
    public final Typeface a;
    public final int b;

    public g_2(Typeface typeface, int result) {
        this.a = typeface;
        this.b = result;
    }
}
