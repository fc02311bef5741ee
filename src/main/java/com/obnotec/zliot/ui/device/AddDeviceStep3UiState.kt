package com.obnotec.zliot.ui.device

import com.obnotec.zliot.data.model.SetmealGroupItem

/**
 * 步骤 3（套餐）列表展示状态。
 */
data class AddDeviceStep3UiState(
    val showNewUserStyle: Boolean,
    val discounts: List<Step3DiscountUi> = emptyList(),
    val discountTip: String = "立减金仅限本页3个套餐使用，新人福利页面仅此一次",
    val groupTitle: String = "新人专属套餐",
    val packages: List<Step3PackageUi> = emptyList(),
    val selectedIndex: Int = 0,
    /** 原始套餐组 */
    val rawGroup: SetmealGroupItem? = null,
    /** 缓存的 channelId */
    val channelId: String? = null,
)
