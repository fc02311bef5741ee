/*
 * Fills the real-name certification warm-tip area with either backend HTML or locally built tips.
 * The HTML is fetched from the display-position "4" instruction and shown in a WebView. The local
 * tips are string resources with coloured substrings, shown in a LinearLayout under a title.
 * loadGuideWarmTips chooses between the two: it uses caller-cached HTML first, otherwise it shows
 * the local tips and then swaps in fetched HTML. The same WebView, container and title views must
 * be passed to every call so that the visibility toggles stay consistent, and
 * destroyBackendWebView tears the WebView down when the screen is done.
 */
package com.obnotec.zliot.ui.device.certify

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.obnotec.zliot.R
import com.obnotec.zliot.data.network.Api
import com.obnotec.zliot.ui.device.DeviceNavHelper
import com.obnotec.zliot.utils.AgreementHtmlFormatter
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object CertifyWarmTipsUi {

    const val YC_CARRIER = 4

    /** displayPosition=4 接口内容用于实人认证温馨提醒，取第一条非空内容 */
    suspend fun fetchRealNameWarmTipsContent(): String? = withContext(Dispatchers.IO) {
        // Any exception is mapped to null, the same as a non-zero status, so callers handle a
        // single "no content" case.
        try {
            val res = Api.instructionByDisplayPosition("4")
            if (res.status != 0) return@withContext null
            // Null data is treated as an empty list, and blank entries are skipped; for example,
            // contents ["", "  ", "<p>x</p>"] yield "<p>x</p>".
            res.data.orEmpty()
                .firstOrNull { !it.content.isNullOrBlank() }
                ?.content
        } catch (_: Exception) {
            null
        }
    }

    /**
     * Null and every carrier other than YC_CARRIER return false.
     */
    fun isYcCarrier(carrier: Int?): Boolean = carrier == YC_CARRIER

    /**
     * Only null or empty strings are excluded, so a whitespace-only ICCID still counts; for
     * example, ("a", null, "") gives 1.
     */
    fun countVisibleSims(iccid1Show: String?, iccid2Show: String?, iccid3Show: String?): Int =
        listOf(iccid1Show, iccid2Show, iccid3Show).count { !it.isNullOrEmpty() }

    fun loadGuideWarmTips(
        owner: LifecycleOwner,
        context: Context,
        wvBackend: WebView,
        llLocal: LinearLayout,
        tvTitle: TextView,
        tip1: TextView,
        tip2: TextView,
        tip3: TextView,
        tip4: TextView,
        canIntelligentCuttingCard: Boolean,
        visibleSimCount: Int,
        cachedContent: String?,
        onCache: (String) -> Unit,
        onBackendContentBound: (() -> Unit)? = null,
    ): Job? {
        // The cached path binds at once, skips both the local tips and the network, and returns
        // null, so there is no Job to cancel.
        if (!cachedContent.isNullOrBlank()) {
            bindBackendContent(context, wvBackend, llLocal, tvTitle, cachedContent)
            onBackendContentBound?.invoke()
            return null
        }

        // The local tips are shown first so the area is not empty during the fetch, and they stay
        // visible if the fetch yields nothing.
        bindGuideWarmTips(context, tip1, tip2, tip3, tip4, canIntelligentCuttingCard, visibleSimCount)
        showLocal(wvBackend, llLocal, tvTitle)

        return owner.lifecycleScope.launch {
            val content = fetchRealNameWarmTipsContent()
            // A result that arrives below STARTED is dropped, neither cached nor bound, so views
            // of a stopped screen are left untouched.
            if (!owner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) return@launch
            if (!content.isNullOrBlank()) {
                // Caching before binding lets the next call pass this value as cachedContent and
                // skip the fetch.
                onCache(content)
                bindBackendContent(context, wvBackend, llLocal, tvTitle, content)
                onBackendContentBound?.invoke()
            }
        }
    }

    fun bindBackendContent(
        context: Context,
        wvBackend: WebView,
        llLocal: LinearLayout,
        tvTitle: TextView,
        content: String,
    ) {
        // A transparent background lets the HTML sit on the page colour.
        wvBackend.setBackgroundColor(Color.TRANSPARENT)
        // Links tapped inside the HTML are handed to DeviceNavHelper.toWebView with the given
        // context.
        AgreementHtmlFormatter.loadIntoWebView(
            wvBackend,
            wrapWarmTipsHtml(content),
            true,
            true,
        ) { url -> DeviceNavHelper.toWebView(context, url) }
        // textZoom is fixed at 100 so the wrapper's 14px size is not rescaled by the WebView's
        // zoom setting.
        wvBackend.settings.textZoom = 100
        wvBackend.visibility = View.VISIBLE
        llLocal.visibility = View.GONE
        tvTitle.visibility = View.GONE
    }

    /** pt 字号转为 px，整体按浅灰说明文字展示（14px 字号） */
    private fun wrapWarmTipsHtml(raw: String): String {
        // Only the unit is rewritten, not the number; "font-size: 12pt" becomes "font-size: 12px",
        // and "FONT-SIZE:10.5PT" becomes "FONT-SIZE:10.5px".
        val body = raw.trim()
        val normalized = body.replace(
            Regex("(font-size\\s*:\\s*)(\\d+(?:\\.\\d+)?)pt", RegexOption.IGNORE_CASE),
        ) { m -> "${m.groupValues[1]}${m.groupValues[2]}px" }
        // Whitespace-only input returns "" without the wrapper div.
        if (normalized.isEmpty()) return normalized
        // 仅页面字号/颜色/行高
        return buildString {
            // The wrapper only sets inherited defaults, so inline styles inside the backend HTML
            // still take precedence.
            append(
                "<div style=\"" +
                    "font-size:14px;" +
                    "color:rgba(0,0,0,0.55);" +
                    "line-height:1.5;\">",
            )
            append(normalized)
            append("</div>")
        }
    }

    /**
     * This is the inverse of the visibility settings in bindBackendContent.
     */
    private fun showLocal(wvBackend: WebView, llLocal: LinearLayout, tvTitle: TextView) {
        wvBackend.visibility = View.GONE
        llLocal.visibility = View.VISIBLE
        tvTitle.visibility = View.VISIBLE
    }

    fun destroyBackendWebView(wvBackend: WebView?) {
        wvBackend ?: return
        // The WebView is stopped, stripped of its touch listener and client, blanked and detached
        // from its parent before destroy() is called; any exception is swallowed so teardown never
        // throws to the caller.
        try {
            wvBackend.stopLoading()
            wvBackend.setOnTouchListener(null)
            wvBackend.webViewClient = object : WebViewClient() {}
            wvBackend.loadDataWithBaseURL("about:blank", "", "text/html", "UTF-8", null)
            wvBackend.clearHistory()
            (wvBackend.parent as? ViewGroup)?.removeView(wvBackend)
            wvBackend.destroy()
        } catch (_: Exception) {
        }
    }

    fun bindGuideWarmTips(
        context: Context,
        tip1: TextView,
        tip2: TextView,
        tip3: TextView,
        tip4: TextView,
        canIntelligentCuttingCard: Boolean,
        visibleSimCount: Int,
    ) {
        // Tip 1 is plain text without spans.
        tip1.setText(R.string.certify_warm_tip_1)

        // Tips 2 and 3 colour the first occurrence of their highlight text in the security blue.
        applyHighlightPrefix(
            context,
            tip2,
            context.getString(R.string.certify_warm_tip_2),
            context.getString(R.string.certify_warm_tip_2_highlight),
            ContextCompat.getColor(context, R.color.certify_security_blue),
        )

        applyHighlightPrefix(
            context,
            tip3,
            context.getString(R.string.certify_warm_tip_3),
            context.getString(R.string.certify_warm_tip_3_highlight),
            ContextCompat.getColor(context, R.color.certify_security_blue),
        )

        if (canIntelligentCuttingCard) {
            // A visibleSimCount of 3 or more selects "三张"; any smaller count, including 0, selects
            // "两张".
            val cardWord = if (visibleSimCount > 2) "三张" else "两张"
            tip4.text = context.getString(R.string.certify_warm_tip_4_template, cardWord)
            tip4.visibility = View.VISIBLE
        } else {
            // Tip 4 is hidden entirely when intelligent card cutting is unavailable.
            tip4.visibility = View.GONE
        }
    }

    /** 实人认证后的温馨提示 */
    fun bindCertificationAfterTips(
        context: Context,
        tip1: TextView,
        tip2: TextView,
        tip3: TextView,
    ) {
        // Both highlight substrings are coloured orange; a highlight not found in the text is
        // skipped.
        applyHighlights(
            context,
            tip1,
            context.getString(R.string.certification_after_tip_1),
            ContextCompat.getColor(context, R.color.orange),
            context.getString(R.string.certification_after_tip_1_highlight_1),
            context.getString(R.string.certification_after_tip_1_highlight_2),
        )
        // Tips 2 and 3 reuse the pre-certification highlight strings but take the default orange
        // colour instead of blue.
        applyHighlightPrefix(
            context,
            tip2,
            context.getString(R.string.certification_after_tip_2),
            context.getString(R.string.certify_warm_tip_2_highlight),
        )
        applyHighlightPrefix(
            context,
            tip3,
            context.getString(R.string.certification_after_tip_3),
            context.getString(R.string.certify_warm_tip_3_highlight),
        )
    }

    fun bindCertificationAfterRetryTips(
        context: Context,
        textView: TextView,
        onLinkClick: () -> Unit,
    ) {
        val full = context.getString(R.string.certification_after_retry_tips)
        val linkText = context.getString(R.string.certification_after_retry_link)
        // Only the first occurrence becomes a link; if the link text is absent, plain text is set
        // with no span or movement method.
        val start = full.indexOf(linkText)
        if (start < 0) {
            textView.text = full
            return
        }
        // For example, full "abcLINK" with link "LINK" gives start 3 and end 7.
        val end = start + linkText.length
        val linkColor = ContextCompat.getColor(context, R.color.primary)
        val spannable = SpannableString(full).apply {
            setSpan(
                ForegroundColorSpan(linkColor),
                start,
                end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
            )
            setSpan(
                object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        onLinkClick()
                    }

                    // The underline and link colour are forced here so the link looks the same
                    // regardless of the theme's link colour.
                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.isUnderlineText = true
                        ds.color = linkColor
                    }
                },
                start,
                end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
            )
        }
        // A transparent highlight hides the tap background, and LinkMovementMethod is what routes
        // touches to the ClickableSpan.
        textView.highlightColor = Color.TRANSPARENT
        textView.movementMethod = LinkMovementMethod.getInstance()
        textView.text = spannable
    }

    /**
     * The context is used only to resolve the default orange colour.
     */
    private fun applyHighlightPrefix(
        context: Context,
        textView: TextView,
        fullText: String,
        highlight: String,
        color: Int = ContextCompat.getColor(context, R.color.orange),
    ) {
        applyHighlights(context, textView, fullText, color, highlight)
    }

    private fun applyHighlights(
        context: Context,
        textView: TextView,
        fullText: String,
        color: Int,
        vararg highlights: String,
    ) {
        val spannable = SpannableString(fullText)
        for (highlight in highlights) {
            // Only the first match of each highlight is coloured, and repeated matches stay
            // uncoloured.
            val start = fullText.indexOf(highlight)
            if (start >= 0) {
                spannable.setSpan(
                    ForegroundColorSpan(color),
                    start,
                    start + highlight.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
                )
            }
        }
        // This replaces any earlier text and spans on the view.
        textView.text = spannable
    }
}
