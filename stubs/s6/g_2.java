// Stand-in for ML Kit MlKitContext: the process-wide component registry.
package s6;

import java.util.Map;

public class g_2 {
    private static final g_2 INSTANCE = new g_2();
    private final Map<Class<?>, Object> components = Map.of(y6.c_2.class, new y6.c_2());

    /** getInstance */
    public static g_2 c() {
        return INSTANCE;
    }

    /** get(component class) */
    public Object a(Class<?> type) {
        Object component = components.get(type);
        if (component == null) throw new IllegalStateException("No component registered for " + type.getName());
        return component;
    }
}
