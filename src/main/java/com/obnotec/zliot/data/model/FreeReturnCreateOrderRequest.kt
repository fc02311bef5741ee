package com.obnotec.zliot.data.model

/**
 * 免费归还订单创建请求参数
 */
data class FreeReturnCreateOrderRequest(
    val iccid: String? = null,           // 卡ICCID
    val deviceImei: String? = null,           // 设备IMEI
    val deviceId: String? = null,            // 设备ID
    val comboType: Int = 8,                  // 套餐类型
    val comboName: String? = null,           // 套餐名称
    val actuallyMoney: Double? = null,       // 实际支付金额
    val ruleId: Long? = null,                // 规则ID
    val payChannel: Int? = null,             // 支付渠道
    val iccOrderExt: Map<String, Any> = emptyMap() // 扩展字段
)
