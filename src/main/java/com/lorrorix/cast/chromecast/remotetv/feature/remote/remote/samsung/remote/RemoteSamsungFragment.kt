/*
 * Drives a Samsung TV remote screen: a three-page pager of key layouts plus fixed buttons, each
 * turning a tap into a key code string or an app-launch URL sent through RemoteCommands to the
 * injected device or channel control. Most inputs first check the premium flag from
 * PurchaseManager, then whether ConfigApp reports a connected device, and open the premium screen
 * or a connect dialog when a check fails. Pager selections flow through pageSubject into the page
 * indicator, while ConfigApp's connection state stream drives the status icon and device name.
 * initView wires the pager, then the observers, then the click handlers, and every Rx subscription
 * is disposed at ON_DESTROY.
 */
package com.lorrorix.cast.chromecast.remotetv.feature.remote.remote.samsung.remote

import android.content.Intent
import android.os.Bundle
import android.speech.RecognizerIntent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.widget.ViewPager2
import com.lorrorix.cast.chromecast.remotetv.databinding.FragmentRemoteSamsungBinding
import com.lorrorix.cast.chromecast.remotetv.feature.iap.PurchaseManager
import com.lorrorix.cast.chromecast.remotetv.feature.remote.remote.RemoteActivity
import com.uber.autodispose.android.lifecycle.scope
import com.uber.autodispose.autoDispose
import dagger.hilt.android.AndroidEntryPoint
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import java.util.Locale
import javax.inject.Inject
import unnamed.BaseFragment
import unnamed.BasicKey
import unnamed.ChannelLauncher
import unnamed.ClickGroup
import unnamed.ConfigApp
import unnamed.ConnectDeviceDialog
import unnamed.ControlSamsungChannel
import unnamed.ControlSamsungDevice
import unnamed.DeviceDialogHelper
import unnamed.DeviceNames
import unnamed.DialogUtils
import unnamed.Navigator
import unnamed.R
import unnamed.RemoteCommands
import unnamed.RemotePage
import unnamed.RemoteViewAdapter
import unnamed.SamsungApp
import unnamed.ToastUtils
import unnamed.isPointInside
import unnamed.onSingleClick

@AndroidEntryPoint
class RemoteSamsungFragment :
    Hilt_RemoteSamsungFragment<FragmentRemoteSamsungBinding>(FragmentRemoteSamsungBinding::inflate) {

    /**
     * The injected fields are lateinit, so reading any of them before injection throws
     * UninitializedPropertyAccessException; all uses here are in initView or handlers it installs.
     */
    @Inject
    lateinit var configApp: ConfigApp

    @Inject
    lateinit var controlSamsungDevice: ControlSamsungDevice

    @Inject
    lateinit var controlSamsungChannel: ControlSamsungChannel

    @Inject
    lateinit var remoteViewAdapter: RemoteViewAdapter

    @Inject
    lateinit var navigator: Navigator

    /**
     * Lazy because requireActivity throws while the fragment is detached; the first read happens
     * inside a click or stream handler, after attachment.
     */
    private val iapHelper: PurchaseManager by lazy { PurchaseManager.getInstance(requireActivity()) }

    /**
     * Created on the first device or status tap and reused for later dialogs.
     */
    private val deviceHelper: DeviceDialogHelper by lazy { DeviceDialogHelper() }

    /**
     * A PublishSubject keeps no latest value, so a page position emitted before bindObservers
     * subscribes is not replayed to the indicator.
     */
    private val pageSubject: Subject<Int> = PublishSubject.create()

    /**
     * Nullable until onCreate assigns it; launching through it goes through a safe call, so a null
     * launcher does nothing.
     */
    private var speechLauncher: ActivityResultLauncher<Intent>? = null

    // Runs the action only for premium users with a connected device.
    private fun gateAction(action: () -> Unit) {
        // Premium is checked before the connection, so a non-premium user with no device sees the
        // premium screen, not the connect dialog.
        if (iapHelper.premiumState().get()) {
            if (configApp.connectedDevice() == null) {
                ConnectDeviceDialog().show(childFragmentManager, null)
            } else action()
        } else {
            navigator.openPremium()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Activity result launchers must be registered before the fragment reaches STARTED, so
        // this runs in onCreate; the empty callback discards whatever result comes back.
        speechLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { }
        super.onCreate(savedInstanceState)
    }

    override fun initView() {
        // setupPager installs the adapter and page callback first; the key streams that
        // setupClicks subscribes to come from that same adapter.
        setupPager()
        bindObservers()
        setupClicks()
    }

    private fun bindObservers() {
        // Switched to the main thread because the handler writes to views.
        configApp.connectionState().observeOn(AndroidSchedulers.mainThread())
            .autoDispose(scope(Lifecycle.Event.ON_DESTROY)).subscribe {
                binding.connectStatus.setImageResource(
                    if (it.device() == null)
                        R.drawable.ic_disconnected
                    else
                        R.drawable.ic_connected
                )


                // With no device the label shows a connect prompt; otherwise DeviceNames picks the
                // displayed name.
                if (it.device() == null) binding.deviceName.text = "Connect to Device"
                if (it.device() != null) binding.deviceName.text = DeviceNames.displayName(it.device())
            }

        // distinctUntilChanged drops repeats, so positions 0, 0, 1 produce two image updates, not
        // three; 0 maps to press, 1 to touch and any other value, such as 2, to keypad.
        pageSubject.distinctUntilChanged().autoDispose(scope(Lifecycle.Event.ON_DESTROY)).subscribe {
            binding.pageIndicator.setImageResource(
                when (it) {
                    0 -> R.drawable.ic_indicator_press
                    1 -> R.drawable.ic_indicator_touch
                    else -> R.drawable.ic_indicator_keypad
                },
            )
        }
    }

    private fun setupPager() {
        val pager = binding.viewPager
        // Swiping is off, so pages change only through the viewPress, viewTouch and viewKeypad
        // handlers, which are gated; a non-premium user stays on the first page.
        pager.isUserInputEnabled = false

        with(remoteViewAdapter) {
            setKeyBackground(R.drawable.bg_remote_key)
            setKeyHighlight(R.drawable.bg_remote_key_alt)
            setLabelsVisible(true)
            // The list order fixes the indices: Press is 0, Touch 1 and Keypad 2, matching the
            // setCurrentItem calls and the indicator mapping.
            setItems(
                arrayListOf(
                    RemotePage.Press,
                    RemotePage.Touch,
                    RemotePage.Keypad,
                ),
            )
        }
        pager.adapter = remoteViewAdapter
        // The limit equals the item count (three), so every page stays created while switching.
        pager.offscreenPageLimit = remoteViewAdapter.items().size

        pager.registerOnPageChangeCallback(
            object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    pageSubject.onNext(position)
                }
            },
        )
    }

    private fun setupClicks() {
        // After the gate passes, the microphone and keyboard buttons only show a not-supported
        // toast and send nothing.
        binding.micro.onSingleClick {
            gateAction {
                context?.let {
                    ToastUtils.showToast(it, "The function on the device is not supported!")
                }
            }
        }
        binding.keyboard.onSingleClick {
            gateAction {
                context?.let {
                    ToastUtils.showToast(it, "The function on the device is not supported!")
                }
            }
        }

        // Indices here must stay in step with the setItems order in setupPager.
        binding.viewPress.onSingleClick {
            gateAction {
                binding.viewPager.setCurrentItem(0)
            }
        }
        binding.viewTouch.onSingleClick {
            gateAction {
                binding.viewPager.setCurrentItem(1)
            }
        }
        binding.viewKeypad.onSingleClick {
            gateAction {
                binding.viewPager.setCurrentItem(2)
            }
        }

        // App launches go through controlSamsungChannel, not the key control, with a URL built
        // from the device IP and the app id; the safe call skips sending if no device is returned
        // at this point.
        binding.channelYoutube.onSingleClick {
            gateAction {
                configApp.connectedDevice()?.let {

                    RemoteCommands.send(
                        controlSamsungChannel, ChannelLauncher.buildUrl(
                            it.getIpAddress(),
                            SamsungApp.Youtube.appId()
                        )
                    )
                }
            }
        }
        binding.channelNetflix.onSingleClick {
            gateAction {
                configApp.connectedDevice()?.let {

                    RemoteCommands.send(
                        controlSamsungChannel, ChannelLauncher.buildUrl(
                            it.getIpAddress(),
                            SamsungApp.Netflix.appId()
                        )
                    )
                }
            }
        }

        binding.channelAppleTv.onSingleClick {
            gateAction {
                configApp.connectedDevice()?.let {

                    RemoteCommands.send(
                        controlSamsungChannel, ChannelLauncher.buildUrl(
                            it.getIpAddress(),
                            SamsungApp.AppleTv.appId()
                        )
                    )
                }
            }
        }


        // One handler serves all these views and dispatches on view identity, so a view added here
        // also needs a branch below or it falls through silently.
        ClickGroup.of(
            binding.device,
            binding.home,
            binding.power,
            binding.menu,
            binding.source,
            binding.mute,
            binding.rewind,
            binding.stop,
            binding.play,
            binding.pause,
            binding.fastForward,
            binding.connectStatus,
            binding.record,
            binding.back,
        ).onClick { view ->
            if (view == binding.back) {
                // Back skips the premium and connection checks and is forwarded only when the host
                // is a RemoteActivity; any other host ignores the tap.
                if (requireActivity() is RemoteActivity) (requireActivity() as RemoteActivity).onBackPressed()
            } else if (!iapHelper.premiumState().get()) {
                navigator.openPremium()
            } else if (configApp.connectedDevice() == null) {
                DialogUtils.showDialog(ConnectDeviceDialog(), this)
            } else {
                if (view == binding.device || view == binding.connectStatus) {
                    // The null branch can never run here, because the enclosing else is only
                    // reached when connectedDevice() is non-null. The name falls back to modelName
                    // when friendlyName is null or empty, and to "Samsung TV" without either.
                    val deviceName = if (configApp.connectedDevice() == null)
                        "Samsung TV"
                    else
                        configApp.connectedDevice()!!.friendlyName.let { friendlyName ->
                            (friendlyName?.takeIf { it.isNotEmpty() }
                                ?: configApp.connectedDevice()!!.modelName)
                        }
                    // The dialog is skipped when the fragment has no activity; a null modelName
                    // falls back to the fixed name, and the dialog's callback clears the connected
                    // device.
                    activity?.let {
                        deviceHelper.showDeviceDialog(
                            it,
                            deviceName ?: "Samsung TV",
                        ) {
                            configApp.setConnectedDevice(null)
                        }
                    }
                } else if (view == binding.home)
                    // Each remaining button sends one fixed key code string through
                    // controlSamsungDevice.
                    RemoteCommands.send(controlSamsungDevice, "KEY_HOME")
                else if (view == binding.power)
                    RemoteCommands.send(controlSamsungDevice, "KEY_POWER")
                else if (view == binding.menu)
                    RemoteCommands.send(controlSamsungDevice, "KEY_MENU")
                else if (view == binding.source)
                    RemoteCommands.send(controlSamsungDevice, "KEY_SOURCE")
                else if (view == binding.mute)
                    RemoteCommands.send(controlSamsungDevice, "KEY_MUTE")
                else if (view == binding.rewind)
                    RemoteCommands.send(controlSamsungDevice, "KEY_REWIND")
                else if (view == binding.stop)
                    RemoteCommands.send(controlSamsungDevice, "KEY_STOP")
                else if (view == binding.play)
                    RemoteCommands.send(controlSamsungDevice, "KEY_PLAY")
                else if (view == binding.pause)
                    RemoteCommands.send(controlSamsungDevice, "KEY_PAUSE")
                else if (view == binding.fastForward)
                    RemoteCommands.send(controlSamsungDevice, "KEY_FF")
                else if (view == binding.record) {
                    context?.let {
                        ToastUtils.showToast(it, "The function on the device is not supported!")
                    }
                    RemoteCommands.send(controlSamsungDevice, "KEY_REC")
                }
            }
        }

        // Keypad and touch page keys pass through the shared gate and send the key string the
        // emitted item provides.
        remoteViewAdapter.keypadKeyClicks().autoDispose(scope(Lifecycle.Event.ON_DESTROY)).subscribe {
            gateAction {
                RemoteCommands.send(controlSamsungDevice, it.key())
            }
        }

        remoteViewAdapter.touchKeyClicks().autoDispose(scope(Lifecycle.Event.ON_DESTROY)).subscribe {
            gateAction {
                RemoteCommands.send(controlSamsungDevice, it.key())
            }
        }

        // The key-pressed flag is set before any check, so it is set even when the user is not
        // premium or has no device.
        remoteViewAdapter.pressKeyClicks().autoDispose(scope(Lifecycle.Event.ON_DESTROY)).subscribe {
            configApp.setKeyPressed(true)
            // This inlines the gate but shows the connect dialog through DialogUtils; items with a
            // null key send nothing, and Info and Tools show a toast before their key is still
            // sent.
            if (iapHelper.premiumState().get()) {
                if (configApp.connectedDevice() == null)
                    DialogUtils.showDialog(ConnectDeviceDialog(), this)
                else {
                    if (it.key() != null) {
                        when (it) {
                            BasicKey.Info -> {
                                context?.let {
                                    ToastUtils.showToast(it, "The function on the device is not supported!")
                                }
                            }

                            BasicKey.Tools -> {
                                context?.let {
                                    ToastUtils.showToast(it, "The function on the device is not supported!")
                                }
                            }

                            else -> {
                            }
                        }
                        RemoteCommands.send(controlSamsungDevice, it.key())
                    }
                }
            } else {
                navigator.openPremium()
            }
        }

        // Maps the touch position to the volume up or down area.
        binding.volume.clicks.autoDispose(scope(Lifecycle.Event.ON_DESTROY)).subscribe {
            // The emitted pair holds the touch coordinates, truncated toward zero, so (12.7, 40.2)
            // is tested as (12, 40); the up area is checked first, and a point in neither area
            // sends nothing and leaves the key-pressed flag alone.
            if (iapHelper.premiumState().get()) {
                if (configApp.connectedDevice() == null)
                    DialogUtils.showDialog(ConnectDeviceDialog(), this)
                else {
                    if (isPointInside(
                            binding.volumeUp,
                            it.first.toInt(),
                            it.second.toInt(),
                        )
                    ) {
                        configApp.setKeyPressed(true)
                        RemoteCommands.send(controlSamsungDevice, "KEY_VOLUP")
                    } else if (isPointInside(
                            binding.volumeDown,
                            it.first.toInt(),
                            it.second.toInt(),
                        )
                    ) {
                        configApp.setKeyPressed(true)
                        RemoteCommands.send(controlSamsungDevice, "KEY_VOLDOWN")


                    }
                }
            } else {
                navigator.openPremium()
            }
        }
        // Maps the touch position to the channel up or down area.
        binding.channel.clicks.autoDispose(scope(Lifecycle.Event.ON_DESTROY)).subscribe {
            if (iapHelper.premiumState().get()) {
                if (configApp.connectedDevice() == null)
                    DialogUtils.showDialog(ConnectDeviceDialog(), this)
                else {
                    // With no channel control reported by ConfigApp, only a toast is shown and no
                    // channel key is sent.
                    if (configApp.channelControl() == null) {
                        context?.let {
                            ToastUtils.showToast(it, "The function on the device is not supported!")
                        }
                    } else {
                        // As with volume, the up area wins where both match, and a point outside
                        // both does nothing.
                        if (isPointInside(
                                binding.channelUp,
                                it.first.toInt(),
                                it.second.toInt(),
                            )
                        ) {
                            configApp.setKeyPressed(true)
                            context?.let {
                                ToastUtils.showToast(it, "The function on the device is not supported!")
                            }
                            RemoteCommands.send(controlSamsungDevice, "KEY_CHUP")
                        } else if (isPointInside(
                                binding.channelDown,
                                it.first.toInt(),
                                it.second.toInt(),
                            )
                        ) {
                            configApp.setKeyPressed(true)
                            context?.let {
                                ToastUtils.showToast(it, "The function on the device is not supported!")
                            }
                            RemoteCommands.send(controlSamsungDevice, "KEY_CHDOWN")

                        }
                    }
                }
            } else {
                navigator.openPremium()
            }
        }
    }

    /**
     * Builds a free-form recognition request in English with an on-screen prompt and starts it
     * through the launcher registered in onCreate.
     */
    private fun startVoiceRecognition() {
        val intent =
            Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH).apply {
                putExtra(
                    RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                    RecognizerIntent.LANGUAGE_MODEL_FREE_FORM,
                )
                putExtra(
                    RecognizerIntent.EXTRA_LANGUAGE,
                    Locale.ENGLISH.language,
                )
                putExtra(
                    RecognizerIntent.EXTRA_PROMPT,
                    "Speak now!",
                )
            }

        speechLauncher?.launch(intent)
    }
}
