/*
 * Lists payment channels; the picker dialog offers only ALIPAY and WEIXIN.
 */
package com.obnotec.zliot.ui.payment

enum class PaymentPayType {
    ALIPAY,
    WEIXIN,
    BALANCE,
    LIANLIAN_QUICK_PAY,
    NO_PAYMENT
}
