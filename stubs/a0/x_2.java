// Stand-in for CameraX CameraConfig.
package a0;

public class x_2 extends y0_2 {
    /** the use-case config factory option */
    public static final String a = "camerax.core.camera.useCaseConfigFactory";
}
