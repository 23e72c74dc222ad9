package unnamed

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewTreeObserver
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import java.util.Locale
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.distinctUntilChanged

/** A byte count as people read it ("1.5 MB"); empty when the size is not known. */
fun formatFileSize(bytes: Long): String {
    if (bytes <= 0) return ""
    val units = arrayOf("B", "KB", "MB", "GB")
    var value = bytes.toDouble()
    var unit = 0
    while (value >= 1024 && unit < units.lastIndex) {
        value /= 1024
        unit++
    }
    return String.format(Locale.US, if (unit == 0) "%.0f %s" else "%.1f %s", value, units[unit])
}

@ColorInt
fun Context.getColorCompat(@ColorRes id: Int): Int = ContextCompat.getColor(this, id)

/** Colours a text button, the way an icon is tinted. */
fun TextView.setTintColor(@ColorInt color: Int) = setTextColor(color)

fun View.hideKeyboard() {
    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
        .hideSoftInputFromWindow(windowToken, 0)
    clearFocus()
}

/** Whether the soft keyboard shows, each time that changes, read from the window's insets. */
fun View.keyboardVisibilityFlow(): Flow<Boolean> = callbackFlow {
    val listener = ViewTreeObserver.OnGlobalLayoutListener {
        trySend(ViewCompat.getRootWindowInsets(this@keyboardVisibilityFlow)?.isVisible(WindowInsetsCompat.Type.ime()) == true)
    }
    viewTreeObserver.addOnGlobalLayoutListener(listener)
    awaitClose { viewTreeObserver.removeOnGlobalLayoutListener(listener) }
}.distinctUntilChanged()

/** Runs [block] on the main thread: now when called there, else posted to it. */
fun runOnMain(block: () -> Unit) {
    if (Looper.myLooper() == Looper.getMainLooper()) block() else Handler(Looper.getMainLooper()).post(block)
}

fun ImageView.loadImage(url: String) {
    Glide.with(this).load(url).transition(DrawableTransitionOptions.withCrossFade()).error(R.drawable.ic_error).into(this)
}

/** Shows the first frame of a video (or the image) at [url]. */
fun ImageView.loadThumbnail(url: String) {
    Glide.with(this).load(url).apply(RequestOptions.frameOf(0)).centerCrop().error(R.drawable.ic_error).into(this)
}

fun ImageView.clearImage() {
    Glide.with(this).clear(this)
    setImageDrawable(null)
}

/** Dark status bar icons, for the light bar colour the screens set. */
fun Window.setupStatusBar() {
    WindowInsetsControllerCompat(this, decorView).isAppearanceLightStatusBars = true
}

fun Window.setupNavigationBar() {
    WindowInsetsControllerCompat(this, decorView).isAppearanceLightNavigationBars = true
}

object WindowUtils {
    @JvmStatic
    fun setupStatusBar(window: Window) = window.setupStatusBar()

    @JvmStatic
    fun setupNavigationBar(window: Window) = window.setupNavigationBar()
}
