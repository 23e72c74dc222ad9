/*
 * Shows the app menu screen, where each menu row or card passes its click to the injected
 * Navigator, which opens the matching screen. The premium card's visibility is worked out again on
 * every resume from PurchaseManager's premium state. Both the back button and system back close
 * the screen.
 */
package com.lorrorix.cast.chromecast.remotetv.feature.menu

import android.os.Bundle
import android.view.View
import com.lorrorix.cast.chromecast.remotetv.feature.iap.PurchaseManager
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import unnamed.ActivityMenuBinding
import unnamed.Navigator
import unnamed.ViewClicks

@AndroidEntryPoint
class MenuActivity : Hilt_MenuActivity() {

    @Inject
    lateinit var navigator: Navigator

    /**
     * Inflated on first access; setContentView in onCreate touches it first, so every later
     * binding use shares this one view tree.
     */
    val binding by lazy { ActivityMenuBinding.inflate(layoutInflater) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        setupClickListeners()
    }

    override fun onBackPressed() {
        finish()
    }

    private fun setupClickListeners() {
        // One handler serves both views and branches on which one was clicked; the back button
        // goes through onBackPressed, so it only finishes.
        ViewClicks.of(binding.btnBack, binding.cardPremium).onClick { v ->
            when (v) {
                binding.btnBack -> onBackPressed()
                binding.cardPremium -> navigator.openPremium()
            }
        }

        binding.itemLanguage.setOnClickListener {
            navigator.openLanguage()
        }

        binding.itemHowToUse.setOnClickListener {
            navigator.openHowToUse()
        }

        binding.itemFeedback.setOnClickListener {
            navigator.openFeedback()
        }

        binding.itemRateApp.setOnClickListener {
            navigator.openRateApp()
        }

        binding.itemShareApp.setOnClickListener {
            navigator.openShareApp()
        }

        binding.itemPrivacyPolicy.setOnClickListener {
            navigator.openPrivacyPolicy()
        }

        binding.itemMoreApps.setOnClickListener {
            navigator.openMoreApps()
        }
    }

    override fun onResume() {
        // The card shows only while the premium state reads false; checking on each resume hides
        // it once that state turns true.
        binding.cardPremium.visibility = if (!PurchaseManager.getInstance(
                this
            ).premiumState().get()
        ) View.VISIBLE else View.GONE
        super.onResume()
    }
}
