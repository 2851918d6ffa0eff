package com.mivario.clash.service.models;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * AndroidCoreReadiness
 * 
 * Tracks whether the native core is ready, so traffic is only queried
 * while it is.
 */
public final class AndroidCoreReadiness {

    public static final AndroidCoreReadiness INSTANCE = new AndroidCoreReadiness();

    /**
     * Static, so every caller shares one flag; it starts false, and markReady and markStopped can
     * flip it any number of times.
     */
    private static final AtomicBoolean ready = new AtomicBoolean(false);

    private AndroidCoreReadiness() {}

    public final boolean isReady() {
        return ready.get();
    }

    public final void markReady() {
        ready.set(true);
    }

    public final void markStopped() {
        ready.set(false);
    }
}
