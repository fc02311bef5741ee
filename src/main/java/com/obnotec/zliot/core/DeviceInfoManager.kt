/*
 * Holds the current device as LiveData and saves it as Gson JSON in a private SharedPreferences
 * file. It also remembers an ICCID and IMEI captured while a device is being added. init must run
 * before setCurrentDeviceInfo, because both use the lateinit preferences. Getters such as
 * getDeviceImei and getIccid try the in-memory value first, then JSON from AppStorageManager, then
 * single stored fields; getCurrentDevice, getProductType, getDeviceId and a few others read only
 * the LiveData. The two index methods look for a remembered ICCID or IMEI in a list of device
 * records.
 */
package com.obnotec.zliot.core

import android.content.Context
import android.content.SharedPreferences
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.obnotec.zliot.data.model.CurrentDeviceInfo
import com.obnotec.zliot.data.model.DeviceHomeApiResponse
import com.obnotec.zliot.ui.device.DeviceHomeDebugLog
import com.google.gson.Gson

// 设备信息管理对象
object DeviceInfoManager {
    private const val KEY_CURRENT_DEVICE_INFO = "currentDeviceInfo"
    private const val UNI_STORAGE_PREF_NAME = "uni-storage"
    /**
     * Set only by init; any use before that throws UninitializedPropertyAccessException.
     */
    private lateinit var uniStoragePrefs: SharedPreferences
    private val gson = Gson()
    // 添加设备时记住的 iccid
    @Volatile
    private var addDeviceBindIccid: String? = null

    // 添加设备时记住的设备 IMEI
    @Volatile
    private var addDeviceBindImei: String? = null

    /**
     * Starts as null. It is updated with setValue on the main thread and with postValue elsewhere,
     * so after an update off the main thread getCurrentDevice can return the old value until the
     * post is delivered.
     */
    private val _currentDeviceInfo = MutableLiveData<CurrentDeviceInfo?>(null)
    val currentDeviceInfo: LiveData<CurrentDeviceInfo?> = _currentDeviceInfo

    fun getAddDeviceBindIccid(): String? = addDeviceBindIccid?.takeIf { it.isNotBlank() }
    fun getAddDeviceBindImei(): String? = addDeviceBindImei?.takeIf { it.isNotBlank() }

    fun setAddDeviceBindIccid(iccid: String?) {
        addDeviceBindIccid = iccid?.trim()?.takeIf { it.isNotEmpty() }
        DeviceHomeDebugLog.manager(
            "setAddDeviceBindIccid iccid=" + DeviceHomeDebugLog.iccidTail(addDeviceBindIccid) +
                " bindImei=" + DeviceHomeDebugLog.imeiTail(addDeviceBindImei) +
                " mgrImei=" + DeviceHomeDebugLog.imeiTail(getDeviceImei())
        )
    }

    fun setAddDeviceBindImei(imei: String?) {
        addDeviceBindImei = imei?.trim()?.takeIf { it.isNotEmpty() }
        DeviceHomeDebugLog.manager(
            "setAddDeviceBindImei imei=" + DeviceHomeDebugLog.imeiTail(addDeviceBindImei) +
                " bindIccid=" + DeviceHomeDebugLog.iccidTail(addDeviceBindIccid) +
                " mgrImei=" + DeviceHomeDebugLog.imeiTail(getDeviceImei())
        )
    }

    /**
     * Only non-blank arguments overwrite. Passing null or blank for one of them keeps what was
     * already remembered, e.g. ("A", null) replaces only the ICCID.
     */
    fun rememberAddDeviceBind(iccid: String?, imei: String?) {
        if (!iccid.isNullOrBlank()) {
            setAddDeviceBindIccid(iccid)
        }
        if (!imei.isNullOrBlank()) {
            setAddDeviceBindImei(imei)
        }
    }

    /**
     * Despite the name, this resets both the remembered ICCID and IMEI, and logs their previous
     * values first.
     */
    fun clearAddDeviceBindIccid() {
        val wasIccid = addDeviceBindIccid
        val wasImei = addDeviceBindImei
        addDeviceBindIccid = null
        addDeviceBindImei = null
        DeviceHomeDebugLog.manager(
            "clearAddDeviceBindIccid wasIccid=" + DeviceHomeDebugLog.iccidTail(wasIccid) +
                " wasImei=" + DeviceHomeDebugLog.imeiTail(wasImei) +
                " mgrImei=" + DeviceHomeDebugLog.imeiTail(getDeviceImei())
        )
    }

    /**
     * 根据 bindIccid 在 page 列表中找出等价行（当前激活卡槽的 iccidShow 或 iccid1~3 匹配）。
     */
    fun indexInDevicePageRecordsByBindIccid(
        records: List<DeviceHomeApiResponse>,
        bindIccid: String?
    ): Int {
        // A null or blank target returns -1 without scanning, so an unset bind value never matches
        // records whose ICCIDs are empty.
        val target = bindIccid?.trim().orEmpty()
        if (target.isEmpty()) return -1
        return records.indexOfFirst { r ->
            val activeSlot = r.activeCard?.takeIf { it in 1..3 } ?: 1
            val activeIccid = when (activeSlot) {
                1 -> r.iccid1Show
                2 -> r.iccid2Show
                3 -> r.iccid3Show
                else -> r.iccid1Show
            }.orEmpty()
            // A record matches on the active slot's display ICCID, or on any of the three raw
            // ICCIDs whichever slot is active. The first matching index wins.
            activeIccid == target ||
                (r.iccid1 == target || r.iccid2 == target || r.iccid3 == target)
        }
    }

    /**
     * 根据 IMEI 找出等效设备记录索引。
     */
    fun indexInDevicePageRecordsByBindImei(
        records: List<DeviceHomeApiResponse>,
        bindImei: String?
    ): Int {
        val target = bindImei?.trim().orEmpty()
        // As with ICCID, a blank target gives -1 at once.
        if (target.isEmpty()) return -1
        // Checks deviceImei, imei and imei1 through imei3, and returns the first matching index or
        // -1.
        return records.indexOfFirst { r ->
            r.deviceImei == target || r.imei == target || r.imei1 == target || r.imei2 == target || r.imei3 == target
        }
    }

    /**
     * 初始化，从存储中加载设备信息
     */
    fun init(context: Context) {
        uniStoragePrefs = context.getSharedPreferences(UNI_STORAGE_PREF_NAME, Context.MODE_PRIVATE)
        loadDeviceInfoFromStorage()
    }

    /**
     * 从 uni-storage 读取当前设备信息。
     */
    private fun loadDeviceInfoFromStorage() {
        // A missing or blank entry leaves the LiveData untouched, while JSON that fails to parse
        // sets it to null.
        val json = uniStoragePrefs.getString(KEY_CURRENT_DEVICE_INFO, null)

        if (!json.isNullOrBlank()) {
            try {
                val deviceInfo = gson.fromJson(json, CurrentDeviceInfo::class.java)
                // setValue may only be called on the main thread, so other threads go through
                // postValue.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    _currentDeviceInfo.value = deviceInfo
                } else {
                    _currentDeviceInfo.postValue(deviceInfo)
                }
            } catch (e: Exception) {
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    _currentDeviceInfo.value = null
                } else {
                    _currentDeviceInfo.postValue(null)
                }
            }
        }
    }

    /**
     * 设置当前设备信息，并写入 uni-storage。
     */
    fun setCurrentDeviceInfo(deviceInfo: CurrentDeviceInfo?) {
        DeviceHomeDebugLog.bindFlow(
            "Manager | setCurrentDeviceInfo imei=" + DeviceHomeDebugLog.imeiTail(deviceInfo?.imei) +
                " iccid=" + DeviceHomeDebugLog.iccidTail(deviceInfo?.iccid) +
                " productType=" + deviceInfo?.productType +
                " name=" + (deviceInfo?.deviceName ?: "")
        )
        // 更新LiveData
        if (Looper.myLooper() == Looper.getMainLooper()) {
            _currentDeviceInfo.value = deviceInfo
        } else {
            _currentDeviceInfo.postValue(deviceInfo)
        }
        // 持久化到 uni-storage
        if (deviceInfo != null) {
            val deviceInfoJson = gson.toJson(deviceInfo)
            uniStoragePrefs.edit().putString(KEY_CURRENT_DEVICE_INFO, deviceInfoJson).apply()
        } else {
            uniStoragePrefs.edit().remove(KEY_CURRENT_DEVICE_INFO).apply()
        }
    }

    /**
     * 获取当前设备信息（同步获取最新值）
     */
    fun getCurrentDevice(): CurrentDeviceInfo? {
        return _currentDeviceInfo.value
    }

    /**
     * 当前进程内存态优先；内存为空时从持久化存储恢复，
     * 与 [hasDevice] 判定保持一致。
     */
    fun currentDeviceOrPersisted(): CurrentDeviceInfo? {
        // The in-memory value wins. Otherwise the JSON comes from
        // AppStorageManager.currentDeviceInfo, where blank or "{}" means no device, and JSON that
        // fails to parse gives null instead of throwing.
        _currentDeviceInfo.value?.let { return it }
        val json = AppStorageManager.currentDeviceInfo?.trim().orEmpty()
        if (json.isEmpty() || json == "{}") return null
        return try {
            gson.fromJson(json, CurrentDeviceInfo::class.java)
        } catch (e: Exception) {
            null
        }
    }

    private fun readCurrentDeviceFieldFromUniStorageFallback(key: String): String? {
        return AppStorageManager.getCurrentDeviceField(key)
    }

    /**
     * 获取设备IMEI
     */
    fun getDeviceImei(): String? {
        // Order: imei of the current or persisted object, then the stored deviceImei field, then
        // the stored imei field, then imei1 of the object. A blank value at any step moves on to
        // the next.
        val d = currentDeviceOrPersisted()
        return d?.imei?.takeIf { it.isNotBlank() }
            ?: readCurrentDeviceFieldFromUniStorageFallback("deviceImei")?.takeIf { it.isNotBlank() }
            ?: readCurrentDeviceFieldFromUniStorageFallback("imei")?.takeIf { it.isNotBlank() }
            ?: d?.imei1?.takeIf { it.isNotBlank() }
    }

    /**
     * 检查是否有设备（优先内存；否则从存储恢复，与 [getDeviceImei] 一致）
     */
    fun hasDevice(): Boolean {
        // True exactly when getDeviceImei finds a non-blank value, so it uses the same fallback
        // chain.
        return !getDeviceImei().isNullOrBlank()
    }

    /**
     * 更严格的设备判定：任一标识字段非空即视为已绑定设备。
     */
    fun hasBoundDeviceLikeMyAdvertising(): Boolean {
        // Reads only the in-memory LiveData, so unlike hasDevice it returns false when nothing has
        // been loaded or set, even if storage holds a device. Any one non-blank field among the
        // seven is enough.
        val d = getCurrentDevice() ?: return false
        return listOf(
            d.id,
            d.imei,
            d.iccid,
            d.deviceName,
            d.deviceModel,
            d.productMode,
            d.categoryId
        ).any { !it.isNullOrBlank() }
    }

    /**
     * 获取设备类型
     */
    fun getProductType(): Int? {
        return getCurrentDevice()?.productType
    }
    
    /**
     * 判断是否为自有设备（productType=1）
     */
    fun isSelfDevice(): Boolean {
        // A null productType counts as not a self device.
        return getProductType() == 1
    }

    /**
     * 当前设备是否支持切换 SIM 卡（取设备信息中的 switchSim）。
     */
    fun supportsSwitchSim(): Boolean {
        // Reads only memory; with no current device the answer is false.
        val d = getCurrentDevice() ?: return false
        return d.switchSim
    }

    /**
     * 获取设备 ICCID
     */
    fun getIccid(): String? {
        // Uses the object's iccid, else the single stored iccid field; there is no further
        // fallback. The getters below follow the same two-step pattern for their own field.
        val d = currentDeviceOrPersisted()
        return d?.iccid?.takeIf { it.isNotBlank() }
            ?: readCurrentDeviceFieldFromUniStorageFallback("iccid")?.takeIf { it.isNotBlank() }
    }

    /**
     * 获取设备 iccid1
     */
    fun getIccid1(): String? {
        val d = currentDeviceOrPersisted()
        return d?.iccid1?.takeIf { it.isNotBlank() }
            ?: readCurrentDeviceFieldFromUniStorageFallback("iccid1")?.takeIf { it.isNotBlank() }
    }

    /**
     * 获取设备 categoryId
     */
    fun getCategoryId(): String? {
        val d = currentDeviceOrPersisted()
        return d?.categoryId?.takeIf { it.isNotBlank() }
            ?: readCurrentDeviceFieldFromUniStorageFallback("categoryId")?.takeIf { it.isNotBlank() }
    }

    /**
     * 展示名：取 [CurrentDeviceInfo.deviceName]，否则从存储字段 deviceName 读取。
     */
    fun getCurrentDeviceDisplayName(): String? {
        val d = currentDeviceOrPersisted()
        return d?.deviceName?.takeIf { it.isNotBlank() }
            ?: readCurrentDeviceFieldFromUniStorageFallback("deviceName")?.takeIf { it.isNotBlank() }
    }

    /**
     * 产品型号：取 [CurrentDeviceInfo.productMode]，否则从存储字段 productMode 读取。
     */
    fun getDeviceProductMode(): String? {
        val d = currentDeviceOrPersisted()
        return d?.productMode?.takeIf { it.isNotBlank() }
            ?: readCurrentDeviceFieldFromUniStorageFallback("productMode")?.takeIf { it.isNotBlank() }
    }

    /**
     * 获取设备ID（接口字段 id）
     */
    fun getDeviceId(): String? {
        // In-memory only, with no storage fallback.
        return getCurrentDevice()?.id
    }

    /**
     * 是否他人设备
     */
    fun isOtherDevice(): Boolean {
        // False when no device is held in memory.
        return getCurrentDevice()?.isOtherDevice ?: false
    }
    
    /**
     * 清除设备信息（用于登出等）
     */
    fun clearDeviceInfo() {
        // All three steps are needed: clear the LiveData and the preferences key, clear the
        // remembered bind values, and write "{}" so that currentDeviceOrPersisted and the getters
        // built on it treat storage as holding no device.
        setCurrentDeviceInfo(null)
        clearAddDeviceBindIccid()
        AppStorageManager.currentDeviceInfo = "{}"
    }
}
