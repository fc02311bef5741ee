/*
 * Plain holder for one customer-service menu entry and its optional server-supplied links.
 */
package com.obnotec.zliot.ui.home

data class CustomerServiceMenuItem(
    val code: String,
    val nameRes: Int,
    val type: Int,
    val iconRes: Int,
    var id: String? = null,
    var videoUrl: String? = null,
)
