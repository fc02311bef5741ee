/*
 * Holds four required, non-null credential strings that resolveCredentials reads from data or
 * builds.
 */
package com.obnotec.zliot.data.model

data class GetOssSignatureResponse(
    val policy: String,
    val signature: String,
    val accessKeyId: String,
    val securityToken: String
)
