/*
 * After a delay, resumes order pay polling only if the page is visible and a pay result is still
 * awaited; a short third-party return resets the pay flow instead.
 */
package com.obnotec.zliot.ui.mycenter.order

import kotlinx.coroutines.delay

/**
 * 延后 delayMs 再恢复支付轮询；若此时页面不可见或已不在等待支付结果，则不恢复。
 */
private suspend fun OrderDetailsViewModel.scheduleDeferredResumePayQueryAfterHide(delayMs: Long) {
    delay(delayMs)
    // 只在「用户回到本页」且仍在等待支付结果时才恢复轮询；
    // 短时间第三方支付往返时则重置支付流程。
    if (!isPageVisible) return
    if (!payFlowAwaitingResult) return
    if (shouldResetPayFlowOnShortThirdPartyReturn()) {
        resetPayFlowVariable()
        return
    }
    tryResumeOrderPayPollingFromShow()
}
