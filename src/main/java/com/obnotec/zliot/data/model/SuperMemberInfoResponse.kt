/*
 * Nullable super-member fields, each defaulting to null; active membership is derived from status
 * alone.
 */
package com.obnotec.zliot.data.model

/**
 * 超级会员信息
 */
data class SuperMemberInfoResponse(
    val status: Int? = null,
    val memberId: String? = null,
    val endTime: Long? = null,
    val expirationTime: Long? = null,
    val discountAmount: Double? = null,
    val price: Double? = null,
    val birthday: Long? = null,
    val skipMoneyLimit: Double? = null,
    val discount: Int? = null,
) {
    /**
     * Only status 1 counts; null gives false.
     */
    val isActiveSuperVip: Boolean
        get() = status == 1
}
