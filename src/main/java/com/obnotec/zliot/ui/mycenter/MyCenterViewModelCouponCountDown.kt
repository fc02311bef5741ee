/*
 * Counts down the coupon tips in one-second steps inside the view model.
 */
package com.obnotec.zliot.ui.mycenter

import kotlinx.coroutines.delay

/** 逐秒更新 [MyCenterViewModel.CouponTipsData.time]，归零后重新调用 [MyCenterViewModel.getCouponTips]。 */
private suspend fun MyCenterViewModel.countDownCouponTips(totalSeconds: Int) {
    var remaining = totalSeconds
    delay(1000)
    while (true) {
        // For example, with totalSeconds 3 the times 2 and 1 are published, and at 0 the loop
        // stops before publishing. A value of 1 or less publishes nothing and refetches after one
        // second.
        remaining--
        if (remaining <= 0) break
        _couponTipsObj.value =
            _couponTipsObj.value?.copy(time = buildTimeData(remaining))
        delay(1000)
    }
    getCouponTips()
}
