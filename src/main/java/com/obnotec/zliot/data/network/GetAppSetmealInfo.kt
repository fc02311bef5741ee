package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.AppSetmealInfoVo
import com.obnotec.zliot.data.model.BaseResponse

/**
 * 获取产品套餐信息
 *
 * 空白的 imeiOrIccid、orderCode 以及为 null 的参数不会放入请求。
 *
 * @param scene 接口场景
 * @param imeiOrIccid 设备 imei 或 iccid
 * @param setmealDetailId 套餐详情 id
 * @param orderCode 订单编码
 *
 * @return 后台统一返回类型，data 为 [AppSetmealInfoVo]
 */
suspend fun ApiService.getAppSetmealInfo(
    scene: String,
    imeiOrIccid: String? = null,
    setmealDetailId: Long? = null,
    orderCode: String? = null
): BaseResponse<AppSetmealInfoVo> {
    return getAppSetmealInfo(
        mutableMapOf<String, Any>("scene" to scene).apply {
            // Blank is treated like null here, so a value such as "  " leaves the key out.
            imeiOrIccid?.takeIf { it.isNotBlank() }?.let { put("imeiOrIccid", it) }
            // Zero is kept. Only null is left out.
            setmealDetailId?.let { put("setmealDetailId", it) }
            orderCode?.takeIf { it.isNotBlank() }?.let { put("orderCode", it) }
        }
    )
}
