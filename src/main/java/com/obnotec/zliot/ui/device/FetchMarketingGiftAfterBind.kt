/*
 * Requests marketing coupons for the IMEI and posts the received gift entries to
 * _marketingGiftList as tip items. Failures, a non-zero status and an empty list all post nothing.
 */
package com.obnotec.zliot.ui.device

import com.obnotec.zliot.data.model.MarketingGiftTipItem
import com.obnotec.zliot.data.network.Api

internal suspend fun AddDeviceViewModel.fetchMarketingGiftAfterBind(imei: String) {
    try {
        // A null marketingDetailId is sent as an empty string.
        val response = Api.receiveMarketingCoupon(imei, marketingDetailId.orEmpty())
        if (response.status == 0) {
            val list = response.data
                ?.receiveInfoList
                .orEmpty()
            if (list.isNotEmpty()) {
                _marketingGiftList.postValue(list.map { MarketingGiftTipItem(it) })
            }
        }
    } catch (_: Exception) {
        // Errors are ignored.
    }
}
