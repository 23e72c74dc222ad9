/*
 * Drives RemoteLGFragment inside RemoteActivity against a StandInTv of type "lg" and checks which
 * commands the TV records for each button. Every test goes through connect. It rewrites the TV's
 * "/info" capability list, hands a ConnectableDevice to configApp, waits until the container shows
 * a resumed RemoteLGFragment and keeps it in remote. Premium state lives in the PurchaseManager
 * singleton, so tests that need it set it first and tearDown clears it. Assertions on commands go
 * through sent, which demands the exact commands in the exact order.
 */
package com.lorrorix.cast.chromecast.remotetv.remote

import android.os.Looper.getMainLooper
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.connectsdk.device.ConnectableDevice
import com.lorrorix.cast.chromecast.remotetv.common.App
import com.lorrorix.cast.chromecast.remotetv.common.widget.LsConstraintView
import com.lorrorix.cast.chromecast.remotetv.feature.iap.IAPActivity
import com.lorrorix.cast.chromecast.remotetv.feature.iap.PurchaseManager
import com.lorrorix.cast.chromecast.remotetv.feature.remote.remote.RemoteActivity
import com.lorrorix.cast.chromecast.remotetv.feature.remote.remote.lg.remote.RemoteLGFragment
import java.util.concurrent.TimeUnit
import org.json.JSONArray
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.StandInTv
import unnamed.R

@RunWith(RobolectricTestRunner::class)
class RemoteLGTest {
    /**
     * JUnit builds a fresh instance for each test, so each test gets its own running TV, and
     * tearDown stops it.
     */
    private val tv = StandInTv("lg", "LG TV").start()
    /**
     * The activity is built only on first use, so the TV can be set up before the activity exists.
     */
    private val activity by lazy { Robolectric.buildActivity(RemoteActivity::class.java).setup().get() }
    private val configApp get() = App.getInstance().configApp
    private val premium get() = PurchaseManager.getInstance(App.getInstance()).premiumState()
    private lateinit var remote: RemoteLGFragment

    @After
    fun tearDown() {
        premium.set(false)
        tv.stop()
    }

    /**
     * Idles the main looper and sleeps 20 ms, up to 250 times (about five seconds), then fails
     * showing the commands the TV has got so far.
     */
    private fun waitFor(condition: () -> Boolean) {
        repeat(250) {
            shadowOf(getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        }
        throw AssertionError("timed out; the TV got ${tv.commands}")
    }

    /** Connects the stand-in LG TV, reporting all its capabilities but [without]. */
    private fun connect(without: String? = null) {
        // Subtracting null removes nothing, so connect() keeps every capability, while
        // connect(without = "KeyControl.Exit") drops only that entry.
        val capabilities = JSONArray(tv.info().getJSONArray("capabilities").toList() - without)
        tv.handle("/info") { tv.info().put("capabilities", capabilities).toString() }
        val device = ConnectableDevice("127.0.0.1", tv.port)
        configApp.setConnectedDevice(device)
        // Both checks are needed: the device must be the current one and the fragment must be
        // resumed before its binding is touched.
        waitFor { configApp.connectedDevice() === device && shown()?.isResumed == true }
        remote = shown()!!
        // Lets the connection dialogs go and the clock pass the remote's double-tap guard.
        shadowOf(getMainLooper()).idleFor(3, TimeUnit.SECONDS)
    }

    /**
     * Returns null while the container holds some other fragment, which lets waitFor keep polling.
     */
    private fun shown() = activity.supportFragmentManager.findFragmentById(R.id.container) as? RemoteLGFragment

    /**
     * Extra commands, or the right ones in another order, make this time out.
     */
    private fun sent(vararg commands: String) = waitFor { tv.commands == commands.toList() }

    private fun touch(pad: LsConstraintView, key: View) {
        val at = IntArray(2).also(key::getLocationOnScreen)
        // Only an ACTION_DOWN is sent, one pixel inside the key's top-left corner, straight to the
        // pad's onTouchEvent; the expected commands show that the pad maps that position to the
        // key under it.
        pad.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + 1f, at[1] + 1f, 0))
    }

    @Test
    fun keysReachTheTvOnlyForTheCapabilitiesItReports() {
        premium.set(true)
        // Without the exit capability, the "Exit" click among the nine tagged keys sends nothing,
        // so only eight key commands follow "key HOME"; "Enter" arrives as "key OK".
        connect(without = "KeyControl.Exit")
        val view = remote.requireView()
        remote.binding.home.performClick()
        listOf("Enter", "Left", "Right", "Up", "Down", "Info", "Back", "Exit", "7")
            .forEach { view.findViewWithTag<View>(it).performClick() }
        remote.binding.run {
            listOf(rewind, stop, play, pause, fastForward).forEach { it.performClick() }
            touch(volumeTouch, volumeUp)
            touch(channelTouch, channelDown)
        }
        sent("key HOME", "key OK", "key LEFT", "key RIGHT", "key UP", "key DOWN", "key INFO", "key BACK", "key 7",
            "media rewind", "media stop", "media play", "media pause", "media fastForward", "volume up", "channel down")
    }

    @Test
    fun powerFollowsTheStoredFlagAndMuteSetsTheOppositeOfTheTvs() {
        premium.set(true)
        connect()
        // The TV reports muted, so the mute button must send "mute false".
        tv.muted = true
        remote.binding.power.performClick()
        // The first click stores off and sends "power false"; the second click stores on again and
        // sends "power true".
        assertFalse(configApp.isPowerOn())
        remote.binding.power.performClick()
        remote.binding.mute.performClick()
        sent("power false", "power true", "mute false")
        assertTrue(configApp.isPowerOn())
    }

    @Test
    fun appsLaunchUnderTheLoadingDialogAndAFailedLaunchSaysSo() {
        premium.set(true)
        connect()
        // With "netflix" removed, the second launch fails: it adds a toast and no command, and the
        // loading dialog must be closed again.
        tv.apps.remove("netflix")
        remote.binding.channelYoutube.performClick()
        val loading = ShadowDialog.getLatestDialog()
        assertTrue(loading.isShowing)
        sent("launch youtube")
        waitFor { !loading.isShowing }
        remote.binding.channelNetflix.performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.launch_app_failed) }
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        remote.binding.channelPrimeVideo.performClick()
        sent("launch youtube", "launch appstore")
    }

    @Test
    fun keyboardOpensOnlyForATvWithTextInput() {
        premium.set(true)
        val keyboard = shadowOf(activity.getSystemService(InputMethodManager::class.java))
        // The later connect() swaps in a device whose TV reports every capability, text input
        // included.
        connect(without = "TextInputControl.Send")
        remote.binding.keyboard.performClick()
        assertFalse(keyboard.isSoftInputVisible)
        connect()
        remote.binding.keyboard.performClick()
        assertTrue(keyboard.isSoftInputVisible)
    }

    @Test
    fun theDeviceDialogNamesATvWithoutAFriendlyNameByItsModel() {
        // No premium is set here, yet the device dialog opens, and its title falls back to the
        // model string.
        tv.name = null
        connect()
        remote.binding.layoutDevice.performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("lg-model", dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text)
    }

    @Test
    fun aUserWithoutPremiumIsSentToThePremiumScreenInTheRemoteScreen() {
        connect()
        remote.binding.home.performClick()
        assertEquals(IAPActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // Gives any late command time to arrive before checking that none did.
        shadowOf(getMainLooper()).idleFor(1, TimeUnit.SECONDS)
        assertEquals(listOf<String>(), tv.commands)
    }
}

/**
 * Reads each entry as a string, in index order.
 */
private fun JSONArray.toList() = (0 until length()).map { getString(it) }
