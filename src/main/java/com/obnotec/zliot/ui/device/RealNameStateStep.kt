/*
 * Runs the view model's syncRealNameState as one suspending step, adding nothing else.
 */
package com.obnotec.zliot.ui.device

internal suspend fun DeviceViewModel.realNameStateStep() {
    syncRealNameState()
}
