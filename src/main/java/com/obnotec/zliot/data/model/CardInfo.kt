/*
 * Carries one card's ICCID, slot index and raw state codes; computed getters map cardState and
 * realnameState to display text and tag-type numbers on every read.
 */
package com.obnotec.zliot.data.model

/**
 * 卡片信息
 */
data class CardInfo(
    val iccid: String? = null,            // ICCID
    val cardState: Int = 0,               // 卡状态：4-在用,5-停机,6-运营商管理
    val realnameState: Int = 0,           // 实名状态：1-已实名,其他-未实名
    val cardIndex: Int = 0,               // 卡槽位置
    val isActive: Boolean = false         // 是否在用
) {
    /**
     * 获取卡状态文本
     */
    val stateText: String
        get() = when (cardState) {
            4 -> "在用"
            5 -> "停机"
            6 -> "运营商管理"
            else -> "--"
        }

    /**
     * 获取卡状态标签类型
     */
    val stateTagType: Int
        get() = when (cardState) {
            // Codes 4, 5 and 6 map to tag types 1, 2 and 3, matching stateText; any other code,
            // including the default 0, gives 0.
            4 -> 1
            5 -> 2
            6 -> 3
            else -> 0
        }

    /**
     * 获取实名状态文本
     */
    val realnameText: String
        get() = if (realnameState == 1) "已实名" else "未实名"

    /**
     * 获取实名状态标签类型
     */
    val realnameTagType: Int
        get() = if (realnameState == 1) 1 else 4
}
