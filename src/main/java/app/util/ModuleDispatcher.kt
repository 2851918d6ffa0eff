/*
 * Holds one process-wide Mutex. It is not reentrant, so its holder must not lock it again.
 */
package app.util

import kotlinx.coroutines.sync.Mutex

/**
 * Serialises module start (useCloseables) and release (cleanup) in the service process. Kept
 * apart from ServiceState.dispatcher, which a start holds while CommonService.start waits here.
 */
object ModuleDispatcher {
    @JvmField val mutex = Mutex()
}
