/*
 * For tag 0, builds the connector to RemoteService from the cached intent for that class and
 * starts connecting at once; other tags do nothing. Each successful conversion to LeaseApi clears
 * LeaseService.disconnected.
 */
package app.coroutines

import app.common.toIntent
import app.core.ServiceConnector
import app.service.LeaseApi
import com.mivario.clash.service.RemoteService

/** Tag 0 binds RemoteService: the connector LeaseService talks through, connected once per process. Each connection
 * made lets the next loss of it be handled. */
class ServiceFunction(private val tag: Int) : () -> Any? {
    override fun invoke(): Any? = when (tag) {
        0 -> ServiceConnector(RemoteService::class.toIntent(), LeaseService::handleServiceDisconnected) {
            LeaseService.disconnected.set(false)
            LeaseApi.asInterface(it)
        }.also { it.connect() }
        else -> Unit
    }
}
