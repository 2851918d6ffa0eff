/*
 * Continuation for ServiceStateHolder.toggle. On resume it stores the value, sets label's top bit
 * and re-enters toggle, passing false in place of the first call's argument.
 */
package app.coroutines;

public final class ToggleContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {

    public int label;

    public final ServiceStateHolder owner;
    public Object result;

    public ToggleContinuation(ServiceStateHolder owner, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object p0) {
        this.result = p0;
        this.label |= Integer.MIN_VALUE;
        return this.owner.toggle(false, this);
    }
}
