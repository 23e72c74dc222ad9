/*
 * Gives typed access to the views of a remote layout whose root is a scroll view: the device
 * header, power and navigation keys, press, touch and keypad views with a view pager, volume and
 * channel controls, three channel shortcuts and a row of media keys. bind looks up each child by
 * id once and stores it in a public field that callers read directly. The root is cast to
 * ScrollView, so a layout with any other root throws a ClassCastException. Both inflate overloads
 * end in bind, so bind is the one place that ties each field to its id.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import androidx.viewpager2.widget.ViewPager2
import com.lorrorix.cast.chromecast.remotetv.common.widget.LsConstraintView

/** View binding of `fragment_remote_chrome_cast.xml`, written in the shape the view-binding generator gives. */
class FragmentRemoteChromeCastBinding private constructor(
    private val rootView: ScrollView,
    @JvmField val btnBack: TextView,
    @JvmField val layoutDevice: LinearLayout,
    @JvmField val tvDeviceName: TextView,
    @JvmField val btnConnect: ImageView,
    @JvmField val btnPower: TextView,
    @JvmField val btnHome: TextView,
    @JvmField val btnMenu: TextView,
    @JvmField val btnMute: TextView,
    @JvmField val btnGuide: TextView,
    @JvmField val viewPress: TextView,
    @JvmField val viewTouch: TextView,
    @JvmField val viewKeypad: TextView,
    @JvmField val imgRemoteMode: ImageView,
    @JvmField val viewPager: ViewPager2,
    @JvmField val volumeControl: LsConstraintView,
    @JvmField val volumeUp: TextView,
    @JvmField val volumeDown: TextView,
    @JvmField val channelYoutube: TextView,
    @JvmField val channelNetflix: TextView,
    @JvmField val channelPrimeVideo: TextView,
    @JvmField val channelControl: LsConstraintView,
    @JvmField val channelUp: TextView,
    @JvmField val channelDown: TextView,
    @JvmField val btnRewind: TextView,
    @JvmField val btnStop: TextView,
    @JvmField val btnPlay: TextView,
    @JvmField val btnPause: TextView,
    @JvmField val btnFastForward: TextView,
    @JvmField val btnRecord: TextView,
) : ViewBinding {

    override fun getRoot(): ScrollView = rootView

    companion object {
        /**
         * The one-argument form inflates with no parent and leaves the view detached, for callers
         * that add the root themselves.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): FragmentRemoteChromeCastBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentRemoteChromeCastBinding {
            // attachToParent is honoured by an explicit addView after inflating, not by the
            // inflater. The binding is therefore built the same way in both cases, and the
            // parent's layout params still apply to the root.
            val root = inflater.inflate(R.layout.fragment_remote_chrome_cast, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * The arguments must stay in the constructor's order. Many of them share the type
         * TextView, so swapping two still compiles and silently binds the wrong view.
         */
        @JvmStatic
        fun bind(rootView: View): FragmentRemoteChromeCastBinding = FragmentRemoteChromeCastBinding(
            rootView as ScrollView,
            rootView.findViewById(R.id.btnBack),
            rootView.findViewById(R.id.layoutDevice),
            rootView.findViewById(R.id.tvDeviceName),
            rootView.findViewById(R.id.btnConnect),
            rootView.findViewById(R.id.btnPower),
            rootView.findViewById(R.id.btnHome),
            rootView.findViewById(R.id.btnMenu),
            rootView.findViewById(R.id.btnMute),
            rootView.findViewById(R.id.btnGuide),
            rootView.findViewById(R.id.viewPress),
            rootView.findViewById(R.id.viewTouch),
            rootView.findViewById(R.id.viewKeypad),
            rootView.findViewById(R.id.imgRemoteMode),
            rootView.findViewById(R.id.viewPager),
            rootView.findViewById(R.id.volumeControl),
            rootView.findViewById(R.id.volumeUp),
            rootView.findViewById(R.id.volumeDown),
            rootView.findViewById(R.id.channelYoutube),
            rootView.findViewById(R.id.channelNetflix),
            rootView.findViewById(R.id.channelPrimeVideo),
            rootView.findViewById(R.id.channelControl),
            rootView.findViewById(R.id.channelUp),
            rootView.findViewById(R.id.channelDown),
            rootView.findViewById(R.id.btnRewind),
            rootView.findViewById(R.id.btnStop),
            rootView.findViewById(R.id.btnPlay),
            rootView.findViewById(R.id.btnPause),
            rootView.findViewById(R.id.btnFastForward),
            rootView.findViewById(R.id.btnRecord),
        )
    }
}
