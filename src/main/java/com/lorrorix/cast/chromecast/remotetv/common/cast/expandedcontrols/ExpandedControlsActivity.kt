/*
 * Shows a cast playback screen for one local file or URL passed in the launching intent, built on
 * the Cast framework's expanded controller. onCreate inflates the view binding, then setUpMedia
 * checks the path, fills the title and artwork, binds the mute, play/pause and duration views to a
 * UIMediaController and starts a half-second poll that copies the remote stream's duration and
 * position into the seek bar and position text. setUpListeners then wires seeking and the back
 * button. The poll is bound to the activity lifecycle and is also disposed in onDestroy.
 */
package com.lorrorix.cast.chromecast.remotetv.common.cast.expandedcontrols

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.Menu
import android.widget.SeekBar
import androidx.core.net.toUri
import com.google.android.gms.cast.framework.CastButtonFactory
import com.google.android.gms.cast.framework.media.uicontroller.UIMediaController
import com.google.android.gms.cast.framework.media.widget.ExpandedControllerActivity
import androidx.core.content.res.ResourcesCompat
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import java.io.File
import java.util.concurrent.TimeUnit
import unnamed.ActivityExpandedControlsBinding
import unnamed.R
import unnamed.TimeFormatter
import unnamed.ToastUtils

class ExpandedControlsActivity : ExpandedControllerActivity() {

    /**
     * Read lazily from the launching intent; null when the extra is absent, which setUpMedia
     * treats as a missing file.
     */
    private val path: String? by lazy {
        intent.getStringExtra(PATH_EXTRA)
    }
    /**
     * Defaults to false, so a missing flag makes the path be treated as a local file.
     */
    private val isUrl: Boolean by lazy {
        intent.getBooleanExtra(IS_URL_EXTRA, false)
    }
    private val uiController: UIMediaController by lazy { UIMediaController(this) }
    /**
     * Starts as an empty disposable so onDestroy can dispose it even when setUpMedia returned
     * before starting the poll.
     */
    private var disposable: Disposable = Disposables.empty()
    private val binding: ActivityExpandedControlsBinding by lazy { ActivityExpandedControlsBinding.inflate(layoutInflater) }


    /**
     * Finishes the activity with a toast when the path is null, or when a non-URL path has no
     * existing file; a URL path is not checked.
     */
    private fun setUpMedia() {
        if (path == null) {
            ToastUtils.showToast(this, "File not found, please check again!")
            finish()
            return
        }
        if (!isUrl) {
            val file = File(path!!).takeIf { it.exists() }
            if (file == null) {
                ToastUtils.showToast(this, "File not found, please check again!")
                finish()
                return
            }
            // Loads the local file as artwork at half size with a crossfade, showing the cast
            // placeholder until the image is ready.
            com.bumptech.glide.Glide.with(this)
                .load(file.toUri())
                .sizeMultiplier(0.5f)
                .transition(DrawableTransitionOptions.withCrossFade())
                .placeholder(com.google.android.gms.cast.framework.R.drawable.cast_album_art_placeholder)
                .into(binding.albumArt)
            binding.title.text = file.name
        } else {
            // For a URL the whole URL string becomes the title and the artwork stays the
            // placeholder.
            binding.title.text = path
            binding.albumArt.setImageResource(com.google.android.gms.cast.framework.R.drawable.cast_album_art_placeholder)
        }

        val playDrawable = ResourcesCompat.getDrawable(
            resources,
            R.drawable.ic_play,
            null
        )
        val pauseDrawable = ResourcesCompat.getDrawable(
            resources,
            R.drawable.ic_pause,
            null
        )
        val stopDrawable = ResourcesCompat.getDrawable(
            resources,
            R.drawable.ic_pause,
            null
        )
        uiController.bindImageViewToMuteToggle(binding.muteToggle)
        uiController.bindImageViewToPlayPauseToggle(
            binding.playPause,
            playDrawable!!,
            pauseDrawable!!,
            stopDrawable!!,
            binding.loading,
            /* hideViewWhenLoading= */ false
        )
        uiController.bindTextViewToStreamDuration(binding.duration)
        CastButtonFactory.setUpMediaRouteButton(this, binding.mediaRouteButton)
        // Every 500 ms the remote times are converted from milliseconds to seconds, e.g. a
        // duration of 125000 gives a max of 125 and a position of 61500 gives progress 61; with no
        // remote media client both fall back to 0.
        disposable = Observable
            .interval(500, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(AndroidSchedulers.mainThread())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
            .subscribe {
                val duration = uiController.remoteMediaClient?.streamDuration ?: 0L
                binding.seekBar.max = duration.toInt().div(1000)
                val position = uiController.remoteMediaClient?.approximateStreamPosition ?: 0L
                binding.position.text = TimeFormatter.format(position)
                binding.seekBar.progress = position.toInt() / 1000
            }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setUpListeners() {
        binding.seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(p0: SeekBar?, progress: Int, fromUser: Boolean) {
                if (fromUser)
                    // Progress is in seconds, so it is scaled back to milliseconds for the seek,
                    // e.g. 61 becomes 61000.
                    uiController.remoteMediaClient?.seek(progress * 1000L)
            }

            override fun onStartTrackingTouch(p0: SeekBar?) {
            }

            override fun onStopTrackingTouch(p0: SeekBar?) {
            }
        })
        // Returning true consumes every touch on the bar, so touches do not move it and it only
        // shows the polled progress.
        binding.seekBar.setOnTouchListener { _, _ -> true }
        binding.back.setOnClickListener {
            onBackPressed()
        }
    }

    /**
     * Closes the screen directly instead of running the default back handling.
     */
    override fun onBackPressed() {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        setUpMedia()
        setUpListeners()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        menuInflater.inflate(R.menu.menu_expanded_controls, menu)
        // Adds a cast button to the toolbar menu as well as the one in the layout.
        CastButtonFactory.setUpMediaRouteButton(this, menu, R.id.media_route_menu_item)
        return true
    }

    override fun onDestroy() {
        disposable.dispose()
        super.onDestroy()
    }

    companion object {
        const val PATH_EXTRA = "PATH_EXTRA"
        const val IS_URL_EXTRA = "IS_URL_EXTRA"
    }

}
