package com.obnotec.zliot.data.model

import com.google.gson.annotations.SerializedName

/**
 * 余额套餐实体。
 */
data class BalancePackage(
    val id: Long = 0L,
    val packageName: String? = null,
    val packageMoney: Double = 0.0,
    val freeMoney: Double = 0.0,
    val originalMoney: Double = 0.0,
    val discount: Double = 0.0,
    val description: String? = null,
    val createby: String? = null,
    @SerializedName("createtime")
    val createtime: Long? = null,
    val updateby: String? = null,
    @SerializedName("updatetime")
    val updatetime: Long? = null,
    val sort: Int? = null,
)
