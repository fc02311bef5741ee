package com.obnotec.zliot.data.model

/**
 * Place item data model
 */
data class PlaceItem(
    val id: Int? = null,
    val name: String,
    val status: Int? = null,
    val sort: Int? = null,
    val createtime: String? = null,
    val type: Int? = null,
)
