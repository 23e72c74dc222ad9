/*
 * Dialog helpers for activities. MessageDialog keeps at most one alert per instance: show builds
 * it only when none is showing and the activity is not finishing, and dismiss closes it and
 * forgets it. The disconnect prompt runs its callback only from the positive button, and both
 * DialogHelper and DeviceDialogHelper.show route to showDeviceDialog.
 */
package unnamed

import android.app.Activity
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment

/** A message shown over an activity until dismissed. */
open class MessageDialog(@StringRes private val message: Int) {
    private var dialog: AlertDialog? = null

    fun show(activity: Activity) {
        // A second show while the alert is visible does nothing, so repeated calls don't stack
        // alerts, and a finishing activity gets no alert at all.
        if (dialog?.isShowing == true || activity.isFinishing) return
        // The alert is not cancelable, so only dismiss closes it.
        dialog = AlertDialog.Builder(activity).setMessage(message).setCancelable(false).show()
    }

    fun dismiss() {
        dialog?.dismiss()
        dialog = null
    }
}

class ConnectingDialog : MessageDialog(R.string.connecting)

class ConnectedDialog : MessageDialog(R.string.connected)

object DialogUtils {
    fun showDialog(dialog: DialogFragment, fragment: Fragment) = dialog.show(fragment.childFragmentManager, null)
}

/** Asks whether to disconnect the TV [name]. */
class DeviceDialogHelper {
    fun showDeviceDialog(activity: Activity, name: String, onDisconnect: () -> Unit) {
        AlertDialog.Builder(activity)
            .setTitle(name)
            .setPositiveButton(R.string.disconnect) { _, _ -> onDisconnect() }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    fun show(activity: Activity, name: String, onDisconnect: () -> Unit) = showDeviceDialog(activity, name, onDisconnect)
}

class DialogHelper {
    fun showDisconnectDialog(activity: Activity, name: String, onDisconnect: () -> Unit) =
        DeviceDialogHelper().showDeviceDialog(activity, name, onDisconnect)
}

/** Runs [block], ignoring a failure (e.g. a dialog shown after its activity has gone). */
inline fun runSafely(block: () -> Unit) {
    try {
        block()
    } catch (e: RuntimeException) {
    }
}
