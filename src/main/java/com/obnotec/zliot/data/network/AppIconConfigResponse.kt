package com.obnotec.zliot.data.network

/**
 * 应用图标配置响应
 *
 * 说明：
 * - service: 服务图标列表
 * - nav: 导航图标列表
 * - navActive: 导航图标列表（选中状态）
 *
 * 注意：
 * - 字段缺省时为空列表
 */
data class AppIconConfigResponse(
	/** 服务图标列表 */
	val service: List<AppIconItem> = emptyList(),
	/** 导航图标列表 */
	val nav: List<AppIconItem> = emptyList(),
	/** 导航图标列表（选中状态） */
	val navActive: List<AppIconItem> = emptyList()
)
