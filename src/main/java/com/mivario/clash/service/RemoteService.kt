/*
 * The main process drives the session through this service's binder. Each incoming call launches
 * work on the service's own coroutine scope and returns at once, and results go back through
 * callback binders. Session state lives in ServiceState, and stops and dispatches hold its
 * dispatcher lock. The lease timer, the event forwarder and the notification loop are single jobs
 * that a newer call cancels and replaces, and onDestroy cancels everything.
 */
package com.mivario.clash.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.os.IBinder
import app.action.DataStoreCoroutine
import app.common.sendEvent
import app.core.NativeLogWriter
import app.core.ServiceEvent
import app.core.StartupTrace
import app.coroutines.LeaseCheckJob
import app.logging.ErrorLogger
import app.service.ActionInvokeCoroutine
import app.service.CallbackInterface
import app.service.EventForwardCoroutine
import app.service.EventListener
import app.service.LeaseApi
import app.service.ParallelSendCoroutine
import app.service.ServiceRequest
import app.service.ServiceStartCoroutine
import app.service.ServiceState
import app.service.StartCallback
import app.service.VoidInterface
import app.service.VpnStateCheckCoroutine
import app.service.startServiceCoroutine
import app.util.ChunkEncoder
import com.mivario.clash.core.Core
import com.mivario.clash.service.models.NotificationParams
import com.mivario.clash.service.models.TrafficKt
import com.mivario.clash.service.models.VpnOptions
import com.outline5.client.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.withLock

/**
 * The service-process broker that the main process binds to. It starts and stops the core host
 * (CommonService or VpnService, by `options.enable`), holds the offline-lease expiry, answers
 * actions and forwards events in acked chunks, and shows the foreground notification.
 */
class RemoteService : Service(), CoroutineScope {
    /**
     * SupervisorJob keeps one failed child from cancelling the others; the cancel in onDestroy
     * ends them all.
     */
    override val coroutineContext = SupervisorJob() + Dispatchers.Default

    /**
     * Volatile because binder threads and coroutines read it. Once it is true, awaitCallbackAck
     * sends nothing and disconnect handling is skipped.
     */
    @JvmField @Volatile var destroyed = false
    private var forwarder: Job? = null
    private var notifier: Job? = null
    private var leaseCheck: Job? = null

    private val binder = object : LeaseApi.Stub() {
        override fun invokeAction(data: String, callback: CallbackInterface) {
            launch {
                // The call stays suspended until cont is resumed. cont travels with the core's
                // result into ActionInvokeCoroutine, and any failure is only logged.
                runCatching {
                    suspendCancellableCoroutine<Unit> { cont ->
                        Core.invokeAction(data) { result ->
                            launch { ActionInvokeCoroutine(cont, this@RemoteService, callback, result, "core").invokeSuspend() }
                        }
                    }
                }.onFailure { log("invokeAction", it) }
            }
        }

        override fun send(request: ServiceRequest) {
            launch {
                // A request without options runs with the stored ones, or with default VpnOptions
                // when none are stored.
                runCatching { DataStoreCoroutine(this@RemoteService, request.command, request.options ?: currentOptions(), request.argument).invoke() }
                    .onFailure { log("request ${request.command}", it) }
            }
        }

        override var delay: Long
            get() = ServiceState.timeoutLease
            set(value) {
                ServiceState.timeoutLease = value
                // Re-armed at once, so the new expiry replaces any running timer.
                armLeaseCheck()
            }

        override fun startService(options: VpnOptions, leaseTime: Long, callback: StartCallback) {
            // Stored before the launch, so any call that reads the options sees them even before
            // the start runs.
            ServiceState.options = options
            launch {
                startServiceCoroutine(callback, leaseTime)
                // Runs after the start completes, so the check reads whatever lease that start
                // left in ServiceState.
                armLeaseCheck()
            }
        }

        override fun setup(method: String, data: String, callback: CallbackInterface, onStart: VoidInterface) {
            launch {
                runCatching { onStart.notifyStart() }
                // The answer is "" on success, otherwise the failure's message.
                val error = runCatching { DataStoreCoroutine(this@RemoteService, method, currentOptions(), data).invoke() }.exceptionOrNull()
                // When the failure's message is null, the answer is its class's simple name, such
                // as IllegalStateException.
                runCatching { awaitCallbackAck(this@RemoteService, callback, error?.let { it.message ?: it.javaClass.simpleName } ?: "", "setup.$method") }
            }
        }

        override fun setEventListener(listener: EventListener) {
            // Each channel element goes to one receiver only, so the old forwarder is cancelled
            // first and only one listener drains the channel.
            forwarder?.cancel()
            forwarder = launch { EventForwardCoroutine(ServiceState.events, listener).invokeSuspend() }
        }

        override fun updateNotification(params: NotificationParams) {
            notifier?.cancel()
            notifier = launch {
                // Refreshes the notification every 1000 ms. A failed refresh is logged and the
                // loop continues until the job is cancelled.
                while (true) {
                    runCatching { showNotification(params) }.onFailure { log("notification", it) }
                    delay(1000)
                }
            }
        }

        override val startTime: Long
            get() = ServiceState.lease

        override fun setLeaseActive(active: Boolean) {
            val lease = ServiceState.lease
            // Only a deactivation while a session runs starts a check, and that check is bound to
            // the session's lease; activation changes nothing here.
            if (!active && lease != 0L) {
                launch(block = LeaseCheckJob(lease, this@RemoteService))
            }
        }
    }

    override fun onBind(intent: Intent?): IBinder = binder

    override fun onDestroy() {
        // Set first, so work that is still running sees the service as gone before the state is
        // cleared.
        destroyed = true
        ServiceState.connector?.disconnect()
        ServiceState.connector = null
        ServiceState.intent = null
        ServiceState.lease = 0L
        cancel()
        super.onDestroy()
    }

    private fun currentOptions() = ServiceState.options ?: VpnOptions()

    private fun log(what: String, error: Throwable) =
        NativeLogWriter.appendNativeLog("$what failed: ${error.message ?: error.javaClass.simpleName}")

    /** Stops the running session once the offline lease runs out; a new expiry replaces the old check. */
    private fun armLeaseCheck() {
        val lease = ServiceState.lease
        val expiry = ServiceState.timeoutLease
        leaseCheck?.cancel()
        // With no session (lease 0) or a negative expiry, nothing is armed. With an expiry 60000
        // ms ahead, the check waits 60000 ms; an expiry already past gives 0, and the check runs
        // at once.
        if (lease != 0L && expiry >= 0L) {
            leaseCheck = launch {
                VpnStateCheckCoroutine(maxOf(0L, expiry - System.currentTimeMillis()), lease, this@RemoteService).invokeSuspend()
            }
        }
    }

    private fun showNotification(params: NotificationParams) {
        val manager = getSystemService(NotificationManager::class.java)!!
        // Creating a channel with an id that already exists does not duplicate it, so this can
        // repeat on every refresh.
        manager.createNotificationChannel(NotificationChannel(CHANNEL, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW))
        val speed = TrafficKt.getSpeedTrafficText(Core, params.onlyStatisticsProxy)
        // Empty parts are dropped before joining with two spaces, so an empty content leaves only
        // the speed text.
        val notification = Notification.Builder(this, CHANNEL)
            .setSmallIcon(R.drawable.ic_service)
            .setContentTitle(params.title)
            .setContentText(listOf(params.content, speed).filter { it.isNotEmpty() }.joinToString("  "))
            .setOngoing(true)
            .build()
        startForeground(1, notification)
    }

    fun handleServiceDisconnected(reason: String) {
        // After destroy, the state stays as it is and nothing is logged.
        if (!destroyed) {
            ErrorLogger.warn("Background service disconnected: ", reason, NativeLogWriter.INSTANCE)
            // Clearing intent makes the next start bind again.
            ServiceState.intent = null
            ServiceState.connector = null
        }
    }

    fun runCallbackSafely(callback: StartCallback, value: Long, label: String) {
        try {
            callback.onResult(value)
        } catch (e: Throwable) {
            log("$label callback", e)
        }
    }

    /** Stops the core host and drops the binding, unless a newer session than [lease] runs. */
    suspend fun stopForOfflineLease(lease: Long) {
        ServiceState.dispatcher.withLock {
            // For example, a check armed for lease 100 finds lease 200 after a newer start, so it
            // returns and leaves the new session running.
            if (ServiceState.lease != lease) {
                return
            }
            StartupTrace.mark("remote.offlineLease.stop")
            ServiceState.connector?.let { connector ->
                runCatching { coroutineScope { ServiceStartCoroutine(connector, this@RemoteService, 1).invokeSuspend() } }
                connector.disconnect()
            }
            ServiceState.connector = null
            ServiceState.intent = null
            ServiceState.lease = 0L
            notifier?.cancel()
            // The notifier was cancelled first, so the loop cannot post the foreground
            // notification again after it is removed.
            stopForeground(STOP_FOREGROUND_REMOVE)
            sendEvent(ServiceEvent.SERVICE_DESTROYED)
        }
    }

    /** Runs a named command from the main process against the core, with the options it brings. */
    suspend fun dispatch(command: String, options: VpnOptions, argument: String) {
        ServiceState.dispatcher.withLock {
            ServiceState.options = options
            Core.dispatch(command, argument)
        }
    }

    companion object {
        private const val CHANNEL = "service"

        suspend fun awaitCallbackAck(service: RemoteService, callback: CallbackInterface, payload: String, label: String) {
            // After destroy, nothing is sent and the callback never hears back.
            if (service.destroyed) {
                return
            }
            StartupTrace.mark(label)
            // ChunkEncoder turns even an empty payload into one chunk, so there is always
            // something to send.
            ParallelSendCoroutine.sendAll(ChunkEncoder.split(payload), callback)
        }
    }
}
