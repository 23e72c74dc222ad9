package com.lorrorix.cast.chromecast.remotetv.feature.home

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.appcompat.app.AppCompatActivity
import com.lorrorix.cast.chromecast.remotetv.feature.menu.MenuActivity
import com.lorrorix.cast.chromecast.remotetv.feature.remote.remote.RemoteActivity
import unnamed.R

/** The launcher: one button for each feature of the app. */
class HomeActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val list = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        entries().forEach { (label, intent) ->
            list.addView(Button(this).apply {
                text = label
                setOnClickListener { startActivity(intent) }
            })
        }
        setContentView(ScrollView(this).apply { addView(list) })
    }

    private fun entries(): List<Pair<String, Intent>> = listOf(
        getString(R.string.remote) to Intent(this, RemoteActivity::class.java),
        getString(R.string.menu) to Intent(this, MenuActivity::class.java),
    )
}
