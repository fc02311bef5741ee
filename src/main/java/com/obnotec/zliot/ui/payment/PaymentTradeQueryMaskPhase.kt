package com.obnotec.zliot.ui.payment

/**
 * 交易查询遮罩阶段。
 */
internal enum class PaymentTradeQueryMaskPhase {
    /** 标准三方 SDK 等待期间 */
    STANDARD_THIRD_PARTY_SDK,

    /** 仍处于提交支付加载期间 */
    STILL_UNDER_SUBMIT_LOADING,

    /** 仅轮询支付结果期间 */
    POLLING_ONLY,
}
