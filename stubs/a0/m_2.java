// Stand-in for CameraX StreamSpec.
package a0;

import android.util.Range;
import android.util.Size;

public class m_2 {
    /** FRAME_RATE_RANGE_UNSPECIFIED */
    public static final Range<Integer> h = new Range<>(0, 0);

    public final Size a;
    public final u.z_2 c;
    public final Range e;
    public final y0_2 f;

    /**
     * Nulls go in unchecked, unlike CameraX's StreamSpec builder, which requires a resolution.
     */
    public m_2(Size resolution, u.z_2 dynamicRange, Range expectedFrameRate, y0_2 implementationOptions) {
        this.a = resolution;
        this.c = dynamicRange;
        this.e = expectedFrameRate;
        this.f = implementationOptions;
    }
}
