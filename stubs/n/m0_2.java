// Stand-in for Camera2UseCaseConfigFactory: the camera's default config of each capture type.
package n;

public class m0_2 extends a0.f3_2 {
    @Override
    public a0.c3_2 config(String captureType) {
        a0.c3_2 config = new a0.c3_2();
        config.put(a0.c3_2.CAPTURE_TYPE, captureType);
        config.put(a0.c3_2.x, 0);
        return config;
    }
}
