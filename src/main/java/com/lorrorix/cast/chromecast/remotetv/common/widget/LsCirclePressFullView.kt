/*
 * Shows an icon inside a circle-press layout that is inflated lazily; the icon comes from the XML
 * icon attribute or is set in code.
 */
package com.lorrorix.cast.chromecast.remotetv.common.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import unnamed.R
import unnamed.ViewCirclePressFullBinding

class LsCirclePressFullView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : RelativeLayout(context, attrs) {

    private val binding: ViewCirclePressFullBinding by lazy(CirclePressBindingFactory(context, this))

    var icon: Int? = null
        set(value) {
            // Assigning null returns early, so the stored value and the shown image both stay
            // unchanged.
            field = value ?: return
            binding.ivIcon.setImageResource(value)
        }

    init {
        context.obtainStyledAttributes(attrs, R.styleable.LsCirclePressFullView).apply {
            // The -1 default marks a missing attribute, so the setter runs, and triggers
            // inflation, only when a resource id is given.
            val iconId = getResourceId(R.styleable.LsCirclePressFullView_icon, -1)
            if (iconId != -1) {
                icon = iconId
            }
            recycle()
        }
    }
}
