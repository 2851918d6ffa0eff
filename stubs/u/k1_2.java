// Stand-in for CameraX SettableImageProxy: a frame from the camera; close releases it once.
package u;

public class k1_2 implements c0_2 {
    private final int format;
    private final int width;
    private final int height;
    private Plane[] planes;

    public k1_2(int format, int width, int height, Plane... planes) {
        this.format = format;
        this.width = width;
        this.height = height;
        this.planes = planes;
    }

    public synchronized void close() {
        planes = null;
    }

    public synchronized boolean isClosed() {
        return planes == null;
    }

    public int format() { return format; }

    public int width() { return width; }

    public int height() { return height; }

    public synchronized Plane[] planes() {
        if (planes == null) throw new IllegalStateException("Image is already closed");
        return planes;
    }
}
