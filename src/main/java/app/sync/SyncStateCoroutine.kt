/*
 * Handles a state-sync channel call. It parses the JSON string payload into shared state, applies
 * it, and replies success with an empty string. A missing payload, or any failure in parsing or
 * syncing, is reported as a channel error, and no success reply is sent.
 */
package app.sync

import app.channel.ChannelError
import app.channel.ChannelHandler
import app.channel.ChannelReply
import app.coroutines.ServiceStateHolder
import app.plugins.SyncHost
import com.mivario.clash.models.SharedState

class SyncStateCoroutine(
    private val call: ChannelHandler,
    private val sink: ChannelReply,
    private val owner: SyncHost,
) {
    suspend fun invokeSuspend() {
        val payload = call.second as String?
        if (payload == null) {
            sink.error(ChannelError(sink, "invalid_arguments", "syncState requires a string payload"))
            return
        }

        try {
            // The shared state is replaced before syncState runs, so if the sync fails the new
            // state stays in place.
            ServiceStateHolder.sharedState = com.google.gson.Gson().fromJson(payload, SharedState::class.java)
            ServiceStateHolder.syncState()
        } catch (error: Throwable) {
            sink.error(
                ChannelError(sink, "state_sync_failed", error.message ?: "Unable to sync Android state")
            )
            return
        }

        sink.success("")
    }

}
