// Stand-in for CameraX ReadableConfig / ImageInputConfig: options with the input format and stream use case.
package a0;

public class e2_2 extends y0_2 {
    public static final String INPUT_FORMAT = "camerax.core.imageInput.inputFormat";
    public static final String STREAM_USE_CASE = "camerax.core.imageInput.streamUseCase";

    /** getInputFormat */
    public int w() {
        Object format = options.get(INPUT_FORMAT);
        if (format == null) throw new IllegalArgumentException("Option does not exist: " + INPUT_FORMAT);
        return (Integer) format;
    }

    /** getStreamUseCase */
    public p2_2 j() {
        return (p2_2) d(STREAM_USE_CASE, v2_2.e);
    }
}
