package com.obnotec.zliot.ui.device

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.obnotec.zliot.base.BaseViewModel
import com.obnotec.zliot.data.network.Api
import com.obnotec.zliot.ui.device.dialog.FestivalCampaignPopupData
import com.obnotec.zliot.ui.device.dialog.toFestivalCampaignPopupData
import kotlinx.coroutines.launch

/**
 * Each run of the popup chain sets at most one of the popup LiveData fields, following the
 * priority order below.
 */
class DeviceViewModel : BaseViewModel() {
    private val _deviceInfo = MutableLiveData<DeviceHomeInfo>()
    private val _popupConfig = MutableLiveData<PopupConfig?>()
    private val _festivalCampaignPopup = MutableLiveData<FestivalCampaignPopupData?>()

    private var isSecondAuthDialogShowing = false
    /** 设备二次认证弹窗关闭后再执行下一优先级弹窗链 */
    private var pendingHomePopupAfterSecondAuth = false
    /** 当前设备页加载触发源，便于日志排查 */
    private var devicePageLoadTrigger: String? = null

    fun onSecondAuthDialogClosed() {
        isSecondAuthDialogShowing = false
        if (!pendingHomePopupAfterSecondAuth) {
            logFestivalPopup("secondAuth closed, no pending homePopup")
            return
        }
        // The flag is cleared before launching, so a second close with nothing pending starts no
        // extra chain.
        pendingHomePopupAfterSecondAuth = false
        logFestivalPopup("secondAuth closed → resume loadHomePopupConfig")
        viewModelScope.launch { loadHomePopupConfig() }
    }

    // Popup chain: coupon packet (type 6) first, then home popup, then holiday campaign (type 9)
    private suspend fun loadHomePopupConfig() {
        // While the second-auth dialog is up, the chain is only flagged as pending and
        // onSecondAuthDialogClosed restarts it. Repeated calls in that time collapse into a single
        // rerun, since the flag is one boolean.
        if (isSecondAuthDialogShowing) {
            pendingHomePopupAfterSecondAuth = true
            logFestivalPopup("CHAIN skip loadHomePopupConfig: secondAuth still showing → pending")
            return
        }
        // The IMEI comes from the device info already loaded. If it is blank, no request is made.
        val imei = _deviceInfo.value?.imei
        if (imei.isNullOrBlank()) {
            logFestivalPopup("CHAIN skip loadHomePopupConfig: imei blank")
            return
        }
        // This is the start time for the totalMs values in the chain logs.
        val chainStart = System.currentTimeMillis()
        val trigger = devicePageLoadTrigger
        logFestivalPopup(
            "CHAIN loadHomePopupConfig start trigger=$trigger imei=${DeviceHomeDebugLog.imeiTail(imei)} " +
                "iccid=${DeviceHomeDebugLog.iccidTail(_deviceInfo.value?.iccid)} storePlatform=${_deviceInfo.value?.storePlatform}"
        )
        try {
            val t1 = System.currentTimeMillis()
            logFestivalPopup("API1 REQ content/couponPacketApp/couponPacket deviceImei=${DeviceHomeDebugLog.imeiTail(imei)}")
            val packetResponse = Api.couponPacket(imei)
            val packetMs = System.currentTimeMillis() - t1
            val pic = packetResponse.data?.popPicture
            // A hit needs both status 0 and a non-empty picture. On a hit the type 6 popup wins,
            // and the home popup API is never called.
            val hit = packetResponse.status == 0 && !pic.isNullOrEmpty()
            logFestivalPopup(
                "API1 RESP content/couponPacketApp/couponPacket status=${packetResponse.status} " +
                    "hitType6=$hit hasPic=${!pic.isNullOrEmpty()} costMs=$packetMs msg=${packetResponse.msg}"
            )
            if (hit) {
                logFestivalPopup("CHAIN stop → 弹 type=6 新人券包（优先于节日活动）")
                _popupConfig.value = PopupConfig(
                    popupType = 6,
                    image = pic
                )
                return
            }

            val t2 = System.currentTimeMillis()
            logFestivalPopup("API2 REQ content/app/home/popup/show deviceImei=${DeviceHomeDebugLog.imeiTail(imei)}")
            val response = Api.homePopupShow(mapOf("deviceImei" to imei))
            val homePopupMs = System.currentTimeMillis() - t2
            val popup = response.data
            // A non-zero status, null data or a popup failing isValid all end the chain without
            // any popup.
            if (response.status != 0 || popup == null || !popup.isValid()) {
                logFestivalPopup(
                    "API2 RESP content/app/home/popup/show NO_POPUP status=${response.status} " +
                        "dataNull=${popup == null} type=${popup?.popupType} recordId=${popup?.popupRecordId} " +
                        "msg=${response.msg} costMs=$homePopupMs ← 常见：今天已弹 / rate 未到 / 无匹配规则"
                )
                logFestivalPopup("CHAIN end no-popup totalMs=${System.currentTimeMillis() - chainStart}")
                return
            }

            logFestivalPopup(
                "API2 RESP content/app/home/popup/show HIT status=${response.status} " +
                    "type=${popup.popupType} name=${popup.popupName} recordId=${popup.popupRecordId} costMs=$homePopupMs"
            )

            // Every type except 9 goes straight to the legacy popup config. Only type 9 goes on to
            // the campaign lookup.
            if (popup.popupType != 9) {
                logFestivalPopup(
                    "CHAIN show legacy HomePopupDialog type=${popup.popupType} totalMs=${System.currentTimeMillis() - chainStart}"
                )
                _popupConfig.value = PopupConfig(
                    popupRecordId = popup.popupRecordId,
                    popupType = popup.popupType,
                    popupName = popup.popupName,
                    image = popup.image,
                    tips = popup.tips,
                    coupons = popup.coupons,
                    popupMarketingType = popup.popupMarketing
                )
                return
            }

            // 线下渠道（storePlatform=10）不展示节日活动（show 已写库）
            if (_deviceInfo.value?.storePlatform == 10) {
                logFestivalPopup(
                    "CHAIN skip holiday UI: offline channel storePlatform=10 ← show 已写库，本轮不展示"
                )
                return
            }

            // The ICCID is used when it is non-blank, otherwise the IMEI. For example, an ICCID of
            // "  " sends the IMEI.
            val imeiOrIccid = _deviceInfo.value?.iccid?.takeIf { it.isNotBlank() } ?: imei
            val t3 = System.currentTimeMillis()
            logFestivalPopup(
                "API3 REQ content/con-setmeal-recharge-center/getAppSetmealInfo scene=CAMPAIGN " +
                    "imeiOrIccid=${DeviceHomeDebugLog.iccidTail(imeiOrIccid)} (prefer iccid, fallback imei)"
            )
            val campaignResponse = Api.getAppSetmealInfo(
                "CAMPAIGN",
                imeiOrIccid
            )
            val campaignMs = System.currentTimeMillis() - t3
            val campaignData = campaignResponse.data
            logFestivalPopup(
                "API3 RESP content/con-setmeal-recharge-center/getAppSetmealInfo status=${campaignResponse.status} " +
                    "msg=${campaignResponse.msg} switchFlag=${campaignData?.switchFlag} " +
                    "hasGroup=${campaignData?.conStoreSetmealGroup != null} " +
                    "pkgSize=${campaignData?.conStoreSetmealGroup?.conStoreSetmealDetailList?.size} " +
                    "hasContent=${campaignData?.conHolidayPopupContentVo != null} " +
                    "couponShow=${campaignData?.couponShowFlag} holidayId=${campaignData?.conHolidayPopupContentVo?.holidayPopupContentId} " +
                    "title=${campaignData?.conHolidayPopupContentVo?.title} costMs=$campaignMs"
            )
            if (campaignResponse.status == 0) {
                // The home popup's record id is carried into the festival data. A null mapping
                // falls through to the diagnostic log, and no popup is emitted.
                campaignData?.toFestivalCampaignPopupData(popup.popupRecordId)?.let { festival ->
                    logFestivalPopup(
                        "CHAIN show FestivalActivityDialog title=${festival.content.title} " +
                            "pkg=${festival.group.conStoreSetmealDetailList?.size} " +
                            "recordId=${festival.popupRecordId} totalMs=${System.currentTimeMillis() - chainStart}"
                    )
                    _festivalCampaignPopup.value = festival
                    return
                }
                logFestivalPopup(
                    "API3 map null: switchFlag=${campaignData?.switchFlag} " +
                        "groupNull=${campaignData?.conStoreSetmealGroup == null} " +
                        "contentNull=${campaignData?.conHolidayPopupContentVo == null} " +
                        "emptyPkg=${campaignData?.conStoreSetmealGroup?.conStoreSetmealDetailList.isNullOrEmpty()}"
                )
            }
            // This is reached when the campaign status is non-zero or the mapping was null. No
            // LiveData is set on this path.
            logFestivalPopup(
                "CHAIN abort holiday: CAMPAIGN 无展示内容（API2 今日名额可能已消费） totalMs=${System.currentTimeMillis() - chainStart}"
            )
        } catch (e: Exception) {
            logFestivalPopup("CHAIN error loadHomePopupConfig: ${e.message}")
            e.printStackTrace()
        }
    }

}
