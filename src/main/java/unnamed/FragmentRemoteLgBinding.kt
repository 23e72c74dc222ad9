/*
 * Gives typed access to the views of fragment_remote_lg.xml. These are a back key, a device header
 * with a cast icon and name, and the keyboard, power, home, source, mute and micro keys. There are
 * also press, touch and keypad views with a page indicator and a view pager, volume and channel
 * touch areas with their up and down keys, media keys and three channel shortcuts. bind casts the
 * root to LinearLayout and stores each child, found by id, in a public field. Both inflate
 * overloads finish in bind.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import androidx.viewpager2.widget.ViewPager2
import com.lorrorix.cast.chromecast.remotetv.common.widget.LsConstraintView

/** View binding of `fragment_remote_lg.xml`, written in the shape the view-binding generator gives. */
class FragmentRemoteLgBinding private constructor(
    private val rootView: LinearLayout,
    @JvmField val back: TextView,
    @JvmField val layoutDevice: LinearLayout,
    @JvmField val cast: ImageView,
    @JvmField val textDeviceName: TextView,
    @JvmField val keyboard: TextView,
    @JvmField val power: TextView,
    @JvmField val home: TextView,
    @JvmField val source: TextView,
    @JvmField val mute: TextView,
    @JvmField val micro: TextView,
    @JvmField val viewPress: TextView,
    @JvmField val viewTouch: TextView,
    @JvmField val viewKeypad: TextView,
    @JvmField val pageIndicator: ImageView,
    @JvmField val viewPager: ViewPager2,
    @JvmField val volumeTouch: LsConstraintView,
    @JvmField val volumeUp: TextView,
    @JvmField val volumeDown: TextView,
    @JvmField val channelTouch: LsConstraintView,
    @JvmField val channelUp: TextView,
    @JvmField val channelDown: TextView,
    @JvmField val rewind: TextView,
    @JvmField val stop: TextView,
    @JvmField val play: TextView,
    @JvmField val pause: TextView,
    @JvmField val fastForward: TextView,
    @JvmField val record: TextView,
    @JvmField val channelYoutube: TextView,
    @JvmField val channelNetflix: TextView,
    @JvmField val channelPrimeVideo: TextView,
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        /**
         * No parent and no attachment: the caller places the returned root itself.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): FragmentRemoteLgBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentRemoteLgBinding {
            // The inflater never attaches the view. The explicit addView below does, but only when
            // attachToParent is true and a parent exists. The parent is still passed so that the
            // root's layout_ attributes become layout params that fit it.
            val root = inflater.inflate(R.layout.fragment_remote_lg, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * The arguments follow the constructor's order. Most of them are TextView, so swapping two
         * compiles and binds the wrong view without any error.
         */
        @JvmStatic
        fun bind(rootView: View): FragmentRemoteLgBinding = FragmentRemoteLgBinding(
            rootView as LinearLayout,
            rootView.findViewById(R.id.back),
            rootView.findViewById(R.id.layoutDevice),
            rootView.findViewById(R.id.cast),
            rootView.findViewById(R.id.textDeviceName),
            rootView.findViewById(R.id.keyboard),
            rootView.findViewById(R.id.power),
            rootView.findViewById(R.id.home),
            rootView.findViewById(R.id.source),
            rootView.findViewById(R.id.mute),
            rootView.findViewById(R.id.micro),
            rootView.findViewById(R.id.viewPress),
            rootView.findViewById(R.id.viewTouch),
            rootView.findViewById(R.id.viewKeypad),
            rootView.findViewById(R.id.pageIndicator),
            rootView.findViewById(R.id.viewPager),
            rootView.findViewById(R.id.volumeTouch),
            rootView.findViewById(R.id.volumeUp),
            rootView.findViewById(R.id.volumeDown),
            rootView.findViewById(R.id.channelTouch),
            rootView.findViewById(R.id.channelUp),
            rootView.findViewById(R.id.channelDown),
            rootView.findViewById(R.id.rewind),
            rootView.findViewById(R.id.stop),
            rootView.findViewById(R.id.play),
            rootView.findViewById(R.id.pause),
            rootView.findViewById(R.id.fastForward),
            rootView.findViewById(R.id.record),
            rootView.findViewById(R.id.channelYoutube),
            rootView.findViewById(R.id.channelNetflix),
            rootView.findViewById(R.id.channelPrimeVideo),
        )
    }
}
