/*
 * Binds the remote screen's layout, whose FrameLayout root holds one FrameLayout container.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.viewbinding.ViewBinding

/** View binding of `activity_remote.xml`, in the shape the view-binding generator gives. */
class ActivityRemoteBinding private constructor(
    private val rootView: FrameLayout,
    @JvmField val container: FrameLayout,
) : ViewBinding {

    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityRemoteBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ActivityRemoteBinding {
            val root = inflater.inflate(R.layout.activity_remote, parent, false)
            // Adds the view only when asked and when a parent exists.
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * The return type is inferred as ActivityRemoteBinding. The root cast throws unless the
         * layout's root is a FrameLayout.
         */
        @JvmStatic
        fun bind(rootView: View) = ActivityRemoteBinding(rootView as FrameLayout, rootView.findViewById(R.id.container))
    }
}
