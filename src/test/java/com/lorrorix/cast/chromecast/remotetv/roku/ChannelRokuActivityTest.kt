/*
 * Opens ChannelRokuActivity while a StandInTv is connected and checks its channel list.
 * openChannels starts the TV and keeps it in tv for stopTv. It waits for configApp to report a
 * connected device, then builds the activity and returns it with the ListView from its
 * ChannelFragment. stopTv disconnects the app before stopping the TV.
 */
package com.lorrorix.cast.chromecast.remotetv.roku

import android.os.Looper
import android.widget.ListView
import com.connectsdk.device.ConnectableDevice
import com.lorrorix.cast.chromecast.remotetv.common.App
import com.lorrorix.cast.chromecast.remotetv.feature.remote.remote.roku.cast.channel.ChannelRokuActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.StandInTv
import unnamed.ChannelFragment
import unnamed.R

@RunWith(RobolectricTestRunner::class)
class ChannelRokuActivityTest {

    private val app get() = RuntimeEnvironment.getApplication() as App
    /**
     * Stays null until openChannels runs, so stopTv still works when a test fails early.
     */
    private var tv: StandInTv? = null

    @After
    fun stopTv() {
        app.disconnect()
        tv?.stop()
    }

    /**
     * Up to 400 rounds of idling and 25 ms sleeps (about ten seconds), then fails naming what
     * never happened.
     */
    private fun waitFor(what: String, done: () -> Boolean) {
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(25)
        }
        fail("no $what")
    }

    /** Connects a stand-in TV of [type] and opens the channel screen; returns its channel list. */
    private fun openChannels(type: String): Pair<ChannelRokuActivity, ListView> {
        val tv = StandInTv(type).start().also { tv = it }
        app.configApp.setConnectedDevice(ConnectableDevice("127.0.0.1", tv.port))
        waitFor("connection") { app.configApp.connectedDevice() != null }
        val activity = Robolectric.buildActivity(ChannelRokuActivity::class.java).setup().get()
        val fragment = activity.supportFragmentManager.findFragmentById(activity.binding.container.id)
        return activity to (fragment as ChannelFragment).requireView().findViewById(R.id.channels)
    }

    @Test
    fun listsTheRokuChannelsAndLaunchesTheChosenOne() {
        val (activity, list) = openChannels("roku")
        val tv = tv!!
        waitFor("channel list") { list.adapter != null }
        // Items must match tv.apps in the same order, so list position 1 is tv.apps[1].
        assertEquals(tv.apps, (0 until list.adapter.count).map { list.adapter.getItem(it) })

        list.performItemClick(null, 1, 1)
        waitFor("launch") { tv.commands.isNotEmpty() }
        // One click gives exactly one launch command and makes that app the running one.
        assertEquals(listOf("launch ${tv.apps[1]}"), tv.commands)
        assertEquals(tv.apps[1], tv.runningApp)

        activity.binding.back.performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aTvWithoutTheRokuProtocolListsNothingAndSaysSo() {
        // A "generic" TV gives no channel list: the adapter is never set and the roku_unreachable
        // toast shows instead.
        val (_, list) = openChannels("generic")
        val message = app.getString(R.string.roku_unreachable)
        waitFor("message") { ShadowToast.getTextOfLatestToast() == message }
        assertNull(list.adapter)
    }
}
