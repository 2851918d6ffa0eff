/*
 * Runs CoroutineTask with tag 2 to completion and inspects what it hands to the callback: the
 * barcode list, the JPEG bytes and the reported width and height. frame builds an opaque RGBA
 * image of a given size. scan installs a callback that copies its four arguments into delivered,
 * optionally sets a sensor rotation and the square flag, and then runs the task. assertJpeg
 * decodes only the header of the bytes and checks that the encoded size and the reported size both
 * match. delivered is overwritten by every scan, so each assertJpeg has to follow its own scan.
 */
package app.coroutines;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Ref;
import kotlinx.coroutines.BuildersKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import u.c0_2;
import u.k1_2;

/** CoroutineTask tag 2: a camera frame becomes a JPEG for the barcode scanner's callback. */
@RunWith(RobolectricTestRunner.class)
public class ScannerFrameTest {
    private final Object[] delivered = new Object[4];

    private static k1_2 frame(int width, int height) {
        // Four bytes per pixel for RGBA_8888, so a 64x32 frame takes 8192 bytes.
        ByteBuffer pixels = ByteBuffer.allocate(width * height * 4);
        // Each pixel has red cycling from 0 to 250, green 64, blue 200 and alpha -1, which is the
        // byte 0xFF, fully opaque.
        for (int i = 0; i < width * height; i++) pixels.put(new byte[] {(byte) (i % 251), 64, (byte) 200, -1});
        return new k1_2(PixelFormat.RGBA_8888, width, height, new c0_2.Plane(pixels, width * 4, 4));
    }

    private void scan(k1_2 frame, Integer sensorRotation, boolean square, ArrayList barcodes) throws Exception {
        l7.l_2 scanner = new l7.l_2((list, jpeg, width, height) -> {
            delivered[0] = list;
            delivered[1] = jpeg;
            delivered[2] = width;
            delivered[3] = height;
            return kotlin.Unit.INSTANCE;
        });
        // h is set only when a rotation is given. Leaving it unset is the no-bound-camera case of
        // the second test.
        if (sensorRotation != null) scanner.h = new o0.b_2(new a0.d0_2.Device("0", sensorRotation, null, Map.of()));
        scanner.q = square;
        // runBlocking returns only when the task has finished, so delivered is filled by the time
        // the assertions read it.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (Function2) new CoroutineTask(new Ref.ObjectRef(), frame, scanner, barcodes, null, 2));
    }

    private void assertJpeg(int width, int height) {
        byte[] jpeg = (byte[]) delivered[1];
        // 0xFF 0xD8 is the JPEG start-of-image marker.
        assertArrayEquals(new byte[] {(byte) 0xFF, (byte) 0xD8}, new byte[] {jpeg[0], jpeg[1]});
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // With inJustDecodeBounds set, only the header is read: outWidth and outHeight give the
        // encoded size and no pixels are decoded.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, bounds);
        assertEquals(List.of(width, height), List.of(bounds.outWidth, bounds.outHeight));
        assertEquals(List.of(width, height), List.of(delivered[2], delivered[3]));
    }

    @Test
    public void frameIsRotatedByTheSensorRotationAndSentWithItsBarcodes() throws Exception {
        ArrayList barcodes = new ArrayList(List.of("barcode"));
        k1_2 frame = frame(64, 32);
        // A rotation of 180 keeps the 64x32 shape. The 270 scan below swaps it to 32x64.
        scan(frame, 180, false, barcodes);
        assertSame(barcodes, delivered[0]);
        assertJpeg(64, 32);
        // The task closes the frame once it has been encoded.
        assertTrue(frame.isClosed());

        scan(frame(64, 32), 270, false, barcodes);
        assertJpeg(32, 64);
    }

    @Test
    public void withoutABoundCameraTheFrameTurns90AndIsCroppedToASquareWhenAsked() throws Exception {
        // With no rotation known, the frame turns 90 degrees, so 64x32 becomes 32x64. With the
        // square flag set, 64x40 turns to 40x64 and is then cropped to 40x40, the length of its
        // shorter side.
        scan(frame(64, 32), null, false, new ArrayList());
        assertJpeg(32, 64);
        scan(frame(64, 40), null, true, new ArrayList());
        assertJpeg(40, 40);
    }
}
