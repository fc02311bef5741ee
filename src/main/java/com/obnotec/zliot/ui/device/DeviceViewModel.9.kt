package com.obnotec.zliot.ui.device

import android.content.Context
import android.content.SharedPreferences
import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import com.obnotec.zliot.base.BaseViewModel
import com.obnotec.zliot.core.MyApp
import com.obnotec.zliot.data.model.SplashAdvertModel
import com.obnotec.zliot.data.network.Api
import com.obnotec.zliot.data.network.HomeRecommendItem
import com.obnotec.zliot.utils.CenterToast
import com.obnotec.zliot.utils.TrackingUtil

class DeviceViewModel : BaseViewModel() {

    companion object

    /** 当前设备信息 */
    private val _deviceInfo = MutableLiveData<DeviceHomeInfo>()

    /** 通知列表 */
    private val _noticeList = MutableLiveData<List<NoticeItem>>()

    /** Banner 配置列表 */
    private var noticeBannerList: List<SplashAdvertModel> = emptyList()

    /** 推荐套餐/增值包列表 */
    private val _recommendComboList = MutableLiveData<List<HomeRecommendItem>>()

    /** 推荐套餐/增值包倒计时（秒） */
    private val _recommendComboTime = MutableLiveData<Int>()

    /** 推荐套餐/增值包倒计时时长（秒） */
    private val recommendComboDuration = 0

    /** 首页「福利中心」入口显隐 */
    private val _benefitsTipsShow = MutableLiveData<Boolean>()

    /** 福利中心横幅文案 */
    private val _benefitsTipsTxt = MutableLiveData<String>("福利中心")

    /**
     * 获取推荐套餐/增值包，并按首次展示时间计算倒计时
     */
    suspend fun getRecommendCombo() {
        val imei = _deviceInfo.value?.imei ?: return
        // The countdown and the request happen only for devices whose realname state is fully
        // complete.
        if (!_deviceInfo.value!!.realnameStateAll) return
        val prefs = getRecommendComboPrefs()
        val key = getRecommendComboStartTimeKey(imei)
        // Zero means no start time has been stored for this IMEI, so this call records now as the
        // first display time.
        val startTime = prefs.getLong(key, 0L)
        val now = System.currentTimeMillis()
        if (startTime > 0L) {
            // Elapsed time is in seconds. For example, a start time 90,000 ms ago gives 90.0.
            val elapsed = (now - startTime) / 1000.0
            val remaining = (recommendComboDuration - elapsed).toInt()
            // A remaining time of 1 second or less falls back to the full duration instead of
            // zero, while the stored start time is kept.
            _recommendComboTime.value = if (remaining > 1) remaining else recommendComboDuration
        } else {
            _recommendComboTime.value = recommendComboDuration
            prefs.edit().putLong(key, now).apply()
        }
        try {
            val resp = Api.homeRecommend(mapOf("deviceImei" to imei))
            // The list is published even when empty, but the countdown only runs for a non-empty
            // list.
            if (resp.status == 0 && resp.data != null) {
                _recommendComboList.value = resp.data
                if (resp.data.isNotEmpty()) startRecommendComboCountdown()
            } else {
                stopRecommendComboCountdown()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            stopRecommendComboCountdown()
        }
    }

    /** 点击推荐套餐：埋点并返回跳转支付页的参数 */
    fun toPaymentPage(item: HomeRecommendItem): PaymentNavParams {
        TrackingUtil.trackClick(1031030012333L)
        return PaymentNavParams(item.id, null, "deviceIndex", 1)
    }

    /**
     * 实名成功后领取优惠券
     */
    private suspend fun checkRealnameGiftCoupon() {
        val device = _deviceInfo.value ?: return
        if (device.giftCoupon != 1) return
        // Devices with storePlatform 10 never get a coupon request.
        if (device.storePlatform == 10) return
        try {
            val resp = Api.giftCoupon(device.id)
            if (resp.status == 0 && resp.data == true) {
                CenterToast.show(MyApp.instance, "实名成功，优惠券已放入我的券包", Toast.LENGTH_LONG)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 加载福利中心配置：
     * generalConf + generalCheck(source=2) + 提速入口，汇总成 [NoticeItem] 列表。
     * 同时会去拉取 Banner 配置。
     */
    suspend fun checkBenefitsTips() {
        // Banners load first because they are appended last. The final order is speed-up, benefits
        // entry, then banners.
        loadNoticeBannerList()
        val items = mutableListOf<NoticeItem>()

        // 提速入口
        buildSpeedUpNoticeItem()?.let { items += it }

        try {
            val configResp = Api.getGeneralConf(mapOf("appVersion" to "3.3.4"))
            val checkShowResp = Api.getGeneralCheckShow(mapOf("source" to "2"))
            // Both responses must succeed. Otherwise the visibility and title keep their previous
            // values.
            if (configResp.status == 0 && checkShowResp.status == 0) {
                val cfg = configResp.data
                val show = cfg?.enableHomePage == true && checkShowResp.data == true
                _benefitsTipsShow.value = show
                val title = cfg?.homeTitle ?: "福利中心"
                _benefitsTipsTxt.value = title
                if (show) {
                    items += NoticeItem(
                        key = "benefitsTips",
                        title = title,
                        link = "/pages/myCenter/benefits/index"
                    )
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Banner 转成通知条目
        noticeBannerList.forEach { b ->
            items += NoticeItem(
                id = b.id,
                key = "banner_${b.id.orEmpty()}",
                title = b.advertName,
                link = null,
                linkLocation = b.linkLocation,
                linkCode = b.linkCode,
                advertLink = b.advertLink,
                setmealGroupId = b.setmealGroupId
            )
        }

        // This replaces the whole list rather than merging into it.
        _noticeList.value = items
    }

    /** showSetmealSpeed == 1 且 currentNetworkMode == 1 时显示提速入口 */
    private fun buildSpeedUpNoticeItem(): NoticeItem? {
        val info = _deviceInfo.value ?: return null
        val show = info.showSetmealSpeed == 1
        val is5g = info.currentNetworkMode == 1
        val remark5Ghz = info.remark5Ghz
        val deviceFlowId5Ghz = info.deviceFlowId5Ghz
        // All four conditions are required: the flag, network mode, a non-empty remark and a
        // non-empty flow id.
        if (!show || !is5g) return null
        if (remark5Ghz.isNullOrEmpty()) return null
        val id = deviceFlowId5Ghz
        if (id.isNullOrEmpty()) return null
        return NoticeItem(
            key = "speedUpTips",
            title = remark5Ghz,
            link = "/pages/device/speedUp/index?id=${id}",
            deviceFlowId = id
        )
    }

    private fun getBenefitsTipsPrefs(): SharedPreferences =
        MyApp.instance.getSharedPreferences("benefits_tips_prefs", Context.MODE_PRIVATE)

    /** 超过 12h 自动清除关闭记录 */
    private fun checkBenefitsTipsExpired() {
        val prefs = getBenefitsTipsPrefs()
        val ts = prefs.getLong("closeBenefitsTips2", 0L)
        // A missing key reads as 0, so the difference always exceeds 12 h (43,200,000 ms) and the
        // remove does nothing.
        if (System.currentTimeMillis() - ts > 12 * 60 * 60 * 1000L) {
            prefs.edit().remove("closeBenefitsTips2").apply()
        }
    }

    /** 关闭福利中心 */
    fun closeBenefitsTips(type: Int = 2) {
        // The type 2 key is "closeBenefitsTips2", the only key that the 12 h expiry clears.
        getBenefitsTipsPrefs().edit().putLong("closeBenefitsTips$type", System.currentTimeMillis()).apply()
        if (type == 2) {
            val current = _noticeList.value.orEmpty().toMutableList()
            // Only the benefits entry is removed. Speed-up and banner items stay.
            current.removeAll { it.key == "benefitsTips" }
            _noticeList.value = current
            _benefitsTipsShow.value = false
        }
    }

}
