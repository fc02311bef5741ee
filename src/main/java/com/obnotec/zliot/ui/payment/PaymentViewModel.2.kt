package com.obnotec.zliot.ui.payment

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.obnotec.zliot.base.BaseViewModel
import com.obnotec.zliot.core.PaymentHelper
import com.obnotec.zliot.data.model.AccelerateZoneConfResponse
import com.obnotec.zliot.data.model.AccountBalance
import com.obnotec.zliot.data.model.BalancePackage
import com.obnotec.zliot.data.model.PaymentChannelConfig
import com.obnotec.zliot.data.model.SetmealDetailRule
import com.obnotec.zliot.data.model.SetmealGroupItem
import com.obnotec.zliot.data.model.SetmealItem
import com.obnotec.zliot.data.model.VipSetmealInfo
import com.obnotec.zliot.ui.device.speedzone.SpeedZonePriceHelper
import com.obnotec.zliot.ui.payment.adapter.PaymentBalancePackageAdapter
import com.obnotec.zliot.ui.payment.exitretention.ExitRetentionConfig
import com.obnotec.zliot.ui.payment.exitretention.ExitRetentionMock
import com.obnotec.zliot.ui.payment.failurerecovery.PaymentFailureNavPayload
import com.obnotec.zliot.ui.payment.models.PaymentAgreementDialogPayload
import com.obnotec.zliot.ui.payment.models.PaymentCouponDialogOption
import com.obnotec.zliot.ui.payment.models.PaymentCouponSelection
import com.obnotec.zliot.ui.payment.models.PaymentDialogEvent
import com.obnotec.zliot.ui.payment.models.PaymentFailPayload
import com.obnotec.zliot.ui.payment.models.PaymentSuccessPayload
import com.obnotec.zliot.utils.LogUtils
import java.util.Timer
import kotlinx.coroutines.Job

class PaymentViewModel : BaseViewModel() {
    private val _uiState = MutableLiveData(PaymentUiState())
    val uiState: LiveData<PaymentUiState> = _uiState

    private val _toastText = MutableLiveData("")
    val toastText: LiveData<String> = _toastText
    private val _agreementDialogEvent = MutableLiveData<PaymentAgreementDialogPayload?>()
    val agreementDialogEvent: LiveData<PaymentAgreementDialogPayload?> = _agreementDialogEvent

    private val _setmealGroupDataEvent = MutableLiveData<Pair<List<SetmealItem>, String>?>()
    val setmealGroupDataEvent: LiveData<Pair<List<SetmealItem>, String>?> = _setmealGroupDataEvent

    internal var imei: String = ""
    internal var iccid: String = ""
    internal var iccid1: String = ""
    private var currentRule: SetmealDetailRule? = null

    private var currentSetmealGroup: SetmealGroupItem? = null
    private var relatedSetmealDisplayList: List<SetmealItem> = emptyList()
    private var relatedSetmealTargetId: String? = null
    private var relatedSetmealAnchorId: String? = null
    private var hasFetchedRelatedSetmeal = false
    internal var currentRulePrice: Double = 0.0

    /**
     * Starts as not applicable, so exit retention does nothing until a real config replaces it
     * through the private setter.
     */
    var exitRetentionConfig: ExitRetentionConfig = ExitRetentionMock.notApplicable()
        private set

    private val _exitRetentionConfigEvent = MutableLiveData<ExitRetentionConfig?>()
    val exitRetentionConfigEvent: LiveData<ExitRetentionConfig?> = _exitRetentionConfigEvent

    var suppressExitRetainProactiveShow: Boolean = false

    private var paymentFailureRetentionShown = false

    var skipExitRetention: Boolean = false
        private set
    private val _navigateToSuccessEvent = MutableLiveData<PaymentSuccessPayload?>()
    val navigateToSuccessEvent: LiveData<PaymentSuccessPayload?> = _navigateToSuccessEvent

    private val _navigateToOrderDetailsEvent = MutableLiveData<PaymentFailPayload?>()
    val navigateToOrderDetailsEvent: LiveData<PaymentFailPayload?> = _navigateToOrderDetailsEvent

    private val _navigateToFailureRecoveryEvent = MutableLiveData<PaymentFailureNavPayload?>()
    val navigateToFailureRecoveryEvent: LiveData<PaymentFailureNavPayload?> = _navigateToFailureRecoveryEvent

    private val _payDialogEvent = MutableLiveData<PaymentDialogEvent?>()
    val payDialogEvent: LiveData<PaymentDialogEvent?> = _payDialogEvent

    private val _balanceDetailDialogEvent = MutableLiveData<AccountBalance?>()
    val balanceDetailDialogEvent: LiveData<AccountBalance?> = _balanceDetailDialogEvent

    private val _scrollBalancePackageIntoViewEvent = MutableLiveData<Unit?>()
    val scrollBalancePackageIntoViewEvent: LiveData<Unit?> = _scrollBalancePackageIntoViewEvent

    private val _limitedTimeUiTick = MutableLiveData(0L)
    /** 限时礼包倒计时 UI 刷新 tick */
    val limitedTimeUiTick: LiveData<Long> = _limitedTimeUiTick

    private val _addBankCardAgreementEvent = MutableLiveData<Unit?>()

    val addBankCardAgreementEvent: LiveData<Unit?> = _addBankCardAgreementEvent

    /** 支付流程全屏 Loader 文案；null 表示隐藏。 */
    private val _payMaskMessage = MutableLiveData<String?>(null)
    val payMaskMessage: LiveData<String?> = _payMaskMessage

    private fun showPaymentLoadingMask(title: String?) {
        // This uses setValue, so it must be called on the main thread. Passing null hides the
        // mask, the same as hidePaymentLoadingMask.
        _payMaskMessage.value = title
    }

    private fun hidePaymentLoadingMask() {
        _payMaskMessage.value = null
    }

    private fun payDebug(msg: String, throwable: Throwable? = null) {
        // A throwable sends the message to the error log only; without one it goes to debug. A
        // message is never logged twice.
        if (throwable != null) {
            LogUtils.e("PaymentPayDebug", msg, throwable)
            return
        }
        LogUtils.d("PaymentPayDebug", msg)
    }

    private fun payRuleSelectLog(msg: String) {
        LogUtils.d("PayRuleSelect", msg)
    }

    /** 支付方式与余额选择状态的调试快照；余额优先取 [currentBalance]，否则取 uiState。 */
    private fun paySelectionSnapshot(prefix: String = ""): String {
        // A local copy of the mutable selection keeps the id and money in the log from the same
        // package. Balance totals fall back to uiState only when currentBalance is null.
        val state = _uiState.value
        val selectedBalancePackage = selectedBalancePackage
        val builder = StringBuilder()
        if (prefix.isNotEmpty()) {
            builder.append(prefix).append(' ')
        }
        builder.append("active=${state?.activePayType}")
            .append(" sA=${state?.supportAlipay} sW=${state?.supportWechat}")
            .append(" sB=${state?.supportBalance} methodVisible=${state?.supportBalanceMethodVisible}")
            .append(" disableB=${state?.disableBalance} noPay=${state?.showNoPayMethod}")
            .append(" balPkgId=${selectedBalancePackage?.id} balPkgMoney=${selectedBalancePackage?.packageMoney}")
            .append(" pkgN=${currentBalancePackages.size}")
            .append(" total=${currentBalance?.totalBalance ?: state?.totalBalance}")
            .append(" freeze=${currentBalance?.freezeTotalBalance ?: state?.freezeTotalBalance}")
            .append(" skipAuto=$skipNextBalanceAutoSelect")
        return builder.toString()
    }

    private var submitTradeChannel: String = ""

    private var payFlowState: PayFlowState = PayFlowState.Idle

    /** WaitingSdk/Polling = 支付流程中；仅在进行中状态变化时 postValue */
    private fun setPayFlowState(value: PayFlowState) {
        // Only a change between "in progress" (WaitingSdk or Polling) and "not in progress" is
        // posted, so going from WaitingSdk to Polling, or from Idle to any other idle state, emits
        // nothing. postValue lets this run off the main thread, but several quick changes may be
        // merged into the last value.
        val wasInProgress =
            payFlowState is PayFlowState.WaitingSdk || payFlowState is PayFlowState.Polling
        payFlowState = value
        val inProgress = value is PayFlowState.WaitingSdk || value is PayFlowState.Polling
        if (wasInProgress != inProgress) {
            _paymentInProgressEvent.postValue(inProgress)
        }
    }

    private val pageShowPayQueryGuard = PaymentHelper.PageShowPayQueryGuard()

    private var mainSwitchAlipay: Boolean = true
    private var mainSwitchWechat: Boolean = true

    private var orderType: Int = 1
    private var currentBalance: AccountBalance? = null
    internal var isOtherDevice: Boolean = false
    private var superVipRoute: Boolean = false
    private var speedVipChecked = false
    private var limitedGiftChecked = false
    private var setmealId: String? = null
    private var addBuyPrice: Double = 0.0
    private var immediateDiscountMoney: Double = 0.0
    private var discountType: String? = null
    private var lastAgreementClickMs: Long = 0L
    private var setmealGroupId: String? = null
    internal var effectiveTimeText: String = "立即生效"
    internal var iccOrderExtEffectiveTypeStr: String = "1"
    internal var iccOrderExtCustomEffectiveTimeStr: String = ""
    private var upgradeFlag: Int? = null

    private var previousRefreshPayType: PaymentPayType? = null

    private var preferredPayTypeFromFailureRecovery: String? = null

    private var newUserFullMoney: Double = 0.0

    private var newUserReductionMoney: Double = 0.0
    private var pushMessageId: String? = null
    private var monthlyConversionTag: Int? = null
    private var limitedTimeNowTime: Long? = null
    private var holidayPopupContentId: Long? = null
    private var popupPageCode: String? = null
    var pageForm: String? = null
        private set
    private var isByRecommendation: Boolean = false
    private var popupRemind: Int = 0
    private var lastAddBankCardAgreementClickMs: Long = 0L
    private var selectedSetmealId: String? = null
    private var selectedSetmealGroupId: String? = null
    private var lastBalanceDetailClickMs: Long = 0L

    private var lastPauseAt: Long = 0L
    private var lastQueryAt: Long = 0L

    private var agreementLoadJob: Job? = null
    private var couponMaybeUseListJob: Job? = null
    private var balanceDetailLoadJob: Job? = null
    private var ruleRefreshJob: Job? = null
    private var deferredResumeQueryJob: Job? = null
    private var queryTradeResultJob: Job? = null
    private var loadInitJob: Job? = null
    /**
     * Marked volatile so a write on one thread is seen by reads on other threads. It does not make
     * check-then-set sequences atomic.
     */
    @Volatile
    private var ruleLoading: Boolean = false

    private var currentAisleIndex: Int = 0
    private var currentSetmealIndex: Int = 0
    private var lastBalanceAutoWatchTotalBalance: Double? = null
    private var lastBalanceAutoWatchActualPay: Double? = null

    private var skipNextBalanceAutoSelect: Boolean = false

    private var configDefaultPayWay: String? = null
    private var selectedBalancePackage: BalancePackage? = null
    private var preActiveBalanceId: Long? = null
    private var currentOrder: SetmealItem? = null
    private var currentOrderCode: String? = null

    private var pendingOrderRoute: PaymentOrderRoute = PaymentOrderRoute.NORMAL

    private var lastHandledSuccessOrderCode: String? = null

    private var lastCreatedActuallyMoney: Double = 0.0

    private var currentBalancePackages: List<BalancePackage> = emptyList()
    private var hasTemporaryFreeBalancePackage: Boolean = false
    private val freeExchangeFallbackTitle: String = "0元兑换"

    private var fromExitRetainRecommend: Boolean = false
    private var hasTriggeredBalanceSwitchTracking: Boolean = false

    private var deferCouponViewReload: Boolean = false

    private var isPageVisible: Boolean = false
    private var paymentShellVisible: Boolean = false

    private val _paymentInProgressEvent = MutableLiveData(false)
    /** 支付流程是否进行中（WaitingSdk / Polling） */
    val paymentInProgressEvent: LiveData<Boolean> = _paymentInProgressEvent

    private var paymentFailureReason: String? = null

    private var limitedTimeOfferTimer: Timer? = null

    private var vipCombinationOrderFromArgs: Boolean? = null

    /**
     * Rebuilds the list so that only the package whose id matches the clicked one is selected. If
     * no id matches, nothing is selected and selectedBalancePackage becomes null. The selection is
     * stored before the pay type is chosen again and refreshUi runs, because both read the new
     * package.
     */
    private val balancePackageAdapter = PaymentBalancePackageAdapter { balancePackage ->
        val updatedList = currentBalancePackages.map { item ->
            item.copy(isSelected = item.id == balancePackage.id)
        }
        currentBalancePackages = updatedList
        selectedBalancePackage = updatedList.firstOrNull { it.isSelected }
        balancePackageAdapter.setData(updatedList)
        reselectActivePayTypeAfterPackageChange()
        refreshUi()
    }

    private var currentSetmealList: List<SetmealItem> = emptyList()

    private var currentAisleList: List<PaymentChannelConfig> = emptyList()

    private var productMode: String = ""

    private var speedZonePackageList: List<SpeedZonePriceHelper.SpeedZonePackageUiItem> = emptyList()

    /**
     * Starts with one default option rather than an empty list, so the coupon dialog always has at
     * least one entry.
     */
    private var couponDialogOptions: List<PaymentCouponDialogOption> = listOf(PaymentCouponDialogOption())
    /**
     * A set, so a coupon code recorded more than once is held only once.
     */
    private val occupiedCouponCodes: MutableSet<String> = mutableSetOf()
    private var selectedCoupon: PaymentCouponSelection? = null
    private var filterCouponId: String? = null
    private var lastCouponFetchKey: String? = null
    private var selectedJjgPrice: Double = 0.0

    private var lastSubmitPayType: PaymentPayType = PaymentPayType.ALIPAY

    private var vipSetmealInfo: VipSetmealInfo? = null
    private var speedZoneConf: AccelerateZoneConfResponse? = null

    /**
     * Held only in memory, so the saved countdowns are lost when this ViewModel is cleared.
     */
    private val limitedTimeGiftCountdownMemoryCache: MutableMap<String, LimitedTimeGiftCountdownCache> = mutableMapOf()

    /**
     * Titles keyed by agreement id as a string. Any other id gives null from the map, so callers
     * need their own fallback title.
     */
    private val agreementTitleMap: Map<String, String> = mapOf(
        "7" to "自动续费服务协议",
        "8" to "连连支付服务协议-用户协议",
        "9" to "连连支付隐私权政策"
    )

    private val agreementContentCache: MutableMap<String, PaymentAgreementDialogPayload> = mutableMapOf()

    /**
     * Exact, case-sensitive match; a null pageForm gives false.
     */
    private fun isDeviceAddNewUserPage(): Boolean = pageForm == "deviceAddNewUser"

    private fun isFailureRecoveryPage(): Boolean = pageForm == "paymentFailureRecovery"

    /** 依次取 setmealGroupId、selectedSetmealGroupId、当前套餐组 id 中第一个非空白值。 */
    fun getSetmealGroupIdForExitRetain(): String? {
        // A blank id counts as missing, so the lookup moves on to the next source instead of
        // returning an empty id.
        setmealGroupId?.takeIf { it.isNotBlank() }?.let { return it }
        selectedSetmealGroupId?.takeIf { it.isNotBlank() }?.let { return it }
        return currentSetmealGroup?.id?.takeIf { it.isNotBlank() }
    }

    private fun suppressExitRetentionForPayResultLeave() {
        // This only ever sets the flag to true and never clears it.
        suppressExitRetainProactiveShow = true
    }
}
