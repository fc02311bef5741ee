/*
 * Holds one coupon entry and derives its display state from couponCodeState. The disabled flag,
 * the time label and the button label all switch on the same state codes, and 2 is the only usable
 * state. forCouponListTab returns a copy whose timestamps are reformatted for the given tab.
 */
package com.obnotec.zliot.data.model

import com.obnotec.zliot.utils.TimeUtils
import com.google.gson.annotations.JsonAdapter

/**
 * 卡券列表单项
 */
@JsonAdapter(CouponItemJsonDeserializer::class)
data class CouponItem(
    val id: String = "",
    val couponId: String = "",
    val couponMoney: Double = 0.0,
    val couponContent: String = "",
    val couponCodeState: Int = 2,
    val invaildTime: String? = null,
    val updatetime: String? = null,
    val deviceImei: String? = null,
    val iotDeviceId: String? = null,
    val iccids: String? = null,
    val useCouponTime: String? = null,
    val mark: String? = null
) {
    /**
     * 规则展开状态
     */
    var openRules = false

    /**
     * States 4 to 7 are disabled. State 2, including the default, and any unlisted value are not
     * disabled.
     */
    val isDisabled: Boolean
        get() = couponCodeState in listOf(4, 5, 6, 7)

    /**
     * The state decides which timestamp is shown: 2, 5 and 7 use invaildTime, while 4 and 6 use
     * updatetime. A null time still shows the label with nothing after it, and unknown states give
     * an empty string.
     */
    val timeText: String
        get() = when (couponCodeState) {
            2 -> "有效期至：${invaildTime ?: ""}"
            4, 6 -> "使用时间：${updatetime ?: ""}"
            5 -> "过期时间：${invaildTime ?: ""}"
            7 -> "失效时间：${invaildTime ?: ""}"
            else -> ""
        }

    val buttonText: String
        get() = when (couponCodeState) {
            2 -> "去使用"
            4, 6 -> "已使用"
            5 -> "已过期"
            7 -> "已失效"
            else -> ""
        }

    /**
     * 是否可使用
     */
    fun canUse(): Boolean {
        return couponCodeState == 2
    }

    /**
     * 按当前列表页签格式化使用 / 失效时间字段，供 UI 展示
     */
    fun forCouponListTab(tabIndex: Int): CouponItem {
        // Tab 1 reformats only updatetime to full date and time. Every other tab index reformats
        // only invaildTime to a date, so the field that is not reformatted keeps its raw text.
        val item = if (tabIndex == 1) {
            copy(
                updatetime = TimeUtils.formatTime(updatetime, "yyyy.MM.dd HH:mm:ss")
            )
        } else {
            copy(
                invaildTime = TimeUtils.formatTime(invaildTime, "yyyy-MM-dd")
            )
        }
        // Makes sure the rules section of the returned item starts collapsed, whatever this item's
        // openRules was.
        item.openRules = false
        return item
    }

    /**
     * 券中心使用的券 ID：优先 `couponId`，为空时回退到 `id`。
     */
    fun resolveVoucherCenterCouponId(): String =
        couponId.trim().takeIf { it.isNotEmpty() } ?: id.trim()
}
