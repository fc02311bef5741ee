/*
 * Holds a snapshot of the payment-failure recovery settings and decides which failure reasons may
 * be offered and what text each one shows. canShowReason first checks the enabled flag and the
 * visible set, then adds rules for some reasons. The text helpers fall back to the reason's
 * default strings when the configured text is missing or blank. disabled() builds a config for
 * which canShowReason returns false for every reason.
 */
package com.obnotec.zliot.ui.payment.failurerecovery

import com.obnotec.zliot.data.model.SetmealItem

/**
 * 付款失败挽回的配置快照。
 */
data class PaymentFailureRecoveryConfig(
    val enabled: Boolean,
    val visibleReasons: Set<PaymentFailureReason>,
    val retainDeduct: Double,
    val recommendPlans: List<SetmealItem>,
    val hasRetentionConfig: Boolean,
    val reasonTitles: Map<PaymentFailureReason, String> = emptyMap(),
    val reasonSubtitles: Map<PaymentFailureReason, String> = emptyMap(),
) {
    companion object {
        fun disabled(): PaymentFailureRecoveryConfig =
            PaymentFailureRecoveryConfig(
                enabled = false,
                visibleReasons = emptySet(),
                retainDeduct = 0.0,
                recommendPlans = emptyList(),
                hasRetentionConfig = false,
            )
    }

    fun canShowReason(
        reason: PaymentFailureReason,
        orderAlreadyHasDiscount: Boolean,
    ): Boolean {
        if (!enabled) return false
        if (reason !in visibleReasons) return false
        // TOO_EXPENSIVE needs a retention config, a positive deduction and an order without a
        // discount, so a visible reason with retainDeduct 0.0 stays hidden. CHANGE_PACKAGE needs
        // at least one recommended plan. Any other visible reason passes.
        return when (reason) {
            PaymentFailureReason.TOO_EXPENSIVE ->
                hasRetentionConfig && retainDeduct > 0 && !orderAlreadyHasDiscount
            PaymentFailureReason.CHANGE_PACKAGE ->
                hasRetentionConfig && recommendPlans.isNotEmpty()
            else -> true
        }
    }

    /** 上报用的原因文案：优先取配置标题，为空时用默认标题。 */
    fun reasonReportText(reason: PaymentFailureReason): String =
        reasonTitles[reason]?.takeIf { it.isNotBlank() } ?: reason.defaultTitle

    /** 副标题文案：优先取配置副标题，为空时用默认副标题。 */
    fun reasonSubtitleText(reason: PaymentFailureReason): String =
        reasonSubtitles[reason]?.takeIf { it.isNotBlank() } ?: reason.defaultSubtitle
}
