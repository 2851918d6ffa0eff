/*
 * Sets up process-wide startup tracing and crash handling when the application context attaches,
 * then, in the main process only, consults an upgrade guard and stops the three app services when
 * it does not pass. attachBaseContext stores the application in static fields of StartupTrace and
 * NativeLogWriter. onCreate builds an UpgradeGuard over a marker file in the files directory and
 * the install stamp.
 */
package com.mivario.clash;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import kotlin.jvm.internal.Intrinsics;

import com.mivario.clash.service.CommonService;
import com.mivario.clash.service.RemoteService;
import com.mivario.clash.service.VpnService;

import app.core.CrashHandler;
import app.core.InstallStamp;
import app.core.NativeLogWriter;
import app.core.StartupTrace;
import app.core.UpgradeGuard;

import java.io.File;

public final class Application extends android.app.Application {
    @Override
    public final void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        StartupTrace.application.set(this);
        // compareAndSet lets only the first caller in a process record PROCESS_START, install the
        // crash handler and log startup; a later call skips them but still refreshes the static
        // application reference below.
        if (StartupTrace.processStartMarked.compareAndSet(false, true)) {
            StartupTrace.mark("application.attachBaseContext");
            StartupTrace.record(
                    this,
                    StartupTrace.property("PROCESS_START")
                            + "sdk=" + Build.VERSION.SDK_INT + "\n"
            );
            Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            // The previous default handler is handed to CrashHandler, so it is still reachable
            // after the new one is installed.
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this, defaultHandler));
            StartupTrace.logStartup(this);
        }
        NativeLogWriter.application = this;
        StartupTrace.mark("global_state.initialized");
        StartupTrace.mark("application.ready");
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        int pid = android.os.Process.myPid();
        android.app.ActivityManager am = getSystemService(android.app.ActivityManager.class);
        // If the ActivityManager or its process list is unavailable, or no entry matches this pid,
        // processName stays null, the comparison below fails and onCreate does nothing more.
        String processName = null;
        if (am != null) {
            java.util.List<android.app.ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            if (processes != null) {
                for (android.app.ActivityManager.RunningAppProcessInfo process : processes) {
                    if (process.pid == pid) {
                        processName = process.processName;
                        break;
                    }
                }
            }
        }
        String packageName = getPackageName();
        // The rest of onCreate runs only in the main process, whose name is the package name.
        if (!Intrinsics.areEqual(processName, packageName)) {
            return;
        }
        UpgradeGuard upgradeGuard = new UpgradeGuard(
                new File(getFilesDir(), ".android_upgrade_guard"),
                new InstallStamp(this),
                0
        );
        // When check() returns true, startup ends here; only a false result goes on to stop the
        // services.
        if (upgradeGuard.check()) {
            return;
        }
        NativeLogWriter.appendNativeLog("Application startup: clearing pre-upgrade services");
        stopService(new Intent(this, RemoteService.class));
        stopService(new Intent(this, VpnService.class));
        stopService(new Intent(this, CommonService.class));
    }
}
