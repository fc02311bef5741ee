package com.obnotec.zliot.data.model

/**
 * 城市数据
 */
data class CityData(
    val code: String,
    val name: String,
    val districts: List<DistrictData>
)
