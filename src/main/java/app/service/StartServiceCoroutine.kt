/*
 * Starts the service that fits the current options, or keeps the existing binding, and reports the
 * outcome through the callback while holding ServiceState.dispatcher, so concurrent starts run one
 * at a time. The destroyed flag, the upgrade guard and the timeout lease are checked in that
 * order, and any of them can end the call early. The intent picks VpnService or CommonService, and
 * the connector is rebuilt only when that intent changes. ServiceStartCoroutine then reports
 * whether the connection came up, and the lease ends as the start value on success and 0 on the
 * failure paths that reach the callback.
 */
package app.service

import app.common.toIntent
import app.core.InstallStamp
import app.core.NativeLogWriter
import app.core.ServiceConnector
import app.core.UpgradeGuard
import app.core.StartupTrace
import app.support.StatelessLambda
import com.mivario.clash.service.CommonService
import com.mivario.clash.service.RemoteService
import com.mivario.clash.service.VpnService
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.sync.withLock
import java.io.File

internal suspend fun RemoteService.startServiceCoroutine(
    callback: StartCallback,
    timeoutDelay: Long,
) {
    try {
        ServiceState.dispatcher.withLock {
            // Returning here leaves the lock through withLock and skips the callback entirely.
            if (destroyed) {
                return
            }
            val upgradeGuard = UpgradeGuard(File(filesDir, ".android_upgrade_guard"), InstallStamp(this), 0)
            if (!upgradeGuard.check()) {
                runCallbackSafely(callback, 0L, "startService.upgradePending")
                return
            }
            val options = ServiceState.options
            val timeoutLease = ServiceState.timeoutLease
            // A lease of 0, or a positive lease at or before now, counts as expired: with now at
            // 2000, a lease of 1500 stops here while 2500 continues, and a negative lease also
            // continues.
            if (timeoutLease == 0L || timeoutLease > 0L && timeoutLease <= System.currentTimeMillis()) {
                ServiceState.lease = 0L
                runCallbackSafely(callback, 0L, "startService")
                return
            }
            val vpnEnabled = ServiceState.options?.enable == true
            val intent = if (vpnEnabled) {
                VpnService::class.toIntent()
            } else {
                CommonService::class.toIntent()
            }
            // Rebind only when the target service changed.
            if (ServiceState.intent != intent) {
                ServiceState.connector?.disconnect()
                ServiceState.connector = ServiceConnector(intent, this::handleServiceDisconnected, StatelessLambda(6))
                ServiceState.intent = intent
                ServiceState.connector?.connect()
            }
            val connector = ServiceState.connector
            val connected = if (connector != null) {
                // Any exception from the start step, or a result other than true, counts as not
                // connected.
                runCatching {
                    coroutineScope { ServiceStartCoroutine(connector, this@startServiceCoroutine, 0).invokeSuspend() }
                }.getOrNull() == true
            } else {
                false
            }
            if (!destroyed) {
                if (!connected) {
                    ServiceState.connector?.disconnect()
                    ServiceState.connector = null
                    // Clearing the intent to null makes the next call build and connect a fresh
                    // connector.
                    ServiceState.intent = null
                    ServiceState.lease = 0L
                    runCallbackSafely(callback, 0L, "startService")
                } else {
                    // A nonzero timeoutDelay is stored as the lease as given; with 0 the current
                    // time is used instead.
                    val startedAt = if (timeoutDelay != 0L) timeoutDelay else System.currentTimeMillis()
                    ServiceState.lease = startedAt
                    runCallbackSafely(callback, startedAt, "startService")
                }
            }
        }
    } catch (error: Throwable) {
        // After destruction, failures are dropped without a callback.
        if (!destroyed) {
            StartupTrace.mark("remote.startService.failed")
            NativeLogWriter.appendNativeLog("startService failed: ${error.message ?: error::class.java.simpleName}")
            ServiceState.lease = 0L
            runCallbackSafely(callback, 0L, "startService")
        }
    }
}
