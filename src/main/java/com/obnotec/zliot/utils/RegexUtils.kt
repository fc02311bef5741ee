package com.obnotec.zliot.utils

/**
 * 常用格式校验。
 */
object RegexUtils {

    /** 中国大陆手机号，规则同 [BindCardFormHelper.isPhone] */
    fun isValidPhone(phone: String): Boolean = BindCardFormHelper.isPhone(phone)
}
