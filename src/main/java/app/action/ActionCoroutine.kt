/*
 * Runs one of three suspend bodies picked by the variant fixed at construction. Variant 0 reads
 * store state and turns any failure into a ReadFailure. Variant 1 collects results and answers the
 * channel reply with an empty string or the error message. Other variants check the handler's
 * string payload and pass it to LeaseService.collectItems, failing the reply with a coded
 * ChannelError when the payload is missing or the call fails.
 */
package app.action

import app.channel.ChannelHandler
import app.callback.ResultCallback
import app.channel.ChannelError
import app.channel.ChannelPayload
import app.channel.ChannelReply
import app.coroutines.LeaseService

class ActionCoroutine private constructor(
    private val variant: Int,
    private val target: Any?,
    private val source: Any?,
) : suspend () -> Any {

    /**
     * The variant is passed through as given: 1 selects the results branch, and any value other
     * than 0 or 1 selects the payload branch.
     */
    constructor(target: Any?, reply: ChannelReply, variant: Int) : this(variant, target, reply)

    constructor(store: StoreImpl) : this(0, null, store)

    override suspend fun invoke(): Any = when (variant) {
        0 -> {
            val store = source as StoreImpl
            // A failed read is kept as a state that carries the current version.
            val state: StoreState = try {
                store.readState(true)
            } catch (e: Throwable) {
                ReadFailure(e, store.coordinator.getVersion())
            }
            // The flag is always true here, which matches FlagCoroutine's Pair(state, locked) when
            // the lock is held.
            Pair(state, true)
        }
        1 -> {
            val reply = source as ChannelReply
            LeaseService.collectResults(ResultCallback(target as ChannelPayload, 1))
                .onSuccess { reply.reply("") }
                .onFailure { reply.reply(it.message ?: "") }
            Unit
        }
        else -> {
            val reply = source as ChannelReply
            // The handler's second component must be a String or null; any other type throws
            // ClassCastException instead of reaching the invalid_arguments reply.
            val payload = (target as ChannelHandler).second as String?
            if (payload == null) {
                reply.fail(ChannelError(reply, "invalid_arguments", "invokeAction requires a string payload"))
            } else {
                // Only failure is answered here; on success nothing is sent from this branch, and
                // the reply is handed to the ResultCallback instead.
                LeaseService.collectItems(payload, ResultCallback(reply, 2)).onFailure {
                    reply.fail(
                        ChannelError(
                            reply,
                            "service_call_failed",
                            it.message ?: "Unable to invoke the Android core action",
                        )
                    )
                }
            }
            Unit
        }
    }
}
