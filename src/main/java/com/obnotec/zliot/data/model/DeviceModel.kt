/*
 * Extension functions that normalize device snapshots and merge a new one with a previous one.
 * Each function builds its result with copy() or a constructor call rather than changing the
 * receiver. mergeCardStatusLikeUni is the main merge path: it fills display ICCIDs from raw values
 * on both snapshots, merges field by field, then runs withIccidShowFallbackFromRaw and
 * withPartialDualCardShowFallback on the result. The other functions handle single concerns: the
 * carrier-4 bind overlay, per-slot lookups that fall back to the flat fields, IMEI display
 * fallbacks, matching a device during the add-card flow, and converting CurrentDeviceInfo.
 */
package com.obnotec.zliot.data.model

/** 当前卡位运营商为 4 时，用远传绑定的 ICCID、运营商与实名状态覆盖卡 1 及扁平字段 */
fun DeviceHomeApiResponse.withYuanchuanBindOverlay(): DeviceHomeApiResponse {
    // An activeCard outside 1..3, such as 0 or 5, is treated as slot 1.
    val slot = activeCard.takeIf { it in 1..3 } ?: 1
    // A slot carrier of 0 counts as unknown, so the flat iccidCarrier is used instead; for example
    // slot 2 with iccid2Carrier 0 and iccidCarrier 4 gives 4.
    val slotCarrier = when (slot) {
        2 -> iccid2Carrier
        3 -> iccid3Carrier
        else -> iccid1Carrier
    }.takeIf { it != 0 } ?: iccidCarrier
    // For any other carrier nothing is overlaid, and an isYc that is already true is returned
    // unchanged.
    if (slotCarrier != 4) return if (isYc) this else copy(isYc = false)

    // Uses deviceImei first, then imei; blank values are skipped.
    val imeiFallback = deviceImei?.takeIf { it.isNotBlank() } ?: imei?.takeIf { it.isNotBlank() } ?: ""
    // A blank bind value becomes null, which leaves card 1 and the flat iccid without an ICCID
    // after the overlay.
    val bindTrim = yuanchuanIccid?.trim().orEmpty().takeIf { it.isNotEmpty() }
    // 绑定的 ICCID 与设备串号相同时视为无效
    val iccid1 = bindTrim?.takeIf { it != imeiFallback }
    // When yuanchuanCarrier is null, each field keeps its own old value: the flat carrier for
    // iccidCarrier and the slot-1 carrier for iccid1Carrier.
    val yuanchuanIsp = yuanchuanCarrier ?: iccidCarrier
    val iccid1Isp = yuanchuanCarrier ?: iccid1Carrier
    // A missing real-name value becomes 0, so the boolean realnameState is true only for 1.
    val realname = yuanchuanRealname ?: 0
    // The overlay always writes into the card-1 fields, even when the active slot is 2 or 3. The
    // raw bind ICCID also serves as the display value.
    return copy(
        iccidCarrier = yuanchuanIsp,
        iccid1 = iccid1,
        iccid1Show = iccid1,
        iccid1RealnameState = realname,
        iccid1Carrier = iccid1Isp,
        iccid = iccid1,
        realnameState = realname == 1,
        isYc = true,
    )
}

/**
 * iccid*Show 为空（null/空串）时用对应 raw ICCID 补齐。
 */
fun DeviceHomeApiResponse.withIccidShowFallbackFromRaw(): DeviceHomeApiResponse {
    // An empty string is treated like null: a non-empty show value wins, then a non-empty raw
    // value, otherwise null.
    fun fill(show: String?, raw: String?): String? =
        show?.takeIf { it.isNotEmpty() } ?: raw?.takeIf { it.isNotEmpty() }
    return copy(
        iccid1Show = fill(iccid1Show, iccid1),
        iccid2Show = fill(iccid2Show, iccid2),
        iccid3Show = fill(iccid3Show, iccid3),
    )
}

/** 优先取自身非空值，否则取 fallback 的非空值。 */
private fun String?.orNonEmpty(fallback: String?): String? {
    // Only empty strings are skipped here, so a whitespace-only string still counts as a value.
    val a = this?.takeIf { it.isNotEmpty() }
    when {
        a != null -> return a
        // An empty fallback becomes null, so this function never returns an empty string.
        fallback.isNullOrEmpty() -> return null
        else -> return fallback
    }
}

/**
 * 从 source 回填本对象缺失的营销字段（智能切卡、实名券提示、赠券、描述）。
 */
fun DeviceHomeApiResponse.mergeMarketingFieldsFrom(source: DeviceHomeApiResponse?): DeviceHomeApiResponse {
    // With no source the receiver is returned as is.
    if (source == null) return this
    // The flag is ORed, so true from either side is kept; a giftCoupon of 0 counts as missing.
    return copy(
        canIntelligentCuttingCard = canIntelligentCuttingCard || source.canIntelligentCuttingCard,
        realNameCouponTip = this.realNameCouponTip.orNonEmpty(source.realNameCouponTip),
        giftCoupon = if (this.giftCoupon != 0) this.giftCoupon else source.giftCoupon,
        description = description.orNonEmpty(source.description),
    )
}

/** 加卡流程中按绑定 ICCID 或设备串号判断 candidate 是否为同一设备 */
fun DeviceHomeApiResponse.matchesAddFlowDevice(
    candidate: DeviceHomeApiResponse,
    bindIccid: String?,
): Boolean {
    // A bind ICCID that is whitespace only becomes null, and the check skips straight to the IMEI
    // comparison.
    val iccid = bindIccid?.trim()?.takeIf { it.isNotEmpty() }
    if (!iccid.isNullOrEmpty()) {
        // The candidate's active slot; values outside 1..3 fall back to slot 1.
        val slot = candidate.activeCard.takeIf { it in 1..3 } ?: 1
        val slotShow = when (slot) {
            2 -> candidate.iccid2Show
            3 -> candidate.iccid3Show
            else -> candidate.iccid1Show
        }
        val slotRaw = when (slot) {
            2 -> candidate.iccid2
            3 -> candidate.iccid3
            else -> candidate.iccid1
        }
        // The active ICCID is the slot's display value if non-empty, else its raw value. It is
        // compared exactly with the trimmed bind ICCID.
        val activeIccid = slotShow.orNonEmpty(slotRaw)
        if (activeIccid == iccid) return true
        // A raw ICCID in any slot also matches; display values of inactive slots are not checked.
        if (candidate.iccid1 == iccid || candidate.iccid2 == iccid || candidate.iccid3 == iccid) return true
    }
    // Reached when no bind ICCID is given or no ICCID matched. Both sides need a non-blank IMEI,
    // taken from deviceImei first and then imei.
    val bindImei = deviceImei?.takeIf { it.isNotBlank() } ?: imei?.takeIf { it.isNotBlank() }
    val candImei = candidate.deviceImei?.takeIf { it.isNotBlank() } ?: candidate.imei?.takeIf { it.isNotBlank() }
    return !bindImei.isNullOrBlank() && bindImei == candImei
}

/**
 * 卡状态合并：新响应字段非空/非 0 时优先，否则沿用 previous 的值；卡数与产品类型取 previous。
 */
fun DeviceHomeApiResponse.mergeCardStatusLikeUni(previous: DeviceHomeApiResponse?): DeviceHomeApiResponse {
    // Both snapshots are filled from raw ICCIDs first, so the Show merges below compare values
    // that are already filled.
    val prev0 = previous?.withIccidShowFallbackFromRaw()
    val n0 = this.withIccidShowFallbackFromRaw()
    // Without a previous snapshot the filled new response only gets the partial dual-card fill.
    if (prev0 == null) return n0.withPartialDualCardShowFallback()
    // Fields not listed keep the receiver's values. onlineState, activeCard and the realname
    // states always come from the new response, even when 0. productType and mutilIccid always
    // come from previous. Numeric fields treat 0 as missing, so a new iccid2Carrier of 0 with a
    // previous value of 3 gives 3. If both imei1 values are empty, imei1 falls back to deviceImei,
    // new before previous. The boolean flags are ORed.
    return copy(
        deviceName = n0.deviceName.orNonEmpty(prev0.deviceName),
        productMode = n0.productMode.orNonEmpty(prev0.productMode),
        productType = prev0.productType,
        categoryId = n0.categoryId.orNonEmpty(prev0.categoryId),
        onlineState = n0.onlineState,
        activeCard = n0.activeCard,
        mutilIccid = prev0.mutilIccid,
        iccidCarrier = n0.iccidCarrier.takeIf { it != 0 } ?: prev0.iccidCarrier.takeIf { it != 0 } ?: 0,
        realNameMethod = n0.realNameMethod.takeIf { it != 0 } ?: prev0.realNameMethod.takeIf { it != 0 } ?: 0,
        iccid1 = n0.iccid1.orNonEmpty(prev0.iccid1),
        iccid1Show = n0.iccid1Show.orNonEmpty(prev0.iccid1Show),
        iccid1RealnameState = n0.iccid1RealnameState,
        iccid1Carrier = n0.iccid1Carrier.takeIf { it != 0 }
            ?: prev0.iccid1Carrier.takeIf { it != 0 }
            ?: 0,
        iccid1CardState = n0.iccid1CardState.takeIf { it != 0 } ?: prev0.iccid1CardState.takeIf { it != 0 } ?: 0,
        iccid1RealNameMethod = n0.iccid1RealNameMethod.takeIf { it != 0 } ?: prev0.iccid1RealNameMethod.takeIf { it != 0 } ?: 0,
        iccid2 = n0.iccid2.orNonEmpty(prev0.iccid2),
        iccid2Show = n0.iccid2Show.orNonEmpty(prev0.iccid2Show),
        iccid2RealnameState = n0.iccid2RealnameState,
        iccid2Carrier = n0.iccid2Carrier.takeIf { it != 0 }
            ?: prev0.iccid2Carrier.takeIf { it != 0 }
            ?: 0,
        iccid2CardState = n0.iccid2CardState.takeIf { it != 0 } ?: prev0.iccid2CardState.takeIf { it != 0 } ?: 0,
        iccid2RealNameMethod = n0.iccid2RealNameMethod.takeIf { it != 0 } ?: prev0.iccid2RealNameMethod.takeIf { it != 0 } ?: 0,
        iccid3 = n0.iccid3.orNonEmpty(prev0.iccid3),
        iccid3Show = n0.iccid3Show.orNonEmpty(prev0.iccid3Show),
        iccid3RealnameState = n0.iccid3RealnameState,
        iccid3Carrier = n0.iccid3Carrier.takeIf { it != 0 }
            ?: prev0.iccid3Carrier.takeIf { it != 0 }
            ?: 0,
        iccid3CardState = n0.iccid3CardState.takeIf { it != 0 } ?: prev0.iccid3CardState.takeIf { it != 0 } ?: 0,
        iccid3RealNameMethod = n0.iccid3RealNameMethod.takeIf { it != 0 } ?: prev0.iccid3RealNameMethod.takeIf { it != 0 } ?: 0,
        canIntelligentCuttingCard = n0.canIntelligentCuttingCard || prev0.canIntelligentCuttingCard,
        realNameCouponTip = n0.realNameCouponTip.orNonEmpty(prev0.realNameCouponTip),
        giftCoupon = n0.giftCoupon.takeIf { it != 0 } ?: prev0.giftCoupon.takeIf { it != 0 } ?: 0,
        description = n0.description.orNonEmpty(prev0.description),
        imei1 = n0.imei1.orNonEmpty(prev0.imei1) ?: n0.deviceImei.orNonEmpty(prev0.deviceImei),
        imei2 = n0.imei2.orNonEmpty(prev0.imei2),
        imei3 = n0.imei3.orNonEmpty(prev0.imei3),
        iccid = n0.iccid.orNonEmpty(prev0.iccid),
        imsi = n0.imsi.orNonEmpty(prev0.imsi),
        isdn = n0.isdn.orNonEmpty(prev0.isdn),
        webUrl = n0.webUrl.orNonEmpty(prev0.webUrl),
        blackList = n0.blackList || prev0.blackList,
        storeId = n0.storeId.orNonEmpty(prev0.storeId),
        storePlatform = n0.storePlatform ?: prev0.storePlatform,
        isYc = isYc || prev0.isYc,
    ).withIccidShowFallbackFromRaw().withPartialDualCardShowFallback()
}

/**
 * 取指定卡位运营商（1..3）；分卡字段缺失或无效时回落到扁平 [iccidCarrier]，仍无效时返回 0。
 */
fun DeviceHomeApiResponse.carrierForCardIndex(index: Int): Int {
    // An index outside 1..3 is treated as card 1.
    val i = index.takeIf { it in 1..3 } ?: 1
    // Only carriers 1..3 are accepted, so carrier 4 is rejected. For example iccid2Carrier 4 with
    // iccidCarrier 2 gives 2, and 4 in both gives 0.
    val perSlot = when (i) {
        1 -> iccid1Carrier
        2 -> iccid2Carrier
        3 -> iccid3Carrier
        else -> 0
    }.takeIf { it in 1..3 }
    if (perSlot != null) return perSlot
    return iccidCarrier.takeIf { it in 1..3 } ?: 0
}

/**
 * 取指定卡位实名方式；分卡值为 0 时回退到扁平 [realNameMethod]。
 */
fun DeviceHomeApiResponse.realNameMethodForCardIndex(index: Int): Int {
    // An index outside 1..3 is treated as card 1.
    val i = index.takeIf { it in 1..3 } ?: 1
    // Any non-zero per-slot value is used; otherwise the flat realNameMethod is returned, even
    // when it is 0.
    val perSlot = when (i) {
        1 -> iccid1RealNameMethod
        2 -> iccid2RealNameMethod
        3 -> iccid3RealNameMethod
        else -> 0
    }.takeIf { it != 0 }
    return perSlot ?: realNameMethod
}

/**
 * mutilIccid 不为 2 时补齐缺失的展示号：iccid2Show 为空而 iccid1Show 有值时（mutilIccid 为 1/3，
 * 或卡 2 无 ICCID 但已有状态数据），依次取 iccid2、iccid1Show、iccid1；
 * mutilIccid 为 3 时 iccid3Show 同理由 iccid3、iccid2Show、iccid2 补齐。
 */
fun DeviceHomeApiResponse.withPartialDualCardShowFallback(): DeviceHomeApiResponse {
    // Snapshots with mutilIccid 2 are returned untouched.
    if (mutilIccid == 2) return this
    var result = this
    if (iccid2Show.isNullOrEmpty() && !iccid1Show.isNullOrEmpty()) {
        val dual = mutilIccid == 1 || mutilIccid == 3
        // True when slot 2 has state, carrier or real-name data but no ICCID, while slot 1 has a
        // raw ICCID.
        val hasSecondSlotData = iccid2.isNullOrEmpty() &&
            !iccid1.isNullOrEmpty() && (iccid2CardState != 0 || iccid2Carrier != 0 || iccid2RealNameMethod != 0)
        if (dual || hasSecondSlotData) {
            // Because iccid1Show is non-empty here, pick is iccid2 when present and otherwise
            // iccid1Show. So with iccid2 empty, slot 2 shows card 1's display value.
            val pick = iccid2.orNonEmpty(iccid1Show).orNonEmpty(iccid1)
            if (!pick.isNullOrEmpty()) result = copy(iccid2Show = pick)
        }
    }
    // This checks result, so an iccid2Show filled just above can feed iccid3Show; the fill returns
    // early.
    if (result.mutilIccid == 3 && result.iccid3Show.isNullOrEmpty() && !result.iccid2Show.isNullOrEmpty()) {
        result.iccid3.orNonEmpty(result.iccid2Show).orNonEmpty(result.iccid2)?.takeIf { it.isNotEmpty() }
            ?.let {
                return result.copy(iccid3Show = it)
            }
    }
    return result
}

/**
 * imei1 为空时用 deviceImei / imei 补齐内置串号回显。
 */
fun DeviceHomeApiResponse.withImeiDisplayFallbackForManage(): DeviceHomeApiResponse {
    // A non-blank imei1 leaves the snapshot unchanged.
    if (!imei1.isNullOrBlank()) return this
    // Without a non-blank deviceImei or imei the snapshot is returned unchanged.
    val fallback = deviceImei?.takeIf { it.isNotBlank() } ?: imei?.takeIf { it.isNotBlank() } ?: return this
    // Blank IMEI fields are also filled from each other. For example deviceImei "" and imei "X"
    // give deviceImei, imei and imei1 all "X".
    return copy(
        deviceImei = deviceImei?.takeIf { it.isNotBlank() } ?: fallback,
        imei = imei?.takeIf { it.isNotBlank() } ?: fallback,
        imei1 = fallback,
    )
}

/**
 * 使用说明页补齐内置串号回显：imei1、imei2 均为空时用 imei 填充 imei1。
 */
fun CurrentDeviceInfo.withImeiDisplayForInstructions(): CurrentDeviceInfo {
    // If either imei1 or imei2 is already shown, nothing is filled.
    if (!imei1.isNullOrBlank()) return this
    if (!imei2.isNullOrBlank()) return this
    val fromImei = imei?.takeIf { it.isNotBlank() }
    return if (fromImei != null) copy(imei1 = fromImei) else this
}

/**
 * deviceImei is filled from imei. The flat carrier is taken from the active slot, and any
 * activeCard other than 2 or 3 reads slot 1.
 */
fun CurrentDeviceInfo.toDeviceHomeApiResponse(): DeviceHomeApiResponse = DeviceHomeApiResponse(
    id = id,
    deviceImei = imei,
    deviceName = deviceName,
    specification = specification,
    productMode = productMode,
    productType = productType,
    categoryId = categoryId,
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
    mutilIccid = mutilIccid,
    iccidCarrier = when (activeCard) {
        2 -> iccid2Carrier
        3 -> iccid3Carrier
        else -> iccid1Carrier
    },
    iccid1 = iccid1,
    iccid1Show = iccid1Show,
    iccid1RealnameState = iccid1RealnameState,
    iccid1Carrier = iccid1Carrier,
    iccid1CardState = iccid1CardState,
    iccid1Type = iccid1Type,
    iccid1RealNameMethod = iccid1RealNameMethod,
    iccid2 = iccid2,
    iccid2Show = iccid2Show,
    iccid2RealnameState = iccid2RealnameState,
    iccid2Carrier = iccid2Carrier,
    iccid2CardState = iccid2CardState,
    iccid2Type = iccid2Type,
    iccid2RealNameMethod = iccid2RealNameMethod,
    iccid3 = iccid3,
    iccid3Show = iccid3Show,
    iccid3RealnameState = iccid3RealnameState,
    iccid3Carrier = iccid3Carrier,
    iccid3CardState = iccid3CardState,
    iccid3Type = iccid3Type,
    iccid3RealNameMethod = iccid3RealNameMethod,
    iccidRemainingtraffic = iccidRemainingtraffic,
    iccidAlltraffic = iccidAlltraffic,
    newVersion = newVersion,
    canIntelligentCuttingCard = canIntelligentCuttingCard,
    realNameCouponTip = realNameCouponTip,
    giftCoupon = giftCoupon,
    fileUrlV2 = fileUrlV2,
    fileUrl = fileUrl,
    description = description,
    showSetmealSpeed = showSetmealSpeed,
    currentNetworkMode = currentNetworkMode,
    remark5Ghz = remark5Ghz,
    deviceFlowId5Ghz = deviceFlowId5Ghz,
    supportIntelligentChannel = supportIntelligentChannel,
    imei = imei,
    imei1 = imei1,
    imei2 = imei2,
    imei3 = imei3,
    iccid = iccid,
    wifiName = wifiName,
    wifi5GName = wifi5GName,
    fiveG = fiveG,
    wifiChannel = wifiChannel,
    realnameState = realnameState,
    switchSim = switchSim,
    supportSleep = supportSleep,
    defaultMin = defaultMin,
    supportOtaUpgrade = supportOtaUpgrade,
    supportShutdown = supportShutdown,
    version = version,
    webUrl = webUrl,
    blackList = blackList,
    storeId = storeId,
    storePlatform = storePlatform,
    isYc = isYc || when (activeCard) {
        // isYc becomes true when it already is or when the active slot's carrier is 4, the same
        // carrier value that triggers withYuanchuanBindOverlay.
        2 -> iccid2Carrier
        3 -> iccid3Carrier
        else -> iccid1Carrier
    } == 4,
)
