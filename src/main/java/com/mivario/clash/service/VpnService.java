/*
 * Runs the service's modules inside an Android VPN service and answers both the system and in-app
 * binders. start passes the three fields of serviceModule to UseCloseablesCoroutine and blocks on
 * the IO dispatcher until that finishes, with the readiness markers set to stopped before and
 * ready after. openTun turns the ServiceState options into an established TUN descriptor. Every
 * way down (stop, onRevoke, a failed start and onDestroy) goes through stopCore, whose running
 * flag makes module cleanup and the destroy event happen at most once. start, stop and onDestroy
 * are synchronized on the service, so they never interleave.
 */
package com.mivario.clash.service;

import android.content.Intent;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;

import b8.a_2;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Ref.BooleanRef;

import com.mivario.clash.core.Core;
import com.mivario.clash.service.models.AndroidCoreReadiness;
import com.mivario.clash.service.models.VpnOptions;

import app.common.ByteFormatter;
import app.core.InstallStamp;
import app.core.NativeLogWriter;
import app.core.ServiceEvent;
import app.core.StartupTrace;
import app.core.UpgradeGuard;
import app.logging.ErrorLogger;
import app.modules.ModuleFactory;
import app.service.ActionInvokeCoroutine;
import app.service.ServiceBinder;
import app.service.ServiceLifecycle;
import app.service.ServiceState;
import app.util.UseCloseablesCoroutine;

import kotlinx.coroutines.Dispatchers;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;

/**
 * The VPN-mode twin of CommonService: the same start and stop rules, with the modules running over
 * a TUN built from ServiceState.options.
 */
public final class VpnService extends android.net.VpnService implements ServiceLifecycle {
    public final ServiceBinder binder = new ServiceBinder(this);
    /**
     * The same instance serves start and stopCore: start hands U, V and W to the coroutine, and
     * cleanup later receives U and W, so cleanup works on what start set up.
     */
    public final a_2 serviceModule = new a_2(new BooleanRef(), new ModuleFactory(this, null, 5), new ArrayList());
    /**
     * Set only by onDestroy and never cleared, so once set every later start returns false.
     */
    public boolean destroyed;
    /**
     * True from start until the first stopCore; stopCore clears it, so a second stopCore returns
     * false and does no cleanup.
     */
    public boolean running;

    @Override
    public final IBinder onBind(Intent intent) {
        // The system binds with the VpnService action, RemoteService with a plain intent.
        if (intent != null && SERVICE_INTERFACE.equals(intent.getAction())) {
            return super.onBind(intent);
        }
        // Any other intent, including null, gets the in-app binder.
        return binder;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        StartupTrace.mark("vpn.onCreate");
        // A guard is built afresh on each check, so the decision follows the guard file as it is
        // now; when it refuses, the service stops itself and SERVICE_CREATED is never sent.
        if (!upgradeGuard().check()) {
            NativeLogWriter.appendNativeLog("Vpn service creation blocked until foreground start");
            stopSelf();
            return;
        }
        ByteFormatter.sendEvent(ServiceEvent.SERVICE_CREATED);
    }

    @Override
    public final synchronized boolean start() {
        // A refused start changes nothing: running stays as it was and the readiness marker is not
        // touched.
        if (destroyed || !upgradeGuard().check()) {
            return false;
        }
        StartupTrace.mark("vpn.start");
        // Readiness reads stopped for the whole blocking start and turns ready only after
        // runBlocking returns normally.
        AndroidCoreReadiness.INSTANCE.markStopped();
        // Set before the modules start so that a failure part way through still finds running true
        // in stopCore, which then cleans up whatever was opened.
        running = true;
        try {
            // runBlocking holds the calling thread, and with it this object's monitor, until the
            // coroutine completes; any error it throws lands in the catch below.
            kotlinx.coroutines.BuildersKt.runBlocking(Dispatchers.getIO(), new UseCloseablesCoroutine((BooleanRef) serviceModule.U, (Function2) serviceModule.V, (ArrayList) serviceModule.W, null));
            AndroidCoreReadiness.INSTANCE.markReady();
            return true;
        } catch (Throwable error) {
            NativeLogWriter.appendNativeLog("Vpn service start failed: " + describe(error));
            // stop is synchronized on the same monitor already held here, so the reentrant call
            // runs at once and also stops the service.
            stop();
            return false;
        }
    }

    /** The TUN from ServiceState.options; establish gives null while the user has not allowed the VPN. */
    public final ParcelFileDescriptor openTun() {
        VpnOptions options = ServiceState.INSTANCE.getOptions();
        if (options == null) {
            options = new VpnOptions();
        }
        String[] address = options.getAddress().split("/");
        Builder builder = new Builder()
                .setSession(getString(com.outline5.client.R.string.app_name))
                .setMtu(options.getMtu())
                .addAddress(numeric(address[0]), Integer.parseInt(address[1]))
                .addRoute(numeric("0.0.0.0"), 0)
                .addDnsServer(numeric(options.getDns()));
        if (options.getAllowBypass()) {
            builder.allowBypass();
        }
        ParcelFileDescriptor tun = builder.establish();
        // Callers get an exception instead of a null descriptor, so they never hold a missing TUN.
        if (tun == null) {
            throw new IllegalStateException("VPN permission not granted");
        }
        return tun;
    }

    @Override
    public final synchronized void stop() {
        StartupTrace.mark("vpn.stop");
        // The core stops before the service asks to stop; when nothing is running stopCore returns
        // at once, so a repeated stop only calls stopSelf again.
        stopCore();
        stopSelf();
    }

    @Override
    public final void onRevoke() {
        // The platform calls this when the VPN is taken away, and the core is shut down the same
        // way as for an explicit stop.
        stop();
    }

    @Override
    public final void onLowMemory() {
        try {
            // A failing forceGC is only logged, so super.onLowMemory always runs.
            Core.INSTANCE.forceGC();
        } catch (Throwable error) {
            ErrorLogger.warn("Core.forceGC failed: ", describe(error), NativeLogWriter.INSTANCE);
        }
        super.onLowMemory();
    }

    @Override
    public final synchronized void onDestroy() {
        // Set before the core stops; after this returns, start refuses for the life of the object.
        destroyed = true;
        // As in CommonService, the event goes out only when this call stopped the core.
        if (stopCore()) {
            try {
                ByteFormatter.sendEvent(ServiceEvent.SERVICE_DESTROYED);
            } catch (Throwable error) {
                NativeLogWriter.appendNativeLog("Vpn service destroy notification failed: " + error.getMessage());
            }
        }
        super.onDestroy();
    }

    /**
     * Returns true only on the call that changed running from true to false, and that stays true
     * even when module cleanup throws, because the failure is only logged.
     */
    public final boolean stopCore() {
        if (!running) {
            return false;
        }
        // Cleared before cleanup, so a cleanup that throws is not tried again by a later call.
        running = false;
        AndroidCoreReadiness.INSTANCE.markStopped();
        try {
            ActionInvokeCoroutine.cleanupBlocking((BooleanRef) serviceModule.U, (ArrayList) serviceModule.W);
        } catch (Throwable error) {
            ErrorLogger.warn("Vpn service module stop failed: ", describe(error), NativeLogWriter.INSTANCE);
        }
        return true;
    }

    private UpgradeGuard upgradeGuard() {
        // The guard's file sits in the app's files directory under the name given here.
        return new UpgradeGuard(new File(getFilesDir(), ".android_upgrade_guard"), new InstallStamp(this), 0);
    }

    private static InetAddress numeric(String address) {
        try {
            return InetAddress.getByName(address);
        } catch (UnknownHostException e) {
            throw new IllegalArgumentException("not an IP address: " + address, e);
        }
    }

    private static String describe(Throwable error) {
        // A null message gives the simple class name instead, so a bare NullPointerException is
        // logged as "NullPointerException".
        String message = error.getMessage();
        return message == null ? error.getClass().getSimpleName() : message;
    }
}
