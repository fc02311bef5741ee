/*
 * Holds in one immutable value everything a caller supplies for the order: a required pay type,
 * Double amounts, plain String values, Boolean flags and nullable model objects such as the
 * setmeal, rule and coupon selection. It has no logic of its own; every property is a val, so a
 * changed selection becomes a new instance.
 */
package com.obnotec.zliot.ui.payment

import com.obnotec.zliot.data.model.PaymentChannelConfig
import com.obnotec.zliot.data.model.SetmealDetailRule
import com.obnotec.zliot.data.model.SetmealGroupItem
import com.obnotec.zliot.data.model.SetmealItem
import com.obnotec.zliot.ui.payment.models.PaymentCouponSelection

/**
 * The last ten parameters default to false or null, so callers may omit them. As a data class,
 * equal field values make equal instances, and copy can replace single fields.
 */
data class CreateOrderPayloadInput(
    val submitPayType: PaymentPayType,
    val setmeal: SetmealItem?,
    val aisle: PaymentChannelConfig?,
    val rule: SetmealDetailRule?,
    val originalPrice: Double,
    val balanceCombinationAmount: Double,
    val isOtherDevice: Boolean,
    val imei: String,
    val iccid: String,
    val limitedGiftChecked: Boolean,
    val speedVipChecked: Boolean,
    val selectedCoupon: PaymentCouponSelection?,
    val selectedJjgPrice: Double,
    val selectedSetmealId: String?,
    val setmealId: String?,
    val iccOrderExtEffectiveTypeStr: String,
    val iccOrderExtCustomEffectiveTimeStr: String,
    val currentSetmealGroup: SetmealGroupItem?,
    val inLimitedTimeOffer: Boolean,
    val superVipRoute: Boolean = false,
    val userSuperVip: Boolean = false,
    val memberId: String? = null,
    val discountType: String? = null,
    val newUserFullMoney: Double? = null,
    val newUserReductionMoney: Double? = null,
    val immediateDiscountMoney: Double? = null,
    val paymentFailureReason: String? = null,
    val holidayPopupContentId: Long? = null,
    val monthlyConversionTag: Int? = null
)
