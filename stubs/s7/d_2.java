// Stand-in for Flutter's FlutterEngineActivityPluginBinding: c holds the plugins' permission-result listeners.
package s7;

import java.util.HashSet;
import java.util.Set;

public class d_2 implements z7.b_2 {
    public final Set<c8.q_2> c = new HashSet<>();

    /** Hands the activity's permission result to every listener; true if one of them handled it. */
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean handled = false;
        for (c8.q_2 listener : new HashSet<>(c)) {
            handled |= listener.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        return handled;
    }
}
