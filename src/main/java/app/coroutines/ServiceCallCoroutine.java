package app.coroutines;

import app.service.LeaseApi;

import t4.je;

/**
 * Sets the LeaseApi delay to the value captured at construction. j copies both fields, so each
 * start applies that same delay.
 */
public final class ServiceCallCoroutine extends u8.g_2 implements b9.p_2 {

    public final Object value;
    public final long delay;

    public ServiceCallCoroutine(Object obj, s8.c_2 continuation, long j) {
        super(2, continuation);
        this.value = obj;
        this.delay = j;
    }

    @Override
    public final Object f(Object p1, Object p2) {
        ServiceCallCoroutine call = (ServiceCallCoroutine) j((j9.v_2) p1, (s8.c_2) p2);
        p8.h_2 unit = p8.h_2.a;
        // The result of l is dropped, and f returns the same value it passed in.
        call.l(unit);
        return unit;
    }

    @Override
    public final s8.c_2 j(Object p1, s8.c_2 completion) {
        return new ServiceCallCoroutine(this.value, completion, this.delay);
    }

    @Override
    public final Object l(Object p1) {
        je.b(p1);
        ((LeaseApi) this.value).setDelay(this.delay);
        return p8.h_2.a;
    }
}
