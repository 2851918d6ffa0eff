/*
 * A suspend block that casts its target to ServiceLifecycle and calls start or stop on it,
 * returning the outcome as Any?.
 */
package app.service

import com.mivario.clash.service.RemoteService
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** Kind 0 starts the bound core host and answers whether it started; any other kind stops it. */
class InnerCoroutine(
    private val target: Any,
    completion: Continuation<*>?,
    service: RemoteService,
    private val kind: Int,
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? {
        val lifecycle = target as ServiceLifecycle
        if (kind == 0) {
            return lifecycle.start()
        }
        lifecycle.stop()
        // stop returns nothing, so this branch always answers true.
        return true
    }
}
