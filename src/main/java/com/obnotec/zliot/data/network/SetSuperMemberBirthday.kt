/*
 * Wraps the birthday Long in a SuperMemberBirthdayRequest and returns the service's response
 * unchanged.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.SuperMemberBirthdayRequest

suspend fun setSuperMemberBirthday(birthday: Long): BaseResponse<Any> {
    return Api.service.setSuperMemberBirthday(SuperMemberBirthdayRequest(birthday))
}
