/*
 * Holds one package offer's prices, payment-method flags, limited-time offer values and purchase
 * limits, with every property defaulted.
 */
package com.obnotec.zliot.data.model

/**
 * Only diffPrice and disabled are var, so only they can change after construction; because equals
 * and hashCode cover them too, changing either alters equality and the hash of an item already
 * stored in a hashed collection.
 */
data class UpgradePackageItem(
    val id: String = "",
    val setmealId: String = "",
    val showName: String = "",
    val price: Double = 0.0,
    val orderDeductionMoney: Double = 0.0,
    val setmealContent: String = "",
    val discount: Double = 0.0,
    val linePrice: Double = 0.0,
    val supportAlipay: Int = 0,
    val supportWechat: Int = 0,
    val supportBalance: Int = 0,
    val hasBuyRule: Boolean = false,
    val limitedTimeDiscount: Double? = null,
    val limitedTimeOffer: Long? = null,
    val limitedTimeStart: Long? = null,
    val oneBuyMonthly: Boolean = false,
    val canBuyNum: Int = 0,
    val payedSum: Int = 0,
    val canBuyTimes: String? = null,
    val lastPayedOrder: LastPayedOrder? = null,
    var diffPrice: Double = 0.0,
    var disabled: Boolean = false
)
