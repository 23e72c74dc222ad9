/*
 * Inflates the preference-press layout binding and attaches it as a child of the given
 * LsPreferencePressView2, which passes this factory to lazy.
 */
package com.lorrorix.cast.chromecast.remotetv.common.widget

import android.content.Context
import android.view.LayoutInflater
import unnamed.ViewPreferencePressBinding

class PreferenceBindingFactory(
    private val context: Context,
    private val view: LsPreferencePressView2,
) : () -> ViewPreferencePressBinding {

    override fun invoke(): ViewPreferencePressBinding {
        return ViewPreferencePressBinding.inflate(
            LayoutInflater.from(context),
            view,
            true
        )
    }
}
