/*
 * Holds a single non-null success flag for the push info update.
 */
package com.obnotec.zliot.data.model

data class UpdateUserPushInfoResponse(
    val success: Boolean
)
