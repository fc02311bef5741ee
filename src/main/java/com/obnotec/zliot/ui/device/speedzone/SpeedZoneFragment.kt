package com.obnotec.zliot.ui.device.speedzone

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import com.obnotec.zliot.R
import com.obnotec.zliot.utils.PriceUtils

internal fun formatSpeedZoneTimeDays(context: Context, days: Int): CharSequence {
    val full = context.getString(R.string.speed_zone_time_days_fmt, days)
    // 仅处理“天”字为小字号（14sp）
    val suffix = '\u5929'
    val daySuffixIndex = full.lastIndexOf(suffix)
    if (daySuffixIndex < 0) return full

    val smallSizePx = context.resources.getDimensionPixelSize(R.dimen.sp_14)

    return SpannableString(full).apply {
        val end = daySuffixIndex + 1
        setSpan(
            AbsoluteSizeSpan(smallSizePx),
            daySuffixIndex,
            end,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }
}

internal fun formatSpeedZonePackagePrice(context: Context, price: Double): CharSequence {
    val full = context.getString(R.string.speed_zone_price_per_month_fmt, PriceUtils.formatPrice(price))
    // 将从第一个 '.' 到标记位置之间的部分设为小字号（12sp）
    val dotIndex = full.indexOf('.')
    val markerIndex = full.indexOf("")
    if (dotIndex < 0 || markerIndex <= dotIndex) return full

    val smallSizePx = context.resources.getDimensionPixelSize(R.dimen.sp_12)

    return SpannableString(full).apply {
        setSpan(
            AbsoluteSizeSpan(smallSizePx),
            dotIndex,
            markerIndex,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }
}
