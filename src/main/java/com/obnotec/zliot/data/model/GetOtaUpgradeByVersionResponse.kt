package com.obnotec.zliot.data.model

/**
 * 获取OTA升级根据版本响应模型
 */
data class GetOtaUpgradeByVersionResponse(
    val upgradeInfo: OtaUpgradeInfo
)
