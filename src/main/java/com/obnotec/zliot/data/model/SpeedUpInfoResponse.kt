package com.obnotec.zliot.data.model

import com.google.gson.annotations.SerializedName

/**
 * 提速设备信息响应
 */
data class SpeedUpInfoResponse(
    val id: String? = null,
    val deviceFlowId: String? = null,
    val setmealName: String? = null,
    val pendingEffectiveValue: Int = 0,
    val currentNetworkMode: Int = 1,
    val price: Double = 0.0,
    val comboId: String? = null,
    @SerializedName("image5Ghz")
    val image5Ghz: String? = null
)
