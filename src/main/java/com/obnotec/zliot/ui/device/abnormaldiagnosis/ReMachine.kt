/*
 * Sends the device IMEI to the SIM-resume request and turns its status into a centered toast,
 * closing the loading mask on both the normal and the exception path.
 */
package com.obnotec.zliot.ui.device.abnormaldiagnosis

import com.obnotec.zliot.data.network.Api
import com.obnotec.zliot.utils.CenterToast
import com.obnotec.zliot.utils.UniLoadingMaskDialog

/**
 * 执行“复机”操作。
 *
 * 调用 toResumeSim 接口恢复 SIM 卡；收到结果或出现异常时关闭加载蒙层，并显示成功/失败提示。
 *
 * @param deviceImei      设备 IMEI。
 * @param loadingMask     加载蒙层。
 * @param fragment        [AbnormalDiagnosisFragment] 实例，用于获取 Context 显示提示。
 */
suspend fun reMachine(
    deviceImei: String,
    loadingMask: UniLoadingMaskDialog,
    fragment: AbnormalDiagnosisFragment,
) {
    try {
        val params = mapOf("deviceImei" to deviceImei)
        val resp = Api.toResumeSim(params)
        // Dismissed before the status check, so the mask closes for success and failure alike.
        loadingMask.dismiss()

        val status = resp.status
        // Only status 0 counts as success; every other status takes the failure branch.
        if (status == 0) {
            CenterToast.show(fragment.requireContext(), "操作成功，请重启设备", 1)
        } else {
            // An empty server message falls back to the fixed failure text.
            val msg = resp.msg.ifEmpty { "复机失败" }
            CenterToast.show(fragment.requireContext(), msg, 0)
        }
    } catch (e: Exception) {
        // The request itself may throw before the earlier dismiss runs, so the mask is closed here
        // too.
        loadingMask.dismiss()
        CenterToast.show(fragment.requireContext(), "操作失败: ${e.message}", 0)
    }
}
