/*
 * Tests the file browser and the cast screen against a media provider that lists files written
 * into the cache directory, and against a StandInTv on the loopback address. media() writes the
 * files and registers the Media provider, which reads them from the companion's files list, so it
 * must run before a screen queries. connect() starts the TV and hands it to configApp. castFrom()
 * chains media(), opening the browser, connecting, and pointing Wi-Fi at loopback before cast()
 * opens CastActivity. Background results are awaited with waitFor, which runs queued main-thread
 * work between checks.
 */
package com.lorrorix.cast.chromecast.remotetv.cast

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.Looper
import android.provider.Settings
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.connectsdk.device.ConnectableDevice
import com.lorrorix.cast.chromecast.remotetv.feature.remote.cast.CastActivity
import com.lorrorix.cast.chromecast.remotetv.feature.remote.file.FileActivity
import java.io.File
import java.net.InetAddress
import java.net.ServerSocket
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWifiInfo
import org.robolectric.shadows.util.DataSource
import standin.StandInTv
import unnamed.AllFilesFragment
import unnamed.CastType
import unnamed.ConnectDeviceDialog
import unnamed.FolderFragment
import unnamed.R

@RunWith(RobolectricTestRunner::class)
class CastFilesTest {
    private val app = ApplicationProvider.getApplicationContext<Context>()
    /**
     * Only connect() sets this; it is nullable so that tearDown can cope with tests that never
     * connect.
     */
    private var tv: StandInTv? = null

    /** MediaStore as the app reads it: the paths of [files]. */
    class Media : ContentProvider() {
        override fun onCreate() = true
        /**
         * Ignores the uri, projection, selection and sort order, and returns one _data row per
         * file, in list order. The list lives in the companion because Robolectric creates the
         * provider instance itself.
         */
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
            MatrixCursor(arrayOf("_data")).apply { files.forEach { addRow(arrayOf(it.path)) } }
        override fun getType(uri: Uri): String? = null
        /**
         * Writes are not supported: they change nothing and report no uri or zero rows.
         */
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    @After
    fun tearDown() {
        // Stops the TV so that its port is free for the next test.
        tv?.stop()
    }

    /**
     * Each file gets 3000 bytes counting up and wrapping at 256 through toByte, and its parent
     * folder is created first. The folder names then appear as the browser's folders.
     */
    private fun media(vararg names: String): List<File> {
        files = names.map { File(app.cacheDir, it).apply { parentFile!!.mkdirs(); writeBytes(ByteArray(3000) { i -> i.toByte() }) } }
        // Registers the provider under "media", the authority of MediaStore uris, so the app's
        // media queries reach it.
        Robolectric.setupContentProvider(Media::class.java, "media")
        // Grants all three media read permissions so that the browser does not ask;
        // browseWithoutPermissionOrTypeCloses skips media() so that it can see the request.
        shadowOf(app as android.app.Application).grantPermissions(
            Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO
        )
        return files
    }

    /**
     * Polls up to 250 times with 20 ms sleeps, about 5 seconds plus idling. The main looper is
     * idled before each check, so results that background threads post are delivered.
     */
    private fun waitFor(check: () -> Boolean) {
        repeat(250) {
            shadowOf(Looper.getMainLooper()).idle()
            if (check()) return
            Thread.sleep(20)
        }
        fail("timed out")
    }

    /**
     * A null type opens the screen without any cast type.
     */
    private fun open(type: CastType?) = Robolectric.buildActivity(
        FileActivity::class.java, Intent(app, FileActivity::class.java).putExtra(FileActivity.EXTRA_CAST_TYPE, type)
    ).setup().get()

    /**
     * Finds the page fragment of the given class and uses its root view as the list; first throws
     * if the pager has not created that page yet.
     */
    private fun list(activity: FileActivity, page: Class<*>) =
        activity.supportFragmentManager.fragments.first { page.isInstance(it) }.requireView() as RecyclerView

    private fun tap(list: RecyclerView, position: Int) {
        // Measuring and laying out at 1080 by 1920 makes the RecyclerView bind its view holders;
        // without them findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        // Runs the work that the click posted before the caller checks anything.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun connect(activity: FileActivity) {
        tv = StandInTv().start()
        activity.configApp.setConnectedDevice(ConnectableDevice("127.0.0.1", tv!!.port))
        waitFor { activity.configApp.getDevice() != null }
    }

    @Test
    fun browseShowsSyncedFilesUnderAllAndFolderTabs() {
        val (a, b) = media("Camera/a.png", "Shots/b.jpg")
        val activity = open(CastType.Photo)
        // Two files should become two rows once the background load delivers them.
        waitFor { list(activity, AllFilesFragment::class.java).adapter?.itemCount == 2 }
        val tabs = activity.binding.pressControl.widgetTabBinding
        // Moving the pager to page 1 must select the folder tab, which the card colour shows.
        activity.binding.viewPager.currentItem = 1
        assertEquals(app.getColor(R.color.tab_selected), tabs.cardTabFolder.cardBackgroundColor.defaultColor)
        // Position 1 is the Shots folder, which holds only b.jpg, so the folder view lists one
        // file under that title.
        tap(list(activity, FolderFragment::class.java), 1)
        assertEquals("Shots", activity.binding.tvTitle.text)
        assertEquals(1, activity.binding.recyclerView.adapter!!.itemCount)
        // Back leaves the folder view and restores the pager and the cast-type title.
        activity.onBackPressed()
        assertEquals(View.VISIBLE, activity.binding.viewPager.visibility)
        assertEquals("Photo", activity.binding.tvTitle.text)
        // configApp keeps the synced files in the order the provider returned them.
        assertEquals(listOf(a, b), activity.configApp.files())
    }

    @Test
    fun browseWithoutPermissionOrTypeCloses() {
        // media() is not called here, so nothing is granted and the screen asks for the video
        // permission alone.
        val activity = open(CastType.Video)
        val asked = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.READ_MEDIA_VIDEO), asked.requestedPermissions.toList())
        // -1 is PackageManager.PERMISSION_DENIED; after a denial the screen opens the app's
        // details settings and waits for a result.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(-1))
        val settings = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.action)
        // Returning from settings as cancelled, still without the permission, finishes the browser
        // and shows the toast.
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null)
        assertTrue(activity.isFinishing)
        assertEquals("Please accept permission storage to using feature!", ShadowToast.getTextOfLatestToast())
        // A screen opened with no cast type finishes at once.
        assertTrue(open(null).isFinishing)
    }

    @Test
    fun pickAsksForTvThenOpensCast() {
        val (photo) = media("Camera/a.png")
        val activity = open(CastType.Photo)
        waitFor { list(activity, AllFilesFragment::class.java).adapter?.itemCount == 1 }
        // With no TV connected, the first tap shows ConnectDeviceDialog instead of casting; after
        // connect the same tap starts CastActivity with the file's path.
        tap(list(activity, AllFilesFragment::class.java), 0)
        assertTrue(activity.supportFragmentManager.fragments.any { it is ConnectDeviceDialog })
        connect(activity)
        tap(list(activity, AllFilesFragment::class.java), 0)
        val cast = shadowOf(activity).nextStartedActivity
        assertEquals(CastActivity::class.java.name, cast.component!!.className)
        assertEquals(photo.path, cast.getStringExtra(CastActivity.EXTRA_PATH))
    }

    @Test
    fun castServesTheFileToTheTvOnPort8060() {
        val (song) = castFrom(CastType.Audio, "Music/song.mp3")
        val controller = cast(song)
        // The TV fetches the file from the app's own server at port 8060 on the loopback address
        // set in castFrom, followed by the file path; the size must equal the 3000 bytes written.
        waitFor { tv!!.fetched.isNotEmpty() }
        assertEquals("http://127.0.0.1:8060${song.path}", tv!!.fetched[0].url)
        assertEquals(song.length().toInt(), tv!!.fetched[0].size)
        // Destroying the cast screen must release port 8060, because binding a ServerSocket there
        // throws while the port is still held.
        controller.pause().stop().destroy()
        ServerSocket(8060).close()
        // Without the path extra, CastActivity finishes immediately.
        val noPath = Robolectric.buildActivity(CastActivity::class.java).setup().get()
        assertTrue(noPath.isFinishing)
    }

    private fun castFrom(type: CastType, vararg names: String): List<File> {
        val media = media(*names)
        val files = open(type)
        waitFor { files.configApp.files().size == names.size }
        connect(files)
        val wifi = app.getSystemService(WifiManager::class.java)
        shadowOf(wifi).setConnectionInfo(ShadowWifiInfo.newInstance().also { shadowOf(it).setInetAddress(InetAddress.getLoopbackAddress()) })
        return media
    }

    private fun cast(file: File) =
        Robolectric.buildActivity(CastActivity::class.java, Intent(app, CastActivity::class.java).putExtra(CastActivity.EXTRA_PATH, file.path)).setup()

    @Test
    fun imagesOfOneNameInTwoFoldersCastTheirOwnThumbnails() {
        // The two names differ only by a hyphen versus a space and sit in different folders. Each
        // file is rewritten as a PNG of its own width, 20 pixels for index 0 and 40 for index 1.
        val photos = castFrom(CastType.Photo, "Camera/my-photo.png", "Shots/my photo.png")
        photos.forEachIndexed { i, photo ->
            photo.outputStream().use { Bitmap.createBitmap(20 + 20 * i, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        val controller = cast(photos[0])
        waitFor { tv!!.fetched.size == 1 }
        // Moving the cast screen's pager to the second photo makes it serve that photo, which
        // gives the second fetch.
        controller.get().findViewById<androidx.viewpager2.widget.ViewPager2>(R.id.viewPager).currentItem = 1
        waitFor { tv!!.fetched.size == 2 }
        controller.pause().stop().destroy()
        // Two distinct URLs mean each photo was served at its own address, not at one shared by
        // both names.
        assertEquals(2, tv!!.fetched.map { it.url }.distinct().size)
    }

    @Test
    fun aVideoTheRetrieverCannotOpenSaysTheResizeFailed() {
        val (video) = castFrom(CastType.Video, "Movies/broken.mp4")
        // Makes Robolectric's metadata retriever throw for this path. The screen must answer with
        // the resize-failed toast and leave no dialog showing.
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(video.path), IllegalArgumentException("unreadable"))
        cast(video)
        waitFor { ShadowToast.getTextOfLatestToast() == app.getString(R.string.video_resize_failed) }
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    companion object {
        /**
         * Each media() call replaces this list; nothing clears it between tests.
         */
        var files = emptyList<File>()
    }
}
