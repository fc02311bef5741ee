/*
 * Builds the request-parameter map for the create-order call from one CreateOrderPayloadInput. A
 * rule that does not match the chosen setmeal is dropped first. That effective rule and the
 * setmeal then feed PaymentSetmealRuleMergeHelper to derive the price, flags, display name and
 * group id. Two nested maps, payOrderAddItem and iccOrderExt, are built before the top-level
 * payParams, and optional keys are added only when their inputs are present, non-blank or
 * positive. Money goes through PriceUtils.initNum at precision 2, and numeric strings become JSON
 * numbers.
 */
package com.obnotec.zliot.ui.payment

import com.obnotec.zliot.utils.PriceUtils

/**
 * 组装创建订单接口的请求参数。
 */
object PaymentCreateOrderPayloadBuilder {

    fun build(input: CreateOrderPayloadInput): Map<String, Any?> {
        val payType = input.submitPayType
        val aisle = input.aisle
        val limitedGiftChecked = input.limitedGiftChecked

        // rule 与当前套餐不匹配时丢弃
        val effectiveRule = input.rule?.let { rule ->
            if (PaymentSetmealRuleMergeHelper.isRuleIdentityMismatch(rule, input.setmeal)) null else rule
        }
        // The setmeal price is used only when a rule was supplied, was discarded as mismatched,
        // and a setmeal exists. In every other case, including no rule at all, originalPrice is
        // used.
        val actuallyMoney = when {
            input.rule != null && effectiveRule == null && input.setmeal != null ->
                input.setmeal.price
            else -> input.originalPrice
        }

        val source = if (input.isOtherDevice) "9" else "2"
        // A missing aisle type counts as 1 and gives 0; a type of 2 gives 1, which is sent as
        // supportDoubleChannel.
        val type = if ((aisle?.type ?: 1) > 1) 1 else 0
        val premiumMoney = initNum((aisle?.premium ?: 0.0))
        // The flag is 1 only on the LIANLIAN_QUICK_PAY channel when the effective rule supports
        // sign renewal.
        val supportSignRenewal =
            if (payType == PaymentPayType.LIANLIAN_QUICK_PAY && effectiveRule?.supportSignRenewal == true) 1 else 0
        val selectedCouponLocal = input.selectedCoupon

        // The user's checkbox and the helper's result of 1 must both hold. hasBuyGive gates
        // buyMonths/giveMonths in iccOrderExt and also feeds the display name.
        val hasBuyGive = limitedGiftChecked &&
            PaymentSetmealRuleMergeHelper.resolveOrderDetailsHasBuyGive(
                effectiveRule,
                input.setmeal,
            ) == 1
        val hasSpeedBool =
            PaymentSetmealRuleMergeHelper.resolveOrderDetailsHasSpeed(
                effectiveRule,
                input.setmeal,
            ) == 1
        // hasSpeed also decides whether speedPrice is sent as a rounded amount or as null.
        val hasSpeed = if (input.speedVipChecked && hasSpeedBool) 1 else 0

        // There is no else branch, so a new PaymentPayType value will not compile until it is
        // mapped here. NO_PAYMENT shares channel 3 with BALANCE.
        val channelType = when (payType) {
            PaymentPayType.ALIPAY -> 1
            PaymentPayType.WEIXIN -> 2
            PaymentPayType.BALANCE -> 3
            PaymentPayType.LIANLIAN_QUICK_PAY -> 4
            PaymentPayType.NO_PAYMENT -> 3
        }

        // 名称 & 类型 & 组id
        val hasAddBuys = input.selectedJjgPrice > 0.0
        // If the helper returns a blank name, the fallback "套餐" is used for both showName and
        // comboName.
        val showName = PaymentSetmealRuleMergeHelper.resolveOrderComboDisplayName(
            rule = effectiveRule,
            setmeal = input.setmeal,
            addBuySelected = hasAddBuys,
            buyGiveSelected = hasBuyGive,
        ).ifBlank { "套餐" }
        // The setmeal's comboType is checked first, then the rule's, and 1 is the default.
        val comboType = input.setmeal?.comboType ?: effectiveRule?.comboType ?: 1
        val id = PaymentSetmealRuleMergeHelper.resolveOrderDetailIdForCreateOrder(
            rule = effectiveRule,
            setmeal = input.setmeal,
        )

        // comboId comes from selectedSetmealId when it is non-null and from setmealId otherwise;
        // the same value is repeated in payParams.
        val payOrderAddItem = mutableMapOf<String, Any?>(
            "showName" to showName,
            "comboId" to coerceComboIdForOrderJson(input.selectedSetmealId ?: input.setmealId),
            "price" to actuallyMoney,
            "comboGroup" to id,
            "discount" to initNum(effectiveRule?.discount ?: 0.0),
        ).apply {
            // These keys are omitted entirely rather than sent empty when the rule has no content
            // or line price.
            effectiveRule?.setmealContent?.takeIf { it.isNotBlank() }?.let { put("setmealContent", it) }
            effectiveRule?.linePrice?.let { put("linePrice", it) }
        }

        // The map can stay empty when add-buy, effective time and buy-give all fail, but it is
        // always sent.
        val iccOrderExt = mutableMapOf<String, Any?>().apply {
            if (hasAddBuys) {
                put("hasAddBuy", 1)
                put("addBuyPrice", initNum(input.selectedJjgPrice))
                put("addBuyType", PaymentSetmealRuleMergeHelper.resolveOrderDetailsAddBuyType(effectiveRule, input.setmeal))
                put("addBuyTime", PaymentSetmealRuleMergeHelper.resolveOrderDetailsAddBuyTime(effectiveRule, input.setmeal))
                put("addBuyName", PaymentSetmealRuleMergeHelper.resolveOrderDetailsAddBuyName(effectiveRule, input.setmeal))
            }
            // 需要展示生效时间且为自定义套餐(type==2)时带上生效方式；type 以 setmeal 优先
            val showEffTime = PaymentSetmealRuleMergeHelper.resolveOrderDetailsShowEffTime(effectiveRule, input.setmeal) &&
                (input.setmeal?.type ?: effectiveRule?.type ?: 0) == 2
            // The effective-time check needs the helper to return true and the type to equal 2,
            // with setmeal type preferred over rule type and a missing type counting as 0.
            if (showEffTime) {
                put("effectiveType", input.iccOrderExtEffectiveTypeStr)
                put("customEffectiveTime", input.iccOrderExtCustomEffectiveTimeStr)
            }
            if (hasBuyGive) {
                put("hasBuyGive", 1)
                put("buyMonths", PaymentSetmealRuleMergeHelper.resolveOrderDetailsBuyMonths(effectiveRule, input.setmeal))
                put("giveMonths", PaymentSetmealRuleMergeHelper.resolveOrderDetailsGiveMonths(effectiveRule, input.setmeal))
            }
        }

        // "actuallyMoney" carries the package price, while "price" carries
        // balanceCombinationAmount.
        val payParams = mutableMapOf<String, Any?>(
            "imei" to input.imei,
            "iccid" to input.iccid,
            "id" to id,
            "createtime" to coerceNumericStringToWireJson(effectiveRule?.createtime),
            "updatetime" to coerceNumericStringToWireJson(effectiveRule?.updatetime),
            "source" to source,
            "payChannel" to channelType,
            "comboId" to coerceComboIdForOrderJson(input.selectedSetmealId ?: input.setmealId),
            "comboName" to showName,
            "actuallyMoney" to actuallyMoney,
            "price" to input.balanceCombinationAmount,
            "hasSpeed" to hasSpeed,
            "speedPrice" to if (hasSpeed == 1) {
                initNum(
                    PaymentSetmealRuleMergeHelper.resolveOrderDetailsSpeedPrice(
                        effectiveRule,
                        input.setmeal,
                    ),
                )
            } else {
                null
            },
            "supportDoubleChannel" to type,
            "premiumMoney" to premiumMoney,
            "limitedTimeRange" to 1,
            "supportSignRenewal" to supportSignRenewal,
            "payOrderAddItem" to payOrderAddItem,
            "iccOrderExt" to iccOrderExt,
            "comboType" to comboType,
        )

        input.discountType?.takeIf { it.isNotBlank() }?.let { payParams["discountType"] = it }
        input.newUserFullMoney?.takeIf { it > 0.0 }?.let { payParams["newUserFullMoney"] = initNum(it) }
        input.newUserReductionMoney?.takeIf { it > 0.0 }?.let { payParams["newUserReductionMoney"] = initNum(it) }
        input.immediateDiscountMoney?.takeIf { it > 0.0 }?.let { payParams["immediateDiscountMoney"] = initNum(it) }
        input.paymentFailureReason?.takeIf { it.isNotBlank() }?.let { payParams["paymentFailureReason"] = it }
        // holidayPopupContentId is attached only when discountType is exactly "CAMPAIGN".
        if (input.discountType == "CAMPAIGN") {
            input.holidayPopupContentId?.let { payParams["holidayPopupContentId"] = it }
        }
        input.monthlyConversionTag?.let { payParams["monthlyConversionTag"] = it }

        effectiveRule?.orderCode?.takeIf { it.isNotBlank() }?.let { payParams["orderCode"] = it }

        selectedCouponLocal?.let {
            payParams["couponId"] = it.couponId
            payParams["couponCode"] = it.couponCode
            payParams["couponMoney"] = initNum(it.couponMoney)
        }

        val couponMoneyForSuperVip = initNum(selectedCouponLocal?.couponMoney ?: 0.0)
        // memberId is sent only on the super-VIP route for a super-VIP user whose rounded coupon
        // money is 0 or less, which includes having no coupon.
        if (input.superVipRoute && input.userSuperVip) {
            if (couponMoneyForSuperVip <= 0.0) {
                input.memberId?.takeIf { it.isNotBlank() }?.let { payParams["memberId"] = it }
            }
        }

        // Both keys are put even when the rule values are null.
        if (input.inLimitedTimeOffer) {
            payParams["limitedTime"] = effectiveRule?.limitedTimeOffer
            payParams["limitedTimeDiscount"] = effectiveRule?.limitedTimeDiscount
        }

        // The rule's rechargeCenterId takes precedence over the setmeal group's; a blank result
        // adds no key.
        val rechargeCenterId = effectiveRule?.rechargeCenterId
            ?: input.currentSetmealGroup?.rechargeCenterId
        coerceNumericStringToWireJson(rechargeCenterId)?.let { payParams["rechargeCenterId"] = it }

        // 主动续费折扣差额：快付通道 + 命中 userRenewalVo 时带上
        if (payType == PaymentPayType.LIANLIAN_QUICK_PAY && effectiveRule?.userRenewalVo != null) {
            // With no renewal price, the difference is 0 and no key is added. For example,
            // actuallyMoney 30.0 and a renewal price of 25.0 send a renewalDiscountMoney of 5.0.
            val renewalPrice = effectiveRule.userRenewalVo?.price ?: actuallyMoney
            val discount = initNum(actuallyMoney - renewalPrice)
            if (discount > 0.0) payParams["renewalDiscountMoney"] = discount
        }

        return payParams
    }

    /**
     * This delegates rounding to PriceUtils with a default precision of 2.
     */
    private fun initNum(num: Double, precision: Int = 2): Double =
        PriceUtils.initNum(num, precision)

    /**
     * 数字字符串转为 JSON number（Long 优先），其它原样返回；空白返回 null。
     */
    private fun coerceNumericStringToWireJson(raw: String?): Any? {
        // Blank or null input returns null, so callers skip the key. A numeric string returns a
        // Long, e.g. " 123 " gives 123L, and anything else returns the trimmed string.
        val s = raw?.trim()?.takeIf { it.isNotEmpty() } ?: return null
        s.toLongOrNull()?.let { return it }
        s.toIntOrNull()?.let { return it }
        return s
    }

    /**
     * comboId 为数字时转为 JSON number（Int 优先），否则保留字符串。
     */
    private fun coerceComboIdForOrderJson(raw: String?): Any {
        // Blank input returns "" rather than null, so comboId always carries a value. "42" becomes
        // Int 42, and "3000000000" overflows Int and falls through to Long.
        val s = raw?.trim().orEmpty()
        if (s.isEmpty()) return s
        s.toIntOrNull()?.let { return it }
        s.toLongOrNull()?.let { return it }
        return s
    }
}
