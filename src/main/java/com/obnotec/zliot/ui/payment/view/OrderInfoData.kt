package com.obnotec.zliot.ui.payment.view

import com.obnotec.zliot.data.model.VipSetmealInfo
import com.obnotec.zliot.ui.device.speedzone.SpeedZonePriceHelper

/**
 * 订单金额与优惠信息汇总数据。
 */
data class OrderInfoData(
    val showName: String? = null,
    val setmealContent: String? = null,
    val allPrice: Double = 0.0,
    val actualPay: Double = 0.0,
    val setmealEffectTime: String? = null,
    val speedVipChecked: Boolean = false,
    val speedFeeEligible: Boolean = false,
    val speedPrice: Double = 0.0,
    val isVipCombinationOrder: Boolean = false,
    val vipSetmealInfo: VipSetmealInfo? = null,
    val vipSetmealType: Int = 0,
    val jjgPrice: Double = 0.0,
    val addBuyTime: Int = 0,
    val addBuyType: Int = 0,
    val couponMoney: Double = 0.0,
    val isInLimitedTimeOffer: Boolean = false,
    val limitedTimeDiscount: Double = 0.0,
    val activePayIsBank: Boolean = false,
    val renewalDiscount: Double = 0.0,
    val immediateDiscount: Double = 0.0,
    val immediateDiscountLabel: String = "立减：",
    val superVipRoute: Boolean = false,
    val userSuperVip: Boolean = false,
    val superVipDiscount: Double = 0.0,
    val speedZoneSelectedList: List<SpeedZonePriceHelper.SpeedZonePackageUiItem> = emptyList(),
    val speedZoneChannelDiscountRati: Double = 0.0,
    val speedZoneReduction: Double = 0.0
)
