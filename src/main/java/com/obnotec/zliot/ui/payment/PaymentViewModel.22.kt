package com.obnotec.zliot.ui.payment

import androidx.lifecycle.MutableLiveData
import com.obnotec.zliot.base.BaseViewModel
import com.obnotec.zliot.core.CurrentOrderManager
import com.obnotec.zliot.core.PaymentHelper
import com.obnotec.zliot.data.model.SetmealDetailRule
import com.obnotec.zliot.data.model.SetmealGroupItem
import com.obnotec.zliot.data.network.Api
import com.obnotec.zliot.ui.payment.failurerecovery.PaymentCreatedOrderSnapshot
import com.obnotec.zliot.ui.payment.failurerecovery.PaymentCreatedOrderSnapshotStore
import com.obnotec.zliot.ui.payment.failurerecovery.PaymentFailureNavPayload
import com.obnotec.zliot.ui.payment.failurerecovery.PaymentFailureRecoveryHelper
import com.obnotec.zliot.ui.payment.failurerecovery.PaymentFailureRecoverySession
import com.obnotec.zliot.ui.payment.failurerecovery.PaymentFailureReorderSnapshot
import com.obnotec.zliot.ui.payment.models.PaymentFailPayload
import com.obnotec.zliot.utils.PriceUtils
import kotlinx.coroutines.Job

class PaymentViewModel : BaseViewModel() {
    private var setmealGroupId: String? = null
    private var setmealId: String? = null
    private var selectedSetmealId: String? = null
    private var selectedSetmealGroupId: String? = null
    private var lastCreatedActuallyMoney: Double = 0.0
    private var immediateDiscountMoney: Double = 0.0
    private var orderType: Int = 1
    private var pageForm: String? = null
    private var limitedGiftChecked: Boolean = false
    private var selectedJjgPrice: Double = 0.0
    private var currentRule: SetmealDetailRule? = null
    private var currentSetmealGroup: SetmealGroupItem? = null
    private val pageShowPayQueryGuard = PaymentHelper.PageShowPayQueryGuard()
    private var paymentFailureRetentionShown: Boolean = false
    private var queryTradeResultJob: Job? = null
    private val _toastText = MutableLiveData<String>("")
    private var imei: String = ""
    private var iccid: String = ""
    private var lastSubmitPayType: PaymentPayType = PaymentPayType.ALIPAY
    private var pendingOrderRoute: PaymentOrderRoute = PaymentOrderRoute.NORMAL

    private suspend fun resolveFailureRecoveryNav(failPayload: PaymentFailPayload): PaymentFailureNavPayload? {
        if (paymentFailureRetentionShown) {
            PaymentRuleProbeLog.logPaymentFailureSkip(reason = "already_shown", pageForm = pageForm)
            payDebug("resolveFailureRecoveryNav: already shown → order details")
            return null
        }
        // Prefers the IMEI, falls back to the ICCID, and is null when both are blank.
        val imeiFn = imei.takeIf { it.isNotBlank() } ?: iccid.takeIf { it.isNotBlank() }
        val setmealDetailFn = resolveSetmealDetailIdForFailureRecovery()
        PaymentRuleProbeLog.logPaymentFailureRequest(
            pageForm = pageForm,
            paymentOrderCode = failPayload.orderCode,
            setmealDetailId = setmealDetailFn,
            imei = imeiFn,
        )
        val response = try {
            Api.getAppSetmealInfo(
                getform = "PAYMENT_FAILURE",
                imei = imeiFn,
                setmealDetailId = setmealDetailFn,
                paymentOrderCode = failPayload.orderCode,
            )
        } catch (e: Throwable) {
            PaymentRuleProbeLog.fullLink("RESP PAYMENT_FAILURE pageForm=${pageForm ?: "<null>"} failed: ${e.message}")
            payDebug("resolveFailureRecoveryNav: api failed", e)
            return null
        }
        if (response.status != 0) {
            PaymentRuleProbeLog.logPaymentFailureResponse(
                pageForm = pageForm,
                status = response.status,
                msg = response.msg,
                data = response.data,
                openedRecovery = false,
            )
            payDebug("resolveFailureRecoveryNav: non-success status=${response.status}")
            return null
        }
        val data = response.data
        val shouldOpen = PaymentFailureRecoveryHelper.shouldOpenFailureRecoveryPage(data)
        PaymentRuleProbeLog.logPaymentFailureResponse(
            pageForm = pageForm,
            status = response.status,
            msg = response.msg,
            data = data,
            openedRecovery = shouldOpen,
        )
        if (!shouldOpen) {
            payDebug(
                "resolveFailureRecoveryNav: switch off or empty customConfigList switchFlag=${data?.switchFlag} " +
                    "configs=${data?.customConfigList?.size ?: 0} → order details",
            )
            return null
        }
        val config = PaymentFailureRecoveryHelper.mapFromAppSetmealInfo(data)
        // The flag is set only once the page is actually going to open. Earlier exits (API error,
        // non-zero status, switch off or no configs) leave it false, so a later failure in the
        // same ViewModel can still ask again. After this point every later failure goes to order
        // details.
        paymentFailureRetentionShown = true
        val selected = getSelectedSetmealOrNull() ?: CurrentOrderManager.orderInfo
        val cachedCreate = PaymentCreatedOrderSnapshotStore.get(failPayload.orderCode)
        val isNewDevice = isDeviceAddNewUserPage()
        // Add-price and limited-gift choices are ignored on the device-add new-user page. If the
        // rule gives a blank name, the cached create payload's comboName is used, then a fixed
        // default.
        val comboDisplayName = PaymentSetmealRuleMergeHelper.resolveOrderComboDisplayName(
            rule = currentRule,
            order = selected,
            jjgSelected = selectedJjgPrice > 0.0 && !isNewDevice,
            limitedGiftSelected = limitedGiftChecked && !isNewDevice,
        ).takeIf { it.isNotBlank() }
            ?: (cachedCreate?.createPayload?.get("comboName") as? String)?.takeIf { it.isNotBlank() }
            ?: "流量套餐"
        val activeTabSnapshot = _uiState.value?.activePayType ?: PaymentPayType.NO_PAYMENT
        // Same pay type order as the reorder snapshot: the last submitted type, then the active
        // tab, then ALIPAY. No path yields NO_PAYMENT.
        val payTypeForSubmit = when {
            lastSubmitPayType != PaymentPayType.NO_PAYMENT -> lastSubmitPayType
            activeTabSnapshot != PaymentPayType.NO_PAYMENT -> activeTabSnapshot
            else -> PaymentPayType.ALIPAY
        }
        // Price priority: the base from the create-time cache, then the last created amount, then
        // a fresh calculation with the coupon, then the selected plan's display price. The first
        // two reflect what was actually submitted for this order.
        val packagePriceFn = when {
            cachedCreate != null && cachedCreate.baseActuallyMoney > 0 -> cachedCreate.baseActuallyMoney
            lastCreatedActuallyMoney > 0 -> lastCreatedActuallyMoney
            else -> initNum(computeActualPay(payTypeForSubmit, includeCoupon = true)).takeIf { it > 0.0 }
                ?: PaymentFailureRecoveryHelper.resolveDisplayPrice(selected)
        }
        val priceBreakdown = computeExitRetentionPriceBreakdown()
        val uiOriginal = PaymentFailureRecoveryHelper.resolveOriginalTotal(selected).takeIf { it > 0.0 }
        // Original total priority: the cache, then the exit-retention breakdown, then the selected
        // plan. If all are missing it equals the package price, which makes the discount 0.
        val originalTotalFn = when {
            cachedCreate != null && cachedCreate.originalTotal > 0 -> cachedCreate.originalTotal
            priceBreakdown.originalTotal > 0 -> priceBreakdown.originalTotal
            uiOriginal != null -> uiOriginal
            else -> packagePriceFn
        }
        // When both prices are positive, the discount is their difference, floored at 0. For
        // example, 59.0 and 39.9 give 19.1, and 39.9 and 59.0 give 0.0. The later branches are
        // reached only when one of the two is not positive.
        val comboDiscountFn = when {
            originalTotalFn > 0 && packagePriceFn > 0 ->
                initNum((originalTotalFn - packagePriceFn).coerceAtLeast(0.0))
            cachedCreate != null && cachedCreate.originalTotal > 0 ->
                cachedCreate.comboDiscount.coerceAtLeast(0.0)
            priceBreakdown.originalTotal > 0 -> priceBreakdown.comboDiscount.coerceAtLeast(0.0)
            uiOriginal != null -> PaymentFailureRecoveryHelper.resolveComboDiscount(selected)
            else -> 0.0
        }
        val setmealGroupIdFn = currentSetmealGroup?.id?.takeIf { it.isNotBlank() }
            ?: CurrentOrderManager.setmealGroupInfo?.id
            ?: selected?.comboGroup
        // IDs prefer the explicit selection, then page arguments, then the selected order.
        val nav = PaymentFailureNavPayload(
            orderCode = failPayload.orderCode,
            orderType = failPayload.orderType,
            payment = failPayload.payment,
            pageForm = failPayload.pageForm,
            comboName = comboDisplayName,
            packagePrice = packagePriceFn,
            originalTotalPrice = originalTotalFn,
            comboDiscount = comboDiscountFn,
            setmealDetailId = selectedSetmealId ?: setmealId ?: selected?.setmealId ?: selected?.id,
            setmealGroupId = selectedSetmealGroupId ?: setmealGroupId ?: setmealGroupIdFn,
            hasDeposit = immediateDiscountMoney > 0,
        )
        // The reorder snapshot may be null. The navigation payload and config are stored
        // regardless.
        PaymentFailureRecoverySession.put(
            nav,
            config,
            captureFailureRecoveryReorderSnapshot(failPayload),
        )
        payDebug(
            "resolveFailureRecoveryNav: open recovery reasons=${config.visibleReasons.size} " +
                "packagePrice=$packagePriceFn originalTotal=$originalTotalFn comboDiscount=$comboDiscountFn " +
                "deduct=${config.retainDeduct} recommends=${config.recommendPlans.size} " +
                "createCache=${cachedCreate != null} snapshot=${PaymentFailureRecoverySession.reorderSnapshot != null}",
        )
        return nav
    }

    /**
     * Prefers the payload cached when this order was created, so a reorder repeats it. Otherwise
     * it rebuilds from the current UI state on the NORMAL route. It returns null when there is no
     * UI state or the build throws.
     */
    private fun captureFailureRecoveryReorderSnapshot(
        failPayload: PaymentFailPayload,
    ): PaymentFailureReorderSnapshot? {
        val cached = PaymentCreatedOrderSnapshotStore.get(failPayload.orderCode)
        if (cached != null) {
            payDebug(
                "captureFailureRecoveryReorderSnapshot: hit create-cache order=${failPayload.orderCode.take(8)} " +
                    "base=${cached.baseActuallyMoney} couponId=${cached.createPayload["couponId"]} " +
                    "couponMoney=${cached.createPayload["couponMoney"]}",
            )
            return PaymentFailureReorderSnapshot(
                createPayload = cached.createPayload,
                orderType = failPayload.orderType,
                pageForm = failPayload.pageForm,
                baseActuallyMoney = cached.baseActuallyMoney,
            )
        }
        payDebug("captureFailureRecoveryReorderSnapshot: cache miss → rebuild from ViewModel")
        val state = _uiState.value ?: return null
        val payType = when {
            lastSubmitPayType != PaymentPayType.NO_PAYMENT -> lastSubmitPayType
            state.activePayType != PaymentPayType.NO_PAYMENT -> state.activePayType
            else -> PaymentPayType.ALIPAY
        }
        val payload = runCatching {
            buildCreateOrderPayload(
                submitPayType = payType,
                route = PaymentOrderRoute.NORMAL,
                uiActivePayType = payType,
            )
        }.getOrElse {
            payDebug("captureFailureRecoveryReorderSnapshot failed", it)
            return null
        }
        // A missing or non-numeric price yields 0, so the base falls back to the last created
        // amount, then 0.
        val base = (payload["price"] as? Number)?.toDouble() ?: 0.0
        return PaymentFailureReorderSnapshot(
            createPayload = PaymentCreatedOrderSnapshotStore.copyPayload(payload),
            orderType = failPayload.orderType,
            pageForm = failPayload.pageForm,
            baseActuallyMoney = PriceUtils.initNum(base).takeIf { it > 0 } ?: lastCreatedActuallyMoney.takeIf { it > 0 } ?: 0.0,
        )
    }

    /** 缓存已创建订单的 createPayload 与价格拆分，供支付失败页重下复用 */
    internal fun cacheCreatedOrderSnapshotForFailureRecovery(
        orderCode: String,
        createPayload: Map<String, Any>,
        baseActuallyMoney: Double,
    ) {
        // A breakdown failure does not block caching. Its fields are stored as 0, and the failure
        // page then skips the cached original total because it checks for a value greater than 0.
        val breakdown = runCatching { computeExitRetentionPriceBreakdown() }.getOrNull()
        PaymentCreatedOrderSnapshotStore.put(
            PaymentCreatedOrderSnapshot(
                orderCode = orderCode,
                createPayload = PaymentCreatedOrderSnapshotStore.copyPayload(createPayload),
                baseActuallyMoney = initNum(baseActuallyMoney),
                originalTotal = breakdown?.originalTotal ?: 0.0,
                comboDiscount = breakdown?.comboDiscount ?: 0.0,
            ),
        )
        payDebug(
            "cacheCreatedOrderSnapshot: order=${orderCode.take(8)} base=${initNum(baseActuallyMoney)} " +
                "original=${breakdown?.originalTotal} combo=${breakdown?.comboDiscount} " +
                "couponId=${createPayload["couponId"]} couponMoney=${createPayload["couponMoney"]}",
        )
    }

    /** [navigateToOrderDetails] 为 true 时不走退出挽留，并尝试跳转订单详情 */
    internal fun endPayAttemptUi(
        message: String?,
        routeSnapshot: PaymentOrderRoute,
        orderSnapshot: String?,
        navigateToOrderDetails: Boolean = false,
    ) {
        // Polling is stopped before state is reset, so a query still running cannot act on an
        // attempt that has ended.
        cancelDeferredResumePayQueryJob()
        queryTradeResultJob?.cancel()
        queryTradeResultJob = null
        // Retention is suppressed before any state change, so leaving for order details does not
        // trigger it.
        if (navigateToOrderDetails) {
            suppressExitRetentionForPayResultLeave()
        }
        setPayFlowState(PayFlowState.Idle)
        pageShowPayQueryGuard.clear()
        hidePaymentLoadingMask()
        updateSubmittingState(false)
        // The field is reset here, which is why callers pass routeSnapshot for this attempt's
        // route, used below.
        pendingOrderRoute = PaymentOrderRoute.NORMAL
        PaymentComboSplitToastStore.clear()
        clearGlobalOrderPayType()
        if (navigateToOrderDetails) {
            maybeNavigateOrderDetailsOnPayEnd(routeSnapshot, orderSnapshot)
        }
        _toastText.postValue(message)
        restorePayButtonStateAfterPayEnd(routeSnapshot)
    }
}
