// Stand-in for CameraUseCaseAdapter's static helpers.
package e0;

import android.util.Range;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public final class g_2 {
    private g_2() {}

    /** getConfigs: each use case's config pair from the extended and the camera factory. */
    public static Map v(Collection useCases, a0.f3_2 extendedFactory, a0.f3_2 cameraFactory, Range targetFps) {
        Map<Object, f> configs = new HashMap<>();
        for (Object o : useCases) {
            String type = captureType((u.s1_2) o);
            a0.c3_2 camera = cameraFactory.config(type);
            if (camera != null && !a0.m_2.h.equals(targetFps)) {
                camera.put(a0.c3_2.y, targetFps);
            }
            // Configs come from the factory by capture type, unlike CameraX, where each use case
            // builds its default config.
            configs.put(o, new f(extendedFactory.config(type), camera));
        }
        return configs;
    }

    /** isVideoCapture */
    public static boolean z(u.s1_2 useCase) {
        return "VIDEO_CAPTURE".equals(captureType(useCase));
    }

    static String captureType(u.s1_2 useCase) {
        return (String) useCase.g.d(a0.c3_2.CAPTURE_TYPE, null);
    }
}
