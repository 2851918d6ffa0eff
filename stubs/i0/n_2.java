// Stand-in for CameraX SurfaceOutputImpl: an output surface; closing it (once) tells its listener.
package i0;

public class n_2 {
    public final Object surface;
    Runnable onClose;
    private boolean closed;

    public n_2(Object surface) {
        this.surface = surface;
    }

    public void close() {
        Runnable listener;
        synchronized (this) {
            if (closed) return;
            closed = true;
            listener = onClose;
        }
        if (listener != null) listener.run();
    }

    public synchronized boolean isClosed() {
        return closed;
    }

    synchronized boolean listen(Runnable listener) {
        if (closed) return false;
        onClose = listener;
        return true;
    }
}
