// Stand-in for CameraX Config: a bundle of options keyed by option id.
package a0;

import java.util.LinkedHashMap;
import java.util.Map;

public class y0_2 {
    public final Map<Object, Object> options = new LinkedHashMap<>();

    public y0_2 put(Object option, Object value) {
        options.put(option, value);
        return this;
    }

    /** retrieveOption */
    public Object d(Object option, Object defaultValue) {
        return options.containsKey(option) ? options.get(option) : defaultValue;
    }
}
