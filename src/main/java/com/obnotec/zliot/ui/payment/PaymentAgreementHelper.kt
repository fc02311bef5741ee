/*
 * Builds the payment-page agreement sentence as one spannable string, colouring the lead-in text
 * and turning each bracketed agreement title into an underline-free clickable link that passes a
 * type code to the caller's callback.
 */
package com.obnotec.zliot.ui.payment

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import com.obnotec.zliot.R
import com.obnotec.zliot.utils.enableSpannableLinkClicks
import com.obnotec.zliot.utils.noUnderlineClickableSpan

/**
 * 支付确认页协议文案与点击。
 */
object PaymentAgreementHelper {
    fun setupAgreementText(
        textView: TextView,
        onAgreementClick: (type: String) -> Unit,
    ) {
        val ctx = textView.context
        val textPrimary = ctx.getColor(R.color.payment_text_main)
        val textAccent = ctx.getColor(R.color.payment_agree_link)
        val part1 = "我已阅读并同意"
        val part2 = "《自动续费服务协议》"
        val part3 = "《连连支付服务协议-用户协议》"
        val part4 = "《连连支付隐私权政策》"
        // Span ranges are offsets into this concatenation; each start is the previous end, so
        // changing one part's text shifts the later ranges with it.
        val ss = SpannableString(part1 + part2 + part3 + part4)
        ss.setSpan(ForegroundColorSpan(textPrimary), 0, part1.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        var idx = part1.length
        val startPart2 = idx
        val endPart2 = startPart2 + part2.length
        // Each title passes a fixed type code: "7" here, then "8" and "9" for the two following
        // titles.
        ss.setSpan(noUnderlineClickableSpan(textAccent) { onAgreementClick("7") }, startPart2, endPart2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        idx = endPart2
        val startPart3 = idx
        val endPart3 = startPart3 + part3.length
        ss.setSpan(noUnderlineClickableSpan(textAccent) { onAgreementClick("8") }, startPart3, endPart3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        idx = endPart3
        val startPart4 = idx
        val endPart4 = startPart4 + part4.length
        ss.setSpan(noUnderlineClickableSpan(textAccent) { onAgreementClick("9") }, startPart4, endPart4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        textView.text = ss
        textView.enableSpannableLinkClicks()
    }
}
