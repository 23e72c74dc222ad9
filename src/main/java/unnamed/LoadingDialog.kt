package unnamed

import android.app.Activity
import android.app.Dialog
import android.widget.ProgressBar
import javax.inject.Inject

/** A spinner over the screen while work runs; one at a time. */
class LoadingDialog @Inject constructor() {

    private var dialog: Dialog? = null

    fun show(activity: Activity) {
        dismiss()
        dialog = Dialog(activity).apply {
            setContentView(ProgressBar(activity))
            setCancelable(false)
            show()
        }
    }

    fun dismiss() {
        dialog?.dismiss()
        dialog = null
    }
}

fun LoadingDialog.showLoading(activity: Activity) = show(activity)
