/*
 * Extension helpers for coupon items and compare results: they choose an order's coupon id, build
 * display text and decide when a detail page opens.
 */
package com.obnotec.zliot.data.model

import com.obnotec.zliot.utils.TimeUtils

fun CouponMaybeUseItem.resolvedCouponIdForOrder(): Long? {
    // Falls back to id only when couponId is null.
    return couponId ?: id
}

fun CouponMaybeUseItem.couponMoneyDisplayString(): String {
    return formatCouponMoneyDisplay(couponMoney)
}

fun CouponMaybeUseItem.discontValueDisplayString(): String {
    return formatCouponMoneyDisplay(discontValue)
}

fun CouponMaybeUseItem.paymentSelectorValidTimeText(): String {
    val text = TimeUtils.formatTime(invaildTime, "yyyy-MM-dd")
    // A blank date gives an empty string, not a bare label.
    return if (text.isBlank()) "" else "有效期至: $text"
}

/**
 * A null item, or one with id, showName and setmealName all null or blank, counts as absent.
 */
fun SetmealItem?.isPresentForCompare(): Boolean {
    if (this == null) return false
    if (!id.isNullOrBlank()) return true
    if (!showName.isNullOrBlank()) return true
    return !setmealName.isNullOrBlank()
}

fun RechargeCenterCompareInfo.hasUsableTarget(): Boolean {
    return target.isPresentForCompare()
}

fun RechargeCenterCompareInfo.hasUsableImage(): Boolean {
    return !images.isNullOrBlank()
}

fun RechargeCenterCompareInfo.shouldOpenDetailPage(): Boolean {
    // A nonzero result blocks opening even when a target or image exists.
    return result == 0 && (hasUsableTarget() || hasUsableImage())
}
