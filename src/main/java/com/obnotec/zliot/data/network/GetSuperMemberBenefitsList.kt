package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.SuperMemberMyBenefitItem

/** 查询我的权益列表。 */
suspend fun getSuperMemberBenefitsList(): BaseResponse<List<SuperMemberMyBenefitItem>> =
    Api.service.getSuperMemberBenefitsList(emptyMap<String, String>())
