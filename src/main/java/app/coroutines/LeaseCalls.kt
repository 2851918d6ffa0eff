/*
 * Suspend-function objects that each wait for the RemoteService connection and then make one
 * LeaseApi call, plus the binder stubs that carry answers back. awaitApi turns the connector's
 * state into a LeaseApi, or into an exception carrying the connector's reason. Start results come
 * back through ResultInterfaceCallback, which resumes a continuation. Events arrive in chunks
 * through EventListenerStub, which joins them per event id and hands the text to a Receiver.
 */
package app.coroutines

import android.os.Binder
import android.os.IBinder
import android.os.Parcel
import app.core.NativeLogWriter
import app.core.ServiceConnector
import app.core.ServiceEvent
import app.flow.ResultFlow
import app.logging.ErrorLogger
import app.service.AckInterface
import app.service.AckStub
import app.service.EventListener
import app.service.LeaseApi
import app.service.StartCallback
import app.util.ChunkEncoder
import bridge.Receiver
import com.mivario.clash.service.models.NotificationParams
import com.mivario.clash.service.models.VpnOptions
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// The calls LeaseService makes on RemoteService's LeaseApi once the connector has bound it.

typealias ServiceCallback = (String) -> Unit

/** The bound LeaseApi, or the connector's message as the failure. */
internal suspend fun ServiceConnector<*>.awaitApi(): LeaseApi {
    // Suspends until ResultFlow over the connector's state yields its first value. A null first
    // element turns the second element into the exception message.
    val result = ResultFlow(resultState, 1).first()
    return result.first as LeaseApi? ?: throw Exception(result.second as String?)
}

/** The Java SuspendLambda blocks (CoroutineTask, ServiceCallCoroutine, ThumbnailCoroutine) as a scope block. */
@Suppress("UNCHECKED_CAST")
private fun Any.asBlock() = this as suspend CoroutineScope.() -> Any?

class StartVpnCall(
    private val owner: ServiceConnector<*>,
    private val options: VpnOptions,
    private val leaseTime: Long,
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? {
        val api = owner.awaitApi()
        // The lambda receives the callback that LeaseService.awaitInterface supplies, and
        // startService reports its result through that callback.
        return LeaseService.awaitInterface { api.startService(options, leaseTime, it) }
    }
}

class ResolveExpiryCall(private val owner: ServiceConnector<*>, private val leaseTime: Long) : suspend (CoroutineScope) -> Any? {
    /**
     * ServiceCallCoroutine runs on Dispatchers.Default with the bound api and the lease expiry
     * given here.
     */
    override suspend fun invoke(scope: CoroutineScope): Any? =
        withContext(Dispatchers.Default, ServiceCallCoroutine(owner.awaitApi(), null, leaseTime).asBlock())
}

class SendRequestCall(
    private val owner: ServiceConnector<*>,
    private val method: String,
    private val data: String,
    private val items: MutableList<Any?>,
    private val omit: ServiceCallback,
    private val die: ServiceFunction,
) : suspend (CoroutineScope) -> Any? {
    /**
     * The list and callbacks are only cast to the shapes unwrapResultCoroutine accepts; die is a
     * ServiceFunction, so invoking it runs that function's tag.
     */
    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(scope: CoroutineScope): Any? =
        unwrapResultCoroutine(owner, method, data, items as List<Any>, omit as (Any?) -> Unit, die as () -> Unit)
}

/** setup on the bound LeaseApi: the result comes back in chunks, the start notice through [errorHandler]. */
fun runEngine(
    engine: Any,
    path: String,
    tag: String,
    items: List<Any>,
    callback: (Any?) -> Unit,
    errorHandler: () -> Unit,
): Unit? = (engine as LeaseApi).setup(path, tag, ServiceCallbackStub(items, callback, 1), VoidCallbackStub(errorHandler))

class UpdateNotificationCall(private val owner: ServiceConnector<*>, private val params: NotificationParams) :
    suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? = owner.awaitApi().updateNotification(params)
}

class CollectResultsCall(
    private val owner: ServiceConnector<*>,
    private val receiver: Receiver,
    private val results: ConcurrentHashMap<Any?, Any?>,
) : suspend (CoroutineScope) -> Any? {
    /**
     * The results map given here is where the listener keeps partial chunks per event id, so it is
     * shared for as long as the listener lives.
     */
    override suspend fun invoke(scope: CoroutineScope): Any? =
        owner.awaitApi().setEventListener(EventListenerStub(results, receiver))
}

class CollectItemsCall(
    private val owner: ServiceConnector<*>,
    private val handlerName: String,
    private val items: MutableList<Any?>,
    private val receiver: Receiver,
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? {
        val api = owner.awaitApi()
        return withContext(Dispatchers.Default, CoroutineTask(api, null, handlerName, items, receiver).asBlock())
    }
}

/** Kind 0 reads the offline-lease expiry the service holds, kind 1 its session's start time. */
class ServiceQuery(private val owner: ServiceConnector<*>, private val kind: Int) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? {
        val api = owner.awaitApi()
        // Any kind other than 0 reads startTime, so 1 and larger values behave alike.
        return if (kind == 0) withContext(Dispatchers.Default, ThumbnailCoroutine(api, null, 0).asBlock()) else api.startTime
    }
}

class SetLeaseActiveCall(private val owner: ServiceConnector<*>, private val active: Boolean) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? = owner.awaitApi().setLeaseActive(active)
}

/** IResultInterface stub: the start result resumes the waiting call. */
class ResultInterfaceCallback(private val cont: CancellableContinuation<Any?>) : Binder(), StartCallback {
    /**
     * attachInterface makes queryLocalInterface return this object when the caller shares its
     * process, so calls skip parceling.
     */
    init {
        attachInterface(this, DESCRIPTOR)
    }

    override fun onResult(value: Long) {
        // The isActive check stops a late or repeated result from resuming a continuation that was
        // already resumed or cancelled, which would throw.
        if (cont.isActive) cont.resume(value)
    }

    override fun asBinder(): IBinder = this

    override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
        // INTERFACE_TRANSACTION answers the descriptor query. Code 1 is the only method and
        // carries one long, and no reply is written for it.
        if (code == INTERFACE_TRANSACTION) {
            reply?.writeString(DESCRIPTOR)
            return true
        }
        if (code != 1) return super.onTransact(code, data, reply, flags)
        data.enforceInterface(DESCRIPTOR)
        onResult(data.readLong())
        return true
    }

    private companion object {
        const val DESCRIPTOR = "com.mivario.clash.service.IResultInterface"
    }
}

/** IEventListener stub: gathers each event's chunks under its id and hands the joined text on; the service's session
 * ended once it reports SERVICE_DESTROYED. */
class EventListenerStub(
    private val results: ConcurrentHashMap<Any?, Any?>,
    private val receiver: Receiver,
) : Binder(), EventListener {
    init {
        attachInterface(this, DESCRIPTOR)
    }

    override fun onEvent(eventId: String, data: ByteArray, last: Boolean, ack: AckInterface) {
        @Suppress("UNCHECKED_CAST")
        val chunks = results.getOrPut(eventId) { ArrayList<ByteArray>() } as MutableList<ByteArray>
        chunks.add(data)
        LeaseService.acknowledge(ack)
        if (last) {
            // The id is removed before joining so it can start a new event afterwards; chunks are
            // joined in arrival order.
            results.remove(eventId)
            val event = ChunkEncoder.join(chunks)
            // ServiceTask 2 is launched on NativeLogWriter's scope, so this call returns without
            // waiting for it.
            if (event == ServiceEvent.SERVICE_DESTROYED.name) NativeLogWriter.INSTANCE.launch(block = ServiceTask(2, null, 0))
            // A failing receiver is logged instead of propagating into the binder thread.
            runCatching { receiver(event) }.onFailure {
                ErrorLogger.warn("Android event callback failed: ", it.message ?: it.javaClass.simpleName, NativeLogWriter.INSTANCE)
            }
        }
    }

    override fun asBinder(): IBinder = this

    override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
        if (code == INTERFACE_TRANSACTION) {
            reply?.writeString(DESCRIPTOR)
            return true
        }
        if (code != 1) return super.onTransact(code, data, reply, flags)
        data.enforceInterface(DESCRIPTOR)
        // These reads must follow the sender's write order: id, bytes, the last flag as an int,
        // then the ack binder. A null id or byte array becomes an empty value.
        val eventId = data.readString() ?: ""
        val bytes = data.createByteArray() ?: ByteArray(0)
        val last = data.readInt() != 0
        val binder = data.readStrongBinder()
        // In the same process, the ack binder is the local AckInterface; otherwise an AckStub
        // proxy wraps the remote binder.
        val ack = binder.queryLocalInterface("com.mivario.clash.service.IAckInterface") as? AckInterface
            ?: AckStub().also { it.remote = binder }
        onEvent(eventId, bytes, last, ack)
        return true
    }

    private companion object {
        const val DESCRIPTOR = "com.mivario.clash.service.IEventListener"
    }
}
