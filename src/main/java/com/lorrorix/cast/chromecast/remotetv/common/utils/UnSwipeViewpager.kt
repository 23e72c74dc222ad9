package com.lorrorix.cast.chromecast.remotetv.common.utils

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/**
 * The context is force-unwrapped, so a null context throws during construction.
 */
class UnSwipeViewpager(context: Context?, attrs: AttributeSet?) : ViewPager(context!!, attrs) {
    /**
     * Flag indicating whether the view is enabled for pagination.
     * If it is disabled, the view cannot respond to touch events.
     */
    private var pagingEnabled = true

    /**
     * Returning false while paging is disabled keeps the pager from taking touches meant for its
     * children.
     */
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        // If paging is enabled, allow the superclass to intercept the touch event.
        // If paging is disabled, do not intercept the event.
        return if (pagingEnabled) {
            super.onInterceptTouchEvent(event)
        } else {
            false
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // If paging is enabled, allow the superclass to handle the touch event. If disabled, do not.
        return if (pagingEnabled) {
            super.onTouchEvent(event)
        } else false
    }

    /**
     * Only touch handling is gated by this flag; page changes made in code are not affected by it.
     */
    fun setPagingEnabled(enabled: Boolean) {
        this.pagingEnabled = enabled
    }
}
