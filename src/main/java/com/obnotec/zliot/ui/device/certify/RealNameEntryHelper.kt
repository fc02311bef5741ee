/*
 * Resolves the device IMEI and active-card carrier, then either sends the user to the real-name
 * guide or, for YC-carrier devices, runs a province check before certification.
 * maybeShowProvincePopupOnPage fetches device IP info on the IO dispatcher. It then either stores
 * the server-chosen site area as the selected province, or clears the stored province and shows a
 * province picker. CertifyProvinceStorage holds the per-IMEI selection, written by both the
 * popup!=1 branch and the dialog callbacks. Callers are told of each change through
 * onProvinceStateChanged before their ready, realnamed or cancelled callback runs.
 */
package com.obnotec.zliot.ui.device.certify

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withStarted
import com.obnotec.zliot.core.DeviceInfoManager
import com.obnotec.zliot.core.MyApp
import com.obnotec.zliot.data.model.CurrentDeviceInfo
import com.obnotec.zliot.data.model.DeviceHomeApiResponse
import com.obnotec.zliot.data.model.DeviceIpInfo
import com.obnotec.zliot.data.model.DeviceIpProvinceItem
import com.obnotec.zliot.data.network.Api
import com.obnotec.zliot.ui.device.DeviceNavHelper
import com.obnotec.zliot.ui.device.dialog.CertifyProvinceDialog
import com.obnotec.zliot.utils.SharedPreferencesUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 实名省份处理：
 * 1. 请求 GETDEVICEIPINFO
 * 2. popup==1 弹省份列表；provinceCode 默认选中
 */
object RealNameEntryHelper {

    fun enterRealNameGuide(
        activity: FragmentActivity,
        cardIndex: Int = 0,
        deviceImei: String? = null
    ) {
        // The IMEI is resolved first, so a null or blank deviceImei falls back to the cached
        // device IMEI.
        DeviceNavHelper.toRealNameGuide(activity, cardIndex, resolveDeviceImei(deviceImei))
    }

    fun enterRealNameGuideFromFragment(
        fragment: Fragment,
        cardIndex: Int = 0,
        deviceImei: String? = null
    ) {
        // Does nothing when the fragment is not attached to an activity.
        val activity = fragment.activity ?: return
        enterRealNameGuide(activity, cardIndex, deviceImei)
    }

    /**
     * 仅 YC 运营商设备处理省份：
     * 1. 接口成功且 popup == 1、省份列表非空时弹省份弹窗。
     * 2. popup != 1 时保存 siteAreaCode 并回调；接口失败不处理。
     * 返回是否发起了请求。
     */
    fun maybeShowProvincePopupOnPage(
        fragment: Fragment,
        deviceImei: String?,
        carrier: Int? = null,
        isYc: Boolean? = null,
        localAlreadyRealnamed: Boolean = false,
        onProvinceReady: (() -> Unit)? = null,
        onAlreadyRealnamed: (() -> Unit)? = null,
        onProvinceCancelled: (() -> Unit)? = null,
        onProvinceStateChanged: (() -> Unit)? = null
    ): Boolean {
        val imei = resolveDeviceImei(deviceImei)
        val resolvedCarrier = carrier ?: resolveCarrierFromCache()
        // The check continues when isYc is true, when CertifyWarmTipsUi reports the resolved
        // carrier as YC, or when the cached current device is flagged isYc. Otherwise it returns
        // false without sending a request.
        if (isYc != true && !CertifyWarmTipsUi.isYcCarrier(resolvedCarrier)) {
            val currentDevice = DeviceInfoManager.getCurrentDevice()
            if (currentDevice == null || !currentDevice.isYc) return false
        }
        // A blank IMEI is checked only after the carrier gate, and it also returns false.
        if (imei.isNullOrBlank()) return false
        // The request is scoped to the view lifecycle, so it is cancelled when the view is
        // destroyed. The function returns true as soon as the request is launched, before any
        // result arrives.
        fragment.viewLifecycleOwner.lifecycleScope.launch {
            val info = fetchDeviceIpInfo(imei)
            // Any realNameStatus other than 0 counts as realnamed, so status 1 gives true and
            // status 0 gives true only if localAlreadyRealnamed is true.
            val alreadyRealnamed = (info?.realNameStatus != 0 && info != null) || localAlreadyRealnamed
            CertifyH5AuthLog.d(
                "ipInfo | RESP imei=$imei popup=${info?.popup} realNameStatus=${info?.realNameStatus} " +
                    "siteAreaCode=${info?.siteAreaCode} siteAreaCodeName=${info?.siteAreaCodeName} " +
                    "provinceCode=${info?.provinceCode} provinceListSize=${info?.provinceInfoList?.size ?: 0} " +
                    "localAlreadyRealnamed=$localAlreadyRealnamed"
            )
            // A failed request or a non-zero response status leaves the stored province untouched
            // and fires no callback.
            if (info == null) {
                CertifyH5AuthLog.d("ipInfo | skip: request failed")
                return@launch
            }
            if (info.popup != 1) {
                // A blank siteAreaCode is treated as absent: nothing is saved, but the callbacks
                // below still fire.
                val siteCode = info.siteAreaCode?.takeIf { it.isNotBlank() }
                val siteName = info.siteAreaCodeName.orEmpty()
                if (siteCode != null) {
                    CertifyProvinceStorage.saveSelectedProvince(
                        deviceImei = imei,
                        provinceCode = siteCode,
                        provinceName = siteName
                    )
                    CertifyH5AuthLog.d("ipInfo | popup!=1 use siteAreaCode=$siteCode name=$siteName")
                } else {
                    CertifyH5AuthLog.d("ipInfo | popup!=1 but siteAreaCode empty")
                }
                // The province may already be saved here, but callbacks are skipped once the
                // fragment is detached.
                if (!fragment.isAdded) return@launch
                onProvinceStateChanged?.invoke()
                // Exactly one of the realnamed or ready callbacks runs, after the state-change
                // callback.
                if (alreadyRealnamed) {
                    onAlreadyRealnamed?.invoke()
                } else {
                    onProvinceReady?.invoke()
                }
                return@launch
            }
            // popup == 1 才弹省份列表；默认选中以 provinceCode 为准
            CertifyH5AuthLog.d("ipInfo | popup=1 show province dialog")
            val defaultCode = info.provinceCode?.takeIf { it.isNotBlank() }
            val defaultName = info.provinceName.orEmpty()
            // The stored province for this IMEI is removed before the picker opens, and
            // onProvinceStateChanged lets the page reflect the cleared state.
            CertifyProvinceStorage.clear(imei)
            onProvinceStateChanged?.invoke()
            // Entries with a null or blank code or name are dropped; for example, three entries
            // where one has a blank name leave a list of two.
            val provinces = info.provinceInfoList
                ?.mapNotNull { item ->
                    val code = item.code?.takeIf { it.isNotBlank() }
                    val name = item.name?.takeIf { it.isNotBlank() }
                    if (code == null || name == null) null
                    else DeviceIpProvinceItem(code, name)
                }
                .orEmpty()
            // With no valid entries, the province stays cleared and only the earlier state-change
            // callback has run.
            if (provinces.isEmpty()) {
                CertifyH5AuthLog.d("ipInfo | popup=1 but provinceInfoList empty, skip dialog")
                return@launch
            }
            if (!fragment.isAdded) return@launch
            // withStarted suspends until the view lifecycle is at least STARTED, so the dialog is
            // not shown while the page is stopped. The block is cancelled if the view is destroyed
            // first.
            fragment.viewLifecycleOwner.lifecycle.withStarted {
                showProvinceDialog(
                    fragment = fragment,
                    deviceImei = imei,
                    provinces = ArrayList(provinces),
                    defaultCode = defaultCode,
                    defaultName = defaultName.takeIf { it.isNotBlank() },
                    onConfirmed = onProvinceReady,
                    onCancelled = onProvinceCancelled,
                    onProvinceStateChanged = onProvinceStateChanged
                )
            }
        }
        return true
    }

    /**
     * Returns the data only when the response status is 0. Any exception becomes null, which the
     * caller treats as a failed request.
     */
    private suspend fun fetchDeviceIpInfo(deviceImei: String): DeviceIpInfo? =
        withContext(Dispatchers.IO) {
            try {
                val response = Api.getDeviceIpInfo(deviceImei)
                if (response.status == 0) response.data else null
            } catch (_: Exception) {
                null
            }
        }

    private fun showProvinceDialog(
        fragment: Fragment,
        deviceImei: String,
        provinces: ArrayList<DeviceIpProvinceItem>,
        defaultCode: String?,
        defaultName: String?,
        onConfirmed: (() -> Unit)?,
        onCancelled: (() -> Unit)?,
        onProvinceStateChanged: (() -> Unit)?
    ) {
        val fm = fragment.childFragmentManager
        // The tag check stops a second dialog from stacking when this path runs again while one is
        // already showing.
        if (fm.findFragmentByTag("CertifyProvinceDialog") != null) return
        val dialog = CertifyProvinceDialog.newInstance(
            provinces = provinces,
            currentProvinceCode = defaultCode,
            currentProvinceName = defaultName
        )
        // On confirm, the chosen province is saved for this IMEI, then the state change is
        // signalled before onConfirmed.
        dialog.setOnConfirmedListener { provinceName, provinceCode ->
            CertifyProvinceStorage.saveSelectedProvince(
                deviceImei = deviceImei,
                provinceCode = provinceCode,
                provinceName = provinceName
            )
            onProvinceStateChanged?.invoke()
            onConfirmed?.invoke()
        }
        // On cancel, the stored province is removed, so the page sees no selection before
        // onCancelled runs.
        dialog.setOnCancelledListener {
            CertifyProvinceStorage.clear(deviceImei)
            onProvinceStateChanged?.invoke()
            onCancelled?.invoke()
        }
        dialog.show(fragment.childFragmentManager, "CertifyProvinceDialog")
    }

    /** 仅用已有的当前设备信息解析运营商，不发请求 */
    fun resolveCarrierFromCache(): Int? {
        // Reads only the cached current device; returns null when there is none.
        val device = DeviceInfoManager.getCurrentDevice() ?: return null
        val carrier = activeCarrier(device)
        return carrier
    }

    fun activeCarrier(device: CurrentDeviceInfo): Int {
        val card = device.activeCard
        // An activeCard of 2 or 3 selects that slot's carrier; any other value, including 0 or 1,
        // reads slot 1.
        val carrier = when (card) {
            2 -> device.iccid2Carrier
            3 -> device.iccid3Carrier
            else -> device.iccid1Carrier
        }
        return carrier.takeIf { it != 0 } ?: 0
    }

    fun activeCarrier(device: DeviceHomeApiResponse): Int {
        val card = device.activeCard
        val carrier = when (card) {
            2 -> device.iccid2Carrier
            3 -> device.iccid3Carrier
            else -> device.iccid1Carrier
        }
        // Unlike the CurrentDeviceInfo overload, a zero slot carrier falls back to iccidCarrier;
        // for example, activeCard 2 with iccid2Carrier 0 returns iccidCarrier.
        return carrier.takeIf { it != 0 } ?: device.iccidCarrier
    }

    /**
     * Takes the first non-blank value of preferred, deviceImei and imei, then falls back to
     * DeviceInfoManager and then SharedPreferences. Those last two sources are not checked for
     * blank.
     */
    fun resolveImeiForProvince(
        preferred: String? = null,
        deviceImei: String? = null,
        imei: String? = null
    ): String? = preferred?.takeIf { it.isNotBlank() }
        ?: deviceImei?.takeIf { it.isNotBlank() }
        ?: imei?.takeIf { it.isNotBlank() }
        ?: DeviceInfoManager.getDeviceImei()
        ?: SharedPreferencesUtils.getDeviceImei(MyApp.instance)

    fun resolveImeiForProvince(info: DeviceHomeApiResponse, preferred: String? = null): String? {
        // preferred takes priority over the response's deviceImei, which takes priority over its
        // imei.
        return resolveImeiForProvince(preferred, info.deviceImei, info.imei)
    }

    private fun resolveDeviceImei(deviceImei: String?): String? {
        // Only preferred is supplied, so the cached sources are the fallback.
        return resolveImeiForProvince(preferred = deviceImei)
    }
}
