// Stand-in for the Android TV remote protocol client (no registry serves it), written from its callers:
// each key or app link is one text line over TCP to the TV's "androidtv" port, which answers OK or ERROR.
package com.github.kunal52.remote

import java.io.IOException
import java.net.Socket

/** The remote of one Android TV; calls block until the TV answers, and are true when it took the command. */
class RemoteTv(private val host: String, private val port: Int) {

    fun sendCommand(code: Remotemessage.RemoteKeyCode, direction: Remotemessage.RemoteDirection) =
        send("KEY ${code.name} ${direction.name}")

    /** Opens an app on the TV by its app link. */
    fun launch(link: String) = send("LINK $link")

    private fun send(line: String): Boolean = try {
        Socket(host, port).use { socket ->
            socket.soTimeout = 5000
            socket.getOutputStream().write("$line\n".toByteArray())
            socket.getInputStream().bufferedReader().readLine() == "OK"
        }
    } catch (e: IOException) {
        false
    }
}
