// Stand-in for a merged CameraX Runnable; the app uses role 9, surfaceOutput::close.
package a0;

public class o0_2 implements Runnable {
    private final Object target;
    private final int role;

    public o0_2(Object target, int role) {
        this.target = target;
        this.role = role;
    }

    @Override
    public void run() {
        if (role == 9) {
            ((i0.n_2) target).close();
        }
    }
}
