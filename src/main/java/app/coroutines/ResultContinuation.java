package app.coroutines;

public final class ResultContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object result;
    public int label;

    public final LeaseService owner;

    public ResultContinuation(LeaseService owner, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object p0) {
        this.result = p0;
        this.label |= Integer.MIN_VALUE;
        // Re-enters updateNotification with a null argument. A suspended marker passes through, and
        // any other result is wrapped in a kotlin.Result.
        Object res = this.owner.updateNotification(null, this);
        if (res == kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return res;
        }
        try { return kotlin.Result.class.getMethod("box-impl", Object.class).invoke(null, res); } catch (ReflectiveOperationException e) { throw new IllegalStateException(e); }
    }
}
