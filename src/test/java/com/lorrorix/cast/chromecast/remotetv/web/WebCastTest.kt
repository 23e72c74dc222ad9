/*
 * Exercises WebActivity and CastWebActivity against a local HttpServer that picks pages, media and
 * an embed page by path and records every requested path in asked. The init block points each
 * WebSite entry at "<base>/<name>" through "web.site.*" system properties, and tearDown clears
 * them. WebView loads nothing under Robolectric, so tests load a URL and then call the view's
 * WebViewClient and WebChromeClient callbacks themselves. The app's own requests to the server
 * then show up in asked. Casting tests add StandInTv instances kept in tvs.
 */
package com.lorrorix.cast.chromecast.remotetv.web

import android.content.Intent
import android.net.Uri
import android.os.Looper.getMainLooper
import android.view.inputmethod.EditorInfo
import android.webkit.WebResourceRequest
import androidx.appcompat.app.AlertDialog
import com.connectsdk.device.ConnectableDevice
import com.lorrorix.cast.chromecast.remotetv.common.App
import com.lorrorix.cast.chromecast.remotetv.feature.web.CastWebActivity
import com.lorrorix.cast.chromecast.remotetv.feature.web.WebActivity
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.time.Duration
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.CountDownLatch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSystemClock
import standin.StandInTv
import unnamed.WebSite

/** The web screens against a local site; WebView does not load pages here, so the tests call its clients' callbacks. */
@RunWith(RobolectricTestRunner::class)
class WebCastTest {
    // The TikTok embed page answers only once the test thread, which runs the main looper, lets it.
    private val embedAsked = CountDownLatch(1)
    /**
     * The test thread releases this once the embed request has arrived; tearDown releases it in
     * any case.
     */
    private val embedLetGo = CountDownLatch(1)
    /**
     * A concurrent queue, because the server's handler thread adds paths while the test thread
     * reads them.
     */
    private val asked = ConcurrentLinkedQueue<String>()
    /**
     * Port 0 picks a free port, and a backlog of 0 uses the system default.
     */
    private val site = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
        createContext("/") { exchange ->
            asked += exchange.requestURI.path
            // Any other path, such as "/Veoh" or "/watch/1", gets the "Home" page.
            val (type, body) = when (exchange.requestURI.path) {
                "/page" -> "text/html" to "<title>Clip page</title><video src=\"/clip.mp4\" width=\"640\" height=\"360\"></video>"
                "/clip.mp4" -> "video/mp4" to "v".repeat(2048)
                "/pic.png" -> "image/png" to "p".repeat(64)
                "/tiktok.com/@fan/video/42" -> "text/html" to "<title>Dance</title>"
                "/tiktok.com/embed/v2/42" -> "text/html" to "<title>Dance clip</title><video src=\"/dance.mp4\"></video>"
                    .also { embedAsked.countDown(); embedLetGo.await() }
                else -> "text/html" to "<title>Home</title>"
            }
            exchange.responseHeaders.add("Content-Type", type)
            // body.length counts characters, and every body here is ASCII, so it equals the byte
            // count written.
            exchange.sendResponseHeaders(200, body.length.toLong())
            // A HEAD request gets only the headers, though the declared length is still that of
            // the body.
            if (exchange.requestMethod != "HEAD") exchange.responseBody.write(body.toByteArray())
            exchange.close()
        }
        start()
    }
    /**
     * The site.address field holds the bound port, which the app must use.
     */
    private val base = "http://127.0.0.1:${site.address.port}"
    private val tvs = mutableListOf<StandInTv>()

    init {
        // Each WebSite entry thus opens an address such as "<base>/Veoh", which the server answers
        // with its Home page.
        WebSite.entries.forEach { System.setProperty("web.site.${it.name}", "$base/${it.name}") }
    }

    @After
    fun tearDown() {
        // Releasing the latch first lets a handler still blocked on the embed request finish
        // before the server stops.
        embedLetGo.countDown()
        site.stop(0)
        tvs.forEach { it.stop() }
        System.clearProperty("tv.hosts")
        WebSite.entries.forEach { System.clearProperty("web.site.${it.name}") }
    }

    /**
     * 300 rounds with 50 ms sleeps (about fifteen seconds); the error lists every TV's commands.
     */
    private fun waitFor(condition: () -> Boolean) {
        repeat(300) {
            shadowOf(getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(50)
        }
        throw AssertionError("timed out: ${tvs.map { it.commands }}")
    }

    /**
     * The ordinal chooses the site; as the first test shows, 99 matches no entry and falls back to
     * the "Youtube" site name.
     */
    private fun web(ordinal: Int) = Robolectric.buildActivity(
        WebActivity::class.java, Intent(App.getInstance(), WebActivity::class.java).putExtra(WebActivity.EXTRA_WEB_ORDINAL, ordinal)
    ).setup().get()

    private fun WebActivity.view() = findViewById<android.webkit.WebView>(unnamed.R.id.webView)

    private fun WebActivity.click(id: Int) {
        // Moves the fake clock a second forward before each click, so consecutive clicks are a
        // second apart on the app's clock.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        findViewById<android.view.View>(id).performClick()
    }

    @Test
    fun browseOpensTheSiteLoadsTypedAddressesAndFollowsHistory() {
        assertEquals("Youtube", web(99).findViewById<android.widget.TextView>(unnamed.R.id.siteName).text)
        val activity = web(WebSite.Veoh.ordinal)
        val webView = shadowOf(activity.view())
        assertEquals("Veoh", activity.findViewById<android.widget.TextView>(unnamed.R.id.siteName).text)
        assertEquals("$base/Veoh", webView.lastLoadedUrl)
        val field = activity.findViewById<android.widget.EditText>(unnamed.R.id.website)
        field.setText("")
        // An empty address with GO loads nothing new.
        field.onEditorAction(EditorInfo.IME_ACTION_GO)
        assertEquals("$base/Veoh", webView.lastLoadedUrl)
        field.setText("$base/page")
        field.onEditorAction(EditorInfo.IME_ACTION_GO)
        assertEquals("$base/page", webView.lastLoadedUrl)
        webView.setCanGoBack(true)
        activity.click(unnamed.R.id.viewBack)
        assertEquals(1, webView.goBackInvocations)
        // While casting, back calls no goBack and instead loads the site's own address.
        activity.casting = true
        activity.click(unnamed.R.id.viewBack)
        assertEquals(1, webView.goBackInvocations)
        assertEquals("$base/Veoh", webView.lastLoadedUrl)
    }

    @Test
    fun backWhileCastingWalksBackThroughThePagesSeenAndAFailedPartKeepsThem() {
        val activity = web(WebSite.Veoh.ordinal)
        val view = activity.view()
        activity.casting = true
        val pages = (1..3).map { "$base/watch/$it" }
        pages.forEach {
            view.loadUrl(it)
            // Each page is reported as finished and fully loaded; the app then requests the page
            // itself, which the wait on "/watch/3" confirms.
            shadowOf(view).webViewClient.onPageFinished(view, it)
            shadowOf(view).webChromeClient.onProgressChanged(view, 100)
        }
        waitFor { "/watch/3" in asked }
        // An error on a sub-resource, not the main frame, must leave the history as it is.
        shadowOf(view).webViewClient.onReceivedError(view, object : WebResourceRequest {
            override fun getUrl() = Uri.parse("$base/missing.png")
            override fun isForMainFrame() = false
            override fun isRedirect() = false
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = mapOf<String, String>()
        }, null)
        assertFalse(shadowOf(view).wasClearHistoryCalled())
        // Back walks the pages in reverse, from 3 to 2 to 1 and then to the site address;
        // reporting each page as finished keeps the walk going.
        listOf(pages[1], pages[0], "$base/Veoh").forEach {
            activity.click(unnamed.R.id.viewBack)
            assertEquals(it, shadowOf(view).lastLoadedUrl)
            shadowOf(view).webViewClient.onPageFinished(view, it)
        }
    }

    @Test
    fun findFillsTheCastSheetAndTheVideoPanel() {
        val activity = web(WebSite.Veoh.ordinal)
        val view = activity.view()
        view.loadUrl("$base/page")
        shadowOf(view).webChromeClient.onProgressChanged(view, 100)
        // The picture is found through onLoadResource, while the video comes from the page's own
        // <video> tag.
        shadowOf(view).webViewClient.onLoadResource(view, "$base/pic.png")
        waitFor { activity.sheetDataCanCast.items.size == 2 }
        // The video found in the page comes first and the picture second.
        assertEquals(listOf("$base/clip.mp4", "$base/pic.png"), activity.sheetDataCanCast.items.map { it.urlCast })
        assertEquals("$base/clip.mp4", activity.findViewById<android.widget.TextView>(unnamed.R.id.videoLink).text)
        activity.click(unnamed.R.id.viewPlay)
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 1, 1)
        val image = shadowOf(activity).nextStartedActivity
        assertEquals(CastWebActivity::class.java.name, image.component!!.className)
        assertEquals("$base/pic.png" to false, image.getStringExtra("urlCast") to image.getBooleanExtra("isVideo", true))
        activity.click(unnamed.R.id.viewInfoVideoCast)
        val video = shadowOf(activity).nextStartedActivity
        // The title comes from the page's <title>, not from the site name.
        assertEquals(listOf("Clip page", "$base/page", "$base/clip.mp4"), listOf("title", "url", "urlCast").map { video.getStringExtra(it) })
    }

    @Test
    fun tiktokPostEndsInThePanelWithItsVideoLink() {
        // Overrides the init value so that the post path sits under "tiktok.com/".
        System.setProperty("web.site.Tiktok", "$base/tiktok.com/")
        val activity = web(WebSite.Tiktok.ordinal)
        val view = activity.view()
        view.loadUrl("$base/tiktok.com/@fan/video/42")
        shadowOf(view).webChromeClient.onProgressChanged(view, 100)
        val link = activity.findViewById<android.widget.TextView>(unnamed.R.id.videoLink)
        // The embed fetch must happen off this thread: the handler blocks until this lambda
        // releases it, so a fetch made here would never return. The post "@fan/video/42" leads to
        // "embed/v2/42", whose <video> gives "/dance.mp4".
        waitFor { if (embedAsked.count == 0L) embedLetGo.countDown(); link.text.isNotEmpty() }
        assertEquals("$base/dance.mp4", link.text)
    }

    private fun cast(type: String, sent: String, closing: String) {
        val tv = StandInTv(type, "$type TV").start().also { tvs += it }
        // Lists only this TV as a known host.
        System.setProperty("tv.hosts", tv.address)
        val device = ConnectableDevice("127.0.0.1", tv.port)
        App.getInstance().configApp.setConnectedDevice(device)
        waitFor { App.getInstance().configApp.currentDevice() === device }
        val intent = Intent(App.getInstance(), CastWebActivity::class.java)
            .putExtra("title", "Clip").putExtra("url", "$base/page").putExtra("urlCast", "$base/clip.mp4")
        val controller = Robolectric.buildActivity(CastWebActivity::class.java, intent).setup()
        // The TV fetches the media itself, and exactly one fetch, of clip.mp4, is expected.
        waitFor { tv.fetched.isNotEmpty() }
        assertEquals(listOf("$base/clip.mp4"), tv.fetched.map { it.url })
        waitFor { tv.commands.any { it.startsWith(sent) } }
        Thread.sleep(300)
        shadowOf(getMainLooper()).idle()
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        controller.get().findViewById<android.view.View>(unnamed.R.id.close).performClick()
        assertTrue(controller.get().isFinishing)
        controller.pause().stop().destroy()
        // For "firetv" the closing text equals the sent one, so this wait passes as soon as the
        // earlier command is there.
        waitFor { tv.commands.any { it.startsWith(closing) } }
    }

    @Test
    fun castToSamsung() = cast("samsung", "samsung play", "samsung close")

    @Test
    fun castToFireTv() = cast("firetv", "firetv cast", "firetv cast")

    @Test
    fun castToConnectSdkTv() = cast("generic", "cast media", "close")
}
