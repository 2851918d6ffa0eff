// Stand-in for Camera2DeviceSurfaceManager: camera id -> the device's surface-combination table.
package n;

import java.util.HashMap;
import java.util.Map;

public class i0_2 {
    public final Map<String, m1_2> b = new HashMap<>();
}
