package unnamed

import android.app.Activity
import android.webkit.WebView

/** Sets a WebView up to play the sites' pages: scripts, storage and media without a gesture. */
object WebViewConfig {

    class Builder(@Suppress("UNUSED_PARAMETER") activity: Activity) {

        fun setup(webView: WebView) = with(webView.settings) {
            javaScriptEnabled = true
            domStorageEnabled = true
            mediaPlaybackRequiresUserGesture = false
            loadWithOverviewMode = true
            useWideViewPort = true
            webView.isFocusableInTouchMode = true
        }

        /** [setup], with [data] as the user agent the site is asked with. */
        fun setupWithData(webView: WebView, data: String) {
            setup(webView)
            webView.settings.userAgentString = data
        }
    }
}
