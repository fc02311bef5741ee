/*
 * One page of PackageItem records with page count, total, current page and size.
 */
package com.obnotec.zliot.data.model

data class DeviceFlowPageResponse(
    val records: List<PackageItem> = emptyList(),
    val pages: Int = 0,
    val total: Long = 0,
    val current: Int = 1,
    val size: Int = 20
)
