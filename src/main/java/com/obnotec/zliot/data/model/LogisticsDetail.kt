/*
 * Tracking result with a message, a company name, nu and a nullable list of items.
 */
package com.obnotec.zliot.data.model

data class LogisticsDetail(
    val message: String? = null,
    val comName: String? = null,
    val nu: String? = null,
    val data: List<LogisticsItem>? = null
)
