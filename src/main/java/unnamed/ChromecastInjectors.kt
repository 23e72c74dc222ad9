package unnamed

import com.lorrorix.cast.chromecast.remotetv.feature.remote.remote.chromecast.remote.RemoteChromeCastFragment

/** The members-injection entry point hilt-compiler would generate for the Android TV remote. */
interface RemoteChromeCastFragment_GeneratedInjector {
    fun inject(fragment: RemoteChromeCastFragment)
}
