package unnamed

import com.lorrorix.cast.chromecast.remotetv.feature.remote.remote.RemoteActivity

/* The members-injection entry points of the remote screen (see GeneratedInjectors.kt). */

interface RemoteActivity_GeneratedInjector {
    fun inject(activity: RemoteActivity)
}

interface GenericRemoteFragment_GeneratedInjector {
    fun inject(fragment: GenericRemoteFragment)
}
