package com.obnotec.zliot.data.model

/**
 * 图片库分页查询请求
 */
data class PageImageLibraryRequest(
    val page: Int = 1,
    val size: Int = 10,
    val groupId: String? = null  // 图片分组ID
)
