/*
 * Holds one refund order row from the refund list and turns its raw numeric fields into display
 * values: a name chosen by type, a status label and a color resource. Gson applies
 * FlexibleTimeStringTypeAdapter to createtime when this row is deserialized.
 */
package com.obnotec.zliot.data.model

import com.obnotec.zliot.R
import com.google.gson.annotations.JsonAdapter

/**
 * 退款订单项
 */
data class RefundOrderItem(
    val type: Int = 0,                    // type=5:产品, 其他:套餐
    val productName: String? = null,      // type=5时使用
    val comboName: String? = null,        // type!=5时使用
    val returnStatus: Int = 0,            // 退款状态（数字）
    @JsonAdapter(FlexibleTimeStringTypeAdapter::class)
    val createtime: String? = null,
    val returnMoney: Double = 0.0,
    val orderCode: String? = null,
    val returnOrderCode: String? = null,
    val clearSetmeal: Boolean = false
) {
    /**
     * 获取显示名称
     */
    fun getDisplayName(): String {
        // Only type 5 reads productName; every other type, including the default 0, reads
        // comboName, and a null name gives an empty string without falling back to the other
        // field.
        return if (type == 5) {
            productName ?: ""
        } else {
            comboName ?: ""
        }
    }

    /**
     * 获取状态文本
     */
    fun getStatusText(): String {
        return when (returnStatus) {
            1 -> "待支付"
            2 -> "已支付"
            3 -> "已取消付款"
            4 -> "退款成功"
            5 -> "退款失败"
            6 -> "退款中"
            7 -> "部分退款"
            8 -> "退款回调"
            9 -> "审核中"
            10 -> "待确认"
            11 -> "已取消退款"
            else -> "未知状态"
        }
    }

    /**
     * 获取状态颜色
     */
    fun getStatusColorRes(): Int {
        // Statuses 1 to 3, 8 and 11 have no case here and get the placeholder color, the same as
        // unknown codes; 4 and 7 share the success color.
        return when (returnStatus) {
            4 -> R.color.uni_color_success
            5 -> R.color.uni_color_error
            6, 9 -> R.color.uni_color_primary
            7 -> R.color.uni_color_success
            10 -> R.color.uni_color_warning
            else -> R.color.uni_text_color_placeholder
        }
    }
}
