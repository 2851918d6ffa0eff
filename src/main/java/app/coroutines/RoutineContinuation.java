package app.coroutines;

public final class RoutineContinuation extends u8.c_2 {

    public int label;

    public c9.q_2 bitmap;
    public r9.b_2 job;
    public final ServiceStateHolder owner;
    public Object result;

    public RoutineContinuation(ServiceStateHolder serviceStateHolder, u8.c_2 continuation) {
        super(continuation);
        this.owner = serviceStateHolder;
    }

    @Override
    public final Object l(Object p0) {
        this.result = p0;
        this.label |= Integer.MIN_VALUE;
        // Resumes runRoutine with this continuation and returns its result unchanged, suspended or
        // not.
        return this.owner.runRoutine(this);
    }
}
