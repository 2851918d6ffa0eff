// Stand-in for CameraX SurfaceConfig.transformSurfaceConfig.
package c0;

import android.graphics.ImageFormat;
import android.util.Size;

public final class i_2 {
    private i_2() {}

    public static a0.v2_2 b(int format, Size size, a0.n_2 definition, int cameraMode, a0.s2_2 source, a0.p2_2 streamUseCase) {
        String type;
        switch (format) {
            case ImageFormat.YUV_420_888: type = "YUV"; break;
            case ImageFormat.JPEG: type = "JPEG"; break;
            case ImageFormat.JPEG_R: type = "JPEG_R"; break;
            case ImageFormat.RAW_SENSOR: case ImageFormat.RAW10: case ImageFormat.RAW12: type = "RAW"; break;
            default: type = "PRIV";
        }
        long area = area(size);
        // This stub ignores cameraMode and source and tries only three size classes, while CameraX
        // also uses the camera mode and classes such as RECORD.
        int sizeClass = area <= area(definition.vga) ? a0.v2_2.VGA
                : area <= area(definition.preview) ? a0.v2_2.PREVIEW
                : area <= area(definition.maximum) ? a0.v2_2.MAXIMUM : a0.v2_2.NOT_SUPPORT;
        return new a0.v2_2(type, sizeClass, streamUseCase);
    }

    private static long area(Size size) {
        return (long) size.getWidth() * size.getHeight();
    }
}
