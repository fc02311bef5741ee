/*
 * Describes one home-page popup with its image, tips, coupons and marketing data, and can be
 * passed through Java serialization.
 */
package com.obnotec.zliot.data.model

import java.io.Serializable

/**
 * 首页弹窗配置数据
 */
data class HomePopupConfig(
    val popupRecordId: String? = null,   // 弹窗记录ID
    val popupType: Int = 0,              // 弹窗类型, 9=节日趴弹窗
    val popupName: String? = null,       // 弹窗名称
    val image: String? = null,           // 图片URL
    val tips: String? = null,            // 提示文字
    val coupons: List<PopupCoupon>? = null,          // 优惠券列表
    val popupMarketing: PopupMarketing? = null       // 营销活动数据
) : Serializable {
    companion object {
        /**
         * This is the holiday popup type; with the default popupType of 0, isValid() returns
         * false.
         */
        const val POPUP_TYPE_HOLIDAY = 9     // 节日趴弹窗
    }

    /**
     * 弹窗是否有效（popupType > 0）
     */
    fun isValid(): Boolean = popupType > 0
}
