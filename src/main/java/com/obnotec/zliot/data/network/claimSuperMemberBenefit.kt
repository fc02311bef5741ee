/*
 * Builds the benefit claim request from its three arguments and sends it to Api.service on the IO
 * dispatcher.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.SuperMemberBenefitClaimRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// 领取权益
suspend fun claimSuperMemberBenefit(
    memberBenefitsId: String,
    confId: Int?,
    couponId: String
): BaseResponse<Any> {
    return withContext(Dispatchers.IO) {
        // memberBenefitsId becomes the id field, and confId may be null.
        val request = SuperMemberBenefitClaimRequest(
            id = memberBenefitsId,
            confId = confId,
            couponId = couponId
        )
        Api.service.claimSuperMemberBenefit(request)
    }
}
