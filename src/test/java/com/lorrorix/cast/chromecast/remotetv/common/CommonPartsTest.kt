/*
 * Checks shared widgets, the activity status-bar helpers, the file download worker and the Room
 * device table under Robolectric. touch() stamps each event with the current uptime. idle()
 * advances the main looper by one second so that posted animations finish. The worker test serves
 * a file from a local JDK HttpServer and polls WorkManager until the work is finished. The
 * database test opens the app database under its real name with main-thread queries allowed.
 */
package com.lorrorix.cast.chromecast.remotetv.common

import android.app.Application
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.os.SystemClock
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager.widget.PagerAdapter
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.ixsavo.samsungremotetv.data.db.AppDatabase
import com.lorrorix.cast.chromecast.remotetv.common.utils.FileDownloadWorker
import com.lorrorix.cast.chromecast.remotetv.common.utils.UnSwipeViewpager
import com.lorrorix.cast.chromecast.remotetv.common.widget.LsCirclePressFullView
import com.lorrorix.cast.chromecast.remotetv.common.widget.LsConstraintView
import com.lorrorix.cast.chromecast.remotetv.common.widget.LsPreferencePressView2
import com.lorrorix.cast.chromecast.remotetv.domain.model.samsung.SamsungDevice
import com.lorrorix.cast.chromecast.remotetv.feature.photo.PhotoActivity
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.R
import java.net.InetAddress
import java.net.InetSocketAddress
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CommonPartsTest {

    private val app: Application = ApplicationProvider.getApplicationContext()

    private fun touch(action: Int, x: Float, y: Float) =
        MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0)

    /**
     * Advances the main looper's clock by one second and runs everything that falls due, which is
     * enough for the tilt animations to finish.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    @Test
    fun pressViewsShowTheirIconAndTitle() {
        // Supplies the icon and title custom attributes as a layout file would.
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.icon, "@android:drawable/ic_media_play")
            .addAttribute(R.attr.title, "Volume")
            .build()
        val preference = LsPreferencePressView2(app, attrs)
        assertEquals("Volume", preference.findViewById<TextView>(R.id.tvTitle).text.toString())
        for (view in listOf<View>(preference, LsCirclePressFullView(app, attrs))) {
            val icon = view.findViewById<ImageView>(R.id.ivIcon).drawable
            // createdFromResId shows that both widget types loaded their icon from the given
            // resource id.
            assertEquals(android.R.drawable.ic_media_play, shadowOf(icon).createdFromResId)
        }
    }

    @Test
    fun padTiltsTowardsThePressAndReportsIt() {
        // A 200 by 100 pad with flexibility 5. A press at the top-right corner (200, 0) is
        // expected to tilt it by 5 degrees about both axes.
        val pad = LsConstraintView(app).apply { layout(0, 0, 200, 100); setFlexibility(5f) }
        val states = mutableListOf<LsConstraintView.State>()
        pad.stateListener = { states += it }
        // test() subscribes a recorder, and its assertValues later checks every point emitted.
        val points = pad.clicks.test()

        pad.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 200f, 0f))
        idle()
        assertEquals(5f, pad.rotationY, 0.01f)
        assertEquals(5f, pad.rotationX, 0.01f)
        pad.onTouchEvent(touch(MotionEvent.ACTION_UP, 200f, 0f))
        idle()
        assertEquals(0f, pad.rotationY, 0.01f)
        // A tap lifted before the tilt ends still levels out once the tilt is done.
        pad.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 0f, 100f))
        pad.onTouchEvent(touch(MotionEvent.ACTION_UP, 0f, 100f))
        idle()
        assertEquals(0f, pad.rotationX, 0.01f)
        // Two presses give PRESSED and RELEASED twice over, in order.
        assertEquals(listOf(LsConstraintView.State.PRESSED, LsConstraintView.State.RELEASED).let { it + it }, states)
        // Points are reported as the raw touch coordinates of each press.
        points.assertValues(200f to 0f, 0f to 100f)
    }

    @Test
    fun pagerPagesOnlyWhenEnabledAndStatusBarFlags() {
        // PhotoActivity supplies the window for the pager and the status-bar flag helpers.
        val activity = Robolectric.buildActivity(PhotoActivity::class.java).setup().get()
        val pager = UnSwipeViewpager(activity, null).apply {
            adapter = object : PagerAdapter() {
                override fun getCount() = 3
                override fun isViewFromObject(view: View, item: Any) = view === item
                override fun instantiateItem(container: ViewGroup, position: Int) = View(app).also(container::addView)
                override fun destroyItem(container: ViewGroup, position: Int, item: Any) = container.removeView(item as View)
            }
        }
        activity.setContentView(pager)
        idle()
        // A down at x 250 followed by a move to x 50 is a 200-pixel horizontal drag. The infix or,
        // unlike ||, always evaluates both calls, so the pager sees the whole gesture.
        fun swipeIntercepted() = pager.onInterceptTouchEvent(touch(MotionEvent.ACTION_DOWN, 250f, 10f)) or
            pager.onInterceptTouchEvent(touch(MotionEvent.ACTION_MOVE, 50f, 10f))
        pager.setPagingEnabled(false)
        assertFalse(swipeIntercepted())
        assertFalse(pager.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 250f, 10f)))
        // Setting currentItem from code still works while swiping is off.
        pager.currentItem = 2
        assertEquals(2, pager.currentItem)
        pager.setPagingEnabled(true)
        assertTrue(swipeIntercepted())
        assertTrue(pager.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 250f, 10f)))

        // Infix and binds tighter than !=, so the flag is masked out of the visibility bits before
        // the comparison.
        fun light() = activity.window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR != 0
        // Adding the flag twice leaves it set, while each toggle flips it.
        activity.addUiFlag(activity)
        activity.addUiFlag(activity)
        assertTrue(light())
        activity.toggleUiFlag(activity)
        assertFalse(light())
        activity.toggleUiFlag(activity)
        assertTrue(light())
    }

    @Test
    fun downloadWorkerSavesTheServedFileIntoDownloads() {
        // Port 0 lets the system pick a free port. The handler declares 6 bytes, the exact length
        // of the body it writes.
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.createContext("/a.pdf") { exchange ->
            exchange.sendResponseHeaders(200, 6)
            exchange.responseBody.use { it.write("%PDF-1".toByteArray()) }
        }
        server.start()
        try {
            // Enqueues one worker with the given input pairs, then polls up to 100 times, 50 ms
            // apart, idling the main looper each time, until the work reaches a finished state.
            fun run(vararg input: Pair<String, String>): WorkInfo {
                val request = OneTimeWorkRequest.Builder(FileDownloadWorker::class.java)
                    .setInputData(Data.Builder().putAll(mapOf(*input)).build()).build()
                val workManager = WorkManager.getInstance(app)
                workManager.enqueue(request)
                repeat(100) {
                    shadowOf(Looper.getMainLooper()).idle()
                    val info = workManager.getWorkInfoById(request.id).get()
                    if (info.state.isFinished) return info
                    Thread.sleep(50)
                }
                throw AssertionError("work did not finish")
            }

            // file_type PDF is expected to become the mime type application/pdf.
            val done = run("file_url" to "http://127.0.0.1:${server.address.port}/a.pdf", "file_name" to "a.pdf", "file_type" to "PDF")
            assertEquals(WorkInfo.State.SUCCEEDED, done.state)
            val uri = Uri.parse(done.outputData.getString("file_uri"))
            assertEquals("%PDF-1", app.contentResolver.openInputStream(uri)!!.use { String(it.readBytes()) })
            // single() also requires exactly one MediaStore insert, the entry that places the file
            // in Downloads.
            val values = shadowOf(app.contentResolver).insertStatements.single().contentValues
            assertEquals(Environment.DIRECTORY_DOWNLOADS, values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH))
            assertEquals("application/pdf", values.getAsString(MediaStore.MediaColumns.MIME_TYPE))
            // Without file_url the work is expected to fail.
            assertEquals(WorkInfo.State.FAILED, run("file_name" to "b.pdf").state)
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun deviceTableKeepsPairingTokensUntilCleared() {
        // The real file name means the database file exists on disk. Main-thread queries are
        // allowed because the DAO methods block and Room otherwise rejects them on the main
        // thread.
        val db = Room.databaseBuilder(app, AppDatabase::class.java, AppDatabase.DATABASE_NAME).allowMainThreadQueries().build()
        try {
            val dao = db.getDeviceDao()
            // The device is inserted without an id; the row read back carries the id it was stored
            // under.
            dao.insert(SamsungDevice(ip = "127.0.0.1", token = "first"))
            val saved = dao.getDevice("127.0.0.1")!!
            assertEquals("first", saved.token)
            // Inserting the read-back row again with a new token overwrites it: the newest row for
            // the ip then equals the copy, id included.
            dao.insert(saved.copy(token = "second"))
            assertEquals(saved.copy(token = "second"), dao.getDevice("127.0.0.1"))
            // An ip with no stored row gives null.
            assertNull(dao.getDevice("::1"))
            assertTrue(app.getDatabasePath(AppDatabase.DATABASE_NAME).exists())
            // clearAllTables deletes the rows, so the lookup returns null afterwards.
            db.clearAllTables()
            assertNull(dao.getDevice("127.0.0.1"))
        } finally {
            db.close()
        }
    }
}
