/*
 * Forwards the password regex, input-filter regex and new-password pair check to
 * SetPasswordFormHelper, so these center settings screens reuse its password format rules.
 */
package com.obnotec.zliot.ui.mycenter.settings.pwd

import android.content.Context
import com.obnotec.zliot.utils.SetPasswordFormHelper

/**
 * 修改密码/安全设置页密码格式委托，复用 [SetPasswordFormHelper]。
 */
object CenterPasswordFormHelper {

    val passwordRegex: Regex = SetPasswordFormHelper.passwordRegex

    val inputFilter: Regex = SetPasswordFormHelper.inputFilter

    fun validateNewPasswordPair(context: Context?, newPassword: String, againPassword: String): Boolean =
        SetPasswordFormHelper.validateNewPasswordPair(context, newPassword, againPassword)
}
