/*
 * Connects a remote callback acknowledgment to a suspended caller, and tears down registered
 * closeable modules under a shared mutex. invokeSuspend waits for the ack, logs any failure
 * instead of throwing, then resumes the continuation. cleanup closes a snapshot of modules in
 * reverse order and resets the registration flag, and cleanupBlocking runs it for callers that
 * cannot suspend.
 */
package app.service

import app.core.NativeLogWriter
import app.util.ModuleDispatcher
import kotlin.jvm.internal.Ref
import com.mivario.clash.service.RemoteService
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.withLock

class ActionInvokeCoroutine(
    private val continuation: CancellableContinuation<Unit>,
    private val service: RemoteService,
    private val callback: CallbackInterface,
    private val method: String,
    private val action: String,
) {
    suspend fun invokeSuspend() {
        runCatching {
            // The ack tag is the action with an "invokeAction." prefix, so action "start" waits on
            // "invokeAction.start".
            RemoteService.awaitCallbackAck(service, callback, method, "invokeAction.$action")
        }.onFailure {
            NativeLogWriter.appendNativeLog(
                "invokeAction callback failed method=$action: ${it.message ?: it.javaClass.simpleName}",
            )
        }
        // The waiting caller is released whether or not the callback succeeded.
        if (continuation.isActive) {
            // A continuation that is already cancelled is not resumed.
            continuation.resume(Unit)
        }
    }
    companion object {
        suspend fun cleanup(
            registry: Ref.BooleanRef,
            snapshot: ArrayList<AutoCloseable>,
        ) {
            ModuleDispatcher.mutex.withLock {
                // Cleanup runs only when the flag is set or modules remain, so a second call finds
                // nothing to do.
                if (registry.element || snapshot.isNotEmpty()) {
                    try {
                        // Modules close in the reverse of their list order. Each close failure is
                        // swallowed so the remaining modules still close.
                        for (module in snapshot.asReversed()) {
                            runCatching { module.close() }
                        }
                    } finally {
                        // These resets sit in finally, so the list is emptied and the flag cleared
                        // even if the loop throws.
                        snapshot.clear()
                        registry.element = false
                    }
                }
            }
        }

        /** The blocking form CommonService and VpnService call when they stop. */
        @JvmStatic
        fun cleanupBlocking(registry: Ref.BooleanRef, snapshot: ArrayList<AutoCloseable>) =
            runBlocking(Dispatchers.IO) { cleanup(registry, snapshot) }
    }
}
