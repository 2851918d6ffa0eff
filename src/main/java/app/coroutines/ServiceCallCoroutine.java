package app.coroutines;

import app.service.LeaseApi;

import kotlin.ResultKt;

/**
 * Sets the LeaseApi delay to the value captured at construction. j copies both fields, so each
 * start applies that same delay.
 */
public final class ServiceCallCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {

    public final Object value;
    public final long delay;

    public ServiceCallCoroutine(Object obj, kotlin.coroutines.Continuation continuation, long j) {
        super(2, continuation);
        this.value = obj;
        this.delay = j;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        ServiceCallCoroutine call = (ServiceCallCoroutine) create((kotlinx.coroutines.CoroutineScope) p1, (kotlin.coroutines.Continuation) p2);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        // The result of l is dropped, and f returns the same value it passed in.
        call.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object p1, kotlin.coroutines.Continuation completion) {
        return new ServiceCallCoroutine(this.value, completion, this.delay);
    }

    @Override
    public final Object invokeSuspend(Object p1) {
        ResultKt.throwOnFailure(p1);
        ((LeaseApi) this.value).setDelay(this.delay);
        return kotlin.Unit.INSTANCE;
    }
}
