package com.obnotec.zliot.ui.device

/** Requests the home popups, then logs the time elapsed since the device page was reached. */
internal suspend fun DeviceViewModel.homePopupChain(afterDevicePageMs: Long) {
    requestHomePopupLikeUniShowBindDeviceTips()
    // Measured after the popup request returns, so the logged time includes it.
    logFestivalPopup("homePopup chain done elapsedFromDevicePageMs=${System.currentTimeMillis() - afterDevicePageMs}")
}
