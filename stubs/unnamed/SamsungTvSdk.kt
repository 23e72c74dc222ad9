// Stand-in for the Samsung TV SDK's search and media channel (classes na9, t19, b2b, ho8, z13; no
// registry serves it), written from its callers: it finds the stand-in TV (stubs/standin) at the
// addresses of the tv_hosts setting and talks to it over HTTP on loopback.
package unnamed

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.concurrent.Executors
import kotlin.concurrent.thread

/** The TVs' addresses (host:port): the system property tv.hosts, else the tv_hosts setting. */
internal fun tvHosts(context: Context): List<String> =
    (System.getProperty("tv.hosts") ?: context.getString(R.string.tv_hosts)).split(Regex("[,\\s]+")).filter { ':' in it }

/** GET of [path] on the TV at [host]; the answer's text, or an IOException when the TV refuses or is away. */
internal fun tvGet(host: String, path: String, vararg params: Pair<String, String>): String {
    val query = params.joinToString("&") { (key, value) -> key + "=" + URLEncoder.encode(value, "UTF-8") }
    val connection = URL("http://$host$path" + if (query.isEmpty()) "" else "?$query").openConnection() as HttpURLConnection
    connection.connectTimeout = 2_000
    connection.readTimeout = 15_000
    try {
        if (connection.responseCode != 200) throw IOException("TV answered ${connection.responseCode}")
        return connection.inputStream.use { String(it.readBytes()) }
    } finally {
        connection.disconnect()
    }
}

internal val mainHandler = Handler(Looper.getMainLooper())

/** An error the TV gave. */
class z13(val message: String?)

/** The answer to a request: [onSuccess], or [a] with the error. */
interface ho8<T> {
    fun onSuccess(result: T?)
    fun a(error: z13?)
}

/** A Samsung TV found on the network; [C] is its id. */
class t19 internal constructor(internal val host: String, val name: String) {
    fun C(): String = host

    /** The TV's media application [app], to cast to. */
    fun x(app: String): b2b = b2b(this, app)

    fun interface h {
        fun a(service: t19)
    }

    fun interface i {
        fun a(service: t19)
    }
}

/** An application on a Samsung TV: requests go out in order on one thread; answers come on the main thread. */
class b2b internal constructor(private val service: t19, private val app: String) {
    private val sender = Executors.newSingleThreadExecutor()

    /** Connects to the application. */
    fun T(listener: ho8<Boolean>?) = send("connect", listener)

    /** Plays [content] on the TV. */
    fun b0(content: Uri, title: String, icon: Uri, listener: ho8<Boolean>?) =
        send("play", listener, "url" to content.toString(), "title" to title, "icon" to icon.toString())

    /** Disconnects; the channel sends nothing more. */
    fun O() {
        send("close", null)
        sender.shutdown()
    }

    private fun send(command: String, listener: ho8<Boolean>?, vararg params: Pair<String, String>) = sender.execute {
        try {
            tvGet(service.host, "/samsung/app/$command", "app" to app, *params)
            mainHandler.post { listener?.onSuccess(true) }
        } catch (e: IOException) {
            mainHandler.post { listener?.a(z13(e.message)) }
        }
    }
}

/** The search for Samsung TVs: it asks every listed address every few seconds until [L]. */
class na9 private constructor(private val context: Context) {
    private var found: t19.h? = null
    private var lost: t19.i? = null
    private var known = mapOf<String, t19>()
    @Volatile private var running = false

    fun C(listener: t19.h) {
        found = listener
    }

    fun D(listener: t19.i) {
        lost = listener
    }

    fun G() {
        running = true
        thread(isDaemon = true, name = "samsung-search") {
            while (running) {
                val now = tvHosts(context).mapNotNull { host ->
                    try { t19(host, tvGet(host, "/samsung/service")) } catch (e: IOException) { null }
                }.associateBy { it.C() }
                (now - known.keys).values.forEach { tv -> mainHandler.post { if (running) found?.a(tv) } }
                (known - now.keys).values.forEach { tv -> mainHandler.post { lost?.a(tv) } }
                known = now
                Thread.sleep(3_000)
            }
        }
    }

    fun L() {
        running = false
    }

    companion object {
        @JvmStatic
        fun P(context: Context): na9 = na9(context.applicationContext)
    }
}
