/*
 * Continuation for ServiceStateHolder.runRoutine. It records the resume value in result, sets
 * label's top bit and re-enters runRoutine, returning its result unwrapped.
 */
package app.coroutines;

public final class RoutineContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {

    public int label;

    public final ServiceStateHolder owner;
    public Object result;

    public RoutineContinuation(ServiceStateHolder serviceStateHolder, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.owner = serviceStateHolder;
    }

    @Override
    public final Object invokeSuspend(Object p0) {
        this.result = p0;
        this.label |= Integer.MIN_VALUE;
        return this.owner.runRoutine(this);
    }
}
