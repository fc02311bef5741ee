package com.obnotec.zliot.ui.payment

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.obnotec.zliot.base.BaseViewModel
import com.obnotec.zliot.core.PaymentHelper
import com.obnotec.zliot.data.model.AccountBalance
import com.obnotec.zliot.data.model.BalancePackage
import com.obnotec.zliot.ui.payment.failurerecovery.PaymentFailureNavPayload
import com.obnotec.zliot.ui.payment.models.PaymentAgreementDialogPayload
import com.obnotec.zliot.ui.payment.models.PaymentDialogEvent
import com.obnotec.zliot.ui.payment.models.PaymentFailPayload
import com.obnotec.zliot.ui.payment.models.PaymentSuccessPayload
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

// This excerpt shows one portion of PaymentViewModel: page-show and resume handling,
// deferred payment result queries, and the one-shot event consumers.
// Members used here but declared in other parts of the class:
//   private val _uiState: MutableLiveData<PaymentUiState>
//   fun payDebug(message: String, e: Throwable? = null)
//   fun hidePaymentLoadingMask()
//   fun setPayFlowState(value: PayFlowState)
//   fun isNonRulesSetmeal(): Boolean
//   private fun resolvePayActionEnabled(disabledText: String?, showNoPayMethod: Boolean, disableBalance: Boolean, activePayType: PaymentPayType?): Boolean
//   private fun withPayButtonUi(state: PaymentUiState, disabledText: String?, showNoPayMethod: Boolean, showPayButtonBar: Boolean, flag: Boolean, activePayType: PaymentPayType?): PaymentUiState
//   fun getSelectedSetmealOrNull(): SetmealItem?
//   suspend fun fetchRuleFromApiWhenNeeded(): BaseResponse<SetmealDetailRule>?
//   internal fun syncRuleData(rule: SetmealDetailRule)
//   fun cancelDeferredResumePayQueryJob()
//   internal fun resolveDisabledText(rule: SetmealDetailRule, setmeal: SetmealItem?): String?
//   private fun queryPayResult(orderCode: String, route: PaymentOrderRoute, tradeQueryMaskPhase: PaymentTradeQueryMaskPhase, fromPageShow: Boolean)
//   private fun readGlobalOrderPayType(): String
//   internal fun updateState(reducer: (PaymentUiState) -> PaymentUiState)
class PaymentViewModel(application: Application) : BaseViewModel(application) {

    // ─── Jobs ──────────────────────────────────────────────────────────────────

    private var ruleRefreshJob: Job? = null
    private var queryTradeResultJob: Job? = null

    // ─── One-shot event LiveData ───────────────────────────────────────────────
    private val _navigateToSuccessEvent = MutableLiveData<PaymentSuccessPayload?>()
    private val _navigateToOrderDetailsEvent = MutableLiveData<PaymentFailPayload?>()
    private val _navigateToFailureRecoveryEvent = MutableLiveData<PaymentFailureNavPayload?>()

    private val _payDialogEvent = MutableLiveData<PaymentDialogEvent?>()
    private val _agreementDialogEvent = MutableLiveData<PaymentAgreementDialogPayload?>()
    private val _balanceDetailDialogEvent = MutableLiveData<AccountBalance?>()
    /** 请求页面将选中的余额套餐滚动到可见区域 */
    private val _scrollBalancePackageIntoViewEvent = MutableLiveData<Unit?>()
    private val _addBankCardAgreementEvent = MutableLiveData<Unit?>()

    // ─── State machine ──────────────────────────────────────────────────────────

    private var currentOrderCode: String? = null
    private var lastHandledSuccessOrderCode: String? = null  // 已按成功处理的订单号，避免重复查单
    private var submitTradeChannel: String = ""
    private var pendingOrderRoute: PaymentOrderRoute = PaymentOrderRoute.NORMAL
    private var payFlowState: PayFlowState = PayFlowState.Idle

    /** pageShow 触发查单的状态标记 */
    private val pageShowPayQueryGuard = PaymentHelper.PageShowPayQueryGuard()


    // ─── Misc ──────────────────────────────────────────────────────────────────
    private var selectedBalancePackage: BalancePackage? = null

    // ─── pageShow 查单 ──────────────────────────────────────────────────────────
    private var isPageVisible: Boolean = false
    private var lastPauseAt: Long = 0L
    private var deferredResumeQueryJob: Job? = null

    /** 各支付渠道 onShow 查单所需的最短离开时长（毫秒） */
    private fun uniOnShowMinHideMsForSubmitChannel(raw: String): Long {
        // Locale.ROOT keeps uppercasing independent of the device locale. Blank or unknown
        // channels use 2000 ms.
        return when (raw.trim().uppercase(java.util.Locale.ROOT)) {
            "LIANLIAN_WEIXIN" -> 5000L
            else -> 2000L
        }
    }

    // ─── Page lifecycle ─────────────────────────────────────────────────────────

    /**
     * 页面恢复：刷新套餐规则并同步支付按钮 UI，满足条件时从 pageShow 查单。
     */
    fun checkPayResultOnResume() {
        // Set this before the page-show query, because that query is skipped unless the page is
        // visible.
        isPageVisible = true

        payDebug(
            "checkPayResultOnResume: payFlowState=$payFlowState " +
                "submitTradeChannel=$submitTradeChannel currentOrderCode=${currentOrderCode?.take(8)}",
        )

        // The global order pay type is used only when no channel was recorded. It is then stored
        // so later threshold lookups use the same channel.
        val channel = submitTradeChannel.ifBlank {
            readGlobalOrderPayType()
        }
        if (submitTradeChannel.isBlank()) {
            submitTradeChannel = channel
        }

        // Cancel any earlier refresh so an older rule response cannot overwrite a newer one after
        // repeated resumes.
        ruleRefreshJob?.cancel()
        ruleRefreshJob = viewModelScope.launch {
            val ruleResponse = fetchRuleFromApiWhenNeeded()
            // Only status 0 yields a rule. In any other case the merge gets a null API rule and
            // relies on the selected setmeal.
            val detailRule = ruleResponse?.takeIf { it.status == 0 }?.data
            val setmeal = getSelectedSetmealOrNull()
            val mergedRule = PaymentSetmealRuleMergeHelper.mergeDetailRuleForPayment(detailRule, setmeal)
            syncRuleData(mergedRule)

            val disabledText = resolveDisabledText(mergedRule, setmeal)
            val currentState = _uiState.value
            val showNoPayMethod = currentState?.showNoPayMethod == true
            val disableBalance = currentState?.disableBalance == true
            val payEnabled = resolvePayActionEnabled(
                disabledText = disabledText,
                showNoPayMethod = showNoPayMethod,
                disableBalance = disableBalance,
                activePayType = currentState?.activePayType,
            )

            PaymentPurchaseRestrictionUtils.logMergedRuleSnapshot(
                source = "onResume",
                setmeal = setmeal,
                apiRule = detailRule,
                mergedRule = mergedRule,
                nonRules = isNonRulesSetmeal(),
                disabledText = disabledText,
                enabled = payEnabled,
            )

            val mergedRenewalVo = PaymentSetmealRuleMergeHelper.resolveMergedRenewalVo(mergedRule, setmeal)

            updateState {
                val base = withPayButtonUi(
                    state = it,
                    disabledText = disabledText,
                    showNoPayMethod = showNoPayMethod,
                    showPayButtonBar = it.showPayButtonBar,
                    lastTradeStatusIsPayFail = false,
                    activePayType = null,
                )
                // Quick pay is preselected only when the renewal has a bound card (bindCard == 1)
                // and the quick method is shown. In every other case the base state is kept. A
                // missing bank name or card number becomes an empty string in the label.
                if (mergedRenewalVo != null && mergedRenewalVo.bindCard == 1 && base.showQuickMethod) {
                    val bankPrefix = mergedRenewalVo.bankName.orEmpty()
                    val tailNo = mergedRenewalVo.bankCardNo.orEmpty()
                    base.copy(
                        activePayType = PaymentPayType.LIANLIAN_QUICK_PAY,
                        voucherChecked = true,
                        selectedBankDisplay = "连续包月-$bankPrefix($tailNo)",
                        userRenewalDescText = PaymentSetmealRuleMergeHelper.resolveMergedUserRenewalDesc(mergedRule, setmeal),
                    )
                } else {
                    base
                }
            }

        }
        // This runs right after launching the refresh and does not wait for ruleRefreshJob. The
        // quick-pay check below reads whatever activePayType the state holds at this moment.
        tryQueryPayResultFromPageShow()
    }

    fun onPagePause() {
        isPageVisible = false
        // The pause time is recorded before any early return, so the resume threshold works even
        // when no deferred query is scheduled.
        lastPauseAt = System.currentTimeMillis()
        // At most one deferred query is pending. Any earlier one is cancelled before a new one may
        // be scheduled.
        cancelDeferredResumePayQueryJob()

        val orderCode = currentOrderCode?.trim().orEmpty()
        if (orderCode.isBlank()) {
            payDebug("onPagePause: currentOrderCode blank → 不调度延迟查单")
            return
        }

        if (lastHandledSuccessOrderCode == orderCode) {
            payDebug("onPagePause: orderCode 已处理过成功 → 不调度延迟查单")
            return
        }

        val flowState = payFlowState
        if (flowState !is PayFlowState.WaitingSdk) {
            payDebug("onPagePause: payFlowState=$flowState → 不调度延迟查单")
            return
        }

        val channel = submitTradeChannel.trim()
        if (!shouldScheduleDeferredResumeTradeQuery(channel)) {
            payDebug("onPagePause: channel=$channel 不需要延迟查单")
            return
        }

        val minHideMs = uniOnShowMinHideMsForSubmitChannel(channel)
        // The delay is one millisecond past the channel threshold because the page-show check
        // needs the elapsed time to be strictly greater. For example, LIANLIAN_WEIXIN waits 5001
        // ms and other channels wait 2001 ms.
        val delayMs = minHideMs + 1L

        payDebug("onPagePause: ★ 调度延迟查单 channel=$channel orderCode=${orderCode.take(8)} delay=${delayMs}ms")
        deferredResumeQueryJob = viewModelScope.launch {
            kotlinx.coroutines.delay(delayMs)

            // Check again after the delay, because the flow may have left WaitingSdk while the
            // page was hidden.
            if (payFlowState !is PayFlowState.WaitingSdk) {
                payDebug("onPagePause延迟查单: 用户已返回 → 跳过（对齐 uni payResultPost 门禁）")
                return@launch
            }

            // Read the order code again instead of reusing the one captured at pause, since it may
            // have changed or been cleared.
            val latestOrderCode = currentOrderCode?.trim().orEmpty()
            if (latestOrderCode.isBlank()) return@launch

            payDebug("onPagePause延迟查单: ★ 触发查单 orderCode=${latestOrderCode.take(8)} channel=$channel")
            pageShowPayQueryGuard.clear()
            queryPayResult(latestOrderCode, pendingOrderRoute, PaymentTradeQueryMaskPhase.POLLING_ONLY, true)
        }
    }

    /** pageShow(onResume) 查单：仅 WaitingSdk、页面可见且离开时长超过阈值时查单 */
    fun tryQueryPayResultFromPageShow() {
        val now = System.currentTimeMillis()
        // -1 marks "no pause recorded" and is only used in the log.
        val delta = if (lastPauseAt == 0L) -1L else now - lastPauseAt
        val threshold = uniOnShowMinHideMsForSubmitChannel(submitTradeChannel)
        payDebug(
            "tryQueryPayResultFromPageShow: activePayType=${_uiState.value?.activePayType} payFlowState=$payFlowState " +
                "elapsedSincePause=${delta}ms threshold=${threshold}ms currentOrderCode=${currentOrderCode?.take(8)} submitTradeChannel=$submitTradeChannel",
        )
        // Quick pay never triggers a page-show query, whatever the flow state.
        if (_uiState.value?.activePayType == PaymentPayType.LIANLIAN_QUICK_PAY) {
            payDebug("tryQueryPayResultFromPageShow: SKIP → LIANLIAN_QUICK_PAY")
            return
        }
        if (payFlowState !is PayFlowState.WaitingSdk) {
            payDebug("tryQueryPayResultFromPageShow: SKIP → payFlowState=$payFlowState (仅 WaitingSdk 触发)")
            return
        }
        if (!isPageVisible) {
            payDebug("tryQueryPayResultFromPageShow: SKIP → 页面不可见，用户尚未返回（对齐 uni onShow 语义）")
            return
        }
        if (!pauseElapsedExceedsUniOnShowThreshold()) {
            payDebug("tryQueryPayResultFromPageShow: SKIP → elapsed(${delta}ms) <= threshold(${threshold}ms)")
            return
        }
        val orderCode = currentOrderCode?.trim().orEmpty()
        if (orderCode.isBlank()) {
            payDebug("tryQueryPayResultFromPageShow: SKIP → currentOrderCode blank")
            return
        }
        if (lastHandledSuccessOrderCode == orderCode) {
            payDebug("tryQueryPayResultFromPageShow: SKIP → orderCode already handled as success")
            return
        }
        payDebug(
            "tryQueryPayResultFromPageShow: ★ 触发查单 orderCode=${orderCode.take(8)} route=$pendingOrderRoute channel=$submitTradeChannel",
        )
        // 查单前取消延迟查单并清零 lastPauseAt，避免同一次离开被重复查单
        cancelDeferredResumePayQueryJob()
        pageShowPayQueryGuard.onPageShowQueryStarted()
        lastPauseAt = 0L
        queryPayResult(orderCode, pendingOrderRoute, PaymentTradeQueryMaskPhase.POLLING_ONLY, fromPageShow = true)
    }

    /**
     * Returns the flow to WaitingSdk so a later resume can query again, and drops the in-flight
     * result job.
     */
    private fun abortPageShowQueryInFlight() {
        payDebug("abortPageShowQueryInFlight: onShow 查单中再次 onHide，对齐 uni payResultPost/payResultFail 提前 return")
        pageShowPayQueryGuard.clear()
        setPayFlowState(PayFlowState.WaitingSdk)
        hidePaymentLoadingMask()
        queryTradeResultJob?.cancel()
        queryTradeResultJob = null
    }

    /**
     * 暂停时长是否超过当前渠道的 onShow 阈值；未记录暂停时间时视为已超过。
     */
    private fun pauseElapsedExceedsUniOnShowThreshold(now: Long = System.currentTimeMillis()): Boolean {
        val min = uniOnShowMinHideMsForSubmitChannel(submitTradeChannel)
        val lp = lastPauseAt
        // A lastPauseAt of 0 means no pause is recorded, and that counts as over the threshold.
        // Otherwise, on a default 2000 ms channel, a resume 2000 ms after pause is skipped and one
        // at 2001 ms runs the query.
        return lp == 0L || now - lp > min
    }

    /**
     * The channel is trimmed and uppercased before matching. Only the Alipay and WeChat channels
     * listed here schedule a deferred query. Blank, BALANCE, LIANLIAN_QUICK_PAY and unknown
     * channels do not.
     */
    private fun shouldScheduleDeferredResumeTradeQuery(channel: String): Boolean {
        return when (channel.trim().uppercase(java.util.Locale.ROOT)) {
            "" -> false
            "BALANCE", "LIANLIAN_QUICK_PAY" -> false
            "ALIPAY", "LIANLIAN_ALIPAY",
            "WEIXIN", "LIANLIAN_WEIXIN",
            -> true
            else -> false
        }
    }

    /**
     * Resetting to null stops LiveData from redelivering the same event to an observer that
     * attaches again. Observers must ignore null.
     */
    fun consumeNavigateToSuccessEvent() { _navigateToSuccessEvent.value = null }
    fun consumeNavigateToOrderDetailsEvent() { _navigateToOrderDetailsEvent.value = null }
    fun consumeNavigateToFailureRecoveryEvent() { _navigateToFailureRecoveryEvent.value = null }

    fun consumeAgreementDialogEvent() { _agreementDialogEvent.value = null }
    fun consumeBalanceDetailDialogEvent() { _balanceDetailDialogEvent.value = null }
    fun consumeScrollBalancePackageIntoViewEvent() { _scrollBalancePackageIntoViewEvent.value = null }

    /**
     * 已选中余额套餐时，通知页面将其滚动到可见区域。
     */
    private fun requestScrollBalancePackageIntoView() {
        // No scroll event is sent when no balance package is selected.
        if (selectedBalancePackage == null) return
        _scrollBalancePackageIntoViewEvent.value = Unit
    }

    fun consumePayDialogEvent() { _payDialogEvent.value = null }
    fun consumeAddBankCardAgreementEvent() { _addBankCardAgreementEvent.value = null }

}
