/*
 * Plain province record pairing a code and a name with its CityData list.
 */
package com.obnotec.zliot.data.model

data class ProvinceData(
    val code: String,
    val name: String,
    val cities: List<CityData>
)
