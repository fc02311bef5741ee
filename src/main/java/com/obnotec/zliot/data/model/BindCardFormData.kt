package com.obnotec.zliot.data.model

/**
 * 记录绑卡表单数据
 */
data class BindCardFormData(
    /** 银行卡号 */
    val bankCardNo: String = "",
    /** 持卡人姓名 */
    val name: String = "",
    /** 身份证号 */
    val idCardNo: String = "",
    /** 银行卡预留手机号 */
    val mobile: String = "",
    /** 短信验证码 */
    val yzm: String = "",
)
