package com.obnotec.zliot.ui.device

import com.obnotec.zliot.data.model.CurrentDeviceInfo
import com.obnotec.zliot.data.model.DeviceHomeApiResponse
import com.obnotec.zliot.utils.DeviceUtils

/**
 * Lists card slots 1 to 3, in that order, whose iccidNShow is non-null and non-empty. Card slots
 * with no display value are left out.
 */
private fun getDeviceCardShowIndexArr(item: DeviceHomeApiResponse): List<Int> {

    val deviceCardShow: (Int) -> Boolean = { index ->
        when (index) {
            1 -> item.iccid1Show?.isNotEmpty() == true
            2 -> item.iccid2Show?.isNotEmpty() == true
            3 -> item.iccid3Show?.isNotEmpty() == true
            else -> false
        }
    }

    return listOf(1, 2, 3).filter { deviceCardShow(it) }

}

/**
 * A null state counts as 0. Any non-zero value counts as real-named, so 2 or -1 count too. This is
 * looser than the == 1 test in toCurrentDeviceInfo.
 */
private fun isUniTruthyRealnameState(realNameState: Int?): Boolean = (realNameState ?: 0) != 0

/**
 * The active card is checked first, even when its iccidNShow is empty. After that, the shown cards
 * are checked.
 */
internal fun hasCardRealName(item: DeviceHomeApiResponse): Boolean {
    val active = isUniTruthyRealnameState(
        when (item.activeCard) {
            1 -> item.iccid1RealnameState
            2 -> item.iccid2RealnameState
            3 -> item.iccid3RealnameState
            else -> 0
        },
    )
    if (active) return true
    return getDeviceCardShowIndexArr(item).any {
        isUniTruthyRealnameState(
            when (it) {
                1 -> item.iccid1RealnameState
                2 -> item.iccid2RealnameState
                3 -> item.iccid3RealnameState
                else -> 0
            },
        )
    }
}

/**
 * Returns true only when at least one card is shown and every shown card is real-named.
 */
internal fun isAllRealNameFn(item: DeviceHomeApiResponse): Boolean {
    val index = getDeviceCardShowIndexArr(item)
    // Guards the empty case, since all() on an empty list is true. With no shown cards the result
    // is false. In toCurrentDeviceInfo, realnameStateAll is true in that case.
    if (index.isEmpty()) return false
    return index.all {
        isUniTruthyRealnameState(
            when (it) {
                1 -> item.iccid1RealnameState
                2 -> item.iccid2RealnameState
                3 -> item.iccid3RealnameState
                else -> 0
            },
        )
    }
}

/**
 * Logs the battery fields before mapping. A null id or deviceName becomes "".
 */
internal fun CurrentDeviceInfo.toDeviceHomeInfo(): DeviceHomeInfo {
    DeviceHomeDebugLog.battery(
        "mapCache" +
            " imei=${DeviceHomeDebugLog.imeiTail(imei)}" +
            " productType=$productType" +
            " supportElectric=$supportElectric (${DeviceHomeDebugLog.batteryModeLabel(supportElectric)})" +
            " capacity=$capacity" +
            " isCharging=$isCharging",
    )
    return DeviceHomeInfo(
        id = id.orEmpty(),
        deviceName = deviceName.orEmpty(),
        specification = specification,
        productMode = productMode,
        productType = productType,
        supportElectric = supportElectric,
        capacity = capacity,
        isCharging = isCharging,
        onlineState = onlineState,
        signalStrength = signalStrength,
        supportTemperature = supportTemperature,
        temperature = temperature,
        connectedDeviceNumber = connectedDeviceNumber,
        currenttime = currenttime,
        confIsp = confIsp,
        iccid = iccid,
        imei = imei,
        activeCard = activeCard,
        mutilIccid = mutilIccid,
        iccid1Show = iccid1Show,
        iccid2Show = iccid2Show,
        iccid3Show = iccid3Show,
        iccid1RealnameState = iccid1RealnameState,
        iccid2RealnameState = iccid2RealnameState,
        iccid3RealnameState = iccid3RealnameState,
        iccidRemainingtraffic = iccidRemainingtraffic,
        iccidAlltraffic = iccidAlltraffic,
        remainFlow = remainFlow,
        remainRatio = remainRatio,
        realnameState = realnameState,
        realnameStateAll = realnameStateAll,
        canIntelligentCuttingCard = canIntelligentCuttingCard,
        realNameCouponTip = realNameCouponTip,
        storePlatform = storePlatform,
        iccidCardState = iccidCardState,
        version = version,
        newVersion = newVersion,
        hasOTAUpdate = hasOTAUpdate,
        giftCoupon = giftCoupon,
        categoryId = categoryId,
        fileUrl = fileUrl,
        fileUrlV2 = fileUrlV2,
        description = description,
        showSetmealSpeed = showSetmealSpeed,
        currentNetworkMode = currentNetworkMode,
        remark5Ghz = remark5Ghz,
        deviceFlowId5Ghz = deviceFlowId5Ghz,
        isOtherDevice = isOtherDevice,
    )
}

fun DeviceHomeApiResponse.toCurrentDeviceInfo(): CurrentDeviceInfo {
    val allCardOperator =
        when (activeCard) {
            // An activeCard outside 1..3, including null, falls back to card 1's display value.
            1 -> iccid1Show
            2 -> iccid2Show
            3 -> iccid3Show
            else -> iccid1Show
        }
    // Both values are derived from the same remaining-traffic field, and the percentage also uses
    // the total traffic.
    val remainFlowGb = DeviceUtils.formatRemainFlowGb(iccidRemainingtraffic)
    val remainPercent =
        DeviceUtils.calculateRemainRatioPercent(iccidRemainingtraffic, iccidAlltraffic)
    // Real-named if the active card is, or otherwise any shown card is
    val hasCardRealNameValue =
        when (activeCard) {
            // A card counts as real-named here only when its state is exactly 1. If activeCard is
            // 2 with state 1, the result is true even when iccid2Show is empty.
            1 -> iccid1RealnameState == 1
            2 -> iccid2RealnameState == 1
            3 -> iccid3RealnameState == 1
            else -> false
        } ||
            (!iccid1Show.isNullOrEmpty() && iccid1RealnameState == 1) ||
            (!iccid2Show.isNullOrEmpty() && iccid2RealnameState == 1) ||
            (!iccid3Show.isNullOrEmpty() && iccid3RealnameState == 1)
    // True when some shown card is not yet real-named
    val hasUnrealnamedCard =
        (!iccid1Show.isNullOrEmpty() && iccid1RealnameState != 1) ||
            (!iccid2Show.isNullOrEmpty() && iccid2RealnameState != 1) ||
            (!iccid3Show.isNullOrEmpty() && iccid3RealnameState != 1)
    // The fields iccid and isOtherDevice are set to fixed values, whatever the response holds.
    // deviceImei falls back to imei.
    return CurrentDeviceInfo(
        id = this.id,
        iccid = null,
        deviceName = deviceName ?: "示例设备",
        specification = specification,
        productType = productType,
        supportElectric = supportElectric,
        capacity = capacity,
        isCharging = isCharging,
        onlineState = onlineState,
        signalStrength = signalStrength,
        supportTemperature = supportTemperature,
        temperature = temperature,
        connectedDeviceNumber = connectedDeviceNumber,
        currenttime = currenttime,
        confIsp = confIsp,
        activeCard = activeCard,
        imsi = imsi,
        imei = deviceImei ?: imei,
        imei1 = imei1,
        imei2 = imei2,
        imei3 = imei3,
        productMode = productMode,
        mutilIccid = mutilIccid,
        iccid1Show = iccid1Show,
        iccid2Show = iccid2Show,
        iccid3Show = iccid3Show,
        iccid1RealnameState = iccid1RealnameState,
        iccid2RealnameState = iccid2RealnameState,
        iccid3RealnameState = iccid3RealnameState,
        iccidRemainingtraffic = iccidRemainingtraffic,
        iccidAlltraffic = iccidAlltraffic,
        remainFlow = remainFlowGb,
        remainRatio = remainPercent,
        realnameState = hasCardRealNameValue,
        realnameStateAll = !hasUnrealnamedCard,
        realNameCouponTip = realNameCouponTip,
        canIntelligentCuttingCard = canIntelligentCuttingCard,
        giftCoupon = giftCoupon,
        iccidCardState =
            when (activeCard) {
                1 -> iccid1CardState
                2 -> iccid2CardState
                else -> iccid1CardState
            },
        newVersion = newVersion,
        hasOTAUpdate = !newVersion.isNullOrEmpty(),
        fileUrl = fileUrl,
        fileUrlV2 = fileUrlV2,
        categoryId = categoryId,
        description = description,
        isOtherDevice = false,
        storeId = storeId,
        storePlatform = storePlatform,
        showSetmealSpeed = showSetmealSpeed,
        currentNetworkMode = currentNetworkMode,
        remark5Ghz = remark5Ghz,
        deviceFlowId5Ghz = deviceFlowId5Ghz,
        supportIntelligentChannel = supportIntelligentChannel,
        wifiName = wifiName,
        wifi5GName = wifi5GName,
        fiveG = fiveG,
        wifiChannel = wifiChannel,
        switchSim = switchSim,
        supportSleep = supportSleep,
        defaultMin = defaultMin,
        supportOtaUpgrade = supportOtaUpgrade,
        supportShutdown = supportShutdown,
        version = version,
        webUrl = webUrl,
        isYc = isYc ||
            when (activeCard) {
                // This is true when the isYc flag is set or the active card's carrier is 4. For
                // any activeCard other than 2 or 3, it checks card 1's carrier or iccidCarrier.
                2 -> iccid2Carrier == 4
                3 -> iccid3Carrier == 4
                else -> iccid1Carrier == 4 || iccidCarrier == 4
            },
        blackList = blackList,
        iccid1 = iccid1,
        iccid1Carrier = iccid1Carrier,
        iccid1CardState = iccid1CardState,
        iccid1Type = iccid1Type,
        iccid1RealNameMethod = iccid1RealNameMethod,
        iccid2 = iccid2,
        iccid2Carrier = iccid2Carrier,
        iccid2CardState = iccid2CardState,
        iccid2Type = iccid2Type,
        iccid2RealNameMethod = iccid2RealNameMethod,
        iccid3 = iccid3,
        iccid3Carrier = iccid3Carrier,
        iccid3CardState = iccid3CardState,
        iccid3Type = iccid3Type,
        iccid3RealNameMethod = iccid3RealNameMethod,
    )
}
