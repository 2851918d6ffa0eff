/*
 * Robolectric tests of CommonService's lifecycle. Each test builds and creates a fresh service,
 * drives start, stop, destroy or onLowMemory, and checks the results. The checks cover the module
 * list, AndroidCoreReadiness and the events left in the shared ServiceState channel. The upgrade
 * guard is marked before each test, and events() drains the channel so that a test sees only what
 * one call sent.
 */
package com.mivario.clash.service

import app.core.InstallStamp
import app.core.UpgradeGuard
import app.service.ServiceState
import com.mivario.clash.service.models.AndroidCoreReadiness
import java.io.File
import java.lang.ref.WeakReference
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

@RunWith(RobolectricTestRunner::class)
class CommonServiceTest {
    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        // The same file name and arguments are used in RemoteServiceTest, where deleting this file
        // makes starts report 0.
        UpgradeGuard(File(app.filesDir, ".android_upgrade_guard"), InstallStamp(app), 0).mark()
    }

    /**
     * Polls without suspending until the channel is empty, so it returns every queued event and
     * leaves none behind; an empty channel gives an empty list.
     */
    private fun events() = generateSequence { ServiceState.events.tryReceive().getOrNull() }.toList()

    @Test
    fun startRunsTheModulesOnceAndStopReleasesThemNewestFirst() {
        val service = Robolectric.buildService(CommonService::class.java).create().get()
        assertTrue(service.start())
        // The second start must also succeed yet add no module, which the size check below proves.
        assertTrue(service.start())
        @Suppress("UNCHECKED_CAST")
        val modules = service.serviceModule.W as ArrayList<AutoCloseable>
        assertEquals(1, modules.size)
        val closed = ArrayList<String>()
        // Both closeables go in after the module start added, so a stop that closes in reverse
        // order must record newer before older.
        modules += AutoCloseable { closed += "older" }
        modules += AutoCloseable { closed += "newer" }
        service.stop()
        assertEquals(listOf("newer", "older"), closed)
        assertTrue(modules.isEmpty())
        // Once stopped, the core must no longer be reported ready.
        assertFalse(AndroidCoreReadiness.INSTANCE.isReady)
    }

    @Test
    fun destroySendsTheEventOnlyWhenItStoppedTheCoreAndRefusesLaterStarts() {
        val running = Robolectric.buildService(CommonService::class.java).create()
        running.get().start()
        // Drains the events start sent, so only what destroy sends is compared below.
        events()
        running.destroy()
        assertEquals(listOf("SERVICE_DESTROYED"), events())
        // A destroyed service must refuse to start again.
        assertFalse(running.get().start())
        val stopped = Robolectric.buildService(CommonService::class.java).create()
        stopped.get().start()
        stopped.get().stop()
        events()
        stopped.destroy()
        // This service was already stopped, so destroy has nothing to stop and must send no event.
        assertEquals(emptyList<String>(), events())
    }

    @Test
    fun lowMemoryMakesTheCoreCollectGarbage() {
        // Nothing else holds this object, so the reference is cleared once a collection runs; the
        // test relies on onLowMemory causing one.
        val garbage = WeakReference(Any())
        Robolectric.buildService(CommonService::class.java).create().get().onLowMemory()
        assertNull(garbage.get())
    }
}
