package unnamed

import android.view.View

/** One click handler for a group of views; the handler gets the view that was clicked. */
class ViewClicks private constructor(private val views: List<View>) {

    fun onClick(listener: (View) -> Unit) {
        views.forEach { view -> view.setOnClickListener { listener(it) } }
    }

    companion object {
        @JvmStatic
        fun of(vararg views: View): ViewClicks = ViewClicks(views.toList())
    }
}

typealias ClickGroup = ViewClicks

private const val SINGLE_CLICK_INTERVAL_MS = 500L

/**
 * Runs [action] on a click, but not again within half a second of the last one, so a double tap
 * acts once; with [withAnimation] the view dims briefly while pressed.
 */
fun View.onSingleClick(withAnimation: Boolean = true, action: (View) -> Unit) {
    var lastClick = 0L
    setOnClickListener { view ->
        val now = android.os.SystemClock.elapsedRealtime()
        if (now - lastClick < SINGLE_CLICK_INTERVAL_MS) return@setOnClickListener
        lastClick = now
        if (withAnimation) view.animate().alpha(0.6f).setDuration(80).withEndAction { view.alpha = 1f }.start()
        action(view)
    }
}

/** Whether the screen point ([x], [y]) lies inside [view]'s bounds on screen. */
fun isPointInside(view: View, x: Int, y: Int): Boolean {
    val location = IntArray(2)
    view.getLocationOnScreen(location)
    return x >= location[0] && x < location[0] + view.width && y >= location[1] && y < location[1] + view.height
}
