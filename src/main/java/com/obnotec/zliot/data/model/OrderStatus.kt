/*
 * Maps integer order status codes to enum constants and display text. getStatusText checks codes
 * in a fixed order and relies on isPaid, which counts 2, 9, 10 and 11 as paid, so all four codes
 * show the PAID text. Any other code not matched by a constant returns a fallback unknown-status
 * text.
 */
package com.obnotec.zliot.data.model

/**
 * 订单状态枚举
 */
enum class OrderStatus(val value: Int, val text: String) {
    /**
     * 待支付
     */
    WAITING_PAY(1, "等待支付"),
    
    /**
     * 已支付
     */
    PAID(2, "已支付"),
    
    /**
     * 已取消
     */
    CANCELLED(3, "已取消"),
    
    /**
     * 全部退款
     */
    FULL_REFUND(4, "全部退款"),
    
    /**
     * 退款失败
     */
    REFUND_FAILED(5, "退款失败"),
    
    /**
     * 退款中
     */
    REFUNDING(6, "退款中"),
    
    /**
     * 部分退款
     */
    PARTIAL_REFUND(7, "部分退款");
    
    companion object {
        /**
         * 根据值获取订单状态
         */
        fun fromValue(value: Int): OrderStatus? {
            // Searches every constant in turn and returns null for any code without a constant,
            // including 9, 10 and 11, which isPaid still treats as paid.
            return values().find { it.value == value }
        }
        
        /**
         * 判断是否已支付
         */
        fun isPaid(status: Int): Boolean {
            // 订单状态为 2, 9, 10, 11 时表示已支付
            return status == 2 || status == 9 || status == 10 || status == 11
        }
        
        /**
         * 根据状态值获取状态文本
         */
        fun getStatusText(status: Int): String {
            return when {
                status == WAITING_PAY.value -> WAITING_PAY.text
                isPaid(status) -> PAID.text
                status == CANCELLED.value -> CANCELLED.text
                status == FULL_REFUND.value -> FULL_REFUND.text
                status == REFUND_FAILED.value -> REFUND_FAILED.text
                status == REFUNDING.value -> REFUNDING.text
                status == PARTIAL_REFUND.value -> PARTIAL_REFUND.text
                else -> "未知状态"
            }
        }
    }
}
