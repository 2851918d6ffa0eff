// Stand-in for androidx.savedstate's SavedStateReader.getSavedState(key).
package t4;

import android.os.Bundle;

public final class f2_2 {
    private f2_2() {
    }

    public static Bundle a(String key, Bundle source) {
        Bundle state = source.getBundle(key);
        if (state == null) throw new IllegalArgumentException("No saved state was found associated with the key '" + key + "'.");
        return state;
    }
}
