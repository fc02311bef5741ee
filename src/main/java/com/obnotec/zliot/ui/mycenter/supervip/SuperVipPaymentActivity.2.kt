package com.obnotec.zliot.ui.mycenter.supervip

import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.obnotec.zliot.R
import com.obnotec.zliot.utils.enableSpannableLinkClicks
import com.obnotec.zliot.utils.noUnderlineClickableSpan

/**
 * Shows the two agreement links. onAgreementClick receives 10 for the first term and 11 for the
 * second.
 */
internal fun bindPaymentAgreement(
    textView: TextView,
    onAgreementClick: (Int) -> Unit
) {
    val context = textView.context
    val agreementTextColor = ContextCompat.getColor(context, R.color.text_8082_alpha_70)
    val agreementLinkColor = ContextCompat.getColor(context, R.color.uni_primary)
    val prefix = context.getString(R.string.super_vip_agreement_prefix)
    val term1 = context.getString(R.string.super_vip_agreement_10)
    val middle = context.getString(R.string.super_vip_agreement_middle)
    val term2 = context.getString(R.string.super_vip_agreement_11)
    val content = prefix + term1 + middle + term2
    val span = SpannableString(content).apply {
        setSpan(
            ForegroundColorSpan(agreementTextColor),
            0,
            content.length,
            SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // Offsets follow the concatenation order in content. For example, a 3-char prefix and
        // 4-char term1 give the range 3..7.
        val term1Start = prefix.length
        val term1End = term1Start + term1.length
        val span1 = noUnderlineClickableSpan(
            color = agreementLinkColor,
            onClick = { onAgreementClick(10) }
        )
        setSpan(span1, term1Start, term1End, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)

        // term2 starts after term1 plus the middle text. With a 1-char middle, that is 7+1 = 8.
        // Reordering content requires changing these offsets.
        val term2Start = term1End + middle.length
        val term2End = term2Start + term2.length
        val span2 = noUnderlineClickableSpan(
            color = agreementLinkColor,
            onClick = { onAgreementClick(11) }
        )
        setSpan(span2, term2Start, term2End, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    textView.text = span
    textView.enableSpannableLinkClicks()
}
