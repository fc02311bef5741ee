/*
 * Holds one free-return rule with card type, price, status, display texts and coupon amounts;
 * every field defaults to null.
 */
package com.obnotec.zliot.data.model

data class FreeReturnRuleItem(
    val id: Long? = null,
    val cardType: Int? = null,
    val price: Double? = null,
    val remark: String? = null,
    val status: Int? = null,
    val subscript: String? = null,
    val subtitle: String? = null,
    val couponPictureUrl: String? = null,
    val couponMoney: Double? = null,
    val couponLimitMoney: Double? = null
)
