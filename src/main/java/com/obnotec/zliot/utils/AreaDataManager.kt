/*
 * Holds the province/city/district tree, parsed once from a raw JSON resource into a process-wide
 * list, and answers name and code lookups on it. Each AreaData node has text as its name, value as
 * its code and children as the next level down. init must run before any lookup. Until it
 * succeeds, every query returns an empty list or null rather than failing. Lookups walk down the
 * tree by exact string match at each level and take the first match found.
 */
package com.obnotec.zliot.utils

import android.content.Context

import com.obnotec.zliot.R
import com.obnotec.zliot.data.model.AreaData
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.io.InputStreamReader

/**
 * 省市区数据管理器
 * 统一处理省市区数据的加载和查询
 */
object AreaDataManager {
    /**
     * Null means not yet loaded or loading failed; after a failure a later init call tries again.
     */
    private var areaDataList: List<AreaData>? = null

    /**
     * 初始化省市区数据
     * 从 raw 资源文件加载省市区数据
     * @param context Context
     */
    fun init(context: Context) {
        // Once a list has loaded, further init calls do nothing.
        if (areaDataList == null) {
            try {
                val inputStream = context.resources.openRawResource(R.raw.area_data)
                val reader = InputStreamReader(inputStream)
                val gson = Gson()
                // The anonymous TypeToken subclass keeps the generic List<AreaData> type so Gson
                // builds AreaData elements instead of generic maps.
                val type = object : TypeToken<List<AreaData>>() {}.type
                areaDataList = gson.fromJson(reader, type)
                reader.close()
            } catch (e: Exception) {
                // A missing resource or malformed JSON is only printed, and areaDataList stays
                // unset.
                e.printStackTrace()
            }
        }
    }

    /**
     * 获取所有省份名称列表
     * @return 省份名称列表
     */
    fun getProvinceNames(): List<String> {
        return areaDataList?.map { it.text } ?: emptyList()
    }

    /**
     * Consulted before suffix stripping, so an entry here takes precedence over the derived short
     * name.
     */
    private val provinceDisplayNameOverrides = mapOf(
        "内蒙古自治区" to "内蒙古",
        "广西壮族自治区" to "广西",
        "西藏自治区" to "西藏",
        "宁夏回族自治区" to "宁夏",
        "新疆维吾尔自治区" to "新疆",
        "香港特别行政区" to "香港",
        "澳门特别行政区" to "澳门"
    )

    /**
     * 省级区划全称 → 展示简称。
     */
    fun getProvinceDisplayName(provinceName: String): String {
        // Without an override, suffixes are removed in sequence, longer forms before "自治区" so
        // that, for example, "宁夏回族自治区" would not be left as "宁夏回族"; "四川省" becomes "四川" and "北京市"
        // becomes "北京".
        return provinceDisplayNameOverrides[provinceName] ?: provinceName
            .removeSuffix("特别行政区")
            .removeSuffix("维吾尔自治区")
            .removeSuffix("回族自治区")
            .removeSuffix("壮族自治区")
            .removeSuffix("自治区")
            .removeSuffix("省")
            .removeSuffix("市")
    }

    /**
     * 根据省份名称获取省份编码
     * @param provinceName 省份名称
     * @return 省份编码，如果未找到返回null
     */
    fun getProvinceCode(provinceName: String): String? {
        // Requires the full province name exactly as stored; a short display name such as "广东"
        // finds nothing.
        return areaDataList?.find { it.text == provinceName }?.value
    }

    /**
     * 根据省份编码获取省份名称
     * @param provinceCode 省份编码
     * @return 省份名称，如果未找到返回null
     */
    fun getProvinceNameByCode(provinceCode: String): String? {
        return areaDataList?.find { it.value == provinceCode }?.text
    }

    /**
     * 根据省份名称获取城市名称列表
     * @param provinceName 省份名称
     * @return 城市名称列表
     */
    fun getCityNames(provinceName: String): List<String> {
        // An unknown province, or one without children, yields an empty list, the same as when
        // data is not loaded.
        return areaDataList?.find { it.text == provinceName }?.children?.map { it.text } ?: emptyList()
    }

    /**
     * 根据省份名称和城市名称获取城市编码
     * @param provinceName 省份名称
     * @param cityName 城市名称
     * @return 城市编码，如果未找到返回null
     */
    fun getCityCode(provinceName: String, cityName: String): String? {
        val province = areaDataList?.find { it.text == provinceName }
        // The city is searched only inside the named province, so equal city names in different
        // provinces resolve to their own codes.
        return province?.children?.find { it.text == cityName }?.value
    }

    /**
     * 根据省份名称和城市编码获取城市名称
     * @param provinceName 省份名称
     * @param cityCode 城市编码
     * @return 城市名称，如果未找到返回null
     */
    fun getCityNameByCode(provinceName: String, cityCode: String): String? {
        val province = areaDataList?.find { it.text == provinceName }
        return province?.children?.find { it.value == cityCode }?.text
    }

    /**
     * 根据城市编码获取所属省份名称
     * @param cityCode 城市编码
     * @return 省份名称，如果未找到返回null
     */
    fun getProvinceNameByCityCode(cityCode: String): String? {
        // Scans every province's children and returns the first province that lists the code.
        return areaDataList?.find { province ->
            province.children?.any { it.value == cityCode } == true
        }?.text
    }

    /**
     * 根据城市编码获取城市名称
     * @param cityCode 城市编码
     * @return 城市名称，如果未找到返回null
     */
    fun getCityNameByCode(cityCode: String): String? {
        // Flattens all cities across provinces and returns the first match, so no province name is
        // needed, unlike the two-argument overload.
        return areaDataList?.flatMap { it.children ?: emptyList() }
            ?.find { it.value == cityCode }?.text
    }

    /**
     * 根据城市名称获取所属省份名称
     * @param cityName 城市名称
     * @return 省份名称，如果未找到返回null
     */
    fun getProvinceNameByCityName(cityName: String): String? {
        // If several provinces contain a city with this name, the first in list order is returned.
        return areaDataList?.find { province ->
            province.children?.any { it.text == cityName } == true
        }?.text
    }

    /**
     * 根据省份名称和城市名称获取区县名称列表
     * @param provinceName 省份名称
     * @param cityName 城市名称
     * @return 区县名称列表
     */
    fun getDistrictNames(provinceName: String, cityName: String): List<String> {
        val province = areaDataList?.find { it.text == provinceName }
        val city = province?.children?.find { it.text == cityName }
        // Both the province and the city must match exactly; a miss at either level gives an empty
        // list.
        return city?.children?.map { it.text } ?: emptyList()
    }

    /**
     * 根据省份名称、城市名称和区县名称获取区县编码
     * @param provinceName 省份名称
     * @param cityName 城市名称
     * @param districtName 区县名称
     * @return 区县编码，如果未找到返回null
     */
    fun getDistrictCode(provinceName: String, cityName: String, districtName: String): String? {
        val province = areaDataList?.find { it.text == provinceName }
        val city = province?.children?.find { it.text == cityName }
        return city?.children?.find { it.text == districtName }?.value
    }

    /**
     * 获取完整的省市区数据列表
     * @return 省市区数据列表
     */
    fun getAreaData(): List<AreaData>? {
        // Returns the manager's own list, or null before a successful init.
        return areaDataList
    }
}
