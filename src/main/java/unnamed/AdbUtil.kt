package unnamed

import android.content.Context
import com.connectsdk.device.ConnectableDevice
import dadb.AdbKeyPair
import dadb.Dadb
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import javax.inject.Inject
import javax.inject.Singleton

/** Shell commands to the connected TV over adb (dadb), when the TV takes adb. */
@Singleton
class AdbUtil @Inject constructor(private val configApp: ConfigApp, @ApplicationContext private val context: Context) {

    /** The app's own adb key, made once and kept under the app's files; the TV asks its user to allow it the first time. */
    private val keyPair by lazy {
        val privateKey = File(context.filesDir, "adbkey")
        val publicKey = File(context.filesDir, "adbkey.pub")
        if (!privateKey.exists() || !publicKey.exists()) AdbKeyPair.generate(privateKey, publicKey)
        AdbKeyPair.read(privateKey, publicKey)
    }

    /** The key is made on the first [Connection.execute], which runs off the main thread. */
    fun connection() = Connection(configApp.adbDevice()) { keyPair }

    class Connection(private val device: ConnectableDevice?, private val keyPair: () -> AdbKeyPair) {

        /** Runs "adb shell <command>" (blocking); the output, or null without an adb device or when the command fails. */
        fun execute(command: String): String? {
            val port = device?.getPort("adb") ?: return null
            return try {
                Dadb.create(device.ipAddress, port, keyPair()).use { it.shell(command.removePrefix("adb shell ")).allOutput }
            } catch (e: Exception) {
                null
            }
        }
    }
}
