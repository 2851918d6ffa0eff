package com.mivario.clash.service.models

/** How the session runs: [enable] picks VpnService (a TUN with these settings) over CommonService. */
data class VpnOptions(
    val enable: Boolean = false,
    val mtu: Int = 9000,
    val address: String = "172.19.0.1/30",
    val dns: String = "172.19.0.2",
    val allowBypass: Boolean = true,
)
