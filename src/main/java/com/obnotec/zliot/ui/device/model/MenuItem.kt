package com.obnotec.zliot.ui.device.model

/**
 * 菜单项数据模型
 */
data class MenuItem(
    val title: String,      // 菜单标题
    val icon: String,       // 图标
    val subName: String? = null,  // 副标题
    val style: String? = null,     // 样式类型
    val hide: Boolean = false,     // 是否隐藏
    val bubbleText: String? = null,// 气泡文本
    val iconCode: String? = null   // 图标编码
)
