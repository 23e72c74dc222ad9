/*
 * Stand-in for the video compressor SDK the app calls (o1b, uq, ve1, d2b, yc1). No video codec runs on
 * this host, so it writes each input's stream, unchanged in size, into the named output file of the
 * output folder and reports start, progress and the result (the output's size and path) through yc1.
 */
package unnamed

import android.content.Context
import android.net.Uri
import java.io.File
import kotlin.concurrent.thread

enum class d2b { VERY_LOW }

/** The output folder, under the app's files. */
class uq(val folderName: String)

/** The output wanted: quality, bitrate, audio, size, and one file name per input. */
class ve1(
    val quality: d2b,
    val checkBitrate: Boolean,
    val bitrateMbps: Int,
    val dropAudio: Boolean,
    val keepResolution: Boolean,
    val height: Double,
    val width: Double,
    val names: List<String>,
)

/** Per input index: progress, start, cancel, done (output size and path), failure. */
interface yc1 {
    fun a(id: Int, status: Float)
    fun b(id: Int)
    fun c(id: Int)
    fun d(id: Int, type: Long, uri: String?)
    fun e(id: Int, failureMessage: String)
}

object o1b {
    /** Writes each of [uris] (file URIs) to its output on a worker thread. */
    @JvmStatic
    fun n(context: Context, uris: List<Uri>, streamable: Boolean, saveAt: String?, storage: uq, config: ve1, listener: yc1) {
        thread {
            uris.forEachIndexed { id, uri ->
                listener.b(id)
                try {
                    val folder = File(context.filesDir, storage.folderName).apply { mkdirs() }
                    val output = File(folder, config.names[id])
                    File(uri.path!!).inputStream().use { input -> output.outputStream().use { input.copyTo(it) } }
                    listener.a(id, 100f)
                    listener.d(id, output.length(), output.path)
                } catch (e: Exception) {
                    listener.e(id, e.message ?: e.toString())
                }
            }
        }
    }
}
