/*
 * Shows an agreement as a bottom-sheet dialog, with the body rendered from HTML and two modes of
 * operation. In submit mode the checkbox area is hidden and Agree invokes the callback at once.
 * Otherwise the user must tick the checkbox first; confirming then sets the order-to-card flag,
 * calls back and dismisses. The body comes either from preloaded HTML or from
 * Api.getAgreementConfig, fetched on a main-thread coroutine scope that is cancelled on dismiss.
 * Tapping an agreement name in the checkbox text refetches by type 7, 8 or 9, and onStart caps the
 * scroll height.
 */
package com.obnotec.zliot.ui.mycenter.bankcard

import android.app.Dialog
import android.content.Context
import android.graphics.PorterDuff
import android.os.Bundle
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.obnotec.zliot.R
import com.obnotec.zliot.core.CurrentOrderManager
import com.obnotec.zliot.data.network.Api
import com.obnotec.zliot.ui.dialog.DialogWindowUi
import com.obnotec.zliot.utils.CenterToast
import com.obnotec.zliot.utils.enableSpannableLinkClicks
import com.obnotec.zliot.utils.noUnderlineClickableSpan

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * 协议弹窗
 * @param context 上下文
 * @param isBindCard 绑卡场景标记
 * @param isSubmit 是否为提交模式（取消/同意，隐藏勾选协议区）
 * @param onAgreeCallback 同意回调
 * @param preloadedTitle 预置标题
 * @param preloadedContent 预置协议正文（HTML），非空时不再请求接口
 */
class AgreementPopupDialog(
    context: Context,
    private val isBindCard: Boolean = true,
    private val isSubmit: Boolean = false,
    private val onAgreeCallback: (() -> Unit)? = null,
    private val preloadedTitle: String? = null,
    private val preloadedContent: String? = null
) : Dialog(context, R.style.BottomSheetDialog) {

    companion object {
        /**
         * Passes no preloaded content, so onCreate fetches agreement type 7 from the network.
         */
        fun show(
            context: Context,
            isBindCard: Boolean = true,
            isSubmit: Boolean = false,
            onAgree: () -> Unit
        ) {
            AgreementPopupDialog(context, isBindCard, isSubmit, onAgree).show()
        }

        /**
         * Submit mode with preloaded HTML, so no request is made; a blank title falls back to the
         * title for type 7.
         */
        fun showForPaymentAgreement(
            context: Context,
            title: String,
            content: String,
            onAgree: () -> Unit
        ) {
            AgreementPopupDialog(
                context = context,
                isBindCard = false,
                isSubmit = true,
                onAgreeCallback = onAgree,
                preloadedTitle = title,
                preloadedContent = content
            ).show()
        }
    }

    private lateinit var tvTitle: TextView
    private lateinit var tvContent: TextView
    private lateinit var llAgreementArea: View  // 勾选协议区：提交模式下隐藏
    private lateinit var checkboxAgree: ImageView
    private lateinit var tvAgreementText: TextView
    private lateinit var llFooterButtons: View
    private lateinit var btnCancel: TextView
    private lateinit var btnConfirm: TextView

    private var isAgree = false
    private val agreementLoadJob = SupervisorJob()
    /**
     * Main.immediate keeps view updates on the main thread; the job is cancelled on dismiss, so a
     * late response cannot touch the views.
     */
    private val agreementLoadScope = CoroutineScope(agreementLoadJob + Dispatchers.Main.immediate)
    private var agreementContent: String? = null
    /**
     * Holds the most recently requested agreement type; loadAgreementContent compares against it
     * to drop responses for earlier requests.
     */
    private var currentAgreementType: Int = 7

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_agreement_popup)

        DialogWindowUi.applyBottom(this, dimAmount = 0.6f)
        setOnDismissListener {
            agreementLoadJob.cancel()
        }

        initView()
        if (!preloadedContent.isNullOrBlank()) {
            // Falls back to the default type's title when the preloaded title is null or blank.
            tvTitle.text = preloadedTitle?.takeIf { it.isNotBlank() } ?: getAgreementTitle(currentAgreementType)
            displayAgreementHtml(preloadedContent)
        } else {
            loadAgreementContent()
        }
    }

    override fun onStart() {
        super.onStart()
        DialogWindowUi.applyBottom(this, dimAmount = 0.6f)
        clampAgreementScrollHeightForScreen()
    }

    /**
     * 按屏幕高度限制协议正文滚动区域的最大高度，保证底部按钮可见。
     */
    private fun clampAgreementScrollHeightForScreen() {
        // Returns silently if the layout has no such scroll view.
        val scrollView = findViewById<ScrollView>(R.id.sv_agreement_content) ?: return
        val dm = context.resources.displayMetrics
        val maxFromDimen = context.resources.getDimensionPixelSize(R.dimen.dialog_agreement_scroll_max_height)
        // 预留：标题 + 左右 padding + 底栏按钮 + 安全边距（偏保守，优先保证按钮可见）
        val reservedPx = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            if (isSubmit) 200f else 268f,
            dm
        ).toInt()
        val minScroll = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120f, dm).toInt()
        // Example at density 3 in non-submit mode: 268dp reserves 804px. With heightPixels 2000
        // the result is 1196, then capped by the dimen resource. With heightPixels 1000 it is 196,
        // raised to the 120dp floor of 360px.
        val maxScroll = minOf(maxFromDimen, (dm.heightPixels - reservedPx).coerceAtLeast(minScroll))
        val lp = scrollView.layoutParams
        // Reassigns layoutParams only when the height changes, avoiding a relayout on every
        // onStart.
        if (lp.height != maxScroll) {
            lp.height = maxScroll
            scrollView.layoutParams = lp
        }
    }

    private fun initView() {
        tvTitle = findViewById(R.id.tv_title)
        tvContent = findViewById(R.id.tv_content)
        llAgreementArea = findViewById(R.id.ll_agreement_area)
        checkboxAgree = findViewById(R.id.checkbox_agree)
        tvAgreementText = findViewById(R.id.tv_agreement_text)
        llFooterButtons = findViewById(R.id.ll_footer_buttons)
        btnCancel = findViewById(R.id.btn_cancel)
        btnConfirm = findViewById(R.id.btn_confirm)

        tvTitle.text = getAgreementTitle(currentAgreementType)

        // Both branches show the footer; they differ only in the checkbox area and the confirm
        // label.
        when {
            isSubmit -> {
                llAgreementArea.visibility = View.GONE
                llFooterButtons.visibility = View.VISIBLE
                btnCancel.text = context.getString(R.string.cancel)
                btnConfirm.text = context.getString(R.string.agree)
            }
            else -> {
                llAgreementArea.visibility = View.VISIBLE
                llFooterButtons.visibility = View.VISIBLE
                btnCancel.text = context.getString(R.string.cancel)
                btnConfirm.text = context.getString(R.string.continue_bind)
                setupAgreementText()
            }
        }

        // 关闭
        findViewById<View>(R.id.iv_close).setOnClickListener {
            dismiss()
        }

        // 复选框：切换同意状态
        checkboxAgree.setOnClickListener {
            isAgree = !isAgree
            updateAgreeState()
        }

        btnCancel.setOnClickListener {
            dismiss()
        }

        // 提交模式直接回调；否则需先勾选同意
        btnConfirm.setOnClickListener {
            // Submit mode skips the checkbox requirement entirely.
            if (isSubmit) {
                onAgreeCallback?.invoke()
                dismiss()
                return@setOnClickListener
            }
            if (!isAgree) {
                CenterToast.show(context, "请先阅读并同意协议", 0)
                return@setOnClickListener
            }
            // Sets the flag before the tick is reset and the callback runs, so the callback
            // already sees it.
            CurrentOrderManager.setHasOrderToCard(true)
            isAgree = false
            updateAgreeState()
            onAgreeCallback?.invoke()
            dismiss()
        }
    }

    private fun updateAgreeState() {
        checkboxAgree.setImageResource(
            if (isAgree) R.drawable.bg_pay_method_checked else R.drawable.bg_payment_checkbox_unchecked
        )
        if (isAgree) {
            checkboxAgree.setColorFilter(ContextCompat.getColor(context, R.color.primary), PorterDuff.Mode.SRC_IN)
        } else {
            checkboxAgree.clearColorFilter()
        }
    }

    /** 协议名称可点击，点击后加载对应协议 */
    private fun setupAgreementText() {
        val fullText = "我已阅读并同意《自动续费协议》《连连支付服务协议-用户协议》《连连支付隐私权政策》"
        val ssb = SpannableString(fullText)
        val cancelLinkColor = ContextCompat.getColor(context, R.color.blue_3282)

        listOf(
            "《自动续费协议》" to 7,
            "《连连支付服务协议-用户协议》" to 8,
            "《连连支付隐私权政策》" to 9
        ).forEach { (text, type) ->
            val start = fullText.indexOf(text)
            if (start != -1) {
                val end = start + text.length
                // Each span reloads its own type, which also switches the dialog title to that
                // agreement.
                ssb.setSpan(
                    noUnderlineClickableSpan(cancelLinkColor) { loadAgreementContent(type) },
                    start,
                    end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }

        tvAgreementText.text = ssb
        tvAgreementText.enableSpannableLinkClicks()
        tvAgreementText.isClickable = true
        tvAgreementText.isLongClickable = false
        // 触摸事件交给 MovementMethod 处理链接点击
        tvAgreementText.setOnTouchListener { v, event ->
            bridgeLinkMovementTouch(v as TextView, event)
        }
    }

    /**
     * Returns false when the text is not Spannable or no movement method is set, leaving the touch
     * to default handling.
     */
    private fun bridgeLinkMovementTouch(tv: TextView, event: MotionEvent): Boolean {
        val text = tv.text
        if (text !is Spannable) return false
        val method = tv.movementMethod ?: return false
        return method.onTouchEvent(tv, text, event)
    }

    /** 按协议类型返回标题 */
    private fun getAgreementTitle(type: Int): String = when (type) {
        9 -> "连连支付隐私权政策"
        8 -> "连连支付服务协议-用户协议"
        7 -> "自动续费服务协议"
        else -> "协议"
    }

    /**
     * Sets the type and title at once, then requests the whole config list with empty params and
     * picks the first element whose "type" matches. An element that is not a Map throws
     * ClassCastException, which the catch block prints.
     */
    private fun loadAgreementContent(type: Int = currentAgreementType) {
        currentAgreementType = type
        tvTitle.text = getAgreementTitle(type)
        agreementLoadScope.launch {
            try {
                val params = emptyMap<String, String>()
                val response = Api.getAgreementConfig(params)
                if (response.status == 0 && response.data != null) {
                    val list = response.data as? List<*>
                    val item = list?.firstOrNull { element ->
                        agreementTypeFromPayload((element as Map<*, *>)["type"]) == type
                    } as Map<*, *>?
                    val content = item?.get("content") as? String
                    // Drops stale results. Tapping type 8 and then type 9 makes
                    // currentAgreementType 9, so if type 8's response arrives later it is ignored.
                    // Empty or missing content leaves the current text unchanged.
                    if (!content.isNullOrEmpty() && currentAgreementType == type) {
                        agreementContent = content
                        displayAgreementHtml(content)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Accepts numbers or numeric strings: 8 and "8" give 8, and 8.9 truncates to 8. Null or "abc"
     * gives -1, which never matches the types 7, 8 and 9 used here.
     */
    private fun agreementTypeFromPayload(raw: Any?): Int {
        if (raw is Number) return raw.toInt()
        if (raw is String) {
            val value = raw.toIntOrNull()
            if (value != null) return value
        }
        return -1
    }

    /**
     * Bypasses the network; tvContent is lateinit, so this must run after onCreate.
     */
    fun setAgreementContent(content: String) {
        agreementContent = content
        displayAgreementHtml(content)
    }

    /** 解析后台 HTML（标签、<br>、实体），而非显示源码 */
    private fun displayAgreementHtml(rawHtml: String) {
        tvContent.text = formatAgreementHtml(rawHtml)
    }

    /**
     * Cleans the backend HTML before rendering; input that is only whitespace yields an empty
     * string.
     */
    private fun formatAgreementHtml(raw: String): CharSequence {
        var html = raw.trim()
        if (html.isEmpty()) return ""
        // 去掉空段落导致的多余间距
        html = html.replace(
            Regex("<p[^>]*>\\s*(&nbsp;|&#160;|&#xA0;|\\s|<br\\s*/?>)*\\s*</p>", RegexOption.IGNORE_CASE),
            ""
        )
        // Removes paragraphs and divs that hold only whitespace, non-breaking spaces or br tags,
        // so they add no blank spacing.
        html = html.replace(
            Regex("<div[^>]*>\\s*(&nbsp;|&#160;|&#xA0;|\\s|<br\\s*/?>)*\\s*</div>", RegexOption.IGNORE_CASE),
            ""
        )
        // 连续三条及以上换行缩成两段
        html = html.replace(Regex("(<br\\s*/?>\\s*){3,}", RegexOption.IGNORE_CASE), "<br/><br/>")
        // 标签之间仅换行、缩进产生的空白不参与排版
        html = html.replace(Regex(">\\s+<"), "><")
        // The br collapse turns "<br><br><br><br>" into "<br/><br/>". Whitespace between adjacent
        // tags is then removed so source indentation does not show. COMPACT mode separates block
        // elements with single line breaks.
        @Suppress("DEPRECATION")
        return Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT)
    }

    /**
     * Overload taking String that only sets the custom title view; it needs initView to have run,
     * and a later load replaces it with the type's title.
     */
    fun setTitle(title: String) {
        tvTitle.text = title
    }
}
