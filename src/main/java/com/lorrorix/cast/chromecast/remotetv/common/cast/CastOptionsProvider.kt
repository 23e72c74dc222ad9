/*
 * Supplies the Cast SDK's settings: the default media receiver as the app to launch on the device,
 * ExpandedControlsActivity as the screen for full playback controls, and no session types beyond
 * Cast.
 */
package com.lorrorix.cast.chromecast.remotetv.common.cast

import android.content.Context
import com.google.android.gms.cast.CastMediaControlIntent
import com.google.android.gms.cast.framework.CastOptions
import com.google.android.gms.cast.framework.OptionsProvider
import com.google.android.gms.cast.framework.SessionProvider
import com.google.android.gms.cast.framework.media.CastMediaOptions
import com.lorrorix.cast.chromecast.remotetv.common.cast.expandedcontrols.ExpandedControlsActivity

/** The Cast framework's options (declared in the manifest): the default receiver, with ExpandedControlsActivity as its expanded controller. */
class CastOptionsProvider : OptionsProvider {

    /**
     * The activity is given by class name, so renaming or moving ExpandedControlsActivity is
     * picked up here without a string to update.
     */
    override fun getCastOptions(context: Context): CastOptions = CastOptions.Builder()
        .setReceiverApplicationId(CastMediaControlIntent.DEFAULT_MEDIA_RECEIVER_APPLICATION_ID)
        .setCastMediaOptions(
            CastMediaOptions.Builder().setExpandedControllerActivityClassName(ExpandedControlsActivity::class.java.name).build()
        )
        .build()

    /**
     * Null means no extra session providers, only the standard Cast session.
     */
    override fun getAdditionalSessionProviders(context: Context): List<SessionProvider>? = null
}
