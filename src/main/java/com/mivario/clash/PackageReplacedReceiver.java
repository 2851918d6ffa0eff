/*
 * Reacts to the app's own package being replaced: unless the upgrade guard's check passes, it
 * resets the shared service state to stopped and stops the three app services, using the same
 * guard file and install stamp as Application.
 */
package com.mivario.clash;

import android.content.Context;
import android.content.Intent;

import kotlin.jvm.internal.Intrinsics;

import com.mivario.clash.service.CommonService;
import com.mivario.clash.service.RemoteService;
import com.mivario.clash.service.VpnService;

import app.coroutines.RunState;
import app.coroutines.ServiceStateHolder;

import app.core.InstallStamp;
import app.core.NativeLogWriter;
import app.core.UpgradeGuard;

import java.io.File;

public final class PackageReplacedReceiver extends android.content.BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        // Any other action, or a null intent, is ignored.
        if (Intrinsics.areEqual(intent != null ? intent.getAction() : null, Intent.ACTION_MY_PACKAGE_REPLACED)) {
            Context appContext = context.getApplicationContext();
            UpgradeGuard upgradeGuard = new UpgradeGuard(
                    new File(appContext.getFilesDir(), ".android_upgrade_guard"),
                    new InstallStamp(appContext),
                    0
            );
            if (upgradeGuard.check()) {
                return;
            }
            // The start time and run state are reset before the services are stopped, so observers
            // of ServiceStateHolder already see STOP while the services shut down.
            ServiceStateHolder.startTime = 0L;
            ServiceStateHolder.runState.setValue(RunState.STOP);
            NativeLogWriter.appendNativeLog("Package replaced: stopping pre-upgrade Android services");
            appContext.stopService(new Intent(appContext, RemoteService.class));
            appContext.stopService(new Intent(appContext, VpnService.class));
            appContext.stopService(new Intent(appContext, CommonService.class));
        }
    }
}
