// Stand-in for CameraX UseCaseConfigFactory; {@code a} is the empty one that has no config.
package a0;

public class f3_2 {
    public static final f3_2 a = new f3_2();

    /** The default config for a capture type, or null. */
    public c3_2 config(String captureType) {
        return null;
    }
}
