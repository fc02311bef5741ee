package com.obnotec.zliot.data.model

import java.io.Serializable

/**
 * Marketing data model shown in popups
 */
data class PopupMarketing(
    val id: String? = null,
    val type: Int = 0,
    val setmealGroupId: String? = null,
    val storeSetmealDetail: StoreSetmealDetail? = null,
    val storeSetmealGroup: StoreSetmealGroup? = null,
) : Serializable
