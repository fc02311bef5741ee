/*
 * Holds an optional popup picture value and can be passed through Java serialization.
 */
package com.obnotec.zliot.data.model

import java.io.Serializable

data class CouponPacketResponse(
    val popPicture: String? = null,
) : Serializable
