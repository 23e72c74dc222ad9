package unnamed

/**
 * The sites the web screen opens. The system property `web.site.<name>` (e.g. `web.site.Youtube`)
 * replaces a site's home page, so that a run can point it at a local server.
 */
enum class WebSite(private val home: String) {
    Youtube("https://m.youtube.com/"),
    Tiktok("https://www.tiktok.com/"),
    Twitch("https://m.twitch.tv/"),
    Imdb("https://m.imdb.com/"),
    Twitter("https://x.com/"),
    Dailymotion("https://www.dailymotion.com/"),
    Sharechat("https://sharechat.com/"),
    Pinterest("https://www.pinterest.com/"),
    Veoh("https://www.veoh.com/"),
    Google("https://www.google.com/"),
    Yahoo("https://www.yahoo.com/");

    val url: String get() = System.getProperty("web.site.$name") ?: home
}
