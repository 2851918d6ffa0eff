/*
 * Forwards each string from a channel to a listener as chunks and waits for each chunk's
 * acknowledgment before sending the next. The loop ends when the channel closes. A failure on one
 * event is logged, and the loop moves on to the next event.
 */
package app.service

import app.core.NativeLogWriter
import app.util.ChunkEncoder
import java.util.UUID
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.suspendCancellableCoroutine

class EventForwardCoroutine(
    private val flow: Channel<String?>,
    private val sink: EventListener,
) {
    suspend fun invokeSuspend() {
        for (event in flow) {
            runCatching {
                val eventId = UUID.randomUUID().toString()
                // A null event produces no chunks, so nothing is sent for it.
                val chunks = event
                    ?.let(ChunkEncoder::split)
                    .orEmpty()
                // All chunks of an event share one random id. With three chunks, only index 2 is
                // flagged last.
                chunks.forEachIndexed { i, data ->
                    suspendCancellableCoroutine<Unit> { continuation ->
                        sink.onEvent(
                            eventId,
                            data,
                            i == chunks.size - 1,
                            ChunkAck(continuation, 0),
                        )
                    }
                }
            }.onFailure {
                NativeLogWriter.appendNativeLog(
                    "Event forwarding failed: ${it.message ?: it.javaClass.simpleName}",
                )
            }
        }
    }

}
