/*
 * Holds the menu screen's views: a back text, a premium card and seven TextView entries. bind
 * finds each one once by id, so screen code reads fields instead of searching the view tree.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.viewbinding.ViewBinding

/** View binding of `activity_menu.xml`, written in the shape the view-binding generator gives. */
class ActivityMenuBinding private constructor(
    private val rootView: LinearLayout,
    @JvmField val btnBack: TextView,
    @JvmField val cardPremium: CardView,
    @JvmField val itemLanguage: TextView,
    @JvmField val itemHowToUse: TextView,
    @JvmField val itemFeedback: TextView,
    @JvmField val itemRateApp: TextView,
    @JvmField val itemShareApp: TextView,
    @JvmField val itemPrivacyPolicy: TextView,
    @JvmField val itemMoreApps: TextView,
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityMenuBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ActivityMenuBinding {
            // Passing parent lets inflation build LayoutParams of the parent's kind while attach
            // stays false. The next line does the attaching itself, and only when asked.
            val root = inflater.inflate(R.layout.activity_menu, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * These lookups must follow the constructor's parameter order. Eight of the nine views are
         * TextViews, so swapping two of them would still compile but bind the wrong view.
         */
        @JvmStatic
        fun bind(rootView: View): ActivityMenuBinding = ActivityMenuBinding(
            rootView as LinearLayout,
            rootView.findViewById(R.id.btnBack),
            rootView.findViewById(R.id.cardPremium),
            rootView.findViewById(R.id.itemLanguage),
            rootView.findViewById(R.id.itemHowToUse),
            rootView.findViewById(R.id.itemFeedback),
            rootView.findViewById(R.id.itemRateApp),
            rootView.findViewById(R.id.itemShareApp),
            rootView.findViewById(R.id.itemPrivacyPolicy),
            rootView.findViewById(R.id.itemMoreApps),
        )
    }
}
