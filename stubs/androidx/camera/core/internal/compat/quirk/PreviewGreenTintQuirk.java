// Stand-in for the CameraX quirk of the same name: the moto e20.
package androidx.camera.core.internal.compat.quirk;

import android.os.Build;

import java.util.Locale;

public class PreviewGreenTintQuirk {
    public static boolean load() {
        return "motorola".equalsIgnoreCase(Build.BRAND) && "moto e20".equals(Build.MODEL.toLowerCase(Locale.US));
    }
}
