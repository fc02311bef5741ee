/*
 * Models an OSS credential reply whose credentials arrive either nested in data or as top-level
 * fields, and resolveCredentials picks one form.
 */
package com.obnotec.zliot.data.model

data class GetOssCreditApiResponse(
    val status: Int? = null,
    val msg: String? = null,
    val data: GetOssSignatureResponse? = null,
    val policy: String? = null,
    val signature: String? = null,
    val accessKeyId: String? = null,
    val securityToken: String? = null,
    val bucket: String? = null,
    val basePath: String? = null,
    val url: String? = null,
    val expiration: String? = null
) {
    /**
     * Returns data whole when it is present, even if top-level fields are also set.
     */
    fun resolveCredentials(): GetOssSignatureResponse? {
        data?.let { return it }
        // Any missing one of these four fields yields null, and bucket, basePath, url and
        // expiration are never copied.
        val policyVal = policy ?: return null
        val signatureVal = signature ?: return null
        val accessKeyIdVal = accessKeyId ?: return null
        val securityTokenVal = securityToken ?: return null
        return GetOssSignatureResponse(
            policy = policyVal,
            signature = signatureVal,
            accessKeyId = accessKeyIdVal,
            securityToken = securityTokenVal
        )
    }
}
