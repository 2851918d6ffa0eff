package app.coroutines;

public final class PipelineContinuation extends u8.c_2 {
    public Object result;
    public int label;

    public final LeaseService owner;

    public PipelineContinuation(LeaseService owner, u8.c_2 continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object l(Object p0) {
        this.result = p0;
        this.label |= Integer.MIN_VALUE;
        // Re-enters invokeAction with both arguments null. A suspended marker passes through, and
        // any other result is wrapped in p8.d_2.
        Object res = this.owner.invokeAction(null, null, this);
        if (res == t8.a_2.COROUTINE_SUSPENDED) {
            return res;
        }
        return new p8.d_2(res);
    }
}
