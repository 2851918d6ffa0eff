/*
 * Two suspend blocks for the end of a remote session: ServiceTask zeroes the shared start time and
 * sets the run state to STOP, and DisconnectTask hands a reason to the pending crash callback.
 */
package app.coroutines

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** Runs once the main process has lost RemoteService, or the service's session has ended: no session runs any more. */
class ServiceTask(
    arity: Int,
    completion: Continuation<*>?,
    tag: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        ServiceStateHolder.startTime = 0L
        ServiceStateHolder.runState.value = RunState.STOP
    }
}

/** Tells Dart, through the attached plugin's crash handler, why RemoteService was lost. */
class DisconnectTask(
    private val reason: String,
    completion: Continuation<*>?,
    tag: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Nothing happens when no plugin has set the callback.
        LeaseService.pending?.invoke(reason)
    }
}
