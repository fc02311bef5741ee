package com.obnotec.zliot.data.model

/**
 * 绑卡页 UI 状态
 */
data class BindCardUiState(
    /** 当前步骤 */
    val currentStep: Int = 1,
    /** 是否已绑卡 */
    val bindCardStatus: Boolean = false,
    /** 短信验证码倒计时（秒） */
    val countDown: Int = 60,
    /** 返回倒计时（秒） */
    val returnCountDown: Int = 3,
    /** 绑卡ID */
    val bindId: String = "",
    /** 是否从支付跳转过来 */
    val isFromPayment: Boolean = false,
    /** 加载中 */
    val isLoading: Boolean = false,
    /** 字段级校验错误文案：key = 字段名，value = 错误提示；空表示无错误 */
    val fieldErrors: Map<String, String> = emptyMap(),
)
