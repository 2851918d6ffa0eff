/*
 * Single-argument function with two behaviours by tag. Tag 0 forwards a ServiceRequest to the
 * LeaseApi in target, and any other tag resumes the CancellableContinuation in target with Unit,
 * ignoring the Throwable it receives.
 */
package app.coroutines;

import app.service.LeaseApi;
import app.service.ServiceRequest;

public final class DispatchFunction implements kotlin.jvm.functions.Function1 {
    public final int tag;
    public final Object target;

    public DispatchFunction(Object obj, int i) {
        this.tag = i;
        this.target = obj;
    }

    @Override
    public final Object invoke(Object p0) {
        switch (tag) {
            case 0: {
                ServiceRequest event = (ServiceRequest) p0;
                // getClass throws NullPointerException on a null request before send is reached.
                event.getClass();
                ((LeaseApi) this.target).send(event);
                return kotlin.Unit.INSTANCE;
            }
            default: {
                Throwable cause = (Throwable) p0;
                kotlinx.coroutines.CancellableContinuation cont = (kotlinx.coroutines.CancellableContinuation) this.target;
                kotlin.Unit unit = kotlin.Unit.INSTANCE;
                cont.resumeWith(unit);
                return unit;
            }
        }
    }
}
