/*
 * Request carrying a single required iccid string and no other fields.
 */
package com.obnotec.zliot.data.model

data class QryAuthRealNameRequest(
    val iccid: String
)
