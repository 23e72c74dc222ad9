package unnamed

import android.content.Context
import android.util.TypedValue
import android.view.View
import androidx.core.content.ContextCompat

/** The colour of a colour resource. */
fun Context.getColorAttr(colorRes: Int) = ContextCompat.getColor(this, colorRes)

/** The resource a theme attribute points at. */
fun Context.getAttr(attr: Int) = TypedValue().also { theme.resolveAttribute(attr, it, true) }.resourceId

/** The block's result, or null when it throws. */
inline fun <T> tryOrNull(block: () -> T): T? = try {
    block()
} catch (e: Exception) {
    null
}

fun View.clicks() = ViewClicks.of(this)
