// Stand-in TV side of the Samsung and Fire TV SDK replacements' casts (stubs/unnamed/SamsungTvSdk.kt,
// FireTvSdk.kt): a Samsung TV's media application and a Fire TV's media player. Each cast URL is
// fetched for real and recorded.
package standin

import java.io.IOException

object WebCastHandlers {

    fun install(tv: StandInTv) {
        tv.handle("/samsung/service") { tv.name.takeIf { _ -> tv.type == "samsung" } }
        tv.handle("/samsung/app/") {
            if (tv.type != "samsung") return@handle null
            val command = it.path.substringAfterLast('/')
            val app = it.query["app"]
            when (command) {
                "connect" -> tv.runningApp = app
                "play" -> if (!play(tv, it.query["url"])) return@handle null
                "close" -> tv.runningApp = null
                else -> return@handle null
            }
            tv.record("samsung $command $app" + it.query["url"]?.let { url -> " $url" }.orEmpty())
            "ok"
        }
        tv.handle("/firetv/player") { tv.name.takeIf { _ -> tv.type == "firetv" && it.query["service"] == FIRE_TV_PLAYER } }
        tv.handle("/firetv/cast") {
            if (tv.type != "firetv" || it.query["service"] != FIRE_TV_PLAYER || !play(tv, it.query["url"])) return@handle null
            tv.record("firetv cast ${it.query["url"]}")
            "ok"
        }
    }

    /** The media player service a Fire TV offers. */
    private const val FIRE_TV_PLAYER = "amzn.thin.pl"

    private fun play(tv: StandInTv, url: String?): Boolean {
        try { tv.fetch(url ?: return false) } catch (e: IOException) { return false }
        tv.runningApp = "media"
        return true
    }
}
