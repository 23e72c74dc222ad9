/*
 * Shows short toasts; ToastUtils lets Java callers reach the extension as a static call.
 */
package unnamed

import android.content.Context
import android.widget.Toast

fun Context.showToast(text: String) {
    Toast.makeText(this, text, Toast.LENGTH_SHORT).show()
}

object ToastUtils {
    @JvmStatic
    fun showToast(context: Context, text: String) = context.showToast(text)
}
