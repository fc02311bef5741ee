/*
 * Keeps the app's key-value state in two SharedPreferences files: a plain one for general keys,
 * and an encrypted one built with EncryptedSharedPreferences for the token, access token and
 * refresh token. init must run first because both stores are lateinit, and it also moves any auth
 * token still held in the plain file into the encrypted one. Typed properties and helpers map
 * fixed key names, or a prefix plus an imei, type or user id, onto the basic put/get calls. Some
 * helpers derive expiry flags from stored millisecond timestamps. Device lists and current-device
 * data are kept as JSON strings, written and parsed with Gson.
 */
package com.obnotec.zliot.core

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKeys
import com.obnotec.zliot.data.model.DeviceHomeApiResponse
import com.obnotec.zliot.utils.LogUtils
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import kotlin.DeprecationLevel

/**
 * 应用内键值存储：对齐 UniApp [uni.setStorageSync] / [uni.getStorageSync]。
 * 存于 [PREF_NAME]；鉴权字段单独写入加密存储 [ENCRYPTED_AUTH_PREF_NAME]。
 * [init] 需在使用前调用一次；之后用 [AppStorageManager.getString] 等读写即可。
 */
object AppStorageManager {
    /**
     * Log tag used for the encrypted-store setup failure and for the token migration message.
     */
    private const val TAG = "AppStorageManager"
    /**
     * Plain file that holds every non-auth key, including the prefixed per-device and per-type
     * keys.
     */
    private const val PREF_NAME = "uni-storage"
    /**
     * Encrypted file name; if it cannot be created, init uses a plain private file called
     * encrypted_auth_fallback instead.
     */
    private const val ENCRYPTED_AUTH_PREF_NAME = "encrypted_auth"
    /**
     * Both stores are set only by init; touching either before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var prefs: SharedPreferences
    private lateinit var authPrefs: SharedPreferences

    // 键名常量（命名对齐 UniApp 习惯：token / userInfo / openid / userId / isStudent / deviceList / currentDeviceInfo）
    private const val KEY_TOKEN = "token"
    /**
     * This key, the token key and the refresh key are read through getAuthString, so a value found
     * only in the plain file moves to the encrypted one on its first read.
     */
    private const val KEY_ACCESS_TOKEN = "access_token"
    private const val KEY_REFRESH_TOKEN = "refresh_token"
    private const val KEY_REQUEST_ID = "requestId"
    private const val KEY_USER_INFO = "userInfo"
    private const val KEY_USER_DATA = "userData"
    private const val KEY_SYSTEM_INFO = "systemInfo"
    private const val KEY_OPENID = "openid"
    private const val KEY_UNIONID = "unionid"
    /**
     * Also forms the user segment of the exit-retain keys; when it is blank, those keys use guest
     * instead.
     */
    private const val KEY_USER_ID = "user_id"
    /** 是否为学生端用户 */
    private const val KEY_IS_STUDENT = "isStudent"
    private const val KEY_BIND_WX_TIPS = "bindWxTips"
    private const val KEY_CLOSE_USER_INFO_TIPS = "closeUserInfoTips"
    private const val KEY_FROM_SCORE = "fromScore"
    /** 从「发现」等入口跳入话题页前写入的 topic name，一次性消费后清空 */
    private const val KEY_FIND_TARGET_LABEL = "findTargetLabel"
    /**
     * Stored as an Int rather than a Boolean, so reading it with getBoolean would throw
     * ClassCastException.
     */
    private const val KEY_FROM_GOODS_COUPON = "fromGoodsCoupon"
    private const val KEY_GOODS_DETAIL_ID = "goodsDetailId"
    private const val KEY_ORDER_PAY_TYPE = "orderPayType"
    /** H5「员工成单」IM 卡片支付时记录的订单号 */
    private const val KEY_PENDING_H5_IM_PAY_ORDER_CODE = "pendingH5ImPayOrderCode"
    private const val KEY_CURRENT_DEVICE_INFO = "currentDeviceInfo"
    /**
     * Written both by the deviceList property and by persistAppDeviceListFromApiRecords;
     * getDeviceListIccidsCommaSeparated parses it.
     */
    private const val KEY_APP_DEVICE_LIST = "app_device_list"
    private const val KEY_IS_OTHER_DEVICE = "isOtherDevice"

    private const val KEY_HELP_RECHARGE_MY_SELF_DEVICE = "helpRechargeMySelfDeviceInfo"
    private const val KEY_USER_PHONE = "userPhone"
    private const val KEY_USER_NICK = "userNick"
    /**
     * Prefixes below get a type number or imei appended directly: closeBenefitsTips with type 3
     * gives closeBenefitsTips3, and otaUpgradeNewVersion_ with imei X gives
     * otaUpgradeNewVersion_X.
     */
    private const val KEY_CLOSE_BENEFITS_TIPS_PREFIX = "closeBenefitsTips"
    private const val KEY_CLOSE_BENEFITS_TIPS_2 = "closeBenefitsTips2"
    private const val KEY_OTA_UPGRADE_PREFIX = "otaUpgradeNewVersion_"
    private const val KEY_RECOVER_TIME_PREFIX = "recoverTime_" // 记录恢复出厂设置时间 key前缀+imei
    private const val KEY_RECOMMEND_COMBO_START_TIME_PREFIX = "recommendComboStartTime_" // 记录推荐套餐倒计时开始时间戳（毫秒）
    /**
     * The full key is this prefix plus the user id or guest, the device key and the group id,
     * joined by underscores; clearAuthData removes every key that starts with it.
     */
    private const val KEY_EXIT_RETAIN_SHOWN_PREFIX = "exitRetainShown_"
    // 定位相关缓存（对齐 uni：getLocationDuration / getLocationPermissionDuration）
    private const val KEY_GET_LOCATION_DURATION = "getLocationDuration"
    private const val KEY_GET_LOCATION_PERMISSION_DURATION = "getLocationPermissionDuration"
    // 系统相关（对齐 uni globalData.*）
    private const val KEY_APP_UPDATE_TIPS = "appUpdateTips"
    private const val KEY_REGISTER_ID = "registerID"
    private const val KEY_NOTIFICATION_TIPS = "notificationTips"
    private const val KEY_PUSH_OPEN_TIPS = "pushOpenTips"
    /**
     * These two keys hold strings rather than Booleans; only the exact text false marks the card
     * as hidden.
     */
    private const val KEY_ADD_DEVICE_TIPS_VISIBLE = "addDeviceTipsVisible"
    private const val KEY_TODO_TIPS_VISIBLE = "todoTipsVisible"
    // 占卜/AI 占卜（对齐 uni tarot_curTarotSession / tarot_curAugur / TarotNoticeFlag / CUR_AITAROT_IMAG / AICARD_OPPOTIPS）
    private const val KEY_TAROT_CUR_SESSION = "tarot_curTarotSession"
    private const val KEY_TAROT_CUR_AUGUR = "tarot_curAugur"
    private const val KEY_TAROT_NOTICE_FLAG = "TarotNoticeFlag"
    private const val KEY_CUR_AITAROT_IMAG = "CUR_AITAROT_IMAG"
    private const val KEY_AI_CARD_OPPO_TIPS = "AICARD_OPPOTIPS"
    // 首页廊道/预约（对齐 uni swiperList / malin_image_url / package_guide_list / onlineMode）
    private const val KEY_SWIPER_LIST = "swiperList"
    private const val KEY_MALIN_IMAGE_URL = "malinImageUrl"
    private const val KEY_PACKAGE_GUIDE_LIST = "package_guide_list"
    /**
     * When this key is absent, onlineMode reads back as test.
     */
    private const val KEY_ONLINE_MODE = "onlineMode"
    /**
     * 使用前调用一次。
     * 从 [PREF_NAME] 读写普通偏好；鉴权 token 单独保存到 [ENCRYPTED_AUTH_PREF_NAME]。
     */
    fun init(context: Context) {
        // The plain store is opened first because the migration below reads from it.
        prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
        authPrefs = createEncryptedAuthPrefs(context.applicationContext)
        // Runs on every init, after both stores exist; it returns at once when the plain file
        // holds no non-blank auth token.
        migrateLegacyAuthTokensIfNeeded()
    }

    private fun createEncryptedAuthPrefs(context: Context): SharedPreferences =
        try {
            // Creates or reuses an AES-256-GCM master key kept in the Android Keystore.
            val masterKey = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC)
            // Keys use the deterministic AES256_SIV scheme, so a given key name always maps to the
            // same stored entry; values use AES256_GCM.
            EncryptedSharedPreferences.create(
                ENCRYPTED_AUTH_PREF_NAME,
                masterKey,
                context,
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            )
        } catch (e: Exception) {
            // Any failure while creating the key or the file lands here; the returned store is an
            // ordinary private file, so tokens written afterwards are stored there unencrypted.
            LogUtils.e(TAG, "EncryptedSharedPreferences init failed, fallback to private prefs: ${e.message}")
            context.getSharedPreferences("encrypted_auth_fallback", Context.MODE_PRIVATE)
        }

    /**
     * Reads all three auth keys from the plain file first, so a store holding none of them costs
     * just three lookups and no writes.
     */
    private fun migrateLegacyAuthTokensIfNeeded() {
        val legacyAccess = prefs.getString(KEY_ACCESS_TOKEN, null)
        val legacyRefresh = prefs.getString(KEY_REFRESH_TOKEN, null)
        val legacyToken = prefs.getString(KEY_TOKEN, null)
        if (legacyAccess.isNullOrBlank() && legacyRefresh.isNullOrBlank() && legacyToken.isNullOrBlank()) {
            return
        }
        // Copies a legacy value only where the encrypted slot is blank, so a value already
        // encrypted wins: plain token A with encrypted token B leaves B.
        authPrefs.edit().apply {
            if (!legacyAccess.isNullOrBlank() && authPrefs.getString(KEY_ACCESS_TOKEN, null).isNullOrBlank()) putString(KEY_ACCESS_TOKEN, legacyAccess)
            if (!legacyRefresh.isNullOrBlank() && authPrefs.getString(KEY_REFRESH_TOKEN, null).isNullOrBlank()) putString(KEY_REFRESH_TOKEN, legacyRefresh)
            if (!legacyToken.isNullOrBlank() && authPrefs.getString(KEY_TOKEN, null).isNullOrBlank()) putString(KEY_TOKEN, legacyToken)
            apply()
        }
        // Removes all three plain keys whether or not they were copied, so after init the plain
        // file holds no auth token; both writes are applied asynchronously.
        prefs.edit {
            remove(KEY_ACCESS_TOKEN)
            remove(KEY_REFRESH_TOKEN)
            remove(KEY_TOKEN)
        }
        LogUtils.i(TAG, "migrated legacy auth tokens to encrypted_auth")
    }

    /**
     * The encrypted value is returned first; a blank encrypted value counts as missing.
     */
    private fun getAuthString(key: String): String? {
        val encrypted = authPrefs.getString(key, null)
        if (!encrypted.isNullOrBlank()) return encrypted

        // Lazy migration for a token that reached the plain file after init: it is copied, removed
        // from the plain file and returned, so the next read finds it encrypted.
        val legacy = prefs.getString(key, null)
        if (legacy.isNullOrBlank()) return null

        authPrefs.edit { putString(key, legacy) }
        prefs.edit { remove(key) }
        return legacy
    }

    /**
     * A null value removes the encrypted entry instead of storing null.
     */
    private fun putAuthString(key: String, value: String?) {
        authPrefs.edit {
            if (value == null) remove(key) else putString(key, value)
        }
        // Dropping any plain copy matters: without it, writing null and then reading would let
        // getAuthString find and revive the old plain value.
        prefs.edit { remove(key) }
    }

    // ─── 基础存取（同步读写、类型安全）───

    /** 读写任意字符串，对齐 uni [getStorageSync]/[setStorageSync]，用于通用 key。 */
    fun putString(key: String, value: String?) {
        // Under SharedPreferences rules a null value removes the key; core-ktx edit applies the
        // change in memory at once and writes to disk asynchronously.
        prefs.edit { putString(key, value) }
    }

    /**
     * defaultValue is returned only when the key is absent; a value stored under another type
     * throws ClassCastException.
     */
    fun getString(key: String, defaultValue: String? = null): String? =
        prefs.getString(key, defaultValue)

    fun putBoolean(key: String, value: Boolean) {
        prefs.edit { putBoolean(key, value) }
    }

    fun getBoolean(key: String, defaultValue: Boolean = false): Boolean =
        prefs.getBoolean(key, defaultValue)

    fun putLong(key: String, value: Long) {
        prefs.edit { putLong(key, value) }
    }

    fun getLong(key: String, defaultValue: Long = 0L): Long =
        prefs.getLong(key, defaultValue)

    fun putInt(key: String, value: Int) {
        prefs.edit { putInt(key, value) }
    }

    fun getInt(key: String, defaultValue: Int = 0): Int =
        prefs.getInt(key, defaultValue)

    /** 删除指定 key，对齐 [uni.removeStorageSync]。 */
    fun remove(key: String) {
        // Only the plain file is touched, so the auth keys in the encrypted store survive; clear
        // or clearAuthData removes those.
        prefs.edit { remove(key) }
    }

    /** 清空所有已保存数据，对齐 [uni.clearStorageSync]。 */
    fun clear() {
        // Empties both files; the encrypted one is skipped when init has not set it.
        prefs.edit { clear() }
        if (::authPrefs.isInitialized) {
            authPrefs.edit { clear() }
        }
    }

    /** 历史命名兼容：等同 [clear]。 */
    fun clearAll() {
        clear()
    }

    // ─── 业务便捷属性（与 uni 键名一致）───

    /** 登录 token，保存在加密存储中；由 [clearAuthData] 清除。 */
    var token: String?
        get() = getAuthString(KEY_TOKEN)
        set(value) = putAuthString(KEY_TOKEN, value)

    /**
     * When access_token is missing or blank, the getter falls back to token, but the setter writes
     * only access_token. Assigning null therefore still reads back any stored token. isLoggedIn
     * uses this getter, so either key being non-blank counts as logged in.
     */
    var accessToken: String?
        get() = getAuthString(KEY_ACCESS_TOKEN) ?: getAuthString(KEY_TOKEN)
        set(value) = putAuthString(KEY_ACCESS_TOKEN, value)

    var refreshToken: String?
        get() = getAuthString(KEY_REFRESH_TOKEN)
        set(value) = putAuthString(KEY_REFRESH_TOKEN, value)

    /** 用户信息 JSON，对齐 [userInfo]。 */
    var userInfo: String?
        get() = getString(KEY_USER_INFO)
        set(value) = putString(KEY_USER_INFO, value)

    /** 用户数据 JSON 字符串，供不同页面读取。 */
    var userData: String?
        get() = getString(KEY_USER_DATA)
        set(value) = putString(KEY_USER_DATA, value)

    /** 手机系统信息，JSON 字符串（对齐 uni [systemInfo]）。 */
    var systemInfo: String?
        get() = getString(KEY_SYSTEM_INFO)
        set(value) = putString(KEY_SYSTEM_INFO, value)

    /** 微信 openid；与 [userId] 命名并存，与 uni 侧习惯一致。 */
    var openid: String?
        get() = getString(KEY_OPENID)
        set(value) = putString(KEY_OPENID, value)

    /** 微信 unionid，部分场景会用到。 */
    var unionid: String?
        get() = getString(KEY_UNIONID)
        set(value) = putString(KEY_UNIONID, value)

    /** 请求 ID，第三方登录接口需要上传 */
    var requestId: String?
        get() = getString(KEY_REQUEST_ID)
        set(value) = putString(KEY_REQUEST_ID, value)
    /** 用户 ID */
    var userId: String?
        get() = getString(KEY_USER_ID)
        set(value) = putString(KEY_USER_ID, value)

    /** 是否为学生端用户 */
    var isStudent: Boolean
        get() = getBoolean(KEY_IS_STUDENT, false)
        set(value) = putBoolean(KEY_IS_STUDENT, value)

    /** token 非空即视为已登录，对齐 uni [logged]。 */
    val isLoggedIn: Boolean
        get() = !accessToken.isNullOrBlank()

    /** 是否已提示过绑定微信，对齐 uni [bindWxTips]。 */
    var bindWxTips: Boolean
        get() = getBoolean(KEY_BIND_WX_TIPS, false)
        set(value) = putBoolean(KEY_BIND_WX_TIPS, value)

    /** 是否关闭用户信息完善提示，对齐 uni [closeUserInfoTips]。 */
    var closeUserInfoTips: Boolean
        get() = getBoolean(KEY_CLOSE_USER_INFO_TIPS, false)
        set(value) = putBoolean(KEY_CLOSE_USER_INFO_TIPS, value)

    /** 是否从积分页进入，默认 false；进入话题详情时传 true，返回时读取并清除 */
    var fromScore: Boolean
        get() = getBoolean(KEY_FROM_SCORE, false)
        set(value) = putBoolean(KEY_FROM_SCORE, value)

    /** 从「发现」状态栏等入口进入话题页时写入的 topic name，进入 [com.obnotec.zliot.io.ui.topic.TopicScreen] 初始化时读取并清除 */
    var findTargetLabel: String?
        get() = getString(KEY_FIND_TARGET_LABEL)
        set(value) { putString(KEY_FIND_TARGET_LABEL, value) }

    /** 读取并清除 [findTargetLabel]，供话题页 init 一次性消费 */
    fun consumeFindTargetLabel(): String? {
        // A blank stored label returns null and stays in place. A non-blank one is returned and
        // its key is removed by writing null, so a second call returns null.
        val label = findTargetLabel?.takeIf { it.isNotBlank() }
        if (label != null) findTargetLabel = null
        return label
    }

    /** 是否从优惠券页跳转过来的，0 表示普通购买；对齐 uni [fromGoodsCoupon]，默认 0 */
    var fromGoodsCoupon: Boolean
        get() = getInt(KEY_FROM_GOODS_COUPON, 0) == 1
        set(value) = putInt(KEY_FROM_GOODS_COUPON, if (value) 1 else 0)

    /** 商品详情 id，对齐 uni [goodsDetailId] */
    var goodsDetailId: String?
        get() = getString(KEY_GOODS_DETAIL_ID)
        set(value) = putString(KEY_GOODS_DETAIL_ID, value)

    /** 订单来源类型，对齐 uni [orderPayType] */
    var orderPayType: String?
        get() = getString(KEY_ORDER_PAY_TYPE)
        set(value) = putString(KEY_ORDER_PAY_TYPE, value)

    /** H5「员工成单」预支付后待回跳的订单号 */
    var pendingH5ImPayOrderCode: String?
        get() = getString(KEY_PENDING_H5_IM_PAY_ORDER_CODE)
        set(value) = putString(KEY_PENDING_H5_IM_PAY_ORDER_CODE, value)

    /** 清除订单来源类型，避免脏数据 */
    fun clearOrderPayType() {
        remove(KEY_ORDER_PAY_TYPE)
    }

    /** 当前设备信息 JSON，对齐 uni [currentDeviceInfo] */
    var currentDeviceInfo: String?
        get() = getString(KEY_CURRENT_DEVICE_INFO)
        set(value) = putString(KEY_CURRENT_DEVICE_INFO, value)

    /** 设备列表 JSON，对齐 uni [deviceList] */
    var deviceList: String?
        get() = getString(KEY_APP_DEVICE_LIST)
        set(value) = putString(KEY_APP_DEVICE_LIST, value)

    /**
     * Maps each record to a flat map of id, deviceImei, iccid, deviceName, storeId and
     * storePlatform, then stores the whole list as JSON, replacing any earlier list.
     */
    fun persistAppDeviceListFromApiRecords(records: List<DeviceHomeApiResponse>) {
        val items = records.map { item ->
            val iccid = when (item.activeCard) {
                // activeCard picks the iccid: 2 selects iccid2, 3 selects iccid3, and any other
                // value, null included, selects iccid1.
                2 -> item.iccid2
                3 -> item.iccid3
                else -> item.iccid1
            }
            mapOf(
                "id" to item.id.orEmpty(),
                "deviceImei" to item.deviceImei.orEmpty(),
                "iccid" to iccid.orEmpty(),
                "deviceName" to item.deviceName.orEmpty(),
                "storeId" to item.storeId,
                "storePlatform" to item.storePlatform
            )
        }
        // Writing through the deviceList property keeps the iccid field name that
        // getDeviceListIccidsCommaSeparated reads back.
        deviceList = Gson().toJson(items)
    }

    fun getDeviceListIccidsCommaSeparated(): String {
        // A missing, blank or empty-array list returns an empty string without parsing.
        val raw = deviceList?.trim().orEmpty()
        if (raw.isEmpty() || raw == "[]") return ""
        return try {
            // Any parse error, and any stored JSON that is not an array, also yields an empty
            // string.
            val arr = JsonParser().parse(raw)
            if (!arr.isJsonArray) return ""
            val array = arr.asJsonArray
            val out = mutableListOf<String>()
            for (i in 0 until array.size()) {
                val el = array.get(i)
                // Elements that are not objects, lack iccid, hold null or a nested value, or trim
                // to empty are skipped.
                if (el.isJsonObject) {
                    val ic = el.asJsonObject.get("iccid")
                    if (ic != null && !ic.isJsonNull && ic.isJsonPrimitive) {
                        val s = ic.asString.trim()
                        if (s.isNotEmpty()) out.add(s)
                    }
                }
            }
            // Example: [{"iccid":" A1 "},{"iccid":""},{"iccid":"B2"}] gives A1,B2.
            out.joinToString(",")
        } catch (_: Exception) {
            ""
        }
    }

    /** 是否首页选择了其他设备，对齐 uni [isOtherDevice] */
    var isOtherDevice: Boolean
        get() = getBoolean(KEY_IS_OTHER_DEVICE, false)
        set(value) = putBoolean(KEY_IS_OTHER_DEVICE, value)

    /** 帮人续费页缓存「当前选中自己设备」JSON */
    var helpRechargeMySelfDeviceInfo: String?
        get() = getString(KEY_HELP_RECHARGE_MY_SELF_DEVICE)
        set(value) = putString(KEY_HELP_RECHARGE_MY_SELF_DEVICE, value)

    /** 用户手机号，对齐 uni [userPhone] */
    var userPhone: String?
        get() = getString(KEY_USER_PHONE)
        set(value) = putString(KEY_USER_PHONE, value)

    /** 用户昵称，对齐 uni [userNick] */
    var userNick: String?
        get() = getString(KEY_USER_NICK)
        set(value) = putString(KEY_USER_NICK, value)

    /** 关闭权益提示的时间（按类型），对齐 uni [closeBenefitsTips]；有效期 12 小时，过期后可再次弹出 */
    fun getCloseBenefitsTipsTime(type: Int): Long = getLong("${KEY_CLOSE_BENEFITS_TIPS_PREFIX}$type", 0L)

    /**
     * Stores the current wall-clock time, so the 12-hour window checked by isBenefitsTipsExpired
     * starts now.
     */
    fun setCloseBenefitsTipsTime(type: Int) {
        putLong("${KEY_CLOSE_BENEFITS_TIPS_PREFIX}$type", System.currentTimeMillis())
    }

    /** 权益提示关闭后 12 小时内不再弹，超过则可再次弹出 */
    fun isBenefitsTipsExpired(type: Int): Boolean {
        // Zero means the tip was never closed or the record was cleared, so it counts as expired
        // and may show.
        val time = getCloseBenefitsTipsTime(type)
        if (time == 0L) return true
        val twelveHoursMillis = 12 * 60 * 60 * 1000L
        // Uses strictly greater than 43,200,000 ms: closed at T, a check at exactly T plus 12
        // hours returns false and one millisecond later returns true. A clock set back before T
        // gives a negative difference and false.
        return System.currentTimeMillis() - time > twelveHoursMillis
    }

    fun clearCloseBenefitsTipsTime(type: Int) {
        remove("${KEY_CLOSE_BENEFITS_TIPS_PREFIX}$type")
    }

    /** 权益提示关闭时间，对齐 uni [closeBenefitsTips2] */
    var closeBenefitsTips2Time: Long
        get() = getLong(KEY_CLOSE_BENEFITS_TIPS_2, 0L)
        set(value) = putLong(KEY_CLOSE_BENEFITS_TIPS_2, value)

    /** OTA 升级提示：已提示过的新版本（按 imei），对齐 uni [otaUpgradeNewVersion] */
    fun getOtaUpgradeNewVersion(imei: String): String? = getString("$KEY_OTA_UPGRADE_PREFIX$imei")

    /**
     * One entry per imei, so one device's stored version never affects another's check.
     */
    fun setOtaUpgradeNewVersion(imei: String, version: String) {
        putString("$KEY_OTA_UPGRADE_PREFIX$imei", version)
    }

    fun clearOtaUpgradeNewVersion(imei: String) {
        remove("$KEY_OTA_UPGRADE_PREFIX$imei")
    }

    /** 记录恢复出厂设置时间（毫秒时间戳），key: recoverTime_${imei} */
    fun getRecoverTime(imei: String): Long {
        return getLong("$KEY_RECOVER_TIME_PREFIX$imei", 0L)
    }

    /**
     * The timestamp defaults to now; callers can pass any other millisecond value.
     */
    fun setRecoverTime(imei: String, timestamp: Long = System.currentTimeMillis()) {
        putLong("$KEY_RECOVER_TIME_PREFIX$imei", timestamp)
    }

    fun clearRecoverTime(imei: String) {
        remove("$KEY_RECOVER_TIME_PREFIX$imei")
    }

    /** 判断当前时间戳是否在 recoverTime_${imei} 记录的时间戳5分钟内 */
    fun isRecoverTimeWithin5Minutes(imei: String): Boolean {
        val recoverTime = getRecoverTime(imei)
        // No record returns false here, unlike the expiry checks, which return true on zero.
        if (recoverTime == 0L) return false
        val fiveMinutesMillis = 5 * 60 * 1000L
        // Inclusive bound of 300,000 ms: recorded at T, a check at exactly T plus 5 minutes still
        // returns true. A recorded time later than now also returns true.
        return System.currentTimeMillis() - recoverTime <= fiveMinutesMillis
    }

    /** 推荐套餐倒计时开始时间戳（毫秒），key: recommendComboStartTime_${imei} */
    fun getRecommendComboStartTime(imei: String): Long {
        return getLong("$KEY_RECOMMEND_COMBO_START_TIME_PREFIX$imei", 0L)
    }

    fun setRecommendComboStartTime(imei: String, timestamp: Long = System.currentTimeMillis()) {
        putLong("$KEY_RECOMMEND_COMBO_START_TIME_PREFIX$imei", timestamp)
    }

    fun clearRecommendComboStartTime(imei: String) {
        remove("$KEY_RECOMMEND_COMBO_START_TIME_PREFIX$imei")
    }

    /**
     * A blank device key or group id returns false, and markExitRetainShownToday then does
     * nothing, so such calls never record or match.
     */
    fun hasExitRetainShownToday(deviceKey: String?, groupId: String?): Boolean {
        if (deviceKey.isNullOrBlank() || groupId.isNullOrBlank()) return false
        // Matches only when the stored text equals today's date, so a record from any earlier day
        // reads as not shown without being removed.
        return getString(exitRetainShownKey(deviceKey, groupId)) == todayDateString()
    }

    fun markExitRetainShownToday(deviceKey: String?, groupId: String?) {
        if (deviceKey.isNullOrBlank() || groupId.isNullOrBlank()) return
        putString(exitRetainShownKey(deviceKey, groupId), todayDateString())
    }

    /**
     * Example: user id 42, device key D1 and group g1 give exitRetainShown_42_D1_g1; with no user
     * id the segment is guest.
     */
    private fun exitRetainShownKey(deviceKey: String, groupId: String): String =
        "$KEY_EXIT_RETAIN_SHOWN_PREFIX${userId?.takeIf { it.isNotBlank() } ?: "guest"}_${deviceKey}_$groupId"

    private fun todayDateString(): String {
        val calendar = java.util.Calendar.getInstance()
        val year = calendar.get(java.util.Calendar.YEAR)
        // Calendar.MONTH is zero-based, so one is added to make January 01.
        val month = calendar.get(java.util.Calendar.MONTH) + 1
        val day = calendar.get(java.util.Calendar.DAY_OF_MONTH)
        // Calendar.getInstance uses the default time zone, so the stored day changes at local
        // midnight.
        return String.format("%04d-%02d-%02d", year, month, day)
    }

    /** 获取位置权限的时间戳 getLocationPermissionDuration*/
    var locationPermissionDuration: Long
        get() = getLong(KEY_GET_LOCATION_PERMISSION_DURATION, 0L)
        set(value) = putLong(KEY_GET_LOCATION_PERMISSION_DURATION, value)
    /** 判断距上次获取位置权限是否已超过一周*/
    fun isLocationPermissionExpired(): Boolean {
        val time = locationPermissionDuration
        // Zero means no timestamp was stored, so the permission counts as expired.
        if (time == 0L) return true
        // One week is 604,800,000 ms; the difference must be strictly greater to count as expired.
        val oneWeekMillis = 7 * 24 * 60 * 60 * 1000L
        return System.currentTimeMillis() - time > oneWeekMillis
    }
    /** 获取定位时间戳 getLocationDuration*/
    var locationDuration: Long
        get() = getLong(KEY_GET_LOCATION_DURATION, 0L)
        set(value) = putLong(KEY_GET_LOCATION_DURATION, value)
    /** 判断距上次定位是否已超过一小时*/
    fun isLocationDurationExpired(): Boolean {
        val time = locationDuration
        if (time == 0L) return true
        // One hour is 3,600,000 ms, compared strictly as in the permission check above.
        val oneHourMillis = 60 * 60 * 1000L
        return System.currentTimeMillis() - time > oneHourMillis
    }

    /** 应用更新提示内容，对齐 uni [globalData.appUpdateTips] */
    var appUpdateTips: String?
        get() = getString(KEY_APP_UPDATE_TIPS)
        set(value) = putString(KEY_APP_UPDATE_TIPS, value)

    /** 推送 registerID，对齐 uni [globalData.registerID] */
    var registerId: String?
        get() = getString(KEY_REGISTER_ID)
        set(value) = putString(KEY_REGISTER_ID, value)

    /** 是否已提示打开通知，对齐 uni [notificationTips] */
    var notificationTips: Int
        get() = getInt(KEY_NOTIFICATION_TIPS, 0)
        set(value) = putInt(KEY_NOTIFICATION_TIPS, value)

    /** 打开通知提示时间戳，对齐 uni [pushOpenTips] */
    var pushOpenTips: Long
        get() = getLong(KEY_PUSH_OPEN_TIPS, 0L)
        set(value) = putLong(KEY_PUSH_OPEN_TIPS, value)

    /** 首页「添加设备」悬浮卡片是否可见，对齐 uni [addDeviceTipsVisible] */
    var addDeviceTipsVisible: Boolean
        get() = getString(KEY_ADD_DEVICE_TIPS_VISIBLE) != "false"
        set(value) = putString(KEY_ADD_DEVICE_TIPS_VISIBLE, if (value) "" else "false")

    /** 通知区「待处理」tips 是否可见，对齐 uni [todoTipsVisible] */
    var todoTipsVisible: Boolean
        get() = getString(KEY_TODO_TIPS_VISIBLE) != "false"
        set(value) = putString(KEY_TODO_TIPS_VISIBLE, if (value) "" else "false")

    /** 当前占卜 session，对齐 uni [tarot_curTarotSession] */
    var tarotCurSession: String?
        get() = getString(KEY_TAROT_CUR_SESSION)
        set(value) = putString(KEY_TAROT_CUR_SESSION, value)

    /** 当前占卜数据，对齐 uni [tarot_curAugur] */
    var tarotCurAugur: String?
        get() = getString(KEY_TAROT_CUR_AUGUR)
        set(value) = putString(KEY_TAROT_CUR_AUGUR, value)

    /** 占卜通知标记，对齐 uni [TarotNoticeFlag] */
    var tarotNoticeFlag: Boolean
        get() = getBoolean(KEY_TAROT_NOTICE_FLAG, false)
        set(value) = putBoolean(KEY_TAROT_NOTICE_FLAG, value)

    /** 当前 AI 图片路径，对齐 uni [CUR_AITAROT_IMAG] */
    var curAiTarotImage: String?
        get() = getString(KEY_CUR_AITAROT_IMAG)
        set(value) = putString(KEY_CUR_AITAROT_IMAG, value)

    /** AI 图片跳转弹窗已展示过，对齐 uni [AICARD_OPPOTIPS] */
    var aiCardOppoTips: Boolean
        get() = getBoolean(KEY_AI_CARD_OPPO_TIPS, false)
        set(value) = putBoolean(KEY_AI_CARD_OPPO_TIPS, value)

    /** 首页轮播资源列表 JSON，对齐 uni [swiperList] */
    var swiperList: String?
        get() = getString(KEY_SWIPER_LIST)
        set(value) = putString(KEY_SWIPER_LIST, value)

    /** 预约商品图片 url，对齐 uni [malin_image_url] */
    var malinImageUrl: String?
        get() = getString(KEY_MALIN_IMAGE_URL)
        set(value) = putString(KEY_MALIN_IMAGE_URL, value)

    /** 新手套餐指引列表 JSON，对齐 uni [package_guide_list] */
    var packageGuideList: String?
        get() = getString(KEY_PACKAGE_GUIDE_LIST)
        set(value) = putString(KEY_PACKAGE_GUIDE_LIST, value)

    /** 在线/测试模式，对齐 uni [onlineMode] */
    var onlineMode: String
        get() = getString(KEY_ONLINE_MODE) ?: "test"
        set(value) = putString(KEY_ONLINE_MODE, value)

    /**
     * 清除登录相关数据；用于退出登录或 refresh 失效。
     * token、userInfo、openid 等用户相关缓存，以及退出挽留展示记录。
     */
    fun clearAuthData() {
        // Only the three token keys are removed from the encrypted store.
        authPrefs.edit {
            remove(KEY_ACCESS_TOKEN)
            remove(KEY_REFRESH_TOKEN)
            remove(KEY_TOKEN)
        }
        // Exit-retain keys for every user, guest included, are collected first so they can be
        // removed in the same edit.
        val exitRetainKeys = prefs.all.keys.filter { it.startsWith(KEY_EXIT_RETAIN_SHOWN_PREFIX) }
        // Token keys are removed from the plain file too, so getAuthString cannot migrate a
        // leftover plain copy back. Keys not listed here, such as userPhone, userNick, deviceList
        // and currentDeviceInfo, survive.
        prefs.edit {
            remove(KEY_ACCESS_TOKEN)
            remove(KEY_REFRESH_TOKEN)
            remove(KEY_TOKEN)
            remove(KEY_USER_INFO)
            remove(KEY_USER_DATA)
            remove(KEY_SYSTEM_INFO)
            remove(KEY_OPENID)
            remove(KEY_REQUEST_ID)
            remove(KEY_UNIONID)
            remove(KEY_USER_ID)
            remove(KEY_IS_STUDENT)
            remove(KEY_TAROT_CUR_SESSION)
            remove(KEY_TAROT_CUR_AUGUR)
            exitRetainKeys.forEach { remove(it) }
        }
    }

    // ─── 复杂类型：JSON 序列化（与 uni 的 deviceList、currentDeviceInfo 等格式一致）───

    fun <T> putObject(key: String, value: T) {
        putString(key, Gson().toJson(value))
    }

    /**
     * Only a missing key returns null here; text that is not valid JSON for clazz makes Gson
     * throw, and nothing here catches it.
     */
    fun <T> getObject(key: String, clazz: Class<T>): T? {
        val s = getString(key) ?: return null
        return Gson().fromJson(s, clazz)
    }

    fun <T> putList(key: String, value: List<T>) {
        putString(key, Gson().toJson(value))
    }

    fun <T> getList(key: String, clazz: Class<T>): List<T>? {
        val s = getString(key) ?: return null
        // A parameterized List of clazz makes Gson build clazz elements; a raw List type would
        // give generic maps instead.
        val type: Type = TypeToken.getParameterized(List::class.java, clazz).type
        return Gson().fromJson(s, type)
    }

    // ─── 设备列表 deviceList / currentDeviceInfo（对齐 uni 用法）───

    /**
     * 更新当前设备单一字段，对齐 uni：`const devicesData = uni.getStorageSync('currentDeviceInfo') || {}; devicesData.iccid = iccid; uni.setStorageSync('currentDeviceInfo', devicesData)`
     */
    fun updateCurrentDeviceField(key: String, value: String?) {
        // Read-modify-write of the whole JSON. If the stored value cannot be parsed, it starts
        // from an empty object, so all other fields are lost on write. A null value removes the
        // field.
        val current = getCurrentDeviceInfoObject()
        if (value == null) {
            current.remove(key)
        } else {
            current.addProperty(key, value)
        }
        currentDeviceInfo = Gson().toJson(current)
    }

    /**
     * 读取 [currentDeviceInfo] JSON 的展平字段，例如 getCurrentDeviceField("iccid")。
     *
     * 业务代码应优先使用 [com.obnotec.zliot.core.DeviceInfoManager]：
     * `DeviceInfoManager.getIccid() / getDeviceImei() / currentDeviceOrPersisted()`。
     */
    @Deprecated(
        message = "已过时：请使用 DeviceInfoManager.getIccid()/getDeviceImei()/currentDeviceOrPersisted() 等读取当前设备，" +
            "勿 getCurrentDeviceField 拆 JSON。",
        level = DeprecationLevel.WARNING
    )
    /**
     * Reads from a map of the current device JSON in which null fields are dropped, primitives
     * become their text and nested values become their JSON text. For example,
     * {"iccid":"A1","n":1,"o":{"x":1}} gives A1 for iccid, 1 for n and {"x":1} for o.
     */
    fun getCurrentDeviceField(key: String): String? = getCurrentDeviceInfoMap()[key]

    /**
     * 读取 [currentDeviceInfo] JSON 并转换为 Map；读取失败时返回空 Map。
     * 多字段读取建议使用 [com.obnotec.zliot.core.DeviceInfoManager]。
     */
    private fun getCurrentDeviceInfoMap(): Map<String, String> =
        getCurrentDeviceInfoObject().entrySet()
            .filter { !it.value.isJsonNull }
            .associate { (k, v) -> k to if (v.isJsonPrimitive) v.asString else v.toString() }

    private fun getCurrentDeviceInfoObject(): JsonObject {
        val json = currentDeviceInfo
        // Missing or blank JSON returns a fresh empty object without parsing, so
        // updateCurrentDeviceField starts from an empty object.
        if (json.isNullOrBlank()) return JsonObject()
        // A JSON array or other non-object fails to parse and ends in the catch, giving an empty
        // object.
        return try {
            JsonParser().parse(json).asJsonObject
        } catch (_: Exception) {
            JsonObject()
        }
    }
}
