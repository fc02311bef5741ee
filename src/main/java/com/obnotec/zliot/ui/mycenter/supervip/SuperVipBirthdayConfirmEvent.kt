package com.obnotec.zliot.ui.mycenter.supervip

/**
 * 生日设置确认弹窗事件。
 *
 * @param warnCannotClaim true：此生日在当前会员期间无法领取，需提示会员失效时间；
 *        false：正常确认
 */
data class SuperVipBirthdayConfirmEvent(
    val birthdayDisplay: String,
    val warnCannotClaim: Boolean,
    val vipEndTimeMillis: Long? = null
)
