package com.obnotec.zliot.ui.device.abnormaldiagnosis

import com.obnotec.zliot.data.network.Api

/**
 * 加载指定设备与诊断流水号的诊断详情。
 *
 * 调用设备诊断详情接口（deviceCheckDetail）获取诊断详情，
 * 成功且有数据时通过 [AbnormalDiagnosisFragment.applyCheckDetailData] 处理数据，
 * 并将两个请求标志置为已完成，随后触发 UI 更新。
 * 异常或失败时同样更新状态并回显空数据。
 *
 * @param deviceImei       设备 IMEI。
 * @param serialNumber     本次诊断流水号。
 * @param fragment         [AbnormalDiagnosisFragment] 实例，用于更新 UI 与标志位。
 */
suspend fun loadDiagnosticDetail(
    deviceImei: String,
    serialNumber: String,
    fragment: AbnormalDiagnosisFragment
) {
    try {
        val detailParams = mapOf("deviceImei" to deviceImei, "serialNumber" to serialNumber)
        val detailResp = Api.deviceCheckDetail(detailParams)
        // The loading flag is cleared before the data is applied, on both the success and the
        // failure path.
        fragment.recordDetailLoading = false
        // A zero status with null data takes the failure path, so updateUI still runs.
        if (detailResp.status == 0 && detailResp.data != null) {
            fragment.applyCheckDetailData(detailResp.data)
            // 标记两个请求都已完成
            fragment.requestFlagArr = booleanArrayOf(true, true)
        } else {
            fragment.applyCheckDetailData(null)
        }
        fragment.updateUI()
    } catch (e: Exception) {
        e.printStackTrace()
        // Exceptions also clear the flag, so loading never stays set after a thrown request.
        fragment.recordDetailLoading = false
        fragment.applyCheckDetailData(null)
        fragment.updateUI()
    }
}
