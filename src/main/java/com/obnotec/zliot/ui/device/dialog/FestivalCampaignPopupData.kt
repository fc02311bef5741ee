package com.obnotec.zliot.ui.device.dialog

import com.obnotec.zliot.data.model.CampaignCouponInfo
import com.obnotec.zliot.data.model.ConHolidayPopupContentVo
import com.obnotec.zliot.data.model.SetmealGroupItem

/**
 * 节日活动弹窗数据模型
 *
 * @property popupRecordId 弹窗记录 ID
 */
data class FestivalCampaignPopupData(
    val group: SetmealGroupItem,
    val content: ConHolidayPopupContentVo,
    val coupon: CampaignCouponInfo?,
    val couponShowFlag: Boolean,
    val popupRecordId: String? = null
)
