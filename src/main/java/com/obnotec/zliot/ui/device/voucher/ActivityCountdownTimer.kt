/*
 * Drives the view model's activity countdown: each one-second tick posts the formatted remaining
 * time, and finishing posts the end-toast flag before resetting the activity config.
 */
package com.obnotec.zliot.ui.device.voucher

import android.os.CountDownTimer

internal class ActivityCountdownTimer(
    millisInFuture: Long,
    private val model: VoucherCenterViewModel,
) : CountDownTimer(millisInFuture, 1000L) {
    override fun onTick(millisUntilFinished: Long) {
        model._activityCountdown.postValue(model.formatCountdown(millisUntilFinished))
    }

    override fun onFinish() {
        model._showActivityEndToast.postValue(true)
        model.resetActivityConfig()
    }
}
