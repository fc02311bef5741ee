/*
 * deviceImei, setmealId and orderCode are required; the other four fields take defaults when
 * omitted.
 */
package com.obnotec.zliot.data.model

data class SetmealRuleRequest(
    val deviceImei: String, val setmealId: Int, val orderCode: String,
    val isProxyCharging: Int=0, val comboType: Int?=null,
    val setmealDetailId: String="", val rechargeCenterId: String?=null,
)
