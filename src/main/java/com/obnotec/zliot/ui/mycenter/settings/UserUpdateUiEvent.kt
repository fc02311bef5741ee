package com.obnotec.zliot.ui.mycenter.settings

/**
 * 资料修改页 UI 状态。
 */
data class UserUpdateUiEvent(
    val showReward: Boolean = false,
    /** 激励图片地址，可为 null */
    val rewardImage: String? = null,
    /** 一次性提示文案 */
    val toastMessage: String? = null,
)
