/*
 * Holds a device's home-screen state as a Gson-mapped Kotlin data class, with identity, battery,
 * signal, up to three SIM slots, Wi-Fi, firmware and store details. Every constructor parameter
 * has a default, so Kotlin also generates a no-argument constructor. Gson can use it, so keys
 * missing from the JSON keep these defaults rather than becoming null or zero.
 */
package com.obnotec.zliot.data.model

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName

data class DeviceHomeApiResponse(
    val id: String? = null,
    val deviceImei: String? = null,
    val deviceName: String? = null,
    val specification: String? = null,
    val productMode: String? = null,
    val productType: Int = 1,
    val categoryId: String? = null,
    @JsonAdapter(FlexibleSupportElectricTypeAdapter::class)
    val supportElectric: Int = 0,
    @JsonAdapter(FlexiblePercentIntTypeAdapter::class)
    val capacity: Int = 0,
    val isCharging: Boolean = false,
    val onlineState: Boolean = false,
    val signalStrength: Int = 0,
    val supportTemperature: Boolean = false,
    val temperature: Int = 0,
    val connectedDeviceNumber: Int = 0,
    @JsonAdapter(FlexibleTimeStringTypeAdapter::class)
    @SerializedName(value = "currenttime", alternate = ["currentTime"])
    val currenttime: String? = null,
    val confIsp: Int = 0,
    val activeCard: Int = 1,
    val mutilIccid: Int = 1,
    val iccidType: Int? = null,
    val iccidCarrier: Int = 0,
    val realNameMethod: Int = 0,
    val iccid1: String? = null,
    val iccid1Show: String? = null,
    val iccid1RealnameState: Int = 0,
    val iccid1Carrier: Int = 0,
    val iccid1CardState: Int = 0,
    val iccid1Type: Int = 1,
    val iccid1RealNameMethod: Int = 0,
    val iccid2: String? = null,
    val iccid2Show: String? = null,
    val iccid2RealnameState: Int = 0,
    val iccid2Carrier: Int = 0,
    val iccid2CardState: Int = 0,
    val iccid2Type: Int = 1,
    val iccid2RealNameMethod: Int = 0,
    val iccid3: String? = null,
    val iccid3Show: String? = null,
    val iccid3RealnameState: Int = 0,
    val iccid3Carrier: Int = 0,
    val iccid3CardState: Int = 0,
    val iccid3Type: Int = 1,
    val iccid3RealNameMethod: Int = 0,
    val iccidRemainingtraffic: Double = 0.0,
    val iccidAlltraffic: Double = 0.0,
    val newVersion: String? = null,
    val canIntelligentCuttingCard: Boolean = false,
    val realNameCouponTip: String? = null,
    val giftCoupon: Int = 0,
    val fileUrlV2: String? = null,
    val fileUrl: String? = null,
    val description: String? = null,
    val showSetmealSpeed: Int = 0,
    val currentNetworkMode: Int = 0,
    val remark5Ghz: String? = null,
    val deviceFlowId5Ghz: String? = null,
    val supportIntelligentChannel: Int = 0,
    val imei: String? = null,
    val imei1: String? = null,
    val imei2: String? = null,
    val imei3: String? = null,
    val iccid: String? = null,
    val imsi: String? = null,
    val isdn: String? = null,
    val wifiName: String? = null,
    val wifi5GName: String? = null,
    val fiveG: Boolean = false,
    val wifiChannel: Int = 0,
    val realnameState: Boolean = false,
    val switchSim: Boolean = false,
    val supportSleep: Boolean = false,
    val defaultMin: Int? = null,
    val supportOtaUpgrade: Boolean = false,
    val supportShutdown: Boolean = false,
    val version: String? = null,
    val webUrl: String? = null,
    val blackList: Boolean = false,
    val storeId: String? = null,
    val storePlatform: Int? = null,
    val isYc: Boolean = false,
    val yuanchuanIccid: String? = null,
    val yuanchuanCarrier: Int? = null,
    val yuanchuanRealname: Int? = null
)
