package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse

/**
 * 购买须知
 *
 * @param isProxyCharging         是否渠道扫码
 * @param deviceImei         设备imei编码
 * @param storeId         门店ID
 * @param plateForm         平台
 *
 */
suspend fun appPurchasingNotice(
    isProxyCharging: Int,
    deviceImei: String,
    storeId: String,
    plateForm: String
): BaseResponse<String> {
    // Same parameters and keys as appNewUserBenefits; keep the two maps in step when either
    // changes.
    val hashMap = Api.buildMap(
        "isProxyCharging" to isProxyCharging,
        "deviveImei" to deviceImei,
        "storeId" to storeId,
        "plateForm" to plateForm
    )
    return Api.service.appPurchasingNotice(hashMap)
}
