package com.obnotec.zliot.data.model

/**
 * APP余额明细响应
 */
data class APPBalanceDetailResponse(
    /** 是否已配置余额 */
    val hasBalanceConfig: Boolean? = null,
    /** 拉取到的应用余额明细信息 */
    val balance: String? = null
)
