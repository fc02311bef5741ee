package com.obnotec.zliot.data.model

import com.google.gson.annotations.SerializedName

/**
 * 广告福利能量响应元素
 */
data class UserAdWelfareEnergyResponse(
    @SerializedName("totalEnergy")
    val totalEnergy: Int
)
