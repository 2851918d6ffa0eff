// Stand-in for CameraX DeviceQuirks: the quirks of this device (by Build brand and model).
package f0;

import androidx.camera.core.internal.compat.quirk.ImageCaptureFailedForSpecificCombinationQuirk;
import androidx.camera.core.internal.compat.quirk.PreviewGreenTintQuirk;

import java.util.ArrayList;
import java.util.List;

public class b_2 {
    public static final b_2 a = new b_2();

    private final List<Object> quirks = new ArrayList<>();

    /**
     * This stub only ever loads these two quirks, while CameraX's DeviceQuirks checks many more
     * core quirks.
     */
    private b_2() {
        if (ImageCaptureFailedForSpecificCombinationQuirk.load()) quirks.add(new ImageCaptureFailedForSpecificCombinationQuirk());
        if (PreviewGreenTintQuirk.load()) quirks.add(new PreviewGreenTintQuirk());
    }

    /** get: the first loaded quirk of that class, or null. */
    public Object c(Class<?> type) {
        for (Object quirk : quirks) if (type.isInstance(quirk)) return quirk;
        return null;
    }
}
