// Stand-in for CameraX TargetUtils.getHumanReadableName.
package t4;

import java.util.ArrayList;
import java.util.List;

public final class sb {
    private sb() {}

    public static String a(int targets) {
        List<String> names = new ArrayList<>();
        if ((targets & 4) != 0) names.add("IMAGE_CAPTURE");
        if ((targets & 1) != 0) names.add("PREVIEW");
        if ((targets & 2) != 0) names.add("VIDEO_CAPTURE");
        return String.join("|", names);
    }
}
