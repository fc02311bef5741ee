/*
 * Holds renewal and bank card details: integer flags default to 0, while prices and text default
 * to null.
 */
package com.obnotec.zliot.data.model

data class PaymentUserRenewalVo(
    val lianlianQuickPaymentSwitch: Int = 0,
    val hasUserRenewalSign: Int = 0,
    val bindCard: Int = 0,
    val bankName: String? = null,
    val bankCardNo: String? = null,
    val price: Double? = null,
    val startPrice: Double? = null,
    val userRenewalDesc: String? = null
)
