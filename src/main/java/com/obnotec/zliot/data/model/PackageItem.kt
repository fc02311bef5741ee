/*
 * Holds one package record: flow totals and usage, effective-time values, order fields and an
 * optional CycleItem list; every property has a default, so an instance can be built with no
 * arguments.
 */
package com.obnotec.zliot.data.model

/**
 * The var properties can change after construction and, as constructor properties, still count in
 * equals, hashCode and copy.
 */
data class PackageItem(
    val id: String = "",
    val setmealId: String = "",
    val setmealName: String = "",
    val status: Int = 0,
    val flowTotal: Double = 0.0,
    val flowUsed: Double = 0.0,
    val effectiveStart: Long = 0,
    val effectiveEnd: Long = 0,
    val expireTime: Long = 0,
    val effectiveType: Int = 0,
    val effectiveTypeValue: Int = 0,
    val effectiveCurrentCycle: Int = 0,
    val source: String = "",
    val upgradeFlag: Int = 0,
    val orderStatus: Int = 0,
    val orderCode: String = "",
    val showSetmealSpeed: Int = 0,
    val remark5Ghz: String = "",
    val usedFor: Int = 0,
    var leftover: Double = 0.0,
    var leftoverText: String = "",
    var percentNum: Double = 0.0,
    var collapseFlag: Boolean = false,
    var effectiveTypeFlag: Boolean = false,
    var hasCycle: Boolean = false,
    var flowUsedText: String = "",
    val deviceFlowDetailForAppList: List<CycleItem>? = null
)
