package unnamed

import com.connectsdk.device.ConnectableDevice

/** The kind of remote a TV gets, by the service it names itself by. */
object DeviceTypes {
    private val generic = setOf("DLNA", "Roku", "FireTV")

    fun isSamsung(device: ConnectableDevice?) = device?.serviceId == "Samsung"

    fun isChromecast(device: ConnectableDevice?) = device?.serviceId == "AndroidTV"

    fun isLG(device: ConnectableDevice?) = device?.serviceId == "webOS TV"

    fun isGenericDevice(device: ConnectableDevice?) = device?.serviceId in generic

    fun isUnsupported(device: ConnectableDevice?) =
        !(isSamsung(device) || isChromecast(device) || isLG(device) || isGenericDevice(device))
}

object DeviceUtils {
    fun isSamsung(device: ConnectableDevice?) = DeviceTypes.isSamsung(device)

    fun isFireTv(device: ConnectableDevice?) = device?.serviceId == "FireTV"

    fun getName(device: ConnectableDevice?) = displayNameOf(device)
}

object DeviceNames {
    fun displayName(device: ConnectableDevice?) = displayNameOf(device)
}

/** The TV's friendly name, or its model name when that is empty; "" without a device. */
fun displayNameOf(device: ConnectableDevice?): String =
    device?.friendlyName?.takeIf { it.isNotEmpty() } ?: device?.modelName.orEmpty()
