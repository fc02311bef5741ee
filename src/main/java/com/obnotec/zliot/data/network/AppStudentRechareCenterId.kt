/*
 * Looks up the student service center ID, forwarding the caller's string map directly to the
 * service.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.StudentRechareCenterIdResponse

/**
 * 查询学生服务中心ID
 */
suspend fun appStudentRechareCenterId(request: Map<String, String>): BaseResponse<StudentRechareCenterIdResponse> {
    return Api.service.appStudentRechareCenterId(request)
}
