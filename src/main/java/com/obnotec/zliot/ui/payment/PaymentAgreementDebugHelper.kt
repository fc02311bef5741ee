/*
 * Exposes a debug-button switch whose getter returns false in every case.
 */
package com.obnotec.zliot.ui.payment

/**
 * 支付确认页「测试验证」按钮开关，当前恒为隐藏。
 */
object PaymentAgreementDebugHelper {

    private const val ENABLED_BY_DEVELOPER = true

    val isEnabled: Boolean
        get() = false
}
