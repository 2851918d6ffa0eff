/*
 * Holds the main process's record of the VPN session and the routines that change it. start, stop
 * and toggle move runState between STOP, PENDING and START around calls into LeaseService, and
 * mutex serialises them. statusSink, collect and runRoutine connect that state to Dart's plugin.
 */
package app.coroutines

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import app.core.InstallStamp
import app.core.NativeLogWriter
import app.core.UpgradeGuard
import app.plugins.SyncHost
import com.mivario.clash.models.SharedState
import com.mivario.clash.service.models.NotificationParams
import com.mivario.clash.service.models.VpnOptions
import java.io.File
import java.lang.ref.WeakReference
import kotlin.coroutines.resume
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/** The main process's run state, driven by the UI, the shortcuts, the tile and the startup check. */
object ServiceStateHolder {
    @JvmField var activityRef: WeakReference<Activity>? = null
    @JvmField var startTime: Long = 0L
    @JvmField val runState = MutableStateFlow(RunState.STOP)
    val mutex = Mutex()
    var leaseExpiry: Long = -1L
    var sharedState = SharedState()

    /** Tells Dart whether a session runs; set while the app's plugin is attached. */
    var statusSink: ((Boolean) -> Unit)? = null

    /** Starts a session unless one runs. The caller holds [mutex], which is not reentrant. */
    suspend fun start() {
        // Only a stopped state can start, so a second request while PENDING or START does nothing.
        if (runState.value != RunState.STOP) return
        runState.value = RunState.PENDING
        var time = 0L
        try {
            time = begin()
        } finally {
            // Placed in finally so that a failure in begin still leaves STOP and a startTime of 0
            // before the exception propagates. A result of 0, as after a consent prompt, also ends
            // in STOP.
            startTime = time
            runState.value = if (time > 0L) RunState.START else RunState.STOP
        }
        // A failed notification sync is ignored, so a session that did start is not reported as
        // failed.
        if (time > 0L) runCatching { syncState() }
    }

    private suspend fun begin(): Long {
        val context = NativeLogWriter.application
        val options = sharedState.vpnOptions ?: VpnOptions()
        if (options.enable) {
            val consent = android.net.VpnService.prepare(context)
            // prepare returns null once the user has allowed this app's VPN. Otherwise the consent
            // intent must be shown, and if no activity is alive, nothing is shown and nothing
            // starts.
            if (consent != null) {
                // The user allows the VPN first; the next start goes ahead.
                activityRef?.get()?.startActivity(consent)
                return 0L
            }
        }
        // The guard is marked before the lease is resolved, so a start that fails later still
        // leaves the current install stamp in the file.
        UpgradeGuard(File(context.filesDir, ".android_upgrade_guard"), InstallStamp(context), 0).mark()
        // The service process refuses a start unless it holds the offline-lease expiry.
        leaseExpiry = context.getSharedPreferences("hosted_offline_lease", Context.MODE_PRIVATE)
            .getLong("expires_at_epoch_ms", -1L)
        LeaseService.resolveExpiry(leaseExpiry)
        return LeaseService.startVpnLease(options, startTime)
    }

    suspend fun stop() = mutex.withLock { stopLocked() }

    /**
     * Split out from stop so toggle, which already holds the non-reentrant mutex, can stop without
     * locking again.
     */
    private suspend fun stopLocked() {
        LeaseService.setLeaseActive(false)
        startTime = 0L
        runState.value = RunState.STOP
    }

    /** Stops a running session, otherwise starts one; [force] asks the service for its state first. */
    suspend fun toggle(force: Boolean) = mutex.withLock {
        refresh(force)
        if (runState.value == RunState.START) stopLocked() else start()
    }

    /** Reads the session's start time from the service, unless a start is on its way or, unforced, one is known. */
    suspend fun refresh(force: Boolean) {
        // For example, with force false and a startTime of 5, this returns at once; with force
        // true, the service's answer replaces it, and 0 means STOP.
        if (runState.value == RunState.PENDING || !force && startTime > 0L) return
        startTime = LeaseService.readStartTime()
        runState.value = if (startTime > 0L) RunState.START else RunState.STOP
    }

    /** Hands the shared notification texts to the running session's service. */
    suspend fun syncState() {
        if (runState.value != RunState.START) return
        LeaseService.updateNotification(sharedState.notificationParams ?: NotificationParams()).getOrThrow()
    }

    /** Forwards every run-state change to Dart while a plugin listens. */
    suspend fun collect(): Any? = runState.collect { statusSink?.invoke(it == RunState.START) }

    /** MainActivity is gone: once its destroy has run, Dart hears nothing more unless another one attached. */
    suspend fun runRoutine(): Any? = suspendCancellableCoroutine { cont ->
        Handler(Looper.getMainLooper()).post {
            // Posting first lets work already queued on the main thread, such as the activity's
            // destroy, finish before activityRef is checked.
            if (activityRef?.get() == null) {
                (LeaseService.pending?.boundReceiver as? SyncHost)?.detach()
                LeaseService.pending = null
                statusSink = null
            }
            cont.resume(Unit)
        }
    }

    /**
     * Returns the first state that is not PENDING, immediately if none is pending.
     */
    @JvmStatic
    suspend fun awaitState(): Any? = runState.first { it != RunState.PENDING }
}
