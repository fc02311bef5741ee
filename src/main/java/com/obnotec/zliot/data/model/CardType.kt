/*
 * Pairs each card type with display text and a numeric value, looked up through fromValue.
 */
package com.obnotec.zliot.data.model

/**
 * 卡片类型
 */
enum class CardType(
    val value: Int,
    val text: String,
    ) {
    SILVER(1, "白银"),
    GOLD(3, "黄金"),
    DIAMONDS(5, "钻石");

    companion object {
        /**
         * 根据值获取卡片类型
         *
         * @param value 卡片类型值
         * @return 对应的卡片类型枚举，未找到则返回 null
         */
        fun fromValue(value: Int?): CardType? {
            // Values are 1, 3 and 5, so 2, 4 or null return null.
            return entries.find { it.value == value }
        }
    }
}
