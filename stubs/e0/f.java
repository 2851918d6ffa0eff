// Stand-in for CameraUseCaseAdapter.ConfigPair.
package e0;

public class f {
    public final a0.c3_2 a;
    public final a0.c3_2 b;

    public f(a0.c3_2 extended, a0.c3_2 camera) {
        this.a = extended;
        this.b = camera;
    }
}
