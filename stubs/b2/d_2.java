// Stand-in for androidx.savedstate's SavedStateRegistry.SavedStateProvider.
package b2;

import android.os.Bundle;

public interface d_2 {
    Bundle saveState();
}
