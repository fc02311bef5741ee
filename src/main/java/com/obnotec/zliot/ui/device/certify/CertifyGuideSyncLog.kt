/*
 * Writes one-line debug logs under a fixed tag to trace card data from the device home response.
 * api logs the IMEI, the active card, whether each of the three ICCID and display-ICCID slots is
 * set, and the real-name states, carriers and flags, so ICCID values themselves are never written.
 */
package com.obnotec.zliot.ui.device.certify

import com.obnotec.zliot.data.model.DeviceHomeApiResponse
import com.obnotec.zliot.utils.LogUtils

/**
 * 卡信息排查日志。
 * Logcat：adb logcat -s CertifyGuideSync
 */
object CertifyGuideSyncLog {
    const val TAG = "CertifyGuideSync"

    fun d(message: String) {
        LogUtils.d(TAG, message)
    }

    fun api(reason: String, info: DeviceHomeApiResponse) {
        // Uses deviceImei first, then imei, then "-".
        val imeiShow = info.deviceImei ?: info.imei ?: "-"
        d(
            "$reason | imei=$imeiShow activeCard=${info.activeCard} " +
                "iccidShow=${slotFlag(info.iccid1Show)}/${slotFlag(info.iccid2Show)}/${slotFlag(info.iccid3Show)} " +
                "iccidRaw=${slotFlag(info.iccid1)}/${slotFlag(info.iccid2)}/${slotFlag(info.iccid3)} " +
                "rn=${info.iccid1RealnameState}/${info.iccid2RealnameState}/${info.iccid3RealnameState} " +
                "carrier=${info.iccid1Carrier}/${info.iccid2Carrier}/${info.iccid3Carrier} " +
                "cutCard=${info.canIntelligentCuttingCard} couponTip=${!info.realNameCouponTip.isNullOrEmpty()}"
        )
    }

    /**
     * Turns a slot into "0" for null, "e" for empty and "1" otherwise. For example,
     * iccidShow=1/e/0 means slot one is set, slot two is empty and slot three is absent.
     */
    private fun slotFlag(s: String?) = when {
        s == null -> "0"
        s.isEmpty() -> "e"
        else -> "1"
    }
}
