package com.obnotec.zliot.ui.payment.failurerecovery

import com.obnotec.zliot.ui.mycenter.balance.PayPopupDialog

/**
 * 失败恢复：`payPopup` 补充字段。
 *
 * @property totalBalance 用户总余额
 * @property hasBalanceList 余额列表是否非空
 */
data class PaymentFailurePayPopupAux(
    val payConfig: PayPopupDialog.PayConfig,
    val totalBalance: Double = 0.0,
    val hasBalanceList: Boolean = false,
)
