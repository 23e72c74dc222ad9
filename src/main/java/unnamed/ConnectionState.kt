package unnamed

import com.connectsdk.device.ConnectableDevice

/**
 * A step of the connection to a TV and the device connected at that step. Two states are equal when
 * their step is, so `when (state) { ConnectionState.CONNECTED -> ... }` matches whatever device.
 */
class ConnectionState(val status: Status, val device: ConnectableDevice?) {

    enum class Status { DISCONNECTED, CONNECTING, CONNECTED, ERROR }

    fun device(): ConnectableDevice? = device

    override fun equals(other: Any?) = other is ConnectionState && other.status == status

    override fun hashCode() = status.hashCode()

    override fun toString() = "$status ${device?.friendlyName.orEmpty()}"

    companion object {
        @JvmField val DISCONNECTED = ConnectionState(Status.DISCONNECTED, null)
        @JvmField val CONNECTING = ConnectionState(Status.CONNECTING, null)
        @JvmField val CONNECTED = ConnectionState(Status.CONNECTED, null)
        @JvmField val ERROR = ConnectionState(Status.ERROR, null)
    }
}
