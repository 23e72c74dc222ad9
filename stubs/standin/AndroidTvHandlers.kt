// Stand-in TV side of the Android TV remote (stubs/com/github/kunal52/remote/RemoteTv) and of adb: the
// remote's text lines on the "androidtv" port and, once network debugging is on, adb's handshake and
// shell commands on the "adb" port.
package standin

import java.io.DataInputStream
import java.io.EOFException
import java.io.OutputStream
import java.net.Socket
import java.nio.ByteBuffer
import java.nio.ByteOrder

object AndroidTvHandlers {
    private const val CNXN = 0x4e584e43
    private const val OPEN = 0x4e45504f
    private const val OKAY = 0x59414b4f
    private const val CLSE = 0x45534c43
    private const val WRTE = 0x45545257
    private const val SHELL_EXIT = 3

    fun install(tv: StandInTv) {
        tv.listen("androidtv") { remote(tv, it) }
    }

    /** Turns on the TV's network debugging: it then answers adb, and lists ADB.Shell to a device that connects. */
    fun enableAdb(tv: StandInTv) {
        tv.listen("adb") { adb(tv, it) }
    }

    /** "KEY <code> <direction>" is recorded as "remote <code> <direction>"; "LINK <link>" opens the app the link names. */
    private fun remote(tv: StandInTv, socket: Socket) {
        val line = socket.getInputStream().bufferedReader().readLine() ?: return
        val (kind, rest) = line.split(' ', limit = 2).let { it[0] to it.getOrElse(1) { "" } }
        val answer = when (kind) {
            "KEY" -> "OK".also { tv.record("remote $rest") }
            "LINK" -> tv.apps.firstOrNull { rest.contains(it, ignoreCase = true) }?.let { app ->
                tv.runningApp = app
                tv.record("link $rest")
                "OK"
            } ?: "ERROR"
            else -> "ERROR"
        }
        socket.getOutputStream().write("$answer\n".toByteArray())
    }

    /** adb without authentication: answers the connect, and runs each shell stream's command with exit code 0. */
    private fun adb(tv: StandInTv, socket: Socket) {
        val input = DataInputStream(socket.getInputStream())
        val output = socket.getOutputStream()
        var nextId = 1
        while (true) {
            val header = ByteBuffer.allocate(24).order(ByteOrder.LITTLE_ENDIAN)
            try {
                input.readFully(header.array())
            } catch (e: EOFException) {
                return
            }
            val command = header.int
            val clientId = header.int
            header.int
            val payload = ByteArray(header.int).also { input.readFully(it) }
            when (command) {
                CNXN -> write(output, CNXN, 0x01000000, 256 * 1024, "device::features=shell_v2".toByteArray())
                OPEN -> {
                    val id = nextId++
                    tv.record("adb ${String(payload).trimEnd('\u0000').substringAfter(':')}")
                    write(output, OKAY, id, clientId)
                    val exit = ByteBuffer.allocate(6).order(ByteOrder.LITTLE_ENDIAN).put(SHELL_EXIT.toByte()).putInt(1).put(0)
                    write(output, WRTE, id, clientId, exit.array())
                    write(output, CLSE, id, clientId)
                }
            }
        }
    }

    private fun write(output: OutputStream, command: Int, arg0: Int, arg1: Int, payload: ByteArray = ByteArray(0)) {
        val message = ByteBuffer.allocate(24 + payload.size).order(ByteOrder.LITTLE_ENDIAN)
            .putInt(command).putInt(arg0).putInt(arg1).putInt(payload.size)
            .putInt(payload.sumOf { it.toInt() and 0xff }).putInt(command.inv()).put(payload)
        output.write(message.array())
        output.flush()
    }
}
