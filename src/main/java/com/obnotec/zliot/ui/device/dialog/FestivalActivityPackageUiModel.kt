package com.obnotec.zliot.ui.device.dialog

/** 节日套餐弹窗 套餐列表项 */
data class FestivalActivityPackageUiModel(
    val id: String,
    val displayPrice: Double,
    val linePrice: Double?,
    val name: String,
    val monthlyPrice: Double?,
    val badge: String?,
    val hasCoupon: Boolean
)
