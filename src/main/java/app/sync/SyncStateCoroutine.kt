package app.sync

import app.channel.ChannelHandler
import app.coroutines.ServiceStateHolder
import com.mivario.clash.models.SharedState

class SyncStateCoroutine(
    private val call: ChannelHandler,
    private val sink: Callback,
    private val owner: SyncOwner,
) {
    suspend fun invokeSuspend() {
        // A missing payload is reported as invalid_arguments and nothing is assigned or synced.
        val payload = call.second as String?
        if (payload == null) {
            sink.error(CallbackError(sink, "invalid_arguments", "syncState requires a string payload"))
            return
        }

        // Success is sent only after both the assignment and the sync finish without throwing.
        try {
            ServiceStateHolder.sharedState = com.google.gson.Gson().fromJson(payload, SharedState::class.java)
            ServiceStateHolder.syncState()
        } catch (error: Throwable) {
            sink.error(
                CallbackError(sink, "state_sync_failed", error.message ?: "Unable to sync Android state")
            )
            return
        }

        sink.success("")
    }

}
