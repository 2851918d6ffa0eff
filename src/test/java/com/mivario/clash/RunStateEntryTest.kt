/*
 * Covers every main-process path that changes the run state and checks both the state and its side
 * effects: startTime, the ServiceState lease, stopped services, tile state and log lines. Each
 * test begins with MainSide.reset and ends with MainSide.release. state reads and writes
 * ServiceStateHolder.runState directly, so a test can fake a running state before a check corrects
 * it. Starts and stops finish on the main looper and in coroutines, so results are polled through
 * until and settled rather than read once.
 */
package com.mivario.clash

import android.app.*
import android.content.ComponentName
import android.content.Intent
import android.os.IInterface
import android.service.quicksettings.IQSService
import android.service.quicksettings.Tile
import app.common.actionName
import app.core.ServiceAction
import app.coroutines.*
import app.coroutines.MainSide.app
import app.coroutines.MainSide.await
import app.coroutines.MainSide.settled
import app.coroutines.MainSide.stopped
import app.coroutines.MainSide.until
import app.channel.ChannelHandler
import app.plugins.SyncHost
import app.service.ServiceState
import com.mivario.clash.service.*
import java.io.File
import java.lang.reflect.Proxy
import kotlinx.coroutines.runBlocking
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

/** What drives the run state: shortcuts, the tile, package replaced, app start, a lost service. */
@RunWith(RobolectricTestRunner::class)
class RunStateEntryTest {
    @Before fun setUp() = MainSide.reset()

    @After fun tearDown() = MainSide.release()

    private var state
        get() = ServiceStateHolder.runState.value
        set(value) { ServiceStateHolder.runState.value = value }

    /**
     * TempActivity is expected to finish during create whatever the action, so a shortcut never
     * leaves a screen open.
     */
    private fun shortcut(action: String) =
        assertTrue(Robolectric.buildActivity(TempActivity::class.java, Intent(action)).create().get().isFinishing)

    @Test
    fun shortcutsStartAndStopThroughTheService() {
        // An action other than START, STOP or TOGGLE is ignored, and the state settles at STOP.
        shortcut("${app.packageName}.action.OTHER")
        assertEquals(RunState.STOP, settled())
        // TOGGLE is sent first from STOP and then from START, so it is checked flipping both ways.
        for ((action, expected) in listOf(ServiceAction.START to RunState.START, ServiceAction.STOP to RunState.STOP,
            ServiceAction.TOGGLE to RunState.START, ServiceAction.TOGGLE to RunState.STOP)) {
            shortcut(actionName(action))
            until { state == expected && settled() == expected }
            // startTime is above 0 only while the state is START, and it is back to 0 after a
            // stop.
            assertEquals(expected == RunState.START, ServiceStateHolder.startTime > 0)
            // The session lease follows the run state but is waited for separately, since it may
            // change after the state does.
            until { (ServiceState.lease > 0) == (expected == RunState.START) }
        }
        // The service ends the session unheard: the next START asks it, then starts anew.
        shortcut(actionName(ServiceAction.START))
        until { settled() == RunState.START && ServiceState.lease > 0 }
        runBlocking { LeaseService.setLeaseActive(false) }
        // The main side sees the lease cleared while its own state is still START, and the next
        // START has to start a new session from there.
        until { ServiceState.lease == 0L }
        shortcut(actionName(ServiceAction.START))
        until { ServiceState.lease > 0 }
    }

    @Test
    fun tileClickOpensToggleAndListeningShowsTheRunState() {
        val tile = Robolectric.buildService(TileService::class.java).create().get()
        var opened: PendingIntent? = null
        // Replaces the tile's mService with an IQSService proxy that keeps the PendingIntent
        // passed as startActivity's second argument and answers null to every call.
        ReflectionHelpers.setField(tile, "mService", Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IQSService::class.java)) { _, m, args ->
            if (m.name == "startActivity") opened = args[1] as PendingIntent
            null
        })
        // A click changes no state; it opens TempActivity with the TOGGLE action.
        tile.onClick()
        val intent = shadowOf(opened).savedIntent
        assertEquals(actionName(ServiceAction.TOGGLE), intent.action)
        assertEquals(TempActivity::class.java.name, intent.component!!.className)

        // A START with a startTime but no session behind it: once listening begins, it is
        // corrected to STOP and the tile shows inactive.
        state = RunState.START
        ServiceStateHolder.startTime = 7L
        tile.onStartListening()
        until { state == RunState.STOP && tile.qsTile.state == Tile.STATE_INACTIVE }
        // While listening, each change of the run state is copied to the tile.
        state = RunState.START
        until { tile.qsTile.state == Tile.STATE_ACTIVE }
        tile.onStopListening()
        state = RunState.STOP
    }

    @Test
    fun packageReplacedStopsTheServicesOtherBroadcastsAreIgnored() {
        // Discards the stops made at app start, so only the receiver's stops are counted.
        stopped()
        state = RunState.START
        ServiceStateHolder.startTime = 42L
        val receiver = PackageReplacedReceiver()
        // ACTION_PACKAGE_REPLACED, sent for any package, changes nothing. Only
        // ACTION_MY_PACKAGE_REPLACED stops the three services in order and resets the state and
        // startTime.
        receiver.onReceive(app, Intent(Intent.ACTION_PACKAGE_REPLACED))
        assertEquals(RunState.START, state)
        assertEquals(emptyList<String>(), stopped())
        receiver.onReceive(app, Intent(Intent.ACTION_MY_PACKAGE_REPLACED))
        assertEquals(RunState.STOP, state)
        assertEquals(0L, ServiceStateHolder.startTime)
        assertEquals(listOf(RemoteService::class, VpnService::class, CommonService::class).map { it.java.name }, stopped())
    }

    @Test
    fun appStartRunsTheVpnOnlyOnAnUnexpiredLease() {
        // Before the upgrade guard is marked, app start stops all three services.
        assertEquals(3, stopped().size)
        val expired = System.currentTimeMillis() - 1_000
        MainSide.lease(expired)
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // The startup check copies the stored expiry into leaseExpiry and, since it is in the
        // past, leaves the state at STOP.
        until { ServiceStateHolder.leaseExpiry == expired }
        assertEquals(RunState.STOP, settled())
        // Cleared so the wait below can see the shortcut's own check set it again.
        ServiceStateHolder.leaseExpiry = 0L
        shortcut(actionName(ServiceAction.START))
        until { ServiceStateHolder.leaseExpiry == expired }
        assertEquals(RunState.STOP, settled())
        // The START that was refused never created a connector.
        assertNull(ServiceState.connector)

        // A lease three seconds ahead is long enough to start and short enough to expire well
        // inside await's roughly 10-second limit.
        MainSide.lease(System.currentTimeMillis() + 3_000)
        Robolectric.buildActivity(MainActivity::class.java).setup()
        until { state == RunState.START }
        // The foreground start marked the upgrade guard.
        app.onCreate()
        assertEquals(emptyList<String>(), stopped())
        // Once Dart is set up, the session's end at expiry reaches the main process; a new START starts.
        (LeaseService.pending!!.boundReceiver as SyncHost).r(ChannelHandler("setUp", null, 2, false), b8.s_2(null, null, 1))
        until { state == RunState.STOP && ServiceStateHolder.startTime == 0L }
        // A fresh one-minute lease lets the next START run again after the expiry.
        MainSide.lease(System.currentTimeMillis() + 60_000)
        shortcut(actionName(ServiceAction.START))
        until { state == RunState.START && ServiceState.lease > 0 }
    }

    @Test
    fun aLostServiceIsHandledOnceForEachConnection() {
        shortcut(actionName(ServiceAction.STOP))
        // Keeps the bound interface of the current connection so the test can reconnect with it
        // later.
        val api = await { LeaseService.getService().connectionState.value?.first as IInterface? }
        settled()
        // Records a native crash of the ":core" process with pid 4242, which the disconnect
        // handler writes to the log as the process exit.
        shadowOf(app.getSystemService(ActivityManager::class.java))
            .addApplicationExitInfo("${app.packageName}:core", 4242, ApplicationExitInfo.REASON_CRASH_NATIVE, 0)
        stopped()
        state = RunState.START
        ServiceStateHolder.startTime = 7L
        // The last connection bound is the service's. Calling its callbacks directly stands in for
        // the system.
        val connection = shadowOf(app).boundServiceConnections.last()
        val name = ComponentName(app, RemoteService::class.java)
        val log = { File(app.filesDir, ".flclash/logs/android_native.log").readText() }

        connection.onServiceDisconnected(name)
        val gone = ArrayList<String>()
        // stopped() empties the queue on every call, so gone collects the stops across polls.
        // Exactly VpnService and CommonService are stopped.
        until { gone.addAll(stopped()); state == RunState.STOP && gone.size == 2 }
        assertEquals(0L, ServiceStateHolder.startTime)
        assertEquals(listOf(VpnService::class.java.name, CommonService::class.java.name), gone)
        until { "Process exit: process=${app.packageName}:core pid=4242" in log() }
        // A second disconnect for the same connection is only logged, as a duplicate.
        LeaseService.handleServiceDisconnected("again")
        until { "duplicate Android service disconnect ignored: again" in log() }

        // The service comes back and is lost again.
        connection.onServiceConnected(name, api.asBinder())
        // Waits until the new connection is registered before it is lost again.
        until { LeaseService.getService().connectionState.value?.first != null }
        state = RunState.START
        connection.onServiceDisconnected(name)
        // The new connection gets its own disconnect handling, which adds two more stops for a
        // total of four.
        until { gone.addAll(stopped()); state == RunState.STOP && gone.size == 4 }
        // Reconnecting leaves a live connection for MainSide.release to unbind.
        connection.onServiceConnected(name, api.asBinder())
    }
}
