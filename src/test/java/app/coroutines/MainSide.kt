/*
 * Test helpers for the main process's static state, which lives across Robolectric tests. reset
 * puts that state back to a stopped start and rebinds LeaseService into the current app. release
 * waits out any start or stop that is running, then unbinds. await is the basic wait: it idles the
 * main looper and polls a value, and until, settled and engine are built on it. Tests call reset
 * in their setup and release in their teardown, in that order.
 */
package app.coroutines

import android.content.Context
import android.os.Looper
import app.service.ServiceState
import com.mivario.clash.MainActivity
import com.mivario.clash.models.SharedState
import com.mivario.clash.service.RemoteService
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

/** Main-process state outlives a Robolectric test: each test starts stopped, bound anew in its own app. */
object MainSide {
    val app get() = RuntimeEnvironment.getApplication()

    fun reset() {
        // Makes Robolectric bind real service instances, so RemoteService actually runs when
        // bound. release clears the property again.
        System.setProperty("robolectric.bindRealServices", "true")
        // Empties events left in the channel by an earlier test, so a new test never receives
        // them.
        while (ServiceState.events.tryReceive().isSuccess) Unit
        ServiceState.connector?.disconnect()
        ServiceState.connector = null
        ServiceState.intent = null
        ServiceState.lease = 0L
        ServiceStateHolder.runState.value = RunState.STOP
        ServiceStateHolder.startTime = 0L
        ServiceStateHolder.sharedState = SharedState()
        ServiceStateHolder.activityRef = null
        LeaseService.pending = null
        LeaseService.disconnected.set(false)
        // If an earlier test has already used LeaseService, its old binding is dropped and made
        // again, so that it binds into this test's app.
        if (LeaseService.scope.isInitialized()) LeaseService.getService().run { disconnect(); connect() }
    }

    fun release() {
        // Waits until no start or stop holds the mutex, so the unbind does not cut one off
        // halfway.
        until { !ServiceStateHolder.mutex.isLocked }
        if (LeaseService.scope.isInitialized()) unbind()
        System.clearProperty("robolectric.bindRealServices")
    }

    /** Unbinding RemoteService destroys it, and with it its session and its event forwarding. */
    fun unbind() {
        val connector = LeaseService.getService()
        // Waits for a connection state that is not "disconnected". Its first element is the bound
        // interface, which may be null.
        val api = await { connector.connectionState.value?.takeIf { it.second != "disconnected" } }.first
        connector.disconnect()
        // Reaches the RemoteService behind the binder through its this$0 field and waits until it
        // is destroyed, so the next test cannot share it.
        api?.let { until { ReflectionHelpers.getField<RemoteService>(it, "this\$0").destroyed } }
    }

    fun lease(expiry: Long) = app.getSharedPreferences("hosted_offline_lease", Context.MODE_PRIVATE)
        .edit().putLong("expires_at_epoch_ms", expiry).commit()

    /**
     * Each read of nextStoppedService removes one entry, and the sequence ends at the first null.
     * The result is every stop requested since the last call, oldest first, and the queue is left
     * empty.
     */
    fun stopped() = generateSequence { shadowOf(app).nextStoppedService?.component?.className }.toList()

    /**
     * Runs up to 2000 rounds of idle, check, then a 5 ms sleep, which is about 10 seconds of
     * sleeping before it fails with "timed out". The looper is idled before each check, so work
     * posted to it is seen.
     */
    fun <T : Any> await(value: () -> T?): T {
        repeat(2000) {
            shadowOf(Looper.getMainLooper()).idle()
            value()?.let { return it }
            Thread.sleep(5)
        }
        throw AssertionError("timed out")
    }

    /**
     * Maps true to a non-null value and false to null, so await keeps polling until the condition
     * holds.
     */
    fun until(done: () -> Boolean) = await { done().takeIf { it } }

    /** MainActivity started, once its startup check has found the stored lease [expired]. */
    fun engine(expired: Long) = Robolectric.buildActivity(MainActivity::class.java).setup().also {
        // Waits until the startup check has recorded this exact expired value and the state has
        // settled at STOP. It then clears leaseExpiry, so a later check in the same test can be
        // seen setting it again.
        until { ServiceStateHolder.leaseExpiry == expired && settled() == RunState.STOP }
        ServiceStateHolder.leaseExpiry = 0L
    }

    /** The run state once no start or stop is on its way. */
    fun settled() = await { ServiceStateHolder.runState.value.takeIf { it != RunState.PENDING && !ServiceStateHolder.mutex.isLocked } }
}
