/*
 * Runs the view model's checkRealnameGiftCoupon as one suspending step, adding nothing else.
 */
package com.obnotec.zliot.ui.device

internal suspend fun DeviceViewModel.realnameGiftCouponStep() {
    checkRealnameGiftCoupon()
}
