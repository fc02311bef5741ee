package com.obnotec.zliot.ui.payment

/**
 * 刷新套餐与出口状态（协程体）。
 *
 * @param model 主 [PaymentViewModel]。
 */
internal class RefreshSetmealBlock(
    private val model: PaymentViewModel
) {
    suspend fun run() {
        // Forwards to the view model so the refresh can run as its own job.
        model.refreshSetmealAndAisleState()
    }
}
