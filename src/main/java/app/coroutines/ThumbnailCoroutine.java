/*
 * Suspend body with three jobs by tag. Tag 0 reads LeaseApi's delay and returns it as a Long, tag
 * 1 returns whether its value is not a k1.m0_2, and other tags turn a Drawable into a 128 by 128
 * bitmap. invoke builds a fresh copy with create and returns what invokeSuspend gives on that
 * copy. For tags 0 and 2 the copy reuses value, while for tag 1 value is replaced by invoke's
 * first argument.
 */
package app.coroutines;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import app.service.LeaseApi;
import app.util.Failures;

import kotlin.ResultKt;

public final class ThumbnailCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    /**
     * Not final because tag 1's create assigns it after construction.
     */
    public Object value;
    public final int tag;

    public ThumbnailCoroutine(Object value, kotlin.coroutines.Continuation continuation, int tag) {
        super(2, continuation);
        this.tag = tag;
        this.value = value;
    }

    /**
     * Always sets tag 1, whatever the first argument. create for tag 1 calls this with 2 and then
     * stores its argument in value.
     */
    public ThumbnailCoroutine(int arity, kotlin.coroutines.Continuation continuation) {
        super(arity, continuation);
        this.tag = 1;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        switch (tag) {
            case 0:
                // Every branch returns invokeSuspend's result directly, so callers receive the
                // Long, Boolean or Bitmap.
                return ((ThumbnailCoroutine) create((kotlinx.coroutines.CoroutineScope) p1, (kotlin.coroutines.Continuation) p2)).invokeSuspend(kotlin.Unit.INSTANCE);
            case 1:
                return ((ThumbnailCoroutine) create((k1.v0_2) p1, (kotlin.coroutines.Continuation) p2)).invokeSuspend(kotlin.Unit.INSTANCE);
            default:
                return ((ThumbnailCoroutine) create((kotlinx.coroutines.CoroutineScope) p1, (kotlin.coroutines.Continuation) p2)).invokeSuspend(kotlin.Unit.INSTANCE);
        }
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object p1, kotlin.coroutines.Continuation completion) {
        switch (tag) {
            case 0:
                return new ThumbnailCoroutine(this.value, completion, 0);
            case 1: {
                ThumbnailCoroutine coroutine = new ThumbnailCoroutine(2, completion);
                coroutine.value = p1;
                return coroutine;
            }
            default:
                // The Drawable cast happens here, so a value of another type fails when the task
                // is created rather than when it runs.
                return new ThumbnailCoroutine((Drawable) this.value, completion, 2);
        }
    }

    @Override
    public final Object invokeSuspend(Object p1) {
        switch (tag) {
            case 0:
                ResultKt.throwOnFailure(p1);
                long res = ((LeaseApi) this.value).getDelay();
                return Long.valueOf(res);
            case 1:
                ResultKt.throwOnFailure(p1);
                // True for any value, including null, that is not a k1.m0_2.
                return Boolean.valueOf(!(((k1.v0_2) this.value) instanceof k1.m0_2));
            default:
                ResultKt.throwOnFailure(p1);
                Drawable drawable = (Drawable) this.value;
                Bitmap bitmap = null;
                if (drawable instanceof BitmapDrawable) {
                    BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                    if (bitmapDrawable.getBitmap() != null) {
                        // A bitmap that is exactly 128 by 128 is returned as the same object, so
                        // the caller shares it with the drawable. Any other size, for example 256
                        // by 64, is scaled with filtering into a new 128 by 128 bitmap.
                        if ((128 == bitmapDrawable.getBitmap().getWidth()) && (128 == bitmapDrawable.getBitmap().getHeight())) {
                            bitmap = bitmapDrawable.getBitmap();
                        } else {
                            bitmap = Bitmap.createScaledBitmap(bitmapDrawable.getBitmap(), 128, 128, true);
                        }
                    } else {
                        // A null bitmap is reported through Failures.illegalArgument; if that
                        // returns, null is returned.
                        Failures.illegalArgument("bitmap is null");
                    }
                } else {
                    // The bounds are saved because draw paints into the drawable's bounds, which
                    // are changed for rendering below.
                    Rect bounds = drawable.getBounds();
                    int left = bounds.left;
                    int top = bounds.top;
                    int right = bounds.right;
                    int bottom = bounds.bottom;

                    // render into a 128x128 bitmap, then restore the original bounds
                    bitmap = Bitmap.createBitmap(128, 128, Bitmap.Config.ARGB_8888);
                    drawable.setBounds(0, 0,
                            128, 128);
                    drawable.draw(new Canvas(bitmap));
                    // Restoring the bounds leaves the drawable as the caller had it.
                    drawable.setBounds(left, top, right, bottom);

                }
                return bitmap;
        }
    }
}
