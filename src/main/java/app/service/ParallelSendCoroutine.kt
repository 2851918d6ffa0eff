/*
 * Sends byte chunks one at a time through a callback, and merges several flows into one channel.
 * sendAll suspends on each chunk until it is acknowledged. sendIndexed collects one flow, tags
 * each value with its index, and shares a countdown with sibling collectors.
 */
package app.service

import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.suspendCancellableCoroutine

class ParallelSendCoroutine{
    companion object {
        suspend fun sendAll(items: List<ByteArray>, callback: CallbackInterface): Boolean {
            // Chunks go out strictly in order. If a dispatch throws, the waiting coroutine resumes
            // with that error, and the remaining chunks are never sent.
            items.forEachIndexed { i, data ->
                suspendCancellableCoroutine<Unit> { cont ->
                    runCatching {
                        callback.dispatch(
                            data,
                            i == items.lastIndex,
                            ChunkAck(cont, 1)
                        )
                    }.onFailure { error ->
                        if (cont.isActive) {
                            cont.resumeWithException(error)
                        }
                    }
                }
            }
            // True is returned whenever the loop completes. Errors surface as exceptions, not as
            // false.
            return true
        }

        suspend fun sendIndexed(
            steps: Array<Flow<Any?>>,
            index: Int,
            remaining: AtomicInteger,
            channel: Channel<Any?>,
        ) {
            try {
                // Yielding after each send gives other coroutines a turn to run.
                steps[index].collect { channel.send(IndexedValue(index, it)); kotlinx.coroutines.yield() }
            } finally {
                // The last collector to finish closes the shared channel.
                if (remaining.decrementAndGet() == 0) {
                    channel.close()
                }
            }

        }
    }
}
