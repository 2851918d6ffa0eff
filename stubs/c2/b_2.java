// Stand-in for androidx.savedstate's SavedStateRegistryImpl: c = lock, d = providers by key, f = restored state,
// g = restored, h = saving still allowed.
package c2;

import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

public class b_2 {
    static final String KEY = "androidx.lifecycle.BundlableSavedStateRegistry.key";
    public final Object c = new Object();
    public final Map<String, b2.d_2> d = new LinkedHashMap<>();
    public Bundle f;
    public boolean g;
    public boolean h = true;

    public void performRestore(Bundle savedState) {
        // This stub accepts a second restore, while androidx.savedstate throws
        // IllegalStateException once the registry is already restored.
        f = savedState == null ? null : savedState.getBundle(KEY);
        g = true;
    }

    /** Writes the unconsumed restored state and every provider's state; no saving is allowed afterwards. */
    public void performSave(Bundle outState) {
        Bundle components = new Bundle();
        if (f != null) components.putAll(f);
        synchronized (c) {
            for (Map.Entry<String, b2.d_2> entry : d.entrySet()) {
                components.putBundle(entry.getKey(), entry.getValue().saveState());
            }
        }
        if (!components.isEmpty()) outState.putBundle(KEY, components);
        h = false;
    }
}
