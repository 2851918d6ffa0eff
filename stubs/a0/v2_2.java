// Stand-in for CameraX SurfaceConfig: config type, size class and stream use case.
package a0;

public class v2_2 {
    /** the default stream use case */
    public static final p2_2 e = new p2_2(0);
    public static final int VGA = 0, PREVIEW = 1, MAXIMUM = 2, NOT_SUPPORT = 3;

    public final String type;
    public final int sizeClass;
    public final p2_2 streamUseCase;

    public v2_2(String type, int sizeClass, p2_2 streamUseCase) {
        this.type = type;
        this.sizeClass = sizeClass;
        this.streamUseCase = streamUseCase;
    }
}
