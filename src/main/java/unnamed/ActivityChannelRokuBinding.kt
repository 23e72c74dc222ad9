/*
 * Holds the Roku channel screen's views: a back text and a FrameLayout container, found by id
 * under a LinearLayout root.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding

/** View binding of `activity_channel_roku.xml`, written in the shape the view-binding generator gives. */
class ActivityChannelRokuBinding private constructor(
    private val rootView: LinearLayout,
    @JvmField val back: TextView,
    @JvmField val container: FrameLayout,
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        /**
         * This is the same as passing a null parent, so the root element's layout_ attributes get
         * no LayoutParams from inflation.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityChannelRokuBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ActivityChannelRokuBinding {
            val root = inflater.inflate(R.layout.activity_channel_roku, parent, false)
            // If attachToParent is true but parent is null, nothing is added.
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * Casting rootView throws ClassCastException unless the layout's root is a LinearLayout.
         */
        @JvmStatic
        fun bind(rootView: View): ActivityChannelRokuBinding = ActivityChannelRokuBinding(
            rootView as LinearLayout,
            rootView.findViewById(R.id.back),
            rootView.findViewById(R.id.container),
        )
    }
}
