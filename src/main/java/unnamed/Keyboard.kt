package unnamed

import android.app.Activity
import android.view.inputmethod.InputMethodManager

/** Shows the soft keyboard over [activity]. */
fun openKeyboard(activity: Activity) {
    activity.getSystemService(InputMethodManager::class.java).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
}
