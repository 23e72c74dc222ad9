package unnamed

import android.content.Context
import fi.iki.elonen.NanoHTTPD
import java.io.File

/** Serves one file over HTTP on [port] so that a TV can fetch it. */
class CastServer(context: Context, port: Int, private val path: String) : NanoHTTPD(port) {

    override fun serve(session: IHTTPSession): Response {
        val file = File(path)
        if (!file.isFile) return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not found")
        val mime = when {
            file.isImageFile() -> "image/png"
            file.isVideoFile() -> "video/mp4"
            else -> "audio/mpeg"
        }
        return newFixedLengthResponse(Response.Status.OK, mime, file.inputStream(), file.length())
    }
}
