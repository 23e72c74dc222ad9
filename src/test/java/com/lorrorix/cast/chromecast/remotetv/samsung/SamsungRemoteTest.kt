/*
 * Runs RemoteSamsungFragment inside RemoteActivity against a StandInTv of type "samsung". The TV
 * serves a second port for the remote's key protocol, which reaches the app through the
 * "samsung.api.port" system property. connect sets that property and the premium flag, builds the
 * activity, connects a ConnectableDevice and waits for the fragment to resume; tearDown clears
 * both settings. Commands land in tv.commands, starting with a pairing whose token is saved in the
 * Room database and sent again on the next connect.
 */
package com.lorrorix.cast.chromecast.remotetv.samsung

import android.content.DialogInterface
import android.os.Looper.getMainLooper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.room.Room
import com.connectsdk.device.ConnectableDevice
import com.ixsavo.samsungremotetv.data.db.AppDatabase
import com.lorrorix.cast.chromecast.remotetv.common.App
import com.lorrorix.cast.chromecast.remotetv.feature.iap.IAPActivity
import com.lorrorix.cast.chromecast.remotetv.feature.iap.PurchaseManager
import com.lorrorix.cast.chromecast.remotetv.feature.remote.remote.RemoteActivity
import com.lorrorix.cast.chromecast.remotetv.feature.remote.remote.samsung.remote.RemoteSamsungFragment
import java.net.InetAddress
import java.net.ServerSocket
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
import standin.StandInTv
import unnamed.ConnectDeviceDialog
import unnamed.R

@RunWith(RobolectricTestRunner::class)
class SamsungRemoteTest {
    private val tv = StandInTv("samsung", "Samsung TV").start()
    private val activity by lazy { Robolectric.buildActivity(RemoteActivity::class.java).setup().get() }
    private val configApp get() = App.getInstance().configApp
    /**
     * The app name the TV records in its "pair" and "connect" commands.
     */
    private val app = "Cast to TV and TV Remote"

    private fun waitFor(condition: () -> Boolean) {
        repeat(250) {
            shadowOf(getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }

    private fun connect(premium: Boolean = true): RemoteSamsungFragment {
        System.setProperty("samsung.api.port", tv.ports["samsung"].toString())
        PurchaseManager.getInstance(App.getInstance()).premiumState().set(premium)
        // Reads the lazy property so the activity exists before the device changes.
        activity
        val device = ConnectableDevice("127.0.0.1", tv.port)
        configApp.setConnectedDevice(device)
        waitFor { configApp.connectedDevice() === device && remote()?.isResumed == true }
        SystemClock.sleep(600) // past the single-click interval of the page and app buttons
        return remote()!!
    }

    private fun remote() = activity.supportFragmentManager.findFragmentById(R.id.container) as? RemoteSamsungFragment

    /**
     * Sends a down and then an up at the same point, so the view sees a complete tap.
     */
    private fun touch(view: View, x: Float, y: Float) = listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), it, x, y, 0))
    }

    private fun touchCenter(pad: View, target: View) {
        val at = IntArray(2).also(target::getLocationOnScreen)
        // The coordinates are the screen position of the target's center, given to the pad that
        // contains it.
        touch(pad, at[0] + target.width / 2f, at[1] + target.height / 2f)
    }

    /**
     * Returns null when no activity was started since the last check, because nextStartedActivity
     * consumes the one it returns.
     */
    private fun startedScreen() = shadowOf(activity).nextStartedActivity?.component?.className

    @After
    fun tearDown() {
        tv.stop()
        System.clearProperty("samsung.api.port")
        PurchaseManager.getInstance(App.getInstance()).premiumState().set(false)
    }

    @Test
    fun pagesShowTheirKeysAndChangeOnlyForPremium() {
        // Without premium, the page button opens IAPActivity and the pager stays on page 0.
        val b = connect(premium = false).binding
        b.viewTouch.performClick()
        assertEquals(IAPActivity::class.java.name, startedScreen())
        assertEquals(0, b.viewPager.currentItem)
        assertEquals(View.VISIBLE, b.viewPager.findViewWithTag<View>("Info").visibility)
        // Page 0 shows "Info" while "Setting" stays invisible.
        assertEquals(View.INVISIBLE, b.viewPager.findViewWithTag<View>("Setting").visibility)

        PurchaseManager.getInstance(App.getInstance()).premiumState().set(true)
        listOf(b.viewKeypad to R.drawable.ic_indicator_keypad, b.viewTouch to R.drawable.ic_indicator_touch).forEach { (button, icon) ->
            SystemClock.sleep(600)
            button.performClick()
            shadowOf(getMainLooper()).idle()
            // Each page button swaps the indicator drawable, and the touch page is page 1.
            assertEquals(icon, shadowOf(b.pageIndicator.drawable).createdFromResId)
        }
        assertEquals(1, b.viewPager.currentItem)
    }

    @Test
    fun keysReachTheTvAndThePairingTokenIsKeptAndResent() {
        val b = connect().binding
        b.home.performClick()
        b.viewPager.findViewWithTag<View>("Info").performClick()
        b.viewPager.findViewWithTag<View>("5").performClick()
        b.viewPager.findViewById<View>(R.id.touchPad).let { touch(it, 10f, 10f) }
        touchCenter(b.volume, b.volumeUp)
        touchCenter(b.channel, b.channelDown)
        waitFor { tv.commands.size == 7 }
        // The TV's first command is "pair <app> <token>", so its last word is the token.
        val token = tv.commands[0].substringAfterLast(' ')
        // For example, "5" on the keypad page becomes "key KEY_5", and a tap at (10, 10) on the
        // touch pad becomes "key KEY_ENTER".
        assertEquals(listOf("pair $app $token", "key KEY_HOME", "key KEY_INFO", "key KEY_5", "key KEY_ENTER", "key KEY_VOLUP", "key KEY_CHDOWN"), tv.commands)

        // Opens the app's database by its file name; main-thread queries are allowed because the
        // test thread runs the looper.
        val devices = Room.databaseBuilder(App.getInstance(), AppDatabase::class.java, AppDatabase.DATABASE_NAME)
            .allowMainThreadQueries().build().getDeviceDao()
        waitFor { devices.getDevice("127.0.0.1")?.token == token }
        // A second connect reuses the stored token: the TV records "connect" with it instead of a
        // new "pair".
        connect().binding.power.performClick()
        waitFor { tv.commands.size == 9 }
        assertEquals(listOf("connect $app $token", "key KEY_POWER"), tv.commands.drop(7))
    }

    @Test
    fun appsLaunchOnTheTv() {
        val b = connect().binding
        // Each app button sends one launch command with its own id, in click order.
        listOf(b.channelYoutube, b.channelNetflix, b.channelAppleTv).forEach { it.performClick() }
        waitFor { tv.commands.size == 3 }
        assertEquals(listOf("launch 111299001912", "launch 3201907018807", "launch 3201807016597"), tv.commands)
    }

    @Test
    fun gatesDeviceDialogAndStatus() {
        var b = connect(premium = false).binding
        b.home.performClick()
        assertEquals(IAPActivity::class.java.name, startedScreen())
        // The name and the connected icon show even without premium.
        assertEquals("Samsung TV", b.deviceName.text)
        assertEquals(R.drawable.ic_connected, shadowOf(b.connectStatus.drawable).createdFromResId)

        PurchaseManager.getInstance(App.getInstance()).premiumState().set(true)
        b.device.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { remote() == null }
        assertNull(configApp.connectedDevice())
        // b still belongs to the old fragment, whose views now show the disconnected state.
        assertEquals("Connect to Device", b.deviceName.text)
        assertEquals(R.drawable.ic_disconnected, shadowOf(b.connectStatus.drawable).createdFromResId)

        b = connect().binding
        // With a backlog of 1 on loopback, the socket listens but never accepts, so this
        // connection never completes.
        ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { silent ->
            configApp.setConnectedDevice(ConnectableDevice("127.0.0.1", silent.localPort))
            shadowOf(getMainLooper()).idle()
            b.home.performClick()
            shadowOf(getMainLooper()).idle()
            // With no connected device, home opens ConnectDeviceDialog instead of sending a key.
            assertTrue(remote()!!.childFragmentManager.fragments.single() is ConnectDeviceDialog)
        }
        PurchaseManager.getInstance(App.getInstance()).premiumState().set(false)
        b.back.performClick()
        assertTrue(activity.isFinishing)
        // No command at all, not even a pairing, reached the TV during this test.
        assertTrue(tv.commands.isEmpty())
    }

    @Test
    fun theDeviceDialogNamesATvWithoutAFriendlyNameByItsModel() {
        tv.name = null
        // Premium is on here; tapping the status icon opens the device dialog, titled with the
        // model because the name is null.
        connect().binding.connectStatus.performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("samsung-model", dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text)
    }
}
