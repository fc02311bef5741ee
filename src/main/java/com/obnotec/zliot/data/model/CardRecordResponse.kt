package com.obnotec.zliot.data.model

/**
 * 免费返卡记录 - 卡片信息
 */
data class CardRecordResponse(
    val records: List<FreeReturnCardInfo>? = null, // 卡片信息
    val total: Long? = null                            // 总记录数
)
