// Stand-in TV side of the Roku control protocol: plain HTTP on the TV's port (named "roku" in /info's
// ports); it lists the TV's apps as channels and records the launch of one.
package standin

object RokuHandlers {

    fun install(tv: StandInTv) {
        tv.ports["roku"] = tv.port
        tv.handle("/query/apps") {
            tv.apps.joinToString("", "<apps>", "</apps>") { app -> "<app id=\"$app\">$app</app>" }
        }
        tv.handle("/launch/") {
            val app = it.path.removePrefix("/launch/")
            if (it.method != "POST" || app !in tv.apps) return@handle null
            tv.runningApp = app
            tv.record("launch $app")
            ""
        }
    }
}
