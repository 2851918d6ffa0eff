/*
 * Runs one ServiceStateHolder routine chosen by tag; every tag other than 2, 3 and 4 toggles.
 */
package app.coroutines

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.sync.withLock

/** Tag 2: MainActivity is gone; 3 START, 4 STOP, 5 TOGGLE (the shortcut actions). */
class ActionCommand(
    arity: Int,
    completion: Continuation<*>?,
    private val tag: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        when (tag) {
            2 -> ServiceStateHolder.runRoutine()
            // A shortcut may come before the main process has heard that the service's session ended.
            3 -> ServiceStateHolder.mutex.withLock { ServiceStateHolder.refresh(true); ServiceStateHolder.start() }
            4 -> ServiceStateHolder.stop()
            else -> ServiceStateHolder.toggle(true)
        }
    }
}
