/*
 * Shows CMS rich text either as Android Spanned text or inside a Tencent X5 WebView. For the
 * WebView, a bundled shell page is loaded first and the body is then pushed into it by script.
 * loadIntoWebView stores a PendingCmsInject in the view's plain tag; onPageFinished or a 300 ms
 * fallback marks it consumed and calls injectCmsBody. injectCmsBody then hooks links, requests
 * native video posters and, when asked, schedules height fitting. Height fitting measures the
 * content in CSS pixels, scales it to device pixels and grows the layout params; its last run
 * hides the page's own overflow so an outer scroll container does the scrolling.
 */
package com.obnotec.zliot.utils

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.text.Html
import android.util.Base64
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.obnotec.zliot.R
import com.obnotec.zliot.core.EnvironmentManager
import com.obnotec.zliot.core.TbsWebViewHelper
import com.obnotec.zliot.ui.device.usermanual.InstructionDetailFragment
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.ByteArrayOutputStream
import java.util.HashMap

/**
 * CMS HTML 展示工具：将 CMS 正文注入 WebView 壳页面（[TbsWebViewHelper] 只读设置），
 * 或通过 [fromCmsHtml] 转为 Spanned 文本。
 */
object AgreementHtmlFormatter {

    private const val LOG_TAG = "AgreementHtmlFormatter"
    private const val CMS_SHELL_ASSET = "agreement/cms_shell.html"
    /**
     * These three delays, plus one immediate post, give scheduleFitContentHeight four measurement
     * runs at 0, 120, 400 and 800 ms.
     */
    private const val FIT_HEIGHT_RETRY_MS = 120L
    private const val FIT_HEIGHT_RETRY_MS_2 = 400L
    private const val FIT_HEIGHT_RETRY_MS_3 = 800L
    /**
     * Extra device pixels added after the measured CSS height has been scaled.
     */
    private const val FIT_HEIGHT_BUFFER_PX = 12
    /**
     * Key for View.setTag(key, value), used so the last scheduled fit runnable can be found and
     * cancelled without touching the plain tag that holds PendingCmsInject.
     */
    private const val TAG_FIT_HEIGHT_RUNNABLE = 1627430913 // cms fit height runnable tag

    /** 经 [sanitizeCmsHtml] 清洗后转为 Spanned 文本 */
    fun fromCmsHtml(raw: String): CharSequence {
        // When cleaning leaves nothing, an empty string is returned and Html.fromHtml is not
        // called.
        val body = sanitizeCmsHtml(raw)
        if (body.isEmpty()) return ""
        return Html.fromHtml(
            body,
            Html.FROM_HTML_MODE_COMPACT or Html.FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH
        )
    }

    /**
     * @param fitContentHeight true 时按内容撑高 WebView
     * @param preserveCmsSpacing true 时仅 trim，不做 [sanitizeCmsHtml] 清洗
     * @param onHttpLinkClick 行内 http(s) 链接点击；为空则系统浏览器打开
     */
    fun loadIntoWebView(
        webView: WebView,
        raw: String?,
        fitContentHeight: Boolean = false,
        preserveCmsSpacing: Boolean = false,
        onHttpLinkClick: ((String) -> Unit)? = null
    ) {
        // Read-only settings are applied on every call, and embedded-scroll settings only when the
        // WebView should grow to fit its content.
        TbsWebViewHelper.applyAgreementReadOnlySettings(webView)
        if (fitContentHeight) {
            applyEmbeddedInParentScrollSettings(webView)
        }
        // The hint string is read up front because it is only passed to the video normalizer
        // further down.
        val videoTapHint = webView.context.getString(R.string.instruction_video_tap_to_play)
        var body = if (preserveCmsSpacing) {
            (raw ?: "").trim()
        } else {
            sanitizeCmsHtml(raw ?: "")
        }
        // An empty body loads a blank page and, in fit mode, collapses the view to 1px. No client
        // is installed and no injection is scheduled.
        if (body.isEmpty()) {
            webView.loadDataWithBaseURL("about:blank", "", "text/html", "UTF-8", null)
            if (fitContentHeight) applyWebViewHeightPx(webView, 1, neverShrink = false)
            return
        }
        val containsVideo = body.contains("<video", ignoreCase = true)
        if (containsVideo) {
            // Only bodies containing a video tag are rewritten, so plain text and image bodies
            // reach the shell unchanged.
            body = InstructionDetailFragment.normalizeRichContentHtml(body, videoTapHint)
            LogUtils.d(LOG_TAG, "loadIntoWebView normalized video blocks")
        }
        // The same base URL is used to load the shell, so relative URLs resolve against it, and is
        // passed again to __cmsSetContent.
        val baseUrl = resolveCmsHtmlBaseUrl(body)
        val shellHtml = readCmsShellHtml(webView.context)
        if (fitContentHeight) {
            // 先重置为 1px，再按新内容测量
            applyWebViewHeightPx(webView, 1, neverShrink = false)
        }
        // The pending injection lives in the view tag so both onPageFinished and the delayed
        // fallback read the latest body for this WebView.
        webView.tag = PendingCmsInject(body, baseUrl, fitContentHeight, onHttpLinkClick)
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                val currentView = view ?: return
                val pending = currentView.tag as? PendingCmsInject ?: return
                // Marking the tag consumed makes the delayed fallback skip. onPageFinished itself
                // does not check the flag.
                currentView.tag = pending.copy(consumed = true)
                injectCmsBody(currentView, pending)
            }

            // Both shouldOverrideUrlLoading overloads route to handleHttpNavigation, so link
            // handling is the same whichever one the engine calls.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean =
                handleHttpNavigation(view, url, onHttpLinkClick)

            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean =
                handleHttpNavigation(view, request?.url?.toString(), onHttpLinkClick)
        }
        LogUtils.d(
            LOG_TAG,
            "loadIntoWebView shell baseUrl=$baseUrl bodyLen=${body.length} " +
                "fitHeight=$fitContentHeight preserveSpacing=$preserveCmsSpacing"
        )
        webView.loadDataWithBaseURL(baseUrl, shellHtml, "text/html", "UTF-8", null)
        // 兜底：onPageFinished 尚未注入时延迟注入
        webView.postDelayed({
            // The fallback does nothing if the tag was replaced by a non-pending value or was
            // already consumed by onPageFinished.
            val pending = webView.tag as? PendingCmsInject ?: return@postDelayed
            if (pending.consumed) return@postDelayed
            webView.tag = pending.copy(consumed = true)
            injectCmsBody(webView, pending)
        }, SHELL_INJECT_DELAY_MS)
    }

    /**
     * 先按 [contentHeightPx] 设置 WebView 高度，加载后禁用 WebView 内部滚动，由外层滚动容器统一滚动。
     */
    fun loadIntoWebViewForEmbeddedScroll(
        webView: WebView,
        raw: String?,
        contentHeightPx: Int,
        onHttpLinkClick: ((String) -> Unit)? = null
    ) {
        // The height is fixed up front and fitContentHeight is false, so no automatic measuring
        // happens. The 380 ms lock runs after the 300 ms fallback injection.
        applyEmbeddedInParentScrollSettings(webView)
        applyWebViewHeightPx(webView, contentHeightPx.coerceAtLeast(1), neverShrink = false)
        loadIntoWebView(
            webView,
            raw,
            fitContentHeight = false,
            preserveCmsSpacing = false,
            onHttpLinkClick = onHttpLinkClick
        )
        webView.postDelayed({ lockWebViewInternalScroll(webView) }, 380L)
    }

    /**
     * 用内容 rect（含图片）测量高度，结果为像素；无法测量时回调 0。
     */
    fun measureCmsContentRectHeightPx(webView: WebView, onResult: (Int) -> Unit) {
        // evaluateJavascript returns the script result as text. For example, "512.7" parses to
        // 512, while null or non-numeric text becomes 0 and reports 0.
        webView.evaluateJavascript(cmsContentRectHeightJs) { value ->
            val cssPx = value?.trim()?.trim(*charArrayOf())?.toFloatOrNull()?.toInt() ?: 0
            if (cssPx <= 0) {
                onResult(0)
                return@evaluateJavascript
            }
            // The WebView zoom scale converts CSS pixels to device pixels, with display density
            // used when the scale is not positive. For example, 500 CSS px at scale 2.75 gives
            // 1375 px.
            val scale = webView.scale.takeIf { it > 0f } ?: webView.resources.displayMetrics.density
            onResult((cssPx * scale).toInt().coerceAtLeast(1))
        }
    }

    /**
     * An immutable snapshot of one load request, replaced with copy(consumed = true) rather than
     * mutated.
     */
    private data class PendingCmsInject(
        val body: String,
        val baseUrl: String,
        val fitContentHeight: Boolean,
        val onHttpLinkClick: ((String) -> Unit)?,
        val consumed: Boolean = false
    )

    /**
     * Returning false lets the WebView load the URL itself. That covers blank values and the
     * about:, data: and file: schemes (which the shell load itself uses), plus any non-http
     * scheme. Http(s) URLs are always consumed and never load inside the view.
     */
    private fun handleHttpNavigation(
        view: WebView?,
        url: String?,
        onHttpLinkClick: ((String) -> Unit)?
    ): Boolean {
        if (url.isNullOrBlank() || url.startsWith("about:", true) ||
            url.startsWith("data:", true) || url.startsWith("file:", true)
        ) {
            return false
        }
        return when {
            url.startsWith("http://", true) || url.startsWith("https://", true) -> {
                if (onHttpLinkClick != null) {
                    onHttpLinkClick(url)
                } else {
                    openHttpInBrowser(view?.context, url)
                }
                true
            }
            else -> false
        }
    }

    /**
     * startActivity can throw, for example when no activity handles the intent. The failure is
     * logged with the URL cut to 120 characters and otherwise ignored.
     */
    private fun openHttpInBrowser(context: Context?, url: String) {
        if (context == null) return
        runCatching {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        }.onFailure { error ->
            LogUtils.e(LOG_TAG, "openHttpInBrowser failed url=${url.take(120)}", error)
        }
    }

    private fun injectCmsBody(webView: WebView, pending: PendingCmsInject) {
        // Base64 without line wraps lets arbitrary HTML travel inside a single-quoted JS literal.
        // The base URL instead gets its backslashes and single quotes escaped.
        val bodyBase64 = Base64.encodeToString(pending.body.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)
        val baseEscaped = pending.baseUrl.replace("\\", "\\\\").replace("'", "\\'")
        webView.evaluateJavascript(
            "window.__cmsSetContent('$bodyBase64','$baseEscaped');"
        ) { result ->
            LogUtils.d(LOG_TAG, "injectCmsBody result=$result")
            // Link hooking, posters and height fitting run inside the callback, so they start only
            // after __cmsSetContent has returned.
            webView.evaluateJavascript(cmsLinkHookJs) { linkResult ->
                LogUtils.d(LOG_TAG, "cmsLinkHook result=$linkResult")
            }
            loadNativeVideoPostersForAgreement(webView, pending.body)
            if (pending.fitContentHeight) {
                scheduleFitContentHeight(webView)
            }
        }
    }

    /** 重新测量并调整内容高度 */
    fun refitContentHeight(webView: WebView) {
        // Public entry point for re-measuring, for example after layout changes. It restarts the
        // four-run schedule.
        scheduleFitContentHeight(webView)
    }

    /**
     * removeCallbacks drops every pending post of the previous runnable, so repeated calls do not
     * stack measurements.
     */
    private fun scheduleFitContentHeight(webView: WebView) {
        (webView.getTag(TAG_FIT_HEIGHT_RUNNABLE) as? Runnable)?.let(webView::removeCallbacks)
        // Each run decrements the shared counter, giving 3, 2, 1, 0, so only the fourth run locks
        // internal scrolling.
        var runs = 4
        val run = Runnable {
            runs--
            fitContentHeightNow(webView, lockInternalScroll = runs <= 0)
        }
        webView.setTag(TAG_FIT_HEIGHT_RUNNABLE, run)
        webView.post(run)
        webView.postDelayed(run, FIT_HEIGHT_RETRY_MS)
        webView.postDelayed(run, FIT_HEIGHT_RETRY_MS_2)
        webView.postDelayed(run, FIT_HEIGHT_RETRY_MS_3)
    }

    private fun fitContentHeightNow(webView: WebView, lockInternalScroll: Boolean = false) {
        // A detached view is skipped. A view with zero width is measured again on a later post,
        // since layout has not happened yet.
        if (!webView.isAttachedToWindow) return
        if (webView.width <= 0) {
            webView.post { fitContentHeightNow(webView, lockInternalScroll) }
            return
        }
        webView.evaluateJavascript(cmsContentHeightJs) { value ->
            if (!webView.isAttachedToWindow) return@evaluateJavascript
            // An unparsable result ends this attempt silently. A result of zero or less, such as a
            // missing cms-content root, retries after SHELL_INJECT_DELAY_MS.
            val cssPx = value?.trim()?.trim(*charArrayOf())?.toFloatOrNull()?.toInt() ?: return@evaluateJavascript
            if (cssPx <= 0) {
                webView.postDelayed({ fitContentHeightNow(webView, lockInternalScroll) }, SHELL_INJECT_DELAY_MS)
                return@evaluateJavascript
            }
            val scale = webView.scale.takeIf { it > 0f } ?: webView.resources.displayMetrics.density
            // For example, 600 CSS px at scale 3 gives 1800 + 12 = 1812 px.
            val heightPx = (cssPx * scale).toInt().plus(FIT_HEIGHT_BUFFER_PX).coerceAtLeast(1)
            // 不缩小已有高度
            applyWebViewHeightPx(webView, heightPx, neverShrink = true)
            if (lockInternalScroll) {
                lockWebViewInternalScroll(webView)
            }
            LogUtils.d(
                LOG_TAG,
                "fitContentHeight cssPx=$cssPx scale=$scale heightPx=$heightPx lock=$lockInternalScroll"
            )
        }
    }

    /**
     * Hiding overflow on both html and body, with body height set to auto, stops the page from
     * scrolling inside the already-sized view.
     */
    private fun lockWebViewInternalScroll(webView: WebView) {
        webView.evaluateJavascript(
            "document.documentElement.style.overflow='hidden';" +
                "document.body.style.overflow='hidden';" +
                "document.body.style.height='auto';",
            null
        )
    }

    /**
     * Scroll bars, overscroll and nested scrolling are turned off so the parent container owns
     * scrolling.
     */
    private fun applyEmbeddedInParentScrollSettings(webView: WebView) {
        webView.isVerticalScrollBarEnabled = false
        webView.isHorizontalScrollBarEnabled = false
        webView.overScrollMode = View.OVER_SCROLL_NEVER
        webView.isNestedScrollingEnabled = false
        // On down and move, the parent is allowed to intercept again. Returning false keeps the
        // WebView's own touch handling, such as link taps.
        webView.setOnTouchListener { view, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                    view.parent?.requestDisallowInterceptTouchEvent(false)
                }
            }
            false
        }
    }

    /**
     * The call does nothing when the view has no layout params yet.
     */
    private fun applyWebViewHeightPx(
        webView: WebView,
        heightPx: Int,
        neverShrink: Boolean = true
    ) {
        val lp = webView.layoutParams ?: return
        // With neverShrink, an existing height above 1 is kept when the new value lies between 2
        // and one less than it. For example, at 1800 a request for 1500 stays 1800, while a
        // request for 1, or a current value of 1 or a negative layout constant, takes the new
        // value.
        val target = if (neverShrink && lp.height > 1 && heightPx in 2 until lp.height) {
            lp.height
        } else {
            heightPx
        }
        if (lp.height == target) return
        lp.height = target
        webView.layoutParams = lp
        (webView.parent as? ViewGroup)?.requestLayout()
    }

    /** OSS 签名视频：用原生提取的帧作为页内海报 */
    private fun loadNativeVideoPostersForAgreement(webView: WebView, html: String) {
        // Indexes follow the order from extractVideoUrls. Unsigned URLs are skipped but still use
        // up their index, so each poster matches the right video element.
        val videos = InstructionDetailFragment.extractVideoUrls(html)
        if (videos.isEmpty()) return
        // Frame extraction does network and decode work on the IO dispatcher, and each result is
        // posted back to the view's thread for evaluateJavascript.
        CoroutineScope(Dispatchers.IO).launch {
            videos.forEachIndexed { index, url ->
                if (!InstructionDetailFragment.isSignedOssUrl(url)) return@forEachIndexed
                val posterDataUrl = extractVideoPosterDataUrl(url, index) ?: return@forEachIndexed
                // The data URL is escaped for a single-quoted JS literal. The page function is
                // only called if the shell defined it.
                val posterJs = posterDataUrl.replace("\\", "\\\\").replace("'", "\\'")
                webView.post {
                    webView.evaluateJavascript(
                        "window.__instructionSetPoster && window.__instructionSetPoster($index,'$posterJs');"
                    ) { posterResult ->
                        LogUtils.d(LOG_TAG, "agreement nativePoster[$index] result=$posterResult")
                    }
                }
            }
        }
    }

    internal fun extractVideoPosterDataUrl(videoUrl: String, index: Int): String? {
        val retriever = MediaMetadataRetriever()
        return try {
            // Reads the remote URL directly, with an empty header map.
            retriever.setDataSource(videoUrl, HashMap())
            // Asks for the sync frame nearest 1 second, falling back to the retriever's default
            // frame when that yields null.
            val bitmap = retriever.getFrameAtTime(1_000_000L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
                ?: retriever.getFrameAtTime()
            bitmap?.let { frame ->
                val bytes = ByteArrayOutputStream().use { stream ->
                    frame.compress(Bitmap.CompressFormat.JPEG, 82, stream)
                    stream.toByteArray()
                }
                // The bitmap is recycled once it has been compressed to JPEG at quality 82, and
                // the retriever is released in finally whether or not extraction succeeded.
                if (!frame.isRecycled) {
                    frame.recycle()
                }
                "data:image/jpeg;base64," + Base64.encodeToString(bytes, Base64.NO_WRAP)
            }
        } catch (error: Exception) {
            // Any exception from the data source or decoding produces null, so that video just
            // keeps no native poster.
            LogUtils.e(LOG_TAG, "extractVideoPosterDataUrl fail[$index]", error)
            null
        } finally {
            runCatching { retriever.release() }
        }
    }

    /**
     * The asset is read on each load. An I/O failure is not caught here and propagates to the
     * caller of loadIntoWebView.
     */
    private fun readCmsShellHtml(context: Context): String =
        context.assets.open(CMS_SHELL_ASSET).bufferedReader().use { it.readText() }

    /**
     * Trims the input. Surrounding whitespace alone yields an empty string.
     */
    fun sanitizeCmsHtml(raw: String): String {
        val value = raw.trim()
        if (value.isEmpty()) return ""
        return value
            .replace(Regex("", RegexOption.IGNORE_CASE), "")
            .replace(Regex("", RegexOption.IGNORE_CASE), "")
            .replace(Regex("", RegexOption.IGNORE_CASE), "")
            .replace(Regex(">\\s+<"), "><")
    }

    /**
     * The base is chosen in order: the OSS host when the HTML mentions it, then the first http(s)
     * origin found, then the app base URL.
     */
    fun resolveCmsHtmlBaseUrl(html: String): String {
        val ossBase = EnvironmentManager.getOssUrl().trimEnd(*charArrayOf())
        if (html.contains(ossBase, ignoreCase = true)) {
            return "$ossBase/"
        }
        // The pattern stops at the first slash, quote, whitespace or angle bracket, so only scheme
        // and host are kept, and a trailing slash is appended.
        val httpMatch = Regex("""https?://[^/"'\s>]+""").find(html)
        val scheme = httpMatch?.value
        if (!scheme.isNullOrBlank()) {
            return if (scheme.endsWith('/')) scheme else "$scheme/"
        }
        val secondMatch = Regex("").find(html)?.value
        if (!secondMatch.isNullOrBlank()) {
            return "https:$secondMatch/"
        }
        return EnvironmentManager.getBaseUrl()
    }

    /** cms-content 内容高度（CSS 像素）：取子元素最大底部与各 scrollHeight 的较大值 */
    private val cmsContentHeightJs =
        """
        (function() {
          var root = document.getElementById('cms-content');
          if (!root) return 0;
          var rootRect = root.getBoundingClientRect();
          var maxBottom = 0;
          var nodes = root.getElementsByTagName('*');
          for (var i = 0; i < nodes.length; i++) {
            var rect = nodes[i].getBoundingClientRect();
            var bottom = rect.bottom - rootRect.top;
            if (bottom > maxBottom) maxBottom = bottom;
          }
          var body = document.body;
          var docEl = document.documentElement;
          var scrollH = Math.max(
            root.scrollHeight || 0,
            root.offsetHeight || 0,
            (body && body.scrollHeight) || 0,
            (docEl && docEl.scrollHeight) || 0
          );
          return Math.ceil(Math.max(maxBottom, scrollH));
        })();
        """.trimIndent()

    /** 仅按正文区块元素 rect 测高，不使用 scrollHeight */
    private val cmsContentRectHeightJs =
        """
        (function() {
          var root = document.getElementById('cms-content');
          if (!root) return 0;
          var rootRect = root.getBoundingClientRect();
          var maxBottom = 0;
          var nodes = root.querySelectorAll('p, li, div, ol, ul, h1, h2, h3, h4, span, img');
          for (var i = 0; i < nodes.length; i++) {
            var rect = nodes[i].getBoundingClientRect();
            if (rect.height <= 0) continue;
            var bottom = rect.bottom - rootRect.top;
            if (bottom > maxBottom) maxBottom = bottom;
          }
          if (maxBottom > 0) return Math.ceil(maxBottom);
          return Math.ceil(root.getBoundingClientRect().height);
        })();
        """.trimIndent()

    /**
     * Shared delay for the fallback injection and for retrying a fit when the measured height is
     * not positive. The content height script measures each descendant's bottom relative to the
     * cms-content top and returns the larger of that and the scroll heights, rounded up.
     */
    private const val SHELL_INJECT_DELAY_MS = 300L

    /** 拦截 cms-content 内链接点击，改为直接跳转 href */
    private val cmsLinkHookJs =
        """
        (function() {
          try {
            var root = document.getElementById('cms-content');
            if (!root) return 'LINK_FAIL:NO_ROOT';
            var links = root.querySelectorAll('a[href]');
            var hooked = 0;
            for (var i = 0; i < links.length; i++) {
              (function(a) {
                if (a.getAttribute('data-cms-link-hooked') === '1') return;
                a.setAttribute('data-cms-link-hooked', '1');
                hooked++;
                a.addEventListener('click', function(e) {
                  e.preventDefault();
                  e.stopPropagation();
                  var href = a.href || a.getAttribute('href') || '';
                  if (href) { window.location.href = href; }
                });
              })(links[i]);
            }
            return 'LINK_OK:' + hooked;
          } catch (err) {
            return 'LINK_ERR:' + (err && err.message ? err.message : err);
          }
        })();
        """.trimIndent()
}
