/*
 * Declares one injection entry point per injected class, each a single method that takes that
 * class. A Hilt_ base casts the component it gets from its host to the matching interface and
 * calls that method to fill the class's @Inject fields. The method names differ (inject,
 * injectApp, injectIAPActivity, injectAudioActivity), so a caller must use the exact name declared
 * here. Renaming one breaks every implementer and every caller.
 */
package unnamed

import com.lorrorix.cast.chromecast.remotetv.common.App
import com.lorrorix.cast.chromecast.remotetv.feature.audio.AudioActivity
import com.lorrorix.cast.chromecast.remotetv.feature.iap.IAPActivity
import com.lorrorix.cast.chromecast.remotetv.feature.imageOnline.ImageOnlineActivity
import com.lorrorix.cast.chromecast.remotetv.feature.imageOnline.PreviewMediaOnlineActivity
import com.lorrorix.cast.chromecast.remotetv.feature.ipTV.IPTVActivity
import com.lorrorix.cast.chromecast.remotetv.feature.ipTV.SampleActivity
import com.lorrorix.cast.chromecast.remotetv.feature.menu.MenuActivity
import com.lorrorix.cast.chromecast.remotetv.feature.photo.PhotoActivity
import com.lorrorix.cast.chromecast.remotetv.feature.previewmedia.PreviewMediaActivity

/*
 * The members-injection entry points hilt-compiler would generate, one per injected class; the Hilt_
 * bases call them and the components in AppComponent implement them.
 */

interface App_GeneratedInjector {
    /**
     * Named injectApp rather than inject, unlike most entries here.
     */
    fun injectApp(app: App)
}

interface MenuActivity_GeneratedInjector {
    fun inject(activity: MenuActivity)
}

interface IAPActivity_GeneratedInjector {
    fun injectIAPActivity(activity: IAPActivity)
}

interface AudioActivity_GeneratedInjector {
    fun injectAudioActivity(activity: AudioActivity)
}

interface ImageOnlineActivity_GeneratedInjector {
    fun inject(activity: ImageOnlineActivity)
}

interface PreviewMediaOnlineActivity_GeneratedInjector {
    fun inject(activity: PreviewMediaOnlineActivity)
}

interface IPTVActivity_GeneratedInjector {
    fun inject(activity: IPTVActivity)
}

interface SampleActivity_GeneratedInjector {
    fun inject(activity: SampleActivity)
}

interface PhotoActivity_GeneratedInjector {
    fun inject(activity: PhotoActivity)
}

interface PreviewMediaActivity_GeneratedInjector {
    fun inject(activity: PreviewMediaActivity)
}
