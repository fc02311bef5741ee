/*
 * Builds fixed mock PopupCoupon lists for debugging the home-page coupon popups, pairing each list
 * builder with a public entry point that takes a Fragment, an iccids string and a coupon count.
 * Both builders clamp the count to 1..30 and fill each coupon from fixed tables indexed by
 * position. Because each field cycles through a table of its own size, the same name can come back
 * with a different amount. The entry points default their counts to the two public constants.
 */
package com.obnotec.zliot.ui.dialog

import androidx.fragment.app.Fragment
import com.obnotec.zliot.data.model.PopupCoupon

/**
 * 首页弹窗调试辅助：[showMockCouponExpireReminder] / [showMockCouponReceiveReminder] 为空实现。
 */
object HomePopupDebugHelper {

    private const val TAG_DEBUG = "HomePopupDebugHomePopup"

    /** 领券弹窗 Mock 的默认优惠券数量（生成时上下限 1～30）。 */
    const val MOCK_COUPON_RECEIVE_COUNT = 15

    /** 快到期弹窗 Mock 的默认券张数。 */
    const val MOCK_COUPON_EXPIRE_COUNT = 2

    /**
     * Each coupon takes its name, amount and expiry from separate tables by idx modulo that
     * table's size, so the tables drift apart. For example, idx 9 gets names[1] "满100减10元",
     * amounts[1] 10.0 and the last date entry, because 9 % 5 = 4. Ids are "debug_expire_0",
     * "debug_expire_1" and so on, unique within one list.
     */
    private fun buildMockExpireCoupons(count: Int): List<PopupCoupon> {
        // A zero or negative count still yields one coupon, and a count of 50 yields 30.
        val n = count.coerceIn(1, 30)
        val names = listOf(
            "无门槛减8元",
            "满100减10元",
            "满200减25元",
            "套餐专享满减券",
            "流量包抵扣券-长名称用于测试单行横向滚动效果",
            "新用户专享8.8折券",
            "续费满300减50",
            "设备绑定专享券"
        )
        val amounts = listOf(8.0, 10.0, 25.0, 15.5, 188.0, 66.6, 50.0, 99.9)
        val dates = listOf("2026-05-23", "2026-05-20", "2026-06-01", "2026-04-30", "2026-12-31")
        return (0 until n).map { idx ->
            PopupCoupon(
                id = "debug_expire_$idx",
                couponName = names[idx % names.size],
                couponMoney = amounts[idx % amounts.size],
                invalidTime = dates[idx % dates.size]
            )
        }
    }

    /** 生成具备“可领取”特征的调试优惠券列表（用于快速验证布局）。 */
    private fun buildMockReceiveCoupons(count: Int): List<PopupCoupon> {
        // Same clamp as the expire builder, so the list always has 1 to 30 entries.
        val n = count.coerceIn(1, 30)
        val names = listOf(
            "无门槛减8元",
            "满100减10元",
            "满200减25元",
            "套餐专享满减券",
            "流量包抵扣券-长名称用于测试单行横向滚动效果",
            "新用户专享8.8折券",
            "续费满300减50",
            "设备绑定专享券"
        )
        // The last amount is much larger than the rest, so idx 7 and idx 15 get 9999.99 and show
        // how the layout handles a wide amount.
        val amounts = listOf(8.0, 10.0, 25.0, 15.5, 188.0, 66.6, 50.0, 9999.99)
        return (0 until n).map { idx ->
            val usableNum = when {
                idx % 11 == 0 -> 3 // 多张
                idx % 7 == 0  -> 2 // 少量
                else          -> 1 // 常见：1张
            }
            // Only id, name and amount are set here, so invalidTime keeps whatever default
            // PopupCoupon declares.
            PopupCoupon(
                id = "debug_receive_$idx",
                couponName = names[idx % names.size],
                couponMoney = amounts[idx % amounts.size]
            )
        }
    }

    /** 调试入口：本地 Mock「快到期」优惠券弹窗（空实现）。 */
    fun showMockCouponExpireReminder(
        fragment: Fragment,
        iccids: String = "",
        couponCount: Int = MOCK_COUPON_EXPIRE_COUNT
    ) {
    }

    /** 调试入口：本地 Mock「领取」优惠券弹窗（空实现）。 */
    fun showMockCouponReceiveReminder(
        fragment: Fragment,
        iccids: String = "",
        couponCount: Int = MOCK_COUPON_RECEIVE_COUNT,
        onCouponClaimSucceededClose: (() -> Unit)? = null
    ) {
    }
}
