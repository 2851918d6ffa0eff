package com.mivario.clash.models

import com.mivario.clash.service.models.NotificationParams
import com.mivario.clash.service.models.VpnOptions

/** The state the Dart side shares with the Android side (syncState, or `flutter.sharedState`). */
data class SharedState(
    val vpnOptions: VpnOptions? = null,
    val notificationParams: NotificationParams? = null,
)
