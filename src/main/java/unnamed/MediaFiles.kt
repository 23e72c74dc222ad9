/*
 * Classifies files as images or videos by extension, ignoring case, and formats byte counts and
 * millisecond durations for display.
 */
package unnamed

import java.io.File
import java.util.Locale

private val IMAGE_EXTENSIONS = setOf("jpg", "jpeg", "png", "gif", "bmp", "webp", "heic")
private val VIDEO_EXTENSIONS = setOf("mp4", "mkv", "webm", "3gp", "mov", "avi")

fun File.isImageFile() = extension.lowercase(Locale.ROOT) in IMAGE_EXTENSIONS

fun File.isVideoFile() = extension.lowercase(Locale.ROOT) in VIDEO_EXTENSIONS

@JvmName("isImage")
fun isImageFile(file: File) = file.isImageFile()

@JvmName("isVideo")
fun isVideoFile(file: File) = file.isVideoFile()

/** A byte count as the user reads it: "512 B", "1.5 MB". */
object FileSizeFormatter {
    fun format(bytes: Long): String {
        if (bytes < 1024) return "$bytes B"
        var value = bytes / 1024.0
        var unit = 0
        // Divides until the value is under 1024 or terabytes are reached. For example, 5,000,000
        // bytes gives 4882.8 KB, then 4.77 with unit 1, printed as "4.8 MB".
        while (value >= 1024 && unit < 3) {
            value /= 1024
            unit++
        }
        return String.format(Locale.US, "%.1f %cB", value, "KMGT"[unit])
    }
}

/** A media time in milliseconds as "m:ss", or "h:mm:ss" from an hour on. */
object TimeFormatter {
    fun format(ms: Long): String {
        val seconds = ms / 1000
        // Fractions of a second are dropped. For example, 3,725,000 ms is 3725 s, shown as
        // 1:02:05.
        return if (seconds >= 3600) String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
        else String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60)
    }
}
