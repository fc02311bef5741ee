/*
 * Carries a card draw result as a list of tarot IDs plus a list of direction values.
 */
package com.obnotec.zliot.data.model

data class TarotAppDrawCardResponse(
    val tarotIds: List<Int>,  // 塔罗牌ID列表
    val directions: List<Int>  // 塔罗牌方向列表
)
