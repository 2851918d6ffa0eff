/*
 * Runs as a suspend block on a coroutine scope, and its kind chooses one of two jobs. The
 * no-argument form works under ServiceStateHolder.mutex: it records and resolves the stored lease
 * expiry, then starts the service with the stored SharedState, but only when the service is
 * stopped and the lease has not expired. The two-argument form stops the given RemoteService only
 * if ServiceState.lease still equals the lease time the job was built with.
 */
package app.coroutines

import android.content.Context
import com.mivario.clash.models.SharedState
import com.mivario.clash.service.RemoteService
import app.core.NativeLogWriter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.sync.withLock
import app.service.ServiceState

/**
 * The no-argument constructor sets kind 0 and the other sets kind 1; any kind other than 0 takes
 * the stop branch.
 */
class LeaseCheckJob private constructor(
    private val kind: Int,
    private val leaseTime: Long,
    private val service: RemoteService?,
) : suspend (CoroutineScope) -> Unit {

    constructor() : this(0, 0L, null)

    constructor(leaseTime: Long, service: RemoteService) : this(1, leaseTime, service)

    override suspend fun invoke(scope: CoroutineScope) {
        when (kind) {
            // Holding the mutex keeps the STOP check and the start in one step against other
            // holders of the same mutex.
            0 -> ServiceStateHolder.mutex.withLock {
                if (ServiceStateHolder.runState.value != RunState.STOP) {
                    return@withLock
                }
                val context = NativeLogWriter.application
                // The default -1 means no stored expiry, and the check below lets any negative
                // value through; a stored 0 counts as expired because 0 <= now.
                val expiry = context.getSharedPreferences("hosted_offline_lease", Context.MODE_PRIVATE)
                    .getLong("expires_at_epoch_ms", -1L)
                // The expiry is saved and resolved before the expiry check, so an expired value is
                // still recorded.
                ServiceStateHolder.leaseExpiry = expiry
                LeaseService.resolveExpiry(expiry)
                // An expired lease keeps the service stopped
                if (expiry >= 0L && expiry <= System.currentTimeMillis()) {
                    return@withLock
                }
                // Any exception from parsing or from the non-null cast falls back to a default
                // SharedState.
                val state = try {
                    val string = context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
                        .getString("flutter.sharedState", "")
                    com.google.gson.Gson().fromJson(string, SharedState::class.java) as SharedState
                } catch (e: Exception) {
                    SharedState()
                }
                ServiceStateHolder.sharedState = state
                ServiceStateHolder.start()
            }
            else -> if (ServiceState.lease == leaseTime) {
                // The service is non-null only when the two-argument constructor built this job;
                // if the lease differs, nothing happens.
                service!!.stopForOfflineLease(leaseTime)
            }
        }
    }
}
