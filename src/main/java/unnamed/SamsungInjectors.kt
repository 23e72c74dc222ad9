package unnamed

import com.lorrorix.cast.chromecast.remotetv.feature.remote.remote.samsung.remote.RemoteSamsungFragment

/** The members-injection entry point hilt-compiler would generate for the Samsung remote. */
interface RemoteSamsungFragment_GeneratedInjector {
    fun inject(fragment: RemoteSamsungFragment)
}
