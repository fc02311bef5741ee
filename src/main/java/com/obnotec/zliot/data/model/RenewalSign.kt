/*
 * Holds one renewal contract record built from an untyped API response map, with its per-issue
 * detail records. fromResponseMap converts each field through the parseBankCard helpers and passes
 * each list element to RenewalSignDetail.fromResponseMap. The computed members turn the numeric
 * status into a label, a color resource and a cancel-button decision, and find the first detail
 * with failed attempts.
 */
package com.obnotec.zliot.data.model

import com.obnotec.zliot.R

/**
 * 续签数据模型
 */
data class RenewalSign(
    // 状态（0未签约、1履约中、2已解约、3履约完成）
    val status: Int? = null,
    // 续签记录ID
    val id: String? = null,
    // 设备IMEI
    val deviceImei: String? = null,
    // 套餐名称
    val comboShowName: String? = null,
    // 总期数
    val totalIssueNumber: String? = null,
    // 创建时间（毫秒时间戳）
    val createTime: Long? = null,
    // 续签明细列表
    val renewalSignDetailList: List<RenewalSignDetail>? = null
) {
    companion object {
        /**
         * 从 API 响应的 Map 数据创建 RenewalSign 对象
         */
        fun fromResponseMap(signData: Map<String, Any>): RenewalSign {
            // A missing or non-list renewalSignDetailList leaves the list null rather than empty,
            // and each element present is expected to be a map.
            val detailList = (signData["renewalSignDetailList"] as? List<*>)?.map {
                RenewalSignDetail.fromResponseMap(it as Map<String, Any>)
            }

            return RenewalSign(
                status = parseBankCardIntField(signData["status"]),
                id = parseBankCardStringField(signData["id"]),
                deviceImei = parseBankCardStringField(signData["deviceImei"]),
                comboShowName = parseBankCardStringField(signData["comboShowName"]),
                totalIssueNumber = parseBankCardStringField(signData["totalIssueNumber"]),
                createTime = parseBankCardLongField(signData["createTime"]),
                renewalSignDetailList = detailList
            )
        }
    }

    /**
     * 获取带单位的总期数文本
     */
    val totalIssueDisplayText: String
        get() {
            // The value is trimmed first, so a null or blank value gives an empty string, while "
            // 12 " becomes "12期".
            val text = totalIssueNumber?.trim()?.orEmpty().orEmpty()
            return if (text.isEmpty()) "" else "${text}期"
        }

    /**
     * 获取状态文本
     */
    val statusText: String
        get() = when (status) {
            // A null or unknown status gives an empty label.
            0 -> "未签约"
            1 -> "履约中"
            2 -> "已解约"
            3 -> "履约完成"
            else -> ""
        }

    /**
     * 获取状态颜色资源ID
     */
    val statusColorRes: Int
        get() = when (status) {
            // A null or unknown status falls back to the same grey as status 2.
            0 -> R.color.blue_3282      // 未签约
            1 -> R.color.green          // 履约中
            2 -> R.color.text_grey      // 已解约
            3 -> R.color.orange_ff85    // 履约完成
            else -> R.color.text_grey
        }

    /**
     * 是否显示取消续期按钮
     */
    fun shouldShowCancelButton(): Boolean {
        // Only statuses 1 and 3 qualify, so null, 0 and 2 give false.
        return status == 1 || status == 3
    }

    /**
     * 获取第一个失败的续签详情id
     */
    fun getFailRenewalSignId(): String? {
        // A null failNumber counts as 0. The result is null when the list is null or no detail has
        // a failure.
        return renewalSignDetailList?.firstOrNull { (it.failNumber ?: 0) > 0 }?.renewalSignId
    }
}
