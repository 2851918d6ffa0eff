// Stand-in for CameraX AttachedSurfaceInfo.
package a0;

import android.util.Range;
import android.util.Size;

import java.util.ArrayList;

public class f {
    public final v2_2 surfaceConfig;
    public final int format;
    public final Size size;
    public final u.z_2 dynamicRange;
    public final ArrayList captureTypes;
    public final y0_2 implementationOptions;
    public final int sessionType;
    public final Range frameRate;
    public final boolean strictFrameRate;

    /**
     * No argument is checked for null here, unlike CameraX's AutoValue create, which throws on a
     * missing required value.
     */
    public f(v2_2 surfaceConfig, int format, Size size, u.z_2 dynamicRange, ArrayList captureTypes, y0_2 implementationOptions, int sessionType, Range frameRate, boolean strictFrameRate) {
        this.surfaceConfig = surfaceConfig;
        this.format = format;
        this.size = size;
        this.dynamicRange = dynamicRange;
        this.captureTypes = captureTypes;
        this.implementationOptions = implementationOptions;
        this.sessionType = sessionType;
        this.frameRate = frameRate;
        this.strictFrameRate = strictFrameRate;
    }
}
