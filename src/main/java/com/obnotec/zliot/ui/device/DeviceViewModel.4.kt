package com.obnotec.zliot.ui.device

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.obnotec.zliot.base.BaseViewModel
import com.obnotec.zliot.core.TokenManager
import com.obnotec.zliot.data.model.AccelerateZoneConfResponse
import com.obnotec.zliot.data.model.MarketingGiftTipItem
import com.obnotec.zliot.data.model.SplashAdvertModel
import com.obnotec.zliot.data.network.Api
import com.obnotec.zliot.manager.AutoMarketingBannerHandler
import com.obnotec.zliot.utils.LogUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DeviceViewModel : BaseViewModel() {

    // 当前选中的设备（首页展示 & 后续 Fragment 共享）
    private val _deviceInfo = MutableLiveData<DeviceHomeInfo?>()

    // 最新推荐区域参数
    private val _accelerateZoneConf =
        MutableLiveData<AccelerateZoneConfResponse?>()

    // 功能菜单气泡：充值 Tab / 设备 Tab（有可用充值优惠券时显示）
    private val _menuRechargeBubbleText = MutableLiveData<String>()
    val menuRechargeBubbleText: LiveData<String> = _menuRechargeBubbleText
    private val _menuDeviceBubbleText = MutableLiveData<String>()
    val menuDeviceBubbleText: LiveData<String> = _menuDeviceBubbleText

    // 广告位轮播图片列表（来源：pageAdvert）
    private val _bannerList = MutableLiveData<List<SplashAdvertModel>>()
    val bannerList: LiveData<List<SplashAdvertModel>> = _bannerList

    // 营销礼物提示数据（从轮播广告记录中解析），与轮播同步更新
    // 仅当解析出的 giftList 非空时才 emit（见 loadBannerList）
    private val _bannerGiftList = MutableLiveData<List<MarketingGiftTipItem>?>()
    val bannerGiftList: LiveData<List<MarketingGiftTipItem>?> = _bannerGiftList

    // 首页通告条广告（来源：pageAdvert showPlace=8）
    private var noticeBannerList: List<SplashAdvertModel> = emptyList()

    /** 加载最新推荐区域参数（status == 0 才视为有效，否则或出错时置空） */
    fun loadAccelerateZoneConf(deviceImei: String?) {
        // A blank IMEI clears the config at once without a request, so no stale zone config stays
        // shown.
        if (deviceImei.isNullOrBlank()) {
            _accelerateZoneConf.value = null
            return
        }
        viewModelScope.launch {
            try {
                // The request runs on IO, and the result is assigned back on viewModelScope's main
                // dispatcher.
                val response = withContext(Dispatchers.IO) {
                    Api.getAccelerateZoneConf(mapOf("deviceImei" to deviceImei))
                }
                _accelerateZoneConf.value = if (response.status == 0) response.data else null
            } catch (e: Exception) {
                _accelerateZoneConf.value = null
            }
        }
    }

    /** 请求 checkExistCoupon：返回 1 时充值 Tab 气泡显示「有券用」，否则清空；无当前设备时不请求 */
    suspend fun checkMenuBubbleTips() {
        // With no current device, nothing is requested and the bubble keeps its last text.
        val deviceId = _deviceInfo.value?.id ?: return
        try {
            val response = Api.checkExistCoupon(mapOf("deviceId" to deviceId))
            // A non-zero status or null data leaves the bubble unchanged; an empty string clears
            // it.
            if (response.status == 0 && response.data != null) {
                val hasAvailable = response.data == 1
                _menuRechargeBubbleText.value = if (hasAvailable) "有券用" else ""
            }
        } catch (e: Exception) {
            // 接口异常不更新气泡，保留上次状态
        }
    }

    /**
     * 刷新功能菜单气泡：在 viewModelScope 中调用 [checkMenuBubbleTips]。
     */
    fun refreshMenuBubbleTips() {
        viewModelScope.launch {
            checkMenuBubbleTips()
        }
    }

    /**
     * 拉取 pageAdvert 指定广告位的轮播广告列表（只取 [fetchPageAdvertBundle] 的 banners）。
     */
    private suspend fun fetchPageAdverts(showPlace: Int): List<SplashAdvertModel> =
        fetchPageAdvertBundle(showPlace).banners

    /**
     * 拉取 pageAdvert 指定广告位的广告，同时从同一份记录中解析营销礼物提示（giftList）。
     * 接口失败或无数据时返回空的轮播与提示列表。
     */
    private suspend fun fetchPageAdvertBundle(showPlace: Int): PageAdvertBundle {
        // A missing IMEI or user id is still sent, as an empty string.
        val imei = _deviceInfo.value?.imei ?: ""
        val userId = TokenManager.getUserId() ?: ""
        return try {
            val params = buildMap {
                put("needAutoMarketing", 1)
                put("needMember", 1)
                put("pageNum", 1)
                // Only the first page of up to 100 records is requested; any further records are
                // never loaded.
                put("pageSize", 100)
                put("showPlace", showPlace)
                put("userId", userId)
                put("deviceImei", imei)
            }
            val response = Api.pageAdvert(params)

            if (response.status == 0 && response.data != null) {
                // Gift tips are parsed from all records before filtering, so records dropped from
                // the carousel (status≠1 or linkLocation=5) can still produce gift tips.
                val allRecords: List<SplashAdvertModel> = response.data.records ?: emptyList()

                // 从同一份 records 中解析营销礼物提示（由 AutoMarketingBannerHandler 处理）
                val giftTips = AutoMarketingBannerHandler.parseGiftTipsFromRecords(allRecords)

                // 轮播广告：保留 status=1，并剔除 linkLocation=5 的记录
                val banners = allRecords.filter {
                    it.status == 1 && it.linkLocation != 5
                }
                PageAdvertBundle(banners, giftTips)
            } else {
                PageAdvertBundle(emptyList(), emptyList())
            }
        } catch (e: Exception) {
            LogUtils.e("DeviceViewModel", "fetchPageAdverts(showPlace=$showPlace) error: ${e.message}")
            PageAdvertBundle(emptyList(), emptyList())
        }
    }

    /**
     * 加载首页广告轮播图片列表（广告位1），同时 emit 营销礼物提示（giftList）。
     */
    suspend fun loadBannerList() {
        val bundle = fetchPageAdvertBundle(showPlace = 1)
        LogUtils.d("DeviceViewModel", "loadBannerList(showPlace=1) size=${bundle.banners.size}")
        // On failure the bundle is empty, so the carousel is cleared while the gift tips below
        // keep their old value.
        _bannerList.value = bundle.banners

        // giftList 非空才更新，否则保留旧值
        val giftList = bundle.giftTips
        if (giftList.isNotEmpty()) {
            _bannerGiftList.value = giftList
        }
    }

    /**
     * 仅重新拉取主轮播广告位（广告位1）并更新 bannerList / bannerGiftList，不刷新功能菜单气泡。
     */
    fun reloadBannerList() {
        viewModelScope.launch {
            loadBannerList()
        }
    }

    /**
     * 加载首页通告条广告列表（广告位8）。
     */
    private suspend fun loadNoticeBannerList() {
        // Only the banners are kept; gift tips for showPlace 8 are dropped.
        noticeBannerList = fetchPageAdverts(showPlace = 8)
        LogUtils.d("DeviceViewModel", "loadNoticeBannerList(showPlace=8) size=${noticeBannerList.size}")
    }

}
