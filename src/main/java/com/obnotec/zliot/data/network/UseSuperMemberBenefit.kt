/*
 * Submits a super-member benefit use request to Api.service and returns its wrapped result.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.SuperMemberBenefitUseRequest

/**
 * 使用超级会员权益
 * @param request 超级会员权益使用请求
 * @return 操作结果
 */
suspend fun useSuperMemberBenefit(request: SuperMemberBenefitUseRequest): BaseResponse<Any> {
    // The payload is typed Any, so callers must inspect it themselves.
    return Api.service.useSuperMemberBenefit(request)
}
