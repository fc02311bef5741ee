package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse

/**
 * 新用户提示
 *
 * @param isProxyCharging         是否渠道扫码
 * @param deviceImei         设备imei编码
 * @param storeId         门店ID
 * @param plateForm         平台
 *
 */
suspend fun appNewUserBenefits(
    isProxyCharging: Int,
    deviceImei: String,
    storeId: String,
    plateForm: String
): BaseResponse<String> {
    // Built the same way as appPurchasingNotice; only the service endpoint differs.
    val hashMap = Api.buildMap(
        "isProxyCharging" to isProxyCharging,
        "deviveImei" to deviceImei,
        "storeId" to storeId,
        "plateForm" to plateForm
    )
    // The reply payload is typed as a plain String.
    return Api.service.appNewUserBenefits(hashMap)
}
