package unnamed

import android.content.Context
import android.webkit.WebSettings
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors

/**
 * Finds out what one resource a page loaded is, by asking its server (a HEAD request): a video or
 * an image is reported with the page it was found on. Callbacks come on a worker thread.
 */
abstract class ResourceSniffer(
    private val context: Context,
    private val url: String,
    private val pageUrl: String,
    private val title: String,
) {
    internal var connection: HttpURLConnection? = null

    abstract fun onCompleted()

    abstract fun onRequestFinished(isTiktok: Boolean)

    abstract fun onVideoFound(urlCanCast: String, name: String, page: String, size: String, type: String)

    abstract fun onImageFound(urlCanCast: String, name: String, page: String)

    fun start() {
        if (!url.startsWith("http")) return
        val userAgent = WebSettings.getDefaultUserAgent(context)
        worker.execute {
            val type = try {
                (URL(url).openConnection() as HttpURLConnection).run {
                    connection = this
                    requestMethod = "HEAD"
                    connectTimeout = TIMEOUT_MS
                    readTimeout = TIMEOUT_MS
                    setRequestProperty("User-Agent", userAgent)
                    setRequestProperty("Referer", pageUrl)
                    contentType.orEmpty().substringBefore(';').trim().lowercase() to contentLengthLong
                }
            } catch (e: IOException) {
                null
            }
            onRequestFinished(pageUrl.contains("tiktok.com"))
            when {
                type == null -> Unit
                type.first.startsWith("video/") ->
                    onVideoFound(url, title, pageUrl, formatFileSize(type.second), type.first.substringAfter('/'))
                type.first.startsWith("image/") -> onImageFound(url, title, pageUrl)
            }
            onCompleted()
        }
    }

    private companion object {
        const val TIMEOUT_MS = 10_000
        val worker = Executors.newFixedThreadPool(4)
    }
}

/** Lets go of the sniffer's connection once it has done its work. */
fun ResourceSniffer.releaseSniffer() {
    connection?.disconnect()
    connection = null
}
