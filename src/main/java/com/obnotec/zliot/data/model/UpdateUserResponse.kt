/*
 * Holds a user update result whose popup and images default to null.
 */
package com.obnotec.zliot.data.model

data class UpdateUserResponse(val popup: Boolean? = null, val images: String? = null)
