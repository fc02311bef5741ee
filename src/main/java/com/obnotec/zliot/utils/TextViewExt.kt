/*
 * TextView helpers that size text from dimen resources and toggle strike-through on the view's
 * paint.
 */
package com.obnotec.zliot.utils

import android.util.TypedValue
import android.widget.TextView
import com.obnotec.zliot.R

/**
 * 允许用 dimen 资源设置绝对 px 字号。
 */
fun TextView.setTextSizeFromDimen(dimenRes: Int) {
    // getDimension already returns density-scaled pixels, so the PX unit keeps the size from being
    // scaled a second time.
    setTextSize(
        TypedValue.COMPLEX_UNIT_PX,
        resources.getDimension(dimenRes)
    )
}

fun TextView.applyMyCouponItemMoneyNumTextSize(moneyText: String) {
    // Counts every character, including a decimal point, e.g. "12.50" has length 5 and gets sp_32;
    // longer amounts get smaller sizes.
    when (moneyText.length) {
        in 0..3 -> setTextSizeFromDimen(R.dimen.sp_41)
        4 -> setTextSizeFromDimen(R.dimen.sp_36)
        5 -> setTextSizeFromDimen(R.dimen.sp_32)
        6 -> setTextSizeFromDimen(R.dimen.sp_28)
        else -> setTextSizeFromDimen(R.dimen.sp_24)
    }
}

fun TextView.setTextWithStrikeThrough(text: CharSequence) {
    setText(text)
    // The flag lives on the view's paint, so it stays on for later texts, including on recycled
    // item views, until clearStrikeThrough is called.
    paint.isStrikeThruText = true
}

fun TextView.clearStrikeThrough() {
    // Only the paint flag changes here; no new text is set.
    paint.isStrikeThruText = false
}
