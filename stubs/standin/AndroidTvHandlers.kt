// Stand-in TV side of the Android TV remote (stubs/com/github/kunal52/remote/RemoteTv) and of adb: the
// remote's text lines on the "androidtv" port and, once network debugging is on, adb's handshake and
// shell commands on the "adb" port, behind adb's key authentication.
package standin

import java.io.DataInputStream
import java.io.EOFException
import java.io.OutputStream
import java.math.BigInteger
import java.net.Socket
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.security.SecureRandom
import java.util.Base64
import java.util.concurrent.CopyOnWriteArrayList

object AndroidTvHandlers {
    private const val CNXN = 0x4e584e43
    private const val AUTH = 0x48545541
    private const val AUTH_TOKEN = 1
    private const val AUTH_SIGNATURE = 2
    private const val AUTH_PUBLIC_KEY = 3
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
        val allowed = CopyOnWriteArrayList<Pair<BigInteger, BigInteger>>()
        tv.listen("adb") { adb(tv, allowed, it) }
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

    /**
     * adb as a TV runs it: the connect is answered with a token to sign. A signature by an allowed key
     * (recorded "adb auth signature") or a new public key, which the user is taken to allow
     * (recorded "adb auth key"), opens the connection; each shell stream's command then runs with exit code 0.
     */
    private fun adb(tv: StandInTv, allowed: MutableList<Pair<BigInteger, BigInteger>>, socket: Socket) {
        val input = DataInputStream(socket.getInputStream())
        val output = socket.getOutputStream()
        val token = ByteArray(20)
        var authorized = false
        var nextId = 1
        while (true) {
            val header = ByteBuffer.allocate(24).order(ByteOrder.LITTLE_ENDIAN)
            try {
                input.readFully(header.array())
            } catch (e: EOFException) {
                return
            }
            val command = header.int
            val arg0 = header.int // the client's stream id, or the AUTH type
            header.int
            val payload = ByteArray(header.int).also { input.readFully(it) }
            when (command) {
                CNXN -> write(output, AUTH, AUTH_TOKEN, 0, token.also { SecureRandom().nextBytes(it) })
                AUTH -> {
                    authorized = when (arg0) {
                        AUTH_SIGNATURE -> allowed.any { (modulus, exponent) ->
                            BigInteger(1, payload).modPow(exponent, modulus).toByteArray().takeLast(token.size) == token.toList()
                        }.also { if (it) tv.record("adb auth signature") }
                        AUTH_PUBLIC_KEY -> true.also { allowed += publicKey(payload); tv.record("adb auth key") }
                        else -> false
                    }
                    if (authorized) write(output, CNXN, 0x01000000, 256 * 1024, "device::features=shell_v2".toByteArray())
                    else write(output, AUTH, AUTH_TOKEN, 0, token.also { SecureRandom().nextBytes(it) })
                }
                OPEN -> {
                    if (!authorized) return
                    val id = nextId++
                    tv.record("adb ${String(payload).trimEnd('\u0000').substringAfter(':')}")
                    write(output, OKAY, id, arg0)
                    val exit = ByteBuffer.allocate(6).order(ByteOrder.LITTLE_ENDIAN).put(SHELL_EXIT.toByte()).putInt(1).put(0)
                    write(output, WRTE, id, arg0, exit.array())
                    write(output, CLSE, id, arg0)
                }
            }
        }
    }

    /** adb's public key: base64 of word count, n0inv, the modulus and R^2 as little-endian words, then the exponent. */
    private fun publicKey(payload: ByteArray): Pair<BigInteger, BigInteger> {
        val key = ByteBuffer.wrap(Base64.getDecoder().decode(String(payload).substringBefore(' ').trimEnd('\u0000')))
            .order(ByteOrder.LITTLE_ENDIAN)
        val words = key.int
        key.int
        val modulus = ByteArray(words * 4).also { key.get(it) }.reversedArray()
        key.position(key.position() + words * 4)
        return BigInteger(1, modulus) to BigInteger.valueOf(key.int.toLong())
    }

    private fun write(output: OutputStream, command: Int, arg0: Int, arg1: Int, payload: ByteArray = ByteArray(0)) {
        val message = ByteBuffer.allocate(24 + payload.size).order(ByteOrder.LITTLE_ENDIAN)
            .putInt(command).putInt(arg0).putInt(arg1).putInt(payload.size)
            .putInt(payload.sumOf { it.toInt() and 0xff }).putInt(command.inv()).put(payload)
        output.write(message.array())
        output.flush()
    }
}
