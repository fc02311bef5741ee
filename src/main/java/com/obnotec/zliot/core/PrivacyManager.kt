/*
 * Keeps the privacy consent flag, the consented policy version and the personal-recommendation
 * switch in one private SharedPreferences file. init must run first, because every other method
 * throws IllegalStateException while isInitialized is false. Calling init again replaces the
 * preferences instance. Writes use apply, so in-memory values change at once and the disk write
 * happens asynchronously.
 */
package com.obnotec.zliot.core

import android.content.Context
import android.content.SharedPreferences

/**
 * 隐私政策管理工具类
 * 管理用户隐私同意状态，提供隐私政策版本管理
 */
object PrivacyManager {
    
    private const val PREF_NAME = "privacy_prefs"
    private const val KEY_PRIVACY_AGREED = "privacy_agreed"
    private const val KEY_PRIVACY_VERSION = "privacy_version"
    private const val KEY_PERSONAL_RECOMMEND = "personal_recommend_enabled"
    
    // 当前隐私政策版本号，版本更新时需要重新确认。
    private const val CURRENT_PRIVACY_VERSION = 4
    
    private lateinit var prefs: SharedPreferences
    private var isInitialized = false
    
    /**
     * 初始化隐私管理工具
     * 必须在使用前调用
     */
    fun init(context: Context) {
        prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
        isInitialized = true
    }
    
    /**
     * 检查用户是否已同意隐私政策
     */
    fun isPrivacyAgreed(): Boolean {
        if (!isInitialized) {
            throw IllegalStateException("PrivacyManager not initialized. Call init() first.")
        }
        return prefs.getBoolean(KEY_PRIVACY_AGREED, false)
    }
    
    /**
     * 用户同意隐私政策
     */
    fun agreePrivacy() {
        if (!isInitialized) {
            throw IllegalStateException("PrivacyManager not initialized. Call init() first.")
        }
        // Flag and version are written in one edit, so every consent records the version that
        // shouldShowPrivacyDialog later compares against.
        prefs.edit()
            .putBoolean(KEY_PRIVACY_AGREED, true)
            .putInt(KEY_PRIVACY_VERSION, CURRENT_PRIVACY_VERSION)
            .apply()
    }
    
    /**
     * 用户拒绝隐私政策
     */
    fun disagreePrivacy() {
        if (!isInitialized) {
            throw IllegalStateException("PrivacyManager not initialized. Call init() first.")
        }
        // Only the flag is reset and any stored version stays, but shouldShowPrivacyDialog still
        // returns true because the flag is false.
        prefs.edit()
            .putBoolean(KEY_PRIVACY_AGREED, false)
            .apply()
    }
    
    /**
     * 获取用户同意的隐私政策版本
     */
    fun getPrivacyVersion(): Int {
        if (!isInitialized) {
            throw IllegalStateException("PrivacyManager not initialized. Call init() first.")
        }
        // Returns 0 when no version was ever stored, which is below the current version.
        return prefs.getInt(KEY_PRIVACY_VERSION, 0)
    }
    
    /**
     * 检查是否需要显示隐私政策弹窗
     * 条件：
     * 1. 用户从未同意过
     * 2. 隐私政策版本已更新（用户同意的版本 < 当前版本）
     */
    fun shouldShowPrivacyDialog(): Boolean {
        if (!isInitialized) {
            throw IllegalStateException("PrivacyManager not initialized. Call init() first.")
        }
        // Example: consent stored with version 3 gives true because 3 < 4; consent with version 4
        // gives false.
        return !isPrivacyAgreed() || getPrivacyVersion() < CURRENT_PRIVACY_VERSION
    }
    
    /**
     * 获取个性化推荐开关状态
     * 默认为true（开启）
     */
    fun isPersonalRecommendEnabled(): Boolean {
        if (!isInitialized) {
            throw IllegalStateException("PrivacyManager not initialized. Call init() first.")
        }
        return prefs.getBoolean(KEY_PERSONAL_RECOMMEND, true)
    }
    
    /**
     * 设置个性化推荐开关状态
     */
    fun setPersonalRecommendEnabled(enabled: Boolean) {
        if (!isInitialized) {
            throw IllegalStateException("PrivacyManager not initialized. Call init() first.")
        }
        prefs.edit()
            .putBoolean(KEY_PERSONAL_RECOMMEND, enabled)
            .apply()
    }
    
    /**
     * 清除所有隐私相关数据
     */
    fun clearPrivacyData() {
        if (!isInitialized) {
            throw IllegalStateException("PrivacyManager not initialized. Call init() first.")
        }
        // Removes every key in the file, so consent then reads false, the version reads 0, and
        // personal recommendation falls back to its default of true.
        prefs.edit().clear().apply()
    }
}
