/*
 * Holds the order, package and price details passed into the failure-recovery page as a
 * java.io.Serializable value, with a fixed serialVersionUID identifying its serialized form.
 */
package com.obnotec.zliot.ui.payment.failurerecovery

import java.io.Serializable

/** 进入失败兜底页时的导航参数 */
data class PaymentFailureNavPayload(
    val orderCode: String,
    val orderType: Int,
    val payment: Int,
    val pageForm: String,
    val packageName: String,
    val packagePrice: Double,
    val originalTotal: Double,
    val comboDiscount: Double,
    val setmealId: String?,
    val setmealGroupId: String?,
    val orderAlreadyHasDiscount: Boolean,
) : Serializable {
    companion object {
        private const val serialVersionUID: Long = 1L
    }
}
