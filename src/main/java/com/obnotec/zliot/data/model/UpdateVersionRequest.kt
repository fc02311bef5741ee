/*
 * Carries a version number and phone information, both required, without defaults.
 */
package com.obnotec.zliot.data.model

data class UpdateVersionRequest(
    val versionNumber: String,
    val phoneInformation: String
)
