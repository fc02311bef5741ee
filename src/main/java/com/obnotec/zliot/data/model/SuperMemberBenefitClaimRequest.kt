/*
 * Claim request body whose three identifiers are optional and default to null.
 */
package com.obnotec.zliot.data.model

data class SuperMemberBenefitClaimRequest(
    val id: String? = null,
    val confId: Int? = null,
    val couponId: String? = null,
)
