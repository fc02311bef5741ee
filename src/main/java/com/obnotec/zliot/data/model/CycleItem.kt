package com.obnotec.zliot.data.model

/**
 * Every field has a default, and the percentage and leftover fields are vars, so they can be set
 * after construction.
 */
data class CycleItem(
    val id: String = "", // 周期包ID
    var effectiveStart: String = "", // 生效开始时间
    var effectiveEnd: String = "", // 生效结束时间
    val status: Int = 0, // 状态
    val flowTotal: Double = 0.0, // 总流量
    val flowUsed: Double = 0.0, // 已用流量
    var percentNum: Double = 0.0, // 使用百分比
    var leftoverFlow: Double = 0.0, // 剩余流量数值
    var leftoverFlowText: String = "", // 剩余流量显示文本
    // 已用流量（数值 + 展示文本）
    var flowUsedData: Double = 0.0,
    var flowUsedDataText: String = ""
)
