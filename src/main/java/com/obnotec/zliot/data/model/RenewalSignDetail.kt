/*
 * Holds one per-issue renewal detail parsed from a response map, with a status label and a
 * formatted price for display.
 */
package com.obnotec.zliot.data.model

import com.obnotec.zliot.utils.PriceUtils

/**
 * 续签明细数据模型
 */
data class RenewalSignDetail(
    // 续签明细记录id
    val renewalSignId: String? = null,
    // 期数
    val issueNumber: Int? = null,
    // 续签明细状态(0待履约,1已履约)
    val status: Int? = null,
    // 金额
    val price: Double? = null,
    // 更新时间戳（毫秒）
    val updateTime: Long? = null,
    // 失败次数
    val failNumber: Int? = null
) {
    companion object {
        /**
         * 从 API 响应的 Map 数据创建 RenewalSignDetail 对象
         */
        fun fromResponseMap(detailData: Map<String, Any>): RenewalSignDetail {
            // Fields pass through the same parseBankCard helpers that RenewalSign uses, so both
            // models read map values the same way.
            return RenewalSignDetail(
                renewalSignId = parseBankCardStringField(detailData["renewalSignId"]),
                issueNumber = parseBankCardIntField(detailData["issueNumber"]),
                status = parseBankCardIntField(detailData["status"]),
                price = parseBankCardDoubleField(detailData["price"]),
                updateTime = parseBankCardLongField(detailData["updateTime"]),
                failNumber = parseBankCardIntField(detailData["failNumber"])
            )
        }
    }

    /**
     * 获取状态文本
     */
    val statusText: String
        get() = when (status) {
            // A null or unknown status gives an empty label. displayPrice likewise returns an
            // empty string when price is null and otherwise leaves formatting to
            // PriceUtils.formatPrice.
            0 -> "待履约"
            1 -> "已履约"
            else -> ""
        }

    /**
     * 获取格式化的金额显示
     */
    val displayPrice: String
        get() = price?.let { PriceUtils.formatPrice(it) } ?: ""
}
