/*
 * Drives SyncHost on MainActivity's messenger the way Dart reaches it. call encodes a method call
 * on SyncHost.CHANNEL, waits for the reply, and returns either the decoded result or the
 * FlutterException's code. dart installs a handler on the same channel that records every call the
 * app sends. Each test starts from MainSide.reset with an already expired lease stored, so the app
 * settles at STOP unless the test stores a fresh lease first. tearDown waits out pending work and
 * unbinds. The tests cover syncState, invokeAction, the setUp handshake that gates what Dart
 * hears, and activity destroy.
 */
package app.plugins

import android.app.Notification
import android.app.NotificationManager
import android.content.ComponentName
import app.channel.ChannelHandler
import app.common.sendEvent
import app.core.ServiceEvent
import app.coroutines.*
import app.coroutines.MainSide.app
import app.coroutines.MainSide.await
import app.coroutines.MainSide.until
import c8.FlutterException
import com.mivario.clash.MainActivity
import com.mivario.clash.service.RemoteService
import java.nio.ByteBuffer
import java.util.Collections
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf

/** The app's plugin on MainActivity's engine, as Dart reaches it over the loopback messenger. */
@RunWith(RobolectricTestRunner::class)
class SyncHostTest {
    private val codec = c8.t_2.a
    /**
     * One millisecond in the past, so the stored lease is expired when the app starts. engine
     * waits for exactly this value.
     */
    private val expired = System.currentTimeMillis() - 1

    @Before fun setUp() {
        MainSide.reset()
        MainSide.lease(expired)
    }

    @After fun tearDown() = MainSide.release()

    private fun engine() = MainSide.engine(expired)

    /** Dart calls [method]: the answer, or the error code. */
    private fun call(activity: MainActivity, method: String, args: Any?): Any? {
        var answer: ByteBuffer? = null
        // The reply callback only stores the buffer; await then polls it while idling the main
        // looper.
        activity.messenger.send(SyncHost.CHANNEL, codec.encodeMethodCall(ChannelHandler(method, args, 2, false))) { answer = it }
        return try {
            // A success envelope decodes to the result. An error envelope throws FlutterException
            // and its code is returned instead, so tests can compare either kind of answer with
            // assertEquals.
            codec.decodeEnvelope(await { answer })
        } catch (e: FlutterException) {
            e.code
        }
    }

    /** Dart's side of the channel: the calls the app makes to it. */
    private fun dart(activity: MainActivity) = Collections.synchronizedList(ArrayList<List<Any?>>()).also { calls ->
        activity.messenger.setMessageHandler(SyncHost.CHANNEL) { message, _ -> codec.e(message).let { calls.add(listOf(it.first, it.second)) } }
    }

    @Test
    fun syncStateSetsTheSharedStateAndHandsItToTheSession() {
        // A lease one minute ahead lets MainActivity start on launch, so the state reaches START.
        MainSide.lease(System.currentTimeMillis() + 60_000)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        until { ServiceStateHolder.runState.value == RunState.START }
        // An empty string is the success answer, and the title later shows up in a posted
        // notification.
        assertEquals("", call(activity, "syncState", """{"notificationParams":{"title":"Connected","content":"Tokyo"}}"""))
        assertEquals("Connected", ServiceStateHolder.sharedState.notificationParams!!.title)
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        until { notifications.allNotifications.any { it.extras.getString(Notification.EXTRA_TITLE) == "Connected" } }
        // Null arguments give invalid_arguments, and malformed JSON gives state_sync_failed.
        // Neither one changes the stored title.
        assertEquals("invalid_arguments", call(activity, "syncState", null))
        assertEquals("state_sync_failed", call(activity, "syncState", "{"))
        assertEquals("Connected", ServiceStateHolder.sharedState.notificationParams!!.title)
    }

    @Test
    fun invokeActionAnswersWithTheServiceResult() {
        val activity = engine().get()
        // The service answers ping with the same JSON, and that comes back as the result.
        assertEquals("""{"action":"ping"}""", call(activity, "invokeAction", """{"action":"ping"}"""))
        assertEquals("invalid_arguments", call(activity, "invokeAction", null))
        // After the unbind, RemoteService is declared unbindable, so the reconnect cannot bind and
        // the next call fails with service_call_failed.
        MainSide.unbind()
        shadowOf(app).declareComponentUnbindable(ComponentName(app, RemoteService::class.java))
        LeaseService.getService().connect()
        assertEquals("service_call_failed", call(activity, "invokeAction", "{}"))
    }

    @Test
    fun crashesEventsAndStateReachDartOnlyOnceItIsSetUp() {
        // This engine never runs setUp, so nothing reaches its recorder; it is still empty at the
        // end of the test.
        val unheard = dart(engine().get())
        ServiceStateHolder.runState.value = RunState.START
        // A crash reported before setUp still stops the run, even though Dart hears nothing of it.
        LeaseService.pending!!.invoke("early")
        assertEquals(RunState.STOP, ServiceStateHolder.runState.value)

        // A second engine takes over LeaseService.pending, and only this one is set up.
        val heard = dart(engine().get())
        // setUp tells Dart the state that it missed.
        (LeaseService.pending!!.boundReceiver as SyncHost).r(ChannelHandler("setUp", null, 2, false), b8.s_2(null, null, 1))
        // The state Dart missed is STOP, which arrives as status false.
        until { listOf("status", false) in heard }
        sendEvent(ServiceEvent.SERVICE_CREATED)
        ServiceStateHolder.runState.value = RunState.START
        until { listOf("status", true) in heard }
        // A crash after setUp reaches Dart as crash, and the run stopping reaches it as status
        // false.
        LeaseService.pending!!.invoke("boom")
        until { heard.containsAll(listOf(listOf("event", "SERVICE_CREATED"), listOf("crash", "boom"), listOf("status", false))) }
        assertEquals(emptyList<Any>(), unheard)
    }

    @Test
    fun destroyHandsItsCommandToTheAppScopeAndClearsTheActivity() {
        val controller = engine()
        // While the activity is alive, activityRef points at it.
        assertSame(controller.get(), ServiceStateHolder.activityRef!!.get())
        val host = LeaseService.pending!!.boundReceiver as SyncHost
        // setUp answers with an empty string and marks the host ready.
        assertEquals("", call(controller.get(), "setUp", null))
        assertTrue(host.ready)
        // Destroy clears activityRef at once. pending and statusSink are cleared by work that runs
        // afterwards, hence the wait, and the host is no longer ready once they are.
        controller.destroy()
        assertNull(ServiceStateHolder.activityRef)
        until { LeaseService.pending == null && ServiceStateHolder.statusSink == null }
        assertFalse(host.ready)
    }
}
