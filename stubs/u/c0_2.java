// Stand-in for CameraX ImageProxy: one camera frame.
package u;

import java.nio.ByteBuffer;

public interface c0_2 {
    /** Releases the frame. */
    void close();

    int format();

    int width();

    int height();

    Plane[] planes();

    /** One plane of pixel data. */
    final class Plane {
        public final ByteBuffer buffer;
        public final int rowStride;
        public final int pixelStride;

        public Plane(ByteBuffer buffer, int rowStride, int pixelStride) {
            this.buffer = buffer;
            this.rowStride = rowStride;
            this.pixelStride = pixelStride;
        }
    }
}
