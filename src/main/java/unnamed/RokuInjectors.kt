package unnamed

import com.lorrorix.cast.chromecast.remotetv.feature.remote.remote.roku.cast.channel.ChannelRokuActivity

/* The members-injection entry points hilt-compiler would generate for the Roku channel screen. */

interface ChannelRokuActivity_GeneratedInjector {
    fun inject(activity: ChannelRokuActivity)
}

interface ChannelFragment_GeneratedInjector {
    fun inject(fragment: ChannelFragment)
}
