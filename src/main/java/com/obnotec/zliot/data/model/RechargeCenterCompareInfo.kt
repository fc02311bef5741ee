/*
 * Carries a comparison of a source and a target SetmealItem with month and savings figures; Int
 * fields default to 0 and all others to null.
 */
package com.obnotec.zliot.data.model

data class RechargeCenterCompareInfo(
    val result: Int = 0,               // 比较的结果
    val msg: String? = null,
    val source: SetmealItem? = null,
    val target: SetmealItem? = null,
    val totalMonths: Int = 0,
    val savingsMoneyPerMonth: Double? = null,
    val totalSavingsMoney: Double? = null,
    val images: String? = null
)
