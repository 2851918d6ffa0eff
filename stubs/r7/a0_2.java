// Stand-in for Flutter's KeyEmbedderResponder: U maps the physical key of each key currently down to its logical key.
package r7;

import java.util.HashMap;
import java.util.Map;

public class a0_2 implements b0_2 {
    public final Map<Long, Long> U = new HashMap<>();

    public void onKey(long physicalKey, long logicalKey, boolean down) {
        if (down) {
            U.put(physicalKey, logicalKey);
        } else {
            U.remove(physicalKey);
        }
    }
}
