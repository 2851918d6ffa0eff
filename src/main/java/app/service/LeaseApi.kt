/*
 * Defines the main process's binder contract with the service process and the server-side
 * dispatcher for it. Each numbered code maps to one method. The client proxy writes arguments in a
 * fixed order and the stub reads them back in the same order, turning JSON strings back into
 * objects with Gson and binders into local objects or proxies. Only the two value queries block
 * their caller.
 */
package app.service

import android.os.Binder
import android.os.IBinder
import android.os.IInterface
import android.os.Parcel
import com.mivario.clash.service.models.NotificationParams
import com.mivario.clash.service.models.VpnOptions

/**
 * RemoteService's binder interface as the main process sees it; descriptor
 * com.mivario.clash.service.IRemoteInterface. [delay] is the offline-lease expiry in epoch ms.
 */
interface LeaseApi : IInterface {
    fun invokeAction(data: String, callback: CallbackInterface)
    fun send(request: ServiceRequest)
    var delay: Long
    fun startService(options: VpnOptions, leaseTime: Long, callback: StartCallback)
    fun setup(method: String, data: String, callback: CallbackInterface, onStart: VoidInterface)
    fun setEventListener(listener: EventListener)
    fun updateNotification(params: NotificationParams)
    val startTime: Long
    fun setLeaseActive(active: Boolean)

    /**
     * Server side, returned by RemoteService.onBind. Only the value queries (codes 3 and 9) write
     * a reply; the other calls return at once and answer through their callbacks.
     */
    abstract class Stub : Binder(), LeaseApi {
        init {
            attachInterface(this, REMOTE)
        }

        override fun asBinder(): IBinder = this

        override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
            if (code == IBinder.INTERFACE_TRANSACTION) {
                reply?.writeString(REMOTE)
                return true
            }
            // Codes outside 1 to 10 fall back to Binder's default handling.
            if (code !in 1..10) {
                return super.onTransact(code, data, reply, flags)
            }
            // Rejects a parcel whose interface token differs from the descriptor the proxy wrote
            // first.
            data.enforceInterface(REMOTE)
            // The else branch is code 10, since the range check leaves no other code; a nonzero
            // int means active.
            when (code) {
                // The readString calls with !! throw on a null string. Each binder argument is
                // resolved through local, so a caller in the same process gets its own object
                // back.
                1 -> invokeAction(data.readString()!!, data.readStrongBinder().local<CallbackInterface>(CALLBACK, ::CallbackProxy))
                2 -> send(gson.fromJson(data.readString(), ServiceRequest::class.java))
                // The reply is written with the exception header first and then the long, which is
                // the order the proxy's query reads it back.
                3 -> reply?.apply { writeNoException(); writeLong(delay) }
                4 -> delay = data.readLong()
                5 -> startService(
                    gson.fromJson(data.readString(), VpnOptions::class.java),
                    data.readLong(),
                    data.readStrongBinder().local<StartCallback>(RESULT, ::StartCallbackProxy),
                )
                6 -> setup(
                    data.readString()!!,
                    data.readString()!!,
                    data.readStrongBinder().local<CallbackInterface>(CALLBACK, ::CallbackProxy),
                    data.readStrongBinder().local<VoidInterface>(VOID, ::VoidProxy),
                )
                7 -> setEventListener(data.readStrongBinder().local<EventListener>(EVENTS, ::EventListenerProxy))
                8 -> updateNotification(gson.fromJson(data.readString(), NotificationParams::class.java))
                9 -> reply?.apply { writeNoException(); writeLong(startTime) }
                else -> setLeaseActive(data.readInt() != 0)
            }
            return true
        }
    }

    companion object {
        /** The stub itself in RemoteService's process, a proxy from any other. */
        @JvmStatic
        fun asInterface(binder: IBinder): LeaseApi = binder.local<LeaseApi>(REMOTE, ::LeaseApiProxy)
    }
}
