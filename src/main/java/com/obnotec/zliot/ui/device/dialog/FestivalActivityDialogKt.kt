/*
 * Builds a "¥"-prefixed formatted price with a strikethrough across the whole label, including the
 * currency sign.
 */
package com.obnotec.zliot.ui.device.dialog

import android.text.Spannable
import android.text.SpannableString
import android.text.style.StrikethroughSpan

import com.obnotec.zliot.utils.PriceUtils

internal fun festivalStrikeYen(amount: Double): CharSequence {
    val label = "¥${PriceUtils.formatPrice(amount)}"
    return SpannableString(label).apply {
        setSpan(StrikethroughSpan(), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}
