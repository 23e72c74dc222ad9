// Stand-in for the Fire TV SDK's player discovery and remote media player (classes kk2, sg8; no
// registry serves it), written from its callers: it finds the stand-in TV (stubs/standin) at the
// addresses of the tv_hosts setting and talks to it over HTTP on loopback.
package unnamed

import android.content.Context
import java.io.IOException
import java.util.concurrent.Executors
import kotlin.concurrent.thread

/** A media player on a Fire TV that offers [service]. */
class sg8 internal constructor(private val host: String, private val service: String, val name: String) {

    /** Plays [url] on the TV, in the background. */
    fun l(url: String, metadata: String, autoPlay: Boolean, playInBackground: Boolean) = sender.execute {
        try {
            tvGet(
                host, "/firetv/cast", "service" to service, "url" to url, "metadata" to metadata,
                "autoPlay" to autoPlay.toString(), "background" to playInBackground.toString(),
            )
        } catch (e: IOException) {
            // The player is away: nothing plays.
        }
    }

    private companion object {
        val sender = Executors.newSingleThreadExecutor()
    }
}

/** Finds the Fire TV players at the listed addresses; the listener is called on the main thread. */
class kk2(context: Context) {
    private val context = context.applicationContext

    abstract class a {
        abstract fun playerDiscovered(player: sg8?)
        abstract fun playerLost(player: sg8?)
        abstract fun discoveryFailure()
    }

    /** Looks once for players offering [service]; no listed address answering is a failure. */
    fun b(service: String, listener: a) = thread(isDaemon = true, name = "firetv-discovery") {
        val players = tvHosts(context).mapNotNull { host ->
            try { sg8(host, service, tvGet(host, "/firetv/player", "service" to service)) } catch (e: IOException) { null }
        }
        mainHandler.post {
            if (players.isEmpty()) listener.discoveryFailure() else players.forEach(listener::playerDiscovered)
        }
    }
}
