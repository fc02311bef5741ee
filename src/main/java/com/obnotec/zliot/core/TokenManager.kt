/*
 * Keeps login state: an in-memory visitor-mode flag exposed as LiveData, two in-memory tip flags,
 * and pass-through properties whose values live in AppStorageManager. setUserInfo writes a
 * logged-in user's JSON, token and profile fields into that storage and leaves visitor mode.
 * clearTokens and clearAllUserData remove them again, and clearAllUserData also drops per-device
 * OTA flags, the cached device list and DeviceInfoManager data. needLogin combines the visitor
 * flag with AppStorageManager.isLoggedIn.
 */
package com.obnotec.zliot.core

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.obnotec.zliot.data.model.UserData
import com.google.gson.Gson
import com.google.gson.JsonParser

/**
 * 统一的登录状态和Token管理类
 */
object TokenManager {
    
    private val _visitorMode = MutableLiveData(false)
    val visitorMode: LiveData<Boolean> = _visitorMode

    /**
     * Plain fields, not routed through AppStorageManager, so both flags start false in every new
     * process.
     */
    private var _isTipsUpdate = false;
    var isTipsUpdate: Boolean
        get() = _isTipsUpdate
        set(value) {
            _isTipsUpdate = value
        }
    private var _bindWxTips = false;
    var bindWxTips: Boolean
        get() = _bindWxTips
        set(value) {
            _bindWxTips = value
        }
    
    /**
     * 设置游客模式
     */
    fun setVisitorMode(isVisitor: Boolean) {
        // postValue applies the change later on the main thread, so isVisitorMode called right
        // after may still return the previous value.
        _visitorMode.postValue(isVisitor)
    }
    
    /**
     * 是否处于游客模式
     */
    fun isVisitorMode(): Boolean {
        return _visitorMode.value ?: false
    }
    
    /**
     * 是否需要登录（未登录或游客模式）
     */
    fun needLogin(): Boolean {
        // Example: logged in but in visitor mode gives true, and logged in without visitor mode
        // gives false. When not logged in, the result is always true.
        return isVisitorMode() || !isLoggedIn()
    }

    /**
     * 登录凭证（代理到 AppStorageManager）
     */
    var accessToken: String?
        get() = AppStorageManager.accessToken
        set(value) { AppStorageManager.accessToken = value }
    var refreshToken: String?
        get() = AppStorageManager.refreshToken
        set(value) { AppStorageManager.refreshToken = value }
    var userInfo: String?
        get() = AppStorageManager.userInfo
        set(value) { AppStorageManager.userInfo = value }
    var systemInfo: String?
        get() = AppStorageManager.systemInfo
        set(value) { AppStorageManager.systemInfo = value }
    var openid: String?
        get() = AppStorageManager.openid
        set(value) { AppStorageManager.openid = value }
    var requestId: String?
        get() = AppStorageManager.requestId
        set(value) { AppStorageManager.requestId = value }
    var unionid: String?
        get() = AppStorageManager.unionid
        set(value) { AppStorageManager.unionid = value }
    var userId: String?
        get() = AppStorageManager.userId
        set(value) { AppStorageManager.userId = value }
    var userData: String?
        get() = AppStorageManager.userData
        set(value) { AppStorageManager.userData = value }
    var isStudent: Boolean
        get() = AppStorageManager.isStudent
        set(value) { AppStorageManager.isStudent = value }

    /**
     * 清除 token
     */
    fun clearTokens() {
        // Only the token fields are cleared. userId, userData and the other stored values stay.
        accessToken = null
        refreshToken = null
        AppStorageManager.token = null
    }
    
    /**
     * 清除所有用户相关数据（退出登录/注销时调用）
     * 包括：重置游客模式、认证信息、OTA升级标记、设备列表、设备信息
     */
    fun clearAllUserData() {
        // 重置游客模式
        _visitorMode.postValue(false)
        // 清除认证信息（集中在 AppStorageManager.clearAuthData）
        AppStorageManager.clearAuthData()
        
        // 设备相关数据（调用独立函数）
        clearDeviceCaches()
    }

    private fun clearDeviceCaches() {
        val deviceListJson = AppStorageManager.deviceList
        if (deviceListJson != null) {
            try {
                // A malformed string throws here and is caught below. The device list and
                // DeviceInfoManager are still cleared afterwards.
                val jsonArray = JsonParser().parse(deviceListJson)
                if (jsonArray.isJsonArray) {
                    jsonArray.asJsonArray.forEach { element ->
                        if (element.isJsonObject) {
                            val deviceObj = element.asJsonObject
                            val imeiElement = deviceObj.get("deviceImei")
                            // Only non-null primitive IMEIs are used, and numbers also pass
                            // through asString. Example: [{"deviceImei":" a1
                            // "},{"deviceImei":null},{}] clears the OTA flag for "a1" only.
                            if (imeiElement != null && !imeiElement.isJsonNull && imeiElement.isJsonPrimitive) {
                                val deviceImei = imeiElement.asString.trim()
                                if (deviceImei.isNotEmpty()) {
                                    AppStorageManager.clearOtaUpgradeNewVersion(deviceImei)
                                }
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                // 解析失败时忽略，继续清除其他缓存
            }
        }
        AppStorageManager.deviceList = null

        // 清除DeviceInfoManager数据
        DeviceInfoManager.clearDeviceInfo()
    }

    /**
     * 检查是否已登录
     */
    fun isLoggedIn(): Boolean {
        return AppStorageManager.isLoggedIn
    }
    
    /**
     * 设置用户信息
     */
    fun setUserInfo(userData: UserData) {
        // One JSON string is stored under both userData and userInfo, and the token under both
        // accessToken and token. refreshToken is left unchanged.
        val json = Gson().toJson(userData)
        this.userData = json
        this.userInfo = json

        // 同步 token 和用户 ID 到 AppStorageManager
        AppStorageManager.accessToken = userData.token
        AppStorageManager.userId = userData.id
        AppStorageManager.token = userData.token
        AppStorageManager.userPhone = userData.phone
        AppStorageManager.userNick = userData.nick
        
        // 登录成功，自动关闭游客模式
        _visitorMode.postValue(false)
    }
    
    /**
     * 获取用户信息
     */
    fun getUserInfo_2(): UserData? {
        val userInfoJson = AppStorageManager.userData
        return if (userInfoJson != null) {
            // Reads the userData written by setUserInfo. Malformed JSON makes Gson throw
            // JsonSyntaxException to the caller.
            Gson().fromJson(userInfoJson, UserData::class.java)
        } else {
            null
        }
    }
    
    /**
     * 初始化方法（预留，当前无操作）
     */
    fun init(context: Context) {
    }
}
