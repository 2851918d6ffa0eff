// Stand-in for a merged CameraX Runnable; the app uses role 13, the body of DefaultSurfaceProcessor.onOutputSurface.
package a0;

public class g0_2 implements Runnable {
    private final Object processor;
    private final Object output;
    private final int role;

    public g0_2(Object processor, Object output, int role) {
        this.processor = processor;
        this.output = output;
        this.role = role;
    }

    @Override
    public void run() {
        if (role == 13) {
            ((i0.e_2) processor).register((i0.n_2) output);
        }
    }
}
