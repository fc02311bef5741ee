/*
 * Runs the view model's getAppIcon as one suspending step, adding nothing else.
 */
package com.obnotec.zliot.ui.device

internal suspend fun DeviceViewModel.appIconStep() {
    getAppIcon()
}
