package app.service

import com.mivario.clash.service.models.VpnOptions

/** One-way command for RemoteService.dispatch; crosses the binder as Gson JSON. */
data class ServiceRequest(
    val command: String = "",
    val options: VpnOptions? = null,
    val argument: String = "",
)
