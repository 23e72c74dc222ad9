/*
 * Loads media file paths from MediaStore on an IO thread and publishes them on the main thread in
 * two places: ConfigApp's shared list, replaced in place, and a BehaviorSubject that replays the
 * latest list to new subscribers. syncGallery picks the collection for a media type and calls
 * sync. Each call starts its own query.
 */
package unnamed

import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import dagger.hilt.android.qualifiers.ApplicationContext
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import java.io.File
import javax.inject.Inject
import javax.inject.Singleton

object MediaSync {
    enum class Type { Photo, Video, Audio }
}

/** The phone's media of one kind, read from MediaStore; the last list read is also [ConfigApp.files], which the cast screen pages through. */
@Singleton
class SyncFiles @Inject constructor(
    @ApplicationContext private val context: Context,
    private val configApp: ConfigApp,
) {

    /**
     * Starts with an empty list, so subscribers get a value before any sync finishes.
     */
    private val files = BehaviorSubject.createDefault(emptyList<File>())

    fun files(): Observable<List<File>> = files

    /** Reads the paths under [uri], newest first, off the main thread. */
    fun sync(uri: Uri) {
        // Any error from the query becomes an empty list, so a failed sync clears both lists.
        Single.fromCallable { query(uri) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturnItem(emptyList())
            .subscribe { list ->
                configApp.files().run { clear(); addAll(list) }
                files.onNext(list)
            }
    }

    /**
     * Reads only the DATA column, turning each row's path into a File; a null cursor gives an
     * empty list.
     */
    private fun query(uri: Uri): List<File> = context.contentResolver.query(
        uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, "${MediaStore.MediaColumns.DATE_ADDED} DESC"
    )?.use { cursor -> List(cursor.count) { cursor.moveToPosition(it); File(cursor.getString(0)) } } ?: emptyList()
}

fun SyncFiles.syncGallery(type: MediaSync.Type) = sync(
    when (type) {
        MediaSync.Type.Photo -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        MediaSync.Type.Video -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
        MediaSync.Type.Audio -> MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
    }
)
