/*
 * Queues plugin updates onto the main looper; SyncUpdate checks readiness again when it runs
 * there.
 */
package app.plugins

import android.os.Handler
import android.os.Looper

/** Posts the plugin's updates to Dart onto the main thread. */
class SyncDispatcher(@JvmField val host: SyncHost) {
    private val main = Handler(Looper.getMainLooper())

    fun post(update: Runnable) {
        main.post(update)
    }
}

/** Tells Dart whether a session runs, once the plugin is ready. */
class SyncUpdate(private val dispatcher: SyncDispatcher, private val status: Boolean) : Runnable {
    override fun run() {
        val host = dispatcher.host
        // An update that runs before setUp is dropped; setUp sends the current state again.
        if (host.ready) t4.ob.c(host.channel, "status", status)
    }
}
