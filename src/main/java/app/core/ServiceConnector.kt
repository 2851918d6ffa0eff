/*
 * Binds a service on the main thread and publishes the connection as a StateFlow that callers wait
 * on. connect launches a coroutine whose callbackFlow binds through CoroutineTask, with a
 * ServiceBindingListener as the connection; the listener is handed the flow's producer scope. Each
 * binder result is converted to the typed interface and stored in state. disconnect cancels that
 * coroutine, which closes the flow and unbinds through MainThreadTask.
 */
package app.core

import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import app.coroutines.CoroutineTask
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Binding calls go to the main thread, as Android expects them. */
private val mainThread = Executor { Handler(Looper.getMainLooper()).post(it) }.asCoroutineDispatcher()

/**
 * A bound-service connection. [connectionState] stays null until the first bind result, then
 * holds `Pair(interface, "")` while connected or `Pair(null, reason)` when not. A loss after a
 * connect is also reported to [onDisconnect].
 */
class ServiceConnector<T>(
    private val intent: Intent,
    private val onDisconnect: (String) -> Unit,
    private val asInterface: (IBinder) -> T,
) {
    private val state = MutableStateFlow<Pair<T?, String>?>(null)
    val connectionState: StateFlow<Pair<T?, String>?> = state.asStateFlow()
    val resultState get() = connectionState
    private var job: Job? = null

    fun connect() {
        job = CoroutineScope(SupervisorJob() + Dispatchers.Default).launch {
            callbackFlow<Pair<IBinder?, String>> {
                val context = NativeLogWriter.application
                val connection = ServiceBindingListener(this)
                // Shared with the unbind step so that unbindService runs only if this bind took
                // effect.
                val bound = AtomicBoolean()
                @Suppress("UNCHECKED_CAST")
                val bind = CoroutineTask(context, intent, connection, bound, null, 1) as suspend CoroutineScope.() -> Any?
                if (withContext(mainThread, bind) != true) {
                    trySend(Pair(null, "Unable to bind ${intent.component?.className}"))
                }
                // Cancelling the collection unbinds on the main thread.
                awaitClose { MainThreadTask(bound, this, context, connection).invoke() }
            }.collect { (binder, message) ->
                val connected = state.value?.first != null
                // connected was read before this assignment, so it describes the previous result.
                // onDisconnect therefore fires only when a live interface drops, not when the
                // first bind fails.
                state.value = if (binder == null) {
                    Pair(null, message)
                } else {
                    // If asInterface throws, the state carries no interface and uses the exception
                    // text as the reason, so waiters see a failure instead of the collector
                    // failing.
                    runCatching { Pair(asInterface(binder), message) }.getOrElse { Pair(null, it.toString()) }
                }
                if (binder == null && connected) {
                    onDisconnect(message)
                }
            }
        }
    }

    fun disconnect() {
        job?.cancel()
        job = null
        // The state is written directly here, so this stop never goes through the collector and
        // never reaches onDisconnect.
        state.value = Pair(null, "disconnected")
    }
}
