// Stand-in for CameraX TransformUtils.
package b0;

import android.graphics.Rect;
import android.util.Size;

public final class h_2 {
    private h_2() {}

    /** rectToSize */
    public static Size f(Rect rect) {
        return new Size(rect.width(), rect.height());
    }
}
