package app.coroutines;

import app.service.LeaseApi;
import app.service.ServiceRequest;

/**
 * Tag 0 forwards a ServiceRequest to the LeaseApi target. Any other tag resumes the target
 * continuation.
 */
public final class DispatchFunction implements b9.l_2 {
    public final int $tag;
    public final Object target;

    public DispatchFunction(Object obj, int i) {
        this.$tag = i;
        this.target = obj;
    }

    @Override
    public final Object g(Object p0) {
        switch ($tag) {
            case 0: {
                ServiceRequest event = (ServiceRequest) p0;
                event.getClass();
                ((LeaseApi) this.target).send(event);
                return p8.h_2.a;
            }
            default: {
                Throwable cause = (Throwable) p0;
                j9.h_2 cont = (j9.h_2) this.target;
                p8.h_2 unit = p8.h_2.a;
                // The Throwable is ignored, so the continuation always resumes normally.
                cont.resumeWith(unit);
                return unit;
            }
        }
    }
}
