/*
 * Base activity that offers helpers to flip or set the light-status-bar flag on a given activity's
 * decor view, plus shared string keys and a limit constant. Both helpers read the current
 * systemUiVisibility bits and write them back with only that one bit changed.
 */
package com.lorrorix.cast.chromecast.remotetv.common.extension.base

import android.app.Activity
import android.view.View
import androidx.appcompat.app.AppCompatActivity

abstract class BaseActivity : AppCompatActivity() {

    fun toggleUiFlag(activity: Activity) {
        val decorView: View = activity.window.decorView
        val uiOptions: Int = decorView.systemUiVisibility
        var newUiOptions: Int = uiOptions
        // XOR flips the bit: if it is set it is cleared, so two calls restore the original state.
        newUiOptions = newUiOptions xor View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        decorView.systemUiVisibility = newUiOptions
    }

    fun addUiFlag(activity: Activity) {
        val decorView: View = activity.window.decorView
        val uiOptions: Int = decorView.systemUiVisibility
        var newUiOptions: Int = uiOptions
        // OR only sets the bit, so repeated calls leave the same state.
        newUiOptions = newUiOptions or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        decorView.systemUiVisibility = newUiOptions
    }

    companion object {
        const val TAG = "BaseActivity"
        const val TYPE_KEY = "type"
        const val POSITION_KEY = "position"
        const val MIME_TYPE_KEY = "mimetype"
        const val STATUS_KEY = "status"
        const val DATA_FROM_KEY = "dataFrom"
        const val LIMIT = 28
    }
}
