package com.obnotec.zliot.data.model

/**
 * 卡片状态信息
 */
data class CardStatusInfo(
    val iccid1RealnameState: Int = 0,      // 卡1实名状态
    val iccid1Carrier: Int = 0,             // 卡1运营商类型
    val iccid1RealNameMethod: Int = 0,      // 卡1实名方式
    val iccid2RealnameState: Int = 0,      // 卡2实名状态
    val iccid2Carrier: Int = 0,             // 卡2运营商类型
    val iccid2RealNameMethod: Int = 0,      // 卡2实名方式
    val iccid3RealnameState: Int = 0,      // 卡3实名状态
    val iccid3Carrier: Int = 0,             // 卡3运营商类型
    val iccid3RealNameMethod: Int = 0       // 卡3实名方式
)
