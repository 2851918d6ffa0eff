package app.coroutines;

public final class ServiceContinuation extends u8.c_2 {

    public int label;

    public r9.b_2 job;
    public final ServiceStateHolder owner;
    public Object result;

    public ServiceContinuation(ServiceStateHolder owner, s8.c_2 continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object l(Object p0) {
        this.result = p0;
        this.label |= Integer.MIN_VALUE;
        // Resumes collect with this continuation and returns its result unwrapped, including the
        // suspended marker.
        return this.owner.collect(this);
    }
}
