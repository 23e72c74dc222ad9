package com.lorrorix.cast.chromecast.remotetv

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lorrorix.cast.chromecast.remotetv.common.App
import com.lorrorix.cast.chromecast.remotetv.feature.home.HomeActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import standin.StandInTv
import unnamed.R

/**
 * The README's start command: starts the stand-in TV at the `tv_hosts` setting, creates the App,
 * opens the launcher and prints the texts it shows.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {

    @Test
    fun start() {
        val host = App.getInstance().getString(R.string.tv_hosts).split(',').first().trim()
        val tv = StandInTv(port = host.substringAfterLast(':').toInt()).start()
        try {
            println("Stand-in TV listening on ${tv.address}")
            val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
            texts(home.window.decorView).forEach(::println)
        } finally {
            tv.stop()
        }
    }

    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
