/*
 * Client side of the service's binder interfaces, plus the descriptor strings both sides share.
 * Each proxy method writes the interface token and its arguments into a pooled Parcel and sends it
 * one-way, with a fixed code that the matching stub switches on. Getters that need a value send a
 * blocking transaction and read an exception header and then a long.
 */
package app.service

import android.os.IBinder
import android.os.IInterface
import android.os.Parcel
import com.google.gson.Gson
import com.mivario.clash.service.models.NotificationParams
import com.mivario.clash.service.models.VpnOptions

internal const val ACK = "com.mivario.clash.service.IAckInterface"
internal const val CALLBACK = "com.mivario.clash.service.ICallbackInterface"
internal const val VOID = "com.mivario.clash.service.IVoidInterface"
internal const val EVENTS = "com.mivario.clash.service.IEventListener"
internal const val RESULT = "com.mivario.clash.service.IResultInterface"
internal const val REMOTE = "com.mivario.clash.service.IRemoteInterface"

/**
 * One Gson instance serves every conversion here and in the stub.
 */
internal val gson = Gson()

/** The object behind [this] binder in this process, or a proxy to it in another one; give T explicitly. */
internal inline fun <reified T : IInterface> IBinder.local(descriptor: String, proxy: (IBinder) -> T): T =
    queryLocalInterface(descriptor) as? T ?: proxy(this)

/**
 * Client side of a binder interface. Calls are one-way, since the stubs write no reply; only
 * the value queries wait for one.
 */
abstract class BinderProxy(@JvmField var remote: IBinder?, private val descriptor: String) : IInterface {
    override fun asBinder(): IBinder? = remote

    // FLAG_ONEWAY returns without waiting for the remote side, and no reply parcel is passed.
    protected fun call(code: Int, write: Parcel.() -> Unit = {}) {
        val data = Parcel.obtain()
        try {
            // The token goes first, because the stub's enforceInterface checks it before reading
            // anything else.
            data.writeInterfaceToken(descriptor)
            data.write()
            remote!!.transact(code, data, null, IBinder.FLAG_ONEWAY)
        } finally {
            // Recycled in finally, so a transact that throws still returns the parcel to the pool.
            data.recycle()
        }
    }

    protected fun query(code: Int): Long {
        val data = Parcel.obtain()
        val reply = Parcel.obtain()
        try {
            data.writeInterfaceToken(descriptor)
            // Flags 0 makes this a blocking call that waits for the stub to fill reply.
            remote!!.transact(code, data, reply, 0)
            // Rethrows an exception the remote side wrote. On success it consumes the header the
            // stub wrote with writeNoException, so the long comes next.
            reply.readException()
            return reply.readLong()
        } finally {
            data.recycle()
            reply.recycle()
        }
    }
}

class AckStub : BinderProxy(null, ACK), AckInterface {
    override fun acknowledge() = call(1)
}

class CallbackProxy(remote: IBinder) : BinderProxy(remote, CALLBACK), CallbackInterface {
    /**
     * Argument order must match the interface layout: the bytes, then last as 1 or 0, then the ack
     * binder, which may be null.
     */
    override fun dispatch(bytes: ByteArray?, last: Boolean, ack: AckInterface?) = call(1) {
        writeByteArray(bytes)
        writeInt(if (last) 1 else 0)
        writeStrongBinder(ack?.asBinder())
    }
}

class VoidProxy(remote: IBinder) : BinderProxy(remote, VOID), VoidInterface {
    override fun notifyStart() = call(1)
}

class EventListenerProxy(remote: IBinder) : BinderProxy(remote, EVENTS), EventListener {
    override fun onEvent(eventId: String, data: ByteArray, last: Boolean, ack: AckInterface) = call(1) {
        writeString(eventId)
        writeByteArray(data)
        writeInt(if (last) 1 else 0)
        writeStrongBinder(ack.asBinder())
    }
}

class StartCallbackProxy(remote: IBinder) : BinderProxy(remote, RESULT), StartCallback {
    override fun onResult(value: Long) = call(1) { writeLong(value) }
}

/**
 * Each code here must equal the code LeaseApi.Stub handles for the same method, so changing one
 * side alone breaks the call.
 */
class LeaseApiProxy(remote: IBinder) : BinderProxy(remote, REMOTE), LeaseApi {
    override fun invokeAction(data: String, callback: CallbackInterface) = call(1) {
        writeString(data)
        writeStrongBinder(callback.asBinder())
    }

    override fun send(request: ServiceRequest) = call(2) { writeString(gson.toJson(request)) }

    /**
     * Reading delay blocks on code 3; assigning it sends code 4 one-way.
     */
    override var delay: Long
        get() = query(3)
        set(value) = call(4) { writeLong(value) }

    override fun startService(options: VpnOptions, leaseTime: Long, callback: StartCallback) = call(5) {
        writeString(gson.toJson(options))
        writeLong(leaseTime)
        writeStrongBinder(callback.asBinder())
    }

    override fun setup(method: String, data: String, callback: CallbackInterface, onStart: VoidInterface) = call(6) {
        writeString(method)
        writeString(data)
        writeStrongBinder(callback.asBinder())
        writeStrongBinder(onStart.asBinder())
    }

    override fun setEventListener(listener: EventListener) = call(7) { writeStrongBinder(listener.asBinder()) }

    override fun updateNotification(params: NotificationParams) = call(8) { writeString(gson.toJson(params)) }

    override val startTime: Long
        get() = query(9)

    override fun setLeaseActive(active: Boolean) = call(10) { writeInt(if (active) 1 else 0) }
}
