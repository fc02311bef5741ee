package com.obnotec.zliot.data.model

/** 单条收货地址 */
data class ReceiveAddress(
    val id: Long? = null,
    val receiverName: String? = null,
    val receiverPhone: String? = null,
    val receiverProvince: String? = null,
    val receiverCity: String? = null,
    val receiverDistrict: String? = null,
    val receiverAddress: String? = null
)
