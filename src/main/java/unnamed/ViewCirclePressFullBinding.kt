/*
 * Binds the view_circle_press_full layout: its root FrameLayout and its ivIcon image. Both inflate
 * variants end in bind, so every binding is built the same way.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.viewbinding.ViewBinding

/** View binding of `view_circle_press_full.xml`, written in the shape the view-binding generator gives. */
class ViewCirclePressFullBinding private constructor(
    private val rootView: FrameLayout,
    @JvmField val ivIcon: ImageView,
) : ViewBinding {

    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ViewCirclePressFullBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ViewCirclePressFullBinding {
            // Inflates without attaching and adds the root by hand when asked, so the binding
            // always wraps the inflated root rather than the parent.
            val root = inflater.inflate(R.layout.view_circle_press_full, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(rootView: View): ViewCirclePressFullBinding = ViewCirclePressFullBinding(
            rootView as FrameLayout,
            rootView.findViewById(R.id.ivIcon),
        )
    }
}
