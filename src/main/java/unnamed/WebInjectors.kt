package unnamed

import com.lorrorix.cast.chromecast.remotetv.feature.web.CastWebActivity
import com.lorrorix.cast.chromecast.remotetv.feature.web.WebActivity

/* The members-injection entry points of the web screens (see GeneratedInjectors.kt). */

interface WebActivity_GeneratedInjector {
    fun inject(activity: WebActivity)
}

interface CastWebActivity_GeneratedInjector {
    fun inject(activity: CastWebActivity)
}
