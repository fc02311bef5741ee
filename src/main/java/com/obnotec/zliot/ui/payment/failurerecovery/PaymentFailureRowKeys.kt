/*
 * Converts between the string row keys and PaymentFailureReason values in both directions.
 * toReason returns null for a null or unknown key. Note that the key SWITCH_PLAN maps to
 * CHANGE_PACKAGE, not to a reason of the same name.
 */
package com.obnotec.zliot.ui.payment.failurerecovery

/**
 * 付款失败原因与行键之间的互相转换。
 */
object PaymentFailureRowKeys {
    const val INTERRUPTED = "interrupted_by_other_matters"
    const val TOO_EXPENSIVE = "too_expensive"
    const val PAY_ISSUE = "insufficient_balance_payment_issue"
    const val GUARANTEE = "worried_no_longer_want"
    const val SWITCH_PLAN = "switch_plan"

    fun toReason(rowKey: String?): PaymentFailureReason? {
        return when (rowKey) {
            INTERRUPTED -> PaymentFailureReason.INTERRUPTED
            TOO_EXPENSIVE -> PaymentFailureReason.TOO_EXPENSIVE
            PAY_ISSUE -> PaymentFailureReason.PAY_ISSUE
            GUARANTEE -> PaymentFailureReason.GUARANTEE
            SWITCH_PLAN -> PaymentFailureReason.CHANGE_PACKAGE
            else -> null
        }
    }

    /**
     * This when has no else branch, so it must cover every enum value. Adding a reason fails to
     * compile until it gets a key here. For every reason, fromReason followed by toReason gives
     * back the same reason.
     */
    fun fromReason(reason: PaymentFailureReason): String =
        when (reason) {
            PaymentFailureReason.TOO_EXPENSIVE -> TOO_EXPENSIVE
            PaymentFailureReason.CHANGE_PACKAGE -> SWITCH_PLAN
            PaymentFailureReason.PAY_ISSUE -> PAY_ISSUE
            PaymentFailureReason.INTERRUPTED -> INTERRUPTED
            PaymentFailureReason.GUARANTEE -> GUARANTEE
        }
}
