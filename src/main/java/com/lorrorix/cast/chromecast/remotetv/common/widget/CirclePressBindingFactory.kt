/*
 * Inflates the circle-press layout binding and attaches it as a child of the given
 * LsCirclePressFullView, so lazy inflation happens on first access.
 */
package com.lorrorix.cast.chromecast.remotetv.common.widget

import android.content.Context
import android.view.LayoutInflater
import unnamed.ViewCirclePressFullBinding

class CirclePressBindingFactory(
    private val context: Context,
    private val view: LsCirclePressFullView
): () -> ViewCirclePressFullBinding {

    override fun invoke(): ViewCirclePressFullBinding {
        return ViewCirclePressFullBinding.inflate(
            LayoutInflater.from(context),
            view,
            true)
    }
}
