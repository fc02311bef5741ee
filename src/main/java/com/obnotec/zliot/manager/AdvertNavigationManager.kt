/*
 * Routes an advert tap either to an external web page or to an in-app uni page path, after
 * applying per-call visitor, throttle, login, ICCID and bound-device rules. handleAdvertClick runs
 * its checks in a fixed order and asks resolveTarget to turn the payload into a ResolvedTarget.
 * Only then does it record the click time, send tracking and fire the click-count report, and
 * finally open the page. lastClickTimeMs is shared by every caller of this object, so a handled
 * tap on any advert slot throttles taps on all the others for two seconds.
 */
package com.obnotec.zliot.manager

import androidx.fragment.app.FragmentActivity
import com.obnotec.zliot.core.DeviceInfoManager
import com.obnotec.zliot.data.network.Api
import com.obnotec.zliot.ui.common.WebViewActivity
import com.obnotec.zliot.ui.device.DeviceNavHelper
import com.obnotec.zliot.utils.TrackingUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 广告位统一跳转：埋点、防抖、内外链分流，前置规则由 [AdvertNavRules] 配置。
 */
object AdvertNavigationManager {

    /** 点击防抖间隔。 */
    private const val THROTTLE_MS = 2000L

    /**
     * Time of the last click that passed every check. It is written only on handled paths, so
     * rejected taps never restart the throttle window.
     */
    @Volatile
    private var lastClickTimeMs = 0L

    /** 接口字段 */
    data class AdvertNavPayload(
        val id: String? = null,
        val advertLink: String? = null,
        val linkLocation: Int? = null,
        val linkCode: String? = null,
        val setmealGroupId: String? = null,
        val autoMarketingType: Int? = null,
        val autoMarketingBanner: Int? = null
    )

    /**
     * Chooses how resolveTarget weighs advertLink against linkLocation.
     */
    enum class AdvertRoutingMode {
        /** 先看外链再内链 */
        EXTERNAL_FIRST_THEN_INTERNAL,
        /** 内外由 linkLocation 严格区分 */
        STRICT_LINK_LOCATION_ONLY

    }

    /**
     * Per-call switches. With the defaults, all prerequisites are off and tracking and throttling
     * are on.
     */
    data class AdvertNavRules(
        /** 为 true 时，若 [isVisitorMode] 为真则整段逻辑不执行（不埋点、不跳）。 */
        val blockVisitorMode: Boolean = false,
        val isVisitorMode: Boolean = false,
        /** 内链需已登录，否则返回 [AdvertNavResult.IGNORED_NEED_DEVICE_OR_LOGIN] */
        val requireLoginForInternal: Boolean = false,
        /** 内链需 ICCID 非空 */
        val requireIccidForInternal: Boolean = false,
        /**
         * 要求已绑定「与首页我的广告同类或同一型号」的设备；为 true 时使用 [DeviceInfoManager.hasBoundDeviceLikeMyAdvertising]，
         * 除非在 [handleAdvertClick] 传入 [advertisingStyleDeviceBound] 覆盖。
         */
        val requireAdvertisingStyleDeviceForInternal: Boolean = false,
        val trackBannerClick: Boolean = true,
        val throttleEnabled: Boolean = true,
        val fireAdvertReportBeforeNavigationBranches: Boolean = false
    )

    /**
     * Every IGNORED value is returned before any tracking, reporting or navigation happens.
     */
    enum class AdvertNavResult {
        IGNORED_VISITOR,
        IGNORED_THROTTLE,
        IGNORED_NO_TARGET,
        /** 未满足设备/登录等前置 */
        IGNORED_NEED_DEVICE_OR_LOGIN,
        HANDLED_EXTERNAL,
        HANDLED_INTERNAL,
        /** 内链已由 samePageInternalHandler 处理，未执行路由跳转 */
        HANDLED_INTERNAL_SAME_PAGE
    }

    /**
     * 点击广告后的唯一入口。
     *
     * @param advertisingStyleDeviceBound 仅当 [AdvertNavRules.requireAdvertisingStyleDeviceForInternal] 为 true 时生效；
     *   非 null 表示由调用方算好；
     *   null 表示使用 [DeviceInfoManager.hasBoundDeviceLikeMyAdvertising]。
     * @param webPresentation 外部 H5：默认在内应用 [DeviceNavHelper.toWebView]；也可用 [AdvertExternalWebPresentation.FULL_SCREEN_ACTIVITY]。
     * @param samePageInternalHandler 内链回调；
     *   参数为 [ResolvedTarget.Internal.linkCode]、[ResolvedTarget.Internal.setmealGroupId]；返回 true 表示已处理，不再 [DeviceNavHelper.openUniPagePath]。
     * @param beforeNavigate 真正发起外跳/内跳前调用。
     */
    fun handleAdvertClick(
        activity: FragmentActivity,
        payload: AdvertNavPayload,
        mode: AdvertRoutingMode,
        rules: AdvertNavRules,
        isLoggedIn: Boolean,
        iccidPresent: Boolean = false,
        advertisingStyleDeviceBound: Boolean? = null,
        webPresentation: AdvertExternalWebPresentation = AdvertExternalWebPresentation.IN_APP_FRAGMENT,
        splashWebTitle: String = "详情",
        finishHostAfterInternalNavigation: Boolean = false,
        samePageInternalHandler: ((linkCode: String, setmealGroupId: String?) -> Boolean)? = null,
        beforeNavigate: (() -> Unit)? = null
    ): AdvertNavResult {
        // Both flags must be true to block a visitor. With blockVisitorMode false, visitors pass
        // like anyone else.
        if (rules.blockVisitorMode && rules.isVisitorMode) {
            return AdvertNavResult.IGNORED_VISITOR
        }

        val now = System.currentTimeMillis()
        // Example: after a handled click at t=10000, a tap at 11500 is ignored because the gap of
        // 1500 is below THROTTLE_MS. A tap at 12000 passes, because a gap of exactly 2000 is not
        // below the limit.
        if (rules.throttleEnabled && now - lastClickTimeMs < THROTTLE_MS) {
            return AdvertNavResult.IGNORED_THROTTLE
        }

        // Resolution runs after the throttle check, so a tap with no usable link is still rejected
        // as throttled if it comes too soon.
        val target = resolveTarget(mode, payload)
        if (target is ResolvedTarget.None) {
            return AdvertNavResult.IGNORED_NO_TARGET
        }

        // Prerequisites apply only to internal targets, so external links open whatever the login
        // or device state. All three failures return the same value, so the caller cannot tell
        // which one failed.
        if (target is ResolvedTarget.Internal) {
            if (rules.requireLoginForInternal && !isLoggedIn) {
                return AdvertNavResult.IGNORED_NEED_DEVICE_OR_LOGIN
            }
            if (rules.requireIccidForInternal && !iccidPresent) {
                return AdvertNavResult.IGNORED_NEED_DEVICE_OR_LOGIN
            }
            // A non-null caller value replaces the DeviceInfoManager lookup, so the lookup runs
            // only when the caller passes null.
            if (rules.requireAdvertisingStyleDeviceForInternal) {
                val bound = advertisingStyleDeviceBound
                    ?: DeviceInfoManager.hasBoundDeviceLikeMyAdvertising()
                if (!bound) {
                    return AdvertNavResult.IGNORED_NEED_DEVICE_OR_LOGIN
                }
            }

            // 同页内链：调用方已处理时只记录点击，不 openUniPagePath
            if (samePageInternalHandler != null &&
                samePageInternalHandler(target.linkCode, target.setmealGroupId)
            ) {
                // A same-page hit counts as a handled click: it starts the throttle window and
                // sends tracking and the report. It skips beforeNavigate and the finish option. If
                // the handler returns false, flow falls through to normal routing.
                lastClickTimeMs = now
                if (rules.trackBannerClick) {
                    trackBanner(payload.id)
                }
                fireAddAdvertClick(payload.id)
                return AdvertNavResult.HANDLED_INTERNAL_SAME_PAGE
            }
        }

        // Recording the time before navigation starts means a second tap that arrives while the
        // page launches is throttled.
        lastClickTimeMs = now
        if (rules.trackBannerClick) {
            trackBanner(payload.id)
        }

        if (rules.fireAdvertReportBeforeNavigationBranches) {
            fireAddAdvertClick(payload.id)
        } else {
            fireAddAdvertClick(payload.id)
        }

        // Runs after tracking and reporting but before either kind of page is opened.
        beforeNavigate?.invoke()

        when (target) {
            is ResolvedTarget.External -> {
                openExternal(activity, target.url, webPresentation, splashWebTitle)
                return AdvertNavResult.HANDLED_EXTERNAL
            }
            is ResolvedTarget.Internal -> {
                val route = buildInternalUniUrl(target.linkCode, target.setmealGroupId)
                DeviceNavHelper.openUniPagePath(activity, route)

                // The host is finished only after openUniPagePath has been called on it.
                if (finishHostAfterInternalNavigation) {
                    activity.finish()
                }

                return AdvertNavResult.HANDLED_INTERNAL
            }
            ResolvedTarget.None -> return AdvertNavResult.IGNORED_NO_TARGET
        }
    }

    /**
     * After resolveTarget's final guard, Internal always carries a non-empty trimmed code and
     * External a non-empty trimmed url.
     */
    private sealed class ResolvedTarget {
        data class External(val url: String) : ResolvedTarget()
        data class Internal(val linkCode: String, val setmealGroupId: String?) : ResolvedTarget()
        data object None : ResolvedTarget()
    }

    /**
     * Appends positionSetmealGroupId, using & if the path already has a query and ? otherwise.
     * Example: " pages/a?x=1 " with " 7 " gives "pages/a?x=1&positionSetmealGroupId=7", and
     * "pages/b" with "7" gives "pages/b?positionSetmealGroupId=7".
     */
    fun buildInternalUniUrl(linkCode: String, setmealGroupId: String?): String {
        val path = linkCode.trim()
        return if (setmealGroupId != null) {
            // A blank group id returns the bare trimmed path, the same as null. The id is inserted
            // without URL encoding.
            val groupId = setmealGroupId.trim().ifEmpty { null } ?: return path
            val separator = if (path.contains('?')) "&" else "?"
            "$path${separator}positionSetmealGroupId=$groupId"
        } else {
            path
        }
    }

    /**
     * Every field is trimmed first, so values made only of whitespace count as absent.
     */
    private fun resolveTarget(mode: AdvertRoutingMode, payload: AdvertNavPayload): ResolvedTarget {
        val link = payload.advertLink?.trim().orEmpty()
        val code = payload.linkCode?.trim().orEmpty()
        val loc = payload.linkLocation
        val smg = payload.setmealGroupId?.trim()?.ifEmpty { null }

        return when (mode) {
            AdvertRoutingMode.EXTERNAL_FIRST_THEN_INTERNAL -> {
                when {
                    // In this mode a non-empty link wins whatever linkLocation says. For example,
                    // loc=1 with both a link and a code set still opens the link.
                    link.isNotEmpty() -> ResolvedTarget.External(link)
                    // This branch is reached only when the link is empty. linkLocation 1 or 4 with
                    // a non-empty code gives Internal, and every other case ends as None.
                    loc == 1 || loc == 4 ->
                        if (code.isNotEmpty()) ResolvedTarget.Internal(code, smg) else ResolvedTarget.None
                    loc == 2 ->
                        if (link.isNotEmpty()) ResolvedTarget.External(link) else ResolvedTarget.None
                    else ->
                        if (link.isNotEmpty()) ResolvedTarget.External(link) else ResolvedTarget.None
                }
            }
            AdvertRoutingMode.STRICT_LINK_LOCATION_ONLY -> {
                // Strict mode looks only at linkLocation: 1 uses the code, 2 uses the link, and
                // any other value, or null, gives None even when a link or code is present.
                when (loc) {
                    1 -> ResolvedTarget.Internal(code, smg)
                    2 -> ResolvedTarget.External(link)
                    else -> ResolvedTarget.None
                }
            }
        }.let { t ->
            when {
                // This guard is how strict mode rejects an empty field, for example loc=1 with a
                // blank linkCode.
                t is ResolvedTarget.Internal && t.linkCode.isEmpty() -> ResolvedTarget.None
                t is ResolvedTarget.External && t.url.isEmpty() -> ResolvedTarget.None
                else -> t
            }
        }
    }

    /**
     * The advId parameter is attached only when the trimmed id is non-blank. Otherwise the event
     * is sent without parameters.
     */
    private fun trackBanner(id: String?) {
        val bannerId = id?.trim().orEmpty().ifEmpty { null }
        if (bannerId != null) {
            TrackingUtil.trackClick(1031030012017L, mapOf("advId" to bannerId))
        } else {
            TrackingUtil.trackClick(1031030012017L)
        }
    }

    /**
     * Returns at once without waiting for the request. A blank id sends nothing.
     */
    private fun fireAddAdvertClick(id: String?) {
        val clickAdvertId = id?.trim().orEmpty()
        if (clickAdvertId.isEmpty()) return
        // A fresh scope per call is not bound to the activity, so the request continues after the
        // host finishes. Any exception from the IO call is caught and dropped.
        CoroutineScope(Dispatchers.Main).launch {
            try {
                withContext(Dispatchers.IO) {
                    Api.addAdvertClickNumber(clickAdvertId)
                }
            } catch (e: Exception) {
                // 上报失败忽略
            }
        }
    }

    enum class AdvertExternalWebPresentation {
        /** 在当前 Activity 内 [DeviceNavHelper.toWebView] */
        IN_APP_FRAGMENT,
        /** 全新全屏 [WebViewActivity]，不关闭当前页 */
        FULL_SCREEN_ACTIVITY,
        /** 打开全屏 [WebViewActivity] 后 [FragmentActivity.finish] 当前页 */
        FULL_SCREEN_ACTIVITY_THEN_FINISH
    }

    private fun openExternal(
        activity: FragmentActivity,
        url: String,
        presentation: AdvertExternalWebPresentation,
        splashTitle: String
    ) {
        when (presentation) {
            AdvertExternalWebPresentation.IN_APP_FRAGMENT ->
                DeviceNavHelper.toWebView(activity, url)
            AdvertExternalWebPresentation.FULL_SCREEN_ACTIVITY ->
                WebViewActivity.start(activity, splashTitle, url)
            AdvertExternalWebPresentation.FULL_SCREEN_ACTIVITY_THEN_FINISH -> {
                WebViewActivity.start(activity, splashTitle, url)
                // The host is finished right after the web page starts, so pressing back from that
                // page does not return to it.
                activity.finish()
            }
        }
    }
}
