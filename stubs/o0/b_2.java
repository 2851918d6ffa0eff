// Stand-in for CameraX LifecycleCamera: a camera bound to a device, reporting its info.
package o0;

public class b_2 {
    private final a0.h1_2 info;

    public b_2(a0.d0_2 device) {
        this.info = new a0.h1_2(device);
    }

    /** getCameraInfo */
    public a0.d0_2 a() {
        return info;
    }
}
