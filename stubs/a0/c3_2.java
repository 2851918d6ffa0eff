// Stand-in for CameraX UseCaseConfig.
package a0;

public class c3_2 extends e2_2 {
    /** session type, default 0 */
    public static final String x = "camerax.core.useCase.sessionType";
    /** target frame rate, default StreamSpec.FRAME_RATE_RANGE_UNSPECIFIED */
    public static final String y = "camerax.core.useCase.targetFrameRate";
    /** strict frame rate required, default false */
    public static final String z = "camerax.core.useCase.isStrictFrameRateRequired";
    /**
     * CameraX keys options with Config.Option objects; here they are plain strings.
     */
    public static final String CAPTURE_TYPE = "camerax.core.useCase.captureType";
    public static final String PREVIEW_STABILIZATION = "camerax.core.useCase.previewStabilizationMode";

    /** previewStabilizationMode: 0 unspecified, 1 off, 2 on */
    public int z() {
        return (Integer) d(PREVIEW_STABILIZATION, 0);
    }
}
