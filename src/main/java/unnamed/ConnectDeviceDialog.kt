/*
 * Runs discovery for TVs at the configured hosts on an io thread and fills the dialog's list as
 * results arrive on the main thread. The tapped device goes to ConfigApp, which connects it in the
 * background.
 */
package unnamed

import android.app.Dialog
import android.os.Bundle
import android.widget.ArrayAdapter
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.connectsdk.device.ConnectableDevice
import com.connectsdk.discovery.DiscoveryManager
import com.lorrorix.cast.chromecast.remotetv.common.App
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/** Lists the TVs discovery finds at the `tv_hosts` setting and connects the chosen one. */
class ConnectDeviceDialog : DialogFragment() {

    /**
     * Kept index-aligned with the names adapter, so a tapped position picks the matching device.
     */
    private val devices = mutableListOf<ConnectableDevice>()
    private var discovery: Disposable? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val names = ArrayAdapter<String>(requireContext(), android.R.layout.simple_list_item_1)
        // A system property named tv.hosts, when set, overrides the resource value.
        val hosts = System.getProperty("tv.hosts") ?: getString(R.string.tv_hosts)
        discovery = Single.fromCallable { DiscoveryManager.discover(hosts) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { found ->
                devices += found
                // Both lists grow together here on the main thread, and ArrayAdapter.addAll
                // refreshes the list on screen.
                names.addAll(found.map(::displayNameOf))
            }
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.connect_to_tv)
            .setAdapter(names) { _, which -> App.getInstance().configApp.setConnectedDevice(devices[which]) }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
    }

    override fun onDestroy() {
        // Stops a pending discovery from delivering its results into a destroyed dialog.
        discovery?.dispose()
        super.onDestroy()
    }
}
