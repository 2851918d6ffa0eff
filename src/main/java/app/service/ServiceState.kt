/*
 * Process-wide state that binder threads and coroutines read and write, so every field is either
 * volatile or itself thread-safe.
 */
package app.service

import android.content.Intent
import app.core.ServiceConnector
import com.mivario.clash.service.models.VpnOptions
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.sync.Mutex

/** RemoteService's session state; one per service process. */
object ServiceState {
    /** Held by a whole start or stop, so connector swaps and lease updates never interleave. */
    val dispatcher = Mutex()

    /**
     * Options of the latest start or dispatch; callers fall back to default options while this is
     * null.
     */
    @Volatile var options: VpnOptions? = null

    /** Offline-lease expiry in epoch ms from the main process: 0 refuses a start, below 0 means no lease. */
    @Volatile var timeoutLease = 0L

    /** Start time of the current session, 0 when none runs. */
    @Volatile var lease = 0L

    /** Intent of the bound core service; a different one makes the next start rebind. */
    @JvmField @Volatile var intent: Intent? = null

    /**
     * Cleared together with intent when the binding is lost or stopped.
     */
    @JvmField @Volatile var connector: ServiceConnector<*>? = null

    /** Event names for the main process, drained by EventForwardCoroutine. */
    @JvmField val events = Channel<String?>(Channel.UNLIMITED)
}
