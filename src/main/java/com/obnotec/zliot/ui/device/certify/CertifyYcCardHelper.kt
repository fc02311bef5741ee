/*
 * Fetches card details for a device through Api.getCardInfoByYC, validates them and merges them
 * into a DeviceHomeApiResponse, and answers questions about that response: whether the device
 * counts as Yc, whether it has a usable ICCID or a real-name flag, and which ICCID to display.
 * Data goes from fetchCardInfo, which yields either a validated DeviceYcCardInfo or null, into
 * applyToDevice, which returns a merged copy that the query helpers then read. Every ICCID check
 * shares one rule: after trimming, a candidate must be non-blank and must not equal the device's
 * effective IMEI. The object keeps no state of its own between calls.
 */
package com.obnotec.zliot.ui.device.certify

import com.obnotec.zliot.R
import com.obnotec.zliot.data.model.DeviceHomeApiResponse
import com.obnotec.zliot.data.model.DeviceYcCardInfo
import com.obnotec.zliot.data.network.Api
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object CertifyYcCardHelper {

    /**
     * Runs on Dispatchers.IO and returns null instead of throwing. It does so when the status is
     * non-zero, when data is missing, when the iccid is blank, when the carrier is outside 1..3,
     * or when any Exception escapes the call. A null deviceImei is sent as an empty string.
     */
    suspend fun fetchCardInfo(
        deviceImei: String?,
        provinceCode: String? = null
    ): DeviceYcCardInfo? = withContext(Dispatchers.IO) {
        CertifyH5AuthLog.d(
            "ycCard | REQ getRealNameStatus deviceImei=$deviceImei provinceCode=${provinceCode ?: "null"}"
        )
        try {
            val response = Api.getCardInfoByYC(deviceImei = deviceImei.orEmpty(), provinceCode = provinceCode)
            CertifyH5AuthLog.d(
                "ycCard | RESP status=${response.status} msg=${response.msg} " +
                    "carrier=${response.data?.carrier} realname=${response.data?.realname} " +
                    "imsiLen=${response.data?.imsi?.length ?: 0} " +
                    "isdnLen=${response.data?.isdn?.length ?: 0} " +
                    CertifyH5AuthLog.iccidDetail("iccid", response.data?.iccid)
            )
            if (response.status != 0) {
                CertifyH5AuthLog.d("ycCard | FAIL business status!=0，后续 h5Auth 可能仍用旧 iccid")
                return@withContext null
            }
            val data = response.data
            if (data == null) {
                CertifyH5AuthLog.d("ycCard | FAIL data=null")
                return@withContext null
            }
            // Only carriers 1, 2 and 3 pass; for example, carrier 0 with a valid iccid still makes
            // the call return null.
            if (data.iccid.isNullOrBlank() || data.carrier !in 1..3) {
                CertifyH5AuthLog.d(
                    "ycCard | FAIL invalid payload iccidBlank=${data.iccid.isNullOrBlank()} " +
                        "carrier=${data.carrier}（需 1/2/3）"
                )
                return@withContext null
            }
            data
        } catch (e: Exception) {
            CertifyH5AuthLog.d("ycCard | EXCEPTION ${e.javaClass.simpleName}: ${e.message}")
            null
        }
    }

    /**
     * Builds the result with info.copy. Carrier fields and isYc are always overwritten, while imsi
     * and isdn change only when the fetched value is non-blank.
     */
    fun applyToDevice(
        info: DeviceHomeApiResponse,
        yc: DeviceYcCardInfo,
        allowDowngradeRealname: Boolean = true
    ): DeviceHomeApiResponse {
        val imei = effectiveDeviceImei(info)
        // If the fetched iccid is blank or equals the IMEI, this is null. The merge then clears
        // iccid and yuanchuanIccid but keeps the old iccid1 and iccid1Show.
        val ycIccid = yc.iccid?.trim()?.takeIf { isUsableYcIccid(it, imei) }
        // If yc.realname is true the result is 1. If it is false and downgrading is allowed the
        // result is 0. Otherwise the existing iccid1RealnameState is kept.
        val updatedRealname = when {
            yc.realname -> 1
            allowDowngradeRealname -> 0
            else -> info.iccid1RealnameState
        }
        // When downgrading is allowed this equals yc.realname, so a previously true realnameState
        // can turn false. When it is not allowed, any existing real-name flag keeps it true; for
        // example, yc.realname=false with iccid2RealnameState=1 gives true.
        val mergedRealname = if (
            yc.realname ||
            (
                !allowDowngradeRealname &&
                    (
                        info.realnameState ||
                            updatedRealname == 1 ||
                            info.iccid2RealnameState == 1 ||
                            info.iccid3RealnameState == 1
                        )
                )
        ) {
            true
        } else {
            false
        }
        CertifyH5AuthLog.d(
            "ycCard | APPLY before allowDowngrade=$allowDowngradeRealname " +
                CertifyH5AuthLog.iccidDetail("show1", info.iccid1Show) + " " +
                CertifyH5AuthLog.iccidDetail("topIccid", info.iccid) + " " +
                "c1=${info.iccid1Carrier} topC=${info.iccidCarrier} isYc=${info.isYc}"
        )
        return info.copy(
            yuanchuanIccid = ycIccid,
            iccid = ycIccid,
            iccid1 = ycIccid ?: info.iccid1,
            iccid1Show = ycIccid ?: info.iccid1Show,
            iccid1Carrier = yc.carrier,
            iccidCarrier = yc.carrier,
            iccid1RealnameState = updatedRealname,
            isYc = true,
            imsi = yc.imsi?.takeIf { it.isNotBlank() } ?: info.imsi,
            isdn = yc.isdn?.takeIf { it.isNotBlank() } ?: info.isdn,
            realnameState = mergedRealname
        ).also { merged ->
            CertifyH5AuthLog.d(
                "ycCard | APPLY after " +
                    CertifyH5AuthLog.iccidDetail("show1", merged.iccid1Show) + " " +
                    CertifyH5AuthLog.iccidDetail("topIccid", merged.iccid) + " " +
                    "c1=${merged.iccid1Carrier} topC=${merged.iccidCarrier} " +
                    "rn1=${merged.iccid1RealnameState} realname=${merged.realnameState} " +
                    "isYc=${merged.isYc}"
            )
        }
    }

    /**
     * The device counts as Yc by either the stored flag or the active carrier reported by
     * RealNameEntryHelper.
     */
    fun isYcDevice(info: DeviceHomeApiResponse): Boolean =
        info.isYc ||
            CertifyWarmTipsUi.isYcCarrier(RealNameEntryHelper.activeCarrier(info))

    /**
     * Prefers deviceImei, then imei, then an empty string. With an empty result, isUsableYcIccid
     * skips its IMEI comparison.
     */
    fun effectiveDeviceImei(info: DeviceHomeApiResponse): String =
        info.deviceImei?.takeIf { it.isNotBlank() }
            ?: info.imei?.takeIf { it.isNotBlank() }
            ?: ""

    /** 真实沅川 ICCID：非空且不能是设备 IMEI。 */
    fun isUsableYcIccid(candidate: String?, imei: String): Boolean {
        val value = candidate?.trim()
        if (value.isNullOrBlank()) return false
        // The comparison uses the trimmed value, so a candidate " X " is rejected when the IMEI is
        // "X".
        if (imei.isNotBlank() && value == imei) return false
        return true
    }

    fun hasRealYcPageIccid(info: DeviceHomeApiResponse): Boolean {
        if (!isYcDevice(info)) return false
        return isUsableYcIccid(info.iccid, effectiveDeviceImei(info))
    }

    /** 沅川多卡优先取首页 [DeviceHomeApiResponse.iccid]，其次取 [DeviceHomeApiResponse.yuanchuanIccid]。 */
    fun resolveYcDisplayIccid(info: DeviceHomeApiResponse): String {
        if (!isYcDevice(info)) return ""
        val imei = effectiveDeviceImei(info)
        return when {
            // The non-null assertions hold because isUsableYcIccid returns false for null.
            isUsableYcIccid(info.iccid, imei) -> info.iccid!!.trim()
            isUsableYcIccid(info.yuanchuanIccid, imei) -> info.yuanchuanIccid!!.trim()
            else -> ""
        }
    }

    fun hasRealYcIccid(info: DeviceHomeApiResponse): Boolean {
        if (!isYcDevice(info)) return false
        return !resolveYcDisplayIccid(info).isNullOrEmpty()
    }

    fun hasYcRealname(info: DeviceHomeApiResponse): Boolean =
        info.realnameState ||
            info.iccid1RealnameState == 1 ||
            info.iccid2RealnameState == 1 ||
            info.iccid3RealnameState == 1

    /**
     * Returns true only for a Yc device that has no real-name flag and no usable display ICCID.
     */
    fun isYcIccidEmpty(info: DeviceHomeApiResponse): Boolean {
        if (!isYcDevice(info)) return false
        if (hasYcRealname(info)) return false
        return !hasRealYcIccid(info)
    }

    fun shouldShowGuideEmptyUi(info: DeviceHomeApiResponse): Boolean {
        // An iccidCarrier of 0 is treated as unset and replaced by the active carrier.
        val carrier = info.iccidCarrier.takeIf { it != 0 }
            ?: RealNameEntryHelper.activeCarrier(info)
        return CertifyWarmTipsUi.isYcCarrier(carrier) && isYcIccidEmpty(info)
    }

    /**
     * Both overloads turn a missing stored province into an empty string.
     */
    fun resolveProvinceCode(deviceImei: String?): String =
        CertifyProvinceStorage.getSelectedProvinceCode(
            RealNameEntryHelper.resolveImeiForProvince(deviceImei)
        ).orEmpty()

    fun resolveProvinceCode(info: DeviceHomeApiResponse, preferred: String? = null): String =
        CertifyProvinceStorage.getSelectedProvinceCode(
            RealNameEntryHelper.resolveImeiForProvince(info, preferred)
        ).orEmpty()

    /**
     * Null info, a non-Yc device, or a Yc device without a usable ICCID all fall back to
     * iccidFallback. The label and copy texts are always the ICCID string resources.
     */
    fun resolveCertificationDisplay(
        info: DeviceHomeApiResponse?,
        iccidFallback: String
    ): CertificationDisplayInfo {
        val displayIccid = when {
            info != null && isYcDevice(info) ->
                resolveYcDisplayIccid(info).ifBlank { iccidFallback }
            else -> iccidFallback
        }
        return CertificationDisplayInfo(
            displayNumber = displayIccid,
            cardNumberLabelRes = R.string.certify_iccid_number_label,
            copySuccessRes = R.string.certify_iccid_copy_success
        )
    }
}
