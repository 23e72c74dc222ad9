/*
 * Binds the cast-web screen's layout. It finds a title, a close text, a photo and an ExoPlayer
 * view once by id under a LinearLayout root, so callers read fields instead of calling
 * findViewById.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.google.android.exoplayer2.ui.StyledPlayerView

/** View binding of `activity_cast_web.xml`, written in the shape the view-binding generator gives. */
class ActivityCastWebBinding private constructor(
    private val rootView: LinearLayout,
    @JvmField val title: TextView,
    @JvmField val close: TextView,
    @JvmField val photo: ImageView,
    @JvmField val exoPlayer: StyledPlayerView,
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityCastWebBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ActivityCastWebBinding {
            // Inflation always passes attach false, so the parent only supplies LayoutParams of
            // its kind. The view is added by hand on the next line when asked, and nothing is
            // added when parent is null.
            val root = inflater.inflate(R.layout.activity_cast_web, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * The root must be a LinearLayout, or the cast throws. The arguments are positional, so
         * they must follow the constructor's order.
         */
        @JvmStatic
        fun bind(rootView: View): ActivityCastWebBinding = ActivityCastWebBinding(
            rootView as LinearLayout,
            rootView.findViewById(R.id.title),
            rootView.findViewById(R.id.close),
            rootView.findViewById(R.id.photo),
            rootView.findViewById(R.id.exoPlayer),
        )
    }
}
