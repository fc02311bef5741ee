package com.obnotec.zliot.ui.mycenter.supervip

import com.obnotec.zliot.data.model.SuperMemberBenefitItem

/**
 * 介绍页界面状态。
 * [price] 用于本页底部按钮价格展示。
 */
data class SuperVipRuleUiState(
    val interests: List<SuperMemberBenefitItem> = emptyList(),
    /** 当前选中的权益 id */
    val activeId: Int = 1,
    val price: Double = 0.0,
    val isSuperVip: Boolean = false,
)
