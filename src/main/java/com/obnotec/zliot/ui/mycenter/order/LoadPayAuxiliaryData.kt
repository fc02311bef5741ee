/*
 * Loads the balance data the pay screen needs for an order's imei: first the account total, then
 * the balance list, each written to view-model state only on status 0. A missing imei is sent as
 * an empty string. Any non-cancellation exception is logged and skips the rest of the queries. The
 * finally block still marks payAuxiliaryDataReady and calls tryEmitAutoPayPopup, unless the
 * running Job is cancelled.
 */
package com.obnotec.zliot.ui.mycenter.order

import com.obnotec.zliot.data.model.OrderDetail
import com.obnotec.zliot.data.network.Api

internal suspend fun OrderDetailsViewModel.loadPayAuxiliaryData(detail: OrderDetail) {
    try {
        android.util.Log.d("OrderDetailsPay", "[loadPayAuxiliary] querying balance imei=${detail.imei}")
        val balanceResp = Api.queryAccountBalance(detail.imei ?: "")
        android.util.Log.d("OrderDetailsPay", "[loadPayAuxiliary] balance resp: status=${balanceResp.status} totalBalance=${balanceResp.data?.totalBalance}")
        // A non-zero status or null data leaves the previous total in place.
        if (balanceResp.status == 0 && balanceResp.data != null) {
            _totalBalance.value = balanceResp.data!!.totalBalance
        }

        val iccid = resolveBalanceListIccid(detail)
        android.util.Log.d("OrderDetailsPay", "[loadPayAuxiliary] querying balanceList imei=${detail.imei} iccid=$iccid")
        val balanceListResp = Api.getBalanceList(detail.imei ?: "", iccid)
        android.util.Log.d("OrderDetailsPay", "[loadPayAuxiliary] balanceList resp: status=${balanceListResp.status} size=${balanceListResp.data?.size}")
        // With status 0, a null or empty list gives false; a non-zero status leaves the flag
        // unchanged.
        if (balanceListResp.status == 0) {
            val isEmpty = balanceListResp.data.isNullOrEmpty()
            _hasBalanceList.value = !isEmpty
        }
    } catch (e: kotlinx.coroutines.CancellationException) {
        throw e
    } catch (e: Exception) {
        android.util.Log.e("OrderDetailsPay", "[loadPayAuxiliary] exception: ${e.message}", e)
    } finally {
        run finish@{
            // 协程被取消时 finally 仍会执行；此时不再改 UI 状态。
            val job = kotlin.coroutines.coroutineContext[kotlinx.coroutines.Job] ?: return@finish
            if (job.isCancelled) {
                android.util.Log.d("OrderDetailsPay", "[loadPayAuxiliary] job cancelled, skip finally")
                return@finish
            }
            payAuxiliaryDataReady = true
            android.util.Log.d("OrderDetailsPay", "[loadPayAuxiliary] done: totalBalance=${_totalBalance.value} hasBalanceList=${_hasBalanceList.value}")
            tryEmitAutoPayPopup()
        }
    }
}
