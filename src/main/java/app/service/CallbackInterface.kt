/*
 * Delivers a result as byte chunks, each marked last or not, with an optional ack.
 */
package app.service

import android.os.IInterface

/**
 * Chunked result channel; descriptor com.mivario.clash.service.ICallbackInterface, code 1:
 * token, byte array, int last, strong binder ack.
 */
interface CallbackInterface : IInterface {
    fun dispatch(bytes: ByteArray?, last: Boolean, ack: AckInterface?)
}
