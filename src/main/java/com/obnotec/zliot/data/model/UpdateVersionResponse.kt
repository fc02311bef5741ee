/*
 * Holds an update check result. Only hasUpdate is required, and the others default to null.
 */
package com.obnotec.zliot.data.model

data class UpdateVersionResponse(
    val hasUpdate: Boolean,
    val version: String? = null,
    val url: String? = null,
    val force: Boolean? = null
)
