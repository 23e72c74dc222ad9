/*
 * Binds the web screen's layout under a LinearLayout root. It holds an address field and cancel
 * text, the WebView, back, next and play controls each wrapped in a FrameLayout, a video-cast
 * panel with thumbnail, link and close, a loading bar and a close text. bind looks each one up
 * once by id.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.viewbinding.ViewBinding

/** View binding of `activity_web.xml`, written in the shape the view-binding generator gives. */
class ActivityWebBinding private constructor(
    private val rootView: LinearLayout,
    @JvmField val cancel: TextView,
    @JvmField val website: EditText,
    @JvmField val siteName: TextView,
    @JvmField val webView: WebView,
    @JvmField val viewBack: FrameLayout,
    @JvmField val back: TextView,
    @JvmField val viewNext: FrameLayout,
    @JvmField val next: TextView,
    @JvmField val viewPlay: FrameLayout,
    @JvmField val iconPlay: ImageView,
    @JvmField val viewInfoVideoCast: LinearLayout,
    @JvmField val closeVideoCast: TextView,
    @JvmField val thumbnail: ImageView,
    @JvmField val videoLink: TextView,
    @JvmField val loading: ProgressBar,
    @JvmField val close: TextView,
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        /**
         * Delegates with a null parent and no attach, so nothing is attached and no parent-based
         * LayoutParams are made.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityWebBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ActivityWebBinding {
            // Attach is always false here. When attachToParent is true, the view is added on the
            // next line instead, after the parent has supplied its LayoutParams.
            val root = inflater.inflate(R.layout.activity_web, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * The lookups are positional and must stay in the constructor's order. Several neighbours
         * share a type (TextView, FrameLayout), so a swap would still compile. A root that is not
         * a LinearLayout makes the cast throw.
         */
        @JvmStatic
        fun bind(rootView: View): ActivityWebBinding = ActivityWebBinding(
            rootView as LinearLayout,
            rootView.findViewById(R.id.cancel),
            rootView.findViewById(R.id.website),
            rootView.findViewById(R.id.siteName),
            rootView.findViewById(R.id.webView),
            rootView.findViewById(R.id.viewBack),
            rootView.findViewById(R.id.back),
            rootView.findViewById(R.id.viewNext),
            rootView.findViewById(R.id.next),
            rootView.findViewById(R.id.viewPlay),
            rootView.findViewById(R.id.iconPlay),
            rootView.findViewById(R.id.viewInfoVideoCast),
            rootView.findViewById(R.id.closeVideoCast),
            rootView.findViewById(R.id.thumbnail),
            rootView.findViewById(R.id.videoLink),
            rootView.findViewById(R.id.loading),
            rootView.findViewById(R.id.close),
        )
    }
}
