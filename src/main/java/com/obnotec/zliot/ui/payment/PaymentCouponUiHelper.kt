/*
 * Turns the coupon list from the API into dialog options. filterMaybeUseList marks items enabled
 * or disabled in place by time window and threshold, then defers to applyCouponDeviceRestriction.
 * buildCouponDialogOptionsFromMaybeUseList drops the disabled items, and
 * findCouponItemMatchingSelection locates the current selection in a list.
 */
package com.obnotec.zliot.ui.payment

import com.obnotec.zliot.data.model.CouponMaybeUseItem
import com.obnotec.zliot.data.model.formatCouponMoneyDisplay
import com.obnotec.zliot.data.model.resolvedCouponIdForOrder
import com.obnotec.zliot.ui.payment.models.PaymentCouponDialogOption
import com.obnotec.zliot.ui.payment.models.PaymentCouponSelection

/**
 * 充话费「支付优惠券」弹窗相关纯逻辑：过滤接口列表、首项（不使用）、与当前选中项匹配。
 */
object PaymentCouponUiHelper {

    /**
     * 在弹出列表中找到与当前 [selected] 对应的项。
     * 优先 couponCode，其次 couponId。
     */
    fun findCouponItemMatchingSelection(
        selected: PaymentCouponSelection?,
        items: List<CouponMaybeUseItem>
    ): CouponMaybeUseItem? {
        if (selected == null) return null
        // Returns the first item in list order for which either test holds, so a couponId match
        // earlier in the list wins over a code match later; two blank codes never match.
        return items.find { item ->
            val itemCode = item.couponCode?.trim().orEmpty()
            val selectedCode = selected.couponCode?.trim().orEmpty()
            (itemCode.isNotEmpty() && selectedCode.isNotEmpty() && itemCode == selectedCode) ||
                (selected.couponId != null && item.resolvedCouponIdForOrder() == selected.couponId)
        }
    }

    /**
     * 将接口原始列表转为弹窗选项。已排除 disabled；首项为「不使用支付优惠券」。
     */
    fun buildCouponDialogOptionsFromMaybeUseList(
        items: List<CouponMaybeUseItem>
    ): List<PaymentCouponDialogOption> {
        // Money and threshold are clamped at zero, but the fallback title formats the unclamped
        // couponMoney.
        val list = items.filterNot { it.disabled }.map { item ->
            PaymentCouponDialogOption(
                couponId = item.resolvedCouponIdForOrder(),
                couponCode = item.couponCode,
                couponMoney = item.couponMoney.coerceAtLeast(0.0),
                discontValue = item.discontValue.coerceAtLeast(0.0),
                title = item.couponName?.takeIf { it.isNotBlank() }
                    ?: "支付优惠券 -¥${formatCouponMoneyDisplay(item.couponMoney)}"
            )
        }
        // The default option is always index 0, so an empty input still yields one option.
        return listOf(PaymentCouponDialogOption()) + list
    }

    /**
     * 按使用时间、门槛金额与设备限制过滤优惠券：不满足条件的项标记为 disabled。
     *
     * @param cancelCurrentSelected 为 true 时取消所有项的选中状态。
     * @param nowMillis 当前时刻，默认 [System.currentTimeMillis]。
     */
    fun filterMaybeUseList(
        items: List<CouponMaybeUseItem>,
        nonCouponAmount: Double,
        deviceIccid: String,
        deviceProductMode: String,
        cancelCurrentSelected: Boolean,
        nowMillis: Long = System.currentTimeMillis()
    ): List<CouponMaybeUseItem> {
        for (item in items) {
            // Every item starts disabled and is only re-enabled by applyCouponDeviceRestriction,
            // so an unknown useCouponTimeIndex or a failed check leaves it disabled.
            item.disabled = true
            if (cancelCurrentSelected) {
                item.checkedState = false
            }
            // An unparsable end time yields 0, so now < endMs fails and the item stays disabled.
            val endMs = PaymentCouponTimeParse.invaildEndTimeExclusiveUniStyle(item.invaildTime)
            when (item.useCouponTimeIndex) {
                1 -> {
                    val startMs = PaymentCouponTimeParse.useCouponStartMillis(item.useCouponTime)
                    // An unparsable start yields 0, so only the end bounds the window; both bounds
                    // are exclusive.
                    val timeOk = nowMillis > startMs && nowMillis < endMs
                    // The threshold is inclusive: with discontValue 50.0, an amount of 50.0 passes
                    // and 49.9 does not.
                    if (timeOk && nonCouponAmount >= item.discontValue) {
                        applyCouponDeviceRestriction(item, deviceProductMode, deviceIccid)
                    }
                }

                2 -> {
                    val timeOk = nowMillis < endMs
                    if (timeOk && nonCouponAmount >= item.discontValue) {
                        applyCouponDeviceRestriction(item, deviceProductMode, deviceIccid)
                    }
                }
            }
        }
        return items
    }

    /**
     * 设有 productMode 时只按型号判断；否则按 iccids 判断。值为 "1" 表示不限。
     */
    fun applyCouponDeviceRestriction(
        item: CouponMaybeUseItem,
        deviceProductMode: String,
        deviceIccid: String
    ) {
        val productModes = splitCouponCommaList(item.productMode)
        val iccids = splitCouponCommaList(item.iccids)
        val mode = deviceProductMode.trim()
        // This only ever clears disabled, so it relies on the caller having set it first; a
        // non-blank productMode decides alone, and iccids are then ignored.
        when {
            !item.productMode.isNullOrBlank() && item.productMode == "1" -> {
                item.disabled = false
            }

            // productMode "A1, B2" splits to A1 and B2, so device mode " B2 " matches after
            // trimming.
            !item.productMode.isNullOrBlank() && productModes.contains(mode) -> {
                item.disabled = false
            }

            item.productMode.isNullOrBlank() && !item.iccids.isNullOrBlank() && item.iccids == "1" -> {
                item.disabled = false
            }

            item.productMode.isNullOrBlank() && !item.iccids.isNullOrBlank() &&
                iccids.contains(deviceIccid.trim()) -> {
                item.disabled = false
            }
        }
    }
}
