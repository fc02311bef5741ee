package com.obnotec.zliot.data.model

/**
 * 提交换新请求
 */
data class ChangeNewRequest(
    val userRecordId: String? = null,      // 用户记录ID
    val userLogistics: String? = null,
    val userLcId: String? = null,
    val userComName: String? = null,
    val receiver: String? = null,          // 收件人
    val phone: String? = null,             // 手机号
    val area: String? = null,              // 地址区域
    val address: String? = null,           // 详细地址
    val changeReason: String? = null,      // 变更原因
    val deviceId: String? = null,          // 设备ID
    val recordId: Long? = null             // 记录ID
)
