/*
 * Bundles three flags, a group and detail item, a custom config list, a holiday popup, a coupon
 * and a retention delay in seconds; every field is nullable and defaults to null.
 */
package com.obnotec.zliot.data.model

data class AppSetmealInfoVo(
    val switchFlag: Boolean? = null,
    val defaultYearFlag: Boolean? = null,
    val couponShowFlag: Boolean? = null,
    val conStoreSetmealGroup: SetmealGroupItem? = null,
    val conStoreSetmealDetail: SetmealItem? = null,
    val customConfigList: List<AppSetmealCustomConfig>? = null,
    val conHolidayPopupContentVo: ConHolidayPopupContentVo? = null,
    val conCoupon: CampaignCouponInfo? = null,
    val retentionDelaySeconds: Int? = null
)
