package com.obnotec.zliot.ui.device.coupon

import com.obnotec.zliot.base.BaseViewModel
import com.obnotec.zliot.core.TokenManager

class CouponViewModel : BaseViewModel() {

    /** 优先取用户信息中去空白后的 id，为空时取 TokenManager 的 userId，仍为空则返回空字符串 */
    fun getUserId(): String {
        val userInfo2 = TokenManager.getUserInfo_2()
        // An id of "  " trims to empty and falls back to TokenManager.userId.
        return userInfo2?.id?.trim().orEmpty().ifEmpty { TokenManager.userId ?: "" }
    }
}
