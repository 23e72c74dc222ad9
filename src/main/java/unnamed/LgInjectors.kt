package unnamed

import com.lorrorix.cast.chromecast.remotetv.feature.remote.remote.lg.remote.RemoteLGFragment

/* The members-injection entry point of the LG remote (see GeneratedInjectors.kt). */

interface RemoteLGFragment_GeneratedInjector {
    fun inject(fragment: RemoteLGFragment)
}
