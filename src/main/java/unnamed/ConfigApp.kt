package unnamed

import android.content.Context
import com.connectsdk.device.ConnectableDevice
import com.connectsdk.service.capability.KeyControl
import com.connectsdk.service.capability.Launcher
import com.connectsdk.service.capability.MediaControl
import com.connectsdk.service.capability.MediaPlayer
import com.connectsdk.service.capability.PowerControl
import com.connectsdk.service.capability.TVControl
import com.connectsdk.service.capability.VolumeControl
import dagger.hilt.android.qualifiers.ApplicationContext
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import java.io.File
import java.io.IOException
import java.util.Optional
import javax.inject.Inject
import javax.inject.Singleton

/** The app-wide state: the connected TV, its connection state and controls, and the files to cast. */
@Singleton
class ConfigApp @Inject constructor(@ApplicationContext private val context: Context) {

    /** The app's settings. */
    class AppConfig(private val webpDisabled: Boolean) {
        fun isWebpDisabled() = webpDisabled
    }

    @Volatile
    private var device: ConnectableDevice? = null
    private val states = BehaviorSubject.createDefault(ConnectionState.DISCONNECTED).toSerialized()
    private val devices = BehaviorSubject.createDefault(Optional.empty<ConnectableDevice>()).toSerialized()
    private val closes = PublishSubject.create<Unit>().toSerialized()
    private val files = mutableListOf<File>()
    private val appConfig by lazy { AppConfig(context.resources.getBoolean(R.bool.webp_disabled)) }
    private var powerOn = true
    private var keyPressed = false
    private var remoteUsed = false

    fun connectedDevice(): ConnectableDevice? = device

    fun currentDevice(): ConnectableDevice? = connectedDevice()

    fun getDevice(): ConnectableDevice? = connectedDevice()

    /**
     * Connects [newDevice] in the background (CONNECTING, then CONNECTED, or ERROR when the TV does
     * not answer); null disconnects and closes the screens that cast to the TV.
     */
    fun setConnectedDevice(newDevice: ConnectableDevice?) {
        device = null
        if (newDevice == null) {
            devices.onNext(Optional.empty())
            states.onNext(ConnectionState.DISCONNECTED)
            closes.onNext(Unit)
            return
        }
        states.onNext(ConnectionState.CONNECTING)
        Schedulers.io().scheduleDirect {
            try {
                newDevice.connect()
                device = newDevice
                devices.onNext(Optional.of(newDevice))
                states.onNext(ConnectionState(ConnectionState.Status.CONNECTED, newDevice))
            } catch (e: IOException) {
                devices.onNext(Optional.empty())
                states.onNext(ConnectionState.ERROR)
            }
        }
    }

    /** The connected device (empty when none) each time it changes. */
    fun deviceChanges(): Observable<Optional<ConnectableDevice>> = devices

    fun connectionState(): Observable<ConnectionState> = states

    fun deviceStates(): Observable<ConnectionState> = connectionState()

    fun deviceStateChanges(): Observable<ConnectionState> = connectionState()

    fun closeSignal(): Observable<Unit> = closes

    fun mediaPlayer(): MediaPlayer? = device?.getCapability(MediaPlayer::class.java)

    fun launcher(): Launcher? = device?.getCapability(Launcher::class.java)

    fun keyControl(): KeyControl? = device?.getCapability(KeyControl::class.java)

    fun volumeControl(): VolumeControl? = device?.getCapability(VolumeControl::class.java)

    fun tvControl(): TVControl? = device?.getCapability(TVControl::class.java)

    fun channelControl(): TVControl? = tvControl()

    fun powerControl(): PowerControl? = device?.getCapability(PowerControl::class.java)

    fun mediaControl(): MediaControl? = device?.getCapability(MediaControl::class.java)

    /** The connected device when it takes adb shell commands (its "adb" port), else null. */
    fun adbDevice(): ConnectableDevice? = device?.takeIf { it.hasCapability("ADB.Any") }

    fun isPowerOn() = powerOn

    fun setPowerOn(on: Boolean) {
        powerOn = on
    }

    fun setKeyPressed(pressed: Boolean) {
        keyPressed = pressed
    }

    fun setRemoteUsed(used: Boolean) {
        remoteUsed = used
    }

    /** The files the file screens list, which the cast screen pages through. */
    fun files(): MutableList<File> = files

    fun appConfig() = appConfig
}
