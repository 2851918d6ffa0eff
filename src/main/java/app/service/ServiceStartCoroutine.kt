/*
 * Waits for the owner's first connection result, then runs work for the given kind on the default
 * dispatcher. If the result has no first value, or the work returns null, it throws an exception
 * whose message is the result's second element.
 */
package app.service

import app.core.ServiceConnector
import app.flow.ResultFlow
import com.mivario.clash.service.RemoteService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext

class ServiceStartCoroutine(
    private val owner: ServiceConnector<*>,
    private val service: RemoteService,
    private val kind: Int,
) {
    suspend fun invokeSuspend(): Any? {
        val result =
            ResultFlow(
                owner.connectionState,
                1,
            ).first()
        return withContext(
            Dispatchers.Default,
            InnerCoroutine(
                result.first ?: throw Exception(result.second as String?),
                null,
                service,
                kind,
            ),
        ) ?: throw Exception(result.second as String?)
    }

}
