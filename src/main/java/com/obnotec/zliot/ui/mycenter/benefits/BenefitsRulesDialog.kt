/*
 * Shows rules HTML in a bottom-anchored dialog whose WebView body is height-limited to the screen.
 * onCreate inflates the binding and calls initView, which loads the HTML and wires both close
 * controls to dismiss. onStart then styles the window and clamps the WebView height, so it relies
 * on the binding that onCreate creates.
 */
package com.obnotec.zliot.ui.mycenter.benefits

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import com.obnotec.zliot.R
import com.obnotec.zliot.databinding.DialogBenefitsRulesBinding
import com.obnotec.zliot.ui.dialog.DialogWindowUi
import com.obnotec.zliot.utils.AgreementHtmlFormatter

class BenefitsRulesDialog(
    context: Context,
    private val rulesHtml: String
) : Dialog(context, R.style.BottomSheetDialog) {

    companion object {
        private const val POPUP_CONTENT_MAX_HEIGHT_FRACTION = 0.8f
    }

    private lateinit var binding: DialogBenefitsRulesBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DialogBenefitsRulesBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setCanceledOnTouchOutside(true)
        initView()
    }

    override fun onStart() {
        super.onStart()
        // Runs on every show, once the window exists, so styling and the height clamp are
        // reapplied each time.
        DialogWindowUi.applyBottom(this, dimAmount = 0.60f)
        clampContentHeightForScreen()
    }

    private fun initView() {
        binding.wvContent.setBackgroundColor(Color.TRANSPARENT)
        binding.wvContent.isVerticalScrollBarEnabled = true
        binding.wvContent.overScrollMode = View.OVER_SCROLL_IF_CONTENT_SCROLLS

        AgreementHtmlFormatter.loadIntoWebView(binding.wvContent, rulesHtml)

        binding.ivClose.setOnClickListener { dismiss() }
        binding.btnConfirm.setOnClickListener { dismiss() }
    }

    /**
     * 限制正文 WebView 高度，避免内容过高顶出屏幕。
     */
    private fun clampContentHeightForScreen() {
        val dm = context.resources.displayMetrics
        val maxScroll = context.resources.getDimensionPixelSize(R.dimen.dialog_agreement_scroll_max_height)
        val popupHeightCap = (dm.heightPixels * POPUP_CONTENT_MAX_HEIGHT_FRACTION).toInt()
        val reservedOutsideScrollDp = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 160f, dm
        ).toInt()
        val floorDp = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 110f, dm
        ).toInt()
        // The smaller of the dimen cap and the screen-based cap wins, raised to the 110dp floor.
        // Example at density 3 on a 2000px screen: 1600 - 480 = 1120. If the dimen were 900px the
        // target is 900, and 330px is the lowest result.
        val target = minOf(maxScroll, popupHeightCap - reservedOutsideScrollDp)
            .coerceAtLeast(floorDp)

        val lp = binding.wvContent.layoutParams
        // Reassigning params only on change avoids a needless relayout when onStart repeats.
        if (lp.height != target) {
            lp.height = target
            binding.wvContent.layoutParams = lp
        }
    }
}
