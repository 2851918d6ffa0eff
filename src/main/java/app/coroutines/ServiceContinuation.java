/*
 * Continuation for ServiceStateHolder.collect. It records the resume value, sets label's top bit
 * while keeping the lower state bits, and re-enters collect with itself.
 */
package app.coroutines;

public final class ServiceContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {

    public int label;

    public final ServiceStateHolder owner;
    public Object result;

    public ServiceContinuation(ServiceStateHolder owner, kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object p0) {
        this.result = p0;
        this.label |= Integer.MIN_VALUE;
        return this.owner.collect(this);
    }
}
