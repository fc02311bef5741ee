/*
 * A logistics company entry holding a nullable id and company name.
 */
package com.obnotec.zliot.data.model

data class LogisticsCompany(
    val lcId: String? = null,
    val comName: String? = null
)
