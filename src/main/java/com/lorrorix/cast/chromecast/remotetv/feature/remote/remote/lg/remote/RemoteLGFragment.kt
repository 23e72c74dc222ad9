/*
 * Runs an LG TV remote screen: a three-page ViewPager2 of press, touch and keypad layouts, plus
 * fixed buttons that send commands through the controls ConfigApp exposes for the connected
 * device. initView sets up the pager first, then the status observers, then the click and stream
 * listeners that depend on the adapter's key streams. Most actions first read the premium flag
 * from PurchaseManager and then ConfigApp's connected device, and open the premium screen or a
 * connect dialog instead of acting. pageSubject carries the selected page from the pager callback
 * to the indicator, and the shared launchCallback dismisses the loading dialog shown before an app
 * launch. Rx subscriptions end at ON_DESTROY.
 */
package com.lorrorix.cast.chromecast.remotetv.feature.remote.remote.lg.remote

import android.annotation.SuppressLint
import android.graphics.Rect
import android.view.View
import android.widget.Toast
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.widget.ViewPager2
import com.connectsdk.service.capability.Launcher
import com.connectsdk.service.capability.VolumeControl
import com.connectsdk.service.command.ServiceCommandError
import com.connectsdk.service.sessions.LaunchSession
import com.lorrorix.cast.chromecast.remotetv.feature.iap.PurchaseManager
import com.lorrorix.cast.chromecast.remotetv.feature.remote.remote.RemoteActivity
import com.uber.autodispose.android.lifecycle.scope
import com.uber.autodispose.autoDispose
import dagger.hilt.android.AndroidEntryPoint
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import javax.inject.Inject
import unnamed.ClickGroup
import unnamed.ConfigApp
import unnamed.ConnectDeviceDialog
import unnamed.DeviceDialogHelper
import unnamed.FragmentRemoteLgBinding
import unnamed.LoadingDialog
import unnamed.Navigator
import unnamed.R
import unnamed.RemoteKey
import unnamed.RemoteViewAdapter
import unnamed.RemoteViewType
import unnamed.StreamingApp
import unnamed.displayNameOf
import unnamed.isPointInside
import unnamed.onSingleClick
import unnamed.openKeyboard
import unnamed.showToast

@AndroidEntryPoint
class RemoteLGFragment : Hilt_RemoteLGFragment<FragmentRemoteLgBinding>(FragmentRemoteLgBinding::inflate) {
    @Inject
    lateinit var remoteViewAdapter: RemoteViewAdapter
    @Inject
    lateinit var navigator: Navigator

    @Inject
    lateinit var configApp: ConfigApp

    /**
     * Created on first use; the device dialog it shows offers a disconnect action that clears
     * ConfigApp's connected device.
     */
    private val dialogHelper by lazy {
        DeviceDialogHelper()
    }
    /**
     * Scratch rectangle reused by isPointInView so a hit test allocates nothing; it is overwritten
     * on every call.
     */
    private val viewBounds = Rect()
    /**
     * Receives the view's on-screen x at index 0 and y at index 1 from getLocationOnScreen.
     */
    private val viewLocation: IntArray = IntArray(2)
    /**
     * A PublishSubject does not replay, so page positions emitted before bindStatusViews
     * subscribes never reach the indicator.
     */
    private val pageSubject: Subject<Int> = PublishSubject.create()
    private val loadingController by lazy {
        LoadingDialog()
    }

    /**
     * requireActivity throws if the fragment is not attached, so the first access must happen
     * while attached; later accesses reuse the cached activity.
     */
    private val hostActivity by lazy {
        requireActivity()
    }
    private val purchaseManager by lazy {
        PurchaseManager.getInstance(hostActivity)
    }
    /**
     * One listener instance shared by the YouTube, Netflix and Prime Video launches, since each
     * only needs to end the loading dialog.
     */
    private val launchCallback = AppLaunchCallback(this)

    /**
     * Ends the loading dialog whichever way the launch finishes; only a failure also shows the
     * launch_app_failed toast.
     */
    internal class AppLaunchCallback(private val fragment: RemoteLGFragment) : Launcher.AppLaunchListener {
        override fun onSuccess(launchSession: LaunchSession) {
            fragment.loadingController.dismiss()
        }

        override fun onError(error: ServiceCommandError) {
            fragment.loadingController.dismiss()
            Toast.makeText(fragment.activity, R.string.launch_app_failed, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Runs action only when both gates pass, checked in a fixed order: premium first, then device.
     * A non-premium user with a TV connected gets the premium screen; a premium user with no
     * device gets ConnectDeviceDialog; only a premium user with a device runs action.
     */
    private fun runWhenConnected(action: () -> Unit) {
        // Read on every call rather than cached, so a purchase made meanwhile takes effect on the
        // next tap.
        val isProVersion = purchaseManager.premiumState().get()

        when {
            isProVersion.not() -> navigator.openPremium()
            configApp.connectedDevice() == null -> ConnectDeviceDialog().show(childFragmentManager, null)
            else -> action()
        }
    }

    private fun bindStatusViews() {
        // Results are moved to the main thread because the subscriber writes to views.
        configApp.connectionState().observeOn(AndroidSchedulers.mainThread())
            .autoDispose(scope(Lifecycle.Event.ON_DESTROY))
            .subscribe { state ->
                binding().cast.setImageResource(
                    if (state.device() == null) R.drawable.ic_cast_disconnected
                    else R.drawable.ic_cast_connected
                )
                // With no device the label gets a fixed text; otherwise it gets the name from
                // displayNameOf.
                if (state.device() == null) {
                    binding().textDeviceName.text = "Connect to Device"
                } else {
                    binding().textDeviceName.text = displayNameOf(state.device())
                }
            }
        // distinctUntilChanged skips repeated positions; 0 shows the press indicator, 1 the touch
        // one, and any other value the keypad one.
        pageSubject.distinctUntilChanged()
            .autoDispose(scope(Lifecycle.Event.ON_DESTROY))
            .subscribe { index ->
                binding().pageIndicator.setImageResource(
                    if (index == 0) R.drawable.ic_indicator_press
                    else if (index == 1) R.drawable.ic_indicator_touch
                    else R.drawable.ic_indicator_keypad
                )
            }
    }

    private fun setupPager() {
        binding().viewPager.apply {
            // Swiping is off, so pages change only when the viewPress, viewTouch and viewKeypad
            // buttons set currentItem.
            isUserInputEnabled = false
            // The adapter is configured before it is attached to the pager.
            adapter = remoteViewAdapter.apply {
                setKeyBackground(R.drawable.bg_remote_button)
                setKeyHighlight(R.drawable.bg_remote_button_pressed)
                setLabelsVisible(false)
                // This order fixes the page indices: 0 is PressLG, 1 is Touch, 2 is Keypad,
                // matching the indicator mapping and the currentItem values set by the page
                // buttons.
                setItems(
                    arrayListOf(
                        RemoteViewType.PressLG,
                        RemoteViewType.Touch,
                        RemoteViewType.Keypad
                    )
                )
            }
            // With three items the limit is 3, which keeps every page's view alive while another
            // page is shown.
            offscreenPageLimit = remoteViewAdapter.items().size

            // Forwards each selected position into pageSubject for the indicator.
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    pageSubject.onNext(position)
                }
            })
        }
    }

    /**
     * Hit-tests a point given in screen coordinates. The drawing rect is local to the view, so it
     * is shifted by the view's screen position: a 50×50 view at screen (100, 200) becomes 100..150
     * × 200..250, and the point (120, 210) is inside.
     */
    private fun isPointInView(view: View, x: Int, y: Int): Boolean {
        view.getDrawingRect(viewBounds)
        view.getLocationOnScreen(viewLocation)
        viewBounds.offset(viewLocation[0], viewLocation[1])
        return viewBounds.contains(x, y)
    }
    @SuppressLint("ClickableViewAccessibility")
    private fun bindClickListeners() {
        binding().run {
            // Resolves a display name and falls back to "LG TV" when displayNameOf returns an
            // empty string.
            cast.onSingleClick message@{
                runWhenConnected {
                    val deviceName = displayNameOf(configApp.connectedDevice())
                        .let { if (it.length > 0) it else null } ?: "LG TV"
                    activity?.let {
                        dialogHelper.show(
                            it,
                            deviceName
                        ) {
                            configApp.setConnectedDevice(null)
                        }
                    }
                }
            }

            keyboard.onSingleClick message@{
                runWhenConnected {
                    // The keyboard opens only when the device reports the TextInputControl.Any
                    // capability; otherwise the tap does nothing.
                    if ((configApp.connectedDevice()?.hasCapability("TextInputControl.Any") == true)) {
                        openKeyboard(hostActivity)
                    }
                }
            }

            // Uses the same gates as runWhenConnected, written inline; page 0 is selected only
            // when both pass.
            viewPress.onSingleClick message@{
                val isProVersion = purchaseManager.premiumState().get()
                when {
                    isProVersion.not() -> {
                        navigator.openPremium()
                        return@message
                    }
                    configApp.connectedDevice() == null -> {
                        ConnectDeviceDialog().show(childFragmentManager, null)
                        return@message
                    }
                }
                viewPager.currentItem = 0
            }

            // Same gating as viewPress, then selects page 1.
            viewTouch.onSingleClick message@{
                val isProVersion = purchaseManager.premiumState().get()

                when {
                    isProVersion.not() -> {
                        navigator.openPremium()
                        return@message
                    }
                    configApp.connectedDevice() == null -> {
                        ConnectDeviceDialog().show(childFragmentManager, null)
                        return@message
                    }
                    else -> viewPager.currentItem = 1
                }
            }

            // Same gating again, then selects page 2, the keypad.
            viewKeypad.onSingleClick message@{
                val isProVersion = purchaseManager.premiumState().get()
                when {
                    isProVersion.not() -> {
                        navigator.openPremium()
                        return@message
                    }
                    configApp.connectedDevice() == null -> {
                        ConnectDeviceDialog().show(childFragmentManager, null)
                        return@message
                    }
                }
                viewPager.currentItem = 2
            }

            // The loading dialog stays up until launchCallback reports success or error.
            channelYoutube.onSingleClick message@{
                runWhenConnected {
                    if (configApp.connectedDevice() != null) {
                        loadingController.show(hostActivity)
                        // If there is no launcher, launchCallback never runs, so the loading dialog
                        // shown above is dismissed here.
                        configApp.launcher()?.launchYouTube(
                            StreamingApp.Youtube.appId(),
                            launchCallback
                        ) ?: loadingController.dismiss()
                    }
                }
            }

            channelNetflix.onSingleClick message@{
                runWhenConnected {
                    if (configApp.connectedDevice() != null) {
                        loadingController.show(hostActivity)
                        configApp.launcher()?.launchNetflix(
                            StreamingApp.Netflix.appId(),
                            launchCallback
                        ) ?: loadingController.dismiss()
                    }
                }
            }

            // Prime Video is started through launchAppStore with the PrimeVideo app id, not
            // through a dedicated launch method.
            channelPrimeVideo.onSingleClick message@{
                runWhenConnected {
                    if (configApp.connectedDevice() != null) {
                        loadingController.show(hostActivity)
                        configApp.launcher()?.launchAppStore(
                            StreamingApp.PrimeVideo.appId(),
                            launchCallback
                        ) ?: loadingController.dismiss()
                    }
                }
            }

            micro.onSingleClick {
            }

            // Every view listed here goes to onControlClick, which tells them apart by comparing
            // the clicked view with the binding's views.
            ClickGroup.of(
                layoutDevice, home,
                power, source, mute, rewind, stop, play, pause, fastForward, record, cast, back
            ).onClick { view ->
                onControlClick(view)
            }

            // Press-page keys map to KeyControl calls, each sent only when the device has the
            // matching capability.
            remoteViewAdapter.pressKeyClicks().autoDispose(scope(Lifecycle.Event.ON_DESTROY))
                .subscribe { incomingKey ->
                    configApp.setPowerOn(true)

                    val isProVersion = purchaseManager.premiumState().get()

                    when {
                        isProVersion.not() -> {
                            navigator.openPremium()
                            return@subscribe
                        }
                        configApp.connectedDevice() == null -> {
                            ConnectDeviceDialog().show(childFragmentManager, null)
                            return@subscribe
                        }
                        incomingKey == RemoteKey.Enter -> {
                            if ((configApp.connectedDevice()?.hasCapability("KeyControl.OK") == true)) {
                                configApp.keyControl()?.ok(null)
                            }
                        }
                        incomingKey == RemoteKey.Left -> {
                            if ((configApp.connectedDevice()?.hasCapability("KeyControl.Left") == true)) {
                                configApp.keyControl()?.left(null)
                            }
                        }
                        incomingKey == RemoteKey.Right -> {
                            if ((configApp.connectedDevice()?.hasCapability("KeyControl.Right") == true)) {
                                configApp.keyControl()?.right(null)
                            }
                        }
                        incomingKey == RemoteKey.Up -> {
                            if ((configApp.connectedDevice()?.hasCapability("KeyControl.Up") == true)) {
                                configApp.keyControl()?.up(null)
                            }
                        }
                        incomingKey == RemoteKey.Down -> {
                            if ((configApp.connectedDevice()?.hasCapability("KeyControl.Down") == true)) {
                                configApp.keyControl()?.down(null)
                            }
                        }
                        // Tools, Setting, Mode3D and Guide match a branch but send nothing.
                        incomingKey == RemoteKey.Tools -> {

                        }
                        incomingKey == RemoteKey.Info -> {
                            if ((configApp.connectedDevice()?.hasCapability("KeyControl.Info") == true)) {
                                configApp.keyControl()?.info(null)
                            }
                        }
                        incomingKey == RemoteKey.Back -> {
                            if ((configApp.connectedDevice()?.hasCapability("KeyControl.Back") == true)) {
                                configApp.keyControl()?.back(null)
                            }
                        }
                        incomingKey == RemoteKey.Exit -> {
                            if ((configApp.connectedDevice()?.hasCapability("KeyControl.Exit") == true)) {
                                configApp.keyControl()?.exit(null)
                            }
                        }
                        incomingKey == RemoteKey.Setting -> {

                        }
                        incomingKey == RemoteKey.Mode3D -> {

                        }
                        incomingKey == RemoteKey.Guide -> {

                        }
                    }
                }

            // Keypad codes go straight to sendKeyCode with no capability check, once
            // runWhenConnected's gates pass.
            remoteViewAdapter.keypadKeyClicks().autoDispose(scope(Lifecycle.Event.ON_DESTROY))
                .subscribe { keyCode ->
                    runWhenConnected {
                        configApp.keyControl()?.sendKeyCode(keyCode.code(), null)
                    }
                }

            // Touch-page events only run the gates; when both pass, the else branch sends nothing.
            remoteViewAdapter.touchKeyClicks().autoDispose(scope(Lifecycle.Event.ON_DESTROY))
                .subscribe { mode ->
                    val isProVersion = purchaseManager.premiumState().get()
                    when {
                        isProVersion.not() -> {
                            navigator.openPremium()
                            return@subscribe
                        }
                        configApp.connectedDevice() == null -> {
                            ConnectDeviceDialog().show(childFragmentManager, null)
                            return@subscribe
                        }
                        else -> {
                        }
                    }
                }

            // Each event carries a touch point, with first as x and second as y; besides the usual
            // gates, a device without volume control gets a toast and the event stops.
            volumeTouch.clicks.autoDispose(scope(Lifecycle.Event.ON_DESTROY))
                .subscribe { data ->
                    val isProVersion = purchaseManager.premiumState().get()
                    when {
                        isProVersion.not() -> {
                            navigator.openPremium()
                            return@subscribe
                        }
                        configApp.connectedDevice() == null -> {
                            ConnectDeviceDialog().show(childFragmentManager, null)
                            return@subscribe
                        }
                        configApp.volumeControl() == null -> {
                            context?.run {
                                showToast("The function on the device is not supported!")
                            }
                            return@subscribe
                        }
                    }

                    // The coordinates are truncated to Int, so 120.7 becomes 120. Volume up is
                    // tested first, then volume down; a point over neither does nothing, and the
                    // power flag is set only when a button is hit.
                    if (isPointInside(volumeUp, data.first.toInt(), data.second.toInt())) {
                        configApp.setPowerOn(true)
                        configApp.volumeControl()?.volumeUp(null)
                    } else if (isPointInside(volumeDown, data.first.toInt(), data.second.toInt())) {
                        configApp.setPowerOn(true)
                        configApp.volumeControl()?.volumeDown(null)
                    }
                }

            // Works like the volume rocker, but the extra gate checks tvControl, and each
            // direction also needs its channel capability.
            channelTouch.clicks.autoDispose(scope(Lifecycle.Event.ON_DESTROY))
                .subscribe { data ->
                    val isProVersion = purchaseManager.premiumState().get()
                    when {
                        isProVersion.not() -> {
                            navigator.openPremium()
                            return@subscribe
                        }
                        configApp.connectedDevice() == null -> {
                            ConnectDeviceDialog().show(childFragmentManager, null)
                            return@subscribe
                        }
                        configApp.tvControl() == null -> {
                            context?.run {
                                showToast("The function on the device is not supported!")
                            }
                            return@subscribe
                        }
                    }
                    if (isPointInside(channelUp, data.first.toInt(), data.second.toInt())) {
                        configApp.setPowerOn(true)
                        if ((configApp.connectedDevice()?.hasCapability("TVControl.Channel.Up") == true)) {
                            configApp.tvControl()?.channelUp(null)
                        }
                    } else if (isPointInside(channelDown, data.first.toInt(), data.second.toInt())) {
                        configApp.setPowerOn(true)
                        if ((configApp.connectedDevice()?.hasCapability("TVControl.Channel.Down") == true)) {
                            configApp.tvControl()?.channelDown(null)
                        }
                    }
                }
        }
    }

    /**
     * Handles the ClickGroup views. back and the device views skip the premium and device gates;
     * every other view must pass both.
     */
    private fun onControlClick(view: View) {
        val binding = binding()
        when (view) {
            binding.back -> {
                // Back is forwarded only when the host is a RemoteActivity; in any other host the
                // tap does nothing.
                if (requireActivity() is RemoteActivity) {
                    (requireActivity() as RemoteActivity).onBackPressed()
                }
            }
            // Runs even with no device connected, in which case the dialog is titled "LG TV".
            binding.layoutDevice, binding.cast -> {
                val deviceName = if (configApp.connectedDevice() == null) {
                    "LG TV"
                } else {
                    // A missing or empty friendly name falls back to the device's model name.
                    configApp.connectedDevice()!!.friendlyName?.let {
                        if (it.length > 0) it else null
                    } ?: run {
                        configApp.connectedDevice()!!.modelName
                    }
                }
                activity?.let {
                    dialogHelper.show(
                        it,
                        deviceName ?: "LG TV"
                    ) {
                        configApp.setConnectedDevice(null)
                    }
                }
            }
            else -> {
                val isProVersion = purchaseManager.premiumState().get()
                when {
                    isProVersion.not() -> {
                        navigator.openPremium()
                        return
                    }
                    configApp.connectedDevice() == null -> {
                        ConnectDeviceDialog().show(childFragmentManager, null)
                        return
                    }
                    view == binding.home -> {
                        if ((configApp.connectedDevice()?.hasCapability("KeyControl.Home") == true)) {
                            configApp.keyControl()?.home(null)
                        }
                    }
                    // Power toggles ConfigApp's local flag, not a state read from the TV. Since
                    // key presses and volume or channel hits set the flag to true, the next power
                    // tap after any of them sends powerOff.
                    view == binding.power -> {
                        configApp.apply {
                            if (isPowerOn()) {
                                powerControl()?.powerOff(null)
                                setPowerOn(false)
                            } else {
                                powerControl()?.powerOn(null)
                                setPowerOn(true)
                            }
                        }
                    }
                    view == binding.source -> {
                    }
                    // Mute is toggled by reading the current state and then setting its inverse; a
                    // null reading or an error leaves mute unchanged.
                    view == binding.mute -> {
                        if ((configApp.connectedDevice()?.hasCapability("VolumeControl.Mute.Set") == true)) {
                            configApp.volumeControl()?.getMute(object : VolumeControl.MuteListener {
                                override fun onSuccess(mute: Boolean?) {
                                    mute?.let {
                                        configApp.volumeControl()?.setMute(!it, null)
                                    }
                                }

                                override fun onError(error: ServiceCommandError?) {

                                }

                            })
                        }
                    }
                    view == binding.rewind -> {
                        if ((configApp.connectedDevice()?.hasCapability("MediaControl.Rewind") == true)) {
                            configApp.mediaControl()?.rewind(null)
                        }
                    }
                    view == binding.stop -> {
                        if ((configApp.connectedDevice()?.hasCapability("MediaControl.Stop") == true)) {
                            configApp.mediaControl()?.stop(null)
                        }
                    }
                    view == binding.play -> {
                        if ((configApp.connectedDevice()?.hasCapability("MediaControl.Play") == true)) {
                            configApp.mediaControl()?.play(null)
                        }
                    }
                    view == binding.pause -> {
                        if ((configApp.connectedDevice()?.hasCapability("MediaControl.Pause") == true)) {
                            configApp.mediaControl()?.pause(null)
                        }
                    }
                    view == binding.fastForward -> {
                        if ((configApp.connectedDevice()?.hasCapability("MediaControl.FastForward") == true)) {
                            configApp.mediaControl()?.fastForward(null)
                        }
                    }
                    view == binding.record -> {

                    }
                }
            }
        }
    }

    /**
     * Order matters: the pager and its adapter are set up before the listeners subscribe to the
     * adapter's key streams.
     */
    override fun initView() {
        setupPager()
        bindStatusViews()
        bindClickListeners()
    }
}
