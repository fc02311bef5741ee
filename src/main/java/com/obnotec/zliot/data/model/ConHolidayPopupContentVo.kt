/*
 * Holds one holiday popup's content as an immutable value; each field is nullable and defaults to
 * null, so callers may pass any subset.
 */
package com.obnotec.zliot.data.model

data class ConHolidayPopupContentVo(
    val holidayPopupContentId: Long? = null,
    val title: String? = null,
    val subtitle: String? = null,
    val channelId: Int? = null,
    val couponId: Long? = null,
    val discountAmount: Double? = null,
    val setmealGroupId: Int? = null,
    val currentCount: Int? = null,
    val setmealType: Int? = null
)
