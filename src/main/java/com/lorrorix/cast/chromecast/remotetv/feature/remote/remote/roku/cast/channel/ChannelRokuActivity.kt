/*
 * Hosts a channel list screen: onCreate inflates the layout through the lazy binding, places a new
 * ChannelFragment in the container, and wires the back button so that it finishes the activity.
 */
package com.lorrorix.cast.chromecast.remotetv.feature.remote.remote.roku.cast.channel

import android.os.Bundle
import android.view.View
import dagger.hilt.android.AndroidEntryPoint
import unnamed.ActivityChannelRokuBinding
import unnamed.ChannelFragment

@AndroidEntryPoint
class ChannelRokuActivity : Hilt_ChannelRokuActivity() {

    /**
     * Inflated on first access, which is the setContentView call in onCreate, so later view
     * lookups reuse this one instance.
     */
    val binding: ActivityChannelRokuBinding by lazy {
        ActivityChannelRokuBinding.inflate(layoutInflater)
    }

    // Shows the channel list inside the fragment container.
    private fun showChannelFragment() {
        val channelFragment = ChannelFragment()
        supportFragmentManager.beginTransaction().replace(binding.container.id, channelFragment).commit()
    }

    private fun initViews() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        showChannelFragment()
        initViews()
        setupBackButton()
    }

    private fun setupBackButton() {
        binding.back.setOnClickListener(::onBackClick)
    }

    private fun onBackClick(it: View) = onBackPressed()

    /**
     * Calls finish() instead of super, so back leaves the whole screen even if fragments are
     * stacked in the container.
     */
    override fun onBackPressed() {
        this.finish()
    }
}
