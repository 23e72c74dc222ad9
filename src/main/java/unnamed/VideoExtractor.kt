package unnamed

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Finds the video a page shows, through the extractor library ([y1b], [d93]). */
class VideoExtractor {

    /** The page's info and the media links it offers; throws when the page cannot be read. */
    fun extractInfo(url: String): Pair<y1b?, List<d93>> {
        val info = y1b.read(url)
        return info to info.links
    }

    fun fetchVideoId(url: String): String? = Regex("/video/(\\d+)").find(url)?.groupValues?.get(1)

    /** The video of a TikTok post, read from its embed page on [Dispatchers.IO]; empty when there is none. */
    suspend fun getVideoUrl(videoId: String): String = embed(videoId)?.n()?.firstOrNull()?.p() ?: ""

    suspend fun getDescription(videoId: String): String = embed(videoId)?.C() ?: ""

    private suspend fun embed(videoId: String): y1b? = withContext(Dispatchers.IO) {
        runCatching { y1b.read("${WebSite.Tiktok.url}embed/v2/$videoId") }.getOrNull()
    }
}
