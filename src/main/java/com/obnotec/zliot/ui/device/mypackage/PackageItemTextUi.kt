/*
 * Formats package item figures for display: percentages are capped at 100, and both percentages
 * and flow amounts are printed with up to two decimals and no trailing zeros. The three builders
 * return styled CharSequences in which a prefix or label and a value each get their own color. A
 * disabled item swaps both colors for one shared disabled color, resolved through the context. The
 * object holds no state, so its calls can come in any order.
 */
package com.obnotec.zliot.ui.device.mypackage

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import androidx.core.content.ContextCompat
import com.obnotec.zliot.R
import com.obnotec.zliot.utils.DeviceUtils
import java.util.Locale

/**
 * 套餐项文本格式化 UI 工具
 */
internal object PackageItemTextUi {

    /**
     * Applies DeviceUtils.min0 first, then clamps the result so it never exceeds 100; e.g. 130.0
     * becomes 100.0.
     */
    fun capPercent(value: Double): Double =
        minOf(DeviceUtils.min0(value), 100.0)

    /**
     * Locale.US keeps the decimal separator a dot, which stripTrailingZeros relies on; e.g. 150.0
     * is capped to 100.0, printed as "100.00" and returned as "100".
     */
    fun formatPercent(value: Double): String =
        stripTrailingZeros(String.format(Locale.US, "%.2f", capPercent(value)))

    /**
     * Nothing is capped here, so any value passes through; e.g. 2.50 gives "2.5".
     */
    fun formatFlowGbNumber(value: Double): String =
        stripTrailingZeros(String.format(Locale.US, "%.2f", value))

    fun buildFlowText(
        context: Context,
        prefix: String,
        valueGb: String,
        disabled: Boolean
    ): CharSequence {
        val prefixColor = disabledColor(context, disabled, R.color.uni_text_color)
        val valueColor = disabledColor(context, disabled, R.color.uni_color_primary)

        return SpannableStringBuilder(prefix).apply {
            // The prefix span is set before the value is appended, so it covers exactly the
            // prefix.
            setSpan(android.text.style.ForegroundColorSpan(prefixColor), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // The value and the "GB" unit share the value color and bold style; e.g. prefix "Left
            // " and "1.5" give "Left 1.5GB" with the styled range 5 to 10.
            val valueStart = length
            append(valueGb)
            append("GB")
            setSpan(
                android.text.style.ForegroundColorSpan(valueColor),
                valueStart,
                length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            setSpan(StyleSpan(Typeface.BOLD), valueStart, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    fun buildDateText(
        context: Context,
        label: String,
        date: String,
        disabled: Boolean
    ): CharSequence {
        val labelColor = disabledColor(context, disabled, R.color.uni_text_color_placeholder)
        val dateColor = disabledColor(context, disabled, R.color.uni_text_color)
        val fullText = "$label $date"

        return SpannableStringBuilder(fullText).apply {
            setSpan(android.text.style.ForegroundColorSpan(labelColor), 0, label.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // Starts after the joining space, which carries neither color span.
            val dateStart = label.length + 1
            setSpan(android.text.style.ForegroundColorSpan(dateColor), dateStart, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    /**
     * Same layout as buildFlowText, but it uses the placeholder and text colors and adds no bold
     * style.
     */
    fun buildCycleFlowText(
        context: Context,
        prefix: String,
        valueGb: String,
        disabled: Boolean
    ): CharSequence {
        val prefixColor = disabledColor(context, disabled, R.color.uni_text_color_placeholder)
        val valueColor = disabledColor(context, disabled, R.color.uni_text_color)

        return SpannableStringBuilder(prefix).apply {
            setSpan(android.text.style.ForegroundColorSpan(prefixColor), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            val valueStart = length
            append(valueGb)
            append("GB")
            setSpan(
                android.text.style.ForegroundColorSpan(valueColor),
                valueStart,
                length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }

    private fun disabledColor(context: Context, isDisabled: Boolean, fallbackRes: Int): Int {
        // A disabled item overrides whichever color the caller passed.
        val colorRes = if (isDisabled) R.color.package_item_disabled_text else fallbackRes
        return ContextCompat.getColor(context, colorRes)
    }

    private fun stripTrailingZeros(value: String): String {
        // Only strings with a dot are trimmed, so integer text such as "100" keeps its zeros;
        // "3.00" loses its zeros and then its dot, giving "3".
        return if (value.contains('.')) {
            value.trimEnd('0').trimEnd('.')
        } else {
            value
        }
    }
}
