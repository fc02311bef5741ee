/*
 * Debug logging under a fixed tag for the H5 card registration flow, where iccidDetail formats an
 * ICCID with its length, or as "empty" when it is null or blank.
 */
package com.obnotec.zliot.ui.device.certify

import com.obnotec.zliot.utils.LogUtils

/**
 * H5 注册卡排查日志。
 * Logcat：`adb logcat -s CertifyH5Auth`
 */
object CertifyH5AuthLog {
    const val TAG = "CertifyH5Auth"

    fun d(message: String) {
        LogUtils.d(TAG, message)
    }

    fun iccidDetail(label: String, iccid: String?): String =
        when {
            iccid.isNullOrBlank() -> "$label=empty"
            else -> "$label=[$iccid] len=${iccid.length}"
        }
}
