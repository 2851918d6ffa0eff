// Stand-in for StreamSharing.getCaptureTypes: the use case's own capture type (no stream sharing here).
package m0;

import java.util.ArrayList;

public final class e_2 {
    private e_2() {}

    public static ArrayList G(u.s1_2 useCase) {
        ArrayList types = new ArrayList();
        types.add(useCase.g.d(a0.c3_2.CAPTURE_TYPE, null));
        return types;
    }
}
