/*
 * Turns setmeal info into festival popup data, then into UI models for the main, last-quota and
 * urgency views. toFestivalCampaignPopupData must succeed first, since every other builder reads
 * the popup data it returns. Each package price takes the coupon off first, then any extra
 * deduction, and is floored at 0.01. A monthly estimate is then derived from that final price.
 */
package com.obnotec.zliot.ui.device.dialog

import com.obnotec.zliot.data.model.AppSetmealInfoVo
import com.obnotec.zliot.data.model.CampaignCouponInfo
import com.obnotec.zliot.data.model.ConHolidayPopupContentVo
import com.obnotec.zliot.data.model.SetmealGroupItem
import com.obnotec.zliot.data.model.SetmealItem
import com.obnotec.zliot.utils.PriceUtils

/** 套餐展示最低价（1 分） */
private const val MIN_DISPLAY_PRICE = 0.01

/** 优惠券门槛类型：满减 */
private const val LIMIT_FULL_REDUCE = 1

/** 优惠券门槛类型：无门槛 */
private const val LIMIT_NO_THRESHOLD = 2

/**
 * 根据 [AppSetmealInfoVo] 构造节日营销弹窗数据；不满足展示条件时返回 null。
 */
fun AppSetmealInfoVo.toFestivalCampaignPopupData(
    popupRecordId: String? = null,
): FestivalCampaignPopupData? {
    // A null switch flag counts as off.
    if (switchFlag != true) return null
    val group = conStoreSetmealGroup ?: return null
    val content = conHolidayPopupContentVo ?: return null
    val details = group.conStoreSetmealDetailList
    // A popup without package details is never built, so the builders below normally have packages
    // to show.
    if (details.isNullOrEmpty()) return null
    return FestivalCampaignPopupData(
        group = group,
        content = content,
        coupon = conCoupon,
        couponShowFlag = couponShowFlag == true,
        popupRecordId = popupRecordId?.takeIf { it.isNotBlank() },
    )
}

fun FestivalCampaignPopupData.toMainUiModel(): FestivalActivityUiModel =
    buildActivityUiModel(showExtraDeductBar = false)

fun FestivalCampaignPopupData.toLastQuotaUiModel(): FestivalActivityUiModel =
    buildActivityUiModel(showExtraDeductBar = true)

fun FestivalCampaignPopupData.toUrgencyUiModel(): FestivalUrgencyUiModel =
    FestivalUrgencyUiModel(
        orderCount = content.currentCount ?: 0,
        extraDeductAmount = content.discountAmount ?: 0.0,
    )

fun FestivalCampaignPopupData.hasExtraDiscount(): Boolean =
    (content.discountAmount ?: 0.0) > 0.0

fun FestivalCampaignPopupData.hasCouponCard(): Boolean =
    couponShowFlag && coupon != null

private fun FestivalCampaignPopupData.buildActivityUiModel(
    showExtraDeductBar: Boolean,
): FestivalActivityUiModel {
    // Only the last-quota variant subtracts discountAmount from package prices; the main variant
    // passes 0 while still putting the content amount in extraDeductAmount.
    val deduct = if (showExtraDeductBar) content.discountAmount ?: 0.0 else 0.0
    val showCoupon = couponShowFlag
    return FestivalActivityUiModel(
        title = content.title.orEmpty(),
        subtitle = content.subtitle.orEmpty(),
        coupon = coupon.toCouponUiModel(show = couponShowFlag),
        extraDeductAmount = content.discountAmount ?: 0.0,
        showExtraDeductBar = showExtraDeductBar && deduct > 0,
        packages = group.conStoreSetmealDetailList
            .orEmpty()
            .take(3)
            .map { detail ->
                detail.toFestivalPackageUiModel(
                    coupon = coupon?.takeIf { showCoupon },
                    extraDeductAmount = deduct,
                )
            },
    )
}

private fun CampaignCouponInfo?.toCouponUiModel(show: Boolean): FestivalActivityCouponUiModel? {
    // No coupon card when it is hidden, absent or has no couponMoney.
    if (!show || this == null) return null
    val amount = couponMoney ?: return null
    // Unknown limit types are labelled the same as full-reduce.
    val limitLabel = when (couponLimitType) {
        LIMIT_FULL_REDUCE -> "满减券"
        LIMIT_NO_THRESHOLD -> "无门槛券"
        else -> "满减券"
    }
    // The title prefers couponContent, then couponName, and only then builds a text from the
    // formatted limit and amount.
    val rawUsageRule = couponContent?.takeIf { it.isNotBlank() }
        ?: couponName?.takeIf { it.isNotBlank() }
        ?: when (couponLimitType) {
            LIMIT_NO_THRESHOLD -> "${PriceUtils.formatPrice(amount)}元优惠券"
            else -> "满${PriceUtils.formatPrice(couponLimitMoney ?: 0.0)}减${PriceUtils.formatPrice(amount)}元"
        }
    val rawTime = useCouponTime?.trim().orEmpty()
    val rawEndTime = effectiveEndTime?.trim().orEmpty()
    val rawDays = effectiveReceiveDays
    // 使用时间为空或为纯数字时，优先按领取后有效天数展示
    val time = when {
        // A non-numeric time string is shown as is. A digits-only one such as "7" is skipped when
        // receive days exist, so rawDays 7 gives "领取后7天有效". Without days, it is joined to a
        // non-blank end time as a range.
        rawTime.isNotBlank() && !isFestivalCouponDaysNumeric(rawTime) -> rawTime
        rawDays != null && rawDays > 0 -> "领取后${rawDays}天有效"
        rawTime.isNotBlank() && rawEndTime.isNotBlank() -> "${rawTime}至${rawEndTime}"
        rawTime.isBlank() -> ""
        else -> rawTime
    }
    val remark = couponContent?.trim().orEmpty()
    val markText = mark?.trim().orEmpty()
    return FestivalActivityCouponUiModel(
        amount = amount,
        thresholdLabel = limitLabel,
        title = rawUsageRule,
        deviceScope = "适用设备：指定设备",
        contentDesc = markText,
        timeDesc = time,
        remark = remark,
    )
}

/**
 * Only non-empty, all-digit strings shorter than 10 characters count as numeric.
 */
private fun isFestivalCouponDaysNumeric(raw: String): Boolean =
    raw.isNotEmpty() && raw.all { it.isDigit() } && raw.length < 10

private fun SetmealItem.toFestivalPackageUiModel(
    coupon: CampaignCouponInfo?,
    extraDeductAmount: Double,
): FestivalActivityPackageUiModel {
    val couponAmount = coupon?.couponMoney ?: 0.0
    // For full-reduce with limit 100 and coupon 20, price 120 becomes 100, price 80 stays 80, and
    // a limit of 0 takes nothing off. Unknown types subtract any positive coupon amount.
    val afterCoupon = when (coupon?.couponLimitType) {
        LIMIT_FULL_REDUCE -> {
            val limit = coupon?.couponLimitMoney ?: 0.0
            if (limit > 0 && price >= limit) price - couponAmount else price
        }
        LIMIT_NO_THRESHOLD -> price - couponAmount
        else -> if (couponAmount > 0) price - couponAmount else price
    }
    // For example, after-coupon 10 and deduct 15 goes to the 0.01 floor.
    val finalPrice = PriceUtils.initNum(afterCoupon - extraDeductAmount).coerceAtLeast(MIN_DISPLAY_PRICE)
    // The id falls back to setmealId, then to an empty string.
    val stableId = id ?: setmealId ?: ""
    return FestivalActivityPackageUiModel(
        id = stableId,
        displayPrice = finalPrice,
        linePrice = linePrice?.takeIf { it > 0 },
        name = showName?.takeIf { it.isNotBlank() } ?: setmealName.orEmpty(),
        monthlyPrice = resolveMonthlyEstimate(finalPrice),
        badge = cornerMark?.takeIf { it.isNotBlank() }
            ?: bottomMark?.takeIf { it.isNotBlank() },
        hasCoupon = coupon != null,
    )
}

private fun SetmealItem.resolveMonthlyEstimate(effectivePrice: Double): Double? {
    // Falling back to 1.0 keeps the ratio below from dividing by zero.
    val basePrice = price.takeIf { it > 0 } ?: 1.0
    // avgPrice is scaled by the discount ratio: avg 10, price 120, effective 60 gives 5.
    avgPrice?.takeIf { it > 0 }?.let { avg ->
        return PriceUtils.initNum(avg * (effectivePrice / basePrice))
            .coerceAtLeast(MIN_DISPLAY_PRICE)
    }
    val value = timeValue
    if (value <= 0) return null
    // 按套餐时长折算月均价：1 按天（30 天整倍数），2 按月，3 按年
    val monthly = when (type) {
        2 -> effectivePrice / value.toDouble()
        // Day plans count only as whole multiples above 30: 90 days at 60 gives 20, while 30 days
        // gives null.
        1 -> if (value > 30 && value % 30 == 0) effectivePrice / (value / 30.0) else return null
        // For yearly plans, 2 years at 240 gives 10 per month.
        3 -> (effectivePrice / value.toDouble()) / 12.0
        else -> return null
    }
    return PriceUtils.initNum(monthly)
        .coerceAtLeast(MIN_DISPLAY_PRICE)
}
