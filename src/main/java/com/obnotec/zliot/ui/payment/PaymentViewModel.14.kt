package com.obnotec.zliot.ui.payment

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.obnotec.zliot.base.BaseViewModel
import com.obnotec.zliot.data.model.AccountBalance
import com.obnotec.zliot.data.model.SetmealDetailRule
import com.obnotec.zliot.data.network.Api
import com.obnotec.zliot.ui.payment.models.PaymentAgreementDialogPayload
import com.obnotec.zliot.ui.payment.models.PaymentDialogEvent
import com.obnotec.zliot.ui.payment.view.EffectivePickerView
import com.obnotec.zliot.utils.TrackingUtil
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class PaymentViewModel : BaseViewModel() {

    internal val _toastText = MutableLiveData("")
    private val _payDialogEvent = MutableLiveData<PaymentDialogEvent>()
    private val _agreementDialogEvent = MutableLiveData<PaymentAgreementDialogPayload>()
    private val _balanceDetailDialogEvent = MutableLiveData<AccountBalance>()
    private val _addBankCardAgreementEvent = MutableLiveData<Unit>()
    internal var imei: String = ""
    private var iccid: String = ""

    private var currentRule: SetmealDetailRule? = null
    private var pageForm: String? = null
    internal var currentOrderCode: String? = null
    internal var orderType: Int = 1
    private var addBuyPrice = 0.0

    internal var effectiveTimeText: String = "立即生效"
    internal var iccOrderExtEffectiveTypeStr: String = "1"
    private var iccOrderExtCustomEffectiveTimeStr: String = ""

    internal var agreementLoadJob: Job? = null
    private var lastAgreementClickMs = 0L
    private var lastBalanceDetailClickMs = 0L

    private var lastAddBankCardAgreementClickMs = 0L
    private var selectedJjgPrice: Double = 0.0
    private var payFlowState: PayFlowState = PayFlowState.Idle

    @Volatile
    private var ruleLoading = false
    private var speedVipChecked = false

    // 协议内容缓存，按 codeType 区分
    internal val agreementContentCache: MutableMap<String, PaymentAgreementDialogPayload> = LinkedHashMap()
    private val freeExchangeFallbackTitle: String

    fun setEffectiveTimeFromPicker(result: EffectivePickerView.EffectiveTimeResult) {
        iccOrderExtEffectiveTypeStr = result.type.toString()
        iccOrderExtCustomEffectiveTimeStr = when (result.type) {
            // Only type 3 carries a custom date; other types clear it so an earlier date is not
            // left behind.
            3 -> result.effectiveDate ?: ""
            else -> ""
        }
        if (result.type == 2 && result.displayText == "-") {
            // Shows "-" until the query returns the real display text.
            effectiveTimeText = "-"
            refreshSetmealAndAisleState()
            viewModelScope.launch {
                val textAfter = querySetmealEffectTimeDisplayText()
                // The query suspends, so the user may have picked another type meanwhile; only a
                // still-current type 2 takes the fetched text, or a stale result would overwrite
                // the newer choice.
                if (iccOrderExtEffectiveTypeStr == "2") {
                    effectiveTimeText = textAfter
                    refreshSetmealAndAisleState()
                }
            }
        } else {
            effectiveTimeText = result.displayText
            refreshSetmealAndAisleState()
        }
    }

    fun setSpeedVipChecked(checked: Boolean) {
        // No-op when unavailable or unchanged, so tracking and refresh run once per real change.
        if (!mergedSpeedVipAvailable()) return
        if (speedVipChecked == checked) return

        val wasChecked = speedVipChecked
        // Only unchecking is tracked.
        if (wasChecked && !checked) {
            TrackingUtil.trackClick(1031030112052L)
        }

        speedVipChecked = checked
        val payType = _uiState.value?.activePayType ?: PaymentPayType.ALIPAY
        validateCouponRequirement(computeAmountPair(payType).nonCouponAmount)
        refreshSetmealAndAisleState()
    }



    fun toggleAgreement() {
        updateState { it.copy(isAgree = !it.isAgree) }
    }

    fun setAgreementAgreed(agreed: Boolean = true) {
        updateState { it.copy(isAgree = agreed) }
    }

    fun loadAgreement(codeType: String) {
        val now = System.currentTimeMillis()
        // Taps within 600 ms of the last accepted one are ignored, cached or not.
        if (now - lastAgreementClickMs < 600L) return
        lastAgreementClickMs = now

        // 有本地缓存直接使用
        agreementContentCache[codeType]?.let { cached ->
            _agreementDialogEvent.value = cached
            return
        }
        // 协议请求防重复
        if (agreementLoadJob?.isActive == true) return
        agreementLoadJob = viewModelScope.launch {
            loadAgreementBody(codeType)
        }
    }

    private var balanceDetailLoadJob: Job? = null

    fun loadBalanceDetail() {
        val now = System.currentTimeMillis()
        if (now - lastBalanceDetailClickMs < 600L) return
        // Unlike the agreement path, the timestamp is only updated once a request will actually
        // start, so a tap dropped for an in-flight job does not extend the 600 ms window.
        if (balanceDetailLoadJob?.isActive == true) return
        lastBalanceDetailClickMs = now

        balanceDetailLoadJob = viewModelScope.launch {
            try {
                val res = Api.queryAccountBalance(imei)
                if (res.status == 0 && res.data != null) {
                    currentBalance = res.data
                    _balanceDetailDialogEvent.value = res.data
                    refreshBalanceUi()
                } else {
                    _toastText.value = "余额查询失败，请稍后重试"
                }
            } catch (e: Exception) {
                // A blank exception message falls back to the generic failure text.
                _toastText.value = e.message?.takeIf { it.isNotBlank() } ?: "余额查询失败，请稍后重试"
            } finally {
                // Cleared on success, failure and cancellation alike, so the next tap can start a
                // new query.
                balanceDetailLoadJob = null
            }
        }
    }

    fun navigateToAddBankCard() {
        val now = System.currentTimeMillis()
        if (now - lastAddBankCardAgreementClickMs < 600L) return
        lastAddBankCardAgreementClickMs = now
        _addBankCardAgreementEvent.value = Unit
    }

    fun onFreeExchangeClick() {
        TrackingUtil.trackClick(1031030112340L)
    }

    /**
     * The "http" prefix also accepts "https" links.
     */
    fun isFreeExchangeFallbackUrlValid(): Boolean = freeExchangeFallbackUrl().startsWith("http")

    fun freeExchangeFallbackWebUrl(): String = freeExchangeFallbackUrl()

    fun freeExchangeFallbackWebTitle(): String = freeExchangeFallbackTitle

    fun currentBuyRulesDataWithTickingNow(): SetmealDetailRule {
        val selectedSetmeal = getSelectedSetmealOrNull()
        return buyRulesDataWithTickingNow(
            PaymentSetmealRuleMergeHelper.resolveRuleDisplayMeta(currentRule, selectedSetmeal).buyRulesData
        )
    }

    fun handlePayBefore(context: Context) {
        // Taps are ignored while the SDK or polling is active; a leftover BeforeSubmit is reset so
        // it cannot block a new attempt.
        if (payFlowState is PayFlowState.WaitingSdk || payFlowState is PayFlowState.Polling) return
        if (payFlowState is PayFlowState.BeforeSubmit) {
            setPayFlowState(PayFlowState.Idle)
        }

        val previousPageToHide = when (pageForm) {
            "newUserBenefits" -> "103025"
            "voucherCenter" -> "103005"
            "hideRecharge" -> "103019"
            "studentSetmeal" -> "103024"
            else -> null
        }
        // Tracked before any check, so rejected taps are counted too.
        TrackingUtil.trackClick(
            1031030112053L, buildPaymentTrackingContent(_uiState.value?.activePayType,currentOrderCode,orderType), previousPageToHide)

        clearTemporaryFreeBalanceSelection()
        val state = _uiState.value ?: return
        // Paying waits until the current rule query finishes.
        if (ruleLoading) {
            _toastText.value = "正在查询当前套餐规则，请稍后..."
            return
        }
        if (!state.payButtonEnabled || (state.disableBalance && state.activePayType == PaymentPayType.NO_PAYMENT)) return

        // Every early return after this point calls endPayBeforePhase so the flow does not stay in
        // BeforeSubmit.
        setPayFlowState(PayFlowState.BeforeSubmit)
        // The pay type is forced to NO_PAYMENT so the state matches the popup shown.
        if (state.showNoPayMethod || state.activePayType == PaymentPayType.NO_PAYMENT) {
            if (state.activePayType != PaymentPayType.NO_PAYMENT) {
                updateState { it.copy(activePayType = PaymentPayType.NO_PAYMENT) }
            }
            _payDialogEvent.value = PaymentDialogEvent.ShowNoPaymentBalancePopup
            endPayBeforePhase()
            return
        }
        if (state.activePayType == PaymentPayType.LIANLIAN_QUICK_PAY && !state.isAgree) {
            _toastText.value = "请先勾选自动续费协议"
            endPayBeforePhase()
            return
        }
        if (imei.isBlank() || iccid.isBlank()) {
            _toastText.value = "设备信息缺失，无法支付"
            endPayBeforePhase()
            return
        }
        if (interceptNoNetworkIfNeeded(context)) {
            endPayBeforePhase()
            return
        }
        // The confirm dialog ends this phase; onJjgConfirmResult resumes the submit.
        if (shouldShowJjgConfirm(state)) {
            _payDialogEvent.value = PaymentDialogEvent.ShowJjgConfirm
            endPayBeforePhase()
            return
        }
        continueSubmitAfterPayBefore(context)
    }

    fun onJjgConfirmResult(confirm: Boolean, context: Context) {
        TrackingUtil.trackClick(if (confirm) 1071070052155L else 1071070052154L)
        if (confirm) {
            // A negative dialog price is clamped to 0.0 before initNum, and declining resets both
            // prices to 0.0.
            val price = initNum(jjgDialogData.first.coerceAtLeast(0.0))
            selectedJjgPrice = price
            addBuyPrice = price
        } else {
            selectedJjgPrice = 0.0
            addBuyPrice = 0.0
        }
        val payType = _uiState.value?.activePayType ?: PaymentPayType.ALIPAY
        validateCouponRequirement(computeAmountPair(payType).nonCouponAmount)
        refreshSetmealAndAisleState()
        viewModelScope.launch {
            // handlePayBefore ended the BeforeSubmit phase before showing the dialog, so it is
            // entered again before submitting.
            setPayFlowState(PayFlowState.BeforeSubmit)
            continueSubmitAfterPayBefore(context)
        }
    }

}
