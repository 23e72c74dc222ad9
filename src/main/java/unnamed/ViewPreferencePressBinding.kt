/*
 * Binds the view_preference_press layout: its root LinearLayout, the ivIcon image and the tvTitle
 * text. Both inflate variants end in bind, so every binding is built the same way.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding

/** View binding of `view_preference_press.xml`, written in the shape the view-binding generator gives. */
class ViewPreferencePressBinding private constructor(
    private val rootView: LinearLayout,
    @JvmField val ivIcon: ImageView,
    @JvmField val tvTitle: TextView,
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ViewPreferencePressBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ViewPreferencePressBinding {
            // Inflates without attaching and adds the root by hand only when attachToParent is
            // true, so the binding always wraps the inflated root rather than the parent.
            val root = inflater.inflate(R.layout.view_preference_press, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(rootView: View): ViewPreferencePressBinding = ViewPreferencePressBinding(
            rootView as LinearLayout,
            rootView.findViewById(R.id.ivIcon),
            rootView.findViewById(R.id.tvTitle),
        )
    }
}
