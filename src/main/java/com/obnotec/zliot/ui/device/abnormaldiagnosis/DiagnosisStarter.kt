package com.obnotec.zliot.ui.device.abnormaldiagnosis

import com.obnotec.zliot.data.network.Api

/**
 * 启动诊断流程：调用 SIM 诊断接口，并根据结果触发后续处理。
 *
 * 成功时调用 formatRequest1(data) 进行下一步处理；
 * 失败或异常时传 null 给 formatRequest1。
 * 完成后始终调用 checkProgress(0) 与 diagnosticStepList[0].setDetectionStatus(2)。
 *
 * @param params  诊断请求参数。
 * @param fragment [AbnormalDiagnosisFragment] 实例，用于调用 formatRequest1、checkProgress 及更新 UI。
 */
suspend fun startDiagnosis(params: Map<String, String>, fragment: AbnormalDiagnosisFragment) {
    try {
        val resp = Api.deviceSimCheck(params)
        if (resp.status == 0) {
            fragment.formatRequest1(resp.data)
        } else {
            fragment.formatRequest1(null)
        }
    } catch (e: Exception) {
        // An exception is handled like a non-zero status, and null is passed on.
        fragment.formatRequest1(null)
    } finally {
        // Runs on success, failure and exception alike, so step 0 always ends with status 2.
        fragment.checkProgress(0)
        fragment.diagnosticStepList[0].detectionStatus = 2
    }
}
