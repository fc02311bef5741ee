package com.obnotec.zliot.ui.device.dialog

/**
 * 节日套餐弹窗数据模型
 */
data class FestivalActivityUiModel(
    val title: String,
    val subtitle: String,
    val coupon: FestivalActivityCouponUiModel?,
    val extraDeductAmount: Double,
    val showExtraDeductBar: Boolean,
    val packages: List<FestivalActivityPackageUiModel>
)
