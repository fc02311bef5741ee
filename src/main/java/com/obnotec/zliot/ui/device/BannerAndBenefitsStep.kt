/*
 * Runs loadBannerList and then checkBenefitsTips, in order, as one suspending step.
 */
package com.obnotec.zliot.ui.device

internal suspend fun DeviceViewModel.bannerAndBenefitsStep() {
    loadBannerList()
    checkBenefitsTips()
}
