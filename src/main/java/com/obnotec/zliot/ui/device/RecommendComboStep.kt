/*
 * Runs the view model's getRecommendCombo as one suspending step, adding nothing else.
 */
package com.obnotec.zliot.ui.device

internal suspend fun DeviceViewModel.recommendComboStep() {
    getRecommendCombo()
}
