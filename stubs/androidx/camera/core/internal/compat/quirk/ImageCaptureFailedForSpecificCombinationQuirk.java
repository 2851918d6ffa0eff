// Stand-in for the CameraX quirk of the same name: Pixel 4a / 5 family devices.
package androidx.camera.core.internal.compat.quirk;

import android.os.Build;

import java.util.Locale;
import java.util.Set;

public class ImageCaptureFailedForSpecificCombinationQuirk {
    private static final Set<String> MODELS = Set.of("pixel 4a", "pixel 4a (5g)", "pixel 5", "pixel 5a");

    public static boolean load() {
        return "google".equalsIgnoreCase(Build.BRAND) && MODELS.contains(Build.MODEL.toLowerCase(Locale.US));
    }
}
