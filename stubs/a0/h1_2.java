// Stand-in for CameraX ForwardingCameraInfo: every call goes to the wrapped info {@code a}.
package a0;

import android.graphics.Rect;
import android.util.Size;

import java.util.List;

public class h1_2 implements d0_2 {
    public final d0_2 a;

    public h1_2(d0_2 wrapped) {
        this.a = wrapped;
    }

    public int a() { return a.a(); }

    public String c() { return a.c(); }

    public Rect k() { return a.k(); }

    public List<Size> sizes(int format) { return a.sizes(format); }
}
