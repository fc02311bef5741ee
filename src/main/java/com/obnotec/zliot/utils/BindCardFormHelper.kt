/*
 * Validates the four fields of a bank-card binding form, producing a user-facing error message for
 * a failing field and null for a passing one. validateField sends a field key to its private
 * check, and validateAll runs all four keys and collects the messages. Each check reports a blank
 * value first, then a format failure.
 */
package com.obnotec.zliot.utils

import com.obnotec.zliot.data.model.BindCardFormData

/**
 * 银行绑卡信息表单校验
 */
object BindCardFormHelper {

    /**
     * These keys are the only ones validateField recognises and are the keys of validateAll's
     * result map.
     */
    const val FIELD_BANK_CARD_NO = "bankCardNo"
    const val FIELD_NAME = "name"
    const val FIELD_ID_CARD_NO = "idCardNo"
    const val FIELD_MOBILE = "mobile"

    /**
     * An unrecognised key returns null, so it counts as valid.
     */
    fun validateField(field: String, form: BindCardFormData): String? = when (field) {
        FIELD_BANK_CARD_NO -> validateBankCardNo(form.bankCardNo)
        FIELD_NAME -> validateName(form.name)
        FIELD_ID_CARD_NO -> validateIdCardNo(form.idCardNo)
        FIELD_MOBILE -> validateMobile(form.mobile)
        else -> null
    }

    /**
     * An empty result means the whole form passed. mutableMapOf preserves insertion order, so
     * errors come out as card, name, ID, mobile.
     */
    fun validateAll(form: BindCardFormData): Map<String, String> {
        val errors = mutableMapOf<String, String>()
        listOf(
            FIELD_BANK_CARD_NO,
            FIELD_NAME,
            FIELD_ID_CARD_NO,
            FIELD_MOBILE
        ).forEach { field ->
            validateField(field, form)?.let { errors[field] = it }
        }
        return errors
    }

    private fun validateBankCardNo(value: String): String? {
        if (value.isBlank()) return "请输入银行卡号"
        if (!isBankCardValid(value)) return "请输入正确的银行卡格式"
        return null
    }

    private fun validateName(value: String): String? {
        if (value.isBlank()) return "请输入姓名"
        return null
    }

    private fun validateIdCardNo(value: String): String? {
        if (value.isBlank()) return "请输入身份证号"
        if (!isIdCard(value)) return "身份证号格式错误"
        return null
    }

    private fun validateMobile(value: String): String? {
        if (value.isBlank()) return "请输入银行预留的手机号"
        if (!isPhone(value)) return "银行预留手机号格式错误"
        return null
    }

    /**
     * 校验银行卡号为 16~19 位数字（支持分段输入/带空格）
     */
    fun isBankCardValid(cardNo: String): Boolean {
        // Non-digits are stripped before counting, so "6222 0212 3456 7890" has 16 digits and
        // passes. No checksum is computed.
        val digits = cardNo.replace(Regex("""\D"""), "")
        return Regex("""^\d{16,19}$""").matches(digits)
    }

    /**
     * Matches 18 characters: a six-digit region code not starting with 0, a year starting 18, 19,
     * 2 or 3, month 01–12, day 01–31, three digits and a final digit or X/x. The day is not
     * checked against the month.
     */
    private val idCardRegex = Regex(
        """^[1-9]\d{5}(18|19|([23]\d))\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\d{3}[0-9Xx]$"""
    )

    /**
     * The whole string must match with no trimming, so surrounding spaces fail, unlike the bank
     * card check.
     */
    fun isIdCard(idCard: String): Boolean = idCardRegex.matches(idCard)

    /**
     * Eleven digits: a 1, then 3–9, then nine more digits.
     */
    private val phoneRegex = Regex("""^1[3456789]\d{9}$""")

    fun isPhone(phone: String): Boolean = phoneRegex.matches(phone)
}
