/*
 * Builds a four-entry parameter map from its arguments and sends it to the service, returning a
 * string response.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse

/**
 * 获取高规格信息
 *
 * deviceId：设备ID
 * setmealId：套餐编号
 * comboType：套餐类型
 */
internal suspend fun apiGetHighSpecification(
    detailId: String,
    setmealId: String?,
    deviceId: String?,
    comboType: Int,
): BaseResponse<String> {
    // setmealId and deviceId may be null and comboType is an Int, so Api.buildMap receives mixed
    // values, and it decides how nulls and non-strings are sent.
    return Api.service.highSpecification(
        Api.buildMap(
            "detailId" to detailId,
            "setmealId" to setmealId,
            "deviceId" to deviceId,
            "comboType" to comboType
        )
    )
}
