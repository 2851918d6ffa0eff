package app.coroutines;

public final class SimpleContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object result;
    public int label;

    public final LeaseService owner;

    public SimpleContinuation(LeaseService owner, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object p0) {
        this.result = p0;
        this.label |= Integer.MIN_VALUE;
        // Unlike updateNotification or sendRequest, the result of readStartTime is returned
        // unwrapped, suspended or not.
        return this.owner.readStartTime(this);
    }
}
