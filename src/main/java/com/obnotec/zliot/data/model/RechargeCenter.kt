/*
 * Holds defaulted fields; only nowTime is var, so it can change after construction.
 */
package com.obnotec.zliot.data.model

data class RechargeCenter(
    val id: String? = null,
    val activeEndTime: Long = 0,
    val activeHeadPicture: String? = null,
    var nowTime: Long = 0,
    val style: Int = 0
)
