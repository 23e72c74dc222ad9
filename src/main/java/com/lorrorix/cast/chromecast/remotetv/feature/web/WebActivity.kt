/*
 * Runs an in-app browser for one chosen site, finds castable videos and images on the pages it
 * visits, and offers them for casting. Load progress from the WebView goes through loadVideoUrl
 * into urlSubject, and resource loads feed pageUrlSubject. Each subject, once debounced, calls
 * extractLinkUrl, which runs VideoExtractor on the IO dispatcher and hands the result to
 * handleVideoInfo. That method stores it in cachedVideos and shows the cast panel. At the same
 * time, each loaded resource starts a PageCallbacks sniffer whose finds go into foundVideos.
 * videoInfoSubject then rebuilds the cast sheet from both lists for the current page. onCreate
 * must set up the WebView and push the home URL before initWebUrl, initObservable and listenerView
 * run.
 */
package com.lorrorix.cast.chromecast.remotetv.feature.web

import android.graphics.Color
import android.os.Bundle
import android.view.inputmethod.EditorInfo
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.addCallback
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import dagger.hilt.android.AndroidEntryPoint
import java.net.MalformedURLException
import java.net.URL
import java.util.Stack
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.net.ssl.HttpsURLConnection
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.ActivityWebBinding
import unnamed.ConfigApp
import unnamed.Navigator
import unnamed.R
import unnamed.R as CoreR
import unnamed.ResourceSniffer
import unnamed.VideoExtractor
import unnamed.WebSite
import unnamed.WebViewConfig
import unnamed.clearImage
import unnamed.d93
import unnamed.formatFileSize
import unnamed.getColorCompat
import unnamed.hideKeyboard
import unnamed.keyboardVisibilityFlow
import unnamed.loadImage
import unnamed.loadThumbnail
import unnamed.onSingleClick
import unnamed.releaseSniffer
import unnamed.runOnMain
import unnamed.setTintColor
import unnamed.setupNavigationBar
import unnamed.setupStatusBar
import unnamed.showCastSheet
import unnamed.y1b

@AndroidEntryPoint
class WebActivity : Hilt_WebActivity() {
    private val binding by lazy { ActivityWebBinding.inflate(layoutInflater) }

    /**
     * A missing extra falls back to the ordinal of WebSite.Youtube.
     */
    private val siteOrdinal by lazy { intent.getIntExtra(EXTRA_WEB_ORDINAL, WebSite.Youtube.ordinal) }
    /**
     * An ordinal outside the entries also falls back to Youtube. For example, 99 gives null from
     * getOrNull and so selects Youtube.
     */
    private val siteType by lazy { WebSite.entries.getOrNull(siteOrdinal) ?: WebSite.Youtube }

    /**
     * Holds pairs of URL and load progress. The ("", 0) default means value!! always has a pair to
     * read.
     */
    private val urlSubject = BehaviorSubject.createDefault("" to 0)
    /**
     * Holds the latest page URL reported by onLoadResource. showVideoCast checks TikTok results
     * against it.
     */
    private val pageUrlSubject = BehaviorSubject.createDefault("")

    /**
     * Maps a page URL to its extraction state. A missing key or a null value means not extracted,
     * or failed, so both are tried again. Loading means the page is in flight. ExtractUrl is the
     * result.
     */
    private val cachedVideos = HashMap<String, ExtractState?>()
    /**
     * Holds items found by the sniffers. It keeps at most 10 and drops duplicates by urlCast.
     */
    private val foundVideos = ArrayList<ExtractState.ExtractUrl>()

    /**
     * Captured the first time it is read, which happens in PageCallbacks.onRequestFinished, and
     * set back as the process-wide default there.
     */
    private val sslSocketFactory by lazy { HttpsURLConnection.getDefaultSSLSocketFactory() }

    @Inject
    lateinit var navigator: Navigator

    /**
     * Acts only as a tick. Each emission asks for the cast sheet to be rebuilt.
     */
    private val videoInfoSubject = PublishSubject.create<Unit>()
    /**
     * These three fields hold the item shown in the cast panel and are passed to
     * navigator.openCast when the panel is tapped.
     */
    private var videoTitle = ""
    private var videoUrlCast = ""
    private var videoPageUrl = ""
    /**
     * Holds pages that were left. The back button reads it only once casting is true.
     */
    private val pageHistory = Stack<String>()
    private var currentPageUrl = ""
    /**
     * Set to true when the cast panel is tapped. After that, back uses pageHistory instead of the
     * WebView's own history.
     */
    var casting = false

    @Inject
    lateinit var configApp: ConfigApp

    @Inject
    lateinit var sheetDataCanCast: SheetDataCanCast

    private fun initObservable() {
        // The cancel button is shown only while the keyboard is open.
        binding.root.keyboardVisibilityFlow()
            .onEach { binding.cancel.isVisible = it }
            .launchIn(lifecycleScope)

        // Other urls
        urlSubject.filter { it.first != siteType.url && it.second == 100 }
            .distinctUntilChanged { old, current -> old.first == current.first }
            .debounce(3, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
            .subscribe {
                // The page being left is pushed at most once. The same push appears in
                // onPageFinished and the title path, and the contains check keeps those repeats
                // out. A repeat of the page now shown leaves nothing, so it pushes nothing.
                if (currentPageUrl.isNotEmpty() && currentPageUrl != it.first) {
                    if (!pageHistory.contains(currentPageUrl)) pageHistory.push(currentPageUrl)
                }
                // This point is reached only for a non-home URL that hit progress 100 and stayed
                // the latest distinct URL for 3 seconds. For example, if two videos are opened 2
                // seconds apart, only the second is extracted.
                currentPageUrl = it.first
                // The TikTok flag chooses the TikTok branch in handleVideoInfo and the
                // pageUrlSubject check in showVideoCast.
                extractLinkUrl(it.first, it.first.isTiktok())
            }

        // Carries the page URL from onLoadResource. URLs equal to the
        // latest urlSubject value or the home URL are skipped, so the progress path is not
        // repeated.
        pageUrlSubject
            .filter { it != this.urlSubject.value!!.first && it != siteType.url }
            .debounce(3, TimeUnit.SECONDS)
            .distinctUntilChanged()
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
            .subscribe { url ->
                if (currentPageUrl.isNotEmpty() && currentPageUrl != url) {
                    if (!pageHistory.contains(currentPageUrl)) pageHistory.push(currentPageUrl)
                }
                // On this path debounce runs before distinctUntilChanged. A burst of resource
                // loads on one page settles to one URL after 3 quiet seconds, and the same URL
                // settling again later is dropped.
                currentPageUrl = url
                // The address field shows the URL even when the progress path sent nothing for it.
                binding.website.setText(url)
                extractLinkUrl(url, url.isTiktok())
            }

        // Sampling emits at most once a second, so a burst of sniffer finds rebuilds the sheet
        // only once per period.
        videoInfoSubject.sample(1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
            .subscribe {
                runOnMain {
                    // Items are matched to the WebView's current URL, so entries for other pages
                    // are left out. A null URL skips the refresh.
                    val url = binding.webView.url ?: return@runOnMain
                    val videoInfo = cachedVideos[url] as? ExtractState.ExtractUrl
                    // The extracted result for the page comes first, followed by the sniffer finds
                    // whose stored page URL matches.
                    val cachedList = videoInfo?.let { listOf(it) } ?: emptyList()
                    sheetDataCanCast.update(ArrayList<ExtractState.ExtractUrl>().apply {
                        addAll(cachedList)
                        addAll(foundVideos.filter { it.url == url })
                    })
                    // The play button is clickable, and its icon enabled, only while the sheet has
                    // items.
                    binding.viewPlay.isClickable = sheetDataCanCast.items.isNotEmpty()
                    binding.iconPlay.setImageResource(
                        if (sheetDataCanCast.items.isNotEmpty()) R.drawable.ic_cast_enabled else R.drawable.ic_cast_disabled
                    )
                }
            }
    }

    private fun initWebUrl(url: String = "https://www.youtube.com/") {
        binding.webView.webChromeClient = object : WebChromeClient() {
            // This fires many times per load with rising progress. loadVideoUrl decides which of
            // these calls reach urlSubject.
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                // Nothing is updated until the WebView has an originalUrl.
                val origin = view.originalUrl ?: return

                loadVideoUrl(origin, newProgress)

                // While casting, back is enabled as long as pageHistory has an entry to pop.
                val canGoBack = if (casting) pageHistory.isNotEmpty() else view.canGoBack()
                binding.website.setText(origin)
                binding.viewBack.isClickable = canGoBack
                binding.back.setTintColor(
                    this@WebActivity.getColorCompat(if (canGoBack) CoreR.color.text_enabled else CoreR.color.text_disabled)
                )
                binding.viewNext.isClickable = view.canGoForward()
                binding.next.setTintColor(
                    this@WebActivity.getColorCompat(if (view.canGoForward()) CoreR.color.text_enabled else CoreR.color.text_disabled)
                )
            }
        }

        binding.webView.webViewClient = object : WebViewClient() {
            // The update is skipped if the page URL or the title is still null.
            override fun onLoadResource(view: WebView?, url: String?) {
                val pageUrl = view?.url ?: return
                val title = view.title ?: return
                val urlResource = url ?: return
                pageUrlSubject.onNext(pageUrl)

                // A new sniffer is started for each loaded resource. Its finds are tagged with the
                // page URL.
                PageCallbacks(this@WebActivity, urlResource, pageUrl, title).start()
                super.onLoadResource(view, urlResource)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                if (currentPageUrl.isNotEmpty() && currentPageUrl != url) {
                    if (!pageHistory.contains(currentPageUrl)) pageHistory.push(currentPageUrl)
                }
                // A null URL is stored as empty, so the next push of the page being left is
                // skipped.
                currentPageUrl = url ?: ""
                super.onPageFinished(view, url)
            }

            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                // This overload also fires for failed subresources, so only a failed main page
                // wipes the cache and the back list. canGoBack then stays false until new
                // navigation.
                if (request?.isForMainFrame == true) {
                    binding.webView.clearCache(true)
                    binding.webView.clearHistory()
                }
                super.onReceivedError(view, request, error)
            }
        }
        binding.webView.loadUrl(url)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        with(binding.root) {
            // Inside this with block, this is binding.root, so the root view becomes the content
            // view.
            setContentView(this)

            // The bars are set to white before the two setup helpers run on the window.
            window.statusBarColor = Color.WHITE
            window.navigationBarColor = Color.WHITE
            window.setupStatusBar()
            window.setupNavigationBar()

            binding.siteName.text = siteType.name

            // TikTok is set up with the tiktok_web_data string. Every other site uses the plain
            // setup.
            if (siteType == WebSite.Tiktok)
                WebViewConfig.Builder(this@WebActivity)
                    .setupWithData(binding.webView, getString(R.string.tiktok_web_data))
            else WebViewConfig.Builder(this@WebActivity)
                .setup(binding.webView)

            // The home URL becomes the bottom entry of the back stack.
            pageHistory.push(siteType.url)
            initWebUrl(url = siteType.url)
            // The subjects exist from construction, and a BehaviorSubject replays its latest
            // value, so the order relative to initWebUrl loses nothing.
            initObservable()
            listenerView()
        }
    }

    override fun onDestroy() {
        runOnMain {
            // Clears the extraction cache, the found items and the back stack together.
            cachedVideos.clear()
            foundVideos.clear()
            pageHistory.clear()
        }
        super.onDestroy()
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // Restores the WebView's back/forward list from the Bundle written in onSaveInstanceState.
        binding.webView.restoreState(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        binding.webView.saveState(outState)
    }

    private fun listenerView() {
        // System back closes the screen. Going back in web pages happens only through viewBack.
        onBackPressedDispatcher.addCallback(this) { finish() }
        // Close goes through the dispatcher, so it reaches the same callback that finishes the
        // activity.
        binding.close.onSingleClick { onBackPressedDispatcher.onBackPressed() }
        binding.cancel.onSingleClick { binding.website.hideKeyboard() }
        binding.website.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_GO) {
                // Empty text returns false and leaves the action to the IME. Other text is loaded
                // exactly as typed, with no scheme added.
                val url = binding.website.text.toString().takeIf { it.isNotEmpty() }
                    ?: return@setOnEditorActionListener false

                binding.webView.loadUrl(url)
                binding.website.hideKeyboard()
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }
        binding.viewInfoVideoCast.onSingleClick(withAnimation = false) {
            // Switches back navigation to pageHistory before the cast screen opens with the
            // panel's stored values.
            casting = true
            navigator.openCast(
                this@WebActivity, videoTitle, videoPageUrl, videoUrlCast, true
            )
        }

        // Once the panel is hidden, showVideoCast accepts the next result for any URL.
        binding.closeVideoCast.onSingleClick { binding.viewInfoVideoCast.isGone = true }
        binding.viewBack.onSingleClick { goBackOrHistory() }
        binding.viewPlay.onSingleClick { showCastSheet(sheetDataCanCast, this) }
        binding.viewNext.onSingleClick { goForwardIfPossible() }
    }

    private fun showVideoCast(
        videoInfo: ExtractState.ExtractUrl, isTiktok: Boolean
    ) {
        // A visible panel is replaced only by a result for the latest URL: urlSubject for most
        // sites, pageUrlSubject for TikTok. Late results for earlier pages are dropped. A hidden
        // panel accepts any result.
        if (binding.viewInfoVideoCast.isVisible && !isTiktok && videoInfo.url != urlSubject.value!!.first
            || binding.viewInfoVideoCast.isVisible && isTiktok && videoInfo.url != pageUrlSubject.value
        ) return

        videoTitle = videoInfo.title
        videoUrlCast = videoInfo.urlCast
        videoPageUrl = videoInfo.url

        // The old image is cleared first so a previous thumbnail is not shown while the new one
        // loads.
        binding.thumbnail.clearImage()
        if (isTiktok) binding.thumbnail.loadThumbnail(videoInfo.thumbnail)
        else binding.thumbnail.loadImage(videoInfo.thumbnail)
        binding.videoLink.text = videoInfo.urlCast
        binding.viewInfoVideoCast.isVisible = true
        // Fades out the loading indicator that extractLinkUrl faded in.
        binding.loading.animate().alpha(0F).setDuration(250).start()
    }

    private fun extractLinkUrl(url: String, isTiktok: Boolean) {
        lifecycleScope.launch(Dispatchers.Main) {
            // The map returns null both for a missing key and for a failed entry, so both cases
            // start a new extraction.
            val cached = cachedVideos[url]
            if (cached == null) {
                binding.loading.animate().alpha(1F).setDuration(250).start()
                // Marked on the main thread before extraction starts so repeat calls arriving
                // meanwhile skip it.
                cachedVideos[url] = ExtractState.Loading
                withContext(Dispatchers.IO) {

                    val params = try {
                        // Any exception is printed and treated the same as a null result.
                        VideoExtractor().extractInfo(url)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    }

                    if (params == null) {
                        // The cache entry is reset so the next request for this URL tries again.
                        resetCachedUrl(url)
                        return@withContext
                    }
                    val videoInfo = params.first ?: run {
                        resetCachedUrl(url);return@withContext
                    }
                    val extractFormats = params.second

                    // handleVideoInfo switches to the main thread itself before touching the cache
                    // or views.
                    handleVideoInfo(url, videoInfo, extractFormats, isTiktok)
                }
            } else {
                // A Loading entry does nothing here. A stored result shows the panel again without
                // running the extractor.
                if (cached is ExtractState.ExtractUrl) {
                    withContext(Dispatchers.Main) { showVideoCast(cached, isTiktok) }
                }
            }
        }
    }

    // The entry is reset and the loading indicator hidden on the main thread, where the cache
    // is read.
    private fun resetCachedUrl(url: String) = runOnMain {
        // Stores null instead of removing the key. Either way, extractLinkUrl then treats the URL
        // as not yet tried.
        cachedVideos[url] = null
        binding.loading.animate().alpha(0F).setDuration(250).start()
    }

    private suspend fun handleVideoInfo(
        url: String, videoInfo: y1b, extractFormats: List<d93>, isTiktok: Boolean
    ) {
        // There are three branches. Non-TikTok pages with no formats use the list from n().
        // Non-TikTok pages with formats use extractFormats. TikTok pages query VideoExtractor by
        // video ID. Any branch that fails resets the entry.
        withContext(Dispatchers.Main) {
            if (!isTiktok) {
                if (extractFormats.isEmpty()) {
                    val videoUrls = videoInfo.n()
                    // Keeps mp4 entries whose p() is set and has no ".m3u8". The entry with the
                    // largest r() * k() wins, and ties keep the first. No survivor resets the
                    // entry.
                    val bestFormat = videoUrls?.takeIf { it.isNotEmpty() }
                        ?.filter { it.d() == "mp4" && it.p()?.contains(".m3u8") == false }
                        ?.maxByOrNull { it.r() * it.k() }
                        ?: run { resetCachedUrl(url);return@withContext }

                    // A chosen entry whose p() is null also resets the entry.
                    val urlCanCast = bestFormat.p() ?: run { resetCachedUrl(url);return@withContext }

                    withContext(Dispatchers.Main) {
                        // At 10 entries the whole cache is emptied before the new one is added.
                        // For example, 10 entries become 1.
                        if (cachedVideos.size >= 10) cachedVideos.clear()
                        val info = ExtractState.ExtractUrl(
                            title = videoInfo.C() ?: "Cast video",
                            thumbnail = videoInfo.A() ?: "",
                            urlCast = urlCanCast,
                            url = url,
                            type = "mp4",
                            size = formatFileSize(bestFormat.e())
                        )
                        // The entry is stored before the tick and the panel, so the sampled
                        // refresh finds it under this URL.
                        cachedVideos[url] = info
                        videoInfoSubject.onNext(Unit)
                        showVideoCast(info, false)
                    }
                } else {
                    // Keeps mp4 entries whose y() is set and has no ".m3u8". Then it takes the
                    // second survivor if there is one, otherwise the first. For example, 3
                    // survivors give index 1, 1 survivor gives index 0, and 0 survivors reset the
                    // entry.
                    val bestFormat =
                        extractFormats.filter { it.q() == "mp4" && it.y()?.contains(".m3u8") == false }
                            .let { formats ->
                                formats.getOrNull(1) ?: formats.firstOrNull()
                            } ?: run { resetCachedUrl(url);return@withContext }

                    // A chosen entry whose y() is null also resets the entry.
                    val urlCanCast = bestFormat.y() ?: run { resetCachedUrl(url);return@withContext }

                    withContext(Dispatchers.Main) {
                        if (cachedVideos.size >= 10) cachedVideos.clear()
                        // This entry has the same shape as the n() branch, but its size comes from
                        // s().
                        val info = ExtractState.ExtractUrl(
                            title = videoInfo.C() ?: "Cast video",
                            thumbnail = videoInfo.A() ?: "",
                            urlCast = urlCanCast,
                            url = url,
                            type = "mp4",
                            size = formatFileSize(bestFormat.s())
                        )
                        cachedVideos[url] = info
                        videoInfoSubject.onNext(Unit)
                        showVideoCast(info, false)
                    }
                }
            } else {
                // A page with no video ID resets the entry.
                val videoId = VideoExtractor().fetchVideoId(url) ?: run { resetCachedUrl(url);return@withContext }
                val videoUrlMp4 = VideoExtractor().getVideoUrl(videoId)
                val description = VideoExtractor().getDescription(videoId)

                withContext(Dispatchers.Main) {
                    if (cachedVideos.size >= 10) cachedVideos.clear()
                    // Only in this branch is description the thumbnail fallback when A() returns
                    // null, and size is left null.
                    val info = ExtractState.ExtractUrl(
                        title = videoInfo.C() ?: "Cast video",
                        thumbnail = videoInfo.A() ?: description,
                        urlCast = videoUrlMp4,
                        url = url,
                        type = "mp4",
                        size = null
                    )
                    cachedVideos[url] = info
                    videoInfoSubject.onNext(Unit)
                    // Passing true makes showVideoCast compare against pageUrlSubject.
                    showVideoCast(info, true)
                }
            }
        }
    }

    private fun goBackOrHistory() {
        // The reset pair has progress 0, so the first chain filters it out. It does clear the URL
        // that the pageUrlSubject filter and showVideoCast compare against.
        urlSubject.onNext("" to 0)
        if (!casting) {
            // When not casting, back uses only the WebView's own history and does nothing when it
            // is empty.
            if (binding.webView.canGoBack()) binding.webView.goBack()
        } else {
            // An empty stack or an empty popped entry leaves the page as is. The page being left
            // is not pushed again when the popped one finishes.
            if (pageHistory.isNotEmpty()) pageHistory.pop().takeIf { it.isNotEmpty() }
                ?.let { currentPageUrl = ""; binding.webView.loadUrl(it) } ?: return
        }
    }

    private fun goForwardIfPossible() {
        // Forward always uses the WebView's own history, even while casting.
        if (binding.webView.canGoForward()) binding.webView.goForward()
    }

    /**
     * Sends only URLs that look like a single video or post on the known sites. For example,
     * youtube.com/watch?v=… is sent and a YouTube search page is not. Sites that are not listed
     * are always sent. Branches are tested in order, so the first host match wins.
     */
    private fun loadVideoUrl(url: String, progress: Int) {
        // Non-http(s) URLs stop here, and so do schemes java.net.URL rejects, such as about:blank.
        if (!url.isValidUrl()) return

        if (url.isYoutube()) {
            if (url.contains("watch?v")) urlSubject.onNext(url to progress)
        } else if (url.isTwitch()) {
            if (url.contains("/clip/")) urlSubject.onNext(url to progress)
        } else if (url.isImdb()) {
            if (url.contains("/list/") || url.contains("/video/")) urlSubject.onNext(
                url to progress
            )
        } else if (url.isTwitter()) {
            if (url.contains("/status/") || url.contains("/mediaviewer")) urlSubject.onNext(
                url to progress
            )
        } else if (url.isDailymotion()) {
            if (url.contains("/video/")) urlSubject.onNext(url to progress)
        } else if (url.isSharechat()) {
            if (url.contains("/video/")) urlSubject.onNext(url to progress)
        } else if (url.isGoogle() || url.isYahoo()) {
            // Search pages are never sent for extraction
        } else if (url.isPinterest()) {
            if (url.contains("/pin/")) urlSubject.onNext(url to progress)
        } else if (url.isVeoh()) {
            if (url.contains("/watch/")) urlSubject.onNext(url to progress)
        } else if (url.isTiktok()) {
            if (url.contains("/video/")) urlSubject.onNext(url to progress)
        } else urlSubject.onNext(url to progress)
    }

    /**
     * Returns true only for the http and https protocols. A URL that cannot be parsed is printed
     * and gives false.
     */
    private fun String.isValidUrl(): Boolean {
        return try {
            val url = URL(this)
            return url.protocol == "http" || url.protocol == "https"
        } catch (e: MalformedURLException) {
            e.printStackTrace()
            false
        }
    }

    /**
     * This and the host checks below are substring tests over the whole string, including the path
     * and query.
     */
    private fun String.isTiktok(): Boolean {
        return this.contains("tiktok.com")
    }

    private fun String.isYoutube(): Boolean {
        return this.contains("youtube.com")
    }

    private fun String.isTwitch(): Boolean {
        return this.contains("twitch.tv")
    }

    private fun String.isImdb(): Boolean {
        return this.contains("imdb.com")
    }

    private fun String.isTwitter(): Boolean {
        return this.contains("x.com")
    }

    private fun String.isDailymotion(): Boolean {
        return this.contains("dailymotion.com")
    }

    private fun String.isSharechat(): Boolean {
        return this.contains("sharechat.com")
    }

    private fun String.isGoogle(): Boolean {
        return this.contains("google.com")
    }

    private fun String.isYahoo(): Boolean {
        return this.contains("yahoo.com")
    }

    private fun String.isPinterest(): Boolean {
        return this.contains("pinterest.com")
    }

    private fun String.isVeoh(): Boolean {
        return this.contains("veoh.com")
    }

    /**
     * Each instance sniffs one loaded resource and reports what it finds back to the activity,
     * using the page URL fixed when it was created.
     */
    private class PageCallbacks(
        val activity: WebActivity,
        url: String,
        private val pageUrl: String,
        title: String,
    ) : ResourceSniffer(
        activity,
        url,
        pageUrl,
        title
    ) {
        override fun onCompleted() {
            releaseSniffer()
        }

        override fun onRequestFinished(isTiktok: Boolean) {
            with(activity) {
                // Puts the captured factory back as the process-wide default. The isTiktok flag is
                // not used.
                HttpsURLConnection.setDefaultSSLSocketFactory(this.sslSocketFactory)
            }
        }

        override fun onVideoFound(urlCanCast: String, name: String, page: String, size: String, type: String) {
            runOnMain {
                // The cap is checked before the duplicate test. A full list of 10 is emptied even
                // if the new item would be a duplicate.
                if (activity.foundVideos.size >= 10) activity.foundVideos.clear()

                // Duplicates are checked across items from every page.
                if (activity.foundVideos.any { it.urlCast == urlCanCast }) return@runOnMain

                with(activity) {
                    // Stores the sniffer's pageUrl instead of the page argument, so the sheet
                    // refresh matches it against the WebView URL.
                    foundVideos.add(
                        ExtractState.ExtractUrl(
                            title = name, thumbnail = urlCanCast, urlCast = urlCanCast,
                            url = pageUrl, type = type, size = size
                        )
                    )

                    videoInfoSubject.onNext(Unit)
                }
            }
        }

        override fun onImageFound(urlCanCast: String, name: String, page: String) {
            runOnMain {
                if (activity.foundVideos.size >= 10) activity.foundVideos.clear()

                if (activity.foundVideos.any { it.urlCast == urlCanCast }) return@runOnMain

                with(activity) {
                    // With webp disabled in the app config, .webp images are skipped. The cap
                    // above may already have emptied the list.
                    if (configApp.appConfig().isWebpDisabled() && urlCanCast.contains(".webp")) return@runOnMain
                    // Every image is stored with type "png" and a null size.
                    foundVideos.add(
                        ExtractState.ExtractUrl(
                            title = name, thumbnail = urlCanCast, urlCast = urlCanCast,
                            url = pageUrl, type = "png", size = null
                        )
                    )

                    videoInfoSubject.onNext(Unit)
                }
            }
        }
    }

    /**
     * Represents extraction state per page in cachedVideos. A failed extraction is stored as a
     * null value in the map instead of an extra subclass.
     */
    sealed class ExtractState {
        data object Loading : ExtractState()

        data class ExtractUrl(
            val title: String,
            val thumbnail: String,
            val urlCast: String,
            val url: String,
            val type: String,
            val size: String?,
        ) : ExtractState()
    }

    companion object {
        /**
         * This is the intent key read by siteOrdinal. Its value is a WebSite ordinal.
         */
        const val EXTRA_WEB_ORDINAL = "ID_WEB_ORDINAL_EXTRA"
    }
}
