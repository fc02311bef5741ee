/*
 * Holds setmeal detail data, which Gson builds through SetmealDetailResponseDeserializer, so each
 * list or the recharge center may be null.
 */
package com.obnotec.zliot.data.model

import com.google.gson.annotations.JsonAdapter

@JsonAdapter(SetmealDetailResponseDeserializer::class)
data class SetmealDetailResponse(
    val rechargeCenter: RechargeCenter? = null,
    val setmealGroup: List<SetmealGroupItem>? = null,
    val marketingSetmealGroup: List<SetmealGroupItem>? = null
)
