package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.SetmealDetailRule
import com.obnotec.zliot.data.model.SetmealRuleRequest

/** 查询套餐详细规则。 */
suspend fun getSetmealDetailRule(
    request: SetmealRuleRequest
): BaseResponse<SetmealDetailRule> = Api.service.getSetmealDetailRule(request)
