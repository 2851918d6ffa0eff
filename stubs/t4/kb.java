// Stand-in for CameraX ImageProxy.toBitmap().
package t4;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;

import java.nio.ByteBuffer;

public final class kb {
    private kb() {}

    public static Bitmap a(u.c0_2 image) {
        int w = image.width();
        int h = image.height();
        u.c0_2.Plane[] planes = image.planes();
        int[] argb = new int[w * h];
        switch (image.format()) {
            case PixelFormat.RGBA_8888: {
                u.c0_2.Plane p = planes[0];
                for (int y = 0; y < h; y++) {
                    for (int x = 0; x < w; x++) {
                        int i = y * p.rowStride + x * p.pixelStride;
                        ByteBuffer b = p.buffer;
                        argb[y * w + x] = (b.get(i + 3) & 0xff) << 24 | (b.get(i) & 0xff) << 16 | (b.get(i + 1) & 0xff) << 8 | (b.get(i + 2) & 0xff);
                    }
                }
                break;
            }
            case ImageFormat.YUV_420_888: {
                u.c0_2.Plane py = planes[0], pu = planes[1], pv = planes[2];
                for (int y = 0; y < h; y++) {
                    for (int x = 0; x < w; x++) {
                        int lum = py.buffer.get(y * py.rowStride + x * py.pixelStride) & 0xff;
                        int u = (pu.buffer.get((y / 2) * pu.rowStride + (x / 2) * pu.pixelStride) & 0xff) - 128;
                        int v = (pv.buffer.get((y / 2) * pv.rowStride + (x / 2) * pv.pixelStride) & 0xff) - 128;
                        int r = clamp(lum + 1.402f * v), g = clamp(lum - 0.344f * u - 0.714f * v), b = clamp(lum + 1.772f * u);
                        argb[y * w + x] = 0xff000000 | r << 16 | g << 8 | b;
                    }
                }
                break;
            }
            case ImageFormat.JPEG: {
                ByteBuffer b = planes[0].buffer.duplicate();
                b.rewind();
                byte[] jpeg = new byte[b.remaining()];
                b.get(jpeg);
                return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
            }
            default:
                throw new IllegalArgumentException("Incorrect image format of the input image proxy: " + image.format());
        }
        return Bitmap.createBitmap(argb, w, h, Bitmap.Config.ARGB_8888);
    }

    private static int clamp(float value) {
        return Math.max(0, Math.min(255, Math.round(value)));
    }
}
