package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.PersonalConfigItem
import com.obnotec.zliot.data.model.PersonalConfigListRequest

/** 查询个人配置列表。 */
suspend fun getPersonalConfigList(
    request: PersonalConfigListRequest
): BaseResponse<List<PersonalConfigItem>> = Api.service.getPersonalConfigList(request)
