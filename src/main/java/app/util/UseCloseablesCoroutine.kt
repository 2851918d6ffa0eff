/*
 * Runs a block under ModuleDispatcher.mutex until it first succeeds, using the BooleanRef as the
 * done flag. If the block fails, the gathered closeables are closed newest first and the error is
 * rethrown.
 */
package app.util

import kotlinx.coroutines.sync.withLock
import kotlin.jvm.internal.Ref
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

internal suspend fun Ref.BooleanRef.useCloseables(
    closeables: ArrayList<AutoCloseable>,
    block: suspend CloseableScope.() -> Unit,
) {
    ModuleDispatcher.mutex.withLock {
        if (element) {
            return
        }
        try {
            CloseableScope(closeables).block()
            // The flag is set only after the block returns, so a failed run leaves it false and a
            // later call retries.
            element = true
        } catch (error: Throwable) {
            // Release in reverse order; failures while closing are ignored.
            closeables.asReversed().forEach { closeable ->
                try {
                    closeable.close()
                } catch (ignored: Throwable) {
                }
            }
            // Emptying the list lets a retry start with no stale entries.
            closeables.clear()
            throw error
        }
    }
}

/** The call form CommonService and VpnService hand to runBlocking. */
class UseCloseablesCoroutine(
    private val ref: Ref.BooleanRef,
    private val block: suspend CloseableScope.() -> Unit,
    private val list: ArrayList<AutoCloseable>,
    completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    /**
     * The scope argument is not used, and the call runs on the caller's coroutine.
     */
    override suspend fun invoke(scope: CoroutineScope) = ref.useCloseables(list, block)
}
