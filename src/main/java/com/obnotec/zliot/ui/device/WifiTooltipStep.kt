/*
 * Runs the view model's checkWifiTooltip as one suspending step, adding nothing else.
 */
package com.obnotec.zliot.ui.device

internal suspend fun DeviceViewModel.wifiTooltipStep() {
    checkWifiTooltip()
}
