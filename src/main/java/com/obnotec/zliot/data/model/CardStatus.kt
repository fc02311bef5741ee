/*
 * Pairs each card status with a numeric value and display text, and looks entries up by value.
 */
package com.obnotec.zliot.data.model

/**
 * 卡片状态
 */
enum class CardStatus(
    val value: Int,
    val text: String,
) {
    ACTIVE(1, "生效中"),
    EXPIRED(2, "已过期"),
    INVALID(3, "已失效"),
    USED(4, "已使用");

    companion object {
        /**
         * 根据值获取卡片状态
         *
         * @param value 卡片状态值
         * @return 对应的卡片状态枚举，未找到则返回 null
         */
        fun fromValue(value: Int?): CardStatus? {
            // Null or unlisted values, such as 0, match no entry.
            return entries.find { it.value == value }
        }
    }
}
