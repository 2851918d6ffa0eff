package app.coroutines;

public final class MultiArgContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object result;
    public int label;

    public final LeaseService owner;

    public MultiArgContinuation(LeaseService owner, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object p0) {
        this.result = p0;
        this.label |= Integer.MIN_VALUE;
        // Re-enters sendRequest with all four arguments null. A suspended marker passes through,
        // and anything else is wrapped in a kotlin.Result.
        Object res = this.owner.sendRequest(null, null, null, null, this);
        if (res == kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return res;
        }
        try { return kotlin.Result.class.getMethod("box-impl", Object.class).invoke(null, res); } catch (ReflectiveOperationException e) { throw new IllegalStateException(e); }
    }
}
