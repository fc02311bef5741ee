package com.obnotec.zliot.ui.mycenter.supervip

import com.obnotec.zliot.data.model.SuperMemberBenefitItem
import com.obnotec.zliot.data.model.SuperVipGoodsItem

/**
 * Single snapshot of the Super VIP screen.
 */
data class SuperVipUiState(
    val isSuperVip: Boolean = false,
    val dataLoaded: Boolean = false,
    val displayName: String = "",
    val avatarUrl: String? = null,
    val vipEndTimeText: String = "",
    val saveAmountText: String = "0",
    val vipDisabledText: CharSequence? = null,
    val interestItems: List<SuperMemberBenefitItem> = emptyList(),
    val interestClaimMode: Boolean = false,
    val showCouponSection: Boolean = false,
    val goodsCoupon: SuperMemberBenefitItem? = null,
    val couponTipsText: String = "",
    val showBirthdaySection: Boolean = false,
    val birthdayButtonText: String = "",
    val birthdayButtonEnabled: Boolean = true,
    val showExclusiveSection: Boolean = false,
    val showTabs: Boolean = true,
    val tabActive: Int = 1,
    val leftBarTitles: List<String> = emptyList(),
    val leftBarActive: Int = 0,
    val setmealDisplays: List<SuperVipSetmealGroupUi> = emptyList(),
    val goodsList: List<SuperVipGoodsItem> = emptyList(),
    val vipPrice: Double? = null,
    val skipMoneyLimit: Double = 0.0,
)
