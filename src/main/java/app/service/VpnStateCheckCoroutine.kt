/*
 * Waits the given delay, then stops the service for the offline lease only if the lease is
 * unchanged since scheduling.
 */
package app.service

import com.mivario.clash.service.RemoteService
import kotlinx.coroutines.delay

class VpnStateCheckCoroutine(
    private val delayMillis: Long,
    private val expectedTime: Long,
    private val service: RemoteService,
) {
    suspend fun invokeSuspend() {
        delay(delayMillis)
        if (ServiceState.lease == expectedTime) {
            service.stopForOfflineLease(expectedTime)
        }
    }
}
