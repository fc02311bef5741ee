/*
 * Holds an order's payCreatetime, which Gson reads through FlexibleTimeStringTypeAdapter rather
 * than plain string handling.
 */
package com.obnotec.zliot.data.model

import com.google.gson.annotations.JsonAdapter

data class LastPayedOrder(
    @JsonAdapter(FlexibleTimeStringTypeAdapter::class)
    val payCreatetime: String? = null
)
