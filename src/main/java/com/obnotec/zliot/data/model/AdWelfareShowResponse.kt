package com.obnotec.zliot.data.model

/**
 * 福利显示状态响应数据
 * @param show 是否显示福利功能
 * @param images 图片
 */
data class AdWelfareShowResponse(
    val show: Boolean = false,
    val images: String? = null
)
