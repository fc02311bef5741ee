/*
 * A single tracking entry with id, status, time and context, all nullable.
 */
package com.obnotec.zliot.data.model

data class LogisticsItem(
    val id: String? = null,
    val status: String? = null,
    val time: String? = null,
    val context: String? = null
)
