/*
 * Bound Android service that runs the core service module: onBind returns a ServiceBinder built
 * over this object, and start and stop are reached through it. start runs a UseCloseablesCoroutine
 * over the module's values synchronously on the IO dispatcher and marks AndroidCoreReadiness ready
 * on success, while stopCore cleans the module up and marks it stopped. The running and destroyed
 * flags are shared by the synchronized start, stop and onDestroy, and an UpgradeGuard check gates
 * both creation and start.
 */
package com.mivario.clash.service;

import b8.a_2;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Ref.BooleanRef;

import com.mivario.clash.core.Core;
import com.mivario.clash.service.models.AndroidCoreReadiness;

import app.modules.ModuleFactory;

import app.common.ByteFormatter;

import app.core.InstallStamp;
import app.core.NativeLogWriter;
import app.core.ServiceEvent;
import app.core.StartupTrace;
import app.core.UpgradeGuard;

import app.logging.ErrorLogger;

import app.service.ActionInvokeCoroutine;
import app.service.ServiceBinder;
import app.service.ServiceLifecycle;

import app.util.UseCloseablesCoroutine;

import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;

import java.util.ArrayList;

import kotlin.coroutines.CoroutineContext;

public final class CommonService extends android.app.Service implements ServiceLifecycle, CoroutineScope {
    public static final int DEFAULT_CODE = 0;
    public final ServiceBinder binder;
    /**
     * Set in onDestroy and never cleared, so start refuses to run once the service is being
     * destroyed.
     */
    public boolean destroyed;
    public final a_2 serviceModule;
    public final CoroutineScope scope = CoroutineScopeKt.CoroutineScope(Dispatchers.getDefault());
    /**
     * True from a start attempt until stopCore runs; it makes stopCore run cleanup at most once
     * per start.
     */
    public boolean running;

    public CommonService() {
        ModuleFactory moduleFactory = new ModuleFactory(this, null, 4);
        ArrayList list = new ArrayList();
        BooleanRef ref = new BooleanRef();
        // The module gets a fresh BooleanRef, the factory and an empty list; start and stopCore
        // later cast its fields U, V and W to BooleanRef, Function2 and ArrayList.
        serviceModule = new a_2(ref, moduleFactory, list);
        binder = new ServiceBinder(this);
    }

    @Override
    public final CoroutineContext getCoroutineContext() { return scope.getCoroutineContext(); }

    @Override
    public final android.os.IBinder onBind(android.content.Intent intent) { return binder; }

    @Override
    public final void onCreate() {
        super.onCreate();
        StartupTrace.mark("common.onCreate");
        NativeLogWriter.appendNativeLog("Common service create pid=" + android.os.Process.myPid());
        UpgradeGuard upgradeGuard = new UpgradeGuard(
                new java.io.File(getFilesDir(), ".android_upgrade_guard"),
                new InstallStamp(this),
                0
        );
        // A false check stops the service right away and skips the SERVICE_CREATED event.
        if (!upgradeGuard.check()) {
            NativeLogWriter.appendNativeLog("Common service creation blocked until foreground start");
            stopSelf();
            return;
        }
        NativeLogWriter.appendNativeLog("Service create");
        ByteFormatter.sendEvent(ServiceEvent.SERVICE_CREATED);
    }

    @Override
    public final synchronized boolean start() {
        if (destroyed) {
            return false;
        }
        UpgradeGuard upgradeGuard = new UpgradeGuard(
                new java.io.File(getFilesDir(), ".android_upgrade_guard"),
                new InstallStamp(this),
                0
        );
        if (!upgradeGuard.check()) {
            return false;
        }
        StartupTrace.mark("common.start");
        // Readiness is reset to stopped before running is set, so it reads ready only after
        // runBlocking returns normally.
        AndroidCoreReadiness.INSTANCE.markStopped();
        running = true;

        try {
            a_2 module = serviceModule;
            // runBlocking holds the caller's thread, and this object's lock, until the coroutine
            // finishes on the IO dispatcher.
            kotlinx.coroutines.BuildersKt.runBlocking(Dispatchers.getIO(), new UseCloseablesCoroutine((BooleanRef) module.U, (Function2) module.V, (ArrayList) module.W, null));
            AndroidCoreReadiness.INSTANCE.markReady();
            return true;
        } catch (Throwable error) {
            // With no message, the simple class name is logged instead, for example
            // "NullPointerException".
            String message = error.getMessage();
            NativeLogWriter.appendNativeLog("Common service start failed: "
                    .concat(message == null ? error.getClass().getSimpleName() : message));
            // running is already true here, so stop() runs the module cleanup before stopSelf.
            stop();
            return false;
        }
    }

    @Override
    public final void onLowMemory() {
        StartupTrace.mark("common.onLowMemory");
        Throwable error = null;
        try {
            Core.INSTANCE.forceGC();
        } catch (Throwable e) {
            error = e;
        }
        // The failure is only logged, so super.onLowMemory still runs.
        if (error != null) {
            String message = error.getMessage();
            ErrorLogger.warn("Core.forceGC failed: ", message == null ? error.getClass().getSimpleName() : message, NativeLogWriter.INSTANCE);
        }
        super.onLowMemory();
    }

    @Override
    public final void onTaskRemoved(android.content.Intent rootIntent) {
        NativeLogWriter.appendNativeLog("Common service task removed pid=" + android.os.Process.myPid());
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public final synchronized void stop() {
        StartupTrace.mark("common.stop");
        stopCore();
        stopSelf();
    }

    @Override
    public final synchronized void onDestroy() {
        destroyed = true;
        StartupTrace.mark("common.onDestroy");
        NativeLogWriter.appendNativeLog("Common service destroy pid=" + android.os.Process.myPid());
        // SERVICE_DESTROYED is sent only when the core was running; a service stopped earlier, or
        // never started, is destroyed without it. A failure while sending is logged and does not
        // keep super.onDestroy from running.
        if (stopCore()) {
            Throwable error = null;
            try {
                NativeLogWriter.appendNativeLog("Service destroy");
                ByteFormatter.sendEvent(ServiceEvent.SERVICE_DESTROYED);
            } catch (Throwable e) {
                error = e;
            }
            if (error != null) {
                NativeLogWriter.appendNativeLog("Common service destroy notification failed: " + error.getMessage());
            }
        }
        super.onDestroy();
    }

    /**
     * Returns false and does nothing when the core is not running; otherwise it clears running
     * first, so a repeat call such as stop() followed by onDestroy() cleans up only once, and it
     * returns true even if the cleanup threw.
     */
    public final boolean stopCore() {
        if (!running) {
            return false;
        }
        running = false;
        AndroidCoreReadiness.INSTANCE.markStopped();
        Throwable error = null;
        try {
            a_2 module = serviceModule;
            ActionInvokeCoroutine.cleanupBlocking((BooleanRef) module.U, (ArrayList) module.W);
        } catch (Throwable e) {
            error = e;
        }
        if (error != null) {
            String message = error.getMessage();
            ErrorLogger.warn("Common service module stop failed: ", message == null ? error.getClass().getSimpleName() : message, NativeLogWriter.INSTANCE);
        }
        return true;
    }
}
