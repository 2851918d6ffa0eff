package com.mivario.clash.service.models

/**
 * Bytes moved up and down since the core's previous traffic report, as the core's JSON gives them.
 */
data class Traffic(val up: Long = 0, val down: Long = 0)
