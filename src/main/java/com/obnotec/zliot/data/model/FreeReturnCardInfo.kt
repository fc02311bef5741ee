package com.obnotec.zliot.data.model

/**
 * 免费归还卡信息
 */
data class FreeReturnCardInfo(
    val id: Long? = null,
    val cardType: Int? = null,           // 卡类型
    val status: Int? = null,         // 卡状态
    val effectiveEndTime: String? = null, // 有效期结束时间
    val useTime: String? = null,          // 使用时间

    val recordId: Long? = null,           // 记录ID
    val recordStatus: Int? = null,        // 记录状态

    // 用户物流信息
    val userLogistics: String? = null,
    val userLcId: String? = null,
    val userComName: String? = null,
    val userLcPhone: String? = null,

    // 商家物流信息
    val businessLogistics: String? = null,
    val businessLcId: String? = null,
    val businessComName: String? = null,
    val businessLcPhone: String? = null
)
