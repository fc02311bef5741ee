/*
 * Refreshes card status for one IMEI on the add-device screen. It resolves a province code from
 * the given info and fetches card info for that IMEI. When card info comes back, it merges it into
 * deviceData, pushes the new realname and tutorial state, remembers the ICCID–IMEI bind, and
 * updates the current device if it has the same IMEI. Exceptions are swallowed.
 */
package com.obnotec.zliot.ui.device

import com.obnotec.zliot.core.DeviceInfoManager
import com.obnotec.zliot.data.model.DeviceHomeApiResponse
import com.obnotec.zliot.ui.device.certify.CertifyYcCardHelper

/**
 * 拉取卡信息并写入本页 [deviceData]，同步实名状态；若当前设备即该 IMEI，一并更新当前设备信息。
 *
 * @param showLoading 为 true 时在开始与结束时切换实名图标 loading。
 * @param onDone 结束后回调（成功、无卡信息或失败均会调用）。
 */
internal suspend fun AddDeviceViewModel.refreshYcDeviceStatus(
    showLoading: Boolean,
    info: DeviceHomeApiResponse,
    imei: String,
    allowDowngradeRealname: Boolean = true,
    onDone: (() -> Unit)? = null
) {
    // Called only from finally, so the loading flag is cleared and onDone fires after success,
    // null card info or an exception.
    fun finish() {
        if (showLoading) _refreshRealnameIconLoading.value = false
        onDone?.invoke()
    }
    try {
        if (showLoading) _refreshRealnameIconLoading.value = true
        val resolvedProvinceCode = CertifyYcCardHelper.resolveProvinceCode(info)
        val updatedCardInfo = CertifyYcCardHelper.fetchCardInfo(imei, resolvedProvinceCode)
        // A null card result leaves deviceData and realname state untouched, and only finish runs.
        if (updatedCardInfo != null) {
            val response = CertifyYcCardHelper.applyToDevice(
                info = info,
                yc = updatedCardInfo,
                allowDowngradeRealname = allowDowngradeRealname
            )
            deviceData = response
            syncActiveCardPresentation(response)
            notifyDeviceDataChanged()
            _realnameState.value = hasCardRealName(response)
            getVideoTutorials(activeCardIndex, response)
            DeviceInfoManager.rememberAddDeviceBind(
                iccid = updatedCardInfo.iccid,
                imei = imei
            )
            DeviceInfoManager.getCurrentDevice()?.let { currentDevice ->
                if (currentDevice.imei == imei) {
                    // Keeps total and isOtherDevice from the existing current device, because the
                    // converted response would otherwise replace them.
                    DeviceInfoManager.setCurrentDeviceInfo(
                        response.toCurrentDeviceInfo().copy(
                            total = currentDevice.total,
                            isOtherDevice = currentDevice.isOtherDevice,
                        )
                    )
                }
            }
        }
    } catch (e: Exception) {
        // 静默失败，不影响主流程
    } finally {
        finish()
    }
}
