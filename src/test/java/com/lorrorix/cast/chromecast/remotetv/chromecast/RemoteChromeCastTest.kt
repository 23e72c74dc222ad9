/*
 * Drives the remote screen against a StandInTv started as "androidtv" with the name "Living room",
 * and checks the commands and running app it records. connect() opens RemoteActivity, hands the TV
 * to configApp and waits for the remote fragment; the tests then click its keys, pads and buttons.
 * Keys are gated by premium state from PurchaseManager, so tests turn premium on as they need it,
 * and tearDown turns it off and stops the TV. The volume and channel pads send their keys over
 * ADB, and only when the TV has ADB enabled.
 */
package com.lorrorix.cast.chromecast.remotetv.chromecast

import android.os.Looper.getMainLooper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.connectsdk.device.ConnectableDevice
import com.lorrorix.cast.chromecast.remotetv.common.App
import com.lorrorix.cast.chromecast.remotetv.feature.iap.IAPActivity
import com.lorrorix.cast.chromecast.remotetv.feature.iap.PurchaseManager
import com.lorrorix.cast.chromecast.remotetv.feature.remote.remote.RemoteActivity
import com.lorrorix.cast.chromecast.remotetv.feature.remote.remote.chromecast.remote.RemoteChromeCastFragment
import com.lorrorix.cast.chromecast.remotetv.remote.waitFor
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.AndroidTvHandlers
import standin.StandInTv
import unnamed.ConnectDeviceDialog
import unnamed.R

@RunWith(RobolectricTestRunner::class)
class RemoteChromeCastTest {
    /**
     * JUnit creates one instance per test method, so every test gets a newly started TV.
     */
    private val tv = StandInTv("androidtv", "Living room").start()
    /**
     * Lazy, so the activity is built on first use inside a test, after the TV has started.
     */
    private val activity by lazy { Robolectric.buildActivity(RemoteActivity::class.java).setup().get() }
    /**
     * A getter, so each use asks PurchaseManager for the state belonging to the current App
     * instance.
     */
    private val premium get() = PurchaseManager.getInstance(App.getInstance()).premiumState()

    private fun connect(): RemoteChromeCastFragment {
        activity // opens the remote screen first
        App.getInstance().configApp.setConnectedDevice(ConnectableDevice("127.0.0.1", tv.port))
        waitFor { activity.supportFragmentManager.findFragmentById(R.id.container) is RemoteChromeCastFragment }
        // Lets the connected dialog close, and the clock pass the single-click guard.
        shadowOf(getMainLooper()).idleFor(3, TimeUnit.SECONDS)
        return activity.supportFragmentManager.findFragmentById(R.id.container) as RemoteChromeCastFragment
    }

    /**
     * Sends only an ACTION_DOWN, 5 pixels inside the key's top-left corner in screen coordinates,
     * straight to the pad. The key that is sent follows from where that point falls.
     */
    private fun touch(pad: View, key: View) {
        val at = IntArray(2).also { key.getLocationOnScreen(it) }
        val time = SystemClock.uptimeMillis()
        pad.onTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, at[0] + 5f, at[1] + 5f, 0))
    }

    @After
    fun tearDown() {
        tv.stop()
        premium.set(false)
    }

    @Test
    fun keysReachTheTvAsTheirCodes() {
        premium.set(true)
        val remote = connect()
        val binding = remote.binding
        binding.btnHome.performClick()
        binding.btnMute.performClick()
        // Keys inside the pager's pages are found by tag. Setting adds no command, since the
        // expected list has no entry for it.
        binding.viewPager.findViewWithTag<View>("Up").performClick()
        binding.viewPager.findViewWithTag<View>("Setting").performClick()
        binding.viewPager.findViewWithTag<View>("5").performClick()
        val pad = binding.viewPager.findViewById<View>(R.id.touchPad)
        val time = SystemClock.uptimeMillis()
        // A down and an up at the same point, 50 ms apart, form a tap on the touch pad, which the
        // TV receives as DPAD_CENTER.
        pad.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        pad.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, 10f, 10f, 0))
        // Every key arrives as a SHORT remote press, in click order.
        assertEquals(
            listOf("KEYCODE_HOME", "KEYCODE_MUTE", "KEYCODE_DPAD_UP", "KEYCODE_5", "KEYCODE_DPAD_CENTER").map { "remote $it SHORT" },
            tv.commands,
        )
    }

    @Test
    fun appsLaunchTheirLinks() {
        premium.set(true)
        val binding = connect().binding
        // Each channel button sends a link command; the last one leaves its app as the TV's
        // running app.
        listOf(binding.channelYoutube, binding.channelNetflix, binding.channelPrimeVideo).forEach { it.performClick() }
        assertEquals(
            listOf("link https://www.youtube.com", "link https://www.netflix.com/title", "link https://app.primevideo.com"),
            tv.commands,
        )
        assertEquals("primevideo", tv.runningApp)
    }

    @Test
    fun padsSendKeyEventsOverAdbWithTheAppsOwnKey() {
        // Enables ADB on this TV; without it the pads only show a toast.
        AndroidTvHandlers.enableAdb(tv)
        premium.set(true)
        val binding = connect().binding
        touch(binding.volumeControl, binding.volumeUp)
        // The first key runs an auth exchange that sends the app's key, followed by keyevent 24.
        // The wait is needed because these commands arrive asynchronously.
        waitFor { tv.commands.size == 2 }
        assertEquals(listOf("adb auth key", "adb input keyevent 24"), tv.commands)
        touch(binding.volumeControl, binding.volumeDown)
        touch(binding.channelControl, binding.channelUp)
        touch(binding.channelControl, binding.channelDown)
        waitFor { tv.commands.size == 8 }
        // Each of the three later keys authenticates with a signature. Their keyevents 25, 166 and
        // 167 are Android's codes for volume down, channel up and channel down; they may arrive in
        // any order, so they are compared as a set.
        assertEquals(List(3) { "adb auth signature" }, tv.commands.drop(2).filter { it.startsWith("adb auth") })
        assertEquals(setOf(25, 166, 167).map { "adb input keyevent $it" }.toSet(), tv.commands.drop(2).filterNot { it.startsWith("adb auth") }.toSet())
    }

    @Test
    fun padsWithoutAdbOnlySayNotSupported() {
        premium.set(true)
        val binding = connect().binding
        // Without enableAdb the touch shows the not-supported toast, and the TV receives nothing.
        touch(binding.volumeControl, binding.volumeUp)
        assertEquals("The function on the device is not supported!", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf<String>(), tv.commands)
    }

    @Test
    fun keysNeedPremiumThenATvWhileBackAndTheDeviceDialogDoNot() {
        var remote = connect()
        // Without premium, a key opens the purchase screen instead of sending anything.
        remote.binding.btnHome.performClick()
        assertEquals(IAPActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // The connect button shows a dialog titled with the TV's friendly name; its positive
        // button disconnects, leaving no connected device.
        remote.binding.btnConnect.performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Living room", dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(getMainLooper()).idle()
        assertNull(App.getInstance().configApp.connectedDevice())

        // After reconnecting, turning premium on and disconnecting through App, a key asks for a
        // TV with ConnectDeviceDialog as the fragment's only child and still sends nothing.
        remote = connect()
        premium.set(true)
        App.getInstance().disconnect()
        remote.binding.btnHome.performClick()
        // Runs the pending dialog transaction so that the fragment list contains the dialog.
        remote.childFragmentManager.executePendingTransactions()
        assertTrue(remote.childFragmentManager.fragments.single() is ConnectDeviceDialog)
        assertEquals(listOf<String>(), tv.commands)
        // Back finishes the activity with no device connected.
        remote.binding.btnBack.performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aTvWithoutAFriendlyNameIsShownAndNamedByItsModel() {
        // With no friendly name, the model string "androidtv-model" is shown both on the screen
        // and as the dialog title.
        tv.name = null
        val binding = connect().binding
        assertEquals("androidtv-model", binding.tvDeviceName.text)
        binding.btnConnect.performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("androidtv-model", dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text)
    }
}
