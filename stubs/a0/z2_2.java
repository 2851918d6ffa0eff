// Stand-in for CameraX UseCaseAttachState.UseCaseAttachInfo.
package a0;

import java.util.List;

public class z2_2 {
    public final m2_2 a;
    public final c3_2 b;
    public final m_2 c;
    public final List d;
    /** attached */
    public boolean e;
    /** active */
    public boolean f;

    public z2_2(m2_2 sessionConfig, c3_2 useCaseConfig, m_2 streamSpec, List captureTypes) {
        this.a = sessionConfig;
        this.b = useCaseConfig;
        this.c = streamSpec;
        this.d = captureTypes;
    }
}
