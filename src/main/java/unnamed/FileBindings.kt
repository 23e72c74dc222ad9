/*
 * Holds typed references to the views of the file screen and its tab bar. Each bind casts the
 * layout root and looks up every child by id once, so a layout whose root is not a LinearLayout
 * fails with a ClassCastException. PressControlView inflates the tab bar into itself when it is
 * constructed, and ActivityFileBinding finds that view by id like any other child.
 */
package unnamed

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import androidx.viewpager.widget.ViewPager

/** FileActivity's All/Folder tab bar (`widget_tab.xml`). */
class PressControlView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    val widgetTabBinding = WidgetTabBinding.inflate(LayoutInflater.from(context), this, true)
}

/** View binding of `widget_tab.xml`, written in the shape the view-binding generator gives. */
class WidgetTabBinding private constructor(
    private val rootView: LinearLayout,
    @JvmField val cardTabAll: CardView,
    @JvmField val cardTabFolder: CardView,
    @JvmField val tvTabAll: TextView,
    @JvmField val tvTabFolder: TextView,
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): WidgetTabBinding {
            // The view is inflated with attachToParent false, so the parent's layout params apply
            // while the view stays detached. It is added by hand only when asked to, and with a
            // null parent it is never attached.
            val root = inflater.inflate(R.layout.widget_tab, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(rootView: View): WidgetTabBinding = WidgetTabBinding(
            rootView as LinearLayout,
            rootView.findViewById(R.id.cardTabAll),
            rootView.findViewById(R.id.cardTabFolder),
            rootView.findViewById(R.id.tvTabAll),
            rootView.findViewById(R.id.tvTabFolder),
        )
    }
}

/** View binding of `activity_file.xml`, written in the shape the view-binding generator gives. */
class ActivityFileBinding private constructor(
    private val rootView: LinearLayout,
    @JvmField val btnBack: TextView,
    @JvmField val tvTitle: TextView,
    @JvmField val pressControl: PressControlView,
    @JvmField val viewPager: ViewPager,
    @JvmField val recyclerView: RecyclerView,
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        /**
         * With a null parent, the root's layout_ attributes are not turned into layout params, and
         * the root is left unattached for the caller to place.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityFileBinding = bind(inflater.inflate(R.layout.activity_file, null, false))

        @JvmStatic
        fun bind(rootView: View): ActivityFileBinding = ActivityFileBinding(
            rootView as LinearLayout,
            rootView.findViewById(R.id.btnBack),
            rootView.findViewById(R.id.tvTitle),
            rootView.findViewById(R.id.pressControl),
            rootView.findViewById(R.id.viewPager),
            rootView.findViewById(R.id.recyclerView),
        )
    }
}
