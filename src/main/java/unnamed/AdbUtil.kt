package unnamed

import com.connectsdk.device.ConnectableDevice
import dadb.Dadb
import java.io.IOException
import javax.inject.Inject
import javax.inject.Singleton

/** Shell commands to the connected TV over adb (dadb), when the TV takes adb. */
@Singleton
class AdbUtil @Inject constructor(private val configApp: ConfigApp) {

    fun connection() = Connection(configApp.adbDevice())

    class Connection(private val device: ConnectableDevice?) {

        /** Runs "adb shell <command>" (blocking); the output, or null without an adb device or when it does not answer. */
        fun execute(command: String): String? {
            val port = device?.getPort("adb") ?: return null
            return try {
                Dadb.create(device.ipAddress, port, null).use { it.shell(command.removePrefix("adb shell ")).allOutput }
            } catch (e: IOException) {
                null
            }
        }
    }
}
