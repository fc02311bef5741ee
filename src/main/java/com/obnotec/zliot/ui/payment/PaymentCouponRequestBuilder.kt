/*
 * Derives the coupon list request inputs from a setmeal, its group, a bound group id and a detail
 * rule, reading each field from the setmeal first and from the others as fallbacks.
 * buildCouponFetchKey combines the id resolvers and the sale check into one string key.
 */
package com.obnotec.zliot.ui.payment

import com.obnotec.zliot.data.model.SetmealDetailRule
import com.obnotec.zliot.data.model.SetmealGroupItem
import com.obnotec.zliot.data.model.SetmealItem
import com.obnotec.zliot.ui.device.voucher.SetmealPriceUtils

/**
 * 充话费优惠券：解析优惠券接口所需的套餐 / 套餐组 / 充值中心 id、限时优惠标记，以及拉列表缓存 key。
 */
object PaymentCouponRequestBuilder {

    fun computeHasSaleForCouponApi(setmeal: SetmealItem?, rule: SetmealDetailRule?): Boolean {
        // A non-null discount on the setmeal wins over the rule's; a missing or non-positive
        // discount means no sale.
        val ltd = setmeal?.limitedTimeDiscount ?: rule?.limitedTimeDiscount ?: return false
        if (ltd <= 0.0) return false
        // A sale also needs a countdown, so a discount without a limited-time offer gives false.
        formatLimitedTimeCountdown(setmeal, rule) ?: return false
        val now = setmeal?.nowTime ?: rule?.nowTime ?: System.currentTimeMillis()
        val start = setmeal?.limitedTimeStart ?: rule?.limitedTimeStart

        // No start time counts as started, and the start instant itself is inclusive.
        return start == null || now >= start
    }

    fun formatLimitedTimeCountdown(setmeal: SetmealItem?, rule: SetmealDetailRule?): String? {
        val now = setmeal?.nowTime ?: rule?.nowTime ?: System.currentTimeMillis()
        val limitedTimeOffer = setmeal?.limitedTimeOffer ?: rule?.limitedTimeOffer
        return limitedTimeOffer?.let { SetmealPriceUtils.formatCountdown(it, now) }
    }

    fun buildCouponFetchKey(
        setmeal: SetmealItem?,
        setmealGroup: SetmealGroupItem?,
        bindSetmealGroupId: String?,
        rule: SetmealDetailRule?,
        isProxyCharging: Int,
        iccid: String
    ): String {
        // Missing ids become empty strings so each field keeps its slot in the key; savedOrderInfo
        // is not passed here.
        val sid = resolveSetmealIdForCouponApi(setmeal).orEmpty()
        val gid = resolveGroupIdForCouponApi(setmeal, setmealGroup, bindSetmealGroupId).orEmpty()
        val rcid = resolveRechargeCenterIdForCouponApi(setmeal, setmealGroup, rule).orEmpty()
        val ltd = computeHasSaleForCouponApi(setmeal, rule)
        return listOf(
            sid,
            gid,
            rcid,
            ltd.compareTo(false).toString(),
            iccid.trim(),
            isProxyCharging.toString()
        ).joinToString("|")
    }

    fun resolveSetmealIdForCouponApi(setmeal: SetmealItem?): String? {
        // Falls back to id only when setmealId is null or blank.
        return setmeal?.setmealId?.trim()?.takeIf { it.isNotEmpty() }
            ?: setmeal?.id?.trim()?.takeIf { it.isNotEmpty() }
    }

    fun resolveGroupIdForCouponApi(
        setmeal: SetmealItem?,
        setmealGroup: SetmealGroupItem?,
        bindSetmealGroupId: String?
    ): String? {
        // The bound id comes first, then the group's id, then comboGroup; each is trimmed and
        // skipped when blank.
        return bindSetmealGroupId?.trim()?.takeIf { it.isNotEmpty() }
            ?: setmealGroup?.id?.trim()?.takeIf { it.isNotEmpty() }
            ?: setmeal?.comboGroup?.trim()?.takeIf { it.isNotEmpty() }
    }

    /**
     * 优先套餐上的 [SetmealItem.rechargeCenterId]，其次 [savedOrderInfo]、套餐组、规则（均已规范化）。
     */
    fun resolveRechargeCenterIdForCouponApi(
        setmeal: SetmealItem?,
        setmealGroup: SetmealGroupItem?,
        rule: SetmealDetailRule?,
        savedOrderInfo: SetmealItem? = null
    ): String? {
        return PaymentSetmealRuleMergeHelper.normalizeRechargeCenterId(setmeal?.rechargeCenterId)
            ?: PaymentSetmealRuleMergeHelper.normalizeRechargeCenterId(savedOrderInfo?.rechargeCenterId)
            ?: PaymentSetmealRuleMergeHelper.normalizeRechargeCenterId(setmealGroup?.rechargeCenterId)
            ?: PaymentSetmealRuleMergeHelper.normalizeRechargeCenterId(rule?.rechargeCenterId)
    }
}
