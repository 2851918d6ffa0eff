/*
 * Continuation for ServiceStateHolder.stop. It stores the resume value in result, sets label's top
 * bit without touching its lower state bits, and calls stop again with itself.
 */
package app.coroutines;

public final class StopContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {

    public int label;

    public final ServiceStateHolder owner;
    public Object result;

    public StopContinuation(ServiceStateHolder owner, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object p0) {
        this.result = p0;
        this.label |= Integer.MIN_VALUE;
        return this.owner.stop(this);
    }
}
