package app.coroutines;

public final class StaticContinuation extends u8.c_2 {
    public int label;
    public Object result;

    public StaticContinuation(s8.c_2 continuation) {
        super(continuation);
    }

    @Override
    public final Object l(Object p0) {
        this.result = p0;
        this.label |= Integer.MIN_VALUE;
        ServiceStateHolder instance = ServiceStateHolder.INSTANCE;
        // awaitState is static, so this continuation keeps no owner reference.
        return ServiceStateHolder.awaitState(this);
    }
}
