/*
 * Formats and writes debug logs for the device home page and related flows, all under the single
 * tag DeviceHomeDebug. The helper functions shorten URLs and identifiers, or turn codes into short
 * labels, for use in log text. Each output function prefixes its message with a bracketed module
 * name and logs through LogUtils at debug or warning level.
 */
package com.obnotec.zliot.ui.device

import android.view.View
import com.obnotec.zliot.utils.LogUtils

/**
 * 设备首页联调日志。
 * - 排查问题时在 logcat 中按 **tag = DeviceHomeDebug** 过滤；前缀括号区分模块。
 */
object DeviceHomeDebugLog {
    const val TAG = "DeviceHomeDebug"

    // ---- 工具 ----
    /** URL 过长时只取尾部 */
    fun bgUrlTail(url: String?): String = when {
        url.isNullOrEmpty() -> "empty"
        // URLs of up to 48 characters pass through whole. Longer ones become "..." plus the last
        // 45 characters, so the result is never longer than 48.
        url.length <= 48 -> url
        else -> "..." + url.takeLast(45)
    }

    /** 脱敏序列号（保留末尾若干位便于对照） */
    fun iccidTail(iccid: String?): String {
        // The value is trimmed first, so a null or blank ICCID logs as "null". For example, a
        // 20-character value becomes "..." plus its last 8 characters.
        val s = iccid?.trim().orEmpty()
        if (s.isEmpty()) return "null"
        if (s.length <= 8) return s
        return "..." + s.takeLast(8)
    }

    /** 脱敏设备号（保留末尾若干位） */
    fun imeiTail(imei: String?): String {
        // Uses the same scheme as iccidTail but keeps 6 characters, so a 15-digit IMEI logs as
        // "..." plus its last 6 digits.
        val s = imei?.trim().orEmpty()
        if (s.isEmpty()) return "null"
        if (s.length <= 6) return s
        return "..." + s.takeLast(6)
    }

    /** 电量展示模式 */
    fun batteryModeLabel(mode: Int): String = when (mode) {
        // Codes outside 0 to 2 log as unknown with the raw value, so unexpected modes still appear
        // in the log.
        0 -> "hidden"
        1 -> "percent"
        2 -> "columns"
        else -> "unknown($mode)"
    }

    /** 简短可见性 */
    fun visFlag(visibility: Int): String = when (visibility) {
        View.VISIBLE -> "V"
        View.GONE -> "G"
        View.INVISIBLE -> "I"
        else -> visibility.toString()
    }

    // ---- 模块输出（自动带 [模块] 前缀）----
    fun vm(message: String) {
        LogUtils.d(TAG, "[VM] $message")
    }

    fun vmWarn(message: String) {
        LogUtils.w(TAG, "[VM] $message")
    }

    fun ui(message: String) {
        LogUtils.d(TAG, "[UI] $message")
    }

    fun uiWarn(message: String) {
        LogUtils.w(TAG, "[UI] $message")
    }

    fun addDevice(message: String) {
        LogUtils.d(TAG, "[AddDevice] $message")
    }

    fun addDeviceWarn(message: String) {
        LogUtils.w(TAG, "[AddDevice] $message")
    }

    /** 设备首页 Fragment */
    fun fragment(message: String) {
        LogUtils.d(TAG, "[DeviceFragment] $message")
    }

    /** 设备管理列表页 */
    fun manage(message: String) {
        LogUtils.d(TAG, "[DeviceManage] $message")
    }

    /** DeviceInfoManager */
    fun manager(message: String) {
        LogUtils.d(TAG, "[DeviceInfoManager] $message")
    }

    fun bindFlow(message: String) {
        LogUtils.d(TAG, "[BindDeviceFlow] $message")
    }

    fun bindFlowWarn(message: String) {
        LogUtils.w(TAG, "[BindDeviceFlow] $message")
    }

    /** 实名认证相关 */
    fun realname(message: String) {
        LogUtils.d(TAG, "[Realname] $message")
    }

    fun realnameWarn(message: String) {
        LogUtils.w(TAG, "[Realname] $message")
    }

    /** 电量 */
    fun battery(message: String) {
        LogUtils.d(TAG, "[Battery] $message")
    }

    fun batteryWarn(message: String) {
        LogUtils.w(TAG, "[Battery] $message")
    }
}
