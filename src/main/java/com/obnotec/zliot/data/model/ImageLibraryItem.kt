package com.obnotec.zliot.data.model

/**
 * 图库中的单张图片对象
 */
data class ImageLibraryItem(
    val id: String,
    val url: String,
    val groupId: String,
    val groupName: String
)
