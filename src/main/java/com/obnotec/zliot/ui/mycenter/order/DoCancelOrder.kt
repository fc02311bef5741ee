/*
 * Asks the server to cancel the order by its code and swallows any exception, so callers never see
 * a failure.
 */
package com.obnotec.zliot.ui.mycenter.order

import com.obnotec.zliot.data.model.OrderDetail
import com.obnotec.zliot.data.network.Api

internal suspend fun OrderDetailsViewModel.doCancelOrder(detail: OrderDetail) {
    try {
        Api.cancelOrder(detail.orderCode)
    } catch (e: Exception) {
        // cancellation failures are ignored
    }
}
