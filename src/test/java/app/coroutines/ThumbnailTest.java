/*
 * Runs ThumbnailCoroutine with tag 2 to turn drawables into 128x128 bitmaps and checks identity,
 * size and side effects. A BitmapDrawable whose bitmap is already 128x128 comes back as that same
 * bitmap. A smaller one is scaled into a new bitmap, and the source keeps its size. Any other
 * drawable is drawn into a new ARGB_8888 bitmap, and its own bounds are unchanged afterwards. A
 * BitmapDrawable with no bitmap fails with IllegalArgumentException.
 */
package app.coroutines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import java.util.List;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** ThumbnailCoroutine tag 2: any drawable becomes a 128x128 bitmap. */
@RunWith(RobolectricTestRunner.class)
public class ThumbnailTest {
    private static Bitmap thumbnail(Drawable drawable) throws Exception {
        // runBlocking runs the coroutine on the calling thread and returns its result, which is
        // then cast to Bitmap.
        return (Bitmap) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (Function2) new ThumbnailCoroutine(drawable, null, 2));
    }

    private static BitmapDrawable bitmapDrawable(Bitmap bitmap) {
        return new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), bitmap);
    }

    private static void assertSize128(Bitmap bitmap) {
        assertEquals(List.of(128, 128), List.of(bitmap.getWidth(), bitmap.getHeight()));
    }

    @Test
    public void bitmapDrawablesAreScaledUnless128AndOtherDrawablesAreDrawn() throws Exception {
        Bitmap exact = Bitmap.createBitmap(128, 128, Bitmap.Config.ARGB_8888);
        // assertSame shows that no copy is made when the size already matches.
        assertSame(exact, thumbnail(bitmapDrawable(exact)));

        Bitmap small = Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888);
        assertSize128(thumbnail(bitmapDrawable(small)));
        // The source still measures 64x32, so scaling produced a new bitmap rather than resizing
        // this one.
        assertEquals(List.of(64, 32), List.of(small.getWidth(), small.getHeight()));

        ColorDrawable color = new ColorDrawable(Color.RED);
        // These bounds differ from the 128x128 target. The later check shows they are back in
        // place after drawing.
        color.setBounds(1, 2, 3, 4);
        Bitmap drawn = thumbnail(color);
        assertSize128(drawn);
        assertEquals(Bitmap.Config.ARGB_8888, drawn.getConfig());
        assertEquals(new Rect(1, 2, 3, 4), color.getBounds());
    }

    @Test
    public void bitmapDrawableWithoutBitmapIsRefused() {
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> thumbnail(bitmapDrawable(null)));
        // A BitmapDrawable built from a null bitmap is refused with exactly this message.
        assertEquals("bitmap is null", e.getMessage());
    }
}
