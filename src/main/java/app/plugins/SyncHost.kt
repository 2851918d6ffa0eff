/*
 * Bridges the service state to Dart. On construction it retires any earlier plugin, installs the
 * crash and status callbacks, starts collecting the shared state and runs the startup lease check.
 * Channel calls launch work on a background scope and answer through Reply, which hops back to the
 * main thread. send and status updates reach Dart only after setUp sets ready, and detach stops
 * both.
 */
package app.plugins

import android.os.Handler
import android.os.Looper
import app.action.ActionCoroutine
import app.channel.ChannelError
import app.channel.ChannelHandler
import app.channel.ChannelPayload
import app.channel.ChannelReply
import app.coroutines.LeaseCheckJob
import app.coroutines.LeaseReleaseJob
import app.coroutines.LeaseService
import app.coroutines.RunState
import app.coroutines.ServiceLambda
import app.coroutines.ServiceStateHolder
import app.sync.SyncStateCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * The app's Flutter plugin on MainActivity's engine. Dart calls `syncState`, `invokeAction` and
 * `setUp` (which makes it ready for `event`, `status` and `crash` calls back).
 */
class SyncHost(messenger: t7.b_2) : c8.m_2, ChannelPayload {
    @JvmField var ready = false
    @JvmField val channel = b8.x_2(messenger, CHANNEL, c8.t_2.a, null, 4)
    private val dispatcher = SyncDispatcher(this)
    private val main = Handler(Looper.getMainLooper())
    /**
     * SupervisorJob keeps one failed call from cancelling the other launched calls and the state
     * collection.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    init {
        (LeaseService.pending?.boundReceiver as? SyncHost)?.detach()
        channel.G(this)
        LeaseService.pending = ServiceLambda(1, this, SyncHost::class.java, "crash", "crash(Ljava/lang/String;)V", 0, 0, 3)
        @Suppress("UNCHECKED_CAST")
        ServiceStateHolder.statusSink =
            ServiceLambda(1, dispatcher, SyncDispatcher::class.java, "status", "status(Z)V", 0, 0, 4) as (Boolean) -> Unit
        scope.launch { ServiceStateHolder.collect() }
        // The startup check: learn whether a session runs already, then start one if the lease allows it.
        scope.launch {
            LeaseReleaseJob(0)()
            LeaseCheckJob()(this)
        }
    }

    override fun r(call: ChannelHandler, result: b8.s_2) {
        val reply = Reply(result)
        when (call.first) {
            "syncState" -> scope.launch { SyncStateCoroutine(call, reply, this@SyncHost).invokeSuspend() }
            "invokeAction" -> scope.launch { ActionCoroutine(call, reply, 2)() }
            "setUp" -> {
                // Set before posting, because SyncUpdate checks ready when it runs and would
                // otherwise drop the update.
                ready = true
                // The state flow emits only on change, so Dart learns the state it missed once.
                dispatcher.post(SyncUpdate(dispatcher, ServiceStateHolder.runState.value == RunState.START))
                scope.launch { ActionCoroutine(this@SyncHost, reply, 1)() }
            }
            else -> result.e()
        }
    }

    override fun send(payload: String) {
        // ready is read when send is called; the payload goes out later on the main thread.
        if (ready) main.post { t4.ob.c(channel, "event", payload) }
    }

    /** The engine is gone: nothing more reaches Dart through this plugin. */
    fun detach() {
        ready = false
        scope.cancel()
    }

    /** Answers on the main thread, as Flutter requires. */
    private inner class Reply(private val result: b8.s_2) : ChannelReply {
        override fun reply(value: Any?) {
            // reply and fail may be called from background threads, so both post to the main
            // looper.
            main.post { result.d(value) }
        }

        override fun fail(error: ChannelError) {
            main.post { result.f(error.code, error.message, null) }
        }
    }

    companion object {
        const val CHANNEL = "com.mivario.clash/service"
    }
}
