/*
 * Continuation for the static ServiceStateHolder.awaitState. It has no owner; it records the
 * resume value, sets label's top bit and re-enters awaitState.
 */
package app.coroutines;

public final class StaticContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public int label;
    public Object result;

    public StaticContinuation(kotlin.coroutines.Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object p0) {
        this.result = p0;
        this.label |= Integer.MIN_VALUE;
        return ServiceStateHolder.awaitState(this);
    }
}
