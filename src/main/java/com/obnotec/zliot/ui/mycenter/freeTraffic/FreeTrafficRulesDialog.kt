/*
 * Shows rules HTML in a WebView inside a ScrollView. The WebView is sized to the full content
 * height, and the ScrollView is capped at 40% of screen height, so longer text scrolls. A positive
 * initialBodyHeightPx takes the fast path: that height is applied at once, the HTML is loaded for
 * embedded scrolling, and the content is measured once more after 400 ms. Otherwise the HTML loads
 * normally and a measurement is scheduled after 900 ms, retried while the WebView has no usable
 * height. At most one measurement is pending at a time, and it is cancelled on dismiss. The
 * companion exposes the sizing helpers and the delay for callers that measure ahead.
 */
package com.obnotec.zliot.ui.mycenter.freeTraffic

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import com.obnotec.zliot.R
import com.obnotec.zliot.ui.dialog.DialogWindowUi
import com.obnotec.zliot.utils.AgreementHtmlFormatter
import com.tencent.smtt.sdk.WebView

/**
 * 规则弹窗：对话框宽度按屏宽的 [POPUP_WIDTH_FRACTION] 固定，
 * 正文 WebView 高度量测后同步到外层 ScrollView，最大不超过屏高的 [POPUP_BODY_MAX_HEIGHT_FRACTION]。
 */
class FreeTrafficRulesDialog(
    context: Context,
    private val rulesHtml: String,
    private val initialBodyHeightPx: Int? = null,
) : Dialog(context, R.style.CommonDialogStyle) {

    private var wvContent: WebView? = null
    private var svRules: ScrollView? = null
    /**
     * Counts retries while the WebView has no usable height; reset in initView before the first
     * schedule.
     */
    private var applyBoundsAttempts = 0
    /**
     * The single pending measurement, kept so it can be removed.
     */
    private var applyBoundsRunnable: Runnable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_free_traffic_rules)
        setCanceledOnTouchOutside(true)
        // Stops a pending measurement from running after the dialog closes.
        setOnDismissListener { cancelApplyBoundsSchedule() }
        // Applied again in onStart, after the window is shown.
        applyWindowStyle()
        initView()
    }

    override fun onStart() {
        super.onStart()
        applyWindowStyle()
        // A preset of 0 is non-null, so it skips this schedule even though initView used the
        // measuring path for it.
        if (initialBodyHeightPx == null) {
            scheduleApplyScrollBounds()
        }
    }

    private fun applyWindowStyle() {
        DialogWindowUi.applyCenterWidthFraction(this, POPUP_WIDTH_FRACTION, dimAmount = POPUP_DIM_AMOUNT)
    }

    private fun initView() {
        // The title text is fixed here, not taken from a resource.
        findViewById<TextView>(R.id.tv_my_popup_title)?.text = "规则"
        findViewById<ImageView>(R.id.iv_my_popup_close)?.setOnClickListener { dismiss() }
        findViewById<View>(R.id.btnConfirm)?.setOnClickListener { dismiss() }
        svRules = findViewById(R.id.svRules)
        wvContent = findViewById(R.id.wvContent)
        // Without a WebView, no HTML is loaded and no sizing happens.
        val contentWebView = wvContent ?: return
        contentWebView.setBackgroundColor(Color.TRANSPARENT)
        // A zero or negative preset counts as absent.
        val preferred = initialBodyHeightPx?.takeIf { it > 0 }
        if (preferred != null) {
            applyBodyHeights(preferred)
            AgreementHtmlFormatter.loadIntoWebViewForEmbeddedScroll(contentWebView, rulesHtml, preferred)
            refineBodyHeightAfterLoad()
            return
        }
        AgreementHtmlFormatter.loadIntoWebView(contentWebView, rulesHtml)
        applyBoundsAttempts = 0
        scheduleApplyScrollBounds()
    }

    private fun refineBodyHeightAfterLoad() {
        wvContent?.postDelayed(
            {
                val wv = wvContent ?: return@postDelayed
                AgreementHtmlFormatter.measureCmsContentRectHeightPx(wv) { h ->
                    if (wvContent == null || svRules == null) return@measureCmsContentRectHeightPx
                    // A zero measurement keeps the preset height.
                    if (h > 0) applyBodyHeights(h)
                }
            },
            REFINE_BODY_HEIGHT_DELAY_MS,
        )
    }

    private fun applyBodyHeights(bodyHeightPx: Int) {
        val ctx = context
        val maxH = computeMaxBodyHeight(ctx)
        val wv = wvContent ?: return
        val lpWv = wv.layoutParams
        // Example: on a 2000 px tall screen maxH is 800. A body of 1200 sets the WebView to 1200
        // and the ScrollView to 800, so it scrolls; a body of 500 sets both to 500.
        lpWv.height = bodyHeightPx
        wv.layoutParams = lpWv
        val sv = svRules ?: return
        val lpSv = sv.layoutParams
        lpSv.height = minOf(bodyHeightPx, maxH)
        sv.layoutParams = lpSv
    }

    private fun scheduleApplyScrollBounds() {
        if (wvContent == null || svRules == null) return
        // Replaces any earlier run, so at most one is pending.
        cancelApplyBoundsSchedule()
        val r = Runnable { applyScrollBounds() }
        applyBoundsRunnable = r
        wvContent?.postDelayed(r, FIT_BOUNDS_DELAY_MS)
    }

    private fun cancelApplyBoundsSchedule() {
        applyBoundsRunnable?.let { wvContent?.removeCallbacks(it) }
        applyBoundsRunnable = null
    }

    private fun applyScrollBounds() {
        val wv = wvContent ?: return
        if (svRules == null) return
        val layoutH = wv.layoutParams?.height ?: 0
        // Heights of 1 or less, which include the wrap_content (-2) and match_parent (-1)
        // constants, count as not yet sized.
        val notLaidOut = layoutH <= 1
        // After 3 retries it measures anyway, about 3.6 s after the first schedule.
        if (notLaidOut && applyBoundsAttempts < MAX_FIT_BOUNDS_ATTEMPTS) {
            applyBoundsAttempts++
            scheduleApplyScrollBounds()
            return
        }
        AgreementHtmlFormatter.measureCmsContentRectHeightPx(wv) { measured ->
            if (wvContent == null || svRules == null) return@measureCmsContentRectHeightPx
            // Example: a measurement of 0 with layoutH -2 applies a height of 1.
            val target = if (measured > 0) measured else layoutH.coerceAtLeast(1)
            applyBodyHeights(target)
        }
    }

    companion object {
        /** 弹窗宽度占屏宽比例 */
        private const val POPUP_WIDTH_FRACTION = 0.8f
        /** 背景变暗比例 */
        private const val POPUP_DIM_AMOUNT = 0.49f
        /** 正文区域最大高度占屏高比例 */
        private const val POPUP_BODY_MAX_HEIGHT_FRACTION = 0.4f
        private const val FIT_BOUNDS_DELAY_MS = 900L
        /** load 结束后再次量测并同步 body 区高度。 */
        private const val REFINE_BODY_HEIGHT_DELAY_MS = 400L
        private const val MAX_FIT_BOUNDS_ATTEMPTS = 3
        /**
         * Public alias of the fit-bounds delay, for callers that measure the content before
         * opening the dialog.
         */
        const val PREFETCH_MEASURE_DELAY_MS = FIT_BOUNDS_DELAY_MS

        /**
         * Example: a 2400 px tall screen gives 960.
         */
        fun computeMaxBodyHeight(context: Context): Int {
            val h = context.resources.displayMetrics.heightPixels
            return (h * POPUP_BODY_MAX_HEIGHT_FRACTION).toInt()
        }

        /**
         * 弹窗正文可用宽度（弹窗宽度扣除左右内边距），至少为 1。
         */
        fun computeContentWidthPx(context: Context): Int {
            val dm = context.resources.displayMetrics
            val padding = context.resources.getDimensionPixelSize(R.dimen.my_popup_panel_padding)
            // Example: a width of 1080 gives 864; with 16 px padding the result is 832.
            val dw = (dm.widthPixels * POPUP_WIDTH_FRACTION).toInt()
            return (dw - padding * 2).coerceAtLeast(1)
        }
    }
}
