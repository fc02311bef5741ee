package com.obnotec.zliot.ui.device.model

/**
 * Banner数据模型
 */
data class BannerItem(
    val imageUrl: String,   // banner图片地址
    val title: String       // 标题
)
