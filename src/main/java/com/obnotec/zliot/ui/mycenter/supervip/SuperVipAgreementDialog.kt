/*
 * Shows a bottom-sheet dialog with a title, a close icon and a WebView that renders agreement HTML
 * passed through updateContent. The companion show creates and shows the dialog before pushing
 * content, because the views are bound only in onCreate and updateContent ignores earlier calls.
 * Each onStart reapplies the bottom window style and caps the WebView height to fit the screen.
 */
package com.obnotec.zliot.ui.mycenter.supervip

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.obnotec.zliot.R
import com.obnotec.zliot.ui.dialog.DialogWindowUi
import com.obnotec.zliot.utils.AgreementHtmlFormatter
import com.tencent.smtt.sdk.WebView
import kotlin.ranges.coerceAtLeast

class SuperVipAgreementDialog(context: Context, private val title: String) :
    Dialog(context, R.style.BottomSheetDialog) {

    private lateinit var tvTitle: TextView
    private lateinit var wvContent: WebView

    companion object {
        /**
         * updateContent must follow show: show runs onCreate, which binds wvContent. A null
         * initialContent is handed to the formatter unchanged.
         */
        fun show(context: Context, title: String, initialContent: String? = null): SuperVipAgreementDialog {
            val dialog = SuperVipAgreementDialog(context, title)
            dialog.show()
            dialog.updateContent(initialContent)
            return dialog
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_super_vip_agreement)
        applyWindowStyle()
        setCanceledOnTouchOutside(true)

        initView()

    }

    override fun onStart() {
        super.onStart()
        applyWindowStyle()
        clampContentHeightForScreen()
    }

    private fun applyWindowStyle() {
        DialogWindowUi.applyBottom(this, dimAmount = 0.60f)
    }

    private fun initView() {
        tvTitle = findViewById(R.id.tv_title)
        wvContent = findViewById(R.id.wv_content)

        // 设置标题
        tvTitle.text = title

        // 内容完全由 updateContent 注入
        wvContent.setBackgroundColor(Color.TRANSPARENT)
        wvContent.setVerticalScrollBarEnabled(true)
        wvContent.setOverScrollMode(View.OVER_SCROLL_IF_CONTENT_SCROLLS)

        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dismiss()
        }
    }

    /** 将协议 HTML 正文加载到 WebView；视图尚未初始化时忽略 */
    fun updateContent(html: String?) {
        // Returns silently before onCreate has run, so content sent too early is dropped rather
        // than queued.
        if (!::wvContent.isInitialized) return
        AgreementHtmlFormatter.loadIntoWebView(wvContent, html)
    }

    /**
     * 协议正文最大高度：不超过资源 [R.dimen.dialog_agreement_scroll_max_height]，
     * 且不超过屏幕高度减去 120dp 预留边距（至少 120dp）。
     */
    private fun clampContentHeightForScreen() {
        // Example at density 3 on a 2400px-tall screen: both 120dp values are 360px, screenTrim is
        // 2040px, and the height is the smaller of that and the resource maximum. On a 600px
        // screen, 600-360=240 is raised to 360.
        val dm = context.resources.displayMetrics
        val resMax = context.resources.getDimensionPixelSize(R.dimen.dialog_agreement_scroll_max_height)
        val marginTop = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120f, dm).toInt()
        val minH = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120f, dm).toInt()
        val screenTrim = (dm.heightPixels - marginTop).coerceAtLeast(minH)
        val targetH = minOf(resMax, screenTrim)
        val lp = wvContent.layoutParams
        // Layout params are reassigned only when the height differs, so repeated onStart calls
        // don't request a new layout.
        if (lp.height != targetH) {
            lp.height = targetH
            wvContent.layoutParams = lp
        }
    }

}
