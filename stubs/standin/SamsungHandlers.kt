// Stand-in TV side of the Samsung TV remote API that the app's ControlSamsungDevice and
// ControlSamsungChannel speak: the remote control websocket (pairing token, keys) and the app launch
// endpoint, served on the TV's own loopback "samsung" port.
package standin

import android.util.Base64
import java.io.DataInputStream
import java.io.OutputStream
import java.net.Socket
import java.security.MessageDigest
import java.util.UUID
import java.util.concurrent.CopyOnWriteArraySet
import org.json.JSONObject

/**
 * Each loopback connection's request line and headers are read byte by byte. A POST under the
 * applications path sets and records the running app and answers true. Any request other than a
 * websocket upgrade of the remote control channel gets 404. The upgrade sends back a token, which
 * is reused only if an earlier connection to this install was issued it. It then reads frames
 * until a close frame or end of stream, recording keys and answering pings.
 */
object SamsungHandlers {
    private const val WEBSOCKET_GUID = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11"

    /**
     * Records "pair <app name> <token>" for a connection without a known token (the TV issues one),
     * "connect <app name> <token>" for one with, "key <KEY_x>" per key and "launch <appId>" per launch.
     * Returns the port.
     */
    fun install(tv: StandInTv, port: Int = 0): Int {
        val tokens = CopyOnWriteArraySet<String>()
        return tv.listen("samsung", port) { socket ->
            val input = DataInputStream(socket.getInputStream().buffered())
            val head = generateSequence { readLine(input) }.takeWhile { it.isNotEmpty() }.toList()
            val (method, target) = head.first().split(' ')
            val headers = head.drop(1).associate { it.substringBefore(':').lowercase() to it.substringAfter(':').trim() }
            val path = target.substringBefore('?')
            val query = target.substringAfter('?', "").split('&').associate { it.substringBefore('=') to it.substringAfter('=') }
            val out = socket.getOutputStream()
            if (method == "POST" && path.startsWith("/api/v2/applications/")) {
                val appId = path.substringAfterLast('/')
                tv.runningApp = appId
                tv.record("launch $appId")
                out.write("HTTP/1.1 200 OK\r\nContent-Length: 4\r\nConnection: close\r\n\r\ntrue".toByteArray())
            } else if (path == "/api/v2/channels/samsung.remote.control" && headers["sec-websocket-key"] != null) {
                val accept = Base64.encodeToString(
                    MessageDigest.getInstance("SHA-1").digest((headers["sec-websocket-key"] + WEBSOCKET_GUID).toByteArray()),
                    Base64.NO_WRAP,
                )
                out.write("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\nSec-WebSocket-Accept: $accept\r\n\r\n".toByteArray())
                val name = String(Base64.decode(query["name"].orEmpty(), Base64.DEFAULT))
                val known = query["token"]?.takeIf { it in tokens }
                val token = known ?: UUID.randomUUID().toString().also { tokens += it }
                tv.record(if (known != null) "connect $name $token" else "pair $name $token")
                writeFrame(out, 1, JSONObject().put("event", "ms.channel.connect")
                    .put("data", JSONObject().put("token", token)).toString().toByteArray())
                serveFrames(tv, input, out)
            } else {
                out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".toByteArray())
            }
            out.flush()
        }
    }

    private fun serveFrames(tv: StandInTv, input: DataInputStream, out: OutputStream) {
        while (true) {
            val first = input.read().takeIf { it >= 0 } ?: return
            val second = input.readUnsignedByte()
            val length = when (val short = second and 0x7f) {
                126 -> input.readUnsignedShort().toLong()
                127 -> input.readLong()
                else -> short.toLong()
            }
            val mask = ByteArray(4).also { if (second and 0x80 != 0) input.readFully(it) }
            val payload = ByteArray(length.toInt()).also(input::readFully)
            payload.indices.forEach { payload[it] = (payload[it].toInt() xor mask[it % 4].toInt()).toByte() }
            when (first and 0x0f) {
                1 -> JSONObject(String(payload)).takeIf { it.optString("method") == "ms.remote.control" }?.let {
                    tv.record("key ${it.getJSONObject("params").getString("DataOfCmd")}")
                }
                8 -> return writeFrame(out, 8, payload)
                9 -> writeFrame(out, 10, payload)
            }
        }
    }

    private fun writeFrame(out: OutputStream, opcode: Int, payload: ByteArray) {
        out.write(0x80 or opcode)
        if (payload.size < 126) out.write(payload.size) else out.write(byteArrayOf(126, (payload.size shr 8).toByte(), payload.size.toByte()))
        out.write(payload)
        out.flush()
    }

    private fun readLine(input: DataInputStream): String? {
        val line = StringBuilder()
        while (true) {
            val byte = input.read()
            if (byte < 0) return if (line.isEmpty()) null else line.toString()
            if (byte == '\n'.code) return line.toString().trimEnd('\r')
            line.append(byte.toChar())
        }
    }
}
