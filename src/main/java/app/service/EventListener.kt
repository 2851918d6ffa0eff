/*
 * Takes named events as byte chunks, each marked last or not, with an ack to answer.
 */
package app.service

import android.os.IInterface

/**
 * Event sink of the main process; descriptor com.mivario.clash.service.IEventListener, code 1:
 * token, string id, byte array, int last, strong binder ack.
 */
interface EventListener : IInterface {
    fun onEvent(eventId: String, data: ByteArray, last: Boolean, ack: AckInterface)
}
