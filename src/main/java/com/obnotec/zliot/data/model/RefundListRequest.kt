/*
 * Holds a device IMEI with a page number and size; none has a default, so callers must supply all
 * three.
 */
package com.obnotec.zliot.data.model

data class RefundListRequest(
    val deviceImei: String,
    val pageNum: Int,
    val pageSize: Int
)
