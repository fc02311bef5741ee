/*
 * Keeps the chosen setmeal, its group, a has-order-to-card flag and per-key limited-time-gift
 * countdown start times in process memory only, so every value is lost when the process ends.
 * clear() resets all four.
 */
package com.obnotec.zliot.core

import com.obnotec.zliot.data.model.SetmealGroupItem
import com.obnotec.zliot.data.model.SetmealItem

// 套餐信息管理对象
object CurrentOrderManager {
    var orderInfo: SetmealItem? = null
    var setmealGroupInfo: SetmealGroupItem? = null
    
    // 订单是否去使用
    private var _hasOrderToCard: Boolean = false

    /**
     * Maps a caller-chosen key to the start time in milliseconds that the caller passed in.
     * Setting the same key again overwrites the earlier start.
     */
    private val _limitedTimeGiftCountdown = mutableMapOf<String, Long>()

    /** 设置限时礼倒计时开始时间 */
    fun setLimitedTimeGiftCountdown(key: String, startTimeMs: Long) {
        _limitedTimeGiftCountdown[key] = startTimeMs
    }

    /** 获取限时礼倒计时开始时间 */
    fun getLimitedTimeGiftCountdown(key: String): Long? = _limitedTimeGiftCountdown[key]

    fun setHasOrderToCard(value: Boolean) {
        _hasOrderToCard = value
    }

    fun hasOrderToCard(): Boolean = _hasOrderToCard

    /** 清除指定key或全部限时礼倒计时状态 */
    fun clearLimitedTimeGiftCountdown(key: String? = null) {
        // A null key empties the whole map, not just one entry.
        if (key != null) _limitedTimeGiftCountdown.remove(key)
        else _limitedTimeGiftCountdown.clear()
    }

    fun clear() {
        orderInfo = null
        setmealGroupInfo = null
        _limitedTimeGiftCountdown.clear()
        _hasOrderToCard = false
    }
}
