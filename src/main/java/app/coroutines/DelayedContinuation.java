/*
 * Continuation for LeaseService.resolveExpiry: it keeps the latest resume value in result and the
 * state in label, and on resume calls back into resolveExpiry with itself.
 */
package app.coroutines;

public final class DelayedContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object result;
    public int label;

    public final LeaseService owner;

    public DelayedContinuation(LeaseService owner, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object p0) {
        this.result = p0;
        // Setting the top bit leaves the lower state bits of label unchanged.
        this.label |= Integer.MIN_VALUE;
        // Re-enters resolveExpiry with 0L and this continuation. A suspended marker passes through,
        // and any other result is wrapped.
        Object res = this.owner.resolveExpiry(0L, this);
        if (res == kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return res;
        }
        // Boxes res through Result's box-impl method; any reflection error becomes
        // IllegalStateException.
        try { return kotlin.Result.class.getMethod("box-impl", Object.class).invoke(null, res); } catch (ReflectiveOperationException e) { throw new IllegalStateException(e); }
    }
}
