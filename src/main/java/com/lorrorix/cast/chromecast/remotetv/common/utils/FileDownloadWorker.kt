/*
 * Runs as a WorkManager job that reads a file type tag, a file name and a URL from its input data,
 * streams the URL's contents into the public Downloads folder, and returns the saved file's Uri
 * under "file_uri". doWork turns the tag into a MIME type and hands off to downloadFile. A missing
 * URL, a null Uri or any thrown exception all become a failed result. On Android Q and later the
 * file is created through a MediaStore Downloads entry; on older versions it is written straight
 * to a File in the public Downloads directory.
 */
package com.lorrorix.cast.chromecast.remotetv.common.utils

import android.app.NotificationManager
import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import androidx.work.Data
import androidx.work.Worker
import androidx.work.WorkerParameters
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.URL

class FileDownloadWorker(private val appContext: Context, workerParams: WorkerParameters) : Worker(appContext, workerParams){
    private val notificationManager = applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    override fun doWork(): Result {
        val fileTypeParam = inputData.getString("file_type")
        // Any tag outside the four listed, or a missing one, maps to an empty MIME string; for
        // example, "GIF" gives "".
        val mimeType = when(fileTypeParam) {
            "PDF" -> "application/pdf"
            "JPG" -> "image/jpg"
            "PNG" -> "image/png"
            "MP4" -> "video/mp4"
            else -> ""
        }
        val fileName = inputData.getString("file_name")
        val urlParam = inputData.getString("file_url")

        // A missing URL fails at once, with no storage entry or network access.
        return if (urlParam == null) Result.failure()
        else {
            // The catch also covers IOException from downloadFile and runtime errors such as a
            // malformed URL, so they report failure instead of crashing the worker.
            try {
                // Nothing downloaded (no media store entry) fails the work.
                val fileUri: Uri = downloadFile(url = urlParam, mimeType = mimeType, filename = fileName)
                    ?: return Result.failure()
                // Notification id 100 is cancelled only on success, so a failed download leaves it
                // in place.
                notificationManager.cancel(100)
                val outputData = Data.Builder()
                    .putString("file_uri", fileUri.toString())
                    .build()
                Result.success(outputData)
            } catch (e: Exception) {
                e.printStackTrace()
                Result.failure()
            }
        }

    }

    // Function to download the file
    @Throws(IOException::class)
    fun downloadFile(url: String, mimeType: String, filename: String?): Uri? {
        val fileUri: Uri?
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            // RELATIVE_PATH puts the new entry under Downloads, and the display name and MIME type
            // come from the worker's input.
            val contentValues = ContentValues().apply {
                put(MediaStore.MediaColumns.DISPLAY_NAME, filename)
                put(MediaStore.MediaColumns.MIME_TYPE, mimeType)
                put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS)
            }
            val resolver = appContext.contentResolver
            // The MediaStore row is created before any bytes are fetched. If the insert yields
            // null, nothing is downloaded.
            fileUri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, contentValues)
            if (fileUri == null) {
                return null
            }
            // Both streams are closed by use, even if the copy throws partway through.
            URL(url).openStream().use { input ->
                resolver.openOutputStream(fileUri).use { output ->
                    input.copyTo(output!!, DEFAULT_BUFFER_SIZE)
                }
            }

        } else {
            // Before Q, the file is written directly into the public Downloads directory under the
            // given name.
            val file =
                File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), filename)
            URL(url).openStream().use { input ->
                FileOutputStream(file).use { output ->
                    input.copyTo(output)
                }
            }
            fileUri = Uri.fromFile(file)
        }
        return fileUri
    }
}
