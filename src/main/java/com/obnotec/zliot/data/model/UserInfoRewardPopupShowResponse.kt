package com.obnotec.zliot.data.model

/**
 * 用户信息奖励弹窗展示响应
 *
 * @param popup 是否展示弹窗
 * @param bannerText 弹窗横幅文本
 */
data class UserInfoRewardPopupShowResponse(
    val popup: Boolean? = null,
    val bannerText: String? = null
)
