/*
 * Describes one refund record, and derives a label and a display name from its type code.
 */
package com.obnotec.zliot.data.model

data class RefundDetail(
    val type: Int = 0,
    val productName: String? = null,
    val comboName: String? = null,
    val orderCode: String? = null,
    val createtime: String? = null,
    val returnMoney: Double = 0.0,
    val returnStatus: Int = 0,
    val returnOrderCode: String? = null,
    val clearSetmeal: Boolean = false
) {
    /**
     * Maps codes 1 to 5 to fixed labels; any other code, including the default 0, gets the unknown
     * label.
     */
    fun getTypeText(): String {
        return when (type) {
            1 -> "流量订单退款"
            2 -> "余额订单退款"
            3 -> "会员订单退款"
            4 -> "无忧购退款"
            5 -> "加速订单退款"
            else -> "未知类型"
        }
    }

    /**
     * Type 5 uses productName and all other types use comboName; a null name becomes an empty
     * string.
     */
    fun getDisplayName(): String {
        return if (type == 5) {
            productName ?: ""
        } else {
            comboName ?: ""
        }
    }
}
