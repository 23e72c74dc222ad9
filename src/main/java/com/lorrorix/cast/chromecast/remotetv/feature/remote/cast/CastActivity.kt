/*
 * Shows the files from configApp.files() in a swipeable pager and casts whichever one the user
 * settles on to the connected device. Each scroll event goes into pageSubject, and after a 250 ms
 * pause the current page's file is prepared: images become a scaled PNG in the cache directory,
 * and videos are transcoded so their longer side is 512 px. startCast then serves the prepared
 * file from a local HTTP server on port 8060 and sends its URL to the device's media player. The
 * server and launchSession fields hold the current cast, and onDestroy closes both.
 */
package com.lorrorix.cast.chromecast.remotetv.feature.remote.cast

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.Bundle

import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2

import com.connectsdk.core.MediaInfo
import com.connectsdk.service.capability.MediaPlayer
import com.connectsdk.service.command.ServiceCommandError
import com.connectsdk.service.sessions.LaunchSession
import com.uber.autodispose.android.lifecycle.autoDispose
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.PublishSubject

import dagger.hilt.android.AndroidEntryPoint

import java.io.File
import java.io.IOException
import java.util.UUID
import java.util.concurrent.TimeUnit

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import unnamed.ActivityCastBinding
import unnamed.CastServer
import unnamed.ConfigApp
import unnamed.FileAdapter
import unnamed.FileSizeFormatter
import unnamed.LoadingDialog
import unnamed.R
import unnamed.clicks
import unnamed.d2b
import unnamed.isImageFile
import unnamed.isVideoFile
import unnamed.o1b
import unnamed.showLoading
import unnamed.showToast
import unnamed.tryOrNull
import unnamed.uq
import unnamed.ve1
import unnamed.yc1

@AndroidEntryPoint
class CastActivity : Hilt_CastActivity() {

    /**
     * Read once from the launching intent. onCreate finishes the activity when it is null or
     * empty, and setupPager uses it to pick the first page.
     */
    private val pathExtra: String? by lazy { intent.getStringExtra(EXTRA_PATH) }
    /**
     * Every scroll callback emits here, so a single swipe produces many events; initObservable
     * debounces them into one cast.
     */
    private val pageSubject = PublishSubject.create<Unit>()

    /**
     * Serves the file currently being cast. startCast replaces it on every cast, and stopServer
     * closes it.
     */
    private var server: CastServer? = null
    @Inject
    lateinit var fileAdapter: FileAdapter
    @Inject
    lateinit var configApp: ConfigApp
    /**
     * Set by the onSuccess of castImage, playAudio and playVideo; stopLaunchSession closes it and
     * clears it.
     */
    private var launchSession: LaunchSession? = null
    @Inject
    lateinit var dialogLoading: LoadingDialog
    /**
     * Set to true once a device state reports the service id "Roku". Nothing in this class sets it
     * back to false.
     */
    private var roku = false
    private val binding by lazy { ActivityCastBinding.inflate(layoutInflater) }
    private val pageChangeListener = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageScrolled(
            position: Int, positionOffset: Float, positionOffsetPixels: Int
        ) = pageSubject.onNext(Unit)
    }

    /**
     * Does nothing when no server has been started; open connections are closed before the server
     * stops.
     */
    private fun stopServer() {
        server?.let {
            it.closeAllConnections()
            it.stop()
        }
    }

    /**
     * Images reach this method only as thumbnails written by makeThumbnail, so the content is
     * always PNG, even when the file name still ends in ".jpg".
     */
    private fun castImage(linkData: String) {
        val mediaInfo = MediaInfo.Builder(linkData, "image/png").build()

        configApp.mediaPlayer()?.displayImage(mediaInfo, object : MediaPlayer.LaunchListener {
            override fun onSuccess(launchObject: MediaPlayer.MediaLaunchObject) {
                launchSession = launchObject.launchSession
            }

            // A failed launch closes any session left over from an earlier cast.
            override fun onError(error: ServiceCommandError) = stopLaunchSession()
        })
    }

    private fun initObservable() {
        // The current item is read only after scrolling has been quiet for 250 ms, so a swipe
        // across several pages casts only the page it stops on.
        pageSubject.debounce(250, TimeUnit.MILLISECONDS)
            .map { binding.viewPager.currentItem }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(AndroidSchedulers.mainThread())
            .autoDispose(this)
            .subscribe {
                // getOrNull skips a position beyond the end of the list, and a null path is
                // skipped as well.
                configApp.files().getOrNull(it)?.path?.let { path ->
                    val file = File(path)
                    when {
                        isImageFile(file) -> {
                            // This name must match the one makeThumbnail writes, so a thumbnail
                            // from an earlier visit is reused; "my photo-1.png" becomes
                            // "myphoto1.png" in the cache directory, after a UUID of the image's
                            // path, so images of one name in other folders keep their own.
                            val cachedFile = File(
                                cacheDir,
                                UUID.nameUUIDFromBytes(file.absolutePath.toByteArray()).toString() + file.name.replace("[-_ ]".toRegex(), "")
                            )
                            if (cachedFile.exists()) {
                                startCast(cachedFile.path)
                            } else {
                                val thumbFile = makeThumbnail(this, file)
                                if (thumbFile != null) startCast(thumbFile.path)
                                else showToast("Cast Error")
                            }
                        }

                        isVideoFile(file) -> {
                            // The loading dialog stays up while the video is transcoded. The
                            // result comes back through a new Main launch, so the dismiss call and
                            // the toast run on the main thread whichever thread calls the
                            // callback.
                            lifecycleScope.launch(Dispatchers.Main) {
                                dialogLoading.showLoading(this@CastActivity)
                                resizeVideo(this@CastActivity, file.path) { resizedFile ->
                                    lifecycleScope.launch(Dispatchers.Main) {
                                        dialogLoading.dismiss()
                                        if (resizedFile != null) startCast(resizedFile.path)
                                        else showToast(getString(R.string.video_resize_failed))
                                    }
                                }
                            }

                        }

                        else -> startCast(path)
                    }
                }
            }
        // Closes the activity once the close signal has been quiet for 500 ms.
        configApp.closeSignal()
            .debounce(500, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(AndroidSchedulers.mainThread())
            .autoDispose(this)
            .subscribe {
                finish()
            }
        configApp.deviceStates()
            .observeOn(AndroidSchedulers.mainThread())
            .autoDispose(this)
            .subscribe {
                if (it.device()?.serviceId == "Roku") roku = true
            }
    }

    private fun setupPager() {
        binding.viewPager.adapter = fileAdapter.apply {
            setFiles(configApp.files())
        }
        // Starts on the file whose path equals pathExtra, or on page 0 when none matches; for
        // example, with files a, b, c and pathExtra b, the pager opens at index 1.
        binding.viewPager.setCurrentItem(configApp.files().indexOfFirst { it.path == pathExtra }
            .takeIf { it > -1 } ?: 0, false)
        // With three or more files, two pages on each side are kept laid out.
        if (configApp.files().size >= 3) binding.viewPager.offscreenPageLimit = 2
    }

    private fun setupListeners() {
        // The matching unregister happens in onDestroy.
        binding.viewPager.registerOnPageChangeCallback(pageChangeListener)

        binding.backButton
            .clicks()
            .onClick { onBackPressed() }
    }

    /**
     * Closes the session with no listener and clears the field, so repeated calls do nothing.
     */
    private fun stopLaunchSession() {
        launchSession?.let {
            it.close(null)
            launchSession = null
        }
    }

    /**
     * Used for every file that is neither an image nor a video, with the MIME type "audio/mp3".
     * The readable file size becomes the description.
     */
    private fun playAudio(file: File, linkData: String) {
        val size = FileSizeFormatter.format(file.length())
        val mediaInfo =
            MediaInfo.Builder(linkData, "audio/mp3").setTitle(file.name).setDescription(size)
                .build()

        configApp.mediaPlayer()?.playMedia(
            mediaInfo, false,
            object : MediaPlayer.LaunchListener {
                override fun onSuccess(launchObject: MediaPlayer.MediaLaunchObject) {
                    launchSession = launchObject.launchSession
                }

                override fun onError(error: ServiceCommandError) = stopLaunchSession()
            }
        )
    }

    private fun playVideo(linkData: String) {
        val mediaInfo = MediaInfo.Builder(linkData, "video/mp4").build()

        configApp.mediaPlayer()?.playMedia(
            mediaInfo, false,
            object : MediaPlayer.LaunchListener {
                override fun onSuccess(launchObject: MediaPlayer.MediaLaunchObject) {
                    launchSession = launchObject.launchSession
                }

                override fun onError(error: ServiceCommandError) = stopLaunchSession()
            }
        )
    }

    /**
     * Returns null when the image cannot be decoded or writing fails. The PNG is written
     * losslessly, so the quality argument of 100 does not change the output.
     */
    private fun makeThumbnail(context: Context, sourceFile: File): File? {
        // Dashes, underscores and spaces are removed from the name, which follows a UUID of the
        // image's path, matching the cache lookup in initObservable.
        val thumbFile = File(
            context.cacheDir,
            UUID.nameUUIDFromBytes(sourceFile.absolutePath.toByteArray()).toString() + sourceFile.name.replace("[-_ ]".toRegex(), "")
        )

        return try {
            // decodeFile gives null for data it cannot decode, and this return leaves the whole
            // method with null.
            val sourceBitmap = BitmapFactory.decodeFile(sourceFile.absolutePath) ?: return null
            // Scales both sides to 55 percent; for example, 4000x3000 becomes 2200x1650.
            val thumbBitmap = Bitmap.createScaledBitmap(
                sourceBitmap,
                (sourceBitmap.width * 0.55).toInt(),
                (sourceBitmap.height * 0.55).toInt(),
                true
            )

            thumbFile.outputStream().use { out ->
                thumbBitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
            }

            return thumbFile
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Reads the video's size, works out a size whose longer side is 512 px, and passes it to
     * o1b.n. The callback gets a File on success or null on failure, and it is also called with
     * null when the file cannot be opened.
     */
    private fun resizeVideo(activity: Activity, path: String, callback: (file: File?) -> Unit) {
        val retriever = MediaMetadataRetriever()
        // A file the retriever cannot open, such as a corrupt one, counts as a failed resize.
        try {
            retriever.setDataSource(path)
        } catch (e: RuntimeException) {
            retriever.release()
            return callback(null)
        }
        // A missing width or height reads as 0.
        val originalWidth =
            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)?.toInt() ?: 0
        val originalHeight =
            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)?.toInt() ?: 0
        retriever.release()

        // Scale so that the longer side becomes 512 px
        val scale = 512f.let {
            // For 1920x1080, scale is 512/1920 and the output is 512x288; for 1080x1920 the height
            // branch gives 288x512, and a square takes the height branch. When both sides are 0,
            // scale is infinite, 0 times infinity is NaN, and toInt turns that into 0.
            if (originalWidth > originalHeight) {
                it / originalWidth
            } else {
                it / originalHeight
            }
        }
        val outWidth = (originalWidth * scale).toInt()
        val outHeight = (originalHeight * scale).toInt()

        // The output file is named after the current time in milliseconds with an ".mp4" ending.
        o1b.n(
            activity,
            listOf(Uri.fromFile(File(path))),
            false, null,
            uq("my_videos"),
            ve1(
                d2b.VERY_LOW, false,
                5,
                false, false,
                outHeight.toDouble(),
                outWidth.toDouble(),
                listOf("${System.currentTimeMillis()}.mp4")
            ),
            object : yc1 {
                override fun a(id: Int, status: Float) {}
                override fun b(id: Int) {}
                override fun c(id: Int) {}
                // A null uri is reported to the callback as a failure.
                override fun d(id: Int, type: Long, uri: String?) {
                    if (uri != null) {
                        callback(File(uri))
                    } else {
                        callback(null)
                    }
                }

                // Any failure message is dropped; the callback only learns that the resize failed.
                override fun e(id: Int, failureMessage: String) {
                    callback(null)
                }
            }
        )
    }

    /**
     * Back closes the activity at once.
     */
    override fun onBackPressed() = finish()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        // Without a path there is nothing to open, so the pager and the subscriptions are never
        // set up.
        if (pathExtra.isNullOrEmpty()) {
            showToast("Something wrong, please check again!")
            finish()
            return
        }
        // The pager gets its adapter and start page before initObservable subscribes and before
        // setupListeners registers the scroll callback.
        setupPager()
        initObservable()
        setupListeners()
    }

    /**
     * The callback is unregistered first, then the remote session is closed, and only then is the
     * local server stopped.
     */
    override fun onDestroy() {
        binding.viewPager.unregisterOnPageChangeCallback(pageChangeListener)
        stopLaunchSession()
        stopServer()
        super.onDestroy()
    }

    /**
     * Stopping the old server first frees port 8060 before the new server binds to it.
     */
    private fun startCast(path: String) {
        stopServer()
        server = CastServer(this, 8060, path)

        // The block's last expression is a Unit value, so the fallback runs only when tryOrNull
        // gives null. In that case a toast is shown and the activity finishes.
        tryOrNull {
            server?.start()
            // The Wi-Fi address is a little-endian int; format it as a dotted quad
            val ipAddress = ((applicationContext.getSystemService(WIFI_SERVICE) as WifiManager)
                .connectionInfo.ipAddress).let {
                String.format(
                    "%d.%d.%d.%d",
                    it and 0xff, it shr 8 and 0xff, it shr 16 and 0xff, it shr 24 and 0xff
                )
            }.let { "http://$it:${server?.listeningPort}" }
            File(path).let {
                // The path is typed again here, so a thumbnail path goes to castImage and a
                // transcoded path goes to playVideo.
                when {
                    isVideoFile(it) -> playVideo("$ipAddress$path")
                    isImageFile(it) -> castImage("$ipAddress$path")
                    else -> playAudio(it, "$ipAddress$path")
                }
            }

        } ?: run {
            showToast("File cannot cast, please check again!")
            finish()
        }
    }

    companion object {
        /**
         * Intent key that holds the absolute path of the file to show first.
         */
        const val EXTRA_PATH = "PATH_EXTRA"
    }
}
