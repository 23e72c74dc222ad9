/*
 * Turns taps on a remote-control screen into commands for the connected TV, using a three-page
 * pager (press, touch, keypad) and a row of fixed buttons. initView wires the pager first, then
 * the device and page streams, then the click handlers. Most actions pass the same gate in order:
 * premium state, then a connected device, then the command. Commands go either through
 * remoteTv().sendCommand with a SHORT direction or as ADB shell strings through sendAdbCommand on
 * Dispatchers.IO. Every Rx subscription is disposed by AutoDispose at ON_DESTROY.
 */
package com.lorrorix.cast.chromecast.remotetv.feature.remote.remote.chromecast.remote

import android.annotation.SuppressLint
import android.graphics.Rect
import android.os.StrictMode
import android.view.View

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2

import com.github.kunal52.remote.Remotemessage
import com.lorrorix.cast.chromecast.remotetv.common.App
import com.lorrorix.cast.chromecast.remotetv.feature.iap.PurchaseManager
import com.lorrorix.cast.chromecast.remotetv.feature.remote.remote.RemoteActivity
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider

import dagger.hilt.android.AndroidEntryPoint

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.PublishSubject

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import unnamed.AdbUtil
import unnamed.ConfigApp
import unnamed.ConnectDeviceDialog
import unnamed.DialogHelper
import unnamed.DialogUtils
import unnamed.FragmentRemoteChromeCastBinding
import unnamed.KeyCommandHandler
import unnamed.Navigator
import unnamed.PressKey
import unnamed.R
import unnamed.RemoteViewAdapter
import unnamed.RemoteViewType
import unnamed.ToastUtils
import unnamed.TvApp
import unnamed.ViewClicks
import unnamed.onSingleClick

/**
 * Hilt injects the fields below through the generated Hilt_RemoteChromeCastFragment base, and the
 * view binding is inflated through FragmentRemoteChromeCastBinding::inflate.
 */
@AndroidEntryPoint
class RemoteChromeCastFragment :
    Hilt_RemoteChromeCastFragment<FragmentRemoteChromeCastBinding>(FragmentRemoteChromeCastBinding::inflate) {

    /**
     * The source of the connected device, the device-state stream, the ADB device and the
     * remote-used flag that the handlers below read and write.
     */
    @Inject
    lateinit var configApp: ConfigApp

    /**
     * Supplies the ADB connection that sendAdbCommand executes shell strings on.
     */
    @Inject
    lateinit var adbUtil: AdbUtil

    /**
     * Provides the three pager pages and the press, touch and keypad click streams subscribed to
     * in setupClickListeners.
     */
    @Inject
    lateinit var remoteViewAdapter: RemoteViewAdapter

    /**
     * Only used here to open the premium screen when the gate fails.
     */
    @Inject
    lateinit var navigator: Navigator

    /**
     * Resolved on first use, which is normally the first gate check, and queried again on every
     * action so the premium state is read fresh each time.
     */
    private val iapManager by lazy { PurchaseManager.getInstance(App.getInstance()) }
    private val dialogHelper by lazy { DialogHelper() }
    /**
     * Computed once at first read. A missing device or a null ipAddress both give an empty string,
     * and a device connected later does not change the cached value.
     */
    private val deviceIp by lazy {
        val device = configApp.connectedDevice()
        device?.ipAddress ?: ""
    }

    /**
     * viewRect and screenLocation are scratch buffers that each isPointInside call overwrites, so
     * their contents hold only for the call in progress.
     */
    private var viewRect = Rect()
    private var screenLocation = IntArray(2)

    /**
     * Configured in setupPager with repeat disabled and its commands routed to sendAdbCommand.
     */
    private val keyCommandHandler by lazy { KeyCommandHandler() }
    /**
     * Carries the pager position to the mode-icon subscriber. A PublishSubject does not replay, so
     * a position emitted before bindObservables subscribes is lost.
     */
    private val pageSelections = PublishSubject.create<Int>()

    /**
     * The order matters: setupPager sets the adapter's items before the streams and click handlers
     * that depend on it are wired.
     */
    override fun initView() {
        // Allows blocking calls on the main thread
        StrictMode.setThreadPolicy(
            StrictMode.ThreadPolicy.Builder()
                .permitAll()
                .build()
        )
        setupPager()
        bindObservables()
        setupClickListeners()
    }

    /**
     * Premium is checked before the device, so a user without premium is sent to the premium
     * screen even with no device connected. Here the connect dialog uses childFragmentManager,
     * while the inline gates below use DialogUtils.showDialog.
     */
    private fun runIfConnected(action: () -> Unit) {
        if (!iapManager.premiumState().get()) navigator.openPremium()
        else if (configApp.connectedDevice() == null) ConnectDeviceDialog().show(childFragmentManager, null)
        else action()
    }

    /**
     * Subscribes the device and page streams, each tied to this fragment's ON_DESTROY event.
     */
    private fun bindObservables() {
        // Switched to the main thread because the subscriber sets the connect icon and the
        // device-name text.
        configApp.deviceStateChanges()
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe { info ->
                binding.btnConnect.setImageResource(
                    if (info.device == null) R.drawable.ic_disconnected
                    else R.drawable.ic_connected
                )
                // Display rule: a missing or empty friendly name falls back to the model name.
                if (info.device == null) binding.tvDeviceName.text = "Connect to Device"
                else binding.tvDeviceName.text =
                    info.device.friendlyName?.takeIf { it.isNotEmpty() } ?: info.device.modelName
            }

        // distinctUntilChanged drops repeated positions, so the sequence 0, 0, 1 sets the press
        // icon once and then the touch icon.
        pageSelections.distinctUntilChanged()
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe {
                // No observeOn here, so this runs on the thread that calls onNext, which is the
                // pager callback.
                binding.imgRemoteMode.setImageResource(
                    when (it) {
                        0 -> R.drawable.ic_mode_press
                        1 -> R.drawable.ic_mode_touch
                        else -> R.drawable.ic_mode_keypad
                    }
                )
            }
    }

    private fun setupPager() {
        binding.volumeControl.setFlexibility(5f)
        binding.channelControl.setFlexibility(5f)

        // Repeat is turned off so each key command is issued once, and every command the handler
        // produces becomes an ADB shell call.
        keyCommandHandler.apply {
            setRepeatEnabled(false)
            setOnKeyCommand { sendAdbCommand(it) }
        }

        binding.viewPager.apply {
            // Swiping is disabled, so pages change only when the mode buttons set currentItem.
            isUserInputEnabled = false
            remoteViewAdapter.apply {
                setKeyBackground(R.drawable.bg_remote_key)
                setKeyHighlight(R.drawable.bg_remote_key_highlight)
                setLabelsVisible(false)
                setItems(
                    arrayListOf(
                        RemoteViewType.PressChromeCast,
                        RemoteViewType.TouchChromeCast,
                        RemoteViewType.Keypad
                    )
                )
            }.also { adapter = it }
            // The limit equals the item count, three here, so every page stays created while the
            // others are shown.
            offscreenPageLimit = remoteViewAdapter.items().size
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    // The position feeds the mode icon. The subscriber maps 0, 1 and anything else
                    // to the press, touch and keypad icons, so the order of setItems must match
                    // that mapping.
                    pageSelections.onNext(position)
                }
            })
        }
    }

    // Checks whether a screen coordinate falls inside the view's on-screen bounds
    private fun isPointInside(view: View, x: Int, y: Int): Boolean {
        // getDrawingRect gives local coordinates, and offsetting by the on-screen location turns
        // them into screen coordinates. For example, a rect of (0,0,100,50) at screen position
        // (200,800) becomes (200,800,300,850), so the point (250,820) is inside.
        view.getDrawingRect(viewRect)
        view.getLocationOnScreen(screenLocation)
        viewRect.offset(screenLocation[0], screenLocation[1])
        return viewRect.contains(x, y)
    }

    /**
     * Wires the mode buttons, the app-launch buttons, the fixed keys, the adapter's key streams
     * and the volume and channel rockers.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun setupClickListeners() {
        // The indexes 0, 1 and 2 set here must match the order of setItems in setupPager.
        binding.viewPress.onSingleClick {
            runIfConnected {
                binding.viewPager.currentItem = 0
            }
        }

        binding.viewTouch.onSingleClick {
            runIfConnected {
                binding.viewPager.currentItem = 1
            }
        }

        binding.viewKeypad.onSingleClick {
            runIfConnected {
                binding.viewPager.currentItem = 2
            }
        }

        // When remoteTv() returns null the launch is skipped without any message, here and in the
        // sendCommand calls below.
        binding.channelYoutube.onSingleClick {
            runIfConnected {
                App.getInstance().remoteTv()?.launch(TvApp.Youtube.link)
            }
        }

        binding.channelNetflix.onSingleClick {
            runIfConnected {
                App.getInstance().remoteTv()?.launch(TvApp.Netflix.link)
            }
        }

        binding.channelPrimeVideo.onSingleClick {
            runIfConnected {
                App.getInstance().remoteTv()?.launch(TvApp.PrimeVideo.link)
            }
        }

        // One listener serves all these views, and the view that fired is matched by identity in
        // the when below.
        ViewClicks.of(
            binding.layoutDevice,
            binding.btnHome,
            binding.btnPower,
            binding.btnMenu,
            binding.btnMute,
            binding.btnGuide,
            binding.btnRewind,
            binding.btnStop,
            binding.btnPlay,
            binding.btnPause,
            binding.btnFastForward,
            binding.btnConnect,
            binding.btnRecord,
            binding.btnBack,
        ).onClick {
            when (it) {
                binding.btnBack -> {
                    // Back is forwarded only when the host activity is a RemoteActivity. Otherwise
                    // the tap does nothing.
                    if (requireActivity() is RemoteActivity) {
                        (requireActivity() as RemoteActivity).onBackPressed()
                    }
                }

                // These views skip the premium gate and open the disconnect dialog even when no
                // device is connected, using the default name in that case.
                binding.layoutDevice,
                binding.btnConnect -> {
                    val name = if (configApp.connectedDevice() == null) {
                        "Chromecast Tv"
                    } else {
                        // A missing or empty friendly name falls back to modelName, and a
                        // device without either is named "Chromecast Tv".
                        configApp.connectedDevice()!!.friendlyName?.takeIf { it.isNotEmpty() }
                            ?: configApp.connectedDevice()!!.modelName
                    }
                    // activity?.let skips the dialog once the fragment is detached, and the elvis
                    // operator covers a device whose modelName is also null.
                    activity?.let {
                        dialogHelper.showDisconnectDialog(it, name ?: "Chromecast Tv") { App.getInstance().disconnect() }
                    }
                }

                else -> {
                    // The branches are tried in order, so the premium and device checks come
                    // before any key is matched. Unlike the rockers, these keys need no ADB
                    // device.
                    when {
                        !iapManager.premiumState().get() -> {
                            navigator.openPremium()
                        }

                        configApp.connectedDevice() == null -> {
                            DialogUtils.showDialog(ConnectDeviceDialog(), this)
                        }

                        // Each fixed key maps to one RemoteKeyCode and is sent as a single SHORT
                        // press.
                        it == binding.btnHome -> App.getInstance().remoteTv()?.sendCommand(
                            Remotemessage.RemoteKeyCode.KEYCODE_HOME,
                            Remotemessage.RemoteDirection.SHORT
                        )

                        it == binding.btnPower -> App.getInstance().remoteTv()?.sendCommand(
                            Remotemessage.RemoteKeyCode.KEYCODE_POWER,
                            Remotemessage.RemoteDirection.SHORT
                        )

                        it == binding.btnMenu -> {
                            context?.let {
                                ToastUtils.showToast(it, "The function on the device is not supported!")
                            }
                            App.getInstance().remoteTv()?.sendCommand(
                                Remotemessage.RemoteKeyCode.KEYCODE_MENU,
                                Remotemessage.RemoteDirection.SHORT
                            )
                        }

                        it == binding.btnMute -> {
                            context?.let {
                                ToastUtils.showToast(it, "The function on the device is not supported!")
                            }
                            App.getInstance().remoteTv()
                                ?.sendCommand(
                                    Remotemessage.RemoteKeyCode.KEYCODE_MUTE,
                                    Remotemessage.RemoteDirection.SHORT
                                )
                        }

                        it == binding.btnGuide -> App.getInstance().remoteTv()?.sendCommand(
                            Remotemessage.RemoteKeyCode.KEYCODE_GUIDE,
                            Remotemessage.RemoteDirection.SHORT
                        )

                        it == binding.btnRewind -> App.getInstance().remoteTv()?.sendCommand(
                            Remotemessage.RemoteKeyCode.KEYCODE_MEDIA_REWIND,
                            Remotemessage.RemoteDirection.SHORT
                        )

                        it == binding.btnStop -> App.getInstance().remoteTv()?.sendCommand(
                            Remotemessage.RemoteKeyCode.KEYCODE_MEDIA_STOP,
                            Remotemessage.RemoteDirection.SHORT
                        )

                        it == binding.btnPlay -> App.getInstance().remoteTv()?.sendCommand(
                            Remotemessage.RemoteKeyCode.KEYCODE_MEDIA_PLAY,
                            Remotemessage.RemoteDirection.SHORT
                        )

                        it == binding.btnPause -> App.getInstance().remoteTv()?.sendCommand(
                            Remotemessage.RemoteKeyCode.KEYCODE_MEDIA_PAUSE,
                            Remotemessage.RemoteDirection.SHORT
                        )

                        it == binding.btnFastForward -> App.getInstance().remoteTv()?.sendCommand(
                            Remotemessage.RemoteKeyCode.KEYCODE_MEDIA_FAST_FORWARD,
                            Remotemessage.RemoteDirection.SHORT
                        )

                        it == binding.btnRecord -> {
                            context?.let {
                                ToastUtils.showToast(it, "The function on the device is not supported!")
                            }
                            App.getInstance().remoteTv()?.sendCommand(
                                Remotemessage.RemoteKeyCode.KEYCODE_MEDIA_RECORD,
                                Remotemessage.RemoteDirection.SHORT
                            )
                        }
                    }
                }
            }
        }

        // setRemoteUsed(true) runs before the gate, so a press-page tap sets the flag even when
        // the premium screen or connect dialog is shown instead.
        remoteViewAdapter.pressKeyClicks()
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe {
                configApp.setRemoteUsed(true)
                when {
                    !iapManager.premiumState().get() -> {
                        navigator.openPremium()
                    }

                    configApp.connectedDevice() == null -> {
                        DialogUtils.showDialog(ConnectDeviceDialog(), this)
                    }

                    it == PressKey.Setting -> {
                        context?.let {
                            ToastUtils.showToast(it, "The function on the device is not supported!")
                        }
                        // A null keyCode ends the subscriber call without sending, after the toast
                        // has already shown.
                        val command = it.keyCode ?: return@subscribe
                        App.getInstance().remoteTv()?.sendCommand(command, Remotemessage.RemoteDirection.SHORT)
                    }

                    else -> {
                        // Keys other than Setting send their keyCode directly, and keys without
                        // one are skipped.
                        val command = it.keyCode ?: return@subscribe
                        App.getInstance().remoteTv()?.sendCommand(command, Remotemessage.RemoteDirection.SHORT)
                    }
                }
            }

        // The touch page uses the shared runIfConnected gate, and a null keyCode returns from that
        // lambda without sending.
        remoteViewAdapter.touchKeyClicks()
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe {
                runIfConnected {
                    val command = it.keyCode ?: return@runIfConnected
                    App.getInstance().remoteTv()?.sendCommand(
                        command,
                        Remotemessage.RemoteDirection.SHORT
                    )
                }
            }

        // The keypad key's keyCode goes straight to sendCommand after the shared gate, with no
        // null check here.
        remoteViewAdapter.keypadKeyClicks()
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe {
                runIfConnected {
                    App.getInstance().remoteTv()?.sendCommand(
                        it.keyCode,
                        Remotemessage.RemoteDirection.SHORT
                    )
                }
            }

        // Each emission is a coordinate pair read as screen x and y and truncated by toInt, so
        // 120.7 becomes 120. This gate also requires an ADB device, because the rocker keys are
        // sent over ADB. A point inside neither button matches no branch and sends nothing.
        binding.volumeControl.clicks
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe {
                when {
                    !iapManager.premiumState().get() -> navigator.openPremium()
                    configApp.connectedDevice() == null -> DialogUtils.showDialog(ConnectDeviceDialog(), this)
                    configApp.adbDevice() == null -> context?.let {
                        ToastUtils.showToast(it, "The function on the device is not supported!")
                    }

                    // The up button is tested before the down one, so a point inside both counts
                    // as up.
                    isPointInside(binding.volumeUp, it.first.toInt(), it.second.toInt()) -> {
                        configApp.setRemoteUsed(true)
                        context?.let {
                            ToastUtils.showToast(it, "The function on the device is not supported!")
                        }
                        sendAdbCommand("adb shell input keyevent 24")
                    }

                    isPointInside(binding.volumeDown, it.first.toInt(), it.second.toInt()) -> {
                        configApp.setRemoteUsed(true)
                        context?.let {
                            ToastUtils.showToast(it, "The function on the device is not supported!")
                        }
                        sendAdbCommand("adb shell input keyevent 25")
                    }
                }
            }

        // Has the same gate, the same hit testing and the same up-before-down order as the volume
        // rocker, but with the channel buttons and their own ADB key events.
        binding.channelControl.clicks
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe {
                when {
                    !iapManager.premiumState().get() -> navigator.openPremium()
                    configApp.connectedDevice() == null -> DialogUtils.showDialog(ConnectDeviceDialog(), this)
                    configApp.adbDevice() == null -> context?.let {
                        ToastUtils.showToast(it, "The function on the device is not supported!")
                    }

                    isPointInside(binding.channelUp, it.first.toInt(), it.second.toInt()) -> {
                        configApp.setRemoteUsed(true)
                        context?.let {
                            ToastUtils.showToast(it, "The function on the device is not supported!")
                        }
                        sendAdbCommand("adb shell input keyevent 166")
                    }

                    isPointInside(binding.channelDown, it.first.toInt(), it.second.toInt()) -> {
                        configApp.setRemoteUsed(true)
                        context?.let {
                            ToastUtils.showToast(it, "The function on the device is not supported!")
                        }
                        sendAdbCommand("adb shell input keyevent 167")
                    }
                }
            }
    }

    /**
     * Removes every character that is not an ASCII letter, digit or whitespace, so "Living-Room
     * TV!" becomes "LivingRoom TV".
     */
    private fun stripSpecialChars(input: String): String {
        return input.replace(Regex("[^a-zA-Z0-9\\s]"), "")
    }

    private fun sendAdbCommand(command: String) {
        // The ADB call runs on Dispatchers.IO instead of the main thread; the
        // coroutine is tied to lifecycleScope, so a command still pending when the fragment's
        // lifecycle ends is cancelled.
        lifecycleScope.launch(Dispatchers.IO) {
            // The full string, including its "adb shell" prefix, goes to execute unchanged, on a
            // connection fetched anew for each command.
            adbUtil.connection().execute(command)
        }
    }
}
