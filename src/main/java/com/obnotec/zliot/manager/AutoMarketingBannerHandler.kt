/*
 * Routes a tap on an auto-marketing banner to one outcome: a WebView, a coupon claim with a
 * dialog, the real-name guide, a uni page, a same-page handler or the add-device flow. handleClick
 * reads the advert fields, records a tracking event, then tests advertLink, linkLocation, the
 * bound state and the marketing type in a fixed order, and the first match wins. Every branch that
 * acts also reports a click count to the server and refreshes a shared throttle timestamp, so taps
 * within two seconds of one another do nothing. parseGiftTipsFromRecords is separate and turns one
 * linkLocation 5 record into gift tip items.
 */
package com.obnotec.zliot.manager

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.obnotec.zliot.core.DeviceInfoManager
import com.obnotec.zliot.data.model.MarketingGiftTipItem
import com.obnotec.zliot.data.model.SplashAdvertModel
import com.obnotec.zliot.data.network.Api
import com.obnotec.zliot.ui.device.DeviceNavHelper
import com.obnotec.zliot.ui.device.dialog.MarketingCouponDialog
import com.obnotec.zliot.utils.CenterToast
import com.obnotec.zliot.utils.TrackingUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 自动营销 Banner 点击统一入口
 *
 * 处理链路：游客判断、节流、埋点、advertLink 跳转 WebView、绑定校验、
 * 营销优惠券领取（type3/4 且 autoMarketingBanner==1）、实名引导（type2）、
 * linkCode 跳转 uni 页或同页处理、点击数上报
 */
object AutoMarketingBannerHandler {

    /** 全局节流间隔（ms） */
    private const val THROTTLE_MS = 2_000L

    /**
     * Holds the time of the last tap that was acted on and is shared by all callers, since the
     * handler is a single object. Volatile makes a write from one thread visible to a later read
     * on another.
     */
    @Volatile
    private var lastClickTimeMs: Long = 0L

    /**
     * 点击配置
     *
     * [currentPageRoute] 为 null 时：linkCode 一律视为跨页跳转
     * [samePageInternalHandler] 当 linkCode 与当前页相同时调用（参数 linkCode, setmealGroupId），不再跳转
     * [onPopupClosed] 营销优惠券弹窗关闭时触发
     */
    data class ClickOptions(
        val isVisitorMode: Boolean = false,
        val deviceBound: Boolean = DeviceInfoManager.hasBoundDeviceLikeMyAdvertising(),
        val deviceImei: String? = DeviceInfoManager.getDeviceImei(),
        val currentPageRoute: String? = null,
        val samePageInternalHandler: ((linkCode: String, setmealGroupId: String) -> Boolean)? = null,
        val onPopupClosed: (() -> Unit)? = null
    )
    /**
     * Returns without effect in visitor mode, within the throttle window, or when neither
     * advertLink nor linkCode is usable. Otherwise it performs exactly one navigation or request.
     */
    fun handleClick(
        activity: FragmentActivity,
        advert: SplashAdvertModel,
        options: ClickOptions = ClickOptions()
    ) {
        if (options.isVisitorMode) return

        val now = System.currentTimeMillis()
        /**
         * Only acting branches store the timestamp, so a tap that returns early here or below
         * never delays the next tap.
         */
        if (now - lastClickTimeMs < THROTTLE_MS) return

        val linkCode = advert.linkCode.trim()
        val advertLink = advert.advertLink.trim()
        val linkLocation = advert.linkLocation
        val autoMarketingType = advert.autoMarketingType
        val autoMarketingBanner = advert.autoMarketingBanner

        // 1. 埋点
        trackBanner(advert.id)

        // 2. advertLink 有值：跳转 WebView
        if (advertLink.isNotEmpty()) {
            lastClickTimeMs = now
            fireAddClickCount(advert)
            DeviceNavHelper.toWebView(activity, advertLink)
            return
        }

        // 3. advertLink 无值且 linkLocation 为 1 或 4
        if (advertLink.isNotEmpty() || linkCode.isEmpty()) return
        /**
         * Only linkLocation 1 and 4 lead to in-app targets. Any other value ends here after
         * tracking, with no click count sent.
         */
        if (linkLocation != 1 && linkLocation != 4) return

        // 4. 已绑定设备
        if (options.deviceBound) {
            lastClickTimeMs = now
            fireAddClickCount(advert)

            // linkLocation==4 且 autoMarketingType in (3,4) 且 autoMarketingBanner==1：调领取优惠券接口
            if (linkLocation == 4 && (autoMarketingType == 3 || autoMarketingType == 4) && autoMarketingBanner == 1) {
                requestMarketingCoupon(activity, options.deviceImei, advert.id, options.onPopupClosed)
                return
            }

            // 5. linkLocation==4 && autoMarketingType==2：跳转实名引导
            if (linkLocation == 4 && autoMarketingType == 2) {
                DeviceNavHelper.toRealNameGuide(activity)
                return
            }

            // 6. 其他：非同页时 linkCode 拼 setmealGroupId 跳转 uni 页，同页时交给 samePageInternalHandler
            if (options.currentPageRoute == null || normalizeRoute(options.currentPageRoute) != normalizeRoute(linkCode)) {
                // Used when no current route was supplied or the normalized routes differ, for
                // example "pages/a" and "/pages/b".
                val targetUrl = AdvertNavigationManager.buildInternalUniUrl(linkCode, advert.setmealGroupId)
                DeviceNavHelper.openUniPagePath(activity, targetUrl)
                return
            }
            // Routes "pages/a" and "/pages/a" normalize alike, so no navigation happens and only
            // the handler runs, if one is set. Its Boolean result is ignored.
            options.samePageInternalHandler?.invoke(linkCode, advert.setmealGroupId)
            return
        }

        // 7. 未绑定设备
        if (options.deviceBound) return
        /**
         * Reached only when the device is not bound.
         */
        lastClickTimeMs = now
        fireAddClickCount(advert)
        CenterToast.show(activity, "请先添加设备")
        /**
         * Only type 1 passes the advert id on to the add-device screen.
         */
        if (autoMarketingType == 1) {
            DeviceNavHelper.toAddDevice(activity, advert.id)
        } else {
            DeviceNavHelper.toAddDevice(activity)
        }
    }

    private fun requestMarketingCoupon(
        activity: FragmentActivity,
        deviceImei: String?,
        marketingDetailId: String,
        onPopupClosed: (() -> Unit)?
    ) {
        // A null or blank IMEI skips the request, so the click count has been sent but no dialog
        // appears.
        val imei = deviceImei?.trim() ?: ""
        if (imei.isEmpty()) return
        // lifecycleScope ends the request when the activity is destroyed, so the dialog is never
        // shown on a dead activity.
        activity.lifecycleScope.launch {
            val response = try {
                Api.receiveMarketingCoupon(imei, marketingDetailId)
            } catch (_: Exception) {
                return@launch
            }
            try {
                // The dialog needs both status 0 and a non-null resCoupon, and errors while it
                // opens are swallowed.
                if (response.status == 0) {
                    val resCoupon = response.data?.resCoupon
                    if (resCoupon != null) {
                        MarketingCouponDialog.show(activity, resCoupon, onPopupClosed)
                    }
                }
            } catch (_: Exception) { }
        }
    }

    private fun fireAddClickCount(advert: SplashAdvertModel) {
        // The parameter set follows the linkLocation. A location 4 advert with id "7" and a null
        // banner flag sends type 2, autoMarketingDetailId "7" and autoMarketingBanner 0. Any other
        // location sends only id "7".
        val params = if (advert.linkLocation == 4) {
            mapOf(
                "type" to 2,
                "autoMarketingDetailId" to advert.id,
                "autoMarketingBanner" to (advert.autoMarketingBanner ?: 0)
            )
        } else {
            mapOf("id" to advert.id)
        }
        // This scope belongs to no activity, so the report keeps running after the screen closes.
        // Its errors are ignored.
        CoroutineScope(Dispatchers.Main).launch {
            try {
                withContext(Dispatchers.IO) {
                    Api.addAdvertClickNumber(params)
                }
            } catch (_: Exception) { }
        }
    }

    private fun trackBanner(id: String) {
        // A blank id is tracked with no advId parameter, not with an empty value.
        val advId = id.trim().takeIf { it.isNotEmpty() }
        if (advId != null) {
            TrackingUtil.trackClick(1031030012017L, mapOf("advId" to advId))
        } else {
            TrackingUtil.trackClick(1031030012017L)
        }
    }

    /**
     * Adds a leading slash after trimming, so " pages/a " and "/pages/a" both become "/pages/a".
     * Other differences, such as a query string, still make routes unequal.
     */
    private fun normalizeRoute(route: String): String {
        val r = route.trim()
        return if (r.startsWith("/")) r else "/$r"
    }

    /**
     * 从营销 Banner 接口返回的 records 中解析出 linkLocation==5 的项，生成 MarketingGiftTipItem 列表。
     */
    fun parseGiftTipsFromRecords(records: List<SplashAdvertModel>?): List<MarketingGiftTipItem> {
        // Only the first record with linkLocation 5 is used. If it has two popup texts, you get
        // two items that share its coupon fields.
        val item = records?.find { it.linkLocation == 5 } ?: return emptyList()
        val popups = item.autoMarketingPoup ?: return emptyList()
        return popups.map {
            MarketingGiftTipItem(
                text = it,
                couponId = item.couponId,
                couponMoney = item.couponMoney,
                receiveMarketingType = item.receiveMarketingType
            )
        }
    }
}
