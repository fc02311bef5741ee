/*
 * Holds a result as a required success flag plus a required message string.
 */
package com.obnotec.zliot.data.model

data class SyncSimInfoResponse(val success: Boolean, val message: String)
