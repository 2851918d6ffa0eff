// Stand-in for CameraX SurfaceStreamSpecQueryResult.
package a0;

import java.util.Map;

public class w2_2 {
    /** new config -> stream spec */
    public final Map a;
    /** attached surface info -> stream spec */
    public final Map b;
    /** max supported frame rate */
    public final int c;

    public w2_2(Map newSpecs, Map attachedSpecs, int maxFrameRate) {
        this.a = newSpecs;
        this.b = attachedSpecs;
        this.c = maxFrameRate;
    }
}
