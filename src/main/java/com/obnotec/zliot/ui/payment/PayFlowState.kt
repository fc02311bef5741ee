package com.obnotec.zliot.ui.payment

/** 支付流程状态机（界面层） */
sealed class PayFlowState {
    /**
     * These states carry no data; only Polling holds a flag.
     */
    object Idle : PayFlowState()
    object BeforeSubmit : PayFlowState()
    object WaitingSdk : PayFlowState()
    /** [sdkAlsoConfirmed] 为 true 表示 SDK 也已回报确认 */
    data class Polling(val sdkAlsoConfirmed: Boolean = false) : PayFlowState()
}
