/*
 * Gives typed access to the views of the generic remote layout: a device-name label and buttons
 * for the directions, OK, back, home, volume, mute, play and pause. bind casts the root to
 * LinearLayout and looks up each child by id once. inflate ends in bind, so the fields are filled
 * the same way on either path.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding

/** View binding of `fragment_remote_generic.xml`, in the shape the view-binding generator gives. */
class FragmentRemoteGenericBinding private constructor(
    private val rootView: LinearLayout,
    @JvmField val deviceName: TextView,
    @JvmField val up: Button,
    @JvmField val left: Button,
    @JvmField val ok: Button,
    @JvmField val right: Button,
    @JvmField val down: Button,
    @JvmField val back: Button,
    @JvmField val home: Button,
    @JvmField val volumeUp: Button,
    @JvmField val volumeDown: Button,
    @JvmField val mute: Button,
    @JvmField val play: Button,
    @JvmField val pause: Button,
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentRemoteGenericBinding {
            // The view is inflated detached and added by hand only when attachToParent is set, so
            // with a null parent it is built but never attached.
            val root = inflater.inflate(R.layout.fragment_remote_generic, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * Every control except the label has the type Button, so the order of the arguments is the
         * only thing tying each field to its id.
         */
        @JvmStatic
        fun bind(rootView: View) = FragmentRemoteGenericBinding(
            rootView as LinearLayout,
            rootView.findViewById(R.id.deviceName),
            rootView.findViewById(R.id.up),
            rootView.findViewById(R.id.left),
            rootView.findViewById(R.id.ok),
            rootView.findViewById(R.id.right),
            rootView.findViewById(R.id.down),
            rootView.findViewById(R.id.back),
            rootView.findViewById(R.id.home),
            rootView.findViewById(R.id.volumeUp),
            rootView.findViewById(R.id.volumeDown),
            rootView.findViewById(R.id.mute),
            rootView.findViewById(R.id.play),
            rootView.findViewById(R.id.pause),
        )
    }
}
