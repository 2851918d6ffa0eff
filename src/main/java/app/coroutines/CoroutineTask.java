/*
 * Runs one of three suspend bodies, picked by the tag set at construction, with the four Object
 * fields meaning different things per tag. invoke calls create to build a fresh copy bound to the
 * new continuation, then runs invokeSuspend on that copy, so the constructor's fields flow
 * unchanged into each run. Tag 0 hands a chunk list and completion callback to LeaseApi and
 * returns at once. Tag 1 binds a service and reports whether the bind was accepted. Other tags
 * rotate a bitmap, encode it as JPEG and pass the bytes and size to options.c.
 */
package app.coroutines;

import a0.h1_2;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import app.core.ServiceBindingListener;
import app.service.LeaseApi;

import t4.ce;
import kotlin.ResultKt;
import t4.kb;

import u.k1_2;

/**
 * Three jobs chosen by tag. 0 starts an action over LeaseApi, 1 binds a service, and any other
 * tag turns an image into JPEG bytes.
 */
public final class CoroutineTask extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    /**
     * For tag 1, target is a Context, source an Intent, options the ServiceBindingListener and
     * callback an AtomicBoolean. For other non-zero tags, target is a Ref.ObjectRef that may hold
     * a Bitmap, source a k1_2, options an l7.l_2 and callback an ArrayList.
     */
    public final Object options;
    public final Object source;
    public final Object target;
    public final Object callback;
    public final int tag;



    /**
     * For tag 0, target holds the LeaseApi, source the action id, options the chunk list, and
     * callback the completion callback.
     */
    public CoroutineTask(Object api, kotlin.coroutines.Continuation completion, String actionId, List chunks, kotlin.jvm.functions.Function1 onComplete) {
        super(2, completion);
        this.tag = 0;
        this.target = api;
        this.source = actionId;
        this.options = chunks;
        this.callback = onComplete;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // Tag 0 and the default branch drop invokeSuspend's value and return Unit, while tag 1
        // returns it, so a tag 1 task yields the Boolean bind result.
        kotlinx.coroutines.CoroutineScope scope = (kotlinx.coroutines.CoroutineScope) p1;
        kotlin.coroutines.Continuation continuation = (kotlin.coroutines.Continuation) p2;
        switch (tag) {
            case 0: {
                ((CoroutineTask) create(scope, continuation)).invokeSuspend(kotlin.Unit.INSTANCE);
                return kotlin.Unit.INSTANCE;
            }
            case 1:
                return ((CoroutineTask) create(scope, continuation)).invokeSuspend(kotlin.Unit.INSTANCE);
            default: {
                ((CoroutineTask) create(scope, continuation)).invokeSuspend(kotlin.Unit.INSTANCE);
                return kotlin.Unit.INSTANCE;
            }
        }
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object p1, kotlin.coroutines.Continuation completion) {
        // Every branch builds a new task from this one's fields and the new completion, so each
        // start runs on its own instance while still pointing at the same field objects.
        switch (tag) {
            case 0: {
                String id = (String) this.source;
                List callbacks = (List) this.options;
                kotlin.jvm.functions.Function1 onComplete = (kotlin.jvm.functions.Function1) this.callback;
                return new CoroutineTask(this.target, completion, id, callbacks, onComplete);
            }
            case 1:
                return new CoroutineTask((Context) this.target, (Intent) this.source, (ServiceBindingListener) this.options, (AtomicBoolean) this.callback, completion, 1);
            default:
                return new CoroutineTask((kotlin.jvm.internal.Ref.ObjectRef) this.target, (k1_2) this.source, (l7.l_2) this.options, (ArrayList) this.callback, completion, 2);
        }
    }

    @Override
    public final Object invokeSuspend(Object p1) {
        switch (tag) {
            case 0:
                // throwOnFailure rethrows if the resume value is a failed Result. The action's
                // reply arrives later through a kind 0 ServiceCallbackStub, which appends chunks
                // to options and calls callback once the last chunk is in.
                ResultKt.throwOnFailure(p1);
                ((LeaseApi) this.target).invokeAction((String) this.source, new ServiceCallbackStub((List) this.options, (kotlin.jvm.functions.Function1) this.callback, 0));
                return kotlin.Unit.INSTANCE;
            case 1: {
                ResultKt.throwOnFailure(p1);
                Intent intent = (Intent) this.source;
                Context context = (Context) this.target;

                // bound is only ever set true, so a failed bind leaves its earlier value.
                boolean ok = context.bindService(intent, (ServiceBindingListener) this.options, Context.BIND_AUTO_CREATE);
                AtomicBoolean bound = (AtomicBoolean) this.callback;
                if (ok) {
                    bound.set(true);
                }
                return Boolean.valueOf(ok);
            }
            default: {
                u.c0_2 source = (k1_2) this.source;
                l7.l_2 options = (l7.l_2) this.options;
                ResultKt.throwOnFailure(p1);
                kotlin.jvm.internal.Ref.ObjectRef target = (kotlin.jvm.internal.Ref.ObjectRef) this.target;
                Bitmap original = (Bitmap) target.element;
                // Only when target.element is null is the bitmap built from source.
                if (original == null) {
                    original = kb.a(source);
                }
                o0.b_2 imageProperties = options.h;
                // The rotation stays at 90 degrees unless options.h and its a() are both non-null,
                // in which case the value is read through h1_2.
                int rotation = 90;
                if (imageProperties != null) {
                    a0.d0_2 properties = imageProperties.a();
                    if (properties != null) {
                        rotation = ((h1_2) properties).a.a();
                    }
                }
                Matrix matrix = new Matrix();
                matrix.postRotate((float) rotation);
                // With rotation 90, a 640 by 480 bitmap comes out 480 by 640, which is why width
                // and height are read from rotated further down.
                Bitmap rotated = Bitmap.createBitmap(original, 0, 0, original.getWidth(), original.getHeight(), matrix, true);
                // getClass throws NullPointerException if createBitmap returned null, before
                // anything is recycled.
                rotated.getClass();
                // When options.q is set, rotated is swapped for the result of ce.a, and the
                // intermediate bitmap is recycled at once.
                if (options.q) {
                    Bitmap square = ce.a(rotated);
                    rotated.recycle();
                    rotated = square;
                }
                // The equals check keeps original alive when createBitmap handed back the same
                // object, because that object still has to be compressed.
                if (!original.equals(rotated)) {
                    original.recycle();
                }
                ByteArrayOutputStream stream = new ByteArrayOutputStream();

                rotated.compress(Bitmap.CompressFormat.JPEG, 80, stream);
                byte[] bytes = stream.toByteArray();
                int width = rotated.getWidth();
                int height = rotated.getHeight();
                // options.c receives the callback list, the JPEG bytes and the final width and
                // height, all read before rotated is recycled below.
                options.c.invoke((ArrayList) this.callback, bytes, Integer.valueOf(width), Integer.valueOf(height));
                rotated.recycle();
                source.close();
                return kotlin.Unit.INSTANCE;
            }
        }
    }

    /**
     * callback is typed Serializable, which both the AtomicBoolean for tag 1 and the ArrayList for
     * tag 2 satisfy. id becomes tag and selects the branch in every method.
     */
    public CoroutineTask(Object target, Object source, Object options, Serializable callback, kotlin.coroutines.Continuation completion, int id) {
        super(2, completion);
        this.tag = id;
        this.target = target;
        this.source = source;
        this.options = options;
        this.callback = callback;
    }
}
