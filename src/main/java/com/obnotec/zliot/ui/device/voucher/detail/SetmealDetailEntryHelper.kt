/*
 * Decides whether a tapped setmeal opens a detail page or goes straight to payment, and starts
 * that detail page. canAttemptDetail is a local check on the item and group. resolve asks the
 * server for compare info and then runs one of its two callbacks, unless it is cancelled.
 * openDetail stores the order state in CurrentOrderManager and SetmealDetailFragment, then
 * launches the fragment. The resolving flag is shared by all callers, so a resolve started while
 * another is running is dropped.
 */
package com.obnotec.zliot.ui.device.voucher.detail

import android.content.Context
import android.os.Bundle
import com.obnotec.zliot.base.BaseViewModel
import com.obnotec.zliot.core.CurrentOrderManager
import com.obnotec.zliot.core.FragmentHolderActivity
import com.obnotec.zliot.data.model.RechargeCenterCompareInfo
import com.obnotec.zliot.data.model.SetmealGroupItem
import com.obnotec.zliot.data.model.SetmealItem
import com.obnotec.zliot.data.model.hasUsableImage
import com.obnotec.zliot.data.model.hasUsableTarget
import com.obnotec.zliot.data.model.shouldOpenDetailPage
import com.obnotec.zliot.data.network.Api
import com.obnotec.zliot.utils.LogUtils
import kotlin.coroutines.cancellation.CancellationException

object SetmealDetailEntryHelper {
    private const val TAG = "SetmealDetailEntry"

    /**
     * Volatile so a read on one thread sees a write made on another. It stays true from the start
     * of resolve until its request finishes.
     */
    @Volatile
    var resolving = false
        private set

    fun canAttemptDetail(item: SetmealItem, group: SetmealGroupItem): Boolean {
        // A non-blank id is required because openDetail passes it on as detailId.
        return item.showDetailPage == 1 && !group.isFoldList && !item.id.isNullOrBlank()
    }

    fun resolve(
        viewModel: BaseViewModel,
        detailId: String,
        onOpenDetail: (RechargeCenterCompareInfo) -> Unit,
        onOpenPayment: () -> Unit,
    ) {
        // A call made while another is in flight returns at once and runs neither callback.
        if (resolving) return
        resolving = true
        viewModel.launchRequest {
            // Records that onOpenDetail has started, so an exception thrown from it does not also
            // send the user to payment.
            var openingDetail = false
            try {
                val response = Api.getCompareSetmealDetail(detailId)
                // Any status other than 0 discards the data, leaving info null, which leads to
                // payment.
                val info = response.data.takeIf { response.status == 0 }
                // Only a successful response that passes shouldOpenDetailPage opens the detail
                // page. Every other outcome, including a request that throws, runs onOpenPayment;
                // a cancelled request runs neither.
                if (info?.shouldOpenDetailPage() == true) {
                    openingDetail = true
                    onOpenDetail(info)
                } else {
                    LogUtils.w(
                        TAG,
                        "skip setmeal detail, go payment: status=${response.status} result=${info?.result} hasTarget=${info?.hasUsableTarget()} hasImage=${info?.hasUsableImage()} msg=${info?.msg ?: response.msg}",
                    )
                    onOpenPayment()
                }
            } catch (e: CancellationException) {
                // Rethrown so cancellation is not swallowed by the general catch below.
                throw e
            } catch (e: Exception) {
                LogUtils.e(TAG, "compare before detail failed", e)
                // 异常时降级进入普通充值
                if (!openingDetail) onOpenPayment()
            } finally {
                // Cleared on every outcome, cancellation included, so later taps are not locked
                // out.
                resolving = false
            }
        }
    }

    fun openDetail(
        context: Context,
        item: SetmealItem,
        group: SetmealGroupItem,
        compareInfo: RechargeCenterCompareInfo,
        pageForm: String,
        isOtherDevice: Boolean,
        filterCouponId: String? = null,
        popupRemind: Int = 0,
        popupPageCode: String? = null,
    ) {
        CurrentOrderManager.orderInfo = item
        CurrentOrderManager.setmealGroupInfo = group
        // The compare info is stored under the item id, the same value passed as detailId, before
        // the fragment starts.
        SetmealDetailFragment.stashCompare(item.id, compareInfo)
        val args = Bundle().apply {
            putString("detailId", item.id)
            putString("setmealId", item.setmealId)
            putString("pageForm", pageForm)
            putInt("orderType", 1)
            // vipType 0 gives true and any other value gives false. The optional strings below are
            // left out of the bundle when null or blank, rather than stored empty.
            putBoolean("isVipCombinationOrder", group.vipType == 0)
            putBoolean("isOtherDevice", isOtherDevice)
            if (!filterCouponId.isNullOrBlank()) {
                putString("filterCouponId", filterCouponId)
            }
            putInt("popupRemind", popupRemind)
            if (!popupPageCode.isNullOrBlank()) {
                putString("popupPageCode", popupPageCode)
            }
        }
        FragmentHolderActivity.start(context, SetmealDetailFragment::class.java, args)
    }
}
