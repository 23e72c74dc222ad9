/*
 * Checks how RemoteActivity picks its remote screen from the connected TV, how the connect dialog
 * finds TVs, and how the generic remote gates its keys on premium. Tests start StandInTv servers
 * through tv(), which records them for tearDown. connect hands configApp a ConnectableDevice and
 * waits for the container's fragment to resume. The "tv.hosts" system property and the premium
 * flag are process-wide, so tearDown clears both.
 */
package com.lorrorix.cast.chromecast.remotetv.remote

import android.os.Looper.getMainLooper
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.connectsdk.device.ConnectableDevice
import com.lorrorix.cast.chromecast.remotetv.common.App
import com.lorrorix.cast.chromecast.remotetv.feature.iap.IAPActivity
import com.lorrorix.cast.chromecast.remotetv.feature.iap.PurchaseManager
import com.lorrorix.cast.chromecast.remotetv.feature.remote.remote.RemoteActivity
import java.net.ServerSocket
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.StandInTv
import unnamed.ConnectDeviceDialog
import unnamed.GenericRemoteFragment
import unnamed.NoDeviceFragment
import unnamed.R

/** Runs the main looper until [condition] holds, for at most about five seconds. */
fun waitFor(condition: () -> Boolean) {
    // 250 rounds of idling and 20 ms sleeps give about five seconds before the AssertionError.
    repeat(250) {
        shadowOf(getMainLooper()).idle()
        if (condition()) return
        Thread.sleep(20)
    }
    throw AssertionError("timed out")
}

@RunWith(RobolectricTestRunner::class)
class RemoteScreenTest {
    private val tvs = mutableListOf<StandInTv>()
    private val activity by lazy { Robolectric.buildActivity(RemoteActivity::class.java).setup().get() }
    private val configApp get() = App.getInstance().configApp

    private fun tv(type: String) = StandInTv(type, "$type TV").start().also { tvs += it }

    /**
     * The non-null assertion means callers always get the container's current fragment or fail at
     * once.
     */
    private fun remote(): Fragment = activity.supportFragmentManager.findFragmentById(R.id.container)!!

    private fun connect(tv: StandInTv): Fragment {
        val device = ConnectableDevice("127.0.0.1", tv.port)
        configApp.setConnectedDevice(device)
        waitFor { configApp.connectedDevice() === device && remote().isResumed }
        return remote()
    }

    @After
    fun tearDown() {
        tvs.forEach { it.stop() }
        System.clearProperty("tv.hosts")
        PurchaseManager.getInstance(App.getInstance()).premiumState().set(false)
    }

    @Test
    fun connectDialogListsTheTvsOfTheSettingAndConnectsTheChosenOne() {
        val tv = tv("generic")
        // use closes the socket at once, which leaves a port that nothing is known to listen on;
        // it serves as an unreachable host.
        val silent = ServerSocket(0).use { it.localPort }
        // Two comma-separated hosts are given, but only the one with a TV behind it should reach
        // the list.
        System.setProperty("tv.hosts", "127.0.0.1:$silent, ${tv.address}")
        val states = CopyOnWriteArrayList<String>()
        // The first recorded state is DISCONNECTED, delivered on subscription before any connect.
        configApp.connectionState().subscribe { states += it.status.name }
        val noDevice = remote() as NoDeviceFragment
        noDevice.requireView().findViewById<Button>(R.id.connect).performClick()
        shadowOf(getMainLooper()).idle()
        val dialog = noDevice.childFragmentManager.fragments.single() as ConnectDeviceDialog
        val list = (dialog.dialog as AlertDialog).listView
        waitFor { list.adapter.count > 0 }
        // "generic TV" as the only item shows that the silent host was left out.
        assertEquals(listOf("generic TV"), (0 until list.adapter.count).map { list.adapter.getItem(it) })
        list.performItemClick(null, 0, 0)
        waitFor { remote() is GenericRemoteFragment }

        assertEquals("generic TV", configApp.currentDevice()!!.friendlyName)
        val shown = ShadowDialog.getLatestDialog()
        assertEquals("Connected", shown.findViewById<TextView>(android.R.id.message).text)
        // The "Connected" dialog closes by itself within two seconds.
        shadowOf(getMainLooper()).idleFor(2, TimeUnit.SECONDS)
        assertTrue(!shown.isShowing)

        App.getInstance().disconnect()
        waitFor { remote() is NoDeviceFragment }
        // Connecting to the silent port ends in ERROR and leaves no connected device.
        configApp.setConnectedDevice(ConnectableDevice("127.0.0.1", silent))
        waitFor { states.last() == "ERROR" }
        assertNull(configApp.connectedDevice())
        // The full sequence: the initial state, the chosen TV's connect, the disconnect, then the
        // failed attempt.
        assertEquals(listOf("DISCONNECTED", "CONNECTING", "CONNECTED", "DISCONNECTED", "CONNECTING", "ERROR"), states)
    }

    @Test
    fun remoteFollowsTheKindOfTvAndRebuildsOnlyOnAChange() {
        val generic = connect(tv("generic"))
        assertTrue(generic is GenericRemoteFragment)
        // A "roku" TV keeps the same GenericRemoteFragment instance, so nothing is rebuilt while
        // the kind of remote stays the same.
        assertSame(generic, connect(tv("roku")))
        // LG has its own remote: it must replace the generic one.
        val lg = connect(tv("lg"))
        assertNotSame(generic, lg)
        assertNotSame(lg, connect(tv("generic")))
        // Leaving the "lg" remote for either "generic" or "samsung" builds a new fragment.
        assertNotSame(lg, connect(tv("samsung")))
    }

    @Test
    fun genericRemoteSendsKeysOnlyForPremiumWithAConnectedTv() {
        val tv = tv("generic")
        val remote = connect(tv) as GenericRemoteFragment
        // Waiting for the name makes sure the remote has taken the device before anything is
        // clicked.
        waitFor { remote.binding.deviceName.text == "generic TV" }

        // Without premium, the click opens IAPActivity instead of sending a key.
        remote.binding().ok.performClick()
        assertEquals(IAPActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        PurchaseManager.getInstance(App.getInstance()).premiumState().set(true)
        listOf(remote.binding.ok, remote.binding.volumeUp, remote.binding.mute, remote.binding.play).forEach { it.performClick() }
        waitFor { tv.commands.size == 4 }
        // The comparison uses a set because only the content and count are fixed, not the arrival
        // order; mute sends true and the TV ends up muted.
        assertEquals(setOf("key OK", "volume up", "mute true", "media play"), tv.commands.toSet())
        assertTrue(tv.muted)
    }
}
