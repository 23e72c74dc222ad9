/*
 * Each interface injects dependencies into one activity type through its single inject method.
 */
package unnamed

import com.lorrorix.cast.chromecast.remotetv.feature.remote.cast.CastActivity
import com.lorrorix.cast.chromecast.remotetv.feature.remote.file.FileActivity

interface FileActivity_GeneratedInjector {
    fun inject(activity: FileActivity)
}

interface CastActivity_GeneratedInjector {
    fun inject(activity: CastActivity)
}
