// Stand-in for CameraX StreamSpecQueryResult.
package e0;

import java.util.Map;

public class j_2 {
    public final int maxFrameRate;
    public final Map streamSpecs;

    public j_2(int maxFrameRate, Map streamSpecs) {
        this.maxFrameRate = maxFrameRate;
        this.streamSpecs = streamSpecs;
    }
}
