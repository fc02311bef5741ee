package com.obnotec.zliot.data.model

/**
 * 生效流量包请求
 */
data class EffectiveFlowRequest(
    val id: String
)
