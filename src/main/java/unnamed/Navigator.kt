/*
 * Builds an intent for each destination and starts it from the injected activity. Every public
 * method except openCast goes through start, so a target that no installed app handles is dropped
 * without a crash. openCast uses the activity passed to it and calls startActivity directly, so an
 * ActivityNotFoundException from it reaches the caller. openHowToUse and openPrivacyPolicy open
 * the same store_url string.
 */
package unnamed

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import com.lorrorix.cast.chromecast.remotetv.feature.iap.IAPActivity
import com.lorrorix.cast.chromecast.remotetv.feature.remote.cast.CastActivity
import com.lorrorix.cast.chromecast.remotetv.feature.web.CastWebActivity
import dagger.hilt.android.scopes.ActivityScoped
import javax.inject.Inject

/** Opens the app's screens and the standard Android screens the app hands over to. */
@ActivityScoped
class Navigator @Inject constructor(private val activity: Activity) {

    fun openPremium() = start(Intent(activity, IAPActivity::class.java))

    fun openLanguage() = start(Intent(Settings.ACTION_LOCALE_SETTINGS))

    fun openHowToUse() = openUrl(activity.getString(R.string.store_url))

    fun openFeedback() = start(
        Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
            .putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name))
    )

    /**
     * The market: link goes to whatever app claims that scheme; if none does, start swallows the
     * failure.
     */
    fun openRateApp() = openUrl("market://details?id=${activity.packageName}")

    fun openShareApp() = start(
        Intent.createChooser(
            Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.store_url)),
            activity.getString(R.string.share_app)
        )
    )

    fun openPrivacyPolicy() = openUrl(activity.getString(R.string.store_url))

    /**
     * Searches the store by publisher, using the app_name string as the publisher name.
     */
    fun openMoreApps() = openUrl("market://search?q=pub:${activity.getString(R.string.app_name)}")

    fun openCastFile(path: String) = start(Intent(activity, CastActivity::class.java).putExtra(CastActivity.EXTRA_PATH, path))
    /**
     * The activity parameter shadows the injected one, so the screen starts from the caller's
     * activity. The extras use literal keys, so the receiving screen must read the same four
     * strings.
     */
    fun openCast(activity: Activity, title: String, pageUrl: String, urlCast: String, isVideo: Boolean) = activity.startActivity(
        Intent(activity, CastWebActivity::class.java)
            .putExtra("title", title)
            .putExtra("url", pageUrl)
            .putExtra("urlCast", urlCast)
            .putExtra("isVideo", isVideo)
    )

    private fun openUrl(url: String) = start(Intent(Intent.ACTION_VIEW, Uri.parse(url)))

    /**
     * Only ActivityNotFoundException is caught; any other exception from startActivity still
     * propagates.
     */
    private fun start(intent: Intent) {
        try {
            activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // No app on this device handles it: nothing to open.
        }
    }
}
