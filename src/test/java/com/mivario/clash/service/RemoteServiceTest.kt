/*
 * Robolectric tests of RemoteService through its LeaseApi binder. They cover starting with or
 * without a lease, the refusals that report 0, stopping a session whose lease runs out, and the
 * chunked answer and event paths back to a client. Each test creates the service and drains
 * ServiceState.events first. start() sets the lease expiry through api.delay, calls startService
 * and waits for the callback value, and host() reads which service the connector is bound to.
 * tearDown destroys the remote and waits for that host to report destroyed, so one test's service
 * does not outlive it.
 */
package com.mivario.clash.service

import android.content.ComponentName
import android.os.Binder
import android.os.Looper
import android.os.ParcelFileDescriptor
import app.core.InstallStamp
import app.core.UpgradeGuard
import app.coroutines.LeaseCheckJob
import app.coroutines.ServiceCallbackStub
import app.service.AckInterface
import app.service.EventListener
import app.service.LeaseApi
import app.service.ServiceState
import app.service.StartCallback
import com.mivario.clash.service.models.AndroidCoreReadiness
import com.mivario.clash.service.models.VpnOptions
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/** Stands in for the system's VPN manager, which hands out the TUN. */
@Implements(android.net.VpnService.Builder::class)
class TunShadow {
    /**
     * Opening a temporary file read-write gives VpnService a real descriptor to run on in tests
     * that install this shadow.
     */
    @Implementation
    fun establish(): ParcelFileDescriptor =
        ParcelFileDescriptor.open(File.createTempFile("tun", null), ParcelFileDescriptor.MODE_READ_WRITE)
}

@RunWith(RobolectricTestRunner::class)
class RemoteServiceTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * A new guard is built on each read, over the same file and arguments as in CommonServiceTest.
     */
    private val guard get() = UpgradeGuard(File(app.filesDir, ".android_upgrade_guard"), InstallStamp(app), 0)
    private lateinit var remote: ServiceController<RemoteService>
    private lateinit var api: LeaseApi

    @Before
    fun setUp() {
        // The property is set before the service is created and cleared in tearDown, so it does
        // not carry over to later test classes in the same JVM.
        System.setProperty("robolectric.bindRealServices", "true")
        guard.mark()
        remote = Robolectric.buildService(RemoteService::class.java).create()
        // Calling onBind directly and wrapping the binder lets the test call the service as a
        // client of the interface would.
        api = LeaseApi.asInterface(remote.get().onBind(null))
        // Drops events left over from create, so each test sees only what it triggers.
        while (ServiceState.events.tryReceive().isSuccess) Unit
    }

    @After
    fun tearDown() {
        // The host is read before destroy so the wait below still has it; with no host the wait
        // ends at once, because the expression falls back to true.
        val host = host()
        remote.destroy()
        until { (host as? CommonService)?.destroyed ?: (host as? VpnService)?.destroyed ?: true }
        System.clearProperty("robolectric.bindRealServices")
    }

    private fun <T : Any> await(value: () -> T?): T {
        // Each of up to 1000 rounds idles the main looper, checks the value and then sleeps 5 ms,
        // so about 5 seconds of sleep pass before a timeout. The first non-null value is returned
        // at once.
        repeat(1000) {
            shadowOf(Looper.getMainLooper()).idle()
            value()?.let { return it }
            Thread.sleep(5)
        }
        throw AssertionError("timed out")
    }

    /**
     * Maps true to a non-null value, so await can wait for a condition.
     */
    private fun until(done: () -> Boolean) = await { done().takeIf { it } }

    /**
     * Null when no connector exists, as after a refused start.
     */
    private fun host() = ServiceState.connector?.connectionState?.value?.first

    private fun start(enable: Boolean, expiry: Long): Long {
        // Tests pass -1 to start without a lease, 0 or a past time for an expired one, and a
        // future time for a valid one.
        api.delay = expiry
        // Starts at -1 so that await can tell a missing answer from a reported 0.
        val result = AtomicLong(-1)
        api.startService(VpnOptions(enable = enable), 0L, object : Binder(), StartCallback {
            override fun onResult(value: Long) = result.set(value)
            override fun asBinder() = this
        })
        // Returns the first value the callback reports: the start time, or 0 when the start was
        // refused.
        return await { result.get().takeIf { it >= 0 } }
    }

    @Test
    fun withoutALeaseStartsCommonServiceAndItsModules() {
        val started = start(false, -1)
        assertTrue(started > 0)
        // The value reported to the callback is also what the API exposes as startTime.
        assertEquals(started, api.startTime)
        val common = host() as CommonService
        assertTrue(common.running && AndroidCoreReadiness.INSTANCE.isReady)
    }

    @Test
    @Config(shadows = [TunShadow::class])
    fun withAValidLeaseVpnModeStartsVpnServiceOverATun() {
        // A lease that expires a minute from now is valid.
        assertTrue(start(true, System.currentTimeMillis() + 60_000) > 0)
        val vpn = host() as VpnService
        assertTrue(vpn.running && AndroidCoreReadiness.INSTANCE.isReady)
        assertEquals(2, (vpn.serviceModule.W as List<*>).size)
    }

    @Test
    fun expiredLeasePendingUpgradeAndFailedBindReportZero() {
        // An expiry of 0 and one already past are both refused, and neither leaves a connector.
        assertEquals(0L, start(false, 0))
        assertEquals(0L, start(false, System.currentTimeMillis() - 1))
        assertNull(ServiceState.connector)
        // Without the guard file the start is refused too; the guard is marked again before the
        // next case.
        File(app.filesDir, ".android_upgrade_guard").delete()
        assertEquals(0L, start(false, -1))
        assertNull(ServiceState.connector)
        guard.mark()
        // Robolectric's declareComponentUnbindable makes binding CommonService fail. The refused
        // start must then leave no connector, intent or start time behind.
        shadowOf(app).declareComponentUnbindable(ComponentName(app, CommonService::class.java))
        assertEquals(0L, start(false, -1))
        assertNull(ServiceState.connector)
        assertNull(ServiceState.intent)
        assertEquals(0L, api.startTime)
    }

    @Test
    fun aSessionWhoseLeaseRanOutIsStoppedAndOnlyThatOne() {
        val lease = start(false, System.currentTimeMillis() + 60_000)
        val common = host() as CommonService
        // A check whose first argument differs from the running session's start time must leave
        // that session running.
        runBlocking { LeaseCheckJob(lease - 1, remote.get()).invoke(this) }
        assertTrue(common.running)
        // Moving the expiry to 100 ms ahead must end the session: startTime drops to 0, the
        // service stops running and SERVICE_DESTROYED is sent.
        api.delay = System.currentTimeMillis() + 100
        until { api.startTime == 0L }
        assertFalse(common.running)
        assertTrue("SERVICE_DESTROYED" in generateSequence { ServiceState.events.tryReceive().getOrNull() })
    }

    @Test
    fun invokeActionAnswersWholeInAckedChunks() {
        // The first payload has 300,001 characters, and with the two-byte é it is 300,002 bytes in
        // UTF-8; it must arrive in 3 chunks. The empty payload still takes one chunk, and each
        // answer must equal its payload exactly.
        for ((payload, chunks) in listOf("é" + "x".repeat(300_000) to 3, "" to 1)) {
            val received = ArrayList<Any?>()
            val answer = AtomicReference<String>()
            api.invokeAction(payload, ServiceCallbackStub(received, { s: Any? -> answer.set(s as String) }, 0))
            assertEquals(payload, await { answer.get() })
            assertEquals(chunks, received.size)
        }
    }

    @Test
    fun eventsReachTheListenerInChunksUnderOneIdPastAFailingOne() {
        val parts = ConcurrentHashMap<String, ByteArrayOutputStream>()
        val finished = AtomicReference<String>()
        // The first onEvent call throws, so the first event is never acknowledged; the large event
        // sent after it must still arrive whole.
        var fail = true
        api.setEventListener(object : Binder(), EventListener {
            override fun onEvent(eventId: String, data: ByteArray, last: Boolean, ack: AckInterface) {
                if (fail) {
                    fail = false
                    throw IllegalStateException("listener failed")
                }
                // Each chunk is appended to the buffer of its event id and then acknowledged.
                parts.getOrPut(eventId) { ByteArrayOutputStream() }.write(data)
                ack.acknowledge()
                if (last) finished.set(eventId)
            }

            override fun asBinder() = this
        })
        // The event is 8 + 200,000 + 2 = 200,010 ASCII bytes.
        val event = "{\"log\":\"" + "y".repeat(200_000) + "\"}"
        ServiceState.events.trySend("first")
        ServiceState.events.trySend(event)
        // Waits for an event whose last chunk has come and that holds more than one byte. The
        // assertion then requires that event to be the large one, reassembled in order under a
        // single id.
        val id = await { finished.get()?.takeIf { parts[it]!!.size() > 1 } }
        assertEquals(event, parts[id]!!.toString("UTF-8"))
    }
}
