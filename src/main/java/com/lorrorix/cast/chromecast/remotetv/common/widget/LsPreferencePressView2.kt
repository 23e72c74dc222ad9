/*
 * Shows an icon and a title in a preference-press layout that is inflated lazily; both come from
 * XML attributes or are set through the two properties.
 */
package com.lorrorix.cast.chromecast.remotetv.common.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import unnamed.R
import unnamed.ViewPreferencePressBinding

class LsPreferencePressView2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : RelativeLayout(context, attrs) {

    private val binding: ViewPreferencePressBinding by lazy(PreferenceBindingFactory(context, this))

    var icon: Int? = null
        set(value) {
            // Assigning null returns early, keeping the earlier icon and image.
            field = value ?: return
            binding.ivIcon.setImageResource(value)
        }

    var title: String = ""
        set(value) {
            field = value
            // Every assignment writes through to the text view, an empty string included.
            binding.tvTitle.text = value
        }

    init {
        context.obtainStyledAttributes(attrs, R.styleable.LsPreferencePressView2).apply {
            val iconId = getResourceId(R.styleable.LsPreferencePressView2_icon, -1)
            if (iconId != -1) {
                icon = iconId
            }
            // A missing title attribute keeps the empty default and leaves the binding untouched.
            getString(R.styleable.LsPreferencePressView2_title)?.let { title = it }
            recycle()
        }
    }
}
