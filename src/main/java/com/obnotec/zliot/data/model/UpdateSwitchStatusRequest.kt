package com.obnotec.zliot.data.model

// 更新智能开关状态请求
data class UpdateSwitchStatusRequest(
    val deviceImei: String,
    val intelligentSwitch: Int
)
