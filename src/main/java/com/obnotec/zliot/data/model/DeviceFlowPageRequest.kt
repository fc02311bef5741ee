/*
 * Paged flow query for one deviceImei, defaulting to page 1 of 20 rows.
 */
package com.obnotec.zliot.data.model

data class DeviceFlowPageRequest(
    val deviceImei: String,
    val pageNum: Int = 1,
    val pageSize: Int = 20
)
