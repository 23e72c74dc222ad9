package com.lorrorix.cast.chromecast.remotetv

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lorrorix.cast.chromecast.remotetv.feature.home.HomeActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The README's start command: creates the App, opens the launcher and prints what it shows. */
@RunWith(RobolectricTestRunner::class)
class StartApp {

    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val home = Robolectric.buildActivity(HomeActivity::class.java,
            app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get()
        println("${app.javaClass.simpleName} started; ${home.javaClass.simpleName} shows:")
        texts(home.window.decorView).forEach { println("  $it") }
    }
}
