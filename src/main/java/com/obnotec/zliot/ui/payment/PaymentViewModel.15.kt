package com.obnotec.zliot.ui.payment

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.obnotec.zliot.R
import com.obnotec.zliot.base.BaseViewModel
import com.obnotec.zliot.data.model.AccountBalance
import com.obnotec.zliot.data.model.BalancePackage
import com.obnotec.zliot.data.model.SetmealDetailRule
import com.obnotec.zliot.data.network.Api
import com.obnotec.zliot.ui.payment.models.PaymentBalancePayDialogPayload
import com.obnotec.zliot.ui.payment.models.PaymentDialogEvent
import com.obnotec.zliot.utils.NetworkUtils
import com.obnotec.zliot.utils.TrackingUtil
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class PaymentViewModel : BaseViewModel() {

    private val _toastText = MutableLiveData("")

    private val _payDialogEvent = MutableLiveData<PaymentDialogEvent?>()

    private var payFlowState: PayFlowState = PayFlowState.Idle

    private var currentRule: SetmealDetailRule? = null
    private var currentBalance: AccountBalance? = null
    private var mainSwitchAlipay: Boolean = true
    private var mainSwitchWechat: Boolean = true

    private var pendingOrderRoute: PaymentOrderRoute = PaymentOrderRoute.NORMAL

    private var selectedBalancePackage: BalancePackage? = null
    private var hasTemporaryFreeBalancePackage: Boolean = false

    /** 回到前台后延迟发起的查单任务；新的支付进入等待 SDK 时取消 */
    private var deferredResumeQueryJob: Job? = null

    /**
     * 确认后仅切到支付方式弹窗，不改变 [pendingOrderRoute]。
     */
    fun onBalanceLessConfirmResult(continuePay: Boolean) {
        if (!continuePay) {
            TrackingUtil.trackClick(1031030112317L)
            _toastText.value = "请重新选择余额套餐或支付方式"
            onPreSdkDialogDismissed() // 本分支不会触发 ShowBalancePayMethods，不会调 onBalancePayMethodDialogCancelled，须在此结束 PAY_BEFORE
            return
        }
        TrackingUtil.trackClick(1031030112316L)
        _payDialogEvent.value = PaymentDialogEvent.ShowBalancePayMethods
    }

    fun onBalanceRecLessCancel() {
        TrackingUtil.trackClick(1031030112317L)
        onPreSdkDialogDismissed()
    }

    fun onBalanceRecLessPopupClose() {
        TrackingUtil.trackClick(1031030112318L)
        onPreSdkDialogDismissed()
    }

    fun onBalanceRecLessConfirm() {
        TrackingUtil.trackClick(1031030112316L)
        _payDialogEvent.value = PaymentDialogEvent.ShowBalancePayMethods
    }

    fun confirmBalancePayAndSubmit(context: Context) {
        val route = if (hasSelectedSpeedZonePackage()) {
            PaymentOrderRoute.SPEED_ZONE_COMBINATION
        } else {
            PaymentOrderRoute.NORMAL
        }
        submitPaymentInternal(context, PaymentPayType.BALANCE, route)
    }

    fun onBalancePayMethodSelected(payType: PaymentPayType, context: Context) {
        if (payType != PaymentPayType.ALIPAY && payType != PaymentPayType.WEIXIN) {
            _toastText.value = "仅支持支付宝/微信支付"
            return
        }
        submitPaymentInternal(
            context,
            payType,
            if (pendingOrderRoute == PaymentOrderRoute.BALANCE_RECHARGE) {
                PaymentOrderRoute.BALANCE_RECHARGE
            } else {
                PaymentOrderRoute.BALANCE_COMBINATION
            },
        )
    }

    fun onBalancePayMethodDialogCancelled() {
        TrackingUtil.trackClick(1031030112318L)
        // Aborts any in-flight submit first, then ends the phase.
        abortInFlightPreSdkSubmit()
        endPayBeforePhase()
    }

    fun onPreSdkDialogDismissed() {
        endPayBeforePhase()
    }

    private fun interceptNoNetworkIfNeeded(context: Context): Boolean {
        if (NetworkUtils.isNetworkConnected(context.applicationContext)) {
            return false
        }
        _toastText.value = context.getString(R.string.network_disconnected_toast)
        return true
    }

    /**
     * Returns the fallback text only when the network is connected.
     */
    private fun resolveSubmitNetworkToast(context: Context, fallback: String): String {
        if (NetworkUtils.isNetworkConnected(context.applicationContext)) {
            return fallback
        }
        return context.getString(R.string.network_disconnected_toast)
    }

    private fun computeBalanceCombinationDisplayAmount(): Double {
        val selectedBalancePackage = selectedBalancePackage
        if (selectedBalancePackage != null) {
            // A negative package amount is clamped to 0 before rounding.
            return initNum(selectedBalancePackage.packageMoney.coerceAtLeast(0.0))
        }
        return initNum(computeActualPay(PaymentPayType.BALANCE, true))
    }

    fun buildBalancePayMethodsDialogPayload(): PaymentBalancePayDialogPayload {
        val state = _uiState.value ?: PaymentUiState()
        val displayAmount = computeBalanceCombinationDisplayAmount()
        val alipayEnabled = mainSwitchAlipay
        val wechatEnabled = mainSwitchWechat
        // 优先沿用当前已选且可用的方式，否则取第一个可用的方式
        val defaultPayType = when {
            state.activePayType == PaymentPayType.WEIXIN && wechatEnabled -> PaymentPayType.WEIXIN
            state.activePayType == PaymentPayType.ALIPAY && alipayEnabled -> PaymentPayType.ALIPAY
            alipayEnabled -> PaymentPayType.ALIPAY
            wechatEnabled -> PaymentPayType.WEIXIN
            else -> PaymentPayType.ALIPAY
        }
        val flowState = payFlowState
        return PaymentBalancePayDialogPayload(
            displayAmount,
            alipayEnabled,
            wechatEnabled,
            defaultPayType,
            flowState is PayFlowState.WaitingSdk || flowState is PayFlowState.Polling,
        )
    }

    /**
     * Always false on the device-add new-user page. When the add-buy flag is 1 and no package is
     * selected, paying by balance with too little balance returns false, and any other case
     * returns true.
     */
    private fun shouldShowJjgConfirm(state: PaymentUiState): Boolean {
        if (isDeviceAddNewUserPage()) {
            return false
        }
        if (PaymentSetmealRuleMergeHelper.resolveOrderDetailsHasAddBuy(currentRule, getSelectedSetmealOrNull()) == 1 &&
            selectedBalancePackage == null
        ) {
            if (state.activePayType == PaymentPayType.BALANCE && selectedBalancePackage != null) {
                val packageMoney = selectedBalancePackage?.packageMoney ?: 0.0
                val freeMoney = selectedBalancePackage?.freeMoney ?: 0.0
                val totalBalance = currentBalance?.totalBalance ?: 0.0
                val actualPay = computeAmountPair(PaymentPayType.BALANCE).actualPay
                if (initNum(packageMoney + totalBalance + freeMoney) >= actualPay) {
                    return false
                }
            }
            if (state.activePayType == PaymentPayType.BALANCE) {
                if ((currentBalance?.totalBalance ?: 0.0) < computeAmountPair(PaymentPayType.BALANCE).actualPay) {
                    return false
                }
            }
            return true
        }
        return false
    }

    /** 余额支付需先查询最新余额，再决定直接扣款、组合支付或补充值 */
    private fun continueSubmitAfterPayBefore(context: Context) {
        val state = _uiState.value
        if (state == null) {
            endPayBeforePhase()
            return
        }
        // A no-payment state shows the popup and never reaches submission.
        if (state.activePayType == PaymentPayType.NO_PAYMENT) {
            _payDialogEvent.postValue(PaymentDialogEvent.ShowNoPaymentBalancePopup)
            endPayBeforePhase()
            return
        }
        // Non-balance payments need no balance query, so the phase ends before submitting with a
        // VIP, speed-zone or normal route.
        if (state.activePayType != PaymentPayType.BALANCE) {
            endPayBeforePhase()
            submitPaymentInternal(
                context,
                null,
                when {
                    isVipCombinationOrder() -> PaymentOrderRoute.VIP_COMBINATION
                    hasSelectedSpeedZonePackage() -> PaymentOrderRoute.SPEED_ZONE_COMBINATION
                    else -> PaymentOrderRoute.NORMAL
                },
            )
            return
        }
        viewModelScope.launch {
            try {
                val response = Api.queryAccountBalance(getImei())
                if (response.status != 0 || response.data == null) {
                    _toastText.value = "余额查询失败，请稍后重试"
                    return@launch
                }
                setCurrentBalance(response.data)
                val actualPay = initNum(computeActualPay(PaymentPayType.BALANCE, true))
                val totalBalance = response.data.totalBalance
                val packageTotal = (selectedBalancePackage?.packageMoney ?: 0.0) +
                    (selectedBalancePackage?.freeMoney ?: 0.0)
                // The package plus the current balance must cover the payment. For example,
                // package 50 plus free 5 plus balance 20 is 75, which is at least 70, so the
                // combination route is used.
                val packageCoversPay = selectedBalancePackage != null && packageTotal + totalBalance >= actualPay
                val noBalancePackages = getCurrentBalancePackages().isEmpty()
                if (packageCoversPay) {
                    // The route set before a dialog is shown is read back by
                    // onBalancePayMethodSelected to decide between recharge and combination.
                    pendingOrderRoute = PaymentOrderRoute.BALANCE_COMBINATION
                    _payDialogEvent.postValue(PaymentDialogEvent.ShowBalancePayMethods)
                    return@launch
                }
                // Written as a negated >= rather than <. Any comparison with NaN is false, so NaN
                // amounts also take this branch.
                if (!(totalBalance >= actualPay)) {
                    if (selectedBalancePackage != null) {
                        pendingOrderRoute = PaymentOrderRoute.BALANCE_RECHARGE
                        _payDialogEvent.postValue(PaymentDialogEvent.ShowBalanceRecLessConfirm)
                        return@launch
                    }
                    // Applies only when there are no balance packages and the balance is positive
                    // but short. For example, a balance of 30 and a payment of 100 give a 70
                    // top-up package with no free money.
                    if (noBalancePackages && totalBalance > 0.0 && totalBalance < actualPay) {
                        // 无可选余额套餐时，临时生成一个补足差额的充值包
                        selectedBalancePackage = BalancePackage(
                            999L,
                            "余额补充值",
                            initNum((actualPay - totalBalance).coerceAtLeast(0.0)),
                            0.0,
                        )
                        // Marks the selected package as generated here rather than picked by the
                        // user.
                        hasTemporaryFreeBalancePackage = true
                        getBalancePackageAdapter().setSelectedPackage(selectedBalancePackage)
                        refreshBalanceUi()
                        pendingOrderRoute = PaymentOrderRoute.BALANCE_COMBINATION
                        _payDialogEvent.postValue(PaymentDialogEvent.ShowBalanceLessConfirm(1))
                        return@launch
                    }
                    pendingOrderRoute = PaymentOrderRoute.BALANCE_COMBINATION
                    // Passes 2 when balance packages exist and 1 when the list is empty.
                    _payDialogEvent.postValue(PaymentDialogEvent.ShowBalanceLessConfirm(if (!noBalancePackages) 2 else 1))
                    return@launch
                }
                // Reached only when the balance alone covers the payment. Without a package the
                // user confirms first, and with a package the order goes straight out on the
                // NORMAL route.
                if (selectedBalancePackage == null) {
                    _payDialogEvent.postValue(PaymentDialogEvent.ShowBalancePayConfirm)
                    return@launch
                }
                submitPaymentInternal(context, PaymentPayType.BALANCE, PaymentOrderRoute.NORMAL)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                _toastText.postValue(resolveSubmitNetworkToast(context, "余额查询失败，请稍后重试"))
            } finally {
                // Runs on every exit from the coroutine, including the early returns after a
                // failed query or a posted dialog and the rethrown cancellation, so the pay-before
                // phase always ends here.
                endPayBeforePhase()
            }
        }
    }

    private fun submitPaymentInternal(context: Context, payType: PaymentPayType?, route: PaymentOrderRoute) {
        val flowState = payFlowState
        // While the SDK is pending or polling, a second submit returns here without touching the
        // pay-before phase.
        if (flowState is PayFlowState.WaitingSdk || flowState is PayFlowState.Polling) {
            return
        }
        val state = _uiState.value ?: return
        // A null payType falls back to the pay type currently active in the UI state.
        if ((payType ?: state.activePayType) == PaymentPayType.NO_PAYMENT || state.showNoPayMethod) {
            _payDialogEvent.postValue(PaymentDialogEvent.ShowNoPaymentBalancePopup)
            endPayBeforePhase()
            return
        }
        if (interceptNoNetworkIfNeeded(context)) {
            endPayBeforePhase()
            return
        }
        // The flow state changes before the deferred resume query is cancelled, so a running query
        // already sees a new payment in progress.
        setPayFlowState(PayFlowState.WaitingSdk)
        cancelDeferredResumePayQueryJob()
        PaymentComboSplitToastStore.clear()
        updateSubmittingState(true, "正在支付...")
        showPaymentLoadingMask("正在支付...")
        viewModelScope.launch {
            submitPaymentOrder(payType, state, route, context)
        }
    }

    private fun cancelDeferredResumePayQueryJob() {
        deferredResumeQueryJob?.cancel()
        deferredResumeQueryJob = null
    }
}
