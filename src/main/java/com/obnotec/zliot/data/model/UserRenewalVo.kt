/*
 * Holds a user's renewal and bank-card settings as Java-Serializable data; the three Int flags
 * default to 0 and the bank and price fields to null.
 */
package com.obnotec.zliot.data.model

import java.io.Serializable

data class UserRenewalVo(
    val lianlianQuickPaymentSwitch: Int = 0,// 连连快捷支付开关
    val hasUserRenewalSign: Int = 0,
    val bindCard: Int = 0,
    val bankName: String? = null,
    val bankCardNo: String? = null,
    val price: Double? = null,
    val startPrice: Double? = null,
): Serializable
