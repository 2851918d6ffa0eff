// Stand-in for Camera2 SupportedSurfaceCombination, the device's stream table. This device runs at
// most three streams at once, at most one of them larger than the preview size, and reads out
// pixelRate pixels a second (a stream's frame rate is bounded by pixelRate / its area).
package n;

import android.util.Range;
import android.util.Size;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class m1_2 {
    static final int MAX_STREAMS = 3;
    static final Size VGA = new Size(640, 480);
    static final Size PREVIEW = new Size(1920, 1080);

    private final a0.d0_2 camera;
    private final long pixelRate;

    public m1_2(a0.d0_2 camera, long pixelRate) {
        this.camera = camera;
        this.pixelRate = pixelRate;
    }

    /** The size definition of a format: VGA, the preview size (at most 1080p) and the format's largest size. */
    public a0.n_2 l(int format) {
        Size max = VGA;
        for (Size s : camera.sizes(format)) if (area(s) > area(max)) max = s;
        return new a0.n_2(VGA, area(max) < area(PREVIEW) ? max : PREVIEW, max);
    }

    /**
     * Picks for each new config the first of its sizes (largest first) that still fits the table,
     * keeps the attached surfaces' sizes, and reports the highest frame rate all streams reach.
     */
    public a0.w2_2 j(int cameraMode, java.util.ArrayList attached, LinkedHashMap configSizes, boolean stabilization, boolean video, boolean featureCombination) {
        // The stabilization, video and feature-combination flags are ignored here, while CameraX
        // uses them to choose which combination tables it checks.
        if (attached.size() + configSizes.size() > MAX_STREAMS) {
            throw new IllegalArgumentException("No supported surface combination is found for camera device - Id : " + camera.c() + ". May be attempting to bind too many use cases.");
        }
        boolean large = false;
        int fps = Integer.MAX_VALUE;
        Map<Object, a0.m_2> attachedSpecs = new LinkedHashMap<>();
        for (Object o : attached) {
            a0.f info = (a0.f) o;
            large |= info.surfaceConfig.sizeClass == a0.v2_2.MAXIMUM;
            fps = Math.min(fps, maxFps(info.size));
            attachedSpecs.put(info, new a0.m_2(info.size, info.dynamicRange, info.frameRate, info.implementationOptions));
        }
        Map<Object, a0.m_2> newSpecs = new LinkedHashMap<>();
        for (Object o : configSizes.entrySet()) {
            Map.Entry entry = (Map.Entry) o;
            a0.c3_2 config = (a0.c3_2) entry.getKey();
            a0.n_2 definition = l(config.w());
            Size picked = null;
            for (Object s : (List) entry.getValue()) {
                int sizeClass = c0.i_2.b(config.w(), (Size) s, definition, cameraMode, a0.s2_2.CAPTURE_SESSION_TABLES, config.j()).sizeClass;
                if (sizeClass == a0.v2_2.NOT_SUPPORT || (large && sizeClass == a0.v2_2.MAXIMUM)) continue;
                picked = (Size) s;
                large |= sizeClass == a0.v2_2.MAXIMUM;
                break;
            }
            if (picked == null) {
                throw new IllegalArgumentException("No supported surface combination is found for camera device - Id : " + camera.c());
            }
            fps = Math.min(fps, maxFps(picked));
            // Every new stream gets SDR whatever dynamic range its config asks for, unlike
            // CameraX, which resolves the requested range against what the device supports.
            newSpecs.put(config, new a0.m_2(picked, u.z_2.SDR, (Range) config.d(a0.c3_2.y, a0.m_2.h), null));
        }
        return new a0.w2_2(newSpecs, attachedSpecs, fps);
    }

    private int maxFps(Size size) {
        return (int) Math.min(Integer.MAX_VALUE, pixelRate / area(size));
    }

    private static long area(Size size) {
        return (long) size.getWidth() * size.getHeight();
    }
}
