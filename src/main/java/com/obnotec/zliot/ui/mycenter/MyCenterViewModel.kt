/*
 * Backs the personal-center screen. It first fills the display LiveData from the locally cached
 * user and device snapshots. Then, for a logged-in non-visitor user, it starts a batch of separate
 * API coroutines, and each one updates only its own LiveData. loadPageData and refreshOnTabShow
 * both run hydrateFromLocalUserSnapshot and then refreshPageDataCore, which loads the IMEI and
 * ICCID before any request that sends them. Each coroutine catches its own exceptions, so one
 * failing call leaves the other fields as they were. Two jobs held in fields, the coupon countdown
 * and the student auth prompt, are cancelled on restart and in onCleared.
 */
package com.obnotec.zliot.ui.mycenter

import android.content.Context
import android.content.pm.PackageManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.obnotec.zliot.base.BaseViewModel
import com.obnotec.zliot.core.AppStorageManager
import com.obnotec.zliot.core.DeviceInfoManager
import com.obnotec.zliot.core.TokenManager
import com.obnotec.zliot.data.model.PersonalConfigListRequest
import com.obnotec.zliot.data.model.SplashAdvertModel
import com.obnotec.zliot.data.network.Api
import com.obnotec.zliot.utils.SharedPreferencesUtils
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 我的页 ViewModel。
 *
 * - “是否有绑定设备”以 `DeviceInfoManager.hasDevice()` 为准，用于控制“我的余额”的显示
 * - 接口调用的异常只打印，不影响页面其他数据
 */
class MyCenterViewModel : BaseViewModel() {

    /**
     * 切换设备用的设备信息，由本地设备缓存填充。
     */
    data class DeviceInfo(
        val id: String = "",
        val deviceImei: String = "",
        val iccid: String = "",
        val deviceName: String = ""
    )

    /**
     * One entry of the AI menu built in getAiToolSwitch: code is copied from the config row, and
     * show is true only when that row's status equals 1.
     */
    data class AIMenuItem(
        val code: String = "",
        val show: Boolean = false
    )

    /**
     * Expiring-coupon snapshot shown in the tip. Only time changes afterwards, replaced each
     * second by startCouponCountDown through copy(); the other fields stay as fetched in
     * getCouponTips.
     */
    data class CouponTipsData(
        val couponMoney: String = "",
        val couponId: String = "",
        val iotDeviceId: String = "",
        val effectiveStartTime: Long = 0L,
        val effectiveEndTime: Long = 0L,
        val time: TimeData = TimeData()
    )

    /**
     * Countdown split into units by buildTimeData; hours, minutes and secs are remainders, so they
     * stay within 0-23, 0-59 and 0-59.
     */
    data class TimeData(
        val days: Int = 0,
        val hours: Int = 0,
        val minutes: Int = 0,
        val secs: Int = 0
    )

    // 用户信息
    private val _userAvatar = MutableLiveData<String>()
    val userAvatar: LiveData<String> = _userAvatar

    private val _userName = MutableLiveData<String>()
    val userName: LiveData<String> = _userName

    private val _userId = MutableLiveData<String>()
    val userId: LiveData<String> = _userId

    /**
     * Seeded from TokenManager at construction and re-read only in refreshPageDataCore, so it
     * shows the login state as of the last refresh.
     */
    private val _isLogin = MutableLiveData(TokenManager.isLoggedIn())
    val isLogin: LiveData<Boolean> = _isLogin

    /**
     * 游客模式，直接取自 TokenManager。
     */
    val isVisitorMode: LiveData<Boolean>
        get() = TokenManager.visitorMode

    /**
     * Starts from TokenManager.isStudent; refreshPageDataCore forces false in visitor mode, and
     * getUserStudentInfo overwrites it with the server flag.
     */
    private val _isStudent = MutableLiveData(TokenManager.isStudent)
    val isStudent: LiveData<Boolean> = _isStudent

    // 绑定微信相关
    private val _userWxOpenid = MutableLiveData<String>()
    val userWxOpenid: LiveData<String> = _userWxOpenid

    // 极速会员到期时间
    private val _topspeedExpirationDate = MutableLiveData<Long>()
    val topspeedExpirationDate: LiveData<Long> = _topspeedExpirationDate

    /**
     * Defaults to false; hydrateFromLocalUserSnapshot may set it from the cached JSON before
     * getSuperMemberInfo replaces it with the server answer.
     */
    private val _isSuperVip = MutableLiveData(false)
    val isSuperVip: LiveData<Boolean> = _isSuperVip

    // 设备相关
    private val _deviceTotal = MutableLiveData<Int>()
    val deviceTotal: LiveData<Int> = _deviceTotal

    /**
     * Filled by loadDeviceInfo, with an empty string when DeviceInfoManager has no IMEI; the
     * request-param builders, getUserInfoTips and getBannerList_2 all treat blank as no device.
     */
    private val _deviceImei = MutableLiveData<String>()
    val deviceImei: LiveData<String> = _deviceImei

    private val _deviceIccid = MutableLiveData<String>()
    val deviceIccid: LiveData<String> = _deviceIccid

    // 切换设备下拉：来自本地设备缓存。
    private val _allDeviceList = MutableLiveData<List<DeviceInfo>>()
    val allDeviceList: LiveData<List<DeviceInfo>> = _allDeviceList

    // 优惠券相关
    private val _couponNum = MutableLiveData<Int>()
    val couponNum: LiveData<Int> = _couponNum

    /**
     * Holds the raw balance string; it is set to null whenever no device is bound, and
     * formatBalanceDisplayValue shows null as "0".
     */
    private val _deviceBalance = MutableLiveData<String>()
    val deviceBalance: LiveData<String> = _deviceBalance

    private val _userPoints = MutableLiveData<Int>()
    val userPoints: LiveData<Int> = _userPoints

    // 余额/积分显示切换（眼睛开关）。默认关。
    private val _balanceEyeOpen = MutableLiveData(false)
    val balanceEyeOpen: LiveData<Boolean> = _balanceEyeOpen

    // 接口判定：当前设备是否有余额配置，与本地有无设备共同决定余额项显示。
    private val _hasBalanceConfig = MutableLiveData<Boolean>()
    val hasBalanceConfig: LiveData<Boolean> = _hasBalanceConfig

    // 优惠券提示
    private val _couponTipsShow = MutableLiveData<Boolean>()
    val couponTipsShow: LiveData<Boolean> = _couponTipsShow

    /**
     * Internal rather than private, so code in the same module can write it; the countdown only
     * updates it while it already holds a value.
     */
    internal val _couponTipsObj = MutableLiveData<CouponTipsData>()
    val couponTipsObj: LiveData<CouponTipsData> = _couponTipsObj

    // 用户信息设置提示
    private val _userInfoTipsShow = MutableLiveData<Boolean>()
    val userInfoTipsShow: LiveData<Boolean> = _userInfoTipsShow

    private val _userInfoTipsText = MutableLiveData<String>()
    val userInfoTipsText: LiveData<String> = _userInfoTipsText

    // 设置角标
    private val _settingsTips = MutableLiveData<Boolean>()
    val settingsTips: LiveData<Boolean> = _settingsTips

    // 新版本
    private val _hasNewVersion = MutableLiveData<Boolean>()
    val hasNewVersion: LiveData<Boolean> = _hasNewVersion

    // 反馈回复状态
    private val _feedbackHasReply = MutableLiveData<Boolean>()
    val feedbackHasReply: LiveData<Boolean> = _feedbackHasReply

    // 学生专享
    private val _studentSwitch = MutableLiveData<Boolean>()
    val studentSwitch: LiveData<Boolean> = _studentSwitch

    private val _studentSetmealId = MutableLiveData<String>()
    val studentSetmealId: LiveData<String> = _studentSetmealId

    // AI菜单开关
    private val _aiMenuList = MutableLiveData<List<AIMenuItem>>()
    val aiMenuList: LiveData<List<AIMenuItem>> = _aiMenuList

    // Banner
    private val _bannerList = MutableLiveData<List<SplashAdvertModel>>()
    val bannerList: LiveData<List<SplashAdvertModel>> = _bannerList

    // 菜单气泡提示
    private val _menuOrderBubbleText = MutableLiveData<String>()
    val menuOrderBubbleText: LiveData<String> = _menuOrderBubbleText

    private val _menuBenefitsBubbleText = MutableLiveData<String>()
    val menuBenefitsBubbleText: LiveData<String> = _menuBenefitsBubbleText

    // 用户系统中心配置
    private val _benefitsCenterUrl = MutableLiveData<String>()
    val benefitsCenterUrl: LiveData<String> = _benefitsCenterUrl

    // 学生权益认证成功提示事件
    internal val _showStudentAuthSuccess = MutableLiveData<Boolean>()
    /**
     * Used as a one-shot event: set true in getUserStudentInfo and cleared by
     * resetStudentAuthSuccessEvent after the page shows the prompt.
     */
    val showStudentAuthSuccess: LiveData<Boolean> = _showStudentAuthSuccess

    // 小程序标记
    var isToMiniProgram = false

    // 定时器
    private var couponTipsTimer: Job? = null
    /**
     * Job that raises the auth-success event, kept so a later refresh, page hide or onCleared can
     * cancel it before it runs.
     */
    private var studentAuthTimer: Job? = null
    private val _isLoading = MutableLiveData<Boolean>()
    val isLoading: LiveData<Boolean> = _isLoading

    /**
     * Set by setContext. Without it, the close-tips flag reads as false, closing the tips is not
     * persisted, and the app version resolves to an empty string.
     */
    private var context: Context? = null

    /**
     * 首屏用本地用户快照填充展示层。
     */
    init {
        // Runs at construction, so the first frame shows the cached name, avatar and VIP state
        // before any request returns.
        hydrateFromLocalUserSnapshot()
    }

    // 获取个人数据
    fun getMyData() {
        // The loading flag is set inside the coroutine and cleared in finally, so it returns to
        // false on both success and failure.
        viewModelScope.launch {
            try {
                _isLoading.value = true
                // Clears the balance before the request, so no balance is shown for a device-less
                // user while the response is pending.
                if (!hasBoundDeviceForBalance()) {
                    _deviceBalance.value = null
                }
                // Depends on loadDeviceInfo having filled _deviceImei; with a blank IMEI the
                // request is sent with no parameters.
                val params = buildDeviceImeiRequestParams()

                val response = Api.getUserAccountInformation(params)
                val data = response.data

                if (data != null) {
                    _couponNum.value = data.couponNum ?: 0
                    // The device check is evaluated again after the response, so the balance
                    // follows the binding state at the moment of writing.
                    _deviceBalance.value = if (hasBoundDeviceForBalance()) data.deviceBalance else null
                    _userPoints.value = data.userPoints ?: 0

                    // Blank server values never overwrite what the local snapshot already shows.
                    data.userIcon?.takeIf { it.isNotBlank() }?.let { avatar ->
                        _userAvatar.value = avatar
                    }

                    // The nickname wins over the user name. The run block executes only when the
                    // nickname is null or blank, because the let lambda returns Unit, which is
                    // non-null.
                    data.userNick?.takeIf { it.isNotBlank() }?.let { nickname ->
                        _userName.value = nickname
                    } ?: run {
                        data.userName?.takeIf { it.isNotBlank() }?.let { name ->
                            _userName.value = name
                        }
                    }

                    data.userId?.takeIf { it.isNotBlank() }?.let { userId ->
                        _userId.value = userId
                    }

                    // Unlike the other fields, a null openid is written as an empty string;
                    // refreshWxBindAvatarTips then falls back to the cached sources.
                    _userWxOpenid.value = data.loginOpenid ?: ""
                    refreshWxBindAvatarTips()
                    _menuOrderBubbleText.value = ""
                }
            } catch (e: Exception) {
                e.printStackTrace()
                errorMessage.value = "获取个人数据失败"
            } finally {
                _isLoading.value = false
            }
        }
    }

    // 获取优惠券提示
    fun getCouponTips() {
        viewModelScope.launch {
            try {
                // The coupon tip is hidden when data is missing, the time window is not current,
                // or less than a second remains.
                val response = Api.getExpiringCoupon(emptyMap())
                val data = response.data

                val startTime = data?.effectiveStartTime
                val endTime = data?.effectiveEndTime
                if (data == null || startTime == null || endTime == null) {
                    _couponTipsShow.value = false
                    return@launch
                }

                val currentTime = System.currentTimeMillis()
                // The tip shows only while start < now < end. Example: start 1000, end 61000 and
                // now 1500 give a countdown of (61000 - 1500) / 1000 = 59 seconds.
                if (startTime >= currentTime || currentTime >= endTime) {
                    _couponTipsShow.value = false
                    return@launch
                }

                // Integer division drops the leftover milliseconds, so under one second left gives
                // 0, and the else branch hides the tip.
                val countdown = ((endTime - currentTime) / 1000).toInt()
                if (countdown > 0) {
                    val tipsData = CouponTipsData(
                        couponMoney = data.couponMoney ?: "",
                        couponId = data.couponId ?: "",
                        iotDeviceId = data.iotDeviceId ?: "",
                        effectiveStartTime = startTime,
                        effectiveEndTime = endTime,
                        time = buildTimeData(countdown)
                    )
                    _couponTipsObj.value = tipsData
                    _couponTipsShow.value = true
                    // Started only after the object is posted, because each tick copies the
                    // current object and skips while it is null.
                    startCouponCountDown(countdown)
                } else {
                    _couponTipsShow.value = false
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    // 启动优惠券倒计时
    private fun startCouponCountDown(totalSeconds: Int) {
        // Cancelling first keeps a single countdown running when getCouponTips is called again.
        couponTipsTimer?.cancel()
        couponTipsTimer = viewModelScope.launch {
            var remaining = totalSeconds
            // Each tick waits one second, then publishes the new remainder. The loop ends after
            // publishing 0 and does not hide the tip itself.
            while (remaining > 0) {
                delay(1000L)
                remaining--
                _couponTipsObj.value?.let { _couponTipsObj.value = it.copy(time = buildTimeData(remaining)) }
            }
        }
    }

    /**
     * 秒数 → 天/时/分/秒，负数按 0 处理。
     */
    internal fun buildTimeData(totalSeconds: Int): TimeData {
        // Example: 90061 seconds gives 1 day, 1 hour, 1 minute and 1 second (86400 + 3600 + 60 +
        // 1).
        val normalized = totalSeconds.coerceAtLeast(0)
        return TimeData(
            days = normalized / 86400,
            hours = (normalized % 86400) / 3600,
            minutes = (normalized % 3600) / 60,
            secs = normalized % 60
        )
    }

    // 获取用户信息提示
    fun getUserInfoTips() {
        viewModelScope.launch {
            try {
                // A closed tip stays closed across launches because the flag is persisted; with no
                // context set, the flag reads as false.
                val closeTips = context?.let { SharedPreferencesUtils.getCloseUserInfoTips(it) } ?: false
                if (closeTips) {
                    _userInfoTipsShow.value = false
                    return@launch
                }

                // Reads the IMEI already on screen, so this must run after loadDeviceInfo.
                val imei = _deviceImei.value
                if (imei.isNullOrBlank()) {
                    _userInfoTipsShow.value = false
                    return@launch
                }

                val response = Api.getUserInfoRewardPopupShow(emptyMap())
                val data = response.data

                // A null payload leaves the previous tip state and text unchanged.
                if (data != null) {
                    _userInfoTipsShow.value = data.popup ?: false
                    _userInfoTipsText.value = data.bannerText ?: ""
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    // 关闭用户信息提示
    fun closeUserInfoTips() {
        // Hides the tip at once and persists the choice, so getUserInfoTips returns early on later
        // calls.
        _userInfoTipsShow.value = false
        context?.let { SharedPreferencesUtils.setCloseUserInfoTips(it, true) }
    }

    // 获取余额配置
    fun getBalanceConfig() {
        viewModelScope.launch {
            // 本机没有绑定设备时不查询余额配置。
            if (!hasBoundDeviceForBalance()) {
                // Without a bound device, no request is sent and the config flag is reported as
                // false.
                _hasBalanceConfig.value = false
                return@launch
            }
            try {
                // 请求参数为 deviceImei + iccid。
                val params = buildBalanceDetailRequestParams()
                val response = Api.getAPPBalanceDetail(params)
                // Only a data value of exactly true counts; null and false both give false.
                _hasBalanceConfig.value = response.data == true
            } catch (e: Exception) {
                // On failure the previous flag is kept.
                e.printStackTrace()
            }
        }
    }

    // 切换余额/积分显示（眼睛按钮）。
    fun toggleBalanceEye() {
        // A null value counts as closed, so toggling from null opens it.
        _balanceEyeOpen.value = !(_balanceEyeOpen.value ?: false)
    }

    // 获取超级会员信息
    fun getSuperMemberInfo() {
        viewModelScope.launch {
            try {
                val response = Api.getSuperMemberInfo(emptyMap())

                // A non-zero status leaves both the VIP flag and the cached JSON untouched.
                if (response.status != 0) {
                    return@launch
                }

                val data = response.data
                // A null payload or a null isActiveSuperVip counts as not VIP.
                val isVip = (data != null && data.isActiveSuperVip == true)
                _isSuperVip.value = isVip
                // Writes the result into the cached user JSON, so parseSuperVipFromUserInfoJson
                // projects the same state on the next hydrate.
                updateUserSuperVipCache(isVip, data?.memberId)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Edits the cached user JSON: superVip is always replaced, while memberId changes only when
     * the server sent a non-blank one, so an older memberId survives a blank value. Nothing is
     * written when there is no cached JSON, when it parses to null, or when parsing throws.
     */
    private fun updateUserSuperVipCache(isVip: Boolean, memberId: String?) {
        val userJson = AppStorageManager.userInfo ?: return
        try {
            val gson = Gson()
            val userInfo = gson.fromJson(userJson, JsonObject::class.java) ?: return
            userInfo.addProperty("superVip", isVip)
            memberId?.takeIf { it.isNotBlank() }?.let { userInfo.addProperty("memberId", it) }
            AppStorageManager.userInfo = userInfo.toString()
        } catch (_: Exception) {
            // 缓存回写失败时忽略。
        }
    }

    // 获取极速会员到期日期
    fun getTopspeed() {
        viewModelScope.launch {
            try {
                val response = Api.getUserPrivilege(emptyMap())
                val data = response.data

                // Only a non-null expiry date is published; otherwise the previous value stays.
                data?.expirationDate?.let {
                    _topspeedExpirationDate.value = it
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    // 获取反馈是否有回复
    fun getFeedbackStatus() {
        viewModelScope.launch {
            try {
                val response = Api.feedbackFlag()
                // A null flag leaves the previous reply state.
                if (response.data != null) {
                    _feedbackHasReply.value = response.data
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    // 获取版本信息
    fun getAppVersionInfo() {
        viewModelScope.launch {
            // Re-evaluates the settings dot before the request, so the dot updates even when the
            // version call fails.
            refreshWxBindAvatarTips()
            try {
                val response = Api.getAppDownloadConfig(emptyMap())
                val data = response.data

                if (data != null) {
                    val currentVersion = getCurrentAppVersion()
                    val latestVersion = data.androidVersion
                    // Example: latest 3.10 against current 3.9 compares 10 > 9, so the new-version
                    // mark is set. An empty current version reads as 0 in every part.
                    val hasNewVersion = compareVersions(latestVersion, currentVersion) > 0
                    _hasNewVersion.value = hasNewVersion
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 设置页红点：未绑定微信（无 loginOpenid）且未关闭绑定提示时显示。
     */
    private fun refreshWxBindAvatarTips() {
        // The dot shows only when none of the three sources yields an openid and bindWxTips is
        // false.
        val hasBoundWxAvatar = !resolveLoginOpenidForWxBindTips().isNullOrBlank()
        val bindWxTips = AppStorageManager.bindWxTips
        _settingsTips.value = !hasBoundWxAvatar && !bindWxTips
    }

    /**
     * 依次从屏上状态、本地用户快照、缓存的用户 JSON 中读取微信 openid。
     */
    private fun resolveLoginOpenidForWxBindTips(): String? {
        // The first non-blank value wins; each later source is read only when the earlier ones
        // give nothing.
        _userWxOpenid.value?.takeIf { it.isNotBlank() }?.let { return it }

        TokenManager.getUserInfo_2()?.loginOpenid?.takeIf { it.isNotBlank() }?.let { return it }

        val userJson = AppStorageManager.userInfo ?: return null
        return try {
            val userInfo = Gson().fromJson(userJson, JsonObject::class.java) ?: return null
            // A missing key, JSON null, a non-primitive value or malformed JSON all yield null,
            // which counts as not bound.
            if (!userInfo.has("loginOpenid")) {
                null
            } else {
                userInfo.get("loginOpenid")
                    ?.takeIf { !it.isJsonNull && it.isJsonPrimitive }
                    ?.asString
                    ?.takeIf { it.isNotBlank() }
            }
        } catch (_: Exception) {
            null
        }
    }

    // 获取学生专享信息
    fun getUserStudentInfo() {
        viewModelScope.launch {
            // Cancels any pending auth prompt from an earlier call before fetching again.
            cancelStudentAuthTimer()
            try {
                val studentResponse = Api.appStudentRechareCenterId(emptyMap())
                val studentData = studentResponse.data

                if (studentData != null) {
                    // The switch and set-meal id fall back to false and an empty string when the
                    // server omits them.
                    _studentSwitch.value = studentData.status ?: false
                    _studentSetmealId.value = studentData.id ?: ""
                }

                // 优先取 TokenManager 中的用户 id，没有时用屏上状态。
                val currentUserId = TokenManager.userId ?: _userId.value

                // Without a user id the student flag is not checked, and its previous value stays.
                if (currentUserId.isNullOrEmpty()) return@launch

                val userInfoResponse = Api.getUserInfo(currentUserId)
                val userInfoData = userInfoResponse.data

                if (userInfoData != null) {
                    // The server field may arrive as a boolean, number or string, so
                    // parseStudentFlag normalises it before it is stored on screen and in
                    // TokenManager.
                    val isStudent = parseStudentFlag(userInfoData.student)
                    _isStudent.value = isStudent
                    // Persisted so refreshPageDataCore reads the same flag through
                    // TokenManager.isStudent next time.
                    TokenManager.isStudent = isStudent

                    // 从小程序认证返回且已是学生时，发出认证成功提示。
                    if (isStudent && isToMiniProgram) {
                        // The prompt is raised only for a student result while isToMiniProgram is
                        // set. That mark is not cleared here; in this class it is cleared only in
                        // resetStudentMenuState.
                        cancelStudentAuthTimer()
                        // The prompt is held as a job, so cancelStudentAuthTimer can stop it if it
                        // has not run yet.
                        studentAuthTimer = viewModelScope.launch {
                            _showStudentAuthSuccess.value = true
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 获取用户系统配置与展示开关；两个接口都成功且满足条件时才给出中心地址。
     */
    fun getBenefitsConfig() {
        viewModelScope.launch {
            try {
                // The two requests run one after the other; if the first throws, the second is not
                // sent and the URL keeps its old value.
                val configResponse = Api.getGeneralConf(mapOf("appVersion" to "3.3.4"))
                val checkShowResponse = Api.getGeneralCheckShow(mapOf("source" to "1"))

                // Any non-zero status clears the URL, so the entry is hidden.
                if (configResponse.status != 0 || checkShowResponse.status != 0) {
                    _benefitsCenterUrl.value = ""
                    return@launch
                }

                val configData = configResponse.data
                // Both enableUserCenter and the check-show result must be exactly true; a null
                // userCenterUrl still gives an empty string.
                val canShow = configData?.enableUserCenter == true && checkShowResponse.data == true
                _benefitsCenterUrl.value = if (canShow) configData?.userCenterUrl ?: "" else ""
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    // 获取轮播图数据
    fun getBannerList_2() {
        viewModelScope.launch {
            try {
                // userId falls back to an empty string when TokenManager has none.
                val queryParams = mutableMapOf<String, Any>(
                    "needAutoMarketing" to 1,
                    "needMember" to 1,
                    "pageNum" to 1,
                    "pageSize" to 100,
                    "showPlace" to 6,
                    "userId" to (TokenManager.userId ?: "")
                )

                // deviceImei is sent only when a non-blank IMEI is on screen.
                _deviceImei.value?.takeIf { it.isNotBlank() }?.let { imei ->
                    queryParams["deviceImei"] = imei
                }

                val response = Api.pageAdvert(queryParams)
                val records = response.data?.records

                // Records are kept only when status is 1 and linkLocation is not 5. A non-zero
                // response status or missing records yields an empty list.
                _bannerList.value = if (response.status == 0 && records != null) {
                    records.filter { it.status == 1 && it.linkLocation != 5 }
                } else {
                    emptyList()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // On failure the list is cleared rather than kept.
                _bannerList.value = emptyList()
            }
        }
    }

    // 加载页面数据：先投影本地快照，再拉接口。
    fun loadPageData() {
        // Both steps run in this one coroutine, so the snapshot is on screen before
        // refreshPageDataCore starts the requests.
        viewModelScope.launch {
            hydrateFromLocalUserSnapshot()
            refreshPageDataCore()
        }
    }

    // 用本地快照刷新昵称/头像等展示字段。
    fun syncUserProfileFromCache() {
        // Reads only the local snapshot and sends no request.
        hydrateFromLocalUserSnapshot()
    }

    // Tab 切到个人中心时：先投影本地快照，再拉接口。
    fun refreshOnTabShow() {
        // Same sequence as loadPageData.
        viewModelScope.launch {
            hydrateFromLocalUserSnapshot()
            refreshPageDataCore()
        }
    }

    // 当前页核心刷新链路：先本地（设备快照/账号判定），再按登录态拉取接口。
    private fun refreshPageDataCore() {
        // Must run first: the IMEI and ICCID loaded here feed getMyData, getBalanceConfig and
        // getBannerList_2, and the IMEI check in getUserInfoTips.
        loadDeviceInfo()
        // Clears the balance state up front, so a device-less user sees no balance while the
        // requests run.
        if (!hasBoundDeviceForBalance()) {
            resetBalanceDisplayState()
        }
        _isLogin.value = TokenManager.isLoggedIn()
        _userId.value = TokenManager.userId ?: ""
        // Visitor mode always shows non-student, whatever TokenManager.isStudent holds.
        _isStudent.value = if (TokenManager.isVisitorMode()) false else TokenManager.isStudent

        // 轮播图不区分登录态，始终加载。
        getBannerList_2()

        // 游客模式或未登录时不拉取需要登录的接口。
        if (TokenManager.isVisitorMode() || !TokenManager.isLoggedIn()) {
            // Resets the student entries and the pending prompt. None of the calls below run, so
            // the other fields keep their last values.
            resetStudentMenuState()
            return
        }
        // The device cache is read before the calls. Each get call launches its own coroutine and
        // returns at once, so their responses can arrive in any order.
        hydrateDeviceSnapshotFromCache()
        getBalanceConfig()
        getMyData()
        getSuperMemberInfo()
        getTopspeed()
        getFeedbackStatus()
        getAppVersionInfo()
        getCouponTips()
        getUserInfoTips()
        getUserStudentInfo()
        getBenefitsConfig()
        getAiToolSwitch()
    }

    private fun loadDeviceInfo() {
        // Nulls become empty strings, which the param builders treat as absent.
        _deviceImei.value = DeviceInfoManager.getDeviceImei() ?: ""
        _deviceIccid.value = DeviceInfoManager.getIccid() ?: ""
    }

    /**
     * Uses the same DeviceInfoManager.hasDevice() check as shouldShowBalanceItem, so the balance
     * state and its visibility agree.
     */
    private fun hasBoundDeviceForBalance(): Boolean {
        return DeviceInfoManager.hasDevice()
    }

    private fun resetBalanceDisplayState() {
        _hasBalanceConfig.value = false
        _deviceBalance.value = null
    }

    /**
     * Example: a null or blank IMEI gives an empty map, and IMEI "A1" gives {deviceImei=A1}.
     */
    private fun buildDeviceImeiRequestParams(): Map<String, String> {
        return _deviceImei.value
            ?.takeIf { it.isNotBlank() }
            ?.let { mapOf("deviceImei" to it) }
            ?: emptyMap()
    }

    /**
     * Each key is added on its own, so the map can hold both, one or neither.
     */
    private fun buildBalanceDetailRequestParams(): Map<String, String> {
        val params = mutableMapOf<String, String>()
        _deviceImei.value?.takeIf { it.isNotBlank() }?.let { imei ->
            params["deviceImei"] = imei
        }
        _deviceIccid.value?.takeIf { it.isNotBlank() }?.let { iccid ->
            params["iccid"] = iccid
        }
        return params
    }

    /**
     * 用本地快照即时填充展示层字段，覆盖"已登录但尚未拿到接口数据"的空窗期。
     * 头像仅在变化时赋值。
     */
    private fun hydrateFromLocalUserSnapshot() {
        // Visitors keep whatever the fields hold; nothing local is projected for them.
        if (TokenManager.isVisitorMode()) return
        val localUser = TokenManager.getUserInfo_2() ?: return

        // The nick wins over the username; when both are blank, the current name stays.
        val displayName = localUser.nick?.takeIf { it.isNotBlank() }
            ?: localUser.username?.takeIf { it.isNotBlank() }
        if (displayName != null) _userName.value = displayName

        val avatar = localUser.icon?.takeIf { it.isNotBlank() }
            ?: localUser.avatar?.takeIf { it.isNotBlank() }
        // Comparing first avoids a second notification for an identical URL, since LiveData
        // notifies observers on every assignment.
        if (avatar != null && avatar != _userAvatar.value) _userAvatar.value = avatar

        if (localUser.id.isNotBlank()) _userId.value = localUser.id

        localUser.loginOpenid?.takeIf { it.isNotBlank() }?.let { _userWxOpenid.value = it }

        // Example: " 3 " trims to 3 and is shown, while "-1" or "abc" is ignored.
        localUser.bindDeviceNumber?.trim()?.toIntOrNull()?.takeIf { it >= 0 }?.let {
            _deviceTotal.value = it
        }

        // 本地快照超级会员：仅做首屏即时投影，最终以接口为准。
        parseSuperVipFromUserInfoJson()?.let { _isSuperVip.value = it }

        // Runs last, so the settings dot sees the openid just loaded.
        refreshWxBindAvatarTips()
    }

    private fun parseSuperVipFromUserInfoJson(): Boolean? {
        // Returns null when the value cannot be decided, so the caller leaves _isSuperVip as it
        // is.
        val userJson = AppStorageManager.userInfo ?: return null
        return try {
            val userInfo = Gson().fromJson(userJson, JsonObject::class.java) ?: return null
            if (!userInfo.has("superVip")) return null
            val superVipElement = userInfo.get("superVip") ?: return null
            when {
                // JSON null counts as not VIP, and a number counts as VIP only when asInt is 1.
                // Any other kind of value, such as a string or an object, gives null.
                superVipElement.isJsonNull -> false
                superVipElement.isJsonPrimitive && superVipElement.asJsonPrimitive.isBoolean -> superVipElement.asBoolean
                superVipElement.isJsonPrimitive && superVipElement.asJsonPrimitive.isNumber -> superVipElement.asInt == 1
                else -> null
            }
        } catch (_: Exception) {
            null
        }
    }

    /**
     * true / 1 / "true"（不区分大小写）/ "1" 视为学生，其余值一律按非学生处理。
     */
    private fun parseStudentFlag(student: Any?): Boolean {
        // Example: "TRUE" and "1" count as a student, while "yes", " 1 " and 0 do not.
        return when (student) {
            null -> false
            is Boolean -> student
            is Number -> student.toInt() == 1
            is String -> {
                if (student.isBlank()) return false
                student.equals("true", ignoreCase = true) || student == "1"
            }
            else -> false
        }
    }

    /**
     * Clears the student entries, cancels a pending prompt and drops the mini-program mark, so no
     * prompt is raised until the mark is set again.
     */
    private fun resetStudentMenuState() {
        _studentSwitch.value = false
        _studentSetmealId.value = ""
        cancelStudentAuthTimer()
        isToMiniProgram = false
    }

    /** 页面隐藏时停止学生认证计时。 */
    fun cancelStudentAuthOnPageHide() {
        cancelStudentAuthTimer()
    }

    private fun cancelStudentAuthTimer() {
        // Setting the field to null after cancelling makes repeated calls do nothing.
        studentAuthTimer?.cancel()
        studentAuthTimer = null
    }

    /** 消费学生认证成功提示标记，避免重复弹出。 */
    fun resetStudentAuthSuccessEvent() {
        _showStudentAuthSuccess.value = false
    }

    /**
     * 从本地缓存恢复设备数量与设备下拉列表：
     * 设备数来自 DeviceInfoManager.getCurrentDevice().total；
     * 设备列表来自 AppStorageManager.deviceList 的 JSON，解析失败时置空。
     */
    private fun hydrateDeviceSnapshotFromCache() {
        // Visitors get neither the total nor the list from the cache.
        if (TokenManager.isVisitorMode()) return

        val cachedTotal = DeviceInfoManager.getCurrentDevice()?.total
        // A null or negative total leaves the value from the user snapshot in place.
        if (cachedTotal != null && cachedTotal >= 0) {
            _deviceTotal.value = cachedTotal
        }

        val deviceJson = AppStorageManager.deviceList?.trim().orEmpty()
        // An empty cache or "[]" clears the list without parsing.
        if (deviceJson.isEmpty() || deviceJson == "[]") {
            _allDeviceList.value = emptyList()
            return
        }
        try {
            val type = object : TypeToken<List<CachedAppDeviceRow>>() {}.type
            // Malformed JSON throws and lands in the catch, which clears the list. Null fields in
            // a row become empty strings.
            val rows: List<CachedAppDeviceRow> = Gson().fromJson(deviceJson, type)
            _allDeviceList.value = rows.map { row ->
                DeviceInfo(
                    id = row.id ?: "",
                    deviceImei = row.deviceImei ?: "",
                    iccid = row.iccid ?: "",
                    deviceName = row.deviceName ?: ""
                )
            }
        } catch (_: Exception) {
            _allDeviceList.value = emptyList()
        }
    }

    /** 本地设备缓存中的一行：仅用于下拉展示与切设备 IMEI/ICCID。 */
    internal data class CachedAppDeviceRow(
        val id: String? = null,
        val deviceImei: String? = null,
        val iccid: String? = null,
        val deviceName: String? = null
    )

    // 获取AI工具开关
    private fun getAiToolSwitch() {
        /**
         * A null payload leaves the previous menu list; otherwise the whole list is replaced.
         */
        viewModelScope.launch {
            try {
                // 菜单项是否展示由 status == 1 决定。
                val request = PersonalConfigListRequest()
                val response = Api.getPersonalConfigList(request)
                val data = response.data

                if (data != null) {
                    val aiList = data.map { config ->
                        AIMenuItem(
                            code = config.code,
                            show = config.status == 1
                        )
                    }
                    _aiMenuList.value = aiList
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Must be called before getUserInfoTips, closeUserInfoTips and the version check, which read
     * this reference.
     */
    fun setContext(context: Context) {
        this.context = context
    }

    /**
     * A missing context or any failure yields an empty string, which compareVersions reads as
     * version 0.
     */
    private fun getCurrentAppVersion(): String {
        return try {
            context?.packageManager?.getPackageInfo(context?.packageName ?: "", PackageManager.GET_ACTIVITIES)?.versionName ?: ""
        } catch (e: Exception) { "" }
    }

    /**
     * Compares dot-separated parts as numbers, padding the shorter side with zeros and reading
     * non-numeric parts as 0. Example: "3.2.0" against "3.2" gives 0, "3.10" against "3.9" gives
     * 1, and a null first version gives -1.
     */
    private fun compareVersions(version1: String?, version2: String?): Int {
        if (version1 == version2) return 0
        if (version1 == null) return -1
        if (version2 == null) return 1

        val v1Parts = version1.split(".")
        val v2Parts = version2.split(".")

        val maxLength = maxOf(v1Parts.size, v2Parts.size)

        for (i in 0 until maxLength) {
            val v1Part = v1Parts.getOrNull(i)?.toIntOrNull() ?: 0
            val v2Part = v2Parts.getOrNull(i)?.toIntOrNull() ?: 0

            if (v1Part > v2Part) return 1
            if (v1Part < v2Part) return -1
        }

        return 0
    }

    /**
     * Cancels the coupon countdown and the pending auth prompt when the ViewModel is destroyed.
     */
    override fun onCleared() {
        super.onCleared()
        couponTipsTimer?.cancel()
        cancelStudentAuthTimer()
    }

    /**
     * Helpers the screen calls without an instance. They read DeviceInfoManager directly, not the
     * ViewModel's fields.
     */
    companion object {
        /**
         * 余额项显示条件：本地有绑定设备，且（接口有余额配置 或 余额值视为有值）。
         */
        fun shouldShowBalanceItem(hasBalanceConfig: Boolean?, deviceBalance: String?): Boolean {
            if (!DeviceInfoManager.hasDevice()) return false
            // Example: with a device bound, config false and balance "0.00" give false, while
            // "12.5" or "abc" give true.
            return hasBalanceConfig == true || isTruthyDeviceBalanceLikeUni(deviceBalance)
        }

        /**
         * 余额展示值：null 或空白显示 "0"，其他值原样展示，不做格式化。
         */
        fun formatBalanceDisplayValue(deviceBalance: String?): String {
            return if (deviceBalance.isNullOrBlank()) "0" else deviceBalance
        }

        /**
         * 余额是否视为有值：null / 空白 / 数值为 0（如 "0"、"0.00"）视为 false，
         * 其他值（含负数与非数字）视为 true。
         */
        private fun isTruthyDeviceBalanceLikeUni(deviceBalance: String?): Boolean {
            if (deviceBalance.isNullOrBlank()) return false
            // trim() lets " 0 " parse as zero; text that does not parse gives null and counts as
            // having a value.
            val num = deviceBalance.trim().toDoubleOrNull()
            return num == null || num != 0.0
        }
    }
}
