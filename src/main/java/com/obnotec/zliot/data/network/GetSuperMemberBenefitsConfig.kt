package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.SuperMemberBenefitItem

/** 获取超级会员权益配置。 */
suspend fun getSuperMemberBenefitsConfig(
    request: Map<String, String>
): BaseResponse<List<SuperMemberBenefitItem>> = Api.service.getSuperMemberBenefitsConfig(request)
