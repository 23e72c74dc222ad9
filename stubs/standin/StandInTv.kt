// Stand-in for a TV on the local network: one plain device on 127.0.0.1 that records every command
// reaching it and answers from its own state. Protocols are added as handlers: HTTP ones by path
// prefix (handle), raw socket ones (websocket, adb) on their own loopback port (listen).
package standin

import com.sun.net.httpserver.HttpServer
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.Socket
import java.net.URL
import java.net.URLDecoder
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import kotlin.concurrent.thread
import org.json.JSONArray
import org.json.JSONObject

/** [type] is samsung, androidtv, lg, roku, firetv or generic; a null [name] is a TV that reports no friendly name. */
class StandInTv(val type: String = "generic", var name: String? = "Stand-in TV", port: Int = 0) {

    /** One HTTP request as a handler sees it. */
    class Request(val method: String, val path: String, val query: Map<String, String>, val body: ByteArray)

    /** What a cast URL gave when the TV fetched it. */
    data class Fetched(val url: String, val size: Int, val contentType: String?)

    /** Every command that reached the TV, in order, e.g. "key OK", "volume up", "launch youtube". */
    val commands: MutableList<String> = CopyOnWriteArrayList()
    val fetched: MutableList<Fetched> = CopyOnWriteArrayList()
    val ports = mutableMapOf<String, Int>()

    @Volatile var powerOn = true
    @Volatile var muted = false
    @Volatile var volume = 10
    @Volatile var channel = 1
    @Volatile var runningApp: String? = null
    val apps = mutableListOf("youtube", "netflix", "primevideo", "appstore")

    private val handlers = linkedMapOf<String, (Request) -> String?>()
    private val sockets = CopyOnWriteArrayList<ServerSocket>()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
    val port: Int get() = server.address.port
    val address: String get() = "127.0.0.1:$port"

    init {
        server.executor = Executors.newCachedThreadPool()
        server.createContext("/") { exchange ->
            val uri = exchange.requestURI
            val query = uri.rawQuery.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
                val parts = it.split('=', limit = 2)
                decode(parts[0]) to decode(parts.getOrElse(1) { "" })
            }
            val request = Request(exchange.requestMethod, uri.path, query, exchange.requestBody.readBytes())
            val handler = handlers.entries.lastOrNull { uri.path.startsWith(it.key) }?.value
            val answer = try { handler?.invoke(request) } catch (e: IllegalArgumentException) { null }
            val bytes = answer.orEmpty().toByteArray()
            exchange.sendResponseHeaders(if (answer == null) 404 else 200, if (bytes.isEmpty()) -1 else bytes.size.toLong())
            if (bytes.isNotEmpty()) exchange.responseBody.use { it.write(bytes) }
            exchange.close()
        }
        handle("/info") { info().toString() }
        ConnectSdkHandlers.install(this)
        WebCastHandlers.install(this)
        if (type == "roku") RokuHandlers.install(this)
        if (type == "samsung") SamsungHandlers.install(this)
        if (type == "androidtv") AndroidTvHandlers.install(this)
    }

    /** Adds an HTTP handler for paths starting with [prefix]; it answers 200 with its text, 404 on null. */
    fun handle(prefix: String, handler: (Request) -> String?) {
        handlers[prefix] = handler
    }

    /** Opens a raw socket protocol on its own loopback port, named in /info's ports; each connection runs on its own thread. */
    fun listen(protocol: String, port: Int = 0, handler: (Socket) -> Unit): Int {
        val socket = ServerSocket(port, 50, InetAddress.getLoopbackAddress())
        sockets += socket
        ports[protocol] = socket.localPort
        thread(isDaemon = true, name = "standin-$protocol") {
            while (!socket.isClosed) {
                val client = try { socket.accept() } catch (e: IOException) { break }
                thread(isDaemon = true) { client.use(handler) }
            }
        }
        return socket.localPort
    }

    fun record(command: String) {
        commands += command
    }

    /** Fetches a cast URL for real, as a TV does, and records what came back. */
    fun fetch(url: String): Fetched {
        val connection = URL(url).openConnection()
        connection.connectTimeout = 5000
        connection.readTimeout = 10000
        val size = connection.getInputStream().use { it.readBytes().size }
        return Fetched(url, size, connection.contentType).also { fetched += it }
    }

    fun info(): JSONObject = JSONObject()
        .put("name", name)
        .put("model", "$type-model")
        .put("type", type)
        .put("service", SERVICES[type] ?: "DLNA")
        .put("capabilities", JSONArray(CAPABILITIES + (if ("adb" in ports) listOf("ADB.Shell") else listOf()) +
            (if (type == "lg") listOf("TextInputControl.Send") else listOf())))
        .put("ports", JSONObject(ports as Map<*, *>))

    fun start(): StandInTv = apply { server.start() }

    fun stop() {
        server.stop(0)
        sockets.forEach { it.close() }
    }

    private fun decode(text: String) = URLDecoder.decode(text, "UTF-8")

    companion object {
        /** The service each kind of TV names itself by. */
        val SERVICES = mapOf(
            "samsung" to "Samsung", "androidtv" to "AndroidTV", "lg" to "webOS TV",
            "roku" to "Roku", "firetv" to "FireTV", "generic" to "DLNA",
        )
        val CAPABILITIES = listOf(
            "KeyControl.OK", "KeyControl.Left", "KeyControl.Right", "KeyControl.Up", "KeyControl.Down",
            "KeyControl.Info", "KeyControl.Back", "KeyControl.Exit", "KeyControl.Home", "KeyControl.Send_Key",
            "VolumeControl.Volume.Up.Down", "VolumeControl.Mute.Get", "VolumeControl.Mute.Set",
            "TVControl.Channel.Up", "TVControl.Channel.Down", "PowerControl.Off", "PowerControl.On",
            "MediaControl.Play", "MediaControl.Pause", "MediaControl.Stop", "MediaControl.Rewind",
            "MediaControl.FastForward", "MediaPlayer.Display.Image", "MediaPlayer.Play.Video",
            "MediaPlayer.Play.Audio", "Launcher.YouTube", "Launcher.Netflix", "Launcher.AppStore",
        )
    }
}
