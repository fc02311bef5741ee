/*
 * Builds a coupon claim request from either a CouponCenterItem or a PopupCoupon. It copies the
 * name, code, amount and state, and attaches the caller's ICCID string.
 */
package com.obnotec.zliot.data.model

/**
 * 卡券领取请求
 */
data class GetCouponRequest(
    val couponId: Long,
    val couponName: String?,
    val couponCode: String?,
    val couponMoney: Double,
    val couponCodeState: Int,
    val iccids: String    // 关联的 ICCID
) {
    /**
     * In fromPopupCoupon, a null or non-numeric id gives couponId 0, while "42" gives 42.
     */
    companion object {
        /**
         * Copies each field across unchanged, and passes the iccids argument through as given.
         */
        fun fromCouponCenterItem(item: CouponCenterItem, iccids: String) = GetCouponRequest(
            couponId = item.id,
            couponName = item.couponName,
            couponCode = item.couponCode,
            couponMoney = item.couponMoney,
            couponCodeState = item.couponCodeState,
            iccids = iccids
        )

        /**
         * 弹窗优惠券转换为领取请求，id 无法解析时为 0
         */
        fun fromPopupCoupon(coupon: PopupCoupon, iccids: String) = GetCouponRequest(
            couponId = coupon.id?.toLongOrNull() ?: 0L,
            couponName = coupon.couponName,
            couponCode = coupon.couponCode,
            couponMoney = coupon.couponMoney,
            couponCodeState = coupon.couponCodeState,
            iccids = iccids
        )
    }
}
