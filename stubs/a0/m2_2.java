// Stand-in for CameraX SessionConfig: the capture template and the surfaces of one use case.
package a0;

import java.util.List;

public class m2_2 {
    public final int template;
    public final List<Object> surfaces;

    public m2_2(int template, List<Object> surfaces) {
        this.template = template;
        this.surfaces = surfaces;
    }
}
