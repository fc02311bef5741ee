package com.obnotec.zliot.ui.device.voucher

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.obnotec.zliot.base.BaseViewModel
import com.obnotec.zliot.core.AppStorageManager
import com.obnotec.zliot.core.DeviceInfoManager
import com.obnotec.zliot.core.MyApp
import com.obnotec.zliot.data.model.CouponDiscountItem
import com.obnotec.zliot.data.model.RechargeCenter
import com.obnotec.zliot.data.model.SetmealGroupItem
import com.obnotec.zliot.data.network.Api
import com.obnotec.zliot.utils.LogUtils
import com.obnotec.zliot.utils.SharedPreferencesUtils
import kotlinx.coroutines.launch

/**
 * 卡管理中心：流量充值 / 活动充值两个 tab，各自的优惠券列表与套餐分组，余额入口与活动倒计时。
 * tabType 1 = 流量充值，2 = 活动充值。
 */
class VoucherCenterViewModel : BaseViewModel() {

    /** 入口带入的券（优惠券页、领券中心） */
    var initialCouponId: String? = null
    var positionSetmealGroupId: String? = null

    private val _rechargeTab = MutableLiveData(1)
    val rechargeTab: LiveData<Int> = _rechargeTab
    private var initialRechargeTabResolved = false

    private val _flowCoupons = MutableLiveData<List<CouponDiscountItem>>(emptyList())
    val flowCoupons: LiveData<List<CouponDiscountItem>> = _flowCoupons
    private val _activityCoupons = MutableLiveData<List<CouponDiscountItem>>(emptyList())
    val activityCoupons: LiveData<List<CouponDiscountItem>> = _activityCoupons

    /** 每个 tab 选中的券 id，null 为不用券 */
    private val selectedCouponIds = mutableMapOf<Int, String?>()
    private val _activeCouponId = MutableLiveData<String?>(null)
    val activeCouponId: LiveData<String?> = _activeCouponId

    private val _setmealGroups = MutableLiveData<List<SetmealGroupItem>>(emptyList())
    val setmealGroups: LiveData<List<SetmealGroupItem>> = _setmealGroups
    private val _activityGroups = MutableLiveData<List<SetmealGroupItem>>(emptyList())
    val activityGroups: LiveData<List<SetmealGroupItem>> = _activityGroups

    private val _balance = MutableLiveData<Double?>(null)
    val balance: LiveData<Double?> = _balance

    private val _bannerList = MutableLiveData<List<BannerItem>>(emptyList())
    val bannerList: LiveData<List<BannerItem>> = _bannerList

    private val _malinImageUrl = MutableLiveData<String?>(null)
    val malinImageUrl: LiveData<String?> = _malinImageUrl

    private var activityCenter: RechargeCenter? = null
    private var countdownTimer: ActivityCountdownTimer? = null
    internal val _activityCountdown = MutableLiveData<String?>(null)
    val activityCountdown: LiveData<String?> = _activityCountdown
    internal val _showActivityEndToast = MutableLiveData(false)
    val showActivityEndToast: LiveData<Boolean> = _showActivityEndToast

    private val _isLoading = MutableLiveData(false)
    val isLoading: LiveData<Boolean> = _isLoading

    fun loadAllData() {
        viewModelScope.launch {
            _isLoading.value = true
            try {
                loadAllDataIn(this)
            } catch (e: Exception) {
                LogUtils.e(TAG, "loadAllData", e)
                errorMessage.value = "网络错误"
            } finally {
                _isLoading.value = false
            }
        }
    }

    fun switchRechargeTab(tabType: Int) {
        if (_rechargeTab.value == tabType) return
        _rechargeTab.value = tabType
        syncActiveCouponProjection()
    }

    /** 点击券：再次点击已选中的券为取消；随后按券重新拉取套餐价格 */
    fun selectCoupon(tabType: Int, coupon: CouponDiscountItem) {
        val current = selectedCouponIds[tabType]
        selectedCouponIds[tabType] = if (current == coupon.id) null else coupon.id
        syncActiveCouponProjection()
        viewModelScope.launch {
            if (tabType == 2) loadActivityConfig() else loadAllSetmeals()
        }
    }

    fun reloadCouponTab(tabType: Int) {
        viewModelScope.launch { loadCouponTab(tabType) }
    }

    internal fun deviceImei(): String = DeviceInfoManager.getDeviceImei().orEmpty()

    private fun isProxyCharging(): Int {
        val app = MyApp.instance
        return if ((app != null && SharedPreferencesUtils.getIsOtherDevice(app)) || DeviceInfoManager.isOtherDevice()) 1 else 0
    }

    // ---- loaders (order in loadAllDataIn) ----

    /** 广告入口：当前无接口下发，隐藏 */
    internal suspend fun loadAdEntry() = Unit

    internal suspend fun loadBannerList() {
        _bannerList.value = emptyList()
    }

    internal suspend fun loadBalanceConfig() {
        val imei = deviceImei()
        if (imei.isEmpty()) return
        try {
            val resp = Api.queryAccountBalance(imei)
            if (resp.status == 0) _balance.value = resp.data?.totalBalance
        } catch (e: Exception) {
            LogUtils.e(TAG, "loadBalanceConfig", e)
        }
    }

    internal suspend fun loadActivityConfig() {
        val imei = deviceImei()
        val iccid = DeviceInfoManager.getIccid().orEmpty()
        if (imei.isEmpty()) return
        try {
            val resp = Api.getAppActivityRecharge(imei, iccid, selectedCouponIds[2])
            val data = resp.data
            if (resp.status == 0 && data != null) {
                activityCenter = data.rechargeCenter
                _activityGroups.value = data.setmealGroup.orEmpty()
                startActivityCountdown(data.rechargeCenter?.activeEndTime ?: 0L)
            } else {
                resetActivityConfig()
            }
        } catch (e: Exception) {
            LogUtils.e(TAG, "loadActivityConfig", e)
        }
    }

    /** 当前 tab 的选中券投影到 activeCouponId */
    internal fun syncActiveCouponProjection() {
        _activeCouponId.value = selectedCouponIds[_rechargeTab.value ?: 1]
    }

    /** 只在首次加载时决定默认 tab：定位的套餐组属于活动充值时打开活动 tab */
    internal fun markInitialRechargeTabResolvedIfNeeded() {
        if (initialRechargeTabResolved) return
        initialRechargeTabResolved = true
        val target = positionSetmealGroupId?.takeIf { it.isNotBlank() } ?: return
        if (_activityGroups.value.orEmpty().any { matchesSetmealGroupId(it.id, target) }) {
            _rechargeTab.value = 2
        }
    }

    internal suspend fun loadAllCouponLists() {
        loadCouponListForTab(1)
        loadCouponListForTab(2)
    }

    internal suspend fun loadCouponListForTab(tabType: Int) {
        val deviceId = DeviceInfoManager.getDeviceId().orEmpty()
        try {
            val resp = Api.couponDiscountList(deviceId, tabType, initialCouponId)
            val list = if (resp.status == 0) resp.data.orEmpty() else emptyList()
            if (tabType == 2) _activityCoupons.value = list else _flowCoupons.value = list
            // 入口带入的券在列表中时默认选中
            val initial = initialCouponId
            if (!selectedCouponIds.containsKey(tabType) && initial != null && list.any { it.id == initial }) {
                selectedCouponIds[tabType] = initial
            }
        } catch (e: Exception) {
            LogUtils.e(TAG, "loadCouponListForTab $tabType", e)
        }
    }

    internal suspend fun loadAllSetmeals() {
        val imei = deviceImei()
        if (imei.isEmpty()) return
        try {
            val resp = Api.getAppSetmealDetailV2(imei, isProxyCharging(), selectedCouponIds[1])
            val data = resp.data
            if (resp.status == 0 && data != null) {
                val groups = data.setmealGroup.orEmpty()
                processSetmealData(groups, data.rechargeCenter?.id)
                _setmealGroups.value = groups
            } else {
                errorMessage.value = resp.msg.ifEmpty { "加载失败" }
            }
        } catch (e: Exception) {
            LogUtils.e(TAG, "loadAllSetmeals", e)
            errorMessage.value = "网络错误"
        }
    }

    internal suspend fun loadMalinImage() {
        _malinImageUrl.value = AppStorageManager.malinImageUrl?.takeIf { it.isNotBlank() }
    }

    internal suspend fun loadPurchaseNoticeConfig() = Unit

    private fun processSetmealData(groups: List<SetmealGroupItem>, rechargeCenterId: String?) {
        val now = System.currentTimeMillis()
        val device = DeviceInfoManager.getCurrentDevice()
        groups.forEach { group ->
            group.conStoreSetmealDetailList?.forEach { p ->
                p.showEffTime = true
                p.iccid = device?.iccid
                p.imei = device?.imei ?: deviceImei()
                p.rechargeCenterId = rechargeCenterId
                p.comboType = 1
                if (p.limitedTimeOffer != null && p.limitedTimeOffer != 0L) p.nowTime = now
            }
        }
    }

    // ---- activity countdown ----

    private fun startActivityCountdown(endTime: Long) {
        countdownTimer?.cancel()
        val remaining = endTime - System.currentTimeMillis()
        if (remaining <= 0L) {
            _activityCountdown.value = null
            return
        }
        _activityCountdown.value = formatCountdown(remaining)
        countdownTimer = ActivityCountdownTimer(remaining, this).also { it.start() }
    }

    internal fun formatCountdown(remainingMs: Long): String? =
        SetmealPriceUtils.formatCountdownFromRemainingMs(remainingMs)

    internal fun resetActivityConfig() {
        countdownTimer?.cancel()
        countdownTimer = null
        activityCenter = null
        _activityCountdown.postValue(null)
        _activityGroups.postValue(emptyList())
    }

    fun consumeActivityEndToast() {
        _showActivityEndToast.value = false
    }

    override fun onCleared() {
        super.onCleared()
        countdownTimer?.cancel()
    }

    companion object {
        private const val TAG = "VoucherCenterViewModel"
    }
}
