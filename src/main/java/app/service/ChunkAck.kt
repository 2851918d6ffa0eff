/*
 * Binder object handed out with each chunk. The receiver's acknowledge call resumes the sender's
 * suspended continuation, either in this process or across processes through onTransact.
 */
package app.service

import android.os.Binder
import android.os.IBinder
import android.os.Parcel
import app.core.NativeLogWriter
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

/** Acknowledgement of one sent chunk: releases the sender waiting on [cont]. Kind 0 is an event, 1 a result. */
class ChunkAck(
    private val cont: CancellableContinuation<Unit>,
    private val kind: Int,
) : Binder(), AckInterface {
    init {
        // Lets queryLocalInterface return this object in its own process, so no proxy is built
        // there.
        attachInterface(this, ACK)
    }

    override fun acknowledge() {
        // A continuation that has already resumed or been cancelled is not active, so a late or
        // repeated ack is logged instead of resumed.
        if (cont.isActive) {
            cont.resume(Unit)
        } else {
            NativeLogWriter.appendNativeLog("${if (kind == 0) "event" else "result"} chunk acknowledged after its sender stopped")
        }
    }

    override fun asBinder(): IBinder = this

    override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
        if (code == IBinder.INTERFACE_TRANSACTION) {
            reply?.writeString(ACK)
            return true
        }
        if (code != 1) {
            return super.onTransact(code, data, reply, flags)
        }
        data.enforceInterface(ACK)
        acknowledge()
        return true
    }
}
