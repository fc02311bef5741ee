package com.obnotec.zliot.ui.payment

import com.obnotec.zliot.base.BaseViewModel

// Two private nested value holders: one for a cached countdown of a limited-time gift
// and one for polling settings.
class PaymentViewModel : BaseViewModel() {
    private data class PollingStrategy(
        val maxAttempts: Int,
        val fastDelayMs: Long,
        val normalDelayMs: Long
    )
    /**
     * remainingMs is only meaningful together with savedAtMs, the moment that remaining time was
     * recorded.
     */
    private data class LimitedTimeGiftCountdownCache(
        val remainingMs: Long,
        val savedAtMs: Long
    )

}
