package com.obnotec.zliot.data.network

/**
 * 应用图标项
 *
 * 字段说明：
 * - iconCode: 图标编码
 * - icon: 图标
 * - iconName: 图标名称
 * - backgroundColor: 背景颜色
 * - textColor: 文字颜色
 *
 * 注意：
 * - 所有字段都可能为null，调用方需要做空安全处理
 */
data class AppIconItem(
	/** 图标编码 */
	val iconCode: String? = null,
	/** 图标 */
	val icon: String? = null,
	/** 图标名称 */
	val iconName: String? = null,
	/** 背景颜色，可为null */
	val backgroundColor: String? = null,
	/** 文字颜色，可为null */
	val textColor: String? = null
)
