/*
 * Launcher screen built in code with no layout file: a scrolling vertical list with one button per
 * entry, each starting an intent prepared before any click. The fixed feature entries come first,
 * followed by one entry for each WebSite constant.
 */
package com.lorrorix.cast.chromecast.remotetv.feature.home

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.appcompat.app.AppCompatActivity
import com.lorrorix.cast.chromecast.remotetv.feature.menu.MenuActivity
import com.lorrorix.cast.chromecast.remotetv.feature.remote.file.FileActivity
import com.lorrorix.cast.chromecast.remotetv.feature.remote.remote.roku.cast.channel.ChannelRokuActivity
import com.lorrorix.cast.chromecast.remotetv.feature.remote.remote.RemoteActivity
import unnamed.CastType
import com.lorrorix.cast.chromecast.remotetv.feature.web.WebActivity
import unnamed.R
import unnamed.WebSite

/** The launcher: one button for each feature of the app. */
class HomeActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Wrapped in a ScrollView below because the list grows with every WebSite constant and can
        // pass the screen height.
        val list = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        entries().forEach { (label, intent) ->
            list.addView(Button(this).apply {
                text = label
                // Each click starts the same intent object, built once when the list was made.
                setOnClickListener { startActivity(intent) }
            })
        }
        setContentView(ScrollView(this).apply { addView(list) })
    }

    /**
     * Labels of fixed entries come from string resources; WebSite entries use the constant's name,
     * in declaration order, so they are not translated.
     */
    private fun entries(): List<Pair<String, Intent>> = listOf(
        getString(R.string.remote) to Intent(this, RemoteActivity::class.java),
        getString(R.string.photo) to files(CastType.Photo),
        getString(R.string.video) to files(CastType.Video),
        getString(R.string.audio) to files(CastType.Audio),
        getString(R.string.channels) to Intent(this, ChannelRokuActivity::class.java),
        getString(R.string.menu) to Intent(this, MenuActivity::class.java),
    ) + WebSite.entries.map {
        // Only the ordinal travels, so WebActivity reads it back against the same constant order;
        // reordering WebSite changes which site an existing index opens.
        it.name to Intent(this, WebActivity::class.java).putExtra(WebActivity.EXTRA_WEB_ORDINAL, it.ordinal)
    }

    /**
     * Photo, video and audio all open FileActivity; only the CastType extra tells them apart.
     */
    private fun files(type: CastType) = Intent(this, FileActivity::class.java).putExtra(FileActivity.EXTRA_CAST_TYPE, type)
}
