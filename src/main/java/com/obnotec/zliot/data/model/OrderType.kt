/*
 * Maps numeric order codes to types; fromValue returns null for an unmatched code such as 4.
 */
package com.obnotec.zliot.data.model

enum class OrderType(val value: Int, val text: String) {
    FLOW(1, "流量订单"),
    BALANCE(2, "余额订单"),
    MEMBER(3, "会员订单"),
    SPEED(5, "增值订单");

    companion object {
        fun fromValue(value: Int): OrderType? {
            return values().find { it.value == value }
        }
    }
}
