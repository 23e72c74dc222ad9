/*
 * Exercises the app shell under Robolectric: the App instance and its Hilt component, the
 * launcher's buttons, the menu's entries and premium card, and the injection of several Hilt
 * screens. A click is judged by the Intent that the activity asks to start, read from
 * Robolectric's shadow, without launching the target. Premium state comes from
 * PurchaseManager.getInstance, so a test that turns it on relies on the @After method to turn it
 * off again.
 */
package com.lorrorix.cast.chromecast.remotetv

import android.app.Activity
import android.content.Intent
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.lorrorix.cast.chromecast.remotetv.common.App
import com.lorrorix.cast.chromecast.remotetv.common.AppComponent
import com.lorrorix.cast.chromecast.remotetv.feature.audio.AudioActivity
import com.lorrorix.cast.chromecast.remotetv.feature.home.HomeActivity
import com.lorrorix.cast.chromecast.remotetv.feature.iap.IAPActivity
import com.lorrorix.cast.chromecast.remotetv.feature.iap.PurchaseManager
import com.lorrorix.cast.chromecast.remotetv.feature.imageOnline.ImageOnlineActivity
import com.lorrorix.cast.chromecast.remotetv.feature.imageOnline.PreviewMediaOnlineActivity
import com.lorrorix.cast.chromecast.remotetv.feature.ipTV.IPTVActivity
import com.lorrorix.cast.chromecast.remotetv.feature.ipTV.SampleActivity
import com.lorrorix.cast.chromecast.remotetv.feature.menu.MenuActivity
import com.lorrorix.cast.chromecast.remotetv.feature.photo.PhotoActivity
import com.lorrorix.cast.chromecast.remotetv.feature.previewmedia.PreviewMediaActivity
import dagger.hilt.internal.GeneratedComponentManagerHolder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppShellTest {

    /**
     * A getter, so each use reads the application Robolectric created for the current test; the
     * cast fails if that application is not an App.
     */
    private val app get() = RuntimeEnvironment.getApplication() as App

    /**
     * Runs after every test, whatever its outcome, so a premium state set by one test is not seen
     * by the next.
     */
    @After
    fun premiumOff() = PurchaseManager.getInstance(app).premiumState().set(false)

    /**
     * Collects every Button in the tree depth first, in child order; views that are neither
     * buttons nor groups add nothing.
     */
    private fun buttons(root: View): List<Button> = when (root) {
        is Button -> listOf(root)
        is ViewGroup -> (0 until root.childCount).flatMap { buttons(root.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Each call takes the next recorded start request in order. If none is left, the non-null
     * return type makes the call fail.
     */
    private fun Activity.nextStarted(): Intent = shadowOf(this).nextStartedActivity

    @Test
    fun startOpensLauncherAndEachEntryOpensItsScreen() {
        assertSame(app, App.getInstance())
        assertTrue(app.generatedComponent() is AppComponent)
        // The launcher activity is taken from the package's launch intent, the one the manifest
        // declares, rather than assumed.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(HomeActivity::class.java.name, launch.component!!.className)

        val home = Robolectric.buildActivity(HomeActivity::class.java, launch).setup().get()
        // Each button is clicked in turn and must start an activity with a component; a button
        // that starts nothing fails at the !!.
        val opened = buttons(home.window.decorView).map { button ->
            button.performClick()
            home.nextStarted().component!!.className
        }
        assertTrue(opened.contains(MenuActivity::class.java.name))
        assertTrue(opened.contains("com.lorrorix.cast.chromecast.remotetv.feature.remote.remote.RemoteActivity"))
        // Every recorded target must resolve to an activity declared in the manifest. A start that
        // Robolectric records for an undeclared class would therefore fail here.
        opened.forEach { name ->
            assertTrue("$name is declared", app.packageManager.queryIntentActivities(
                Intent().setClassName(app, name), 0).isNotEmpty())
        }
    }

    @Test
    fun menuShowsPremiumCardOnlyWithoutPremiumAndOpensEachItem() {
        // setup() takes the activity through create, start and resume, so the card's visibility
        // reflects the state read during those callbacks.
        val controller = Robolectric.buildActivity(MenuActivity::class.java).setup()
        val menu = controller.get()
        assertTrue(menu.injected)
        assertEquals(View.VISIBLE, menu.binding.cardPremium.visibility)

        val b = menu.binding
        b.cardPremium.performClick()
        // Each click is followed by exactly one nextStarted read, so every item is paired with its
        // own Intent.
        assertEquals(IAPActivity::class.java.name, menu.nextStarted().component!!.className)
        b.itemLanguage.performClick()
        assertEquals(Settings.ACTION_LOCALE_SETTINGS, menu.nextStarted().action)
        b.itemFeedback.performClick()
        assertEquals("mailto:", menu.nextStarted().dataString)
        b.itemRateApp.performClick()
        assertEquals("market://details?id=${app.packageName}", menu.nextStarted().dataString)
        b.itemShareApp.performClick()
        assertEquals(Intent.ACTION_CHOOSER, menu.nextStarted().action)
        // The three remaining items are each expected to open a VIEW intent.
        listOf(b.itemHowToUse, b.itemPrivacyPolicy, b.itemMoreApps).forEach {
            it.performClick()
            assertEquals(Intent.ACTION_VIEW, menu.nextStarted().action)
        }

        PurchaseManager.getInstance(app).premiumState().set(true)
        // The pause and resume cycle is what makes the menu read the premium state again before
        // the card is checked.
        controller.pause().resume()
        assertEquals(View.GONE, menu.binding.cardPremium.visibility)

        // b is the same binding object, so this is the back button of the resumed activity.
        b.btnBack.performClick()
        assertTrue(menu.isFinishing)
    }

    @Test
    fun eachHiltScreenOpensAndIsInjectedOnce() {
        val screens = listOf(
            AudioActivity::class.java, ImageOnlineActivity::class.java, PreviewMediaOnlineActivity::class.java,
            IPTVActivity::class.java, SampleActivity::class.java, PhotoActivity::class.java,
            PreviewMediaActivity::class.java, IAPActivity::class.java,
        )
        screens.forEach { type ->
            val activity = Robolectric.buildActivity(type).setup().get()
            val holder = activity as GeneratedComponentManagerHolder
            // injected is read by reflection as a public field of each screen class; getField
            // throws if a screen lacks it, and the class name labels a failed check.
            assertTrue(type.simpleName, activity.javaClass.getField("injected").getBoolean(activity))
            // Two calls must return the same component, which shows the holder keeps its component
            // rather than building a new one on each call.
            assertSame(holder.generatedComponent(), holder.generatedComponent())
        }
    }
}
