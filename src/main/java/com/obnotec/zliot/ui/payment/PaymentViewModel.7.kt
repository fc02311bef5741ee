package com.obnotec.zliot.ui.payment

import androidx.lifecycle.MutableLiveData
import com.obnotec.zliot.base.BaseViewModel
import com.obnotec.zliot.data.model.AccountBalance
import com.obnotec.zliot.data.model.BalancePackage
import com.obnotec.zliot.data.model.PaymentChannelConfig
import com.obnotec.zliot.data.model.SetmealDetailRule
import com.obnotec.zliot.data.model.SetmealItem
import com.obnotec.zliot.ui.payment.adapter.PaymentBalancePackageAdapter
import com.obnotec.zliot.ui.payment.models.PaymentCouponSelection
import com.obnotec.zliot.ui.payment.models.PaymentDialogEvent
import com.obnotec.zliot.ui.payment.models.PaymentExitRetainPayPopupPayload
import com.obnotec.zliot.utils.LogUtils
import com.obnotec.zliot.utils.TrackingUtil
import kotlinx.coroutines.Job

class PaymentViewModel(
    private val balancePackageAdapter: PaymentBalancePackageAdapter
) : BaseViewModel() {

    // ==========================================
    // region 2. State & LiveData (UI 数据绑定)
    // ==========================================
    internal val _toastText = MutableLiveData("")

    /** 支付相关弹窗事件，如 [PaymentDialogEvent.ShowExitRetainPayPopup]。 */
    private val _payDialogEvent = MutableLiveData<PaymentDialogEvent?>()

    private var currentRule: SetmealDetailRule? = null
    private var currentRulePrice: Double = 0.0 // 记录网络获取的套餐规则真实价格
    private var currentSetmealList: List<SetmealItem> = emptyList()
    /** 套餐切换时取消的旧规则刷新任务 */
    private var ruleRefreshJob: Job? = null
    /** 交易结果查询任务 */
    private var queryTradeResultJob: Job? = null
    private var currentBalance: AccountBalance? = null
    private var previousRefreshPayType: PaymentPayType? = null
    private var immediateDiscountMoney: Double = 0.0 // 记录直减费用
    private var discountType: String? = null // 记录直减类型的序号
    private var currentAisleList: List<PaymentChannelConfig> = emptyList()
    private var currentAisleIndex = 0
    private var selectedJjgPrice: Double = 0.0 // 记录测速区间选中的价格
    private var currentBalancePackages: List<BalancePackage> = emptyList()
    internal var selectedBalancePackage: BalancePackage? = null
    internal var preActiveBalanceId: Long? = null
    /** 余额自动勾选时记录的上次实付金额 / 总余额 */
    private var lastBalanceAutoWatchActualPay: Double? = null
    private var lastBalanceAutoWatchTotalBalance: Double? = null
    /** 为 true 时跳过下一次余额自动勾选 */
    private var skipNextBalanceAutoSelect: Boolean = false
    private var isOtherDevice: Boolean = false
    internal var currentOrderCode: String? = null // 记录最新提交的订单号
    internal var speedVipChecked: Boolean = false // VIP复选框选中态
    private var selectedCoupon: PaymentCouponSelection? = null

    internal var orderType: Int = 1
    private var effectiveTimeText: String = "立即生效"
    private var iccOrderExtEffectiveTypeStr: String = "1"               // 1 立即生效
    private var iccOrderExtCustomEffectiveTimeStr: String = ""          // 指定生效时间
    internal var lastCreatedActuallyMoney: Double = 0.0                 // 最近一次创建订单的实付金额
    internal var submitTradeChannel: String = ""                        // 发起支付时的 tradeChannel
    internal var lastSubmitPayType: PaymentPayType = PaymentPayType.ALIPAY // 最后一次发起支付用的 payType

    internal var pendingOrderRoute: PaymentOrderRoute = PaymentOrderRoute.NORMAL

    /** 页面级支付流程状态机。 */
    internal var payFlowState: PayFlowState = PayFlowState.Idle

    // ==========================================
    // region 5. Business Methods (核心交互逻辑)
    // ==========================================

    /**
     * 离场挽留：按优先级（无支付方式 → 连连免密 → 挽留弹窗）发射 [PaymentDialogEvent]，
     * 无可用弹窗数据时改为提示文案。
     */
    private fun requestExitRetainPayPopup(
    ) {
        val s = _uiState.value
        // The checks run in a fixed order. A page with no payment method emits the no-balance
        // popup first, even if LianLian quick pay is active.
        if (s?.showNoPayMethod == true) {
            LogUtils.d("F05PayBalance", "skip popup: showNoPayMethod")
            payRuleSelectLog("popup.request skip=showNoPayMethod ${paySelectionSnapshot()}")
            _payDialogEvent.value = PaymentDialogEvent.ShowNoPaymentBalancePopup
            return
        }
        // With LianLian quick pay active, no retention popup is shown. The flow goes straight to
        // ProceedExitRetainPay.
        if (s?.activePayType == PaymentPayType.LIANLIAN_QUICK_PAY) {
            LogUtils.d(
                "F05PayBalance",
                "skip popup: activePayType=LIANLIAN_QUICK_PAY → ProceedExitRetainPay"
            )
            payRuleSelectLog("popup.request skip=LIANLIAN → Proceed ${paySelectionSnapshot()}")
            // 连连免密不弹离场挽留弹窗
            _payDialogEvent.value = PaymentDialogEvent.ProceedExitRetainPay
            return
        }
        val payload = buildExitRetainPayPopupPayload()
        if (payload == null) {
            LogUtils.d(
                "F05PayBalance",
                "payload=null active=${s?.activePayType} sA=${s?.supportAlipay} sW=${s?.supportWechat} sB=${s?.supportBalance} disableB=${s?.disableBalance} quick=${s?.showQuickMethod}"
            )
            payRuleSelectLog("popup.request payload=null ${paySelectionSnapshot()}")
            // A null payload means Alipay, WeChat and balance are all unavailable (or uiState is
            // null), so a toast is shown instead. It points to quick pay when that section is
            // shown.
            if (s?.showQuickMethod == true) {
                _toastText.value = "请使用页面下方免密支付"
            } else {
                _toastText.value = "暂未开通可用支付方式"
            }
            return
        }
        payRuleSelectLog(
            "popup.request show amount=${payload.paymentAmount} sA=${payload.supportAlipay} sW=${payload.supportWechat} sB=${payload.supportBalance} hasList=${payload.hasBalanceList} total=${payload.totalBalance} freeze=${payload.freezeTotalBalance} default=${payload.defaultPayType} balType=${payload.popupBalanceType} page=${paySelectionSnapshot()}"
        )
        _payDialogEvent.value = PaymentDialogEvent.ShowExitRetainPayPopup(payload)
    }

    /**
     * 组装离场挽留弹窗数据（Fragment 仅负责展示）。
     * uiState 为空，或支付宝、微信、余额均不可用时返回 null。
     */
    fun buildExitRetainPayPopupPayload(): PaymentExitRetainPayPopupPayload? {
        val state = _uiState.value ?: return null

        val supportAlipay = state.supportAlipay
        val supportWechat = state.supportWechat
        val mergedSupportBalanceInt = PaymentSetmealRuleMergeHelper.mergedSupportBalanceInt(
            currentRule,
            getSelectedSetmealOrNull(),
        )
        // Balance is offered only if the UI state allows it, the order is not a VIP combination
        // and balance is not disabled. The merged rule value is only logged.
        val supportBalance = state.supportBalance &&
                !isVipCombinationOrder() &&
                !state.disableBalance
        val selectedSetmeal = getSelectedSetmealOrNull()
        val hasBalanceList = currentBalancePackages.isNotEmpty()
        // The loaded account balance takes precedence; the uiState totals are used only while
        // currentBalance is null.
        val totalBalance = currentBalance?.totalBalance ?: state.totalBalance
        val freezeTotalBalance = currentBalance?.freezeTotalBalance ?: state.freezeTotalBalance
        LogUtils.d(
            "F05PayBalance",
            "rule: ui.sB=${state.supportBalance} merged.sB=${mergedSupportBalanceInt} setmeal.sB=${selectedSetmeal?.supportBalance} rule.sB=${currentRule?.supportBalance} vip=${isVipCombinationOrder()} otherDevice=${isOtherDevice} disableB=${state.disableBalance} methodVisible=${state.supportBalanceMethodVisible} → payload.sB=${supportBalance}",
        )
        payRuleSelectLog(
            "popup.buildRule ui.sB=${state.supportBalance} merged.sB=${mergedSupportBalanceInt} setmeal.sB=${selectedSetmeal?.supportBalance} rule.sB=${currentRule?.supportBalance} vip=${isVipCombinationOrder()} disableB=${state.disableBalance} methodVisible=${state.supportBalanceMethodVisible} → payload.sB=$supportBalance active=${state.activePayType}"
        )
        if (!supportAlipay && !supportWechat && !supportBalance) {
            LogUtils.d(
                "F05PayBalance",
                "abort: no channel sA=${supportAlipay} sW=${supportWechat} sB=${supportBalance} total=${totalBalance} freeze=${freezeTotalBalance} hasList=${hasBalanceList} pkgN=${currentBalancePackages.size}"
            )
            return null
        }

        // 按当前支付方式计算弹窗金额（微信 / 余额，其余按支付宝）
        val payAmountType = when (state.activePayType) {
            PaymentPayType.WEIXIN -> PaymentPayType.WEIXIN
            PaymentPayType.BALANCE -> PaymentPayType.BALANCE
            else -> PaymentPayType.ALIPAY
        }
        // The popup shows the coupon-inclusive actual pay, so it matches the page total for that
        // pay type.
        val amount = initNum(computeActualPay(payAmountType, includeCoupon = true))

        // 余额行：支持余额且有总余额、冻结余额或续费包时展示
        val showBalanceRow = supportBalance &&
            (totalBalance > 0.0 || freezeTotalBalance > 0.0 || hasBalanceList)

        val defaultPayType = when (state.activePayType) {
            PaymentPayType.ALIPAY -> if (supportAlipay) PaymentPayType.ALIPAY else payAmountType
            PaymentPayType.WEIXIN -> if (supportWechat) PaymentPayType.WEIXIN else payAmountType
            PaymentPayType.BALANCE -> if (showBalanceRow) PaymentPayType.BALANCE else payAmountType
            // 兜底
            else -> payAmountType
        }

        LogUtils.d(
            "F05PayBalance",
            "payload: sA=${supportAlipay} sW=${supportWechat} sB=${supportBalance} total=${totalBalance} freeze=${freezeTotalBalance} hasList=${hasBalanceList} pkgN=${currentBalancePackages.size} amount=${amount} balanceRowVisible=${showBalanceRow} active=${state.activePayType} default=${defaultPayType}"
        )
        payRuleSelectLog(
            "popup.buildValues sA=$supportAlipay sW=$supportWechat sB=$supportBalance amount=$amount balanceRowVisible=$showBalanceRow default=$defaultPayType hasList=$hasBalanceList total=$totalBalance freeze=$freezeTotalBalance balPkgId=${selectedBalancePackage?.id} ${paySelectionSnapshot()}"
        )
        // Popup balance type 2 when balance packages exist, otherwise 1.
        val popupBalanceType = if (hasBalanceList) {
            2
        } else {
            1
        }
        // The tenth argument is true while a payment is in flight (waiting on the SDK or polling
        // the result).
        return PaymentExitRetainPayPopupPayload(
            amount,
            supportAlipay,
            supportWechat,
            supportBalance,
            totalBalance,
            freezeTotalBalance,
            hasBalanceList,
            popupBalanceType,
            isVipCombinationOrder(),
            payFlowState is PayFlowState.WaitingSdk || payFlowState is PayFlowState.Polling,
            defaultPayType
        )
    }

    /**
     * 在当前套餐列表中按 id / setmealId 匹配推荐套餐并切换；未匹配时提示并返回 false。
     */
    @Deprecated("B2-3: use prepareExitRetainRecommendForStack + FragmentHolderActivity")
    fun switchToExitRetainRecommend(
        item: com.obnotec.zliot.data.model.SetmealItem
    ): Boolean {
        // Either a non-blank id or a non-blank setmealId is enough to match. The first match in
        // list order wins.
        val matched = currentSetmealList.find {
            (!item.id.isNullOrBlank() && it.id == item.id) ||
                (!item.setmealId.isNullOrBlank() && it.setmealId == item.setmealId)
        }
        if (matched == null) {
            _toastText.value = "推荐套餐暂不可切换"
            return false
        }
        onSetmealItemClick(matched)
        return true
    }

    /** 先按 id、再按 setmealId 查找套餐在当前列表中的位置，找不到返回 -1。 */
    private fun indexOfSetmealInCurrentList(item: SetmealItem): Int {
        // The id is tried first. If a non-blank id is not found, the lookup still falls back to
        // setmealId.
        if (!item.id.isNullOrBlank()) {
            val idx = currentSetmealList.indexOfFirst { it.id == item.id }
            if (idx >= 0) {
                return idx
            }
        }
        if (!item.setmealId.isNullOrBlank()) {
            return currentSetmealList.indexOfFirst { it.setmealId == item.setmealId }
        }
        return -1
    }

    /**
     * The priority here is the reverse of the index lookup: setmealId is preferred over id. Blank
     * values count as absent, and null means neither is usable.
     */
    private fun resolveSetmealSelectionKey(
        item: com.obnotec.zliot.data.model.SetmealItem?
    ): String? = item?.setmealId?.takeIf { it.isNotBlank() }
        ?: item?.id?.takeIf { it.isNotBlank() }

    /**
     * 套餐选择变更时统一复位套餐/通道/支付/余额/券等联动状态，并重新加载数据。
     */
    private fun onSetmealChanged() {
        // Cancelled first so a rule refresh for the previous setmeal cannot write currentRule
        // after it is cleared here.
        ruleRefreshJob?.cancel()
        ruleRefreshJob = null
        currentRule = null
        // 业务说明：setmeal 切换时同步更新 currentRulePrice 镜像值。
        currentRulePrice = getSelectedSetmealOrNull()?.price ?: 0.0
        currentAisleList = emptyList()
        currentAisleIndex = 0
        speedVipChecked = false
        discountType = null
        immediateDiscountMoney = 0.0
        currentOrderCode = null
        // 切换套餐后清除下单状态
        submitTradeChannel = ""
        clearGlobalOrderPayType()
        lastCreatedActuallyMoney = 0.0
        lastSubmitPayType = PaymentPayType.ALIPAY
        pendingOrderRoute = PaymentOrderRoute.NORMAL
        setPayFlowState(PayFlowState.Idle)
        // Stops result polling for an order of the previous setmeal, matching the Idle state set
        // just above.
        queryTradeResultJob?.cancel()
        queryTradeResultJob = null
        selectedJjgPrice = 0.0
        clearSpeedZoneSelectionAndData()
        clearTemporaryFreeBalanceSelection()
        selectedBalancePackage = null
        preActiveBalanceId = null
        // The adapter selection is cleared together with selectedBalancePackage so the list shows
        // no stale checked package.
        balancePackageAdapter.setSelectedPackage(null)
        lastBalanceAutoWatchActualPay = null
        lastBalanceAutoWatchTotalBalance = null
        previousRefreshPayType = null
        skipNextBalanceAutoSelect = false
        selectedCoupon = null
        effectiveTimeText = "立即生效"
        iccOrderExtEffectiveTypeStr = "1"
        iccOrderExtCustomEffectiveTimeStr = ""
        // The order code has already been reset, so this event always reports a null order code.
        TrackingUtil.trackClick(
            1031030052049L,
            buildPaymentTrackingContent(
                _uiState.value?.activePayType,
                currentOrderCode,
                orderType,
            )
        )
        // Runs last, after every dependent field is reset, so the reload starts from clean state
        // while keeping the visible shell.
        loadInitData(preserveVisibleShell = true)
    }

    fun onAisleItemClick(aisle: PaymentChannelConfig) {
        // Channels are matched by type. An unknown type or the already-selected channel does
        // nothing, including no tracking.
        val idx = currentAisleList.indexOfFirst { it.type == aisle.type }
        if (idx != -1 && idx != currentAisleIndex) {
            currentAisleIndex = idx
            // 通道选择点击埋点
            TrackingUtil.trackClick(1031030112056L)
            // 通道切换后按“当前支付方式”重新判定券门槛
            val currentPayType = _uiState.value?.activePayType ?: PaymentPayType.ALIPAY
            // The coupon threshold is checked against the amount before any coupon, then the page
            // state is refreshed.
            val currentAmount = computeAmountPair(currentPayType).nonCouponAmount
            validateCouponRequirement(currentAmount)
            refreshSetmealAndAisleState()
        }
    }
}
