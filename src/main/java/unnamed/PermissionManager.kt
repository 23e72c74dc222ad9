/*
 * Maps a CastType to one runtime read permission, then checks or requests it. Both public methods
 * go through permission, so the check and the request always name the same permission. The answer
 * to a request arrives in the activity's permission result callback under the given code.
 */
package unnamed

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

/** The read permission each kind of media needs: READ_MEDIA_* from Android 13, storage before. */
class PermissionManager @Inject constructor(@ApplicationContext private val context: Context) {

    fun hasPermission(type: CastType) =
        ContextCompat.checkSelfPermission(context, permission(type)) == PackageManager.PERMISSION_GRANTED

    fun requestPermission(activity: Activity, type: CastType, code: Int) =
        ActivityCompat.requestPermissions(activity, arrayOf(permission(type)), code)

    /**
     * For example, on API 33 Video gives READ_MEDIA_VIDEO, while on API 32 every type gives
     * READ_EXTERNAL_STORAGE. Any type other than Video or Audio falls to images.
     */
    private fun permission(type: CastType) = when {
        Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU -> Manifest.permission.READ_EXTERNAL_STORAGE
        type == CastType.Video -> Manifest.permission.READ_MEDIA_VIDEO
        type == CastType.Audio -> Manifest.permission.READ_MEDIA_AUDIO
        else -> Manifest.permission.READ_MEDIA_IMAGES
    }
}
