/*
 * Gives suspend entry points to a lazily created ServiceConnector. Each entry point builds a call
 * object for that service and runs it in coroutineScope inside runCatching, so failures come back
 * as a failed Result, or as 0 for the Long reads. awaitInterface turns a callback into a
 * suspension, and acknowledge calls a callback and logs any failure without rethrowing it.
 */
package app.coroutines

import app.core.ServiceConnector
import bridge.Receiver
import com.mivario.clash.service.models.NotificationParams
import com.mivario.clash.service.models.VpnOptions
import app.logging.ErrorLogger
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine
import app.core.NativeLogWriter
import app.service.AckInterface
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

object LeaseService {

    /**
     * Created on first access; getService casts the value to ServiceConnector, so any other type
     * fails there with ClassCastException.
     */
    val scope = lazy(ServiceFunction(0))

    /**
     * The first call triggers the lazy creation, and every call repeats the cast.
     */
    fun getService(): ServiceConnector<*> = scope.value as ServiceConnector<*>

    /**
     * A failed call or a null result gives 0L.
     */
    suspend fun startVpnLease(options: VpnOptions, leaseTime: Long): Long =
        getService().let { service ->
            runCatching { coroutineScope(StartVpnCall(service, options, leaseTime)) }
        }.getOrNull() as Long? ?: 0L

    @JvmName("resolveExpiry")
    suspend fun resolveExpiry(leaseTime: Long): Result<Any?> =
        getService().let { service ->
            runCatching { coroutineScope(ResolveExpiryCall(service, leaseTime)) }
        }

    @JvmName("sendRequest")
    suspend fun sendRequest(
        method: String,
        data: String,
        die: ServiceFunction,
        omit: ServiceCallback,
    ): Result<Any?> {
        // Collections.synchronizedList wraps each access in a lock, so the call object can add to
        // the list from more than one thread.
        val items = Collections.synchronizedList(ArrayList<Any?>())
        return getService().let { service ->
            runCatching { coroutineScope(SendRequestCall(service, method, data, items, omit, die)) }
        }
    }

    @JvmName("updateNotification")
    suspend fun updateNotification(params: NotificationParams): Result<Any?> =
        getService().let { service ->
            runCatching { coroutineScope(UpdateNotificationCall(service, params)) }
        }

    suspend fun collectResults(receiver: Receiver): Result<Any?> {
        // ConcurrentHashMap rejects null keys and values with NullPointerException, which
        // runCatching would turn into a failure.
        val results = ConcurrentHashMap<Any?, Any?>()
        return getService().let { service ->
            runCatching { coroutineScope(CollectResultsCall(service, receiver, results)) }
        }
    }

    @JvmName("collectItems")
    suspend fun collectItems(handlerName: String, receiver: Receiver): Result<Any?> {
        val items = Collections.synchronizedList(ArrayList<Any?>())
        return getService().let { service ->
            runCatching { coroutineScope(CollectItemsCall(service, handlerName, items, receiver)) }
        }
    }

    /**
     * Suspends until the callback resumes the continuation. If block throws, the exception is
     * logged and the caller fails with it, but only while the continuation is still active; if it
     * was already resumed, the exception is only logged.
     */
    suspend fun awaitInterface(block: (ResultInterfaceCallback) -> Unit): Any? =
        suspendCancellableCoroutine<Any?> { continuation ->
            try {
                block(ResultInterfaceCallback(continuation))
            } catch (e: Exception) {
                NativeLogWriter.appendNativeLog("awaitIResultInterface $e")
                if (continuation.isActive) {
                    continuation.resumeWith(Result.failure(e))
                }
            }
        }

    /**
     * Tag 1 reads the start time and tag 0 the expiry; both give 0L on failure or null.
     */
    suspend fun readStartTime(): Long =
        getService().let { service ->
            runCatching { coroutineScope(ServiceQuery(service, 1)) }
        }.getOrNull() as Long? ?: 0L

    suspend fun readExpiry(): Long =
        getService().let { service ->
            runCatching { coroutineScope(ServiceQuery(service, 0)) }
        }.getOrNull() as Long? ?: 0L

    suspend fun setLeaseActive(active: Boolean): Result<Any?> =
        getService().let { service ->
            runCatching { coroutineScope(SetLeaseActiveCall(service, active)) }
        }

    @JvmStatic
    fun acknowledge(c: AckInterface?) {
        // A null callback does nothing. A failure is logged with its message, or with the
        // exception's simple class name when there is no message.
        c?.let { callback ->
            runCatching { callback.acknowledge() }.onFailure { exception ->
                ErrorLogger.warn(
                    "Android callback acknowledgement failed: ",
                    exception.message ?: exception.javaClass.simpleName,
                    NativeLogWriter.INSTANCE,
                )
            }
        }
    }

    var pending: ServiceLambda? = null
    @JvmField
    val disconnected = AtomicBoolean(false)

    /** RemoteService was lost; each loss of a connection is handled once (ServiceLambda tag 0). */
    fun handleServiceDisconnected(reason: String) {
        // The work is delegated to ServiceLambda with tag 1, and reason is passed through invoke.
        ServiceLambda(
            1, this, LeaseService::class.java, "handleServiceDisconnected",
            "handleServiceDisconnected(Ljava/lang/String;)V", 0, 0, 0,
        ).invoke(reason)
    }
}
