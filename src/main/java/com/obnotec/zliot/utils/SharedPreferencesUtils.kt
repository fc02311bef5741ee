/*
 * Deprecated pass-through that forwards each call to AppStorageManager, or, for the device
 * getters, to DeviceInfoManager; no method here reads its Context argument. The generic accessors
 * take raw keys, while the named accessors map to typed properties on AppStorageManager, so those
 * key strings live there rather than here. Each device setter writes one field of the current
 * device record by string name, but the matching getter reads through DeviceInfoManager. A value
 * written here is therefore not necessarily what the paired getter returns. Persistence and
 * caching follow whatever AppStorageManager does.
 */
package com.obnotec.zliot.utils

import android.content.Context
import com.obnotec.zliot.core.AppStorageManager
import com.obnotec.zliot.core.DeviceInfoManager

@Deprecated(
    message = "请使用 AppStorageManager",
    replaceWith = ReplaceWith("AppStorageManager")
)
object SharedPreferencesUtils {

    /**
     * The key and value pass straight through; the defaults declared on the getters (false, null,
     * 0, 0L) apply only when a caller omits them.
     */
    fun putBoolean(context: Context, key: String, value: Boolean) {
        AppStorageManager.putBoolean(key, value)
    }

    fun getBoolean(context: Context, key: String, defaultValue: Boolean = false): Boolean {
        return AppStorageManager.getBoolean(key, defaultValue)
    }

    fun putString(context: Context, key: String, value: String?) {
        AppStorageManager.putString(key, value)
    }

    fun getString(context: Context, key: String, defaultValue: String? = null): String? {
        return AppStorageManager.getString(key, defaultValue)
    }

    fun putInt(context: Context, key: String, value: Int) {
        AppStorageManager.putInt(key, value)
    }

    fun getInt(context: Context, key: String, defaultValue: Int = 0): Int {
        return AppStorageManager.getInt(key, defaultValue)
    }

    fun putLong(context: Context, key: String, value: Long) {
        AppStorageManager.putLong(key, value)
    }

    fun getLong(context: Context, key: String, defaultValue: Long = 0L): Long {
        return AppStorageManager.getLong(key, defaultValue)
    }

    fun remove(context: Context, key: String) {
        AppStorageManager.remove(key)
    }

    /**
     * Delegates to AppStorageManager.clear, so its scope is whatever that method clears, not only
     * keys written through this object.
     */
    fun clear(context: Context) {
        AppStorageManager.clear()
    }

    fun setBindWxTips(context: Context, value: Boolean) {
        AppStorageManager.bindWxTips = value
    }

    fun getBindWxTips(context: Context): Boolean {
        return AppStorageManager.bindWxTips
    }

    fun setCloseUserInfoTips(context: Context, value: Boolean) {
        AppStorageManager.closeUserInfoTips = value
    }

    fun getCloseUserInfoTips(context: Context): Boolean {
        return AppStorageManager.closeUserInfoTips
    }

    fun setUserId(context: Context, userId: String?) {
        AppStorageManager.userId = userId
    }

    fun getUserId(context: Context): String? {
        return AppStorageManager.userId
    }

    /**
     * "User token" here is the same value as AppStorageManager.accessToken.
     */
    fun setUserToken(context: Context, token: String?) {
        AppStorageManager.accessToken = token
    }

    fun getUserToken(context: Context): String? {
        return AppStorageManager.accessToken
    }

    /**
     * The field name string must match a name that updateCurrentDeviceField recognizes; the same
     * holds for "iccid", "categoryId", "deviceName" and "productMode" below.
     */
    fun setDeviceImei(context: Context, imei: String?) {
        AppStorageManager.updateCurrentDeviceField("imei", imei)
    }

    @Deprecated(
        message = "已过时：请直接使用 DeviceInfoManager.getDeviceImei()。",
        replaceWith = ReplaceWith("DeviceInfoManager.getDeviceImei()", "com.obnotec.zliot.core.DeviceInfoManager")
    )
    /**
     * Reads from DeviceInfoManager rather than the record that setDeviceImei writes, so a set
     * followed by a get is not a direct round trip.
     */
    fun getDeviceImei(context: Context): String? {
        return DeviceInfoManager.getDeviceImei()
    }

    fun setDeviceIccid(context: Context, iccid: String?) {
        AppStorageManager.updateCurrentDeviceField("iccid", iccid)
    }

    @Deprecated(
        message = "已过时：请直接使用 DeviceInfoManager.getIccid()。",
        replaceWith = ReplaceWith("DeviceInfoManager.getIccid()", "com.obnotec.zliot.core.DeviceInfoManager")
    )
    fun getDeviceIccid(context: Context): String? {
        return DeviceInfoManager.getIccid()
    }

    @Deprecated(
        message = "已过时：请直接使用 DeviceInfoManager.getIccid1()。",
        replaceWith = ReplaceWith("DeviceInfoManager.getIccid1()", "com.obnotec.zliot.core.DeviceInfoManager")
    )
    /**
     * Has no setter counterpart in this object.
     */
    fun getDeviceIccid1(context: Context): String? {
        return DeviceInfoManager.getIccid1()
    }

    fun setDeviceCategoryId(context: Context, categoryId: String?) {
        AppStorageManager.updateCurrentDeviceField("categoryId", categoryId)
    }

    @Deprecated(
        message = "已过时：请直接使用 DeviceInfoManager.getCategoryId()。",
        replaceWith = ReplaceWith("DeviceInfoManager.getCategoryId()", "com.obnotec.zliot.core.DeviceInfoManager")
    )
    fun getDeviceCategoryId(context: Context): String? {
        return DeviceInfoManager.getCategoryId()
    }

    /**
     * Writes the deviceName field, while getDeviceName returns DeviceInfoManager's display name
     * for the current device, which need not equal the value passed here.
     */
    fun setDeviceName(context: Context, name: String?) {
        AppStorageManager.updateCurrentDeviceField("deviceName", name)
    }

    @Deprecated(
        message = "已过时：请直接使用 DeviceInfoManager.getCurrentDeviceDisplayName()。",
        replaceWith = ReplaceWith("DeviceInfoManager.getCurrentDeviceDisplayName()", "com.obnotec.zliot.core.DeviceInfoManager")
    )
    fun getDeviceName(context: Context): String? {
        return DeviceInfoManager.getCurrentDeviceDisplayName()
    }

    fun setDeviceProductMode(context: Context, productMode: String?) {
        AppStorageManager.updateCurrentDeviceField("productMode", productMode)
    }

    @Deprecated(
        message = "已过时：请直接使用 DeviceInfoManager.getDeviceProductMode()。",
        replaceWith = ReplaceWith("DeviceInfoManager.getDeviceProductMode()", "com.obnotec.zliot.core.DeviceInfoManager")
    )
    fun getDeviceProductMode(context: Context): String? {
        return DeviceInfoManager.getDeviceProductMode()
    }

    fun setFromScore(context: Context, value: Boolean) {
        AppStorageManager.fromScore = value
    }

    fun getFromScore(context: Context): Boolean {
        return AppStorageManager.fromScore
    }

    fun setOrderPayType(context: Context, value: String?) {
        AppStorageManager.orderPayType = value
    }

    fun getOrderPayType(context: Context): String? {
        return AppStorageManager.orderPayType
    }

    /**
     * Uses AppStorageManager's dedicated clear rather than setOrderPayType(null).
     */
    fun clearOrderPayType(context: Context) {
        AppStorageManager.clearOrderPayType()
    }

    /**
     * These map to AppStorageManager.isOtherDevice, whose name differs from the accessors here.
     */
    fun setIsOtherDevice(context: Context, value: Boolean) {
        AppStorageManager.isOtherDevice = value
    }

    fun getIsOtherDevice(context: Context): Boolean {
        return AppStorageManager.isOtherDevice
    }
}
