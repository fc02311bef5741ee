/*
 * Decides whether the benefits tip for a source page is shown and which title it carries.
 * loadTipsConfig first checks the local close record through AppStorageManager, then calls the
 * general config API and the check-show API in that order. resolveShow, resolveTitle and
 * defaultTitle map the numeric source to the matching config flag, title field or fallback text.
 * Sources 1, 3, 4 and 5 have their own mappings, and 2 is answered without any storage or network
 * access.
 */
package com.obnotec.zliot.widget

import com.obnotec.zliot.core.AppStorageManager
import com.obnotec.zliot.data.network.Api
import com.obnotec.zliot.data.network.BenefitsConfigResponse

/**
 * 福利 Tips 配置与展示判定。
 * 挂起函数，含网络请求与本地存储检查。
 */
object BenefitsTipsHelper {

    /**
     * 拉取福利 Tips 的文案与是否展示开关；通用配置与 check/show 接口**均成功**才可能 show=true。
     * 任一失败则 show=false、[title] 为默认文案。未到展示时间时返回 null。
     */
    suspend fun loadTipsConfig(source: Int, appVersion: String): TipsConfig? {
        if (source == 2) {
            return TipsConfig(false, "")
        }
        if (!AppStorageManager.isBenefitsTipsExpired(source)) {
            return null
        }
        // The stored close time is cleared before the requests are made, so a failed request still
        // leaves no close record for this source.
        AppStorageManager.clearCloseBenefitsTipsTime(source)

        val configResponse =
            Api.getGeneralConf(mapOf("appVersion" to appVersion))
        if (configResponse.status != 0 || configResponse.data == null) {
            return TipsConfig(false, defaultTitle(source))
        }
        val configData = configResponse.data!!

        val checkResponse =
            Api.getGeneralCheckShow(mapOf("source" to source.toString()))
        if (checkResponse.status != 0 || checkResponse.data == null) {
            return TipsConfig(false, defaultTitle(source))
        }

        // The tip shows only when the check-show data is exactly true and the source's enable flag
        // in the config is set.
        val showEnabled = resolveShow(configData, source, checkResponse.data == true)
        val title = resolveTitle(configData, source)
            ?: defaultTitle(source)

        return TipsConfig(showEnabled, title)
    }

    fun resolveShow(
        config: BenefitsConfigResponse,
        source: Int,
        checkShow: Boolean
    ): Boolean {
        if (!checkShow) {
            return false
        }
        return when (source) {
            1 -> config.enableUserCenter
            5 -> config.enableMyFlow
            3 -> config.enableCouponCenter
            4 -> config.enableMyCoupon
            else -> false
        }
    }

    fun resolveTitle(config: BenefitsConfigResponse, source: Int): String? {
        val title = when (source) {
            1 -> config.homeTitle
            5 -> config.myFlowTitle
            3 -> config.couponCenterTitle
            4 -> config.myCouponTitle
            else -> null
        }
        // A blank title becomes null, so loadTipsConfig falls back to defaultTitle.
        return title?.takeIf { it.isNotBlank() }
    }

    fun defaultTitle(source: Int): String {
        return when (source) {
            1 -> "您有福利待领取"
            3 -> "领取福利，畅享更多权益"
            5 -> "您有福利待领取"
            4 -> "您有新的福利待领取"
            else -> "您有福利待领取"
        }
    }

    data class TipsConfig(
        val show: Boolean,
        val title: String
    )
}
