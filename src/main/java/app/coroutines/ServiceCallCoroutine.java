package app.coroutines;

import app.service.LeaseApi;

import kotlin.ResultKt;

/**
 * Sets the LeaseApi delay to the value captured at construction. create copies both fields, so
 * each start applies that same delay.
 */
public final class ServiceCallCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {

    public final Object value;
    public final long delay;

    public ServiceCallCoroutine(Object api, kotlin.coroutines.Continuation continuation, long delay) {
        super(2, continuation);
        this.value = api;
        this.delay = delay;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // The result of invokeSuspend is dropped.
        ((ServiceCallCoroutine) create((kotlinx.coroutines.CoroutineScope) p1, (kotlin.coroutines.Continuation) p2)).invokeSuspend(kotlin.Unit.INSTANCE);
        return kotlin.Unit.INSTANCE;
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
