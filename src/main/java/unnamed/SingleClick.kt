package unnamed

import android.os.SystemClock
import android.view.View

private const val SINGLE_CLICK_INTERVAL_MS = 500L

/** A click listener that ignores a second click within half a second of the first. */
fun View.setOnSingleClickListener(listener: (View) -> Unit) {
    var lastClick = 0L
    setOnClickListener { view ->
        val now = SystemClock.elapsedRealtime()
        if (lastClick != 0L && now - lastClick < SINGLE_CLICK_INTERVAL_MS) return@setOnClickListener
        lastClick = now
        listener(view)
    }
}

/** [setOnSingleClickListener] with a short press fade of the view unless [withAnimation] is false. */
fun View.onSingleClick(withAnimation: Boolean = true, action: () -> Unit) = setOnSingleClickListener { view ->
    if (withAnimation) view.animate().alpha(0.5f).setDuration(100).withEndAction { view.alpha = 1f }.start()
    action()
}
