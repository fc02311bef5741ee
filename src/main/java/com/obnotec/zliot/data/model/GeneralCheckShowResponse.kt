package com.obnotec.zliot.data.model

/**
 * 查询是否展示返回体
 */
data class GeneralCheckShowResponse(
    val show: Boolean? = null
)
