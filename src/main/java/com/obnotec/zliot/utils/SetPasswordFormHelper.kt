/*
 * Keeps the new-password and repeat-password fields of a set or change password form in step with
 * an 8–18 character rule of letters and digits that needs at least one of each. A TipsState shared
 * by the calls holds the error flag and the keys of invalid fields. onBlur rebuilds that state
 * from both values, onInputChange can only clear it, and applyTipsUi reads just the flag to color
 * the tip. validateNewPasswordPair toasts the first problem it finds and returns whether the pair
 * passes.
 */
package com.obnotec.zliot.utils

import android.content.Context
import android.widget.TextView
import android.widget.Toast
import com.obnotec.zliot.R

/**
 * 设置密码与修改密码：密码规则校验、提示文案、双字段协同、校验逻辑统一。
 */
object SetPasswordFormHelper {

    /**
     * These keys name the fields in invalidKeys; otherKey and fieldValue treat any key other than
     * KEY_NEW_PASSWORD as the repeat field.
     */
    const val KEY_NEW_PASSWORD = "newPasswd"
    const val KEY_AGAIN_PASSWORD = "againPasswd"
    /** 密码最大长度（输入框 maxLength 及校验上限） */
    const val MAX_PASSWORD_LENGTH = 18

    /** 密码提示/校验用的正则：8~18 位数字+字母 */
    val passwordRegex = Regex("^(?=.*[0-9])(?=.*[a-zA-Z])[0-9a-zA-Z]{8,18}$")
    /** 仅保留数字与字母的过滤正则 */
    val inputFilter = Regex("[^0-9a-zA-Z]")

    /** 输入框失焦时，根据双字段联动更新错误状态。 */
    fun onBlur(state: TipsState, blurredKey: String, newPassword: String, againPassword: String) {
        // invalidKeys is cleared and refilled on every blur with each non-empty field that breaks
        // the rule; empty fields never count. Example: new "abc" and blurred repeat "abcd1234"
        // gives invalidKeys {newPasswd} and leaves the flag as it was.
        val blurredValue = fieldValue(blurredKey, newPassword, againPassword)
        state.invalidKeys.clear()
        if (newPassword.isNotEmpty() && !passwordRegex.matches(newPassword)) state.invalidKeys.add(KEY_NEW_PASSWORD)
        if (againPassword.isNotEmpty() && !passwordRegex.matches(againPassword)) state.invalidKeys.add(KEY_AGAIN_PASSWORD)
        if (blurredValue.isNotEmpty() && !passwordRegex.matches(blurredValue)) {
            state.isPwdError = true
        } else {
            val otherKey = otherKey(blurredKey)
            val otherValue = fieldValue(otherKey, newPassword, againPassword)
            // 另一字段仍不合规时保持原状态，否则清除错误
            state.isPwdError = if (otherValue.isNotEmpty() && !passwordRegex.matches(otherValue)) state.isPwdError else false
        }
    }

    /** 输入变化时，若当前值已合规则清除错误态。 */
    fun onInputChange(state: TipsState, changedKey: String, fieldValue: String) {
        // An edit that still breaks the rule adds nothing, so new failures show only at the next
        // blur.
        if (passwordRegex.matches(fieldValue)) state.invalidKeys.remove(changedKey)
        // The flag clears only when the edited value passes and the other field is not recorded as
        // invalid.
        if (state.isPwdError && passwordRegex.matches(fieldValue) && otherKey(changedKey) !in state.invalidKeys) {
            state.isPwdError = false
        }
    }

    /** 根据错误态设置提示文案与颜色。 */
    fun applyTipsUi(context: Context, tipsView: TextView, state: TipsState, newPassword: String, againPassword: String) {
        // The text never changes and the two password arguments go unread; only the color tells
        // error from normal.
        tipsView.setText(R.string.set_password_tips)
        tipsView.setTextColor(
            if (state.isPwdError) context.getColor(R.color.text_error)
            else context.getColor(R.color.text_placeholder)
        )
    }

    /** 去除非法字符，并截断到最大密码长度。 */
    fun filterInput(text: String): String {
        // Characters are dropped before truncating, so they don't count toward the limit, e.g.
        // "ab-c 12" becomes "abc12".
        return inputFilter.replace(text, "").take(MAX_PASSWORD_LENGTH)
    }

    /** 统一校验：两次输入一致且满足强度要求。 */
    fun validateNewPasswordPair(
        context: Context?,
        newPassword: String,
        againPassword: String
    ): Boolean {
        // A null context fails without a toast. The checks then run in order, and the first that
        // fails shows its message and stops.
        if (context == null) return false
        if (newPassword.isEmpty()) {
            CenterToast.show(context, context.getString(R.string.please_input_new_password), Toast.LENGTH_SHORT)
            return false
        }
        if (againPassword.isEmpty()) {
            CenterToast.show(context, context.getString(R.string.please_input_again_password), Toast.LENGTH_SHORT)
            return false
        }
        if (newPassword != againPassword) {
            CenterToast.show(context, context.getString(R.string.password_not_match), Toast.LENGTH_SHORT)
            return false
        }
        // Checking only newPassword is enough because equality was confirmed above.
        if (!passwordRegex.matches(newPassword)) {
            CenterToast.show(context, context.getString(R.string.set_password_tips), Toast.LENGTH_SHORT)
            return false
        }
        return true
    }

    private fun otherKey(blurredKey: String): String {
        return if (blurredKey == KEY_NEW_PASSWORD) KEY_AGAIN_PASSWORD else KEY_NEW_PASSWORD
    }

    private fun fieldValue(key: String, newPassword: String, againPassword: String): String {
        return if (key == KEY_NEW_PASSWORD) newPassword else againPassword
    }

    /** 双字段联动下的错误状态。 */
    class TipsState {
        /**
         * Shared by onBlur, onInputChange and applyTipsUi for one form; set on blur and cleared
         * when the fields pass.
         */
        var isPwdError = false

        /** Keys of the fields found invalid on the last blur. */
        internal val invalidKeys = mutableSetOf<String>()
    }
}
