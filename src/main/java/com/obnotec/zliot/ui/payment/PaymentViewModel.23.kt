package com.obnotec.zliot.ui.payment

import androidx.lifecycle.MutableLiveData
import com.obnotec.zliot.base.BaseViewModel
import com.obnotec.zliot.core.MyApp
import com.obnotec.zliot.data.model.AccountBalance
import com.obnotec.zliot.data.model.BalancePackage
import com.obnotec.zliot.ui.payment.adapter.PaymentBalancePackageAdapter
import com.obnotec.zliot.ui.payment.models.PaymentAgreementDialogPayload
import com.obnotec.zliot.ui.payment.models.PaymentCouponSelection
import com.obnotec.zliot.ui.payment.models.PaymentDialogEvent
import com.obnotec.zliot.utils.SharedPreferencesUtils
import com.obnotec.zliot.utils.TrackingUtil
import kotlinx.coroutines.Job

class PaymentViewModel : BaseViewModel() {

    private val _payDialogEvent = MutableLiveData<PaymentDialogEvent?>()

    private var currentBalance: AccountBalance? = null
    private var selectedBalancePackage: BalancePackage? = null
    private var selectedCoupon: PaymentCouponSelection? = null
    private var currentOrderCode: String? = null
    private var queryTradeResultJob: Job? = null
    private var selectedSetmealId: String? = null

    private var setmealId: String? = null
    private var popupPageCode: String? = null
    private var popupRemind: Int = 0
    private var pushMessageId: String? = null
    private var isOtherDevice: Boolean = false
    private var isByRecommendation: Boolean = false
    private var pageForm:String?=null
    private lateinit var balancePackageAdapter: PaymentBalancePackageAdapter

    private var imei: String = ""
   private var iccid: String = ""
    private var orderType: Int = 1

    private var payFlowState: PayFlowState = PayFlowState.Idle

    private val occupiedCouponCodes = mutableSetOf<String>()

    // 标记上一次提交订单时用户选择的支付渠道。
    private var lastSubmitPayType: PaymentPayType = PaymentPayType.ALIPAY

    // 提交购买时记录目标路由。
    private var pendingOrderRoute: PaymentOrderRoute = PaymentOrderRoute.NORMAL

    fun reapplyPayMaskIfNeeded() {
        if (payFlowState !is PayFlowState.Polling) return
        showPaymentLoadingMask("支付结果查询中")
    }

    fun isPaymentInProgress(): Boolean {
        val state = payFlowState
        // Idle and BeforeSubmit do not count as in progress.
        return state is PayFlowState.WaitingSdk || state is PayFlowState.Polling
    }

    private fun endPayBeforePhase() {
        // Only BeforeSubmit falls back to Idle. WaitingSdk and Polling are kept, but the button is
        // refreshed in every case.
        if (payFlowState is PayFlowState.BeforeSubmit) {
            setPayFlowState(PayFlowState.Idle)
        }
        notifyPayButtonClickableRefresh()
    }

    /**
     * 已进入 WaitingSdk 但尚未拿到订单号时，中止本次提交并恢复空闲态。
     */
    private fun abortInFlightPreSdkSubmit() {
        if (payFlowState !is PayFlowState.WaitingSdk) return
        // Once an order code exists the submission is not aborted here, and the state stays
        // WaitingSdk.
        if (!currentOrderCode.isNullOrBlank()) return
        setPayFlowState(PayFlowState.Idle)
        hidePaymentLoadingMask()
        updateSubmittingState(false)
    }

    // 以当前状态重新赋值，触发观察者刷新支付按钮的可点击状态。
    private fun notifyPayButtonClickableRefresh() {
        updateState { it }
    }

    private fun failSubmit(message: String, navigateToOrderDetails: Boolean = false) {
        // Both snapshots are taken before the rollback, because the rollback sets currentOrderCode
        // to null and navigation to order details still needs it.
        val orderForNav = if (navigateToOrderDetails) currentOrderCode else null
        val routeForNav = pendingOrderRoute
        rollbackPreOrderUsageOnRequestFail()
        TrackingUtil.trackClick(
            1031030112902L,
            buildPaymentTrackingContent(
                payType = _uiState.value?.activePayType ?: lastSubmitPayType,
                orderCode = currentOrderCode,
                orderType = orderType,
                extra = mapOf(
                    "message" to message
                )
            )
        )
        payDebug("failSubmit: navigateToOrderDetails=$navigateToOrderDetails route=$routeForNav orderForNav=${orderForNav?.take(8)} msg=$message")
        endPayAttemptUi(
            message = message,
            routeSnapshot = routeForNav,
            orderSnapshot = orderForNav,
            navigateToOrderDetails = navigateToOrderDetails
        )
    }

    /**
     * 将本次下单的支付渠道写入全局 SP。
     */
    private fun saveGlobalOrderPayType(orderPayType: String) {
        // A blank value is ignored, so an earlier stored pay type is kept. Storage errors are
        // swallowed.
        if (orderPayType.isBlank()) return
        try {
            SharedPreferencesUtils.setOrderPayType(MyApp.instance, orderPayType)
        } catch (e: Throwable) { }
    }

    private fun readGlobalOrderPayType(): String {
        return try {
            // Returns "" when nothing is stored or the read throws.
            SharedPreferencesUtils.getOrderPayType(MyApp.instance) ?: ""
        } catch (e: Throwable) { "" }
    }

    private fun clearGlobalOrderPayType() {
        try {
            SharedPreferencesUtils.clearOrderPayType(MyApp.instance)
        } catch (e: Throwable) { }
    }

    /**
     * 请求失败时回退本次下单占用：停止结果查询、清除已选优惠券并清空当前订单号。
     */
    private fun rollbackPreOrderUsageOnRequestFail() {
        cancelDeferredResumePayQueryJob()
        // Leaving Polling first means reapplyPayMaskIfNeeded no longer re-shows the mask, while
        // isPaymentInProgress still reports true.
        if (payFlowState is PayFlowState.Polling) {
            setPayFlowState(PayFlowState.WaitingSdk)
        }
        queryTradeResultJob?.cancel()
        queryTradeResultJob = null

        // 本地券占用清除 + 找回余额包足额金额，vm 侧清 selectedCoupon
        val sc = selectedCoupon
        var hadCoupon = false
        if (sc != null) {
            selectedCoupon = null
            val pcc = sc.couponCode?.trim().orEmpty()
            invalidateCouponListCache()
            // The dropped coupon code goes into occupiedCouponCodes after the list cache is
            // invalidated. A blank or null code is not recorded.
            if (pcc.isNotEmpty()) occupiedCouponCodes.add(pcc)
            payDebug("rollbackPreOrderUsage: drop occupied coupon code=${pcc.take(8)}")
            hadCoupon = true
        }

        val bag = selectedBalancePackage
        // Only when a coupon was dropped and the package id is 999 is finalPrice recomputed as the
        // shortfall between the balance price and the total balance. For example, a pay of 30.0
        // and a balance of 12.5 give 17.5. If the balance covers the pay, the result is 0.0.
        if (hadCoupon && bag != null && bag.id == 999L) {
            val balanceYuan = currentBalance?.totalBalance ?: 0.0
            val refill = initNum((initNum(computeActualPay(PaymentPayType.BALANCE, true)) - balanceYuan).coerceAtLeast(0.0))
            val updated = bag.copy(finalPrice = refill)
            selectedBalancePackage = updated
            balancePackageAdapter.setSelectedPackage(updated)
        }

        // Clears any pending dialog event. postValue delivers it asynchronously on the main
        // thread.
        _payDialogEvent.postValue(null)
        currentOrderCode = null
        // A dropped coupon changes prices, so the whole setmeal and aisle state is recomputed.
        // Otherwise only the balance UI is refreshed.
        if (hadCoupon) refreshSetmealAndAisleState() else refreshBalanceUi()
    }

    fun parseAgreementPayload(codeType: String, raw: Any?): PaymentAgreementDialogPayload? {
        val list = raw as? List<*> ?: return null
        val match = list.firstOrNull { item ->
            val m = item as? Map<*, *> ?: return@firstOrNull false
            val v = m["type"]
            // Numeric types are compared by their integer form, so 2.0 matches codeType "2".
            // Entries that are not maps never match.
            val s = if (v is Number) v.toInt().toString() else v?.toString().orEmpty()
            s == codeType
        } as? Map<*, *>
        val rawContent = match?.get("content")?.toString().orEmpty()
        // No matching entry or blank content yields null. A blank title falls back to
        // agreementTitleMap, then to "协议详情".
        if (rawContent.isBlank()) return null
        val fallbackTitle = agreementTitleMap[codeType].orEmpty().ifBlank { "协议详情" }
        val title = (match?.get("title")?.toString().orEmpty()).ifBlank { fallbackTitle }
        return PaymentAgreementDialogPayload(
            title = title,
            content = rawContent
        )
    }

    private fun trackPayTypeSwitch(type: PaymentPayType) {
        TrackingUtil.trackClick(
            1031030112319L,
            mapOf("payType" to type.name)
        )
    }


    private fun trackOrderCreated(orderCode: String, route: PaymentOrderRoute) {
         if(route == PaymentOrderRoute.NORMAL){
             // Nothing is tracked without a setmeal id. The selected id wins over setmealId, and
             // only the NORMAL route is tracked.
             val key = selectedSetmealId ?: setmealId ?: return

             if (isOtherDevice) {
                 val varId = if (isByRecommendation) {
                         1031030262332L
                 } else {
                         1031030262289L
                 }
                 TrackingUtil.trackClick(
                     varId,
                     mutableMapOf(
                         "setmealId" to key,
                         "imei" to imei,
                         "orderNo" to orderCode,
                         "type" to orderType,
                     )
                 )
             } else{
                 val content = mutableMapOf<String, Any>(
                     "setmealId" to key,
                     "orderNo" to orderCode,
                     "iccid" to iccid
                 )
                 // 弹窗 / 推送来源字段仅在非空时上报。
                 popupPageCode?.takeIf { it.isNotBlank() }?.let { content["popupPageCode"] = it }
                 // Sent under the key checkNotRemind, and only when it is positive.
                 popupRemind.takeIf { it > 0 }?.let { content["checkNotRemind"] = it }
                 pushMessageId?.takeIf { it.isNotBlank() }?.let { content["pushMessageId"] = it }
                 when {
                     isByRecommendation -> {
                         // Any other pageForm passes a null ref.
                         val ref = when(pageForm){
                             "voucherCenter" -> "103005"
                             "hideRecharge" -> "103019"
                             "newUserBenefits" -> "103025"
                             "studentSetmeal" -> "103024"
                             else -> null
                         }
                         TrackingUtil.trackClick(1031030052330L, content,ref)
                     }
                     else -> {
                         var varId = 1031030112053L
                         // An unlisted pageForm keeps the default id. "voucherCenter" assigns the
                         // same id as the default.
                         when (pageForm) {
                             "deviceIndex" -> {
                                 varId = 1031030012334L
                             }

                             "newUserBenefits" -> {
                                 varId = 1031030252325L
                             }

                             "hideRecharge" -> {
                                 varId = 1031030192321L
                             }

                             "voucherCenter" -> {
                                varId = 1031030112053L
                             }

                             "studentSetmeal" -> {
                                 varId = 1031030242323L
                             }
                         }
                         TrackingUtil.trackClick(
                             varId,
                             content
                         )
                     }
                 }

             }
         }
    }

    private fun buildPaymentTrackingContent(
        payType: PaymentPayType? = null,
        orderCode: String? = null,
        orderType: Int? = null,
        extra: Map<String, Any?> = emptyMap()
    ): Map<String, Any> {
        // Insertion order is kept. Extra entries are put last, so they override any base key of
        // the same name, and blank keys or null values are dropped.
        return linkedMapOf<String, Any>().apply {
            (selectedSetmealId ?: setmealId)?.takeIf { it.isNotBlank() }?.let {
                put("setmealId", it)
            }
            orderCode?.takeIf { it.isNotBlank() }?.let {
                put("orderCode", it)
            }
            iccid.takeIf { it.isNotBlank() }?.let {
                put("iccid", it)
            }
            imei.takeIf { it.isNotBlank() }?.let {
                put("imei", it)
            }
            pageForm?.takeIf { it.isNotBlank() }?.let {
                put("pageForm", it)
            }
            payType?.name?.takeIf { it.isNotBlank() }?.let {
                put("payType", it)
            }
            orderType?.let {
                put("orderType", it)
            }
            for ((k, v) in extra) {
                if (k.isBlank() || v == null) continue
                put(k, v)
            }
        }
    }

    /**
     * 提交中只更新支付标题与按钮文案；结束提交时重新计算套餐与通道状态。
     */
    private fun updateSubmittingState(submitting: Boolean, title: String = "正在支付...") {
        // While submitting only the title and button text change. Ending the submission recomputes
        // the full setmeal and aisle state.
        if (submitting) {
            updateState {
                it.copy(
                    payTitle = title,
                    payButtonText = title
                )
            }
        } else {
            refreshSetmealAndAisleState()
        }
    }

    private fun updateState(reducer: (PaymentUiState) -> PaymentUiState) {
        // A null state is reduced from a default PaymentUiState.
        _uiState.value = reducer(_uiState.value ?: PaymentUiState())
    }

    private fun computeShowNoPayMethod(
        ruleSupportAlipay: Boolean,
        ruleSupportWechat: Boolean,
        ruleSupportSignRenewal: Boolean,
        ruleSupportBalance: Boolean,
        supportBalanceVisible: Boolean,
        showDefPayConfig: Boolean
    ): Boolean {
        // True only when there is no default pay config and balance is the sole method the rule
        // allows but is not visible.
        return !showDefPayConfig
                && !ruleSupportAlipay
                && !ruleSupportWechat
                && !ruleSupportSignRenewal
                && ruleSupportBalance
                && !supportBalanceVisible
    }

}
