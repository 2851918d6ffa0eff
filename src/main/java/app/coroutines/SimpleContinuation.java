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
        // Unlike query or setup, the result of connect is returned unwrapped, suspended or not.
        return this.owner.connect(this);
    }
}
