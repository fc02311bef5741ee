/*
 * Wraps a nullable AuthRealNameInfo, so callers must handle a missing authInfo.
 */
package com.obnotec.zliot.data.model

data class QryAuthRealNameResponse(
    val authInfo: AuthRealNameInfo?
)
