/*
 * Holds two view bindings: the cast screen (a back button over a ViewPager2) and the
 * expanded-controls screen (route button, album art, title, position, seek bar, duration, mute,
 * play/pause and loading). Unlike the other bindings, each has only the one-argument inflate,
 * which builds the tree with no parent and never attaches it.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView
import androidx.mediarouter.app.MediaRouteButton
import androidx.viewbinding.ViewBinding
import androidx.viewpager2.widget.ViewPager2

/** View binding of `activity_cast.xml`, written in the shape the view-binding generator gives. */
class ActivityCastBinding private constructor(
    private val rootView: LinearLayout,
    @JvmField val backButton: TextView,
    @JvmField val viewPager: ViewPager2,
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        /**
         * With a null parent, the root's layout_ attributes get no LayoutParams from inflation.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityCastBinding = bind(inflater.inflate(R.layout.activity_cast, null, false))

        /**
         * Throws ClassCastException unless the layout's root is a LinearLayout.
         */
        @JvmStatic
        fun bind(rootView: View): ActivityCastBinding = ActivityCastBinding(
            rootView as LinearLayout,
            rootView.findViewById(R.id.backButton),
            rootView.findViewById(R.id.viewPager),
        )
    }
}

/** View binding of `activity_expanded_controls.xml`, written in the shape the view-binding generator gives. */
class ActivityExpandedControlsBinding private constructor(
    private val rootView: LinearLayout,
    @JvmField val back: TextView,
    @JvmField val mediaRouteButton: MediaRouteButton,
    @JvmField val albumArt: ImageView,
    @JvmField val title: TextView,
    @JvmField val position: TextView,
    @JvmField val seekBar: SeekBar,
    @JvmField val duration: TextView,
    @JvmField val muteToggle: ImageView,
    @JvmField val playPause: ImageView,
    @JvmField val loading: ProgressBar,
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityExpandedControlsBinding =
            bind(inflater.inflate(R.layout.activity_expanded_controls, null, false))

        /**
         * The lookups are positional and match the constructor. Three TextViews (title, position,
         * duration) and two ImageViews (mute, play/pause) sit close together, so a swap among them
         * would compile but bind the wrong view.
         */
        @JvmStatic
        fun bind(rootView: View): ActivityExpandedControlsBinding = ActivityExpandedControlsBinding(
            rootView as LinearLayout,
            rootView.findViewById(R.id.back),
            rootView.findViewById(R.id.mediaRouteButton),
            rootView.findViewById(R.id.albumArt),
            rootView.findViewById(R.id.title),
            rootView.findViewById(R.id.position),
            rootView.findViewById(R.id.seekBar),
            rootView.findViewById(R.id.duration),
            rootView.findViewById(R.id.muteToggle),
            rootView.findViewById(R.id.playPause),
            rootView.findViewById(R.id.loading),
        )
    }
}
