// Stand-in for CameraX UseCase: its current config {@code g} and attached stream spec {@code h}.
package u;

public class s1_2 {
    public a0.e2_2 g;
    public a0.m_2 h;

    public s1_2(a0.c3_2 config) {
        this.g = config;
    }

    /** mergeConfigs: camera defaults, then the extended config, then the use case's own options. */
    public a0.c3_2 m(a0.d0_2 cameraInfo, a0.c3_2 extended, a0.c3_2 camera) {
        a0.c3_2 merged = new a0.c3_2();
        if (camera != null) merged.options.putAll(camera.options);
        if (extended != null) merged.options.putAll(extended.options);
        merged.options.putAll(g.options);
        return merged;
    }
}
