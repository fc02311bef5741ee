/*
 * Holds one device status snapshot as Gson reads it from JSON. Identity, battery, signal, traffic,
 * Wi-Fi, OTA and SIM data all sit in a single flat, immutable class. Per-SIM data is not a list
 * but three parallel field groups whose names end in slot numbers 1 to 3, so code reading a slot
 * picks its fields by that number. Two fields have custom mapping: supportElectric is parsed
 * through FlexibleSupportElectricTypeAdapter, and imei is filled from either an "imei" or a
 * "deviceImei" key.
 */
package com.obnotec.zliot.data.model

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName

/**
 * Every constructor parameter has a default, so Kotlin also emits a no-argument constructor; Gson
 * can build the object through it, and any key missing from the JSON keeps its default here.
 * Nullable fields such as id or total stay null when their key is absent, while non-null numbers
 * fall back to values like productType 1, activeCard 1 or iccid1Type 1 rather than 0. Being a data
 * class, copy() gives changed snapshots without mutating the original.
 */
data class CurrentDeviceInfo(
    val id: String? = null,
    val total: Int? = null,

    val deviceName: String? = null,
    val deviceModel: String? = null,

    val specification: String? = null,
    val productType: Int = 1,
    @JsonAdapter(FlexibleSupportElectricTypeAdapter::class)
    val supportElectric: Int = 0,
    val capacity: Int = 0,
    val isCharging: Boolean = false,
    val onlineState: Boolean = false,
    val signalStrength: Int = 0,
    val supportTemperature: Boolean = false,
    val temperature: Int = 0,
    val connectedDeviceNumber: Int = 0,
    val currenttime: String? = null,
    val confIsp: Int = 0,
    
    // Multi-SIM Support
    val activeCard: Int = 1,
    
    // Single SIM
    val iccid: String? = null,
    val imsi: String? = null,
    @SerializedName(value = "imei", alternate = ["deviceImei"])
    val imei: String? = null,
    val imei1: String? = null,
    val imei2: String? = null,
    val imei3: String? = null,
    
    val productMode: String? = null,
    val mutilIccid: Int = 1,
    
    // Multi-SIM - Flattened fields for each slot
    val iccid1Show: String? = null,
    val iccid2Show: String? = null,
    val iccid3Show: String? = null,
    
    val iccid1RealnameState: Int = 0,
    val iccid2RealnameState: Int = 0,
    val iccid3RealnameState: Int = 0,

    // 流量信息
    val iccidRemainingtraffic: Double = 0.0,
    val iccidAlltraffic: Double = 0.0,
    val remainFlow: String? = null, // 剩余流量字符串
    val remainRatio: Double = 0.0,  // 剩余流量占比

    val realnameState: Boolean = false,
    val realnameStateAll: Boolean = false,
    val realNameCouponTip: String? = null,
    val canIntelligentCuttingCard: Boolean = false,
    val giftCoupon: Int = 0,
    val isYc: Boolean = false,
    val iccidCardState: Int = 0,
    val newVersion: String? = null,
    val hasOTAUpdate: Boolean = false,
    val fileUrl: String? = null,
    val fileUrlV2: String? = null,
    val categoryId: String? = null,
    val description: String? = null,
    val isOtherDevice: Boolean = false,
    val storeId: String? = null,
    val storePlatform: Int? = null,
    
    // 公告
    val announcements: List<String> = emptyList(),
    
    val showSetmealSpeed: Int = 0,
    val currentNetworkMode: Int = 0,
    val remark5Ghz: String? = null,
    val deviceFlowId5Ghz: String? = null,
    val supportIntelligentChannel: Int = 0,
    val wifiName: String? = null,
    val wifi5GName: String? = null,
    val fiveG: Boolean = false,
    val wifiChannel: Int = 0,
    val switchSim: Boolean = false,
    val supportSleep: Boolean = false,
    val defaultMin: Int? = null,
    val supportOtaUpgrade: Boolean = false,
    val supportShutdown: Boolean = false,
    val version: String? = null,
    val webUrl: String? = null,

    val blackList: Boolean = false, // 黑名单
    
    // Multi-SIM per-slot card details
    val iccid1: String? = null,
    val iccid1Carrier: Int = 0,
    val iccid1CardState: Int = 0,
    val iccid1Type: Int = 1,
    val iccid1RealNameMethod: Int = 0,
    
    val iccid2: String? = null,
    val iccid2Carrier: Int = 0,
    val iccid2CardState: Int = 0,
    val iccid2Type: Int = 1,
    val iccid2RealNameMethod: Int = 0,
    
    val iccid3: String? = null,
    val iccid3Carrier: Int = 0,
    val iccid3CardState: Int = 0,
    val iccid3Type: Int = 1,
    val iccid3RealNameMethod: Int = 0
)
