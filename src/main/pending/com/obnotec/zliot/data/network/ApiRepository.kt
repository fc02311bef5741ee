package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.RechargeCenterCompareInfo
import com.obnotec.zliot.data.model.RechargeCenterCompareReq

object ApiRepository {

    /**
     * 套餐对比数据；业务失败时以接口 msg 抛出
     */
    suspend fun rechargeCenterCompare(request: RechargeCenterCompareReq): RechargeCenterCompareInfo {
        val response = Api.getCompareSetmealDetail(request.detailGroupId)
        val data = response.data
        if (response.status != 0 || data == null) {
            throw IllegalStateException(response.msg)
        }
        return data
    }
}
