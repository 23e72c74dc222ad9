/*
 * Shows the intent's urlCast media on the phone as a photo or an ExoPlayer video, then sends the
 * same URL to the current TV from onCreate. The path is picked from configApp.currentDevice():
 * Samsung goes through a service search kept on App, Fire TV through a discovery manager matched
 * by device name, and every other device through configApp.mediaPlayer(). The castStarted flag is
 * shared by all three paths, so at most one cast is sent per screen. The player, castSession and
 * launchSession are kept as fields so that closeSession and onDestroy can release them.
 */
package com.lorrorix.cast.chromecast.remotetv.feature.web

import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.activity.addCallback
import com.connectsdk.core.MediaInfo
import com.connectsdk.service.capability.MediaPlayer
import com.connectsdk.service.command.ServiceCommandError
import com.connectsdk.service.sessions.LaunchSession
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.lorrorix.cast.chromecast.remotetv.common.App
import dagger.hilt.android.AndroidEntryPoint
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject
import unnamed.ActivityCastWebBinding
import unnamed.AdbUtil
import unnamed.ConfigApp
import unnamed.DeviceUtils
import unnamed.R
import unnamed.SamsungTv
import unnamed.WindowUtils
import unnamed.b2b
import unnamed.clearImage
import unnamed.kk2
import unnamed.loadImage
import unnamed.na9
import unnamed.setOnSingleClickListener
import unnamed.sg8
import unnamed.t19

@AndroidEntryPoint
class CastWebActivity : Hilt_CastWebActivity() {
    /**
     * A missing string extra becomes an empty string, and isVideo falls back to true, so an intent
     * without that extra is treated as video.
     */
    private val urlLazy: Lazy<String> = lazy {
        intent.getStringExtra("url") ?: ""
    }
    private val urlCastLazy: Lazy<String> = lazy {
        intent.getStringExtra("urlCast") ?: ""
    }
    private val titleLazy: Lazy<String> = lazy {
        intent.getStringExtra("title") ?: ""
    }
    private val isVideoLazy: Lazy<Boolean> = lazy {
        intent.getBooleanExtra("isVideo", true)
    }
    private val bindingLazy: Lazy<ActivityCastWebBinding> = lazy { ActivityCastWebBinding.inflate(layoutInflater) }

    // Makes sure the media is cast only once.
    private val castStarted: AtomicBoolean = AtomicBoolean(false)

    @Inject
    lateinit var configApp: ConfigApp

    @Inject
    lateinit var adbUtil: AdbUtil

    private var player: ExoPlayer? = null
    private var castSession: b2b? = null
    private var launchSession: LaunchSession? = null

   val binding: ActivityCastWebBinding get() = bindingLazy.value
   val url: String get() = urlLazy.value
   val urlCast: String get() = urlCastLazy.value
   private val title: String get() = titleLazy.value
   val isVideo: Boolean get() = isVideoLazy.value

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        window.statusBarColor = Color.WHITE
        window.navigationBarColor = Color.WHITE
        WindowUtils.setupStatusBar(window)
        WindowUtils.setupNavigationBar(window)
        if (isVideo) playVideo() else showPhoto()
        // Samsung is checked before Fire TV, so a device that matches both checks takes the
        // Samsung path.
        if (DeviceUtils.isSamsung(configApp.currentDevice())) {
            connectAndCast(urlCast)
        } else if (DeviceUtils.isFireTv(configApp.currentDevice())) {
            castToAmazon(urlCast)
        } else {
            castMediaConnectSdk(urlCast)
        }

        showTitle()
        setupBackHandling()
    }

    private fun showTitle() {
        binding.title.text = title
    }

    private fun setupBackHandling() {
        // System back and the close button both end in finish(); the close button goes through the
        // dispatcher, so it runs this same callback.
        onBackPressedDispatcher.addCallback(this) { finish() }
        binding.close.setOnSingleClickListener { onBackPressedDispatcher.onBackPressed() }
    }

    fun connectAndCast(url: String) {
        val registry = App.getInstance()
        // The search is kept on App while this screen runs; onDestroy stops and drops it, so the
        // next screen starts a new one. If it already exists but no TV is cached yet, this call
        // casts nothing.
        if (registry.serviceSearch == null) {
            registry.serviceSearch = na9.P(this@CastWebActivity)
            registry.serviceSearch!!.C(createServiceFoundListener(url))
            registry.serviceSearch!!.D(createServiceLostListener())
            registry.serviceSearch!!.G()
        } else if (registry.samsungTv != null) {
            castToSamsung(registry.samsungTv!!, url)
        }
    }

    /**
     * Only a discovered service whose name equals the current device's name is cast to; every
     * other TV is skipped.
     */
    private fun createServiceFoundListener(castUrl: String): t19.h {
        return t19.h { service ->
            val tv = SamsungTv(service)
            if (tv.name != DeviceUtils.getName(configApp.currentDevice())) {
                return@h
            }

            castToSamsung(tv, castUrl)
        }
    }

    private fun castToSamsung(tv: SamsungTv, url: String) {
        // getAndSet returns the previous value, so the first caller sees false and goes on, while
        // any later discovery returns here.
        if (castStarted.getAndSet(true)) return
        // Cached on App so that a later connectAndCast, finding a search already present, can cast
        // straight to this TV.
        App.getInstance().samsungTv = tv

        // Video goes through the TV's service object, and the result is kept in castSession for
        // onDestroy; an image bypasses the tv object and goes through configApp.mediaPlayer().
        if (isVideo) {
            castSession = tv.service.x("AndroidCast")
            castSession?.T(null)
            castSession?.b0(
                Uri.parse(url),
                "CastVideo", Uri.parse(""),
                CastSamsungCallback()
            )
        } else {
            val mediaInfo = MediaInfo.Builder(url, "image/png").build()
            configApp.mediaPlayer()?.displayImage(
                mediaInfo,
                object : MediaPlayer.LaunchListener {
                    override fun onSuccess(mediaLaunchObject: MediaPlayer.MediaLaunchObject) {
                        launchSession = mediaLaunchObject.launchSession
                    }

                    override fun onError(error: ServiceCommandError) {
                        // A failed launch closes any earlier launch session; castStarted stays
                        // true, so nothing retries.
                        closeSession()
                    }
                }
            )
        }
    }

    private fun createServiceLostListener(): t19.i {
        return t19.i { service ->
            val registry = App.getInstance()
            // The cache is cleared only when the lost service is the cached TV, so losing some
            // other TV leaves it in place.
            if (registry.samsungTv != null && registry.samsungTv!!.id == service.C()) {
                registry.samsungTv = null
            }
        }
    }

    fun showPhoto() {
        binding.photo.visibility = View.VISIBLE
        binding.photo.clearImage()
        binding.photo.loadImage(urlCast)
        binding.exoPlayer.visibility = View.GONE
    }

    fun playVideo() {
        // The photo view stays visible until the player reports STATE_READY; in video mode it is
        // never loaded with urlCast and only changes to the error icon on failure.
        binding.exoPlayer.visibility = View.GONE
        binding.photo.visibility = View.VISIBLE

        val mediaItem: MediaItem = MediaItem.Builder()
            .setUri(urlCast)
            .build()

        // playWhenReady is set before prepare, so playback starts from position 0 as soon as the
        // player is ready.
        player = ExoPlayer.Builder(this).build().apply {
            this.playWhenReady = true
            this.seekTo(0, 0L)
            this.setMediaItem(mediaItem, false)
            this.prepare()
            this.addListener(object : Player.Listener {
                override fun onPlaybackStateChanged(playbackState: Int) {
                    if (playbackState == Player.STATE_READY) {
                        binding.exoPlayer.visibility = View.VISIBLE
                        binding.photo.visibility = View.GONE
                    }
                    super.onPlaybackStateChanged(playbackState)
                }

                // Both error callbacks switch to the error icon, so whichever one the player
                // calls, the preview ends up in the same state.
                override fun onPlayerError(error: PlaybackException) {
                    binding.exoPlayer.visibility = View.GONE
                    binding.photo.visibility = View.VISIBLE
                    binding.photo.setImageResource(R.drawable.ic_error)
                    super.onPlayerError(error)
                }

                override fun onPlayerErrorChanged(error: PlaybackException?) {
                    binding.exoPlayer.visibility = View.GONE
                    binding.photo.visibility = View.VISIBLE
                    binding.photo.setImageResource(R.drawable.ic_error)
                    super.onPlayerErrorChanged(error)
                }

                override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                    if (playbackState == Player.STATE_READY) {
                        binding.exoPlayer.visibility = View.VISIBLE
                        binding.photo.visibility = View.GONE
                    }
                    super.onPlayerStateChanged(playWhenReady, playbackState)
                }
            })
        }

        binding.exoPlayer.player = player
    }


    fun castMediaConnectSdk(url: String) {
        // The flag is set before mediaPlayer() is checked, so if that returns null, nothing is
        // sent and no other path can cast afterward.
        if (castStarted.getAndSet(true)) return

        // The type follows isVideo alone: for example, a .jpg URL is still sent as image/png, and
        // any video is sent as video/mp4.
        val mimeType = if (isVideo) "video/mp4" else "image/png"
        val mediaInfo = MediaInfo.Builder(url, mimeType).build()

        if (isVideo) {
            configApp.mediaPlayer()?.playMedia(mediaInfo, true, object : MediaPlayer.LaunchListener {
                override fun onSuccess(mediaLaunchObject: MediaPlayer.MediaLaunchObject) {
                    // Stored so that closeSession, whether called from onError or onDestroy, can
                    // close this launch.
                    launchSession = mediaLaunchObject.launchSession
                }

                override fun onError(error: ServiceCommandError) {
                    closeSession()
                }
            })
        } else {
            configApp.mediaPlayer()?.displayImage(
                mediaInfo,
                object : MediaPlayer.LaunchListener {
                    override fun onSuccess(mediaLaunchObject: MediaPlayer.MediaLaunchObject) {
                        launchSession = mediaLaunchObject.launchSession
                    }

                    override fun onError(error: ServiceCommandError) {
                        closeSession()
                    }
                }
            )
        }
    }

    /**
     * Created on first use with this activity, so only the Fire TV path builds one.
     */
    private val discoveryManagerLazy: Lazy<kk2> = lazy { kk2(this) }
    private val discoveryManager get() = discoveryManagerLazy.value

    fun castToAmazon(urlCast: String) {
        discoveryManager.b(
            "amzn.thin.pl"
            , createFireTvListener(urlCast)
        )
    }

    fun createFireTvListener(urlCast: String): kk2.a {
        return object : kk2.a() {
            override fun playerDiscovered(player: sg8?) {
                // Players are matched by name, as on the Samsung path; null players and other
                // names are ignored, and castStarted stops a second match from casting.
                if (player != null && player.name == DeviceUtils.getName(configApp.currentDevice())) {
                    if (castStarted.getAndSet(true)) return
                    player.l(
                        urlCast,
                        "",
                        true,
                        true
                    )

                }
            }

            override fun playerLost(player: sg8?) {
            }

            override fun discoveryFailure() {
            }
        }
    }

    fun closeSession() {
        // The field is set to null after closing, so a second call, for example onError followed
        // by onDestroy, does nothing.
        if (launchSession != null) {
            launchSession!!.close(null)
            launchSession = null
        }
    }

    override fun onDestroy() {
        // The player exists only if playVideo ran, so photo mode skips this block.
        if (player != null) {
            player!!.stop()
            player?.release()
            player = null
        }

        // Clearing the App reference makes the next connectAndCast create a new search, with its
        // listeners bound to that new activity.
        if (App.getInstance().serviceSearch != null) {
            App.getInstance().serviceSearch!!.L()
            App.getInstance().serviceSearch = null
        }

        castSession?.O()

        closeSession()
        super.onDestroy()
    }
}
