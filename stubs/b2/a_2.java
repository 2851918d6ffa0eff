// Stand-in for androidx.savedstate's Recreator.SavedStateProvider: a = names of the classes to recreate on restore.
package b2;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

public class a_2 implements d_2 {
    public final Set<String> a = new LinkedHashSet<>();

    public a_2(app.channel.ChannelHandler registry) {
        registry.registerSavedStateProvider("androidx.savedstate.Restarter", this);
    }

    @Override
    public Bundle saveState() {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("classes_to_restore", new ArrayList<>(a));
        return bundle;
    }
}
