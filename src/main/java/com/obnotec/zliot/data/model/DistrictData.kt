package com.obnotec.zliot.data.model

/**
 * 区县数据
 */
data class DistrictData(
    val code: String,
    val name: String
)
