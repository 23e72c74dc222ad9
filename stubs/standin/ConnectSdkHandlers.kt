// Stand-in TV side of the ConnectSDK replacement's commands (stubs/com/connectsdk): keys, volume,
// mute, channel, power, media control, app launch and media casts, answered from the TV's state.
package standin

import java.io.IOException

object ConnectSdkHandlers {

    fun install(tv: StandInTv) {
        tv.handle("/cmd/key") { tv.record("key ${it.query["name"]}"); "ok" }
        tv.handle("/cmd/volume") {
            tv.volume = (tv.volume + if (it.query["step"] == "up") 1 else -1).coerceIn(0, 100)
            tv.record("volume ${it.query["step"]}")
            tv.volume.toString()
        }
        tv.handle("/cmd/mute") {
            it.query["set"]?.let { set ->
                tv.muted = set.toBoolean()
                tv.record("mute $set")
            }
            tv.muted.toString()
        }
        tv.handle("/cmd/channel") {
            tv.channel += if (it.query["step"] == "up") 1 else -1
            tv.record("channel ${it.query["step"]}")
            tv.channel.toString()
        }
        tv.handle("/cmd/power") {
            tv.powerOn = it.query["on"].toBoolean()
            tv.record("power ${tv.powerOn}")
            tv.powerOn.toString()
        }
        tv.handle("/cmd/media") { tv.record("media ${it.query["action"]}"); "ok" }
        tv.handle("/cmd/launch") {
            val app = it.query["app"]
            if (app !in tv.apps) return@handle null
            tv.runningApp = app
            tv.record("launch $app")
            app
        }
        tv.handle("/cmd/cast") {
            val url = it.query["url"] ?: return@handle null
            val fetched = try { tv.fetch(url) } catch (e: IOException) { return@handle null }
            tv.runningApp = "media"
            tv.record("cast ${it.query["kind"]} ${it.query["mime"]} ${fetched.size}")
            "media"
        }
        tv.handle("/cmd/close") {
            tv.runningApp = null
            tv.record("close ${it.query["session"]}")
            "ok"
        }
    }
}
