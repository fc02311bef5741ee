package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.SuperMemberBenefitsResponse

/** 查询超级会员权益。 */
suspend fun getSuperMemberBenefits(
    request: Map<String, String>
): BaseResponse<SuperMemberBenefitsResponse> = Api.service.getSuperMemberBenefits(request)
