// Stand-in for CameraX SessionConfig.ValidatingBuilder: merges session configs.
package a0;

import java.util.ArrayList;
import java.util.List;

public class l2 {
    public final List<Object> surfaces = new ArrayList<>();
    public int template = -1;
    public boolean valid = true;

    public l2() {}

    /** add: surfaces are joined; two different set templates make the result invalid. */
    public void a(m2_2 config) {
        if (config.template != -1) {
            if (template != -1 && config.template != template) {
                valid = false;
            }
            template = config.template;
        }
        surfaces.addAll(config.surfaces);
    }
}
