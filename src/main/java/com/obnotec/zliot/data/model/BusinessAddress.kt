package com.obnotec.zliot.data.model

/**
 * 联系人、电话、地址
 */
data class BusinessAddress(
    val name: String? = null,
    val phone: String? = null,
    val address: String? = null
)
