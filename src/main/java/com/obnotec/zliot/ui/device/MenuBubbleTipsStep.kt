/*
 * Runs the view model's checkMenuBubbleTips as one suspending step, adding nothing else.
 */
package com.obnotec.zliot.ui.device

internal suspend fun DeviceViewModel.menuBubbleTipsStep() {
    checkMenuBubbleTips()
}
