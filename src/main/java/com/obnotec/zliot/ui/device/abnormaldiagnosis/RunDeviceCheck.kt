/*
 * Fetches the device check result and hands its data to formatRequest2, or null when the status is
 * nonzero or the request throws.
 */
package com.obnotec.zliot.ui.device.abnormaldiagnosis

import com.obnotec.zliot.data.network.Api

suspend fun AbnormalDiagnosisFragment.runDeviceCheck(params: Map<String, String>){

    try {
        val checkResult = Api.deviceCheck(params)
        if(checkResult.status== 0){
            formatRequest2(checkResult.data)
        }else{
            formatRequest2(null)
        }
    }catch (e:Exception){
            formatRequest2(null)
    }finally {

        // Runs whether the request succeeded or failed, so step index 1 is marked detection
        // complete (2).
        checkProgress(1)
        diagnosticStepList[1].detectionStatus=2

    }
}
