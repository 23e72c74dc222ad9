// Stand-in for the video extractor library the web screen uses (classes y1b, d93; no registry
// serves it), written from its callers: it reads a page over HTTP and finds the video links in it.
package unnamed

import java.net.HttpURLConnection
import java.net.URL

/** A media link a page offers (an `<a href>` to a video file). */
class d93(private val ext: String, private val url: String, private val size: Long) {
    fun q(): String = ext
    fun y(): String? = url
    fun s(): Long = size
}

/** What a page holds: its title, picture, the videos it plays ([n]) and the media links it offers. */
class y1b private constructor(
    private val title: String?,
    private val thumbnail: String?,
    private val videos: List<Video>,
    val links: List<d93>,
) {
    /** A `<video>` or `<source>` of the page, with the size it is shown at. */
    class Video(private val ext: String, private val url: String, private val width: Int, private val height: Int, private val size: Long) {
        fun d(): String = ext
        fun p(): String? = url
        fun r(): Int = width
        fun k(): Int = height
        fun e(): Long = size
    }

    fun C(): String? = title
    fun A(): String? = thumbnail
    fun n(): List<Video>? = videos

    companion object {
        private val TAG = Regex("<(video|source|meta|a)\\b([^>]*)>", RegexOption.IGNORE_CASE)
        private val ATTRIBUTE = Regex("([\\w:-]+)\\s*=\\s*[\"']([^\"']*)[\"']")
        private val MEDIA = Regex("\\.(mp4|webm|m3u8|mov)$", RegexOption.IGNORE_CASE)

        /** Reads [pageUrl]; throws an IOException when it cannot be read. */
        fun read(pageUrl: String): y1b {
            val page = URL(pageUrl)
            val html = (page.openConnection() as HttpURLConnection).run {
                connectTimeout = 10_000
                readTimeout = 10_000
                inputStream.use { String(it.readBytes()) }
            }
            var thumbnail: String? = null
            var shown = 0 to 0
            val videos = ArrayList<Video>()
            val links = ArrayList<d93>()
            for (tag in TAG.findAll(html)) {
                val attributes = ATTRIBUTE.findAll(tag.groupValues[2]).associate { it.groupValues[1].lowercase() to it.groupValues[2] }
                fun link(name: String) = attributes[name]?.takeIf { it.isNotBlank() }?.let { URL(page, it).toString() }
                when (tag.groupValues[1].lowercase()) {
                    "meta" -> if (attributes["property"] == "og:image") thumbnail = link("content")
                    "a" -> link("href")?.let { href -> extOf(href)?.let { links += d93(it, href, sizeOf(href)) } }
                    else -> {
                        if (tag.groupValues[1].equals("video", true)) {
                            shown = (attributes["width"]?.toIntOrNull() ?: 0) to (attributes["height"]?.toIntOrNull() ?: 0)
                            thumbnail = thumbnail ?: link("poster")
                        }
                        link("src")?.let { src -> videos += Video(extOf(src) ?: "", src, shown.first, shown.second, sizeOf(src)) }
                    }
                }
            }
            val title = Regex("<title>([^<]*)</title>", RegexOption.IGNORE_CASE).find(html)?.groupValues?.get(1)?.trim()
            return y1b(title?.takeIf { it.isNotEmpty() }, thumbnail, videos, links)
        }

        private fun extOf(url: String) = MEDIA.find(URL(url).path)?.groupValues?.get(1)?.lowercase()

        private fun sizeOf(url: String): Long = try {
            (URL(url).openConnection() as HttpURLConnection).run {
                requestMethod = "HEAD"
                connectTimeout = 5_000
                contentLengthLong.also { disconnect() }
            }
        } catch (e: java.io.IOException) {
            -1L
        }
    }
}
