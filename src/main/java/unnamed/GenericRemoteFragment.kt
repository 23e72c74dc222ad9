/*
 * Drives the generic remote screen. initView shows the connected TV's name as it changes and lets
 * a tap on the name open either a connect prompt or a disconnect prompt. It also wires each button
 * to a command on the current device's key, volume or media control. Every button goes through
 * runWhenConnected, which first opens the premium screen for users without premium, then asks for
 * a device when none is connected, and only then runs the command.
 */
package unnamed

import android.view.View
import androidx.lifecycle.Lifecycle
import com.connectsdk.service.capability.VolumeControl
import com.connectsdk.service.command.ServiceCommandError
import com.lorrorix.cast.chromecast.remotetv.feature.iap.PurchaseManager
import com.uber.autodispose.android.lifecycle.scope
import com.uber.autodispose.autoDispose
import dagger.hilt.android.AndroidEntryPoint
import io.reactivex.android.schedulers.AndroidSchedulers
import javax.inject.Inject

/** The remote of a generic TV: the keys, volume and media controls it offers. */
@AndroidEntryPoint
class GenericRemoteFragment :
    Hilt_GenericRemoteFragment<FragmentRemoteGenericBinding>(FragmentRemoteGenericBinding::inflate) {

    @Inject
    lateinit var configApp: ConfigApp

    @Inject
    lateinit var navigator: Navigator

    // Premium first, then a connected TV, as on the other remotes.
    private fun runWhenConnected(action: () -> Unit) = when {
        !PurchaseManager.getInstance(requireContext()).premiumState().get() -> navigator.openPremium()
        configApp.connectedDevice() == null -> ConnectDeviceDialog().show(childFragmentManager, null)
        else -> action()
    }

    override fun initView() {
        // Observed on the main thread because the label is a view, and disposed on ON_DESTROY.
        // With no device, the label shows the connect prompt.
        configApp.connectionState().observeOn(AndroidSchedulers.mainThread())
            .autoDispose(scope(Lifecycle.Event.ON_DESTROY))
            .subscribe { binding.deviceName.text = it.device()?.let(::displayNameOf) ?: getString(R.string.connect_to_tv) }
        binding.deviceName.setOnClickListener {
            val device = configApp.connectedDevice()
            if (device == null) ConnectDeviceDialog().show(childFragmentManager, null)
            else DeviceDialogHelper().showDeviceDialog(requireActivity(), displayNameOf(device)) { configApp.setConnectedDevice(null) }
        }
        // These are function references, not values, so each tap reads the control afresh. A
        // device connected after initView still gets the command, and a null control makes the tap
        // do nothing.
        val keys = configApp::keyControl
        val media = configApp::mediaControl
        with(binding) {
            mapOf<View, () -> Unit>(
                ok to { keys()?.ok(null) }, up to { keys()?.up(null) }, down to { keys()?.down(null) },
                left to { keys()?.left(null) }, right to { keys()?.right(null) },
                back to { keys()?.back(null) }, home to { keys()?.home(null) },
                volumeUp to { configApp.volumeControl()?.volumeUp(null) },
                volumeDown to { configApp.volumeControl()?.volumeDown(null) },
                mute to ::toggleMute,
                play to { media()?.play(null) }, pause to { media()?.pause(null) },
            ).forEach { (view, action) -> view.setOnClickListener { runWhenConnected(action) } }
        }
    }

    private fun toggleMute() {
        // Mute is toggled by reading the current state and sending its opposite. If the read
        // fails, nothing is sent.
        configApp.volumeControl()?.getMute(object : VolumeControl.MuteListener {
            override fun onSuccess(mute: Boolean) {
                configApp.volumeControl()?.setMute(!mute, null)
            }

            override fun onError(error: ServiceCommandError) {}
        })
    }
}
