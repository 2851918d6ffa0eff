package app.coroutines;

public final class SimpleContinuation extends u8.c_2 {
    public Object result;
    public int label;

    public final LeaseService owner;

    public SimpleContinuation(LeaseService owner, u8.c_2 continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object l(Object p0) {
        this.result = p0;
        this.label |= Integer.MIN_VALUE;
        // Unlike query or setup, the result of connect is returned unwrapped, suspended or not.
        return this.owner.connect(this);
    }
}
