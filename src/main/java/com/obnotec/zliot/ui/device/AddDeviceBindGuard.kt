/*
 * Process-wide guard that lets only one bind request run at a time. tryBegin claims the flag
 * atomically and records the trimmed IMEI for logging, and end releases it. Every successful
 * tryBegin needs a matching end, including on failure, or all later binds are refused.
 */
package com.obnotec.zliot.ui.device

import java.util.concurrent.atomic.AtomicBoolean

/**
 * 调用绑定接口前的防重入标记，避免重复提交。
 */
object AddDeviceBindGuard {

    private val inFlight = AtomicBoolean(false)

    @Volatile
    private var inFlightImei: String? = null

    fun isInFlight(): Boolean = inFlight.get()

    /**
     * @return true 表示本次可继续发起绑定
     */
    fun tryBegin(imei: String?): Boolean {
        val n = imei?.trim().orEmpty()
        // compareAndSet lets exactly one of several concurrent callers win; the others log both
        // IMEI tails and get false.
        if (!inFlight.compareAndSet(false, true)) {
            DeviceHomeDebugLog.addDeviceWarn(
                "AddDeviceBindGuard skip duplicate reqImei=${DeviceHomeDebugLog.imeiTail(n)} " +
                    "holding=${DeviceHomeDebugLog.imeiTail(inFlightImei)}"
            )
            return false
        }
        // An IMEI that is null or blank after trimming is stored as null.
        inFlightImei = n.ifEmpty { null }
        DeviceHomeDebugLog.addDevice(
            "AddDeviceBindGuard begin imei=${DeviceHomeDebugLog.imeiTail(n)}"
        )
        return true
    }

    fun end() {
        val prev = inFlightImei
        // The IMEI is cleared before the flag is released, so a new tryBegin's value cannot be
        // wiped by this call.
        inFlightImei = null
        inFlight.set(false)
        DeviceHomeDebugLog.addDevice("AddDeviceBindGuard end imei=${DeviceHomeDebugLog.imeiTail(prev)}")
    }
}
