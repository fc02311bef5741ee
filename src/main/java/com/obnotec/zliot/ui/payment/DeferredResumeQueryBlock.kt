package com.obnotec.zliot.ui.payment

import kotlinx.coroutines.delay

/**
 * 回前台延迟后执行补查单（协程体）。
 *
 * @param delayMs 延迟时长。
 * @param model 主 [PaymentViewModel]。
 * @param ch 支付渠道码，仅用于日志。
 */
internal class DeferredResumeQueryBlock(
    private val delayMs: Long,
    private val model: PaymentViewModel,
    private val ch: String
) {
    suspend fun run() {
        // delay is cancellable, so cancelling this job before it expires skips the query entirely.
        delay(delayMs)
        model.payDebug("deferredResumeQueryJob: 延迟到期，开始执行 tryQueryPayResultFromPageShow channel=$ch")
        model.tryQueryPayResultFromPageShow()
    }
}
