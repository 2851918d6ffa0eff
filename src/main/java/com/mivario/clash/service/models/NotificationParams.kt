package com.mivario.clash.service.models

/** Texts of the service notification, and whether its speed counts proxied traffic only. */
data class NotificationParams(
    val title: String = "",
    val content: String = "",
    val onlyStatisticsProxy: Boolean = false,
)
