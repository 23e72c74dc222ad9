package unnamed

import android.content.Context
import android.util.Base64
import android.util.Log
import androidx.room.Room
import com.connectsdk.device.ConnectableDevice
import com.ixsavo.samsungremotetv.data.db.AppDatabase
import com.lorrorix.cast.chromecast.remotetv.domain.model.samsung.SamsungDevice
import dagger.hilt.android.qualifiers.ApplicationContext
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import javax.inject.Inject
import javax.inject.Singleton
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.json.JSONObject

/** A channel of the Samsung TV remote API that takes one command at a time (a key, a launch URL). */
interface SamsungControl {
    fun send(command: String)
}

object RemoteCommands {
    /** Sends [command] through [control] in order, off the main thread; null sends nothing. */
    fun send(control: SamsungControl, command: String?) {
        command ?: return
        Schedulers.single().scheduleDirect { control.send(command) }
    }
}

object ChannelLauncher {
    /** The TV's remote API port: 8001, or the system property samsung.api.port (a TV on this machine). */
    val apiPort: Int get() = Integer.getInteger("samsung.api.port", 8001)

    fun buildUrl(ip: String, appId: String) = "http://$ip:$apiPort/api/v2/applications/$appId"
}

enum class SamsungApp(private val appId: String) {
    Youtube("111299001912"),
    Netflix("3201907018807"),
    AppleTv("3201807016597");

    fun appId() = appId
}

private val http = OkHttpClient()

/** Launches an app: a POST of the URL [ChannelLauncher.buildUrl] gives. */
@Singleton
class ControlSamsungChannel @Inject constructor() : SamsungControl {
    override fun send(command: String) {
        val request = Request.Builder().url(command).post(ByteArray(0).toRequestBody()).build()
        try {
            http.newCall(request).execute().close()
        } catch (e: IOException) {
            Log.w("ControlSamsungChannel", "launch failed: $command", e)
        }
    }
}

/**
 * Sends keys to the connected TV over the remote control websocket. The TV answers a connection
 * with a pairing token; it is kept per TV in the device database and sent on the next connection,
 * so the TV does not ask to pair again.
 */
@Singleton
class ControlSamsungDevice @Inject constructor(
    @ApplicationContext private val context: Context,
    private val configApp: ConfigApp,
) : SamsungControl {

    private val devices: WifiDeviceDao by lazy {
        Room.databaseBuilder(context, AppDatabase::class.java, AppDatabase.DATABASE_NAME).build().getDeviceDao()
    }
    private var socket: WebSocket? = null
    private var socketDevice: ConnectableDevice? = null

    @Synchronized
    override fun send(command: String) {
        val device = configApp.connectedDevice() ?: return
        if (device !== socketDevice) {
            socket?.close(1000, null)
            socket = connect(device.ipAddress)
            socketDevice = device
        }
        val params = JSONObject().put("Cmd", "Click").put("DataOfCmd", command).put("Option", "false")
            .put("TypeOfRemote", "SendRemoteKey")
        socket?.send(JSONObject().put("method", "ms.remote.control").put("params", params).toString())
    }

    private fun connect(ip: String): WebSocket {
        val name = Base64.encodeToString(context.getString(R.string.app_name).toByteArray(), Base64.NO_WRAP)
        val token = devices.getDevice(ip)?.token
        val url = "ws://$ip:${ChannelLauncher.apiPort}/api/v2/channels/samsung.remote.control?name=$name" +
            token?.let { "&token=$it" }.orEmpty()
        return http.newWebSocket(Request.Builder().url(url).build(), object : WebSocketListener() {
            override fun onMessage(webSocket: WebSocket, text: String) {
                val message = JSONObject(text)
                val newToken = message.optJSONObject("data")?.optString("token").orEmpty()
                if (message.optString("event") == "ms.channel.connect" && newToken.isNotEmpty() && newToken != token) {
                    devices.insert(SamsungDevice(devices.getDevice(ip)?.id ?: 0, ip, newToken))
                }
            }

            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) = forget(webSocket)
        })
    }

    @Synchronized
    private fun forget(webSocket: WebSocket) {
        if (socket === webSocket) {
            socket = null
            socketDevice = null
        }
    }
}
