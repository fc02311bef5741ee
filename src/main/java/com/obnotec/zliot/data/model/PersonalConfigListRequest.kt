package com.obnotec.zliot.data.model

/**
 * Request model for personal configuration list
 */
data class PersonalConfigListRequest(
    val dummy: String = ""
)
