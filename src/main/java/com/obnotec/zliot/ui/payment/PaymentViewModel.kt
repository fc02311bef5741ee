/*
 * Drives the package payment screen. It resolves the selected package and its group from
 * CurrentOrderManager, merges the package with a detail rule fetched from the API, and derives the
 * pay methods, balance packages, coupons, speed zone add-ons and amounts. All of these go into one
 * PaymentUiState LiveData, plus one-shot event LiveData that the screen consumes and resets to
 * null. A payment moves payFlowState from Idle through BeforeSubmit to WaitingSdk and Polling, and
 * queryPayResult polls the trade result until it navigates to success, order details or failure
 * recovery. onPagePause and checkPayResultOnResume decide whether a trade query starts after the
 * user leaves for a third-party app and comes back. bindArgs must run before loadInitData, and
 * changing the package resets the dependent state and reloads through loadInitData.
 */
package com.obnotec.zliot.ui.payment

import android.app.Application
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.obnotec.zliot.R
import com.obnotec.zliot.base.BaseViewModel
import com.obnotec.zliot.core.AppStorageManager
import com.obnotec.zliot.core.CurrentOrderManager
import com.obnotec.zliot.core.DeviceInfoManager
import com.obnotec.zliot.core.EnvironmentManager
import com.obnotec.zliot.core.MyApp
import com.obnotec.zliot.core.PaymentHelper
import com.obnotec.zliot.data.model.AccelerateZoneConfResponse
import com.obnotec.zliot.data.model.AccountBalance
import com.obnotec.zliot.data.model.BalancePackage
import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.CouponMaybeUseItem
import com.obnotec.zliot.data.model.CreateBalanceOrderRequest
import com.obnotec.zliot.data.model.PaymentChannelConfig
import com.obnotec.zliot.data.model.SetmealDetailRule
import com.obnotec.zliot.data.model.SetmealGroupItem
import com.obnotec.zliot.data.model.SetmealItem
import com.obnotec.zliot.data.model.SetmealRuleRequest
import com.obnotec.zliot.data.model.SubmitBalanceTradeRequest
import com.obnotec.zliot.data.model.UserInfo
import com.obnotec.zliot.data.model.VipSetmealInfo
import com.obnotec.zliot.data.model.formatCouponMoneyDisplay
import com.obnotec.zliot.data.model.resolvedCouponIdForOrder
import com.obnotec.zliot.data.network.Api
import com.obnotec.zliot.ui.device.speedzone.SpeedZonePriceHelper
import com.obnotec.zliot.ui.device.voucher.F04RelatedSetmealDebugHelper
import com.obnotec.zliot.ui.device.voucher.SetmealPriceUtils
import com.obnotec.zliot.ui.payment.adapter.PaymentBalancePackageAdapter
import com.obnotec.zliot.ui.payment.exitretention.ExitRetentionConfig
import com.obnotec.zliot.ui.payment.exitretention.ExitRetentionHelper
import com.obnotec.zliot.ui.payment.exitretention.ExitRetentionMock
import com.obnotec.zliot.ui.payment.exitretention.ExitRetentionPriceBreakdown
import com.obnotec.zliot.ui.payment.exitretention.ExitRetentionUiModel
import com.obnotec.zliot.ui.payment.failurerecovery.PaymentCreatedOrderSnapshot
import com.obnotec.zliot.ui.payment.failurerecovery.PaymentCreatedOrderSnapshotStore
import com.obnotec.zliot.ui.payment.failurerecovery.PaymentFailureNavPayload
import com.obnotec.zliot.ui.payment.failurerecovery.PaymentFailureRecoveryHelper
import com.obnotec.zliot.ui.payment.failurerecovery.PaymentFailureRecoverySession
import com.obnotec.zliot.ui.payment.failurerecovery.PaymentFailureReorderSnapshot
import com.obnotec.zliot.ui.payment.models.PaymentAgreementDialogPayload
import com.obnotec.zliot.ui.payment.models.PaymentBalancePayDialogPayload
import com.obnotec.zliot.ui.payment.models.PaymentCouponDialogOption
import com.obnotec.zliot.ui.payment.models.PaymentCouponSelection
import com.obnotec.zliot.ui.payment.models.PaymentDialogEvent
import com.obnotec.zliot.ui.payment.models.PaymentExitRetainPayPopupPayload
import com.obnotec.zliot.ui.payment.models.PaymentFailPayload
import com.obnotec.zliot.ui.payment.models.PaymentSuccessPayload
import com.obnotec.zliot.ui.payment.view.EffectivePickerView
import com.obnotec.zliot.ui.payment.view.OrderInfoData
import com.obnotec.zliot.ui.payment.view.PayMethodsView
import com.obnotec.zliot.ui.payment.view.PaymentCouponView
import com.obnotec.zliot.utils.LogUtils
import com.obnotec.zliot.utils.NetworkUtils
import com.obnotec.zliot.utils.PriceUtils
import com.obnotec.zliot.utils.SharedPreferencesUtils
import com.obnotec.zliot.utils.TrackingUtil
import java.util.Timer
import java.util.TimerTask
import kotlin.math.max
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Debounce window for agreement taps. loadAgreement repeats the same 600 ms as a literal, so both
 * must change together.
 */
internal const val AGREEMENT_CLICK_DEBOUNCE_MS = 600L

/**
 * Debounce window for the balance detail tap. loadBalanceDetail repeats 600 ms as a literal.
 */
internal const val BALANCE_DETAIL_CLICK_DEBOUNCE_MS = 600L

/**
 * Same string as the literal tag that payRuleSelectLog writes under.
 */
internal const val TAG_PAY_RULE_SELECT = "PayRuleSelect"

/**
 * Same string as the literal tag used by the exit-retain popup logs in this class.
 */
internal const val TAG_F05_PAY_BALANCE = "F05PayBalance"

/**
 * payDebug writes under this same string as a literal rather than through the constant.
 */
internal const val TAG_PAY_DEBUG = "PaymentPayDebug"

/**
 * The three split-success texts appear both here and as literals in resolveComboSplitSuccessToast
 * and its fallback. The long-duration set matches toasts by value, so any edit must keep the
 * copies equal.
 */
internal const val UNI_BALANCE_COMBO_SPLIT_SUCCESS_TOAST = "支付成功，已将订单拆分余额订单和流量订单"

internal const val UNI_VIP_COMBO_SPLIT_SUCCESS_TOAST = "支付成功，已将订单拆分为会员订单与流量订单"

internal const val UNI_SPEED_ZONE_COMBO_SPLIT_SUCCESS_TOAST = "支付成功，已将订单拆分增值订单和流量订单"

/**
 * The polling-exhausted path in queryPayResult sets this text as a literal, so it is shown long
 * only while the two strings stay equal.
 */
internal const val UNI_PAY_FAIL_TOAST = "支付失败"

/**
 * handleUniPayResultPostQueryException sets this text as a literal, so it is shown long only while
 * the two strings stay equal.
 */
internal const val UNI_PAY_QUERY_EXCEPTION_TOAST = "支付查询异常"

/** 需要长时展示的支付结果提示 */
internal val UNI_PAY_TOAST_LONG_DURATION = setOf(
    UNI_PAY_FAIL_TOAST,
    UNI_PAY_QUERY_EXCEPTION_TOAST,
    UNI_VIP_COMBO_SPLIT_SUCCESS_TOAST,
    UNI_BALANCE_COMBO_SPLIT_SUCCESS_TOAST,
    UNI_SPEED_ZONE_COMBO_SPLIT_SUCCESS_TOAST,
)

/**
 * NO_PAYMENT has no counterpart in the view enum and maps to null, so callers must treat null as
 * no method selected.
 */
internal fun PaymentPayType.toPayMethodsViewType(): PayMethodsView.PayType? = when (this) {
    PaymentPayType.ALIPAY -> PayMethodsView.PayType.ALIPAY
    PaymentPayType.WEIXIN -> PayMethodsView.PayType.WEIXIN
    PaymentPayType.BALANCE -> PayMethodsView.PayType.BALANCE
    PaymentPayType.LIANLIAN_QUICK_PAY -> PayMethodsView.PayType.LIANLIAN_QUICK_PAY
    PaymentPayType.NO_PAYMENT -> null
}

/**
 * Reverse of toPayMethodsViewType. It covers every view value, because the view enum has no
 * no-payment entry.
 */
internal fun PayMethodsView.PayType.toPaymentPayType(): PaymentPayType = when (this) {
    PayMethodsView.PayType.ALIPAY -> PaymentPayType.ALIPAY
    PayMethodsView.PayType.WEIXIN -> PaymentPayType.WEIXIN
    PayMethodsView.PayType.BALANCE -> PaymentPayType.BALANCE
    PayMethodsView.PayType.LIANLIAN_QUICK_PAY -> PaymentPayType.LIANLIAN_QUICK_PAY
}

/**
 * One instance per payment page. Most methods assign LiveData through value, which Android
 * requires to happen on the main thread. Work that may run elsewhere, such as setPayFlowState and
 * the countdown timer, uses postValue instead.
 */
class PaymentViewModel : BaseViewModel() {
    /**
     * Starts from a default PaymentUiState, so its value is present from construction. updateState
     * still falls back to a fresh default if it is ever null.
     */
    private val _uiState = MutableLiveData(PaymentUiState())
    val uiState: LiveData<PaymentUiState> = _uiState

    // ==========================================
    // region 2. State & LiveData (UI 数据绑定)
    // ==========================================
    internal val _toastText = MutableLiveData("")
    /**
     * Initial value is an empty string. Setting the same message again still notifies observers,
     * because LiveData does not skip equal values.
     */
    val toastText: LiveData<String> = _toastText

    /**
     * Nullable so consumeAgreementDialogEvent can reset it after the dialog has been shown.
     */
    internal val _agreementDialogEvent = MutableLiveData<PaymentAgreementDialogPayload?>()
    val agreementDialogEvent: LiveData<PaymentAgreementDialogPayload?> = _agreementDialogEvent

    /** Emits the current set meal list together with the selected set meal id. */
    private val _setmealGroupDataEvent = MutableLiveData<Pair<List<SetmealItem>, String?>?>()
    val setmealGroupDataEvent: LiveData<Pair<List<SetmealItem>, String?>?> = _setmealGroupDataEvent

    /** 设备标识：IMEI */
    internal var imei: String = ""

    /**
     * Filled in bindArgs from the iccid argument first and from the passed value when that is
     * blank. It is required for paying and sent with the effective date, coupon and order
     * requests.
     */
    internal var iccid: String = ""

    /**
     * Secondary card identifier. resolveBalanceListIccid and resolveBalanceCombinationOrderIccid
     * prefer it over iccid.
     */
    internal var iccid1: String = ""

    /** 当前充值档位方案 */
    internal var currentRule: SetmealDetailRule? = null

    // ========== 数据状态 ==========
    var currentSetmealGroup: SetmealGroupItem? = null
        internal set

    /**
     * Holds the current package and its related package after a successful SINGLE_PAYMENT lookup.
     * The selector needs at least two entries, and the conversion tag logic reads this list.
     */
    var relatedSetmealDisplayList: List<SetmealItem> = emptyList()
        private set

    /**
     * Id of the related entry, set together with the anchor. Apart from the debug log it is only
     * written.
     */
    private var relatedSetmealTargetId: String? = null

    /**
     * Id of the package the related pair was built from. syncMonthlyConversionTagForRelatedSwitch
     * treats selecting it as clearing the conversion tag and selecting anything else as setting
     * it.
     */
    private var relatedSetmealAnchorId: String? = null

    /**
     * Lets defaultYearFlag switch to the related package only on the first successful lookup after
     * bindArgs, so later reloads keep whatever the user picked.
     */
    private var hasFetchedRelatedSetmeal: Boolean = false

    // 当前套餐价
    internal var currentRulePrice: Double = 0.0  // 记录网络获取的套餐规则真实价格

    /**
     * Starts as not applicable, so exit retention does nothing until a real config replaces it
     * through the private setter.
     */
    // 退出挽留
    var exitRetentionConfig: ExitRetentionConfig = ExitRetentionMock.notApplicable()
        private set

    /**
     * Posted after every retention load attempt, including skips, non-success and failures, so
     * observers always get a config to act on.
     */
    private val _exitRetentionConfigEvent = MutableLiveData<ExitRetentionConfig?>()
    val exitRetentionConfigEvent: LiveData<ExitRetentionConfig?> = _exitRetentionConfigEvent

    /**
     * Set when leaving toward a pay result, when a retention discount is applied, or when
     * skipExitRetention is passed. This class only ever assigns true here.
     */
    var suppressExitRetainProactiveShow: Boolean = false

    /**
     * Allows the failure-recovery page to open at most once per view model. It is set as soon as
     * resolveFailureRecoveryNav decides to open it.
     */
    private var paymentFailureRetentionShown: Boolean = false

    /**
     * Read from the arguments in bindArgs. When true, no RETENTION request is made and the config
     * stays not applicable.
     */
    var skipExitRetention: Boolean = false
        private set

    // ─── One-shot event LiveData ───────────────────────────────────────────────
    internal val _navigateToSuccessEvent = MutableLiveData<PaymentSuccessPayload?>()
    /**
     * Set once a trade query confirms success. The screen must call consumeNavigateToSuccessEvent
     * afterwards, or a new observer would receive the same payload and navigate again.
     */
    val navigateToSuccessEvent: LiveData<PaymentSuccessPayload?> = _navigateToSuccessEvent

    private val _navigateToOrderDetailsEvent = MutableLiveData<PaymentFailPayload?>()
    /**
     * Emitted for orders that failed or could not be confirmed when no recovery page is opened. It
     * is nullable so it can be consumed.
     */
    internal val navigateToOrderDetailsEvent: LiveData<PaymentFailPayload?> = _navigateToOrderDetailsEvent

    private val _navigateToFailureRecoveryEvent = MutableLiveData<PaymentFailureNavPayload?>()
    /**
     * Emitted instead of the order details event when the PAYMENT_FAILURE lookup says the recovery
     * page should open.
     */
    val navigateToFailureRecoveryEvent: LiveData<PaymentFailureNavPayload?> = _navigateToFailureRecoveryEvent

    /** 支付相关弹窗事件，如 [PaymentDialogEvent.ShowExitRetainPayPopup]。 */
    private val _payDialogEvent = MutableLiveData<PaymentDialogEvent?>()
    internal val payDialogEvent: LiveData<PaymentDialogEvent?> = _payDialogEvent

    private val _balanceDetailDialogEvent = MutableLiveData<AccountBalance?>()
    /**
     * Carries freshly fetched balance data for the balance detail dialog. It is reset to null
     * through consumeBalanceDetailDialogEvent.
     */
    val balanceDetailDialogEvent: LiveData<AccountBalance?> = _balanceDetailDialogEvent

    /** 请求页面将选中的余额套餐滚动到可见区域 */
    private val _scrollBalancePackageIntoViewEvent = MutableLiveData<Unit?>()
    val scrollBalancePackageIntoViewEvent: LiveData<Unit?> = _scrollBalancePackageIntoViewEvent

    /**
     * Holds the simulated clock value the countdown timer posts each second. It stays 0 until the
     * first tick.
     */
    private val _limitedTimeUiTick = MutableLiveData(0L)

    /** 限时礼包倒计时 UI 刷新 tick */
    val limitedTimeUiTick: LiveData<Long> = _limitedTimeUiTick

    /**
     * Fires Unit when the add-card link is tapped outside the 600 ms debounce window.
     */
    private val _addBankCardAgreementEvent = MutableLiveData<Unit?>()
    val addBankCardAgreementEvent: LiveData<Unit?> = _addBankCardAgreementEvent

    /** 支付流程全屏 Loader 文案；null 表示隐藏。 */
    private val _payMaskMessage = MutableLiveData<String?>(null)
    val payMaskMessage: LiveData<String?> = _payMaskMessage

    /**
     * Assigns value directly, so callers must be on the main thread. cleanup clears the same field
     * with postValue instead.
     */
    private fun showPaymentLoadingMask(title: String?) {
        _payMaskMessage.value = title
    }

    /**
     * Setting null again changes nothing visible, so end-of-payment paths call this without
     * checking whether the mask is shown.
     */
    internal fun hidePaymentLoadingMask() {
        _payMaskMessage.value = null
    }

    /**
     * With a throwable it logs at error level and returns, so the message is not written a second
     * time at debug level.
     */
    internal fun payDebug(msg: String, throwable: Throwable? = null) {
        if (throwable != null) {
            LogUtils.e("PaymentPayDebug", msg, throwable)
            return
        }
        LogUtils.d("PaymentPayDebug", msg)
    }

    /**
     * Writes under the same string as TAG_PAY_RULE_SELECT, but as a literal.
     */
    private fun payRuleSelectLog(msg: String) {
        LogUtils.d("PayRuleSelect", msg)
    }

    /** 支付方式与余额选择状态的调试快照；余额优先取 [currentBalance]，否则取 uiState。 */
    private fun paySelectionSnapshot(prefix: String = ""): String {
        // Reads the state once. Every field uses ?. because the snapshot is only for logs and must
        // not throw when the state is missing.
        val state = _uiState.value
        // A local copy of the property, so the id and money in the log come from the same package
        // reference.
        val selectedBalancePackage = selectedBalancePackage
        val builder = StringBuilder()
        // An empty prefix adds nothing, so the snapshot then starts directly with active=.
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

    /**
     * Channel name recorded when a payment starts. It chooses the trade query channel and the
     * page-show threshold, and checkPayResultOnResume restores it from shared preferences when it
     * is blank.
     */
    internal var submitTradeChannel: String = ""                        // 发起支付时的 tradeChannel

    /** 页面级支付流程状态机。 */
    /** 支付流转状态 */
    internal var payFlowState: PayFlowState = PayFlowState.Idle
        private set

    /** WaitingSdk/Polling = 支付流程中；仅在进行中状态变化时 postValue */
    internal fun setPayFlowState(value: PayFlowState) {
        // In progress means WaitingSdk or Polling. Idle and BeforeSubmit both count as not in
        // progress.
        val wasInProgress =
            payFlowState is PayFlowState.WaitingSdk || payFlowState is PayFlowState.Polling
        payFlowState = value
        val inProgress = value is PayFlowState.WaitingSdk || value is PayFlowState.Polling
        // Only a change between the two groups is posted. WaitingSdk to Polling posts nothing,
        // while Idle to WaitingSdk posts true and Polling to Idle posts false.
        if (wasInProgress != inProgress) {
            // postValue allows this to be called from any thread. Observers receive the latest
            // value after the main thread picks it up.
            _paymentInProgressEvent.postValue(inProgress)
        }
    }

    /** pageShow 触发查单的状态标记 */
    /** 页面可见触发查询的守卫：判断是否仍处于三方支付流程中 */
    private val pageShowPayQueryGuard = PaymentHelper.PageShowPayQueryGuard()

    /**
     * Global switch from getPaymentConfig. The default is true, but loadInitDataInner always
     * overwrites it, with false when the config call fails or returns no data.
     */
    private var mainSwitchAlipay: Boolean = true

    /**
     * Same as mainSwitchAlipay for WEIXIN. It alone decides whether WEIXIN is offered in the
     * balance pay methods dialog.
     */
    private var mainSwitchWechat: Boolean = true

    /**
     * Defaults to 1 and is replaced from the arguments. Result payloads use it unless the route
     * forces 2 for a balance recharge or 3 for a VIP combination.
     */
    var orderType: Int = 1

    /**
     * Latest account balance. It is loaded at init, replaced when the balance detail opens, and
     * queried again right before a balance payment.
     */
    internal var currentBalance: AccountBalance? = null

    /**
     * Sent as isProxyCharging 1 or 0 in rule, coupon and effective date requests, and as source 9
     * or 2 in the order payloads.
     */
    internal var isOtherDevice: Boolean = false

    /**
     * Parsed from the superVip argument. For a super-VIP user with no coupon it adds a 12%
     * reduction to the order info.
     */
    private var superVipRoute: Boolean = false

    /**
     * syncRuleData and refreshSetmealAndAisleState reset it to false whenever the merged rule no
     * longer offers speed VIP.
     */
    internal var speedVipChecked: Boolean = false  // VIP复选框选中态

    /**
     * When true and the merged rule has buy-give, prices are multiplied by buyMonths. syncRuleData
     * unticks it when a new rule loses buy-give.
     */
    internal var limitedGiftChecked: Boolean = false

    /** 未选中套餐时使用的套餐 id */
    private var setmealId: String? = null

    /**
     * Follows the merged rule's add-buy price after each sync, and is replaced by the price chosen
     * in onJjgConfirmResult.
     */
    private var addBuyPrice: Double = 0.0

    /**
     * Reset to 0.0 when the package changes. applyExitRetainDiscount sets it to the retention
     * deduction, and any value above 0 is sent with the order.
     */
    private var immediateDiscountMoney: Double = 0.0 // 记录直减费用

    /**
     * Labels the reduction in the order info. bindArgs fills in NEW_USER or PAYMENT_FAILURE when
     * only an amount was passed.
     */
    private var discountType: String? = null // 记录直减类型的序号

    /**
     * Time of the last accepted agreement tap, checked against the 600 ms debounce window.
     */
    private var lastAgreementClickMs: Long = 0L

    /**
     * A non-blank value marks a package-group page. It hides the related selector, shows the group
     * card and changes how resolveSetmealGroupData picks the first index.
     */
    internal var setmealGroupId: String? = null

    /**
     * Display text only. The order itself uses iccOrderExtEffectiveTypeStr and
     * iccOrderExtCustomEffectiveTimeStr.
     */
    internal var effectiveTimeText: String = "立即生效"

    internal var iccOrderExtEffectiveTypeStr: String = "1"  // 1 立即生效

    internal var iccOrderExtCustomEffectiveTimeStr: String = ""  // 指定生效时间

    /**
     * bindArgs accepts this argument either as a String or as an Int.
     */
    var upgradeFlag: Int? = null

    /** 上次 [refreshSetmealAndAisleState] 执行时的支付方式，用于判断是否「切换支付方式」 */
    private var previousRefreshPayType: PaymentPayType? = null

    /** 失败恢复后优先选用的支付方式，读取一次后清空 */
    private var preferredPayTypeFromFailureRecovery: String? = null

    /**
     * Sent with the order only when above 0. Otherwise the field is null.
     */
    private var newUserFullMoney: Double = 0.0

    private var newUserReductionMoney: Double = 0.0

    /**
     * Added to creation tracking only when it is not blank.
     */
    private var pushMessageId: String? = null

    /** Monthly conversion tag. null means default set meal, 1 means related year set meal was switched. */
    private var monthlyConversionTag: Int? = null

    /** 限时赠送倒计时使用的当前时间 */
    private var limitedTimeNowTime: Long? = null

    /**
     * Kept only when the argument exists and is above 0. Otherwise it is null and is not sent with
     * the order.
     */
    private var holidayPopupContentId: Long? = null

    /**
     * Tracking source field, reported with order creation only when not blank.
     */
    private var popupPageCode: String? = null

    /**
     * Compared with fixed page names to switch behaviour, such as hiding coupons, choosing
     * tracking ids and setting the result pageForm.
     */
    var pageForm: String? = null
        private set

    /**
     * Selects the recommendation tracking ids in trackOrderCreated.
     */
    private var isByRecommendation: Boolean = false

    /**
     * Reported as checkNotRemind with order creation only when above 0.
     */
    private var popupRemind: Int = 0

    /**
     * Time of the last accepted add-card tap, checked against the 600 ms debounce window.
     */
    private var lastAddBankCardAgreementClickMs: Long = 0L

    /** 当前选中的套餐 ID */
    private var selectedSetmealId: String? = null

    /**
     * Id of the group resolved in resolveSetmealGroupData. Failure recovery prefers it over
     * setmealGroupId when it fills its group id.
     */
    private var selectedSetmealGroupId: String? = null

    /**
     * Updated only when a balance detail load actually starts, so a tap during a running load does
     * not move the debounce window.
     */
    private var lastBalanceDetailClickMs: Long = 0L

    /** 上次页面暂停时间 */
    private var lastPauseAt: Long = 0L

    private var lastQueryAt: Long = 0L

    /**
     * Checked with isActive, so a second tap during a request does not start a second agreement
     * load.
     */
    internal var agreementLoadJob: Job? = null

    /**
     * 自动拉取可用优惠券列表的 Job；[cleanup] 时取消。
     */
    private var couponMaybeUseListJob: Job? = null

    /**
     * 余额明细加载协程；[cleanup] 时取消。
     */
    private var balanceDetailLoadJob: Job? = null

    /** 套餐切换时取消的旧规则刷新任务 */
    /**
     * 刷新规则的 Job；[cleanup] 时取消。
     */
    // ─── Jobs ──────────────────────────────────────────────────────────────────
    private var ruleRefreshJob: Job? = null

    /** 回到前台后延迟发起的查单任务；新的支付进入等待 SDK 时取消 */
    private var deferredResumeQueryJob: Job? = null

    /** 交易结果查询任务 */
    /**
     * 查询交易结果的协程；[cleanup] 时一并取消。
     */
    /** 轮询 job，缓存以便 cancel（避免叠加） */
    private var queryTradeResultJob: Job? = null

    /**
     * Every loadInitData call cancels the previous job before replacing it, so only the latest
     * load writes state.
     */
    private var loadInitJob: Job? = null

    /**
     * Volatile because fetchRuleFromApiWhenNeeded sets it inside a coroutine while handlePayBefore
     * reads it to block paying during a rule request.
     */
    @Volatile
    private var ruleLoading: Boolean = false

    /**
     * Index into currentAisleList. syncRuleData points it at the first channel of type 1, or at 0
     * when there is none.
     */
    internal var currentAisleIndex: Int = 0

    // 当前展示的套餐在 currentSetmealList 中的下标
    private var currentSetmealIndex: Int = 0

    /**
     * Together with lastBalanceAutoWatchActualPay it forms the key that decides whether the
     * automatic balance package choice runs again in refreshSetmealAndAisleState.
     */
    private var lastBalanceAutoWatchTotalBalance: Double? = null //上次余额自动选包时的账户余额

    /** 余额自动勾选时记录的上次实付金额 / 总余额 */
    private var lastBalanceAutoWatchActualPay: Double? = null //上次余额自动选包时的实付金额

    /** 为 true 时跳过下一次余额自动勾选 */
    private var skipNextBalanceAutoSelect: Boolean = false //跳过下一次余额套餐自动选中

    /**
     * Default pay way of the rule, or of the package when the rule has none. It drives the initial
     * pay method and one tracking event when the user leaves a balance default.
     */
    internal var configDefaultPayWay: String? = null

    // 余额支付：选中的余额套餐包
    // ─── Misc ──────────────────────────────────────────────────────────────────
    var selectedBalancePackage: BalancePackage? = null
        private set

    /**
     * Remembered package id. Outside the watch path, setCheckedBalancePackage prefers this package
     * when it still covers the shortfall.
     */
    var preActiveBalanceId: Long? = null

    /**
     * Explicit selection. When set it wins over currentSetmealIndex in getSelectedSetmealOrNull,
     * even when the item is not in currentSetmealList.
     */
    private var currentOrder: SetmealItem? = null

    // ─── State machine ──────────────────────────────────────────────────────────
    internal var currentOrderCode: String? = null // 记录最新提交的订单号

    // 提交购买时记录目标路由。
    internal var pendingOrderRoute: PaymentOrderRoute = PaymentOrderRoute.NORMAL

    /**
     * Also makes onPagePause and tryQueryPayResultFromPageShow skip an order that already
     * succeeded.
     */
    internal var lastHandledSuccessOrderCode: String? = null  // 已按成功处理的订单号，避免重复查单

    /**
     * Used as the credited amount after a successful BALANCE_RECHARGE, and as a fallback price for
     * failure recovery and reorder snapshots.
     */
    internal var lastCreatedActuallyMoney: Double = 0.0                 // 最近一次创建订单的实付金额

    // 余额套餐相关
    internal var currentBalancePackages: List<BalancePackage> = emptyList()

    /**
     * True while selectedBalancePackage is a generated top-up with id 999 rather than a package
     * from the list.
     */
    private var hasTemporaryFreeBalancePackage: Boolean = false

    private val freeExchangeFallbackTitle: String = "0元兑换"

    /**
     * When true, result pages receive exitRetainRecommend as their pageForm.
     */
    private var fromExitRetainRecommend: Boolean = false

    /**
     * Makes the leave-balance-default tracking event fire at most once per view model.
     */
    private var hasTriggeredBalanceSwitchTracking: Boolean = false

    /**
     * When true, updateCouponView only resets the view's selection and skips filtering and
     * fetching.
     */
    internal var deferCouponViewReload: Boolean = false

    // ─── pageShow 查单 ──────────────────────────────────────────────────────────
    private var isPageVisible: Boolean = false
    private var paymentShellVisible: Boolean = false
    /**
     * Starts false. setPayFlowState posts a change only when the in-progress group changes.
     */
    private val _paymentInProgressEvent = MutableLiveData(false)

    /** 支付流程是否进行中（WaitingSdk / Polling） */
    val paymentInProgressEvent: LiveData<Boolean> = _paymentInProgressEvent

    /**
     * Sent with the order. When present together with an immediate discount, bindArgs uses
     * PAYMENT_FAILURE as the discount type.
     */
    private var paymentFailureReason: String? = null

    /**
     * Volatile and replaced under synchronized(this), so the timer thread sees the current
     * instance when a tick compares against itself.
     */
    @Volatile
    private var limitedTimeOfferTimer: Timer? = null

    /**
     * Null means the argument was not given, and isVipCombinationOrder then falls back to the
     * group's vipType.
     */
    private var vipCombinationOrderFromArgs: Boolean? = null

    /**
     * Rebuilds the list so that only the package whose id matches the clicked one is selected. If
     * no id matches, nothing is selected and selectedBalancePackage becomes null. The selection is
     * stored before the pay type is chosen again and refreshUi runs, because both read the new
     * package.
     */
    // 适配器
    val balancePackageAdapter = PaymentBalancePackageAdapter { onBalancePackageClick(it) }

    /**
     * Packages of the current group. Recommended retention plans may be appended to it.
     */
    private var currentSetmealList: List<SetmealItem> = emptyList()

    /**
     * Channels of the merged rule. The list stays empty until syncRuleData runs and is cleared
     * again when the package changes.
     */
    internal var currentAisleList: List<PaymentChannelConfig> = emptyList()

    /**
     * Raw product mode from the caller. PaymentCouponProductModeResolver converts it before
     * coupons are filtered.
     */
    internal var productMode: String = ""

    /**
     * Built from the accelerate zone config. Each item's select flag holds the user's choice and
     * feeds amounts and payloads.
     */
    private var speedZonePackageList: List<SpeedZonePriceHelper.SpeedZonePackageUiItem> = emptyList()

    /**
     * Always holds at least one default option, so the coupon dialog has an entry even with no
     * coupons.
     */
    private var couponDialogOptions: List<PaymentCouponDialogOption> =
        listOf(PaymentCouponDialogOption())

    /**
     * Codes of coupons used by an order that failed. They are hidden from the next list until a
     * fetch succeeds.
     */
    private val occupiedCouponCodes: MutableSet<String> = mutableSetOf()

    /**
     * The coupon applied to amounts. It is cleared whenever the amount falls below its threshold.
     */
    private var selectedCoupon: PaymentCouponSelection? = null

    /**
     * Coupon id from the arguments. It is selected automatically once when no other coupon ends up
     * selected.
     */
    private var filterCouponId: String? = null

    /**
     * 上一次拉取优惠券时使用的 key
     */
    private var lastCouponFetchKey: String? = null

    /**
     * Price accepted in the Jjg confirm dialog. 0.0 means declined or not asked, and it is always
     * 0.0 in order payloads on the device-add new-user page.
     */
    private var selectedJjgPrice: Double = 0.0 // 记录测速区间选中的价格

    /** 最近一次提交的支付方式 */
    /**
     * Reported in the failure payload. It stays ALIPAY until a submit changes it.
     */
    // 标记上一次提交订单时用户选择的支付渠道。
    internal var lastSubmitPayType: PaymentPayType = PaymentPayType.ALIPAY // 最后一次发起支付用的 payType

    @JvmField
    var vipSetmealInfo: VipSetmealInfo? = null

    /**
     * Supplies channelDiscountRati for the order info. It is cleared together with the speed zone
     * package list.
     */
    private var speedZoneConf: AccelerateZoneConfResponse? = null

    /** 限时赠送倒计时的内存缓存，key 与 SharedPreferences 中的 key 相同。 */
    private val limitedTimeGiftCountdownMemoryCache: MutableMap<String, LimitedTimeGiftCountdownCache> = mutableMapOf()

    /**
     * Fallback agreement titles by codeType, used when the payload carries no title.
     */
    private val agreementTitleMap: Map<String, String> = mapOf(
        "7" to "自动续费服务协议",
        "8" to "连连支付服务协议-用户协议",
        "9" to "连连支付隐私权政策"
    )

    // 协议内容缓存，按 codeType 区分
    internal val agreementContentCache: MutableMap<String, PaymentAgreementDialogPayload> = LinkedHashMap()

    /**
     * These fixed page names turn off gifts, the Jjg price and coupons in amounts and payloads,
     * and change the result pageForm.
     */
    private fun isDeviceAddNewUserPage(): Boolean = pageForm == "deviceAddNewUser"
    private fun isFailureRecoveryPage(): Boolean = pageForm == "paymentFailureRecovery"

    /** 依次取 setmealGroupId、selectedSetmealGroupId、当前套餐组 id 中第一个非空白值。 */
    fun getSetmealGroupIdForExitRetain(): String? {
        setmealGroupId?.takeIf { it.isNotBlank() }?.let { return it }
        selectedSetmealGroupId?.takeIf { it.isNotBlank() }?.let { return it }
        return currentSetmealGroup?.id?.takeIf { it.isNotBlank() }
    }

    /**
     * Only sets a flag. Callers use it before leaving for a result page, so the retention popup is
     * not offered on the way out.
     */
    private fun suppressExitRetentionForPayResultLeave() {
        suppressExitRetainProactiveShow = true
    }

    /**
     * Named combo types and page lists used by the coupon, speed zone and rule checks.
     */
    companion object {
        private const val SETMEAL_TYPE_MONTH = 2
        private const val COMBO_TYPE_1 = 1
        private const val COMBO_TYPE_4 = 4
        private const val COMBO_TYPE_6 = 6
        private const val COMBO_TYPE_7 = 7
        private const val COMBO_TYPE_9 = 9
        private const val COMBO_TYPE_11 = 11
        /**
         * Coupons are never offered for these combo types. 6 and 7 are also the comboType values
         * that buildVipOrderPayload sends.
         */
        private val NO_COUPON_COMBO_TYPES = listOf(4, 6, 7, 9, 11)
        /**
         * Pages that never show the coupon card, whatever the package.
         */
        private val HIDE_COUPON_PAGE_FORMS = listOf("hideRecharge", "newUserBenefits", "deviceAddNewUser")
    }

    /**
     * An explicit argument wins. Otherwise a group vipType of exactly 0 marks a VIP combination,
     * and null or any other value does not.
     */
    internal fun isVipCombinationOrder(): Boolean {
        vipCombinationOrderFromArgs?.let { return it }
        val rawVipType = currentSetmealGroup?.vipType
        return rawVipType == 0
    }

    /**
     * True for combo types 4, 6 and 7 or any VIP combination. resolvePayButtonLabel then always
     * shows the confirm label, even when the button is disabled.
     */
    internal fun isNonRulesSetmeal(): Boolean {
        val selectedComboType = getSelectedSetmealOrNull()?.comboType ?: 0
        return selectedComboType in listOf(
            COMBO_TYPE_4,
            COMBO_TYPE_6,
            COMBO_TYPE_7
        ) || isVipCombinationOrder()
    }

    /**
     * Checks run in order and the first match wins: VIP combination, a no-coupon combo type, a
     * hiding page, a folded group, and finally a package already on sale.
     */
    internal fun isCouponSupported(): Boolean {
        if (isVipCombinationOrder()) return false
        val selectedSetmeal = getSelectedSetmealOrNull()
        // Falls back to the rule's combo type when nothing is selected, and then to 0, which is
        // not a no-coupon type.
        val selectedComboType = selectedSetmeal?.comboType ?: currentRule?.comboType ?: 0
        if (selectedComboType in NO_COUPON_COMBO_TYPES) return false
        if (pageForm in HIDE_COUPON_PAGE_FORMS) return false
        if (currentSetmealGroup?.isFoldList == true) return false
        return !PaymentCouponRequestBuilder.computeHasSaleForCouponApi(selectedSetmeal, currentRule)
    }

    /**
     * Merges rule and package. Only the merged value 1 counts as available.
     */
    private fun mergedSpeedVipAvailable(): Boolean =
        PaymentSetmealRuleMergeHelper.resolveOrderDetailsHasSpeed(currentRule, getSelectedSetmealOrNull()) == 1

    private fun mergedLimitedGiftAvailable(): Boolean =
        PaymentSetmealRuleMergeHelper.resolveOrderDetailsHasBuyGive(currentRule, getSelectedSetmealOrNull()) == 1

    /**
     * The default reads the current auto-renewal card flag. The speed zone entry is offered only
     * for combo type 1, outside VIP combinations and auto-renewal, and never on the device-add
     * new-user page.
     */
    private fun canShowSpeedZoneEntry(supportSignRenewal: Boolean = _uiState.value?.showAutoRenewalCard == true): Boolean {
        if (isDeviceAddNewUserPage()) return false
        val selectedSetmeal = getSelectedSetmealOrNull()
        val selectedComboType = selectedSetmeal?.comboType ?: currentRule?.comboType ?: 0
        return selectedComboType == COMBO_TYPE_1 && !isVipCombinationOrder() && !supportSignRenewal
    }

    /**
     * Months for the accelerate zone query. Only monthly packages (type 2) qualify, and a ticked
     * gift uses buy plus give months; for example 3 buy and 1 give give 4. A result of zero or
     * less returns null.
     */
    private fun resolveSpeedZoneMonthNum(): Int? {
        val selectedSetmeal = getSelectedSetmealOrNull() ?: return null
        if (selectedSetmeal.type != SETMEAL_TYPE_MONTH) return null
        val months = if (limitedGiftChecked &&
            PaymentSetmealRuleMergeHelper.resolveOrderDetailsHasBuyGive(currentRule, selectedSetmeal) == 1
        ) {
            PaymentSetmealRuleMergeHelper.resolveOrderDetailsBuyMonths(currentRule, selectedSetmeal) +
                PaymentSetmealRuleMergeHelper.resolveOrderDetailsGiveMonths(currentRule, selectedSetmeal)
        } else {
            selectedSetmeal.timeValue
        }
        return months.takeIf { it > 0 }
    }

    private fun selectedSpeedZonePackages(): List<SpeedZonePriceHelper.SpeedZonePackageUiItem> =
        speedZonePackageList.filter { it.select }
    private fun hasSelectedSpeedZonePackage(): Boolean = selectedSpeedZonePackages().isNotEmpty()

    /**
     * The combination reduction applies only with two or more packages and is rounded with
     * mathRound. One package gives 0.0.
     */
    private fun selectedSpeedZoneReduction(): Double {
        val selected = selectedSpeedZonePackages()
        if (selected.size <= 1) return 0.0
        return PriceUtils.mathRound(selected.sumOf { it.reduction ?: 0.0 })
    }

    /**
     * Sum of the selected prices minus the combined reduction. For example, prices 10.0 and 20.0
     * with reductions 1.0 and 2.0 give 27.0, and a single package gives its own price.
     */
    private fun computeSpeedZoneAddPayAmount(): Double {
        val selected = selectedSpeedZonePackages()
        if (selected.isEmpty()) return 0.0
        // 多个加速包时扣减组合优惠（不取整）
        val reduction = if (selected.size > 1) selected.sumOf { it.reduction ?: 0.0 } else 0.0
        return initNum(selected.sumOf { it.price ?: 0.0 } - reduction)
    }

    /**
     * Clears the fields and the state copy together, so the UI and the amount calculation never
     * disagree about the add-ons.
     */
    private fun clearSpeedZoneSelectionAndData() {
        speedZoneConf = null
        speedZonePackageList = emptyList()
        updateState {
            it.copy(
                showSpeedZoneCard = false,
                speedZoneConf = null,
                speedZonePackageList = emptyList()
            )
        }
    }

    /**
     * Loads or clears the speed zone offer for the current package. Every path that cannot show it
     * clears the earlier data, so a package change never keeps stale add-ons.
     */
    suspend fun loadSpeedZoneInfoIfNeeded(
        supportSignRenewal: Boolean = _uiState.value?.showAutoRenewalCard == true
    ) {
        if (!canShowSpeedZoneEntry(supportSignRenewal)) {
            clearSpeedZoneSelectionAndData()
            return
        }
        val monthNum = resolveSpeedZoneMonthNum() ?: run {
            clearSpeedZoneSelectionAndData()
            return
        }
        runCatching {
            Api.getAccelerateZoneConf(imei, monthNum)
        }.onSuccess { resp ->
            val data = resp.takeIf { it.status == 0 }?.data
            // The first detail id is passed as selectedTimeId with defaultSelect set, so the
            // packages arrive already selected.
            val newPrivilegeId = data?.accelerateZoneDetailVOList?.firstOrNull()?.id
            val packages = data?.let {
                SpeedZonePriceHelper.buildPackageList(
                    conf = it,
                    selectedTimeId = newPrivilegeId,
                    forPayment = true,
                    defaultSelect = true
                )
            } ?: emptyList()
            speedZoneConf = data
            speedZonePackageList = packages
            updateState {
                // The entry check runs again after the request returns, and the card shows only
                // when packages came back.
                it.copy(
                    showSpeedZoneCard = canShowSpeedZoneEntry(supportSignRenewal) && packages.isNotEmpty(),
                    speedZoneConf = data,
                    speedZonePackageList = packages
                )
            }
        }.onFailure {
            // runCatching also catches CancellationException. Rethrowing it here keeps
            // cancellation of the loading job working.
            if (it is CancellationException) throw it
            payDebug("loadSpeedZoneInfoIfNeeded: failed", it)
            clearSpeedZoneSelectionAndData()
        }
    }

    /**
     * 买赠复选框旁「送N个月」展示用的规则。
     */
    internal fun getLimitedGiftDisplayRule(): SetmealDetailRule? {
        // Null until a rule has been synced. The copy replaces only the three buy-give fields with
        // merged values.
        val base = currentRule ?: return null
        val sel = getSelectedSetmealOrNull()
        return base.copy(
            hasBuyGive = PaymentSetmealRuleMergeHelper.resolveOrderDetailsHasBuyGive(base, sel),
            buyMonths = PaymentSetmealRuleMergeHelper.resolveOrderDetailsBuyMonths(base, sel),
            giveMonths = PaymentSetmealRuleMergeHelper.resolveOrderDetailsGiveMonths(base, sel)
        )
    }

    /**
     * Returns add-buy price, time and type, merged from rule and package, in that order.
     * onJjgConfirmResult uses the first value.
     */
    internal fun getJjgDialogData(): Triple<Double, Int, Int> {
        val r = currentRule
        val sel = getSelectedSetmealOrNull()
        return Triple(
            PaymentSetmealRuleMergeHelper.resolveOrderDetailsAddBuyPrice(r, sel),
            PaymentSetmealRuleMergeHelper.resolveOrderDetailsAddBuyTime(r, sel),
            PaymentSetmealRuleMergeHelper.resolveOrderDetailsAddBuyType(r, sel)
        )
    }

    /**
     * Built from the H5 base with trailing slashes removed, so the path joins with exactly one
     * slash.
     */
    private fun freeExchangeFallbackUrl(): String {
        return "${EnvironmentManager.getBaseH5Env().trimEnd('/')}/benefits"
    }

    /**
     * Must run before loadInitData. It copies route arguments and device ids into fields and
     * resets the related-package state, so a reused view model does not keep the previous
     * package's pair.
     */
    fun bindArgs(
        args: Bundle?,
        imei: String?,
        iccid: String?,
        productMode: String?,
        iccid1: String?,
    ) {

        this.imei = imei ?: ""
        // A blank argument falls back to the passed value, and then to an empty string.
        this.iccid = (args?.getString("iccid") ?: "").ifBlank { iccid ?: "" }
        this.iccid1 = (args?.getString("iccid1") ?: "").ifBlank { iccid1 ?: "" }
        this.productMode = productMode ?: ""
        this.setmealId = args?.getString("setmealId")
        this.setmealGroupId = args?.getString("setmealGroupId")
        // The selection starts at the argument ids. resolveSetmealGroupData later replaces it with
        // the resolved item.
        this.selectedSetmealId = setmealId
        this.selectedSetmealGroupId = setmealGroupId
        this.pageForm = args?.getString("pageForm")
        // 重置关联套餐的拉取与展示状态
        hasFetchedRelatedSetmeal = false
        currentOrder = null
        relatedSetmealDisplayList = emptyList()
        relatedSetmealAnchorId = null
        relatedSetmealTargetId = null
        // ?. avoids reading from a null bundle, and the result defaults to false.
        this.skipExitRetention = args?.getBoolean("skipExitRetention", false) ?: false
        this.fromExitRetainRecommend = args?.getBoolean("fromExitRetainRecommend", false) ?: false
        if (skipExitRetention) suppressExitRetainProactiveShow = true
        this.discountType = args?.getString("discountType")
        // containsKey is checked first, so an absent amount stays 0.0 and is later left out of the
        // order.
        this.newUserFullMoney = if (args != null && args.containsKey("newUserFullMoney")) args.getDouble("newUserFullMoney", 0.0) else 0.0
        this.newUserReductionMoney = if (args != null && args.containsKey("newUserReductionMoney")) args.getDouble("newUserReductionMoney", 0.0) else 0.0
        this.immediateDiscountMoney = if (args != null && args.containsKey("immediateDiscountMoney")) args.getDouble("immediateDiscountMoney", 0.0) else 0.0
        this.paymentFailureReason = args?.getString("paymentFailureReason")
        // An id of zero or less is treated as absent.
        this.holidayPopupContentId = args?.takeIf { it.containsKey("holidayPopupContentId") }?.getLong("holidayPopupContentId")
            ?.takeIf { it > 0L }
        // An absent key keeps null, which means the default package was not switched.
        this.monthlyConversionTag = if (args != null && args.containsKey("monthlyConversionTag")) args.getInt("monthlyConversionTag") else null
        this.preferredPayTypeFromFailureRecovery = args?.getString("preferredPayType")?.takeIf { it.isNotBlank() }
        // The device-add rule runs before the payment-failure rule, so on that page an amount
        // alone yields NEW_USER.
        if (isDeviceAddNewUserPage() && this.discountType.isNullOrBlank() && this.immediateDiscountMoney > 0.0) {
            this.discountType = "NEW_USER"
        }
        if (this.discountType.isNullOrBlank() && this.immediateDiscountMoney > 0.0 && !this.paymentFailureReason.isNullOrBlank()) {
            this.discountType = "PAYMENT_FAILURE"
        }
        superVipRoute = parseSuperVipRouteArg(args)
        this.orderType = args?.getInt("orderType", 1) ?: 1
        // upgradeFlag 可能以 String 或 int 传入
        this.upgradeFlag = if (args != null && args.containsKey("upgradeFlag")) {
            args.getString("upgradeFlag")?.toIntOrNull() ?: args.getInt("upgradeFlag")
        } else {
            null
        }
        this.isOtherDevice = args?.getBoolean("isOtherDevice", false) ?: false
        this.filterCouponId = args?.getString("filterCouponId")
        this.popupPageCode = args?.getString("popupPageCode")
        this.popupRemind = args?.getInt("popupRemind", 0) ?: 0
        this.pushMessageId = args?.getString("pushMessageId")
        this.isByRecommendation = args?.getBoolean("isByRecommendation", false) ?: false
        this.vipCombinationOrderFromArgs = if (args != null && args.containsKey("isVipCombinationOrder")) args.getBoolean("isVipCombinationOrder") else null

        // These two values are read only for the debug lines below.
        val current = CurrentOrderManager.orderInfo
        val currentGroup = CurrentOrderManager.setmealGroupInfo
        payDebug("bindArgs: setmealId=$setmealId setmealGroupId=$setmealGroupId pageForm=$pageForm orderType=$orderType isVipCombinationOrder=${isVipCombinationOrder()} vipCombinationOrderFromArgs=$vipCombinationOrderFromArgs imei.len=${imei?.length ?: 0} iccid.len=${iccid?.length ?: 0} iccid1.len=${iccid1?.length ?: 0} productMode=${productMode ?: ""} isOtherDevice=$isOtherDevice filterCouponId=$filterCouponId monthlyConversionTag=$monthlyConversionTag currentOrder.id=${current?.id} currentOrder.setmealId=${current?.setmealId} currentOrder.comboType=${current?.comboType} currentOrder.relatedSetmealDetailId=${current?.relatedSetmealDetailId}")
        if (isFailureRecoveryPage()) {
            payDebug(
                "F07 scenario2 bindArgs detail: setmealId=$setmealId setmealGroupId=$setmealGroupId " +
                    "pageForm=$pageForm discountType=$discountType paymentFailureReason=$paymentFailureReason " +
                    "currentGroup.id=${currentGroup?.id} currentGroup.rechargeCenterId=${currentGroup?.rechargeCenterId} " +
                    "currentGroup.listSize=${currentGroup?.conStoreSetmealDetailList?.size ?: 0} " +
                    "currentOrder.id=${current?.id} currentOrder.setmealId=${current?.setmealId} " +
                    "currentOrder.comboGroup=${current?.comboGroup} currentOrder.rechargeCenterId=${current?.rechargeCenterId}",
            )
        }
    }

    /**
     * Ignores taps when there are no packages or while balance is disabled by a speed zone choice.
     */
    private fun onBalancePackageClick(selected: BalancePackage) {
        if (currentBalancePackages.isEmpty()) return
        val ui = _uiState.value
        // 余额不可用时不处理点击
        if (ui?.disableBalance == true) return
        // 规则：非余额支付方式时先自动切换到余额，再选中套餐
        val needSwitchToBalance = ui?.activePayType != PaymentPayType.BALANCE
        // selectPayType may reject BALANCE. If the state did not switch, the skip flag is undone
        // and the tap is dropped.
        if (needSwitchToBalance) {
            // Set before switching, so the refresh inside selectPayType does not automatically
            // pick a package that this tap is about to replace.
            skipNextBalanceAutoSelect = true
            selectPayType(PaymentPayType.BALANCE)
            if (_uiState.value?.activePayType != PaymentPayType.BALANCE) {
                skipNextBalanceAutoSelect = false
                return
            }
        }
        // A manual choice replaces any generated top-up package.
        hasTemporaryFreeBalancePackage = false
        // 再次点击已选中的套餐则取消选中
        selectedBalancePackage = if (needSwitchToBalance || selectedBalancePackage !== selected) selected else null
        // Remembered so later automatic choices outside the watch path prefer this package.
        preActiveBalanceId = selectedBalancePackage?.id
        balancePackageAdapter.setSelectedPackage(selectedBalancePackage)
        payRuleSelectLog(
            "balancePkg.click id=${selected.id} money=${selected.packageMoney} needSwitch=$needSwitchToBalance " +
                "selectedId=${selectedBalancePackage?.id} ${paySelectionSnapshot()}",
        )
        // Refreshes balance rows and the button after the selection changed.
        refreshBalanceUi()
    }

    /**
     * @param from 调用来源；为 `watch` 时不优先选中 [preActiveBalanceId] 对应的套餐。
     */
    private fun setCheckedBalancePackage(from: String = "") {
        // The shortfall is the balance-mode amount with coupon minus total balance. For example,
        // 50.0 to pay with 20.0 balance gives 30.0, and any result at or below 0 clears the
        // selection.
        val actualPayEuro = initNum(computeActualPay(PaymentPayType.BALANCE, includeCoupon = true))
        val totalBalanceEuro = currentBalance?.totalBalance ?: 0.0
        val diffEuro = initNum(actualPayEuro - totalBalanceEuro)
        val preSelId = selectedBalancePackage?.id
        payRuleSelectLog(
            "balancePkg.setChecked from=$from diff=$diffEuro actual=$actualPayEuro totalBal=$totalBalanceEuro " +
                "beforePkgId=$preSelId pkgN=${currentBalancePackages.size}",
        )
        if (diffEuro > 0) {
            val sortedList = currentBalancePackages.toList()
            // Outside the watch path, a remembered package wins when its money plus free money
            // covers the shortfall.
            if (from != "watch") {
                val preId = preActiveBalanceId
                if (preId != null) {
                    val preferred = sortedList.find { it.id == preId }
                    if (preferred != null) {
                        val pmf = initNum(preferred.packageMoney + preferred.freeMoney)
                        if (pmf >= diffEuro) {
                            selectedBalancePackage = preferred
                            preActiveBalanceId = preferred.id
                            balancePackageAdapter.setSelectedPackage(selectedBalancePackage)
                            refreshBalanceUi()
                            requestScrollBalancePackageIntoView()
                            return
                        }
                    }
                }
            }
            // 按套餐金额+赠送金额升序，选第一个能补足差额的；都不够则选最大的
            val sortedEligible = sortedList
                .sortedBy { initNum(it.packageMoney + it.freeMoney) }
            // Picks the smallest package that covers the shortfall. With sums 20, 50 and 100 and a
            // shortfall of 30 the 50 package is chosen; with a shortfall of 150 none covers it and
            // the largest, 100, is chosen.
            val selected = sortedEligible.firstOrNull { initNum(it.packageMoney + it.freeMoney) >= diffEuro }
            if (selected != null) {
                selectedBalancePackage = selected
                preActiveBalanceId = selected.id
                balancePackageAdapter.setSelectedPackage(selectedBalancePackage)
            } else if (sortedEligible.isNotEmpty()) {
                selectedBalancePackage = sortedEligible.last()
                preActiveBalanceId = selectedBalancePackage?.id
                balancePackageAdapter.setSelectedPackage(selectedBalancePackage)
            }
        } else {
            // 余额足够支付时清空套餐勾选
            selectedBalancePackage = null
            balancePackageAdapter.setSelectedPackage(null)
        }
        refreshBalanceUi()
        requestScrollBalancePackageIntoView()
    }

    /**
     * Clears the coupon cache first so the reload fetches coupons again, then cancels any running
     * load so only one load writes state.
     */
    fun loadInitData(preserveVisibleShell: Boolean = false) {
        invalidateCouponListCache()
        loadInitJob?.cancel()
        loadInitJob = viewModelScope.launch {
            try {
                loadInitDataInner(preserveVisibleShell = preserveVisibleShell)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // A job that was cancelled leaves state to its replacement. Otherwise only the
                // loading flag is cleared, and the rest of the page keeps its previous values.
                if (!isActive) return@launch
                _uiState.value = _uiState.value?.copy(loading = false)
            }
        }
    }

    /**
     * Order matters. The group and related package must be resolved before the rule request,
     * because the request reads the selected package and selectedSetmealId.
     */
    private suspend fun loadInitDataInner(preserveVisibleShell: Boolean) {
        // A reload after a package change keeps the shell visible instead of showing the loading
        // state.
        if (!preserveVisibleShell) updateState { it.copy(loading = true) }
        resolveSetmealGroupData()
        prepareRelatedSetmealIfNeeded()
        val setmeal = getSelectedSetmealOrNull()
        // Only a status 0 response counts. Otherwise apiRule is null and the merge relies on the
        // package alone.
        val apiRule = fetchRuleFromApiWhenNeeded()?.takeIf { it.status == 0 }?.data
        val rule = PaymentSetmealRuleMergeHelper.mergeDetailRuleForPayment(apiRule, setmeal)
        syncRuleData(rule)
        // The effective time runs after syncRuleData, because resolveSetmealIdForEffectiveDate
        // falls back to currentRule's setmealId.
        rule?.let { prefetchEffectiveTimeLikeUniInitPageData(it, setmeal) }
        // A failed or non-zero config call leaves both main switches false, which turns off ALIPAY
        // and WEIXIN.
        val config = runCatching { Api.getPaymentConfig() }.onFailure { if (it is CancellationException) throw it }.getOrNull()?.takeIf { it.status == 0 }?.data
        mainSwitchAlipay = config?.supportAlipay ?: false
        mainSwitchWechat = config?.supportWechatForAppPayment ?: false
        val supportBalance = PaymentSetmealRuleMergeHelper.mergedSupportBalanceInt(rule, setmeal) == 1
        // Balance and packages are fetched only when the merged rule supports balance and an imei
        // is known. Otherwise the earlier values stay as they were.
        if (supportBalance && imei.isNotBlank()) {
            currentBalance = runCatching { Api.queryAccountBalance(imei) }.onFailure { if (it is CancellationException) throw it }.getOrNull()?.takeIf { it.status == 0 }?.data
            currentBalancePackages = runCatching { Api.getBalanceList(imei, iccid) }.onFailure { if (it is CancellationException) throw it }.getOrNull()
                ?.takeIf { it.status == 0 }?.data.orEmpty()
            balancePackageAdapter.submitList(currentBalancePackages)
        }
        // A method is offered only when its global switch is on and the merged rule flag equals 1.
        val supportAlipay = mainSwitchAlipay && PaymentSetmealRuleMergeHelper.mergedSupportAlipayInt(rule, setmeal) == 1
        val supportWechat = mainSwitchWechat && PaymentSetmealRuleMergeHelper.mergedSupportWechatInt(rule, setmeal) == 1
        val supportSignRenewal = PaymentSetmealRuleMergeHelper.mergedSupportSignRenewalBool(rule, setmeal)
        val renewalVo = PaymentSetmealRuleMergeHelper.resolveMergedRenewalVo(rule, setmeal)
        configDefaultPayWay = rule?.defaultPayWay ?: setmeal?.defaultPayWay
        // resolveDefaultPayType supplies the fallback. The override replaces only a balance
        // default when the user has no packages and no available or frozen balance.
        val defaultPayType = resolveBalanceDefaultPayOverride(
            defaultPayWay = configDefaultPayWay,
            hasBalanceList = currentBalancePackages.isNotEmpty(),
            hasAvailableOrFrozenBalance = (currentBalance?.totalBalance ?: 0.0) > 0.0 || (currentBalance?.freezeTotalBalance ?: 0.0) > 0.0,
            ruleSupportAlipay = supportAlipay,
            ruleSupportWechat = supportWechat,
            fallbackType = resolveDefaultPayType(
                configDefaultPayWay, supportAlipay, supportWechat, supportBalance, supportSignRenewal,
                showDefPayConfig = !supportAlipay && !supportWechat && !supportBalance && !supportSignRenewal,
                mainSwitchAlipay = mainSwitchAlipay, mainSwitchWechat = mainSwitchWechat
            )
        )
        // Any failure-recovery preference is applied here and consumed, and the pay button fields
        // are derived from the new state in the same update.
        updateState {
            withPayButtonUi(it.copy(
                loading = false,
                activePayType = resolvePreferredPayTypeFromFailureRecovery(defaultPayType, supportAlipay, supportWechat, supportBalance),
                supportAlipay = supportAlipay,
                supportWechat = supportWechat,
                supportBalance = supportBalance,
                showQuickMethod = supportSignRenewal,
                showVipCard = isVipCombinationOrder() && vipSetmealInfo != null,
                showSetmealGroupCard = !setmealGroupId.isNullOrBlank() && currentSetmealList.isNotEmpty(),
                showRelatedSetmealSelect = shouldShowRelatedSetmealSelect(),
                showAisleCard = currentAisleList.size > 1,
                showAutoRenewalCard = supportSignRenewal,
                showLimitedGiftCard = mergedLimitedGiftAvailable() && !isDeviceAddNewUserPage(),
                showEffectivePickerCard = PaymentSetmealRuleMergeHelper.resolveOrderDetailsShowEffTime(rule, setmeal) && setmeal?.type == 2,
                effectiveTimeText = effectiveTimeText,
                showExchangeCard = rule?.hasExchange == 1,
                exchangeCardData = rule?.iccOrderExt,
                showCouponCard = isCouponSupported(),
                showPayMethodsCard = true,
                showOrderInfoCard = true,
                showPayButtonBar = true,
                showFreeExchange = true,
                showBankSection = supportSignRenewal,
                showRenewalBank = supportSignRenewal && renewalVo.bindCard == 1,
                showAddBankCard = supportSignRenewal && renewalVo.bindCard != 1,
                renewalBankBankName = renewalVo.bankName.orEmpty(),
                renewalBankBankCardNo = renewalVo.bankCardNo.orEmpty(),
                renewalBankDesc = PaymentSetmealRuleMergeHelper.resolveMergedUserRenewalDesc(rule, setmeal),
                renewalBankDiscount = PaymentSetmealRuleMergeHelper.computeRenewalBankDiscountAmount(rule, setmeal, renewalVo),
            ), disabledText = resolveDisabledText(rule, setmeal), showNoPayMethod = it.showNoPayMethod, showPayButtonBar = true)
        }
        // The restriction text is published again only when it blocks paying.
        if (rule != null && setmeal != null) publishPayButtonBarAfterRestrictionIfNeeded(rule, setmeal)
        // The display refreshes before and after the speed zone load, so the price includes the
        // add-ons once they arrive.
        refreshSetmealAndAisleState()
        refreshBalanceUi()
        loadCouponOptions()
        loadSpeedZoneInfoIfNeeded(supportSignRenewal)
        refreshSetmealAndAisleState()
        // Retention loads last because it may append recommended packages to currentSetmealList.
        loadExitRetentionConfigIfNeeded()
    }

    /**
     * Resolves the exit-retention config for the selected package. Every path ends by posting a
     * config, which is not applicable after a skip, an error or a non-success status.
     */
    private suspend fun loadExitRetentionConfigIfNeeded() {
        if (skipExitRetention) {
            PaymentRuleProbeLog.logRetentionSkip("skipExitRetention=true", pageForm)
            exitRetentionConfig = ExitRetentionMock.notApplicable()
            _exitRetentionConfigEvent.postValue(exitRetentionConfig)
            return
        }
        val selectedSetmeal = getSelectedSetmealOrNull()
        // The selected package id must parse as a Long for the RETENTION request, or the load is
        // skipped.
        val setmealDetailId = selectedSetmeal?.id?.toLongOrNull()
        if (setmealDetailId == null) {
            PaymentRuleProbeLog.logRetentionSkip("setmealDetailId_missing", pageForm)
            payDebug("loadExitRetentionConfig: skip, setmealDetailId missing")
            exitRetentionConfig = ExitRetentionMock.notApplicable()
            _exitRetentionConfigEvent.postValue(exitRetentionConfig)
            return
        }
        // imei is preferred, a blank imei falls back to iccid, and null is sent when both are
        // blank.
        val deviceCode = imei.takeIf { it.isNotBlank() } ?: iccid.takeIf { it.isNotBlank() }
        PaymentRuleProbeLog.logRetentionRequest(setmealDetailId, deviceCode, pageForm)
        runCatching {
            Api.getAppSetmealInfo(
                scene = "RETENTION",
                imeiOrIccid = deviceCode,
                setmealDetailId = setmealDetailId
            )
        }.onSuccess { resp ->
            if (resp.status == 0 && resp.data != null) {
                val payload = resp.data!!
                PaymentRuleProbeLog.logRetentionResponse(payload, pageForm)
                exitRetentionConfig = ExitRetentionHelper.mapFromAppSetmealInfo(payload)
                // Recommended plans that are missing from the list are appended, so a later tap on
                // one can be matched and selected.
                mergeExitRetentionRecommends(exitRetentionConfig.recommendPlans)
                payDebug(
                    "loadExitRetentionConfig: applicable=${exitRetentionConfig.applicable} " +
                        "deduct=${exitRetentionConfig.retainDeduct} seconds=${exitRetentionConfig.triggerSeconds} " +
                        "recommends=${exitRetentionConfig.recommendPlans.size}"
                )
            } else {
                payDebug("loadExitRetentionConfig: non-success status=${resp.status}")
                PaymentRuleProbeLog.fullLink(
                    "RESP RETENTION pageForm=${pageForm ?: "<null>"} non-success status=${resp.status} msg=${resp.msg}"
                )
                exitRetentionConfig = ExitRetentionMock.notApplicable()
            }
        }.onFailure { e ->
            if (e is CancellationException) throw e
            payDebug("loadExitRetentionConfig: failed", e)
            PaymentRuleProbeLog.fullLink("RESP RETENTION pageForm=${pageForm ?: "<null>"} failed: ${e.message}")
            exitRetentionConfig = ExitRetentionMock.notApplicable()
        }
        _exitRetentionConfigEvent.postValue(exitRetentionConfig)
    }

    /** 将挽留推荐套餐中尚未在当前列表里的项并入当前列表，并同步套餐组。 */
    private fun mergeExitRetentionRecommends(plans: List<SetmealItem>) {
        if (plans.isEmpty()) return
        var changed = false
        val next = currentSetmealList.toMutableList()
        plans.forEach { plan ->
            if (indexOfSetmealInCurrentList(plan) < 0) {
                next.add(plan)
                changed = true
            }
        }
        // Nothing is republished when every plan was already present.
        if (!changed) return
        currentSetmealList = next
        // Without a current group the method returns after changing only currentSetmealList, and
        // CurrentOrderManager is not touched.
        currentSetmealGroup = currentSetmealGroup?.copy(conStoreSetmealDetailList = next) ?: return
        // The stored group is replaced, so code that reads CurrentOrderManager also sees the
        // appended plans.
        CurrentOrderManager.setmealGroupInfo = currentSetmealGroup!!
        _setmealGroupDataEvent.value = currentSetmealList to selectedSetmealId
    }

    /**
     * 生效时间接口使用的套餐 id。
     * 优先取优惠券接口所用的套餐 id；若未解析到，再依次退回 [SetmealDetailRule.setmealId]、[selectedSetmealId] 或 [setmealId]。
     */
    internal fun resolveSetmealIdForEffectiveDate(): String? =
        PaymentCouponRequestBuilder.resolveSetmealIdForCouponApi(getSelectedSetmealOrNull())
            ?: currentRule?.setmealId?.trim()?.takeIf { it.isNotEmpty() }
            ?: selectedSetmealId?.trim()?.takeIf { it.isNotEmpty() }
            ?: setmealId?.trim()?.takeIf { it.isNotEmpty() }

    /**
     * Returns the immediate-effect text when the id or iccid is missing, when the status is not 0
     * or the data is absent, and when the call throws an ordinary exception.
     */
    private suspend fun querySetmealEffectTimeDisplayText(): String {
        val setmealId = resolveSetmealIdForEffectiveDate()?.takeIf { it.isNotBlank() }
        if (setmealId.isNullOrBlank() || iccid.isBlank()) return "立即生效"
        return runCatching {
            val response = Api.getEffectiveDate(
                iccidNumber = iccid,
                setmealId = setmealId,
                isProxyCharging = if (isOtherDevice) 1 else 0
            )
            if (response.status != 0 || response.data == null) return@runCatching "立即生效"
            val d = response.data!!
            // The first non-blank of the three date fields is formatted. If all three are blank,
            // the immediate-effect text is returned.
            val raw = d.effectiveDateStart?.takeIf { it.isNotBlank() }
                ?: d.effectTime?.takeIf { it.isNotBlank() }
                ?: d.effectiveDate?.takeIf { it.isNotBlank() }
            raw?.let { PaymentEffectiveTimeFormat.formatEffectiveDateStartLikeUni(it) } ?: "立即生效"
        }.getOrElse { e ->
            // 仅吞掉普通异常；取消与 Error 继续抛出
            if (e is CancellationException || e !is Exception) throw e
            "立即生效"
        }
    }

    /**
     * 当 resolveOrderDetailsShowEffTime 为真且所选套餐 type=2 时不调接口，固定「立即生效」；
     * 否则请求接口获取生效时间文案。
     */
    private suspend fun prefetchEffectiveTimeLikeUniInitPageData(
        rule: SetmealDetailRule,
        selectedSetmeal: SetmealItem?
    ) {
        val isFirstCharge = PaymentSetmealRuleMergeHelper.resolveOrderDetailsShowEffTime(rule, selectedSetmeal)
        // Skipping the request also resets the effect type to 1 and clears any custom time.
        val skipApi = isFirstCharge && (selectedSetmeal?.type ?: 0) == 2
        if (skipApi) {
            effectiveTimeText = "立即生效"
            iccOrderExtEffectiveTypeStr = "1"
            iccOrderExtCustomEffectiveTimeStr = ""
            return
        }
        // Only the display text is replaced. The effect type and custom time keep their current
        // values.
        effectiveTimeText = querySetmealEffectTimeDisplayText()
    }

    /** 按默认支付方式与各支付开关解析默认支付类型。 */
    private fun resolveDefaultPayType(
        defaultPayWay: String?,
        supportAlipay: Boolean,
        supportWechat: Boolean,
        supportBalanceByRule: Boolean,
        supportSignRenewal: Boolean,
        showDefPayConfig: Boolean = false,
        mainSwitchAlipay: Boolean = false,
        mainSwitchWechat: Boolean = false
    ): PaymentPayType {
        // Maps the configured name to a pay type. Unknown or null names give no preference.
        val preferred = when (defaultPayWay) {
            "supportAlipay" -> PaymentPayType.ALIPAY
            "supportWechat" -> PaymentPayType.WEIXIN
            "supportSignRenewal" -> PaymentPayType.LIANLIAN_QUICK_PAY
            "supportBalance" -> PaymentPayType.BALANCE
            else -> null
        }
        if (preferred != null && isPayTypeSupported(preferred, supportAlipay, supportWechat, supportBalanceByRule, supportSignRenewal)) {
            return preferred
        }
        // Fallback order is ALIPAY, WEIXIN, BALANCE, then LIANLIAN_QUICK_PAY. When no method is
        // supported by the rule, showDefPayConfig lets the main switches alone choose.
        return when {
            supportAlipay -> PaymentPayType.ALIPAY
            supportWechat -> PaymentPayType.WEIXIN
            supportBalanceByRule -> PaymentPayType.BALANCE
            supportSignRenewal -> PaymentPayType.LIANLIAN_QUICK_PAY
            showDefPayConfig -> when {
                mainSwitchAlipay -> PaymentPayType.ALIPAY
                mainSwitchWechat -> PaymentPayType.WEIXIN
                else -> PaymentPayType.NO_PAYMENT
            }
            else -> PaymentPayType.NO_PAYMENT
        }
    }

    internal fun resolvePreferredPayTypeFromFailureRecovery(
        fallback: PaymentPayType,
        supportAlipay: Boolean,
        supportWechat: Boolean,
        supportBalance: Boolean
    ): PaymentPayType {
        // Consumed on the first read, so a later reload ignores it.
        val preferred = preferredPayTypeFromFailureRecovery ?: return fallback
        preferredPayTypeFromFailureRecovery = null
        // Matching ignores case, WECHAT is accepted as WEIXIN, and any other name keeps the
        // fallback.
        val preferredType = when (preferred.uppercase()) {
            "ALIPAY" -> PaymentPayType.ALIPAY
            "WEIXIN", "WECHAT" -> PaymentPayType.WEIXIN
            "BALANCE" -> PaymentPayType.BALANCE
            else -> return fallback
        }
        val isSupported = when (preferredType) {
            PaymentPayType.ALIPAY -> supportAlipay
            PaymentPayType.WEIXIN -> supportWechat
            PaymentPayType.BALANCE -> supportBalance
            PaymentPayType.LIANLIAN_QUICK_PAY, PaymentPayType.NO_PAYMENT -> false
        }
        return if (isSupported) {
            preferredType
        } else {
            fallback
        }
    }

    /** The pay action needs an allowed restriction text, a pay method, and no disabled balance without payment. */
    private fun resolvePayActionEnabled(
        disabledText: String?,
        showNoPayMethod: Boolean,
        disableBalance: Boolean = false,
        activePayType: PaymentPayType? = null
    ): Boolean {
        // isPayButtonAllowed decides whether the restriction text still allows paying. A null text
        // is passed as an empty string.
        return PaymentPurchaseRestrictionUtils.isPayButtonAllowed(disabledText.orEmpty()) &&
            !showNoPayMethod &&
            !(disableBalance && activePayType == PaymentPayType.NO_PAYMENT)
    }

    /** Returns a copy of the state with the pay-button fields updated. */
    private fun withPayButtonUi(
        state: PaymentUiState,
        disabledText: String?,
        showNoPayMethod: Boolean,
        showPayButtonBar: Boolean,
        disableBalance: Boolean = state.disableBalance,
        activePayType: PaymentPayType = state.activePayType
    ): PaymentUiState {
        // Computed once and used both for enabling the button and for choosing its label.
        val payActionEnabled = resolvePayActionEnabled(
            disabledText = disabledText,
            showNoPayMethod = showNoPayMethod,
            disableBalance = disableBalance,
            activePayType = activePayType
        )
        return state.copy(
            payButtonEnabled = payActionEnabled,
            payDisabledText = disabledText.orEmpty(),
            payButtonText = resolvePayButtonLabel(
                canBuy = payActionEnabled,
                disabledText = disabledText.orEmpty()
            ),
            showPayButtonBar = showPayButtonBar
        )
    }

    /**
     * Writes state only when the restriction blocks paying, and then sets showNoPayMethod to
     * false.
     */
    internal fun publishPayButtonBarAfterRestrictionIfNeeded(rule: SetmealDetailRule, setmeal: SetmealItem) {
        val disabledText = resolveDisabledText(rule, setmeal)
        if (PaymentPurchaseRestrictionUtils.isPayButtonAllowed(disabledText)) {
            return
        }
        updateState {
            withPayButtonUi(
                state = it,
                disabledText = disabledText,
                showNoPayMethod = false,
                showPayButtonBar = true
            )
        }
    }

    /**
     * Overrides only a supportBalance default when the user has no balance packages and neither
     * available nor frozen balance. ALIPAY is tried first, then WEIXIN, and otherwise NO_PAYMENT.
     */
    internal fun resolveBalanceDefaultPayOverride(
        defaultPayWay: String?,
        hasBalanceList: Boolean,
        hasAvailableOrFrozenBalance: Boolean,
        ruleSupportAlipay: Boolean,
        ruleSupportWechat: Boolean,
        fallbackType: PaymentPayType
    ): PaymentPayType {
        return if (
            defaultPayWay == "supportBalance" &&
            !hasBalanceList &&
            !hasAvailableOrFrozenBalance
        ) {
            when {
                ruleSupportAlipay -> PaymentPayType.ALIPAY
                ruleSupportWechat -> PaymentPayType.WEIXIN
                else -> PaymentPayType.NO_PAYMENT
            }
        } else {
            fallbackType
        }
    }

    private fun isPayTypeSupported(
        type: PaymentPayType,
        supportAlipay: Boolean,
        supportWechat: Boolean,
        supportBalanceByRule: Boolean,
        supportSignRenewal: Boolean
    ): Boolean {
        return when (type) {
            PaymentPayType.ALIPAY -> supportAlipay
            PaymentPayType.WEIXIN -> supportWechat
            PaymentPayType.BALANCE -> supportBalanceByRule
            PaymentPayType.LIANLIAN_QUICK_PAY -> supportSignRenewal
            PaymentPayType.NO_PAYMENT -> false
        }
    }

    /**
     * Falls back to the first list item when nothing is selected. The related selector shows only
     * on non-group pages, with at least two related items, when the current package is one of
     * them.
     */
    internal fun shouldShowRelatedSetmealSelect(): Boolean {
        val currentSetmeal = getSelectedSetmealOrNull() ?: currentSetmealList.firstOrNull()
        val currentInRelatedList = currentSetmeal?.id?.let { setmealId ->
            relatedSetmealDisplayList.any { it.id == setmealId }
        } == true
        val show = setmealGroupId.isNullOrBlank() &&
            relatedSetmealDisplayList.size >= 2 &&
            currentInRelatedList

        payDebug(
            "shouldShowRelatedSetmealSelect: show=$show pageForm=$pageForm setmealGroupId=$setmealGroupId " +
                "listSize=${currentSetmealList.size} relatedListSize=${relatedSetmealDisplayList.size} currentIndex=$currentSetmealIndex " +
                "comboType=${currentSetmeal?.comboType ?: 0} current.id=${currentSetmeal?.id} " +
                "current.setmealId=${currentSetmeal?.setmealId} current.relatedSetmealDetailId=${currentSetmeal?.relatedSetmealDetailId} " +
                "anchorId=$relatedSetmealAnchorId targetId=$relatedSetmealTargetId " +
                "reason=${resolveRelatedSetmealHiddenReason(pageForm, setmealGroupId, relatedSetmealDisplayList.size, currentInRelatedList)}"
        )
        return show
    }

    /** 渠道卡片仅在渠道列表非空且不展示关联套餐选择时显示 */
    internal fun shouldShowAisleCard(): Boolean {
        return currentAisleList.isNotEmpty() && !shouldShowRelatedSetmealSelect()
    }

    /** 当前展示的渠道；不展示渠道卡片时为 null */
    internal fun resolveActiveAisle(): PaymentChannelConfig? {
        return if (shouldShowAisleCard()) {
            // getOrNull returns null for an index past the end of the list.
            currentAisleList.getOrNull(currentAisleIndex)
        } else {
            null
        }
    }

    /**
     * Returns the first failing condition as a short reason, in the same order as the check in
     * shouldShowRelatedSetmealSelect.
     */
    private fun resolveRelatedSetmealHiddenReason(
        pageForm: String?,
        setmealGroupId: String?,
        relatedListSize: Int,
        currentInRelatedList: Boolean
    ): String {
        return when {
            !setmealGroupId.isNullOrBlank() -> "setmealGroup_page"
            relatedListSize < 2 -> "related_list_lt_2"
            !currentInRelatedList -> "current_not_in_related_list"
            else -> "show"
        }
    }

    /**
     * Tapping the selected package again does nothing. An item with a blank id never matches this
     * check and falls through.
     */
    fun onSetmealItemClick(item: SetmealItem) {
        val current = getSelectedSetmealOrNull()
        if (!item.id.isNullOrBlank() && current?.id == item.id) {
            return
        }

        var targetItem = item
        val relatedIndex = relatedSetmealDisplayList.indexOfFirst { it.id == item.id }
        val targetItemId = targetItem.id
        // A related item is applied as it is, even when it is not in currentSetmealList. The index
        // moves only when its id is also in the list.
        if (relatedIndex >= 0 && !targetItemId.isNullOrBlank()) {
            applyCurrentOrder(targetItem)
            val currentIndex = currentSetmealList.indexOfFirst { it.id == targetItemId }
            if (currentIndex >= 0) {
                currentSetmealIndex = currentIndex
            }
            syncMonthlyConversionTagForRelatedSwitch(targetItem)
            _setmealGroupDataEvent.value = currentSetmealList to selectedSetmealId
            onSetmealChanged()
            return
        }

        // Otherwise the list's own instance is applied, matched by id and then by setmealId, so
        // list data replaces the tapped copy. An item found in neither list is ignored.
        val currentIndex = indexOfSetmealInCurrentList(item)
        if (currentIndex >= 0) {
            currentSetmealIndex = currentIndex
            targetItem = currentSetmealList[currentIndex]
            applyCurrentOrder(targetItem)
            syncMonthlyConversionTagForRelatedSwitch(targetItem)
            _setmealGroupDataEvent.value = currentSetmealList to selectedSetmealId
            onSetmealChanged()
            return
        }
    }

    /**
     * 把点中的套餐写入 currentOrder、selectedSetmealId 和 [CurrentOrderManager]；
     * selectedSetmealId 优先取非空的 `setmealId`，否则取 `id`。
     */
    private fun applyCurrentOrder(item: SetmealItem) {
        currentOrder = item
        selectedSetmealId = item.setmealId?.takeIf { it.isNotBlank() } ?: item.id
        CurrentOrderManager.orderInfo = item
    }

    /**
     * 关联套餐不少于两个时，以 anchorId（缺省为关联列表首项 id）为准：
     * 选中套餐 id 非空且不同于 anchorId 时标记为 1，否则清空标记。
     */
    private fun syncMonthlyConversionTagForRelatedSwitch(selectedItem: SetmealItem) {
        // With fewer than two related items, or with no usable anchor id, the tag is left as it
        // was.
        if (relatedSetmealDisplayList.size < 2) {
            return
        }
        val anchorId = relatedSetmealAnchorId ?: relatedSetmealDisplayList.firstOrNull()?.id
        if (anchorId.isNullOrBlank()) {
            return
        }
        monthlyConversionTag = if (
            selectedItem.id.isNullOrBlank() || selectedItem.id == anchorId
        ) {
            null
        } else {
            1
        }
    }

    /**
     * True only after a switch to the related item, or after a default-year selection on the first
     * lookup.
     */
    fun isRelatedYearSetmealSelected(): Boolean {
        return monthlyConversionTag == 1
    }

    /**
     * 返回真实选中的套餐：优先跟随用户当前点中的套餐，否则取列表中当前下标的套餐。
     */
    fun getSelectedSetmealOrNull(): SetmealItem? {
        return currentOrder ?: currentSetmealList.getOrNull(currentSetmealIndex)
    }

    fun getCurrentSetmealGroupOrNull(): SetmealGroupItem? {
        return currentSetmealGroup
    }

    /**
     * 把与传入套餐匹配的当前套餐（按 id 或 setmealId 匹配，找不到则用传入套餐）及其所在套餐组写入 [CurrentOrderManager]，
     * 并返回该套餐。
     */
    fun prepareExitRetainRecommendForStack(item: SetmealItem): SetmealItem {
        val itemId = item.id
        val itemSetmealId = item.setmealId
        // The first list item that matches by id or by setmealId wins, and the given item is used
        // when none matches.
        val matchedCurrent = currentSetmealList.firstOrNull { current ->
            (!itemId.isNullOrBlank() && current.id == itemId) ||
                (!itemSetmealId.isNullOrBlank() && current.setmealId == itemSetmealId)
        } ?: item
        val groupList = (currentSetmealGroup?.conStoreSetmealDetailList.orEmpty())
            .ifEmpty { currentSetmealList }
            .toMutableList()
        // The matched item is appended to the copied group list when missing, so the stored group
        // always contains it.
        if (indexOfSetmealInList(groupList, matchedCurrent) < 0) {
            groupList.add(matchedCurrent)
        }
        // Without a current group, a minimal group is built from the item's comboGroup, with the
        // item as its only entry.
        val group = currentSetmealGroup?.copy(conStoreSetmealDetailList = groupList)
            ?: SetmealGroupItem(
                id = matchedCurrent.comboGroup,
                conStoreSetmealDetailList = groupList.ifEmpty { listOf(matchedCurrent) }
            )
        CurrentOrderManager.orderInfo = matchedCurrent
        CurrentOrderManager.setmealGroupInfo = group
        return matchedCurrent
    }

    /**
     * 把当前选中套餐和套餐组重新写回 [CurrentOrderManager]。
     */
    fun restoreCurrentOrderManagerFromLocal() {
        // Each value is written only when present, so a missing selection leaves the stored value
        // unchanged.
        getSelectedSetmealOrNull()?.let { CurrentOrderManager.orderInfo = it }
        currentSetmealGroup?.let { CurrentOrderManager.setmealGroupInfo = it }
    }

    /**
     * 先按 `id` 查找套餐下标，找不到再按 `setmealId` 查找；都找不到时返回 -1。
     */
    private fun indexOfSetmealInList(list: List<SetmealItem>, item: SetmealItem): Int {
        val itemId = item.id
        if (!itemId.isNullOrBlank()) {
            val idIndex = list.indexOfFirst { it.id == itemId }
            if (idIndex >= 0) {
                return idIndex
            }
        }
        val itemSetmealId = item.setmealId
        if (!itemSetmealId.isNullOrBlank()) {
            return list.indexOfFirst { it.setmealId == item.setmealId }
        }
        return -1
    }

    /**
     * 应用挽留优惠：记录立减金额与优惠类型，刷新套餐与渠道状态后弹出挽留支付弹层。
     */
    fun applyExitRetainDiscount(model: ExitRetentionUiModel) {
        // A deduction of zero or less is ignored, and the discount fields stay as they were.
        if (model.retainDeduct <= 0.0) {
            return
        }
        discountType = "RETENTION"
        immediateDiscountMoney = model.retainDeduct
        suppressExitRetainProactiveShow = true
        payRuleSelectLog(
            "exitRetain.apply deduct=${model.retainDeduct} before=${paySelectionSnapshot()}"
        )
        // Stops the refresh that follows from automatically changing the balance package.
        skipNextBalanceAutoSelect = true
        refreshSetmealAndAisleState()
        payRuleSelectLog("exitRetain.afterRefresh ${paySelectionSnapshot()}")
        requestExitRetainPayPopup()
    }

    /**
     * 挽留弹层确认后切换支付渠道，并跳过下一次余额自动选中。
     */
    fun confirmExitRetainPayPopup(payType: PaymentPayType) {
        payRuleSelectLog("exitRetain.confirmPopup pick=$payType before=${paySelectionSnapshot()}")
        skipNextBalanceAutoSelect = true
        selectPayType(payType)
        payRuleSelectLog("exitRetain.confirmPopup.afterSelect ${paySelectionSnapshot()}")
    }

    // ==========================================
    // region 5. Business Methods (核心交互逻辑)
    // ==========================================

    /**
     * 离场挽留：按优先级（无支付方式 → 连连免密 → 挽留弹窗）发射 [PaymentDialogEvent]，
     * 无可用弹窗数据时改为提示文案。
     */
    private fun requestExitRetainPayPopup(
    ) {
        // showNoPayMethod wins over the active pay type. LIANLIAN_QUICK_PAY skips the popup and
        // proceeds straight to the retention payment.
        val s = _uiState.value
        if (s?.showNoPayMethod == true) {
            LogUtils.d("F05PayBalance", "skip popup: showNoPayMethod")
            payRuleSelectLog("popup.request skip=showNoPayMethod ${paySelectionSnapshot()}")
            _payDialogEvent.value = PaymentDialogEvent.ShowNoPaymentBalancePopup
            return
        }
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
            // With no payload, the toast points to quick pay when that method is shown, and
            // otherwise says no method is available.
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
    internal fun buildExitRetainPayPopupPayload(): PaymentExitRetainPayPopupPayload? {
        val state = _uiState.value ?: return null

        val supportAlipay = state.supportAlipay
        val supportWechat = state.supportWechat
        // This merged flag is computed only for the logs below.
        val mergedSupportBalanceInt = PaymentSetmealRuleMergeHelper.mergedSupportBalanceInt(
            currentRule,
            getSelectedSetmealOrNull(),
        )
        // Balance counts in the popup only when it is shown as supported, the order is not a VIP
        // combination, and no speed zone choice has disabled it.
        val supportBalance = state.supportBalance &&
                !isVipCombinationOrder() &&
                !state.disableBalance
        val selectedSetmeal = getSelectedSetmealOrNull()
        val hasBalanceList = currentBalancePackages.isNotEmpty()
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
        // The popup amount includes the coupon.
        val amount = initNum(computeActualPay(payAmountType, includeCoupon = true))

        // 余额行：支持余额且有总余额、冻结余额或续费包时展示
        val showBalanceRow = supportBalance &&
            (totalBalance > 0.0 || freezeTotalBalance > 0.0 || hasBalanceList)

        // The default stays on the active method when the popup supports it. Otherwise it falls
        // back to the pay type the amount was computed for.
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
        // The popup balance type is 2 when packages exist and 1 when there are none.
        val popupBalanceType = if (hasBalanceList) {
            2
        } else {
            1
        }
        // Arguments follow the payload constructor's order. The second-last flag tells the popup
        // that a payment is already in progress.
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
        // Matches by id or setmealId, then reuses onSetmealItemClick, which may apply the list
        // instance instead of the one found here.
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
     * Prefers a non-blank setmealId, then a non-blank id, and null when both are blank.
     */
    private fun resolveSetmealSelectionKey(
        item: com.obnotec.zliot.data.model.SetmealItem?
    ): String? = item?.setmealId?.takeIf { it.isNotBlank() }
        ?: item?.id?.takeIf { it.isNotBlank() }

    /**
     * 套餐选择变更时统一复位套餐/通道/支付/余额/券等联动状态，并重新加载数据。
     */
    private fun onSetmealChanged() {
        // Cancels the rule refresh first, so a response for the old package cannot overwrite state
        // for the new one.
        ruleRefreshJob?.cancel()
        ruleRefreshJob = null
        currentRule = null
        // 业务说明：setmeal 切换时同步更新 currentRulePrice 镜像值。
        currentRulePrice = getSelectedSetmealOrNull()?.price ?: 0.0
        // Channels, add-ons, discounts, order code and pay flow are reset, because all of them
        // were derived from the old package.
        currentAisleList = emptyList()
        currentAisleIndex = 0
        speedVipChecked = false
        discountType = null
        immediateDiscountMoney = 0.0
        // Dropping the order code also stops pause and page-show queries for the previous order.
        currentOrderCode = null
        // 切换套餐后清除下单状态
        submitTradeChannel = ""
        clearGlobalOrderPayType()
        lastCreatedActuallyMoney = 0.0
        lastSubmitPayType = PaymentPayType.ALIPAY
        pendingOrderRoute = PaymentOrderRoute.NORMAL
        // Returning to Idle posts paymentInProgress false if a payment was in progress.
        setPayFlowState(PayFlowState.Idle)
        // The job field is cleared right after cancelling. When the poll's finally blocks run they
        // no longer own the field, so they do not change the flow state again.
        queryTradeResultJob?.cancel()
        queryTradeResultJob = null
        selectedJjgPrice = 0.0
        clearSpeedZoneSelectionAndData()
        clearTemporaryFreeBalanceSelection()
        selectedBalancePackage = null
        preActiveBalanceId = null
        balancePackageAdapter.setSelectedPackage(null)
        lastBalanceAutoWatchActualPay = null
        lastBalanceAutoWatchTotalBalance = null
        previousRefreshPayType = null
        skipNextBalanceAutoSelect = false
        selectedCoupon = null
        effectiveTimeText = "立即生效"
        iccOrderExtEffectiveTypeStr = "1"
        iccOrderExtCustomEffectiveTimeStr = ""
        // Sent after currentOrderCode was cleared, so the event carries no order code.
        TrackingUtil.trackClick(
            1031030052049L,
            buildPaymentTrackingContent(
                _uiState.value?.activePayType,
                currentOrderCode,
                orderType,
            )
        )
        // The reload keeps the shell visible and rebuilds the rule, pay methods and coupons for
        // the new package.
        loadInitData(preserveVisibleShell = true)
    }

    /**
     * Channels are matched by type. A tap on the current channel, or on a channel type not in the
     * list, does nothing.
     */
    fun onAisleItemClick(aisle: PaymentChannelConfig) {
        val idx = currentAisleList.indexOfFirst { it.type == aisle.type }
        if (idx != -1 && idx != currentAisleIndex) {
            currentAisleIndex = idx
            // 通道选择点击埋点
            TrackingUtil.trackClick(1031030112056L)
            // 通道切换后按“当前支付方式”重新判定券门槛
            val currentPayType = _uiState.value?.activePayType ?: PaymentPayType.ALIPAY
            // The coupon threshold is checked again with the new premium before the refresh, and a
            // toast appears if the coupon is dropped.
            val currentAmount = computeAmountPair(currentPayType).nonCouponAmount
            validateCouponRequirement(currentAmount)
            refreshSetmealAndAisleState()
        }
    }

    /**
     * Rebuilds the list and selection from CurrentOrderManager. With neither a group nor an order
     * stored it returns early and keeps the earlier state.
     */
    fun resolveSetmealGroupData() {
        val restoredGroup = CurrentOrderManager.setmealGroupInfo
        val savedOrder = CurrentOrderManager.orderInfo

        // Without a stored group, a single-item group is built from the saved order
        val rawSetmealGroupData =
            restoredGroup
                ?: savedOrder?.let {
                    SetmealGroupItem(
                        id = it.comboGroup,
                        defaultSetmealId = it.setmealId,
                        conStoreSetmealDetailList = listOf(it),
                        rechargeCenterId = it.rechargeCenterId
                    )
                }
        if (rawSetmealGroupData == null) {
            payDebug("resolveSetmealGroupData: ABORT group/order both missing (后续规则/金额会异常)")
            return
        }
        // The raw group id is kept as selectedSetmealGroupId before enrichment replaces the group
        // object.
        currentSetmealGroup = rawSetmealGroupData
        selectedSetmealGroupId = rawSetmealGroupData.id
        currentSetmealGroup = PaymentSetmealRuleMergeHelper.enrichSetmealGroupWithRechargeCenterId(rawSetmealGroupData)
        currentSetmealList = currentSetmealGroup?.conStoreSetmealDetailList.orEmpty()
        // Seeds the limited-time clock for the list if it has none yet.
        SetmealPriceUtils.initLimitedTimeNowTimeIfAbsent(currentSetmealList)

        val hasSetmealGroupId = !setmealGroupId.isNullOrBlank()
        // Group pages use the saved order's index, or the group's default package when there is no
        // saved order, and fall back to index 0 when neither is found.
        if (hasSetmealGroupId) {
            currentSetmealIndex =
                if (savedOrder == null) {
                    val defaultSetmealId = rawSetmealGroupData.defaultSetmealId
                    currentSetmealList.indexOfFirst { it.setmealId == defaultSetmealId }
                        .takeIf { it >= 0 }
                        ?: 0
                } else {
                    indexOfSetmealInCurrentList(savedOrder).takeIf { it >= 0 } ?: 0
                }
            val targetSetmeal =
                currentSetmealList.getOrNull(currentSetmealIndex)
                    ?: savedOrder

            targetSetmeal?.let { applyCurrentOrder(it) }
        } else {
            // Non-group pages select the saved order itself, even if it is missing from the list,
            // and point the index at its id or at 0.
            val targetSetmeal =
                savedOrder
                    ?: currentSetmealList.getOrNull(0)
            targetSetmeal?.let { target ->
                applyCurrentOrder(target)
                val targetId = target.id
                currentSetmealIndex =
                    targetId
                        ?.let { targetIdNotNull ->
                            currentSetmealList.indexOfFirst { it.id == targetIdNotNull }
                        }
                        ?.takeIf { it >= 0 }
                        ?: 0
            }
        }
        val currentSelected = getSelectedSetmealOrNull()
        payDebug(
            "resolveSetmealGroupData: groupId=${rawSetmealGroupData.id} listSize=${currentSetmealList.size} " +
                "index=$currentSetmealIndex selectedSetmealId=$selectedSetmealId " +
                "comboType=${currentSelected?.comboType} rechargeCenterId=${currentSelected?.rechargeCenterId} " +
                "savedOrder.id=${savedOrder?.id} savedOrder.setmealId=${savedOrder?.setmealId} " +
                "savedOrder.relatedSetmealDetailId=${savedOrder?.relatedSetmealDetailId} " +
                "supportAlipay(list)=${currentSelected?.supportAlipay}"
        )
        payDebug(
            "resolveSetmealGroupData: listSnapshot=${
                currentSetmealList.joinToString(prefix = "[", postfix = "]") {
                    "{id=${it.id},setmealId=${it.setmealId},comboType=${it.comboType},relatedSetmealDetailId=${it.relatedSetmealDetailId}}"
                }
            }"
        )
        // Extra purchase-limit log, written only for combo type 5.
        currentSelected?.takeIf { it.comboType == 5 }?.let { s ->
            LogUtils.d(
                "PaymentBuyLimit",
                "[paymentInitSetmeal] setmealId=${s.setmealId} detailId=${s.id} comboGroup=${s.comboGroup} " +
                    "oneBuyMonthly=${s.oneBuyMonthly} buyTime(list)=${s.buyTime} setmealDetailIdGap=${s.comboGroup.isNullOrBlank()}"
            )
        }
    }

    /**
     * Builds the two-card choice between a package and its related package. Group pages clear it,
     * and otherwise a SINGLE_PAYMENT lookup for the current package decides whether a related item
     * exists.
     */
    suspend fun prepareRelatedSetmealIfNeeded() {
        if (!setmealGroupId.isNullOrBlank()) {
            relatedSetmealDisplayList = emptyList()
            relatedSetmealAnchorId = null
            relatedSetmealTargetId = null
            PaymentRuleProbeLog.logSinglePaymentSkip("setmealGroupId=$setmealGroupId", pageForm)
            payDebug("prepareRelatedSetmealIfNeeded: SKIP setmealGroupId=$setmealGroupId")
            return
        }
        val current = getSelectedSetmealOrNull()
        if (current == null) {
            PaymentRuleProbeLog.logSinglePaymentSkip("current=null", pageForm)
            payDebug("prepareRelatedSetmealIfNeeded: SKIP current=null")
            return
        }
        // Debug mock packages pair the first two list items without sending a request.
        if (F04RelatedSetmealDebugHelper.isDebugMockSetmeal(current)) {
            if (currentSetmealList.size >= 2) {
                relatedSetmealDisplayList = currentSetmealList.take(2)
                relatedSetmealAnchorId = relatedSetmealDisplayList.firstOrNull()?.id
                relatedSetmealTargetId = relatedSetmealDisplayList.getOrNull(1)?.id
                hasFetchedRelatedSetmeal = true
                syncMonthlyConversionTagForRelatedSwitch(current)
                PaymentRuleProbeLog.logSinglePaymentSkip("debug_mock_dual_cards", pageForm, current.id)
                payDebug("prepareRelatedSetmealIfNeeded: USE debug mock dual cards")
                return
            }
        }
        // Without a related id an existing pair is kept, so a reload after switching to the
        // related item still shows both cards.
        val relatedSetmealDetailId = current.relatedSetmealDetailId?.toString().orEmpty()
        if (relatedSetmealDetailId.isBlank()) {
            if (relatedSetmealDisplayList.size >= 2) {
                syncMonthlyConversionTagForRelatedSwitch(current)
                PaymentRuleProbeLog.logSinglePaymentSkip("keep_dual_cards_no_relatedId", pageForm, current.id)
                payDebug("prepareRelatedSetmealIfNeeded: KEEP dual cards current.id=${current.id} no relatedSetmealDetailId")
                return
            }
            relatedSetmealAnchorId = null
            relatedSetmealTargetId = null
            PaymentRuleProbeLog.logSinglePaymentSkip("no_relatedSetmealDetailId", pageForm, current.id)
            payDebug(
                "prepareRelatedSetmealIfNeeded: SKIP current.id=${current.id} no relatedSetmealDetailId"
            )
            return
        }
        val currentIdLong = current.id?.toLongOrNull()
        if (currentIdLong == null) {
            PaymentRuleProbeLog.logSinglePaymentSkip("current.id_not_long", pageForm, current.id)
            payDebug("prepareRelatedSetmealIfNeeded: ABORT current.id=${current.id} not long, cannot request SINGLE_PAYMENT")
            return
        }
        // Sends imei, falls back to iccid, and sends null when both are blank.
        val imeiOrIccid = imei.ifBlank { iccid }.ifBlank { null }
        PaymentRuleProbeLog.logSinglePaymentRequest(pageForm, currentIdLong, relatedSetmealDetailId, imeiOrIccid)
        runCatching {
            Api.getAppSetmealInfo(
                scene = "SINGLE_PAYMENT",
                imeiOrIccid = imeiOrIccid,
                setmealDetailId = currentIdLong
            )
        }.onSuccess { relatedResp ->
            val related = relatedResp.data?.conStoreSetmealDetail
            PaymentRuleProbeLog.logSinglePaymentResponse(
                pageForm,
                relatedResp.status,
                relatedResp.msg,
                relatedResp.data,
                relatedSetmealDetailId
            )
            payDebug(
                "prepareRelatedSetmealIfNeeded: SINGLE_PAYMENT status=${relatedResp.status} " +
                    "switchFlag=${relatedResp.data?.switchFlag} defaultYearFlag=${relatedResp.data?.defaultYearFlag} " +
                    "related.id=${related?.id} expectedRelatedId=$relatedSetmealDetailId"
            )
            // Needs status 0, switchFlag true and a related item. Otherwise the earlier pair is
            // left untouched.
            if (relatedResp.status == 0 && relatedResp.data?.switchFlag == true && related != null) {
                // Missing fields of the related item are filled from the current package.
                // comboType 0 counts as missing, and comboGroup falls back to the item's own id.
                val relatedAsCurrent = related.copy(
                    comboType = related.comboType.takeIf { it != 0 } ?: current.comboType,
                    comboGroup = related.comboGroup ?: related.id,
                    supportAlipay = related.supportAlipay ?: current.supportAlipay,
                    supportWechat = related.supportWechat ?: current.supportWechat,
                    supportBalance = related.supportBalance ?: current.supportBalance,
                    supportSignRenewal = related.supportSignRenewal ?: current.supportSignRenewal,
                    defaultPayWay = related.defaultPayWay ?: current.defaultPayWay
                )
                relatedSetmealDisplayList = buildRelatedSetmealDisplayList(current, relatedAsCurrent)
                relatedSetmealAnchorId = current.id
                relatedSetmealTargetId = relatedAsCurrent.id
                val firstTime = !hasFetchedRelatedSetmeal
                hasFetchedRelatedSetmeal = true
                // defaultYearFlag selects the related item only on the first fetch. Later fetches
                // only resync the tag from the current selection.
                if (firstTime && relatedResp.data?.defaultYearFlag == true) {
                    applyCurrentOrder(relatedAsCurrent)
                    monthlyConversionTag = 1
                } else {
                    val syncFrom = getSelectedSetmealOrNull() ?: current
                    syncMonthlyConversionTagForRelatedSwitch(syncFrom)
                }
            }
        }.onFailure { error ->
            if (error is CancellationException) throw error
            PaymentRuleProbeLog.fullLink("RESP SINGLE_PAYMENT pageForm=${pageForm ?: "<null>"} failed: ${error.message}")
            payDebug("prepareRelatedSetmealIfNeeded: SINGLE_PAYMENT failed", error)
        }
    }

    /**
     * When both share an id the list has a single entry, which keeps the selector hidden.
     */
    private fun buildRelatedSetmealDisplayList(current: SetmealItem, related: SetmealItem): List<SetmealItem> {
        return if (!current.id.isNullOrBlank() && current.id == related.id) {
            listOf(current)
        } else {
            listOf(current, related)
        }
    }

    /**
     * 仅当选中套餐的 comboType 为 1/5/9 且不是 F04 测试套餐时才请求规则接口，否则返回 null。
     */
    internal suspend fun fetchRuleFromApiWhenNeeded(): BaseResponse<SetmealDetailRule>? {
        val current = getSelectedSetmealOrNull()
        if (F04RelatedSetmealDebugHelper.isDebugMockSetmeal(current)) {
            payDebug("fetchRuleFromApiWhenNeeded: SKIP rule API (F04 debug mock id=${current?.id})")
            return null
        }
        val ct = current?.comboType ?: 0
        // Combo types outside 1, 5 and 9 skip the rule API, and their merge then relies only on
        // the package.
        if (ct !in setOf(1, 5, 9)) {
            payDebug("fetchRuleFromApiWhenNeeded: SKIP rule API (comboType=$ct not in 1,5,9)")
            return null
        }
        payDebug("fetchRuleFromApiWhenNeeded: CALL rule API (comboType=$ct)")
        // ruleLoading is cleared in finally, so an exception or cancellation cannot leave paying
        // blocked.
        ruleLoading = true
        return try {
            queryRuleForSelectedSetmeal()
        } finally {
            ruleLoading = false
        }
    }

    /**
     * Logs the package fields, then hands the fallback rule build to
     * PaymentSetmealRuleMergeHelper.
     */
    private fun buildFallbackRuleFromSetmeal(setmeal: SetmealItem?): SetmealDetailRule? {
        if (setmeal == null) {
            payDebug("buildFallbackRuleFromSetmeal: setmeal=null → no fallback")
            return null
        }
        payDebug(
            "buildFallbackRuleFromSetmeal: setmealId=${setmeal.setmealId} price=${setmeal.price} " +
                "supportAlipay=${setmeal.supportAlipay} supportWechat=${setmeal.supportWechat} " +
                "supportBalance=${setmeal.supportBalance} supportSignRenewal=${setmeal.supportSignRenewal} " +
                "userRenewalDesc.len=${setmeal.userRenewalDesc?.length ?: 0}"
        )
        return PaymentSetmealRuleMergeHelper.buildFallbackRuleFromSetmeal(setmeal)
    }

    /** 取第一个非空值：入参 iccid1 > SP 的 ICCID1 > 入参 iccid > SP 的 ICCID */
    internal fun resolveBalanceListIccid(): String {
        val spI1 = DeviceInfoManager.getIccid1()?.trim().orEmpty()
        val spI2 = DeviceInfoManager.getIccid()?.trim().orEmpty()
        val resolved =
            iccid1.takeIf { it.isNotBlank() }
                ?: spI1.takeIf { it.isNotBlank() }
                ?: iccid.takeIf { it.isNotBlank() }
                ?: spI2.takeIf { it.isNotBlank() }.orEmpty()
        payDebug(
            "resolveBalanceListIccid: resolved.len=${resolved.length} " +
                "args/sp iccid1.len=${iccid1.length} currentDeviceIccid1.len=${spI1.length} " +
                "args/sp iccid.len=${iccid.length} currentDeviceIccid.len=${spI2.length}"
        )
        return resolved
    }

    /** 当前设备的 [DeviceInfoManager.getCurrentDeviceDisplayName]；空则占位「设备」 */
    private fun resolvePaymentDeviceDisplayName(): String {
        val n = DeviceInfoManager.getCurrentDeviceDisplayName().orEmpty().trim()
        return n.ifBlank { "设备" }
    }

    /**
     * 余额组合下单用的 ICCID：入参 iccid1 → 当前设备的 ICCID1 → [resolveBalanceListIccid]。
     */
    private fun resolveBalanceCombinationOrderIccid(): String =
        iccid1.trim().ifBlank { null }
            ?: DeviceInfoManager.getIccid1()?.trim().orEmpty().ifBlank { null }
            ?: resolveBalanceListIccid()

    /**
     * Optional fields are added only when present, and originalMoney and discount only when not
     * zero. Money values pass through initNum.
     */
    private fun balancePackageSpreadForCombinationOrder(pkg: BalancePackage): Map<String, Any?> =
        buildMap {
            pkg.createby?.let { put("createby", it) }
            pkg.createtime?.let { put("createtime", it) }
            pkg.updateby?.let { put("updateby", it) }
            pkg.updatetime?.let { put("updatetime", it) }
            pkg.sort?.let { put("sort", it) }
            put("freeMoney", initNum(pkg.freeMoney))
            put("id", pkg.id)
            put("packageMoney", initNum(pkg.packageMoney))
            pkg.packageName?.let { put("packageName", it) }
            if (pkg.originalMoney != 0.0) put("originalMoney", initNum(pkg.originalMoney))
            if (pkg.discount != 0.0) put("discount", initNum(pkg.discount))
            pkg.description?.takeIf { it.isNotBlank() }?.let { put("description", it) }
        }

    /**
     * Returns the first non-blank of selected comboGroup, saved comboGroup, selected id and saved
     * id. For combo type 5 this becomes the request's setmealDetailId, and it may be empty.
     */
    private fun resolveMonthlySetmealDetailId(selected: SetmealItem?, savedOrderInfo: SetmealItem?): String {
        return selected?.comboGroup?.trim().orEmpty()
            .ifBlank { savedOrderInfo?.comboGroup?.trim().orEmpty() }
            .ifBlank { selected?.id?.trim().orEmpty() }
            .ifBlank { savedOrderInfo?.id?.trim().orEmpty() }
    }

    /**
     * selectedSetmealId must parse as an Int. Otherwise no request is sent and null is returned.
     */
    private suspend fun queryRuleForSelectedSetmeal(): BaseResponse<SetmealDetailRule>? {
        val setmealId = selectedSetmealId?.toIntOrNull()
        if (setmealId == null) {
            payDebug("queryRuleForSelectedSetmeal: ABORT selectedSetmealId=$selectedSetmealId → toIntOrNull failed")
            return null
        }
        val selected = getSelectedSetmealOrNull()
        val savedOrder = CurrentOrderManager.orderInfo
        // These four normalised ids are only logged. The request uses the value from
        // resolveRechargeCenterIdForCouponApi.
        val rcFromSelected = PaymentSetmealRuleMergeHelper.normalizeRechargeCenterId(selected?.rechargeCenterId)
        val rcFromListItem = PaymentSetmealRuleMergeHelper.normalizeRechargeCenterId(currentSetmealGroup?.rechargeCenterId)
        val rcFromSavedOrder = PaymentSetmealRuleMergeHelper.normalizeRechargeCenterId(savedOrder?.rechargeCenterId)
        val rcFromRule = PaymentSetmealRuleMergeHelper.normalizeRechargeCenterId(currentRule?.rechargeCenterId)
        val resolvedRechargeCenterId = PaymentCouponRequestBuilder.resolveRechargeCenterIdForCouponApi(
            selected,
            currentSetmealGroup,
            currentRule,
            savedOrder
        )
        val isProxyCharging = if (isOtherDevice) 1 else 0
        val comboType = selected?.comboType ?: 0
        // comboType 为 5/9 时请求需带 setmealDetailId 与 rechargeCenterId
        val resolvedSetmealDetailId = resolveMonthlySetmealDetailId(selected, savedOrder)
        val fallbackDetailId = selected?.id?.trim().orEmpty()
        // Purchase-limit details are logged only for type 5 or one-buy-monthly packages.
        if (comboType == 5 || PaymentPurchaseRestrictionUtils.isOneBuyMonthlyEnabled(selected?.oneBuyMonthly)) {
            val listDetailId = selected?.id
            val listComboGroup = selected?.comboGroup
            val savedComboGroup = savedOrder?.comboGroup
            val detailIdFallbackUsed = resolvedSetmealDetailId.isNotBlank() &&
                (selected?.comboGroup.isNullOrBlank())
            LogUtils.d(
                "PaymentBuyLimit",
                "[ruleRequestPrep] setmealId=$setmealId comboType=$comboType " +
                    "listDetailId=$listDetailId listComboGroup=$listComboGroup " +
                    "savedComboGroup=$savedComboGroup setmealDetailId=$resolvedSetmealDetailId " +
                    "fallbackUsed=$detailIdFallbackUsed (uni: comboGroup=item.id → setmealDetailId)"
            )
        }
        payDebug(
            "resolveRechargeCenterId: final=$resolvedRechargeCenterId setmealId=$setmealId comboType=$comboType | " +
                "item=$rcFromSelected group=$rcFromListItem savedOrder=$rcFromSavedOrder rule=$rcFromRule | " +
                "uni 应对齐 orderDetails.rechargeCenterId || currentSetmealGroupInfo.rechargeCenterId（在 data 层不在 item）"
        )
        // Only warns. The request is still sent without a recharge center id.
        if (comboType in listOf(1, 9) && resolvedRechargeCenterId.isNullOrBlank()) {
            payDebug(
                "queryRuleForSelectedSetmeal: WARN comboType=$comboType but rechargeCenterId empty " +
                    "(uni getDetailRule 需传 rechargeCenterId，否则接口可能返回 code=-1 套餐不存在)"
            )
        }
        val result = runCatching {
            // Type 5 sends the combo-group detail id, type 9 sends the package's own id, and other
            // types send no detail id.
            val request = when (comboType) {
                5 -> SetmealRuleRequest(
                    deviceImei = imei,
                    setmealId = setmealId,
                    orderCode = "",
                    isProxyCharging = isProxyCharging,
                    comboType = 5,
                    setmealDetailId = resolvedSetmealDetailId,
                    rechargeCenterId = resolvedRechargeCenterId
                )
                9 -> SetmealRuleRequest(
                    deviceImei = imei,
                    setmealId = setmealId,
                    orderCode = "",
                    isProxyCharging = isProxyCharging,
                    comboType = 9,
                    setmealDetailId = fallbackDetailId,
                    rechargeCenterId = resolvedRechargeCenterId
                )
                else -> SetmealRuleRequest(
                    deviceImei = imei,
                    setmealId = setmealId,
                    orderCode = "",
                    isProxyCharging = isProxyCharging,
                    rechargeCenterId = resolvedRechargeCenterId
                )
            }
            payDebug(
                "queryRuleForSelectedSetmeal: POST getAPPSetmealDetailRule setmealId=$setmealId " +
                    "comboType=$comboType rechargeCenterId=$resolvedRechargeCenterId " +
                    "setmealDetailId=${request.setmealDetailId} isProxyCharging=$isProxyCharging imei.len=${imei.length}"
            )
            PaymentRuleProbeLog.logDetailRuleRequest(request, selected, comboType)
            val response = Api.getSetmealDetailRule(request)
            payDebug(
                "queryRuleForSelectedSetmeal: response status=${response.status} msg=${response.msg} " +
                    "data.code=${response.data?.code} hasRule=${response.data != null} " +
                    "buyOnlyOne=${response.data?.buyOnlyOne} hasCanBuy=${response.data?.hasCanBuy} hasBuyRule=${response.data?.hasBuyRule}"
            )
            PaymentRuleProbeLog.logDetailRuleResponse(response.status, response.msg, response.data, selected)
            val oneBuyMonthlyInvolved = comboType == 5 ||
                response.data?.buyOnlyOne == 1 ||
                PaymentPurchaseRestrictionUtils.isOneBuyMonthlyEnabled(response.data?.oneBuyMonthly) ||
                PaymentPurchaseRestrictionUtils.isOneBuyMonthlyEnabled(selected?.oneBuyMonthly)
            if (oneBuyMonthlyInvolved) {
                LogUtils.d(
                    "PaymentBuyLimit",
                    "[ruleApiRaw] setmealId=$setmealId comboType=$comboType status=${response.status} " +
                        "reqSetmealDetailId=${request.setmealDetailId} listDetailId=${selected?.id} listComboGroup=${selected?.comboGroup} " +
                        "| buyOnlyOne=${response.data?.buyOnlyOne} hasCanBuy=${response.data?.hasCanBuy} hasBuyRule=${response.data?.hasBuyRule} " +
                        "code=${response.data?.code} payedSum=${response.data?.payedSum} oneBuyMonthly=${response.data?.oneBuyMonthly} " +
                        "buyTime=${response.data?.buyTime} lastPayTime=${response.data?.lastPayedOrder?.payCreatetime}"
                )
            }
            response
        }
        // Failures are logged and turn into a null result. Cancellation is rethrown, so the
        // calling coroutine stops.
        result.exceptionOrNull()?.let { e ->
            // 协程取消需继续向上抛出
            if (e is CancellationException) throw e
            payDebug("queryRuleForSelectedSetmeal: request failed", e)
            PaymentRuleProbeLog.logDetailRuleFailed(e)
        }
        return result.getOrNull()
    }

    /**
     * Applies a merged rule. It stores the rule with an adjusted nowTime, sets the baseline price,
     * resets channels and options the rule no longer offers, and restarts the countdown timer.
     */
    internal fun syncRuleData(rule: SetmealDetailRule?) {
        val selectedSetmeal = getSelectedSetmealOrNull()
        // A null rule leaves currentRule null; otherwise the copy keeps every field of rule except
        // nowTime.
        val mergedSource = rule?.copy(
            nowTime = PaymentSetmealRuleMergeHelper.resolveOrderDetailsNowTime(rule, selectedSetmeal)
        )
        // The countdown cache may move nowTime forward, so the remaining time never exceeds a
        // countdown already cached on this device.
        currentRule = syncLimitedTimeGiftCountdownCache(mergedSource)
        // The baseline comes from the raw rule and the package, not from the copy adjusted by the
        // cache.
        currentRulePrice = PaymentSetmealRuleMergeHelper.resolveUniOrderBaselinePrice(rule, selectedSetmeal)
        PaymentRuleProbeLog.logBaselineAfterSync(rule, selectedSetmeal, currentRulePrice)
        // 通道配置取自 rule.channelConfigList；rule 为空时为空列表
        val aisleSource = rule?.channelConfigList ?: emptyList()
        val ruleChannelCount = rule?.channelConfigList?.size ?: 0
        val selectedChannelCount = selectedSetmeal?.channelConfigList?.size ?: 0
        payDebug("syncRuleData aisle: ruleId=${rule?.id} listId=${selectedSetmeal?.id} relatedSetmealDetailId=${selectedSetmeal?.relatedSetmealDetailId} channelCount=$ruleChannelCount setmealChannelCount=$selectedChannelCount")
        val aisleCandidates = aisleSource

        // 默认选中第一个类型为 1 的通道，找不到时选 0
        val idx = aisleCandidates.indexOfFirst { it.type == 1 }.let { if (it < 0) 0 else it }
        // The list and its index are replaced together, so resolveActiveAisle never reads an index
        // into an older list.
        currentAisleList = aisleSource
        addBuyPrice = PaymentSetmealRuleMergeHelper.resolveOrderDetailsAddBuyPrice(rule, selectedSetmeal)
        currentAisleIndex = idx

        // A rule without buy-give unticks the gift, so prices stop being multiplied by buyMonths.
        if (PaymentSetmealRuleMergeHelper.resolveOrderDetailsHasBuyGive(rule, selectedSetmeal) != 1) {
            limitedGiftChecked = false
        }
        if (!mergedSpeedVipAvailable()) {
            speedVipChecked = false
        }
        // Restarted on every sync, so the timer follows the new offer's end time.
        startLimitedTimeOfferTimer()
    }

    /**
     * Ticks once a second from a clock seeded with the merged rule time rather than the device
     * clock. No timer starts when there is no offer or the offer has already ended.
     */
    private fun startLimitedTimeOfferTimer() {
        cancelLimitedTimeOfferTimer()
        val rule = currentRule
        val selectedSetmeal = getSelectedSetmealOrNull()
        val limitedTimeEndMillis = PaymentSetmealRuleMergeHelper.resolveLimitedTimeOffer(rule, selectedSetmeal)
        val nowMillis = PaymentSetmealRuleMergeHelper.resolveOrderDetailsNowTime(rule, selectedSetmeal)
        limitedTimeNowTime = nowMillis
        if (limitedTimeEndMillis <= 0L || limitedTimeEndMillis <= nowMillis) return

        limitedTimeOfferTimer = Timer().apply {
            // scheduleAtFixedRate runs on the Timer's own thread, which is why the task takes a
            // lock and posts values.
            scheduleAtFixedRate(object : TimerTask() {
                override fun run() {
                    // Takes the same monitor as cancelLimitedTimeOfferTimer, so a replacement and
                    // a tick cannot interleave.
                    synchronized(this@PaymentViewModel) {
                        // A tick from a timer that was cancelled or replaced leaves the clock alone.
                        if (limitedTimeOfferTimer !== this@apply) return
                        val now = (limitedTimeNowTime ?: System.currentTimeMillis())
                        val endMillis = limitedTimeEndMillis
                        if (endMillis <= now) {
                            // Cancels this timer and hands expiry over to viewModelScope, so the
                            // refresh runs on the scope's dispatcher.
                            cancel()
                            viewModelScope.launch {
                                onLimitedTimeOfferExpired()
                            }
                        } else {
                            // Adds exactly 1000 ms per tick instead of reading the device clock,
                            // so a start of 10:00:00.000 reads 10:00:05.000 after five ticks,
                            // however late they ran.
                            limitedTimeNowTime = now + 1000L
                            _limitedTimeUiTick.postValue(limitedTimeNowTime)
                        }
                    }
                }
            }, 1000L, 1000L)
        }
    }

    /**
     * The refresh recomputes whether the offer applies, which removes the limited-time discount.
     */
    private fun onLimitedTimeOfferExpired() {
        cancelLimitedTimeOfferTimer()
        refreshSetmealAndAisleState()
    }

    private fun cancelLimitedTimeOfferTimer() {
        synchronized(this) {
            limitedTimeOfferTimer?.cancel()
            limitedTimeOfferTimer = null
        }
    }

    /**
     * 取消所有协程 Job 与定时器，并重置支付流程状态。
     */
    fun cleanup() {
        cancelLimitedTimeOfferTimer()
        couponMaybeUseListJob?.cancel()
        couponMaybeUseListJob = null
        // Forgetting the fetch key and the occupied codes makes the next updateCouponView fetch a
        // fresh list.
        lastCouponFetchKey = null
        occupiedCouponCodes.clear()
        balanceDetailLoadJob?.cancel()
        balanceDetailLoadJob = null
        ruleRefreshJob?.cancel()
        ruleRefreshJob = null
        cancelDeferredResumePayQueryJob()
        queryTradeResultJob?.cancel()
        queryTradeResultJob = null
        // Ends in Idle with the mask hidden, then republishes state so the pay button reflects the
        // reset.
        setPayFlowState(PayFlowState.Idle)
        _payMaskMessage.postValue(null)
        notifyPayButtonClickableRefresh()
    }

    /**
     * 将套餐、价格、状态等数据组装为 [OrderInfoData] 表，用于支付页展示与「本次套餐」汇总。
     * 在 [refreshSetmealAndAisleState] 中调用，供 UI 绑定与 [updateState] 使用。
     */
    private fun buildOrderInfoData(
        selectedSetmeal: SetmealItem?,
        currentSetmealTitle: String,
        allPrice: Double,
        actualPay: Double,
        activePayType: PaymentPayType
    ): OrderInfoData {

        // 连连快捷支付时，续费价相对套餐原价的差额
        var discountAmount = 0.0
        // The renewal discount applies only with LIANLIAN_QUICK_PAY and a renewal object on the
        // package. A package price of 30.0 and a renewal price of 25.0 give 5.0, and a higher
        // renewal price gives 0.0.
        if (activePayType == PaymentPayType.LIANLIAN_QUICK_PAY && selectedSetmeal?.userRenewalVo != null) {
            val base = selectedSetmeal.price
            val need = currentRule?.userRenewalVo?.price ?: base
            discountAmount = max(0.0, base - need)
        }

        val rule = currentRule

        val limitedTimeApplyAmount = PaymentSetmealRuleMergeHelper.resolveLimitedTimeDiscount(
            rule,
            selectedSetmeal
        )
        // The window uses the ticking limited-time now when a rule exists, then the package's now
        // time, then the device clock.
        val applyLimitedDiscount = PaymentSetmealRuleMergeHelper.isInLimitedTimeOfferWindow(
            rule,
            selectedSetmeal,
            if (rule != null) resolveLimitedTimeNow(rule) else selectedSetmeal?.nowTime ?: System.currentTimeMillis()
        )

        val supportLianlianRenewal = activePayType == PaymentPayType.LIANLIAN_QUICK_PAY

        val amountToDeduct = selectedCoupon?.couponMoney ?: 0.0
        val userSuperVip = resolveUserSuperVipFromStorage()
        // 超级会员未使用优惠券时按总价 12% 计算立减
        val superVipDiscountAmount = if (superVipRoute && userSuperVip && amountToDeduct <= 0.0) {
            // For example, a total of 50.0 gives 6.0. Any coupon with money above 0 turns this
            // off.
            PriceUtils.mathRound(0.12 * allPrice)
        } else {
            0.0
        }
        // The four known discount types share one label, and any other or missing type uses the
        // plain label.
        return OrderInfoData(
            showName = currentSetmealTitle,
            setmealContent = PaymentSetmealRuleMergeHelper.resolveOrderDetailsSetmealContent(rule, selectedSetmeal),
            allPrice = allPrice,
            actualPay = actualPay,
            setmealEffectTime = effectiveTimeText,
            speedVipChecked = speedVipChecked,
            speedFeeEligible = PaymentSetmealRuleMergeHelper.resolveOrderDetailsHasSpeed(rule, selectedSetmeal) == 1,
            speedPrice = PaymentSetmealRuleMergeHelper.resolveOrderDetailsSpeedPrice(rule, selectedSetmeal),
            isVipCombinationOrder = isVipCombinationOrder(),
            vipSetmealInfo = vipSetmealInfo,
            vipSetmealType = currentSetmealGroup?.setmealType ?: 2,
            jjgPrice = selectedJjgPrice,
            addBuyTime = PaymentSetmealRuleMergeHelper.resolveOrderDetailsAddBuyTime(rule, selectedSetmeal),
            addBuyType = PaymentSetmealRuleMergeHelper.resolveOrderDetailsAddBuyType(rule, selectedSetmeal),
            couponMoney = amountToDeduct,
            isInLimitedTimeOffer = applyLimitedDiscount,
            limitedTimeDiscount = limitedTimeApplyAmount,
            activePayIsBank = supportLianlianRenewal,
            renewalDiscount = discountAmount,
            immediateDiscount = immediateDiscountMoney,
            immediateDiscountLabel = when (discountType) {
                "NEW_USER" -> "活动立减"
                "CAMPAIGN" -> "活动立减"
                "RETENTION" -> "活动立减"
                "PAYMENT_FAILURE" -> "活动立减"
                else -> "立减"
            },
            superVipRoute = superVipRoute,
            userSuperVip = userSuperVip,
            superVipDiscount = superVipDiscountAmount,
            speedZoneSelectedList = selectedSpeedZonePackages(),
            speedZoneChannelDiscountRati = speedZoneConf?.channelDiscountRati ?: 0.0,
            speedZoneReduction = selectedSpeedZoneReduction()
        )
    }

    /**
     * 根据当前套餐、规则、支付方式等重算订单信息并写入 UI 状态；
     * 余额支付时按实付与余额的变化自动选中余额套餐包。
     */
    internal fun refreshSetmealAndAisleState() {
        // Recomputes the shown order for the active pay type and writes it in one state update,
        // then republishes the list and may pick a balance package again.
        if (!mergedSpeedVipAvailable()) {
            speedVipChecked = false
        }
        val selectedSetmeal = getSelectedSetmealOrNull()
        val ruleDisplayMeta = PaymentSetmealRuleMergeHelper.resolveRuleDisplayMeta(currentRule, selectedSetmeal)
        val selectedTitle = selectedSetmeal?.showName ?: (selectedSetmeal?.setmealName ?: "当前套餐信息待完善")
        val allPrice = max(currentRulePrice, 0.0)
        val activeAisle = resolveActiveAisle()
        // 通道溢价仅用于通道名称展示，不参与金额计算
        val aislePremium = activeAisle?.premium
        // The premium appears only in the channel name. It is 0.0 for single channels or when none
        // is set.
        val premium = if ((activeAisle?.type ?: 1) > 1 && aislePremium != null) {
            aislePremium
        } else {
            0.0
        }
        val currentPayType = _uiState.value?.activePayType ?: PaymentPayType.ALIPAY
        val currentPayTypeAmounts = computeAmountPair(currentPayType)
        val currentPayTypeActualPay = currentPayTypeAmounts.actualPay
        // Passes false for the toast, so a coupon whose threshold is no longer met is dropped
        // silently, since refreshes happen without user action.
        validateCouponRequirement(currentPayTypeAmounts.nonCouponAmount, false)
        val couponDescription = when (val selectedCoupon = selectedCoupon) {
            null -> "未使用"
            else -> "已使用 -¥${formatCouponMoneyDisplay(selectedCoupon.couponMoney)}"
        }
        val packageTitle = buildString {
            append(currentSetmealGroup?.title ?: "套餐组")
            // Shows the position, such as (2/3), only when the group has more than one package.
            if (currentSetmealList.size > 1) {
                append("（${currentSetmealIndex + 1}/${currentSetmealList.size}）")
            }
        }
        val aisleName = if (activeAisle == null) {
            "单通道（默认）"
        } else {
            val typeName = activeAisle.typeName ?: if (activeAisle.type > 1) "双通道" else "单通道"
            "$typeName（溢价¥${String.format("%.2f", premium)}）"
        }
        // An amount of zero or less shows neutral text instead of a price.
        val payPriceText = if (currentPayTypeActualPay > 0.0) {
            buildString {
                append("套餐 ")
                append(selectedTitle)
                append("，预计支付 ¥")
                append(String.format("%.2f", currentPayTypeActualPay))
            }
        } else {
            buildString {
                append("套餐 ")
                append(selectedTitle)
                append("，金额以提交页为准")
            }
        }
        // computeAllPrice adds the channel premium and applies the buy-give multiplier.
        val totalPrice = computeAllPrice()
        val order = buildOrderInfoData(
            selectedSetmeal,
            selectedTitle,
            totalPrice,
            currentPayTypeActualPay,
            currentPayType
        )
        // ========== LOG：限时优惠展示 vs 实付 vs 全价 对比 ==========
        val rule = currentRule
        PaymentAmountDebugLog.logLimitedTimeMismatch(
            rule = rule,
            setmeal = selectedSetmeal,
            nowMs = if (rule != null) resolveLimitedTimeNow(rule)
            else selectedSetmeal?.nowTime ?: System.currentTimeMillis(),
            displayInOffer = order.isInLimitedTimeOffer,
            calcInOffer = isInLimitedTimeOffer(currentRule),
            resolvedDiscount = order.limitedTimeDiscount,
            actualPay = currentPayTypeActualPay,
            allPrice = totalPrice
        )

        updateState {
            it.copy(
                selectedSetmeal = selectedSetmeal,
                showBuyRulesCard = ruleDisplayMeta.showBuyRulesCard,
                buyRulesData = ruleDisplayMeta.buyRulesData,
                showSpeedVipCard = ruleDisplayMeta.showSpeedVipCard,
                speedVipPrice = ruleDisplayMeta.speedVipPrice,
                selectedSetmealId = selectedSetmealId ?: it.selectedSetmealId,
                showPurchase = selectedCoupon != null,
                aisleText = aisleName,
                payPrice = currentPayTypeActualPay,
                couponDiscountAmount = selectedCoupon?.couponMoney ?: 0.0,
                limitedTimeUiNowTime = limitedTimeNowTime,
                couponText = couponDescription,
                couponAmount = currentPayTypeActualPay,
                effectiveTimeText = effectiveTimeText,
                orderInfoData = order,
            )
        }

        // setValue notifies even when the value is unchanged, so the list view binds again on
        // every refresh.
        _setmealGroupDataEvent.setValue(Pair(currentSetmealList, selectedSetmealId))

        // 余额支付：实付或余额变化、或刚切换到余额支付时自动选中余额套餐包
        if (currentPayType == PaymentPayType.BALANCE && currentBalancePackages.isNotEmpty()) {
            // Runs only when the pay type just became BALANCE, or when the balance-mode amount or
            // the total balance changed since the last automatic choice.
            val payTypeJustChanged = previousRefreshPayType != currentPayType
            val balanceAmt = initNum(computeActualPay(PaymentPayType.BALANCE, includeCoupon = true))
            val balanceMoney = initNum(currentBalance?.totalBalance ?: 0.0)
            val keySame =
                lastBalanceAutoWatchActualPay != null && lastBalanceAutoWatchTotalBalance != null
                        && lastBalanceAutoWatchActualPay == balanceAmt
                        && lastBalanceAutoWatchTotalBalance == balanceMoney
            if (payTypeJustChanged || !keySame) {
                lastBalanceAutoWatchActualPay = balanceAmt
                lastBalanceAutoWatchTotalBalance = balanceMoney
                // A pending skip is used up by the first run that would have chosen a package
                // automatically.
                if (skipNextBalanceAutoSelect) {
                    payRuleSelectLog(
                        "balancePkg.auto SKIP watch payTypeJustChanged=$payTypeJustChanged keySame=$keySame actual=$balanceAmt totalBal=$balanceMoney keepPkgId=${selectedBalancePackage?.id}"
                    )
                    skipNextBalanceAutoSelect = false
                } else {
                    payRuleSelectLog(
                        "balancePkg.auto RUN watch payTypeJustChanged=$payTypeJustChanged actual=$balanceAmt totalBal=$balanceMoney beforePkgId=${selectedBalancePackage?.id}"
                    )
                    setCheckedBalancePackage("watch")
                    payRuleSelectLog(
                        "balancePkg.auto after watch pkgId=${selectedBalancePackage?.id} money=${selectedBalancePackage?.packageMoney}"
                    )
                }
            }
        }

        // Stored after the balance check, so the next refresh can tell whether the pay type
        // changed.
        previousRefreshPayType = currentPayType
    }

    // ========== 支付方式选择 ==========

    fun selectPayType(type: PaymentPayType) {
        // NO_PAYMENT is never chosen by hand, and nothing happens before a state exists.
        if (type == PaymentPayType.NO_PAYMENT) return
        val s = _uiState.value ?: return
        val previousPayType = s.activePayType
        // An unsupported method is rejected without any change. BALANCE also needs the method
        // visible and not disabled.
        if (type == PaymentPayType.ALIPAY && !s.supportAlipay ||
            type == PaymentPayType.WEIXIN && !s.supportWechat ||
            type == PaymentPayType.BALANCE && (!s.supportBalanceMethodVisible || s.disableBalance) ||
            type == PaymentPayType.LIANLIAN_QUICK_PAY && !s.showQuickMethod
        ) {
            payRuleSelectLog(
                "selectPayType.reject $previousPayType→$type sA=${s.supportAlipay} sW=${s.supportWechat} " +
                    "methodVisible=${s.supportBalanceMethodVisible} disableB=${s.disableBalance} " +
                    "quick=${s.showQuickMethod}",
            )
            return
        }
        val showBalanceList =
            s.supportBalanceMethodVisible &&
                !s.disableBalance &&
                !isVipCombinationOrder() &&
                currentBalancePackages.isNotEmpty()
        // Only for the log: whether a balance package is about to be dropped.
        val hadBalStash = selectedBalancePackage != null && type != PaymentPayType.BALANCE
        updateState {
            it.copy(
                activePayType = type,
                showBalancePackageList = showBalanceList,
                showQuickAgreement = type == PaymentPayType.LIANLIAN_QUICK_PAY,
            )
        }
        if (previousPayType != type) {
            trackPayTypeSwitch(type)
            // The first real switch sends an extra event when the default was balance and the user
            // moved away from it.
            if (!hasTriggeredBalanceSwitchTracking) {
                hasTriggeredBalanceSwitchTracking = true
                if (configDefaultPayWay == "supportBalance" && type != PaymentPayType.BALANCE) {
                    TrackingUtil.trackClick(1031030112319L)
                }
            }
        }
        // Leaving balance drops the chosen package and any generated top-up.
        if (type != PaymentPayType.BALANCE) {
            selectedBalancePackage = null
            hasTemporaryFreeBalancePackage = false
            balancePackageAdapter.setSelectedPackage(null)
            refreshBalanceUi()
        }
        payRuleSelectLog(
            "selectPayType $previousPayType→$type clearedBalPkg=$hadBalStash showBalList=$showBalanceList " +
                "${paySelectionSnapshot()}",
        )
        // The coupon threshold is checked against the new method's pre-coupon amount before the
        // refresh.
        validateCouponRequirement(nonCouponPay = computeAmountPair(type).nonCouponAmount)
        refreshSetmealAndAisleState()
    }

    // ========== 优惠券 ==========

    fun getSelectedCouponCode(): String? = selectedCoupon?.couponCode
    fun getSelectedCoupon(): PaymentCouponSelection? = selectedCoupon

    /**
     * Negative coupon money or threshold is clamped to 0.0, and null clears the coupon.
     */
    fun onCouponSelectedFromView(coupon: CouponMaybeUseItem?) {
        selectedCoupon = coupon?.let {
            PaymentCouponSelection(
                couponId = it.resolvedCouponIdForOrder(),
                couponCode = it.couponCode,
                couponMoney = it.couponMoney.coerceAtLeast(0.0),
                discontValue = it.discontValue.coerceAtLeast(0.0)
            )
        }
        val payStateAfter = _uiState.value
        val activePayAfter = payStateAfter?.activePayType ?: PaymentPayType.ALIPAY
        validateCouponRequirement(
            nonCouponPay = computeAmountPair(activePayAfter).nonCouponAmount
        )
        refreshSetmealAndAisleState()
    }

    /**
     * The key covers package, group, bound group id, rule, proxy flag and iccid, so a change in
     * any of them forces a new fetch.
     */
    private fun currentCouponFetchKey(): String {
        return PaymentCouponRequestBuilder.buildCouponFetchKey(
            setmeal = getSelectedSetmealOrNull(),
            setmealGroup = currentSetmealGroup,
            bindSetmealGroupId = setmealGroupId,
            rule = currentRule,
            isProxyCharging = if (isOtherDevice) 1 else 0,
            iccid = iccid,
        )
    }

    private fun invalidateCouponListCache() {
        lastCouponFetchKey = null
        couponMaybeUseListJob?.cancel()
        couponMaybeUseListJob = null
        couponDialogOptions = listOf(
            PaymentCouponDialogOption()
        )
        occupiedCouponCodes.clear()
    }

    /**
     * Coupons without a code are always kept.
     */
    private fun excludeOccupiedCoupons(rawItems: List<CouponMaybeUseItem>): List<CouponMaybeUseItem> {
        if (occupiedCouponCodes.isEmpty()) return rawItems
        return rawItems.filter { item ->
            val code = item.couponCode?.trim().orEmpty()
            code.isEmpty() || !occupiedCouponCodes.contains(code)
        }
    }

    /**
     * Filters a list by threshold and occupied codes, then reconciles the selection: clears it,
     * keeps it while it is listed and enabled, or falls back to the route coupon.
     */
    private fun applyCouponListAfterFilter(
        rawItems: List<CouponMaybeUseItem>,
        clearSelectedBeforeApply: Boolean,
        view: PaymentCouponView?,
    ) {
        // The comparison uses the pre-coupon amount for the active pay type.
        val totalAmount = computeCouponComparisonAmount()
        val productMode = PaymentCouponProductModeResolver.resolve(productMode)
        val filtered = PaymentCouponUiHelper.filterMaybeUseList(
            items = excludeOccupiedCoupons(rawItems),
            nonCouponAmount = totalAmount,
            deviceIccid = iccid,
            deviceProductMode = productMode,
            cancelCurrentSelected = clearSelectedBeforeApply,
        )
        // When every coupon is disabled, the selection and options reset and the view's list is
        // cleared.
        if (filtered.none { !it.disabled }) {
            selectedCoupon = null
            couponDialogOptions = listOf(
                PaymentCouponDialogOption()
            )
            view?.clearCouponList()
            return
        }
        couponDialogOptions = PaymentCouponUiHelper.buildCouponDialogOptionsFromMaybeUseList(filtered)
        if (clearSelectedBeforeApply) {
            selectedCoupon = null
            view?.resetSelected()
        } else {
            val currentSelected = selectedCoupon
            // A selection whose threshold exceeds the amount is dropped, even when it is still
            // listed.
            if (currentSelected != null && currentSelected.discontValue > totalAmount) {
                selectedCoupon = null
                view?.resetSelected()
            } else {
                val matched = PaymentCouponUiHelper.findCouponItemMatchingSelection(selectedCoupon, filtered)
                if (matched != null && !matched.disabled) {
                    view?.setSelectedCoupon(matched)
                } else {
                    selectedCoupon = null
                    view?.resetSelected()
                }
            }
        }
        // The route coupon is applied only when nothing else ended up selected.
        if (selectedCoupon == null) {
            val matchedRouteCoupon = matchRouteCoupon(filtered)
            if (matchedRouteCoupon != null && !matchedRouteCoupon.disabled) {
                selectedCoupon = PaymentCouponSelection(
                    couponId = matchedRouteCoupon.resolvedCouponIdForOrder(),
                    couponCode = matchedRouteCoupon.couponCode,
                    couponMoney = matchedRouteCoupon.couponMoney.coerceAtLeast(0.0),
                    discontValue = matchedRouteCoupon.discontValue.coerceAtLeast(0.0),
                )
                view?.setSelectedCoupon(matchedRouteCoupon)
            }
        }
        view?.setCouponList(filtered)
    }

    /**
     * Compares the route id as text with the order coupon id or the item id. A blank route id
     * matches nothing.
     */
    private fun matchRouteCoupon(items: List<CouponMaybeUseItem>): CouponMaybeUseItem? {
        val target = filterCouponId?.trim().orEmpty()
        if (target.isBlank()) return null
        return items.firstOrNull { item ->
            item.resolvedCouponIdForOrder()?.toString() == target || item.id?.toString() == target
        }
    }

    /**
     * A non-zero status returns an empty list instead of throwing, so callers treat it as no
     * coupons.
     */
    private suspend fun fetchAvailableCouponListForPayment(): List<CouponMaybeUseItem> {
        val selected = getSelectedSetmealOrNull()
        val rule = currentRule
        val hasSale = PaymentCouponRequestBuilder.computeHasSaleForCouponApi(selected, rule)
        val setmealId = PaymentCouponRequestBuilder.resolveSetmealIdForCouponApi(selected)
        val groupId = PaymentCouponRequestBuilder.resolveGroupIdForCouponApi(selected, currentSetmealGroup, setmealGroupId)
        val rechargeCenterId = PaymentCouponRequestBuilder.resolveRechargeCenterIdForCouponApi(selected, currentSetmealGroup, rule)
        val isRemoteInt = if (isOtherDevice) 1 else 0
        val response = Api.getAvailableCouponList(setmealId.orEmpty(), groupId.orEmpty(), rechargeCenterId.orEmpty(), hasSale, iccid, isRemoteInt)
        if (response.status != 0) return emptyList()
        return response.data ?: emptyList()
    }

    /**
     * Tries the cheapest path first: refilter the view's list when the key is unchanged, wait when
     * a fetch with the same key is running, and otherwise fetch again.
     */
    fun updateCouponView(view: PaymentCouponView) {
        if (deferCouponViewReload) {
            view.resetSelected()
            return
        }
        if (!isCouponSupported()) {
            view.clearCouponList(true)
            return
        }

        val fetchKey = currentCouponFetchKey()
        val compareAmount = computeCouponComparisonAmount()

        // Same fetch key with a loaded list: only re-filter what the view already holds
        if (fetchKey == lastCouponFetchKey && view.getCouponList().isNotEmpty()) {
            applyCouponListAfterFilter(
                view.getCouponList(),
                selectedCoupon.let { it != null && it.discontValue > compareAmount },
                view
            )
            return
        }

        if (couponMaybeUseListJob?.isActive == true && fetchKey == lastCouponFetchKey) {
            return
        }

        couponMaybeUseListJob?.cancel()
        val showLoading = view.visibility == View.VISIBLE || view.getCouponList().isNotEmpty()
        // When a failed order left occupied coupons, the current list is filtered at once, so
        // those coupons disappear before the new fetch returns.
        if (occupiedCouponCodes.isNotEmpty() && view.getCouponList().isNotEmpty()) {
            applyCouponListAfterFilter(view.getCouponList(), true, view)
        } else {
            view.clearCouponList(!showLoading)
        }
        // The key is stored before fetching, so a second call with the same key during the fetch
        // returns early.
        lastCouponFetchKey = fetchKey
        couponMaybeUseListJob = viewModelScope.launch {
            runCatching {
                fetchAvailableCouponListForPayment()
            }.onSuccess { list ->
                applyCouponListAfterFilter(list, true, view)
                // Occupied codes stay until a fetch succeeds and are cleared after its result is
                // applied.
                occupiedCouponCodes.clear()
            }.onFailure { error ->
                if (error is CancellationException) throw error
                payDebug("updateCouponView| request failed", error)
                view.clearCouponList(true)
                selectedCoupon = null
                couponDialogOptions = listOf(PaymentCouponDialogOption())
            }
        }
    }

    /**
     * Used by the init load without a view. A failed fetch keeps the existing options.
     */
    internal suspend fun loadCouponOptions() {
        if (!isCouponSupported()) {
            selectedCoupon = null
            couponDialogOptions = listOf(PaymentCouponDialogOption())
            return
        }
        runCatching { fetchAvailableCouponListForPayment() }
            .onSuccess { list -> applyCouponListAfterFilter(list, true, null) }
            .onFailure { error ->
                if (error is CancellationException) throw error
                payDebug("loadCouponOptions| request failed", error)
            }
    }

    fun toggleLimitedGift() {
        // Ignored when the merged rule offers no buy-give.
        if (!mergedLimitedGiftAvailable()) return
        setLimitedGiftChecked(!limitedGiftChecked)
    }

    fun setLimitedGiftChecked(checked: Boolean) {
        if (!mergedLimitedGiftAvailable()) return
        limitedGiftChecked = checked
        // The speed zone months depend on the gift, so the offer is reloaded before the amounts
        // are computed again.
        viewModelScope.launch {
            loadSpeedZoneInfoIfNeeded()
            val activePayType = _uiState.value?.activePayType ?: PaymentPayType.ALIPAY
            val nonCouponAmount = computeAmountPair(activePayType).nonCouponAmount
            validateCouponRequirement(nonCouponAmount)
            refreshSetmealAndAisleState()
        }
    }

    /**
     * Toggles the packages of the given type. Selecting any package forces a method other than
     * balance and disables balance.
     */
    fun onSpeedZonePackageSelect(type: Int) {
        if (speedZonePackageList.isEmpty()) return

        speedZonePackageList = speedZonePackageList.map { item ->
            if (item.type == type) item.copy(select = !item.select) else item
        }

        val current = _uiState.value ?: PaymentUiState()
        var nextActivePayType = current.activePayType
        // A speed zone package cannot be paid with balance, so switch to another method
        if (hasSelectedSpeedZonePackage() && current.activePayType == PaymentPayType.BALANCE) {
            // Fallback order is ALIPAY, WEIXIN, LIANLIAN_QUICK_PAY, and otherwise NO_PAYMENT.
            nextActivePayType = when {
                current.supportAlipay -> PaymentPayType.ALIPAY
                current.supportWechat -> PaymentPayType.WEIXIN
                current.showQuickMethod -> PaymentPayType.LIANLIAN_QUICK_PAY
                else -> PaymentPayType.NO_PAYMENT
            }
            selectedBalancePackage = null
            hasTemporaryFreeBalancePackage = false
            balancePackageAdapter.setSelectedPackage(null)
        }

        val balanceAvailable = current.supportBalance &&
                ((currentBalance?.totalBalance ?: 0.0) > 0.0 || (currentBalance?.freezeTotalBalance ?: 0.0) > 0.0 || currentBalancePackages.isNotEmpty())
        val speedZoneSelected = hasSelectedSpeedZonePackage()
        // Keeps the current restriction text if there is one, and otherwise resolves it from the
        // rule.
        val currentDisabledText = current.payDisabledText.takeIf { !it.isNullOrBlank() }
            ?: resolveDisabledText(currentRule, getSelectedSetmealOrNull())

        // withPayButtonUi receives the new disable flag and method so the enabled state uses them,
        // and copy then stores the same values.
        updateState { old ->
            withPayButtonUi(
                old,
                disabledText = currentDisabledText,
                showNoPayMethod = old.showNoPayMethod,
                showPayButtonBar = old.showPayButtonBar,
                disableBalance = speedZoneSelected,
                activePayType = nextActivePayType
            ).copy(
                showBalancePackageList = balanceAvailable &&
                        !speedZoneSelected &&
                        !isVipCombinationOrder() &&
                        currentBalancePackages.isNotEmpty(),
                isLianlianQuick = nextActivePayType == PaymentPayType.LIANLIAN_QUICK_PAY,
                activePayType = nextActivePayType,
                supportBalanceMethodVisible = balanceAvailable,
                disableBalance = speedZoneSelected,
                speedZonePackageList = speedZonePackageList
            )
        }

        val updatedPayType = _uiState.value?.activePayType ?: PaymentPayType.ALIPAY
        validateCouponRequirement(computeAmountPair(updatedPayType).nonCouponAmount)
        refreshSetmealAndAisleState()
        refreshBalanceUi()
    }

    /**
     * Type 3 carries a custom date, and every other type clears it.
     */
    fun setEffectiveTimeFromPicker(result: EffectivePickerView.EffectiveTimeResult) {
        iccOrderExtEffectiveTypeStr = result.type.toString()
        iccOrderExtCustomEffectiveTimeStr = when (result.type) {
            3 -> result.effectiveDate ?: ""
            else -> ""
        }
        // Type 2 with a placeholder shows a dash at once and then queries the real date. The
        // result is applied only if the user has not picked another type meanwhile.
        if (result.type == 2 && result.displayText == "-") {
            effectiveTimeText = "-"
            refreshSetmealAndAisleState()
            viewModelScope.launch {
                val textAfter = querySetmealEffectTimeDisplayText()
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
        // Ignored when speed VIP is unavailable or the value is unchanged. Unticking sends a
        // tracking event.
        if (!mergedSpeedVipAvailable()) return
        if (speedVipChecked == checked) return

        val wasChecked = speedVipChecked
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

    /**
     * Debounced by 600 ms. Cached content is shown without a request, and only one request runs at
     * a time.
     */
    fun loadAgreement(codeType: String) {
        val now = System.currentTimeMillis()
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
            // The request itself is delegated to LoadAgreementBlock with this view model.
            LoadAgreementBlock(codeType, this@PaymentViewModel).run()
        }
    }

    fun loadBalanceDetail() {
        val now = System.currentTimeMillis()
        if (now - lastBalanceDetailClickMs < 600L) return
        if (balanceDetailLoadJob?.isActive == true) return
        lastBalanceDetailClickMs = now

        balanceDetailLoadJob = viewModelScope.launch {
            try {
                val res = Api.queryAccountBalance(imei)
                if (res.status == 0 && res.data != null) {
                    currentBalance = res.data
                    // A successful query also refreshes balance visibility on the page.
                    _balanceDetailDialogEvent.value = res.data
                    refreshBalanceUi()
                } else {
                    _toastText.value = "余额查询失败，请稍后重试"
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                _toastText.value = e.message?.takeIf { it.isNotBlank() } ?: "余额查询失败，请稍后重试"
            } finally {
                // finally clears the job even on cancellation, so the next tap can start a new
                // load.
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
     * Valid only when the built URL starts with http, which also covers https.
     */
    fun isFreeExchangeFallbackUrlValid(): Boolean = freeExchangeFallbackUrl().startsWith("http")
    fun freeExchangeFallbackWebUrl(): String = freeExchangeFallbackUrl()
    fun freeExchangeFallbackWebTitle(): String = freeExchangeFallbackTitle

    /**
     * Returns the buy rules with nowTime taken from the ticking limited-time clock.
     */
    fun currentBuyRulesDataWithTickingNow(): SetmealDetailRule? {
        val selectedSetmeal = getSelectedSetmealOrNull()
        return buyRulesDataWithTickingNow(
            PaymentSetmealRuleMergeHelper.resolveRuleDisplayMeta(currentRule, selectedSetmeal).buyRulesData
        )
    }

    /**
     * Entry point of the pay button. It ignores taps during an active payment, runs the pre-submit
     * checks in order under BeforeSubmit, and each check that stops the flow returns it to Idle
     * through endPayBeforePhase.
     */
    fun handlePayBefore(context: Context) {
        if (payFlowState is PayFlowState.WaitingSdk || payFlowState is PayFlowState.Polling) return
        // A leftover BeforeSubmit, for example after a dismissed dialog, is reset before starting
        // again.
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
        // Tracking is sent for every tap that gets past the in-progress check, before any later
        // check can stop it.
        TrackingUtil.trackClick(
            1031030112053L, buildPaymentTrackingContent(_uiState.value?.activePayType,currentOrderCode,orderType), previousPageToHide)

        clearTemporaryFreeBalanceSelection()
        val state = _uiState.value ?: return
        // Paying is blocked while a rule request is in flight.
        if (ruleLoading) {
            _toastText.value = "正在查询当前套餐规则，请稍后..."
            return
        }
        // A disabled button is ignored silently.
        if (!state.payButtonEnabled || (state.disableBalance && state.activePayType == PaymentPayType.NO_PAYMENT)) return

        setPayFlowState(PayFlowState.BeforeSubmit)
        // Without a pay method, the no-payment popup opens and NO_PAYMENT is recorded as active.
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
        // Both imei and iccid are required.
        if (imei.isBlank() || iccid.isBlank()) {
            _toastText.value = "设备信息缺失，无法支付"
            endPayBeforePhase()
            return
        }
        if (interceptNoNetworkIfNeeded(context)) {
            endPayBeforePhase()
            return
        }
        // When the Jjg offer applies, its dialog decides, and onJjgConfirmResult continues the
        // flow.
        if (shouldShowJjgConfirm(state)) {
            _payDialogEvent.value = PaymentDialogEvent.ShowJjgConfirm
            endPayBeforePhase()
            return
        }
        continueSubmitAfterPayBefore(context)
    }

    /**
     * Accepting stores the clamped price and declining stores 0.0. Amounts are recomputed before
     * the submit continues in a coroutine.
     */
    fun onJjgConfirmResult(confirm: Boolean, context: Context) {
        TrackingUtil.trackClick(if (confirm) 1071070052155L else 1071070052154L)
        if (confirm) {
            val price = initNum(getJjgDialogData().first.coerceAtLeast(0.0))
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
            setPayFlowState(PayFlowState.BeforeSubmit)
            continueSubmitAfterPayBefore(context)
        }
    }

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

    /**
     * The route depends only on speed zone packages. Balance payment goes straight to submit.
     */
    fun confirmBalancePayAndSubmit(context: Context) {
        val route = if (hasSelectedSpeedZonePackage()) {
            PaymentOrderRoute.SPEED_ZONE_COMBINATION
        } else {
            PaymentOrderRoute.NORMAL
        }
        submitPaymentInternal(context, PaymentPayType.BALANCE, route)
    }

    /**
     * Only ALIPAY or WEIXIN can pay the remainder. The route stays BALANCE_RECHARGE when it was
     * set, and is BALANCE_COMBINATION otherwise.
     */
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

    /**
     * Stops a submit that reached WaitingSdk without an order code.
     */
    fun onBalancePayMethodDialogCancelled() {
        TrackingUtil.trackClick(1031030112318L)
        abortInFlightPreSdkSubmit()
        endPayBeforePhase()
    }

    fun onPreSdkDialogDismissed() {
        endPayBeforePhase()
    }

    /**
     * Shows the network toast and returns true when offline.
     */
    private fun interceptNoNetworkIfNeeded(context: Context): Boolean {
        if (NetworkUtils.isNetworkConnected(context.applicationContext)) {
            return false
        }
        _toastText.value = context.getString(R.string.network_disconnected_toast)
        return true
    }

    internal fun resolveSubmitNetworkToast(context: Context, fallback: String): String {
        if (NetworkUtils.isNetworkConnected(context.applicationContext)) {
            return fallback
        }
        return context.getString(R.string.network_disconnected_toast)
    }

    /**
     * The dialog shows the package money when a package is selected, and otherwise the
     * balance-mode amount.
     */
    private fun computeBalanceCombinationDisplayAmount(): Double {
        val selectedBalancePackage = selectedBalancePackage
        if (selectedBalancePackage != null) {
            return initNum(selectedBalancePackage.packageMoney.coerceAtLeast(0.0))
        }
        return initNum(computeActualPay(PaymentPayType.BALANCE, true))
    }

    /**
     * Uses only the main switches, not the rule flags. The default keeps the active method when
     * its switch is on, then ALIPAY, then WEIXIN, and ALIPAY even when both are off.
     */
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
     * Asks only on pages other than device-add, when the merged rule has add-buy and no balance
     * package is selected.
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
            // Under balance payment, the dialog is skipped when total balance is below the
            // balance-mode amount.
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
        if (state.activePayType == PaymentPayType.NO_PAYMENT) {
            _payDialogEvent.postValue(PaymentDialogEvent.ShowNoPaymentBalancePopup)
            endPayBeforePhase()
            return
        }
        // Methods other than balance end the pre-submit phase and submit with a route picked by
        // VIP combination first, then speed zone.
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
        // Balance payment queries the balance again, so the decision uses the latest amount.
        viewModelScope.launch {
            try {
                val response = Api.queryAccountBalance(imei)
                if (response.status != 0 || response.data == null) {
                    _toastText.value = "余额查询失败，请稍后重试"
                    return@launch
                }
                currentBalance = response.data
                val actualPay = initNum(computeActualPay(PaymentPayType.BALANCE, true))
                val totalBalance = response.data.totalBalance
                val packageTotal = (selectedBalancePackage?.packageMoney ?: 0.0) +
                    (selectedBalancePackage?.freeMoney ?: 0.0)
                // A selected package plus balance that covers the amount goes to the combination
                // route. For example, an amount of 50.0, balance 20.0 and a package of 30.0 plus
                // 5.0 free give 55.0, which covers it.
                val packageCoversPay = selectedBalancePackage != null && packageTotal + totalBalance >= actualPay
                val noBalancePackages = currentBalancePackages.isEmpty()
                if (packageCoversPay) {
                    pendingOrderRoute = PaymentOrderRoute.BALANCE_COMBINATION
                    _payDialogEvent.postValue(PaymentDialogEvent.ShowBalancePayMethods)
                    return@launch
                }
                // When balance is below the amount: with a package, confirm a recharge; with no
                // list and some balance, generate a top-up; otherwise show a low-balance confirm,
                // type 2 when packages exist and 1 when they do not.
                if (!(totalBalance >= actualPay)) {
                    if (selectedBalancePackage != null) {
                        pendingOrderRoute = PaymentOrderRoute.BALANCE_RECHARGE
                        _payDialogEvent.postValue(PaymentDialogEvent.ShowBalanceRecLessConfirm)
                        return@launch
                    }
                    // The generated top-up covers exactly the shortfall. For example, an amount of
                    // 50.0 with balance 20.0 gives 30.0.
                    if (noBalancePackages && totalBalance > 0.0 && totalBalance < actualPay) {
                        // 无可选余额套餐时，临时生成一个补足差额的充值包
                        selectedBalancePackage = BalancePackage(
                            999L,
                            "余额补充值",
                            initNum((actualPay - totalBalance).coerceAtLeast(0.0)),
                            0.0,
                        )
                        // Marks the package as generated, so clearTemporaryFreeBalanceSelection
                        // can remove it later by its id 999.
                        hasTemporaryFreeBalancePackage = true
                        balancePackageAdapter.setSelectedPackage(selectedBalancePackage)
                        refreshBalanceUi()
                        pendingOrderRoute = PaymentOrderRoute.BALANCE_COMBINATION
                        _payDialogEvent.postValue(PaymentDialogEvent.ShowBalanceLessConfirm(1))
                        return@launch
                    }
                    pendingOrderRoute = PaymentOrderRoute.BALANCE_COMBINATION
                    _payDialogEvent.postValue(PaymentDialogEvent.ShowBalanceLessConfirm(if (!noBalancePackages) 2 else 1))
                    return@launch
                }
                // Balance alone covers the amount and no package is chosen, so the user is asked
                // to confirm.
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
                // finally ends the BeforeSubmit phase on every outcome, including failures and
                // early returns.
                endPayBeforePhase()
            }
        }
    }

    /**
     * Last gate before the SDK. It rejects duplicates, missing methods and offline cases, then
     * enters WaitingSdk, shows the mask and runs SubmitPaymentInternalAction.
     */
    private fun submitPaymentInternal(context: Context, payType: PaymentPayType?, route: PaymentOrderRoute) {
        val flowState = payFlowState
        if (flowState is PayFlowState.WaitingSdk || flowState is PayFlowState.Polling) {
            return
        }
        val state = _uiState.value ?: return
        // A null payType means the active method is used.
        if ((payType ?: state.activePayType) == PaymentPayType.NO_PAYMENT || state.showNoPayMethod) {
            _payDialogEvent.postValue(PaymentDialogEvent.ShowNoPaymentBalancePopup)
            endPayBeforePhase()
            return
        }
        if (interceptNoNetworkIfNeeded(context)) {
            endPayBeforePhase()
            return
        }
        setPayFlowState(PayFlowState.WaitingSdk)
        // A new payment cancels any delayed query left from the previous attempt.
        cancelDeferredResumePayQueryJob()
        // Clears any pending split-success toast left from an earlier payment.
        PaymentComboSplitToastStore.clear()
        updateSubmittingState(true, "正在支付...")
        showPaymentLoadingMask("正在支付...")
        viewModelScope.launch {
            SubmitPaymentInternalAction(payType, state, this@PaymentViewModel, route, context)()
        }
    }

    internal fun cancelDeferredResumePayQueryJob() {
        deferredResumeQueryJob?.cancel()
        deferredResumeQueryJob = null
    }

    /** 各支付渠道 onShow 查单所需的最短离开时长（毫秒） */
    private fun uniOnShowMinHideMsForSubmitChannel(raw: String): Long {
        // LIANLIAN_WEIXIN needs 5000 ms away from the page, and every other channel, including a
        // blank one, needs 2000 ms.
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
        // Marks the page visible before the page-show check, which requires it.
        isPageVisible = true

        payDebug(
            "checkPayResultOnResume: payFlowState=$payFlowState " +
                "submitTradeChannel=$submitTradeChannel currentOrderCode=${currentOrderCode?.take(8)}",
        )

        // Restores the channel from shared preferences when this instance has lost it.
        val channel = submitTradeChannel.ifBlank {
            readGlobalOrderPayType()
        }
        if (submitTradeChannel.isBlank()) {
            submitTradeChannel = channel
        }

        // The rule refresh runs in a new job that replaces the previous one. The page-show query
        // check runs right away and does not wait for it.
        ruleRefreshJob?.cancel()
        ruleRefreshJob = viewModelScope.launch {
            val ruleResponse = fetchRuleFromApiWhenNeeded()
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
                phase = "onResume",
                setmeal = setmeal,
                apiRule = detailRule,
                mergedRule = mergedRule,
                isNonRulesSetmeal = isNonRulesSetmeal(),
                disabledText = disabledText,
                payButtonEnabled = payEnabled,
            )

            val mergedRenewalVo = PaymentSetmealRuleMergeHelper.resolveMergedRenewalVo(mergedRule, setmeal)

            updateState {
                val base = withPayButtonUi(
                    state = it,
                    disabledText = disabledText,
                    showNoPayMethod = showNoPayMethod,
                    showPayButtonBar = it.showPayButtonBar,
                )
                // A bound renewal card, with quick pay shown, switches the active method to
                // LIANLIAN_QUICK_PAY and fills in the bank text.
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
        tryQueryPayResultFromPageShow()
    }

    /**
     * Schedules one delayed trade query while a third-party app is open. It needs an order code
     * not yet handled as a success, the WaitingSdk state, and a channel that needs the query.
     */
    fun onPagePause() {
        isPageVisible = false
        lastPauseAt = System.currentTimeMillis()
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
        // One millisecond past the threshold, so the delay exceeds it. For example, 2000 becomes
        // 2001.
        val delayMs = minHideMs + 1L

        payDebug("onPagePause: ★ 调度延迟查单 channel=$channel orderCode=${orderCode.take(8)} delay=${delayMs}ms")
        deferredResumeQueryJob = viewModelScope.launch {
            kotlinx.coroutines.delay(delayMs)

            // If the user came back and a query already started, the state is no longer WaitingSdk
            // and this run stops.
            if (payFlowState !is PayFlowState.WaitingSdk) {
                payDebug("onPagePause延迟查单: 用户已返回 → 跳过（对齐 uni payResultPost 门禁）")
                return@launch
            }

            val latestOrderCode = currentOrderCode?.trim().orEmpty()
            if (latestOrderCode.isBlank()) return@launch

            payDebug("onPagePause延迟查单: ★ 触发查单 orderCode=${latestOrderCode.take(8)} channel=$channel")
            // The guard is cleared, so this query is not treated as a page-show query.
            pageShowPayQueryGuard.clear()
            queryPayResult(latestOrderCode, pendingOrderRoute, PaymentTradeQueryMaskPhase.POLLING_ONLY, true)
        }
    }

    /** pageShow(onResume) 查单：仅 WaitingSdk、页面可见且离开时长超过阈值时查单 */
    fun tryQueryPayResultFromPageShow() {
        val now = System.currentTimeMillis()
        // -1 in the log means no pause was recorded.
        val delta = if (lastPauseAt == 0L) -1L else now - lastPauseAt
        val threshold = uniOnShowMinHideMsForSubmitChannel(submitTradeChannel)
        payDebug(
            "tryQueryPayResultFromPageShow: activePayType=${_uiState.value?.activePayType} payFlowState=$payFlowState " +
                "elapsedSincePause=${delta}ms threshold=${threshold}ms currentOrderCode=${currentOrderCode?.take(8)} submitTradeChannel=$submitTradeChannel",
        )
        // Quick pay has no return from a third-party app to wait for, so this path never queries
        // for it.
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
     * Used when the user leaves again during a page-show query. It returns the flow to WaitingSdk,
     * so the next return can query again.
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
        // 0 means no pause was recorded and counts as exceeded. A pause 2500 ms ago on a 2000 ms
        // channel also exceeds it.
        return lp == 0L || now - lp > min
    }

    /**
     * Only the ALIPAY and WEIXIN channels, direct or with the LIANLIAN_ prefix, schedule a delayed
     * query.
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
     * Each consume method resets its event to null after handling, so re-observing does not repeat
     * it.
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
        if (selectedBalancePackage == null) return
        _scrollBalancePackageIntoViewEvent.value = Unit
    }
    fun consumePayDialogEvent() { _payDialogEvent.value = null }
    fun consumeAddBankCardAgreementEvent() { _addBankCardAgreementEvent.value = null }

    /**
     * Derives the balance rows, the no-method flag and the active method from the current balance
     * and packages.
     */
    private fun refreshBalanceUi() {
        val balance = currentBalance
        val balanceValue = balance?.totalBalance ?: 0.0
        val hasBalance = balanceValue > 0.0
        val freezeValue = balance?.freezeTotalBalance ?: 0.0
        val hasFreezeBalance = freezeValue > 0.0
        val hasRecharge = currentBalancePackages.isNotEmpty()
        // The detail row shows when available plus frozen balance is above 0.
        val maxBalance = balanceValue + freezeValue

        val current = _uiState.value ?: return
        val setmeal = getSelectedSetmealOrNull()
        val rule = currentRule
        val supportAlipay = PaymentSetmealRuleMergeHelper.mergedSupportAlipayInt(rule, setmeal) == 1
        val supportWechat = PaymentSetmealRuleMergeHelper.mergedSupportWechatInt(rule, setmeal) == 1
        val supportSignRenewal = PaymentSetmealRuleMergeHelper.mergedSupportSignRenewalBool(rule, setmeal)
        val supportBalance = current.supportBalance
        val speedZoneHere = hasSelectedSpeedZonePackage()
        // Balance is offered when supported and the user has balance, frozen balance or packages.
        val showBalanceByBackend = supportBalance && (hasBalance || hasFreezeBalance || hasRecharge)
        // The no-method state appears when the rule offers only balance but balance cannot be
        // shown.
        val shouldShowNoPayMethod = computeShowNoPayMethod(
            ruleSupportAlipay = supportAlipay,
            ruleSupportWechat = supportWechat,
            ruleSupportSignRenewal = supportSignRenewal,
            ruleSupportBalance = supportBalance,
            supportBalanceVisible = showBalanceByBackend,
            showDefPayConfig = !supportAlipay && !supportWechat && !supportBalance && !supportSignRenewal
        )
        // 仅在 payDisabledText 为空时按规则构造
        val disabledText = current.payDisabledText.ifBlank { resolveDisabledText(rule, setmeal) }
        val ignoreDisabled = PaymentPurchaseRestrictionUtils.isPayButtonAllowed(disabledText)
        // Method order: no-method forces NO_PAYMENT, balance with a speed zone choice switches to
        // another method, and NO_PAYMENT returns to BALANCE once balance can be shown.
        val payType = if (shouldShowNoPayMethod) {
            PaymentPayType.NO_PAYMENT
        } else if (hasSelectedSpeedZonePackage() && current.activePayType == PaymentPayType.BALANCE) {
            when {
                current.supportAlipay -> PaymentPayType.ALIPAY
                current.supportWechat -> PaymentPayType.WEIXIN
                current.showQuickMethod -> PaymentPayType.LIANLIAN_QUICK_PAY
                else -> PaymentPayType.NO_PAYMENT
            }
        } else if (current.activePayType == PaymentPayType.NO_PAYMENT && showBalanceByBackend && !speedZoneHere) {
            PaymentPayType.BALANCE
        } else {
            current.activePayType
        }
        updateState { uiState ->
            val withPayUi = withPayButtonUi(uiState,
                disabledText = disabledText,
                showNoPayMethod = shouldShowNoPayMethod,
                disableBalance = speedZoneHere,
                activePayType = payType,
                showPayButtonBar = uiState.showPayButtonBar
            )
            withPayUi.copy(
                showBalanceDetail = supportBalance && maxBalance > 0.0,
                showBalancePackageList = showBalanceByBackend
                    && !speedZoneHere
                    && !isVipCombinationOrder()
                    && hasRecharge,
                totalBalance = balanceValue,
                freezeTotalBalance = freezeValue,
                activePayType = payType,
                supportBalanceMethodVisible = showBalanceByBackend,
                disableBalance = speedZoneHere,
                payButtonAllowed = ignoreDisabled,
                showNoPayMethod = shouldShowNoPayMethod
            )
        }
    }

    /**
     * Clears only when the generated package is still selected. The flag is reset either way.
     */
    private fun clearTemporaryFreeBalanceSelection() {
        if (!hasTemporaryFreeBalancePackage) return
        // 999 为临时免费余额档位的 id
        if (selectedBalancePackage?.id == 999L) {
            selectedBalancePackage = null
            balancePackageAdapter.setSelectedPackage(null)
            refreshBalanceUi()
        }
        hasTemporaryFreeBalancePackage = false
    }

    /**
     * Delegates to PriceUtils.initNum with a precision of 2 by default. Every money value in this
     * class passes through it.
     */
    internal fun initNum(num: Double, precision: Int = 2): Double =
        PriceUtils.initNum(num, precision)

    /**
     * Gathers every input for PaymentAmountCalculator for one pay type. buyMultiplier is buyMonths
     * only when the gift is ticked, the rule has buy-give and the page is not device-add.
     */
    private fun buildPaymentAmountInput(payType: PaymentPayType): PaymentAmountInput {
        val rule = currentRule
        val setmeal = getSelectedSetmealOrNull()
        val activeAisle = resolveActiveAisle()
        val buyMonths = PaymentSetmealRuleMergeHelper.resolveOrderDetailsBuyMonths(rule, setmeal)
        val skipGiftForDeviceAddAlipay = isDeviceAddNewUserPage()
        val buyMultiplier = if (skipGiftForDeviceAddAlipay || !limitedGiftChecked ||
            PaymentSetmealRuleMergeHelper.resolveOrderDetailsHasBuyGive(rule, setmeal) != 1
        ) 1 else buyMonths
        // The channel premium counts only for channel types above 1.
        val premium = if ((activeAisle?.type ?: 1) > 1) initNum(activeAisle?.premium ?: 0.0) else 0.0
        val basePrice = initNum(currentRulePrice)
        return PaymentAmountInput(
            basePrice = basePrice,
            payType = payType,
            immediateDiscountMoney = immediateDiscountMoney,
            buyMultiplier = buyMultiplier,
            aislePrice = premium,
            renewalPrice = rule?.userRenewalVo?.price ?: 0.0,
            superVipRoute = superVipRoute,
            userSuperVip = resolveUserSuperVipFromStorage(),
            couponMoney = selectedCoupon?.couponMoney ?: 0.0,
            inLimitedTimeOffer = isInLimitedTimeOffer(rule),
            limitedTimeDiscount = PaymentSetmealRuleMergeHelper.resolveLimitedTimeDiscount(rule, setmeal),
            isDeviceAddNewUserPage = isDeviceAddNewUserPage(),
            selectedJjgPrice = selectedJjgPrice,
            speedVipChecked = speedVipChecked,
            hasSpeed = PaymentSetmealRuleMergeHelper.resolveOrderDetailsHasSpeed(rule, setmeal) == 1,
            speedPrice = PaymentSetmealRuleMergeHelper.resolveOrderDetailsSpeedPrice(
                rule,
                setmeal
            ),
            isVipCombinationOrder = isVipCombinationOrder(),
            vipPrice = vipSetmealInfo?.price ?: 0.0,
            speedZoneAddPay = computeSpeedZoneAddPayAmount()
        )
    }

    private fun computeCouponComparisonAmount(): Double {
        val currentPayType = _uiState.value?.activePayType ?: PaymentPayType.ALIPAY
        return PaymentAmountCalculator.couponComparisonAmount(buildPaymentAmountInput(currentPayType))
    }

    /**
     * nominal is computed only for the debug log: base times multiplier, minus the limited
     * discount while in the offer. For example, 30.0 times 3 minus 10.0 gives 80.0.
     */
    internal fun computeAmountPair(payType: PaymentPayType): PaymentAmountPair {
        val input = buildPaymentAmountInput(payType)
        val pair = PaymentAmountCalculator.computeAmountPair(input)
        val nominal = if (input.inLimitedTimeOffer) {
            initNum(input.basePrice * input.buyMultiplier - input.limitedTimeDiscount)
        } else {
            initNum(input.basePrice * input.buyMultiplier)
        }
        PaymentAmountDebugLog.logComputeAmountPair(
            stage = payType.name,
            basePrice = input.basePrice,
            buyMultiplier = input.buyMultiplier,
            limitedApplied = input.inLimitedTimeOffer,
            limitedDiscount = input.limitedTimeDiscount,
            priceAfterLimited = nominal,
            preCouponPay = pair.preCouponPay,
            couponMoney = input.couponMoney,
            actualPay = pair.actualPay
        )
        return pair
    }

    /**
     * Display total is (premium + base) times buyMonths when the gift applies, and otherwise the
     * plain sum. For example, premium 5.0, base 25.0 and 3 months give 90.0.
     */
    private fun computeAllPrice(): Double {
        val rule = currentRule
        val setmeal = getSelectedSetmealOrNull()
        val activeAisle = resolveActiveAisle()
        val basePrice = initNum(currentRulePrice)
        val superVipGiveBasePrice = if ((activeAisle?.type ?: 1) > 1) {
            initNum(activeAisle?.premium ?: 0.0)
        } else {
            0.0
        }
        val buyMonths = PaymentSetmealRuleMergeHelper.resolveOrderDetailsBuyMonths(rule, setmeal)
        return if (limitedGiftChecked &&
            PaymentSetmealRuleMergeHelper.resolveOrderDetailsHasBuyGive(rule, setmeal) == 1
        ) {
            initNum(initNum(superVipGiveBasePrice + basePrice) * buyMonths)
        } else {
            initNum(superVipGiveBasePrice + basePrice)
        }
    }

    internal fun computeActualPay(payType: PaymentPayType, includeCoupon: Boolean): Double {
        val pair = computeAmountPair(payType)
        return if (includeCoupon) {
            pair.actualPay
        } else {
            pair.nonCouponAmount
        }
    }

    /**
     * Builds a before-discount total from line prices plus add-ons and compares it with the actual
     * amount to show the saving.
     */
    fun computeExitRetentionPriceBreakdown(): ExitRetentionPriceBreakdown {
        val rule = currentRule
        val setmeal = getSelectedSetmealOrNull()
        val base = initNum(currentRulePrice)
        val activeAisle = resolveActiveAisle()
        val buyMonths = PaymentSetmealRuleMergeHelper.resolveOrderDetailsBuyMonths(rule, setmeal)
        val useBuyMonthsMultiplier = !isDeviceAddNewUserPage() && limitedGiftChecked &&
            PaymentSetmealRuleMergeHelper.resolveOrderDetailsHasBuyGive(rule, setmeal) == 1
        val superVipCompareMultiplier = if (useBuyMonthsMultiplier) buyMonths else 1
        val superVipGiftBase = if ((activeAisle?.type ?: 1) > 1) initNum(activeAisle?.premium ?: 0.0) else 0.0
        // A double-channel line price wins. Otherwise the package or rule line price is used, then
        // the base, with the premium added for double channels.
        val discountedFromUnifiedPolicy = activeAisle?.linePrice
            ?.takeIf { (activeAisle?.type ?: 1) > 1 && it > 0.0 }
        val discountedFromRule = setmeal?.linePrice?.takeIf { it > 0.0 }
            ?: rule?.linePrice?.takeIf { it > 0.0 }
        val loseTotal = if (discountedFromUnifiedPolicy != null) {
            if (useBuyMonthsMultiplier) {
                initNum(discountedFromUnifiedPolicy * buyMonths)
            } else {
                initNum(discountedFromUnifiedPolicy)
            }
        } else {
            val discountedBase = discountedFromRule ?: base
            val discountedLoseTotalRaw = if (useBuyMonthsMultiplier) {
                initNum(discountedBase * buyMonths)
            } else {
                initNum(discountedBase)
            }
            if ((activeAisle?.type ?: 1) > 1 && superVipGiftBase > 0.0) {
                initNum(discountedLoseTotalRaw + superVipGiftBase * superVipCompareMultiplier)
            } else {
                discountedLoseTotalRaw
            }
        }
        val speedent = PaymentSetmealRuleMergeHelper.resolveOrderDetailsHasSpeed(rule, setmeal) == 1
        val speedPriceRow = PaymentSetmealRuleMergeHelper.resolveOrderDetailsSpeedPrice(rule, setmeal)
        val loseTotalWithSpeed = if (speedVipChecked && speedent && speedPriceRow > 0.0) {
            initNum(loseTotal + speedPriceRow)
        } else {
            loseTotal
        }
        val loseTotalWithJjg = if (!isDeviceAddNewUserPage() && selectedJjgPrice > 0.0) {
            initNum(loseTotalWithSpeed + selectedJjgPrice)
        } else {
            loseTotalWithSpeed
        }
        val vipP = vipSetmealInfo?.price
        val loseTotalWithVip = if (isVipCombinationOrder() && vipP != null && vipP > 0.0) {
            initNum(loseTotalWithJjg + vipP)
        } else {
            loseTotalWithJjg
        }
        val packages = selectedSpeedZonePackages()
        val loseTotalWithSpeedZone = if (packages.isNotEmpty()) {
            initNum(loseTotalWithVip + packages.sumOf { item -> item.price ?: 0.0 })
        } else loseTotalWithVip
        val totalPayableWithAddons = initNum(loseTotalWithSpeedZone)

        // 未选支付方式时回退到上次提交的方式，仍无则用支付宝
        val payTypeForUi = _uiState.value?.activePayType ?: PaymentPayType.NO_PAYMENT
        val payTypeForPay =
            if (payTypeForUi == PaymentPayType.NO_PAYMENT) {
                if (lastSubmitPayType != PaymentPayType.NO_PAYMENT) lastSubmitPayType else PaymentPayType.ALIPAY
            } else {
                payTypeForUi
            }
        val actualPayWithCoupon = initNum(computeActualPay(payTypeForPay, true))
        val immediateDiscount = immediateDiscountMoney.coerceAtLeast(0.0)
        // The saving is the total minus actual pay plus the immediate discount, never below 0. For
        // example, a total of 100.0, actual 70.0 and discount 10.0 give 20.0.
        val saveGain = initNum(
            (totalPayableWithAddons - initNum(actualPayWithCoupon + immediateDiscount)).coerceAtLeast(0.0)
        )
        return ExitRetentionPriceBreakdown(
            originalTotal = totalPayableWithAddons,
            comboDiscount = saveGain
        )
    }

    /**
     * Drops the coupon when its threshold exceeds the amount. An equal amount passes, so a
     * threshold of 50.0 with 50.0 keeps the coupon.
     */
    internal fun validateCouponRequirement(nonCouponPay: Double, showToast: Boolean = true) {
        val coupon = selectedCoupon ?: return
        if (coupon.discontValue <= nonCouponPay) return
        selectedCoupon = null
        if (showToast) {
            _toastText.value = "当前金额不满足优惠券使用门槛，已自动取消"
        }
    }

    /**
     * Uses the same time source as the order info: the ticking now with a rule, then the package's
     * now time, then the device clock.
     */
    private fun isInLimitedTimeOffer(rule: SetmealDetailRule?): Boolean {
        val setmeal = getSelectedSetmealOrNull()
        val now = rule?.let { resolveLimitedTimeNow(it) } ?: setmeal?.nowTime ?: System.currentTimeMillis()
        return PaymentSetmealRuleMergeHelper.isInLimitedTimeOfferWindow(rule, setmeal, now)
    }

    /**
     * 限时赠送本地倒计时缓存：
     * - 缓存命中时，从缓存剩余时间按本地流逝时间继续递减；
     * - 前后端时间有偏差时，优先采信更小剩余值（不超过接口值）。
     */
    private fun syncLimitedTimeGiftCountdownCache(rule: SetmealDetailRule?): SetmealDetailRule? {
        if (rule == null) return null
        // Without a package id and a device id there is no key, and the rule is returned
        // unchanged.
        val key = buildLimitedTimeGiftCacheKey() ?: return rule
        val now = System.currentTimeMillis()
        val offer = rule.limitedTimeOffer
        val serverNow = rule.nowTime ?: now

        // With no offer, both the memory copy and the stored copy of the cache are removed.
        if (offer == null || offer <= 0L) {
            limitedTimeGiftCountdownMemoryCache.remove(key)
            SharedPreferencesUtils.remove(MyApp.instance, key)
            return rule
        }

        // Remaining time by the server clock. An offer ending at 1,000,000 with server now at
        // 400,000 leaves 600,000 ms.
        val serverRemaining = (offer - serverNow).coerceAtLeast(0L)
        if (serverRemaining <= 0L) {
            limitedTimeGiftCountdownMemoryCache[key] = LimitedTimeGiftCountdownCache(
                remainingMs = 0L,
                savedAtMs = now,
            )
            // Stored as remaining|savedAt, the same format readLimitedTimeGiftCountdownCache
            // parses.
            SharedPreferencesUtils.putString(MyApp.instance, key, "0|$now")
            return rule.copy(nowTime = offer)
        }

        val cached = readLimitedTimeGiftCountdownCache(key)
        // A cached countdown decays by the local time elapsed, and the smaller of it and the
        // server value is kept. A cached 500,000 saved 200,000 ms ago decays to 300,000, which
        // wins over a server value of 600,000.
        val adjustedRemaining = if (cached != null && cached.remainingMs > 0L) {
            val decayed = decayLimitedTimeGiftRemaining(cached, now)
            minOf(serverRemaining, decayed)
        } else {
            serverRemaining
        }
        // nowTime is rewritten as offer minus remaining, so later code sees the adjusted remaining
        // time.
        val adjustedOffer = (offer - adjustedRemaining).coerceAtLeast(0L)
        writeLimitedTimeGiftCountdownCache(
            key = key,
            cache = LimitedTimeGiftCountdownCache(
                remainingMs = adjustedRemaining,
                savedAtMs = now,
            ),
        )
        return rule.copy(nowTime = adjustedOffer)
    }

    internal fun buyRulesDataWithTickingNow(data: SetmealDetailRule?): SetmealDetailRule? {
        if (data == null) return null
        return data.copy(nowTime = resolveLimitedTimeNow(data))
    }

    /**
     * Picks the now for the offer window in order: the package's server time while before the end,
     * the ticking clock, the cache decayed by local time, and finally the merged now time.
     */
    private fun resolveLimitedTimeNow(rule: SetmealDetailRule): Long {
        val setmeal = getSelectedSetmealOrNull()
        val limited = PaymentSetmealRuleMergeHelper.resolveLimitedTimeOffer(rule, setmeal)
        setmeal?.nowTime?.let { serverNow ->
            if (limited > serverNow) return serverNow
        }
        limitedTimeNowTime?.let { t ->
            if (limited <= 0L || limited > t) return t
        }
        val key = buildLimitedTimeGiftCacheKey()
        if (key.isNullOrBlank() || limited <= 0L) {
            return PaymentSetmealRuleMergeHelper.resolveOrderDetailsNowTime(rule, setmeal)
        }
        val cached = readLimitedTimeGiftCountdownCache(key)
        if (cached == null) {
            return PaymentSetmealRuleMergeHelper.resolveOrderDetailsNowTime(rule, setmeal)
        }
        val now = System.currentTimeMillis()
        val remaining = decayLimitedTimeGiftRemaining(cached, now)
        // An expired cache returns the end time itself, so the offer reads as ended.
        if (remaining <= 0L) {
            writeLimitedTimeGiftCountdownCache(
                key = key,
                cache = LimitedTimeGiftCountdownCache(
                    remainingMs = 0L,
                    savedAtMs = now,
                ),
            )
            return limited
        }
        writeLimitedTimeGiftCountdownCache(
            key = key,
            cache = LimitedTimeGiftCountdownCache(
                remainingMs = remaining,
                savedAtMs = now,
            ),
        )
        return (limited - remaining).coerceAtLeast(0L)
    }

    private fun decayLimitedTimeGiftRemaining(
        cached: LimitedTimeGiftCountdownCache,
        now: Long,
    ): Long {
        // Negative elapsed time, such as after a clock change, counts as 0, and the result never
        // drops below 0.
        val elapsed = (now - cached.savedAtMs).coerceAtLeast(0L)
        return (cached.remainingMs - elapsed).coerceAtLeast(0L)
    }

    private fun buildLimitedTimeGiftCacheKey(): String? {
        // Returns null when there is neither a package id nor a device id, so nothing is cached.
        val raw = selectedSetmealId ?: setmealId ?: return null
        val stableDevice = imei.ifBlank { iccid.ifBlank { return null } }
        return "paymentLimitedTimeGiftCountdown_${stableDevice}_$raw"
    }

    /**
     * 限时赠送倒计时唯一真相源：
     * - 首次进入时写入开始时间戳；
     * - 轮询/重入仅读取，不重置。
     */
    fun getOrStartLimitedGiftCountdownStartTime(): Long {
        // Removes an older stored start key, then keeps one start per device and package in
        // CurrentOrderManager. The first call stores the current time.
        val key = buildLimitedTimeGiftCountdownKey() ?: return System.currentTimeMillis()
        SharedPreferencesUtils.remove(MyApp.instance, "paymentLimitedTimeGiftLocalStart_$key")
        val existing = CurrentOrderManager.getLimitedTimeGiftCountdown(key)
        if (existing != null) return existing
        val started = System.currentTimeMillis()
        CurrentOrderManager.setLimitedTimeGiftCountdown(key, started)
        return started
    }

    private fun buildLimitedTimeGiftCountdownKey(): String? {
        val raw = selectedSetmealId ?: setmealId ?: return null
        val stableDevice = imei.ifBlank { iccid.ifBlank { return null } }
        return "${stableDevice}_$raw"
    }

    private fun readLimitedTimeGiftCountdownCache(key: String): LimitedTimeGiftCountdownCache? {
        // Memory is checked first, then shared preferences. A malformed stored value counts as no
        // cache.
        limitedTimeGiftCountdownMemoryCache[key]?.let { return it }
        val raw = SharedPreferencesUtils.getString(MyApp.instance, key) ?: ""
        if (raw.isBlank()) return null
        val parts = raw.split("|")
        if (parts.size != 2) return null
        val remaining = parts[0].toLongOrNull() ?: return null
        val savedAt = parts[1].toLongOrNull() ?: return null
        val parsed = LimitedTimeGiftCountdownCache(
            remainingMs = remaining.coerceAtLeast(0L),
            savedAtMs = savedAt.coerceAtLeast(0L),
        )
        limitedTimeGiftCountdownMemoryCache[key] = parsed
        return parsed
    }

    private fun writeLimitedTimeGiftCountdownCache(key: String, cache: LimitedTimeGiftCountdownCache) {
        limitedTimeGiftCountdownMemoryCache[key] = cache
        // Both parts are clamped to 0 or more before saving.
        val value = "${cache.remainingMs.coerceAtLeast(0L)}|${cache.savedAtMs.coerceAtLeast(0L)}"
        SharedPreferencesUtils.putString(MyApp.instance, key, value)
    }

    /** 解析支付按钮文案：非规则套餐或可购买时为「确认支付」，否则为不可购买提示 */
    private fun resolvePayButtonLabel(canBuy: Boolean, disabledText: String): String {
        return if (isNonRulesSetmeal() || canBuy) {
            "确认支付"
        } else {
            disabledText
        }
    }

    /**
     * 购买校验不一致提示必须来自统一校验入口（PaymentPurchaseRestrictionUtils）。
     */
    internal fun resolveDisabledText(
        rule: SetmealDetailRule?,
        setmeal: com.obnotec.zliot.data.model.SetmealItem? = getSelectedSetmealOrNull(),
    ): String {
        // The merged rule's combo type wins over the package's.
        val mergedRule = PaymentSetmealRuleMergeHelper.mergeRuleForPurchaseRestriction(rule, setmeal)
        val setmealComboType = mergedRule?.comboType ?: setmeal?.comboType
        return PaymentPurchaseRestrictionUtils.resolvePayButtonDisabledText(
            PayButtonDisabledInput(
                rule = mergedRule,
                isNonRulesSetmeal = isNonRulesSetmeal(),
                comboType = setmealComboType,
            ),
        )
    }

    /**
     * 支付结果查询异常时统一复位支付状态、提示并按支付路由跳转。
     */
    private fun handleUniPayResultPostQueryException(orderCode: String, route: PaymentOrderRoute) {
        // Cancels the delayed query and resets flow, guard, submit state and mask before any
        // navigation.
        cancelDeferredResumePayQueryJob()
        if (orderCode.isNotBlank()) {
            suppressExitRetentionForPayResultLeave()
        }
        setPayFlowState(PayFlowState.Idle)
        pageShowPayQueryGuard.clear()
        updateSubmittingState(false)
        clearGlobalOrderPayType()
        hidePaymentLoadingMask()
        // 支付异常统一提示，不展示后端描述文案。
        _toastText.value = "支付查询异常"
        if (orderCode.isNotBlank()) {
            // Combination routes go straight to order details, and other routes may open the
            // failure-recovery page.
            if (isCombinationPayRoute(route)) {
                _navigateToOrderDetailsEvent.value = PaymentFailPayload(
                    orderCode = orderCode,
                    orderType = resolveOrderTypeForFail(route),
                    payment = resolvePaymentInt(lastSubmitPayType),
                    pageForm = resolveResultPageForm(),
                )
            } else {
                navigateAfterPayFail(route, orderCode)
            }
        }
        currentOrderCode = null
    }

    /**
     * Polls the trade result for one order. A call made while already Polling is ignored, so only
     * one poll runs. The mask text follows the phase and switches to the polling text after the
     * first miss.
     */
    internal fun queryPayResult(
        orderCode: String,
        route: PaymentOrderRoute,
        tradeQueryMaskPhase: PaymentTradeQueryMaskPhase,
        fromPageShow: Boolean = false
    ) {
        // Page-show queries mark the guard and clear the pause time before the duplicate check.
        if (fromPageShow) {
            pageShowPayQueryGuard.onPageShowQueryStarted()
            lastPauseAt = 0L
        }
        // ✅ 防重复：如果当前已在 Polling，说明已有轮询在进行，不要重复启动
        if (payFlowState is PayFlowState.Polling) {
            return
        }

        // Any earlier job is cancelled before the new one is launched.
        queryTradeResultJob?.cancel()
        var launched: Job? = null
        launched = viewModelScope.launch {
            try {
                try {
                    setPayFlowState(PayFlowState.Polling())

                    var phase = tradeQueryMaskPhase
                    when (phase) {
                        PaymentTradeQueryMaskPhase.STANDARD_THIRD_PARTY_SDK ->
                            showPaymentLoadingMask("查询支付结果")
                        PaymentTradeQueryMaskPhase.STILL_UNDER_SUBMIT_LOADING ->
                            showPaymentLoadingMask("正在支付...")
                        PaymentTradeQueryMaskPhase.POLLING_ONLY ->
                            showPaymentLoadingMask("支付结果查询中")
                    }

                    val channel = resolveQueryTradeChannel(route)
                    // Third-party and submit phases try 7 times and polling-only tries 6 times,
                    // 400 ms apart. A polling-only run therefore waits about 2.4 s.
                    val strategy = buildPollingStrategy(tradeQueryMaskPhase)

                    // ✅ payFlowState 在整个轮询期间保持 Polling
                    for (attempt in 0 until strategy.maxAttempts) {
                        if (!isActive) return@launch

                        // If the user left again during a page-show query, the query stops and the
                        // flow goes back to WaitingSdk.
                        if (pageShowPayQueryGuard.shouldTreatAsStillInThirdPartyFlow(lastPauseAt)) {
                            abortPageShowQueryInFlight()
                            return@launch
                        }

                        lastQueryAt = System.currentTimeMillis()
                        // A request exception ends the poll through the query-error path instead
                        // of retrying.
                        val resp = try {
                            Api.queryTradeResult(orderCode, channel)
                        } catch (e: CancellationException) {
                            throw e
                        } catch (e: Exception) {
                            handleUniPayResultPostQueryException(orderCode, route)
                            return@launch
                        }

                        if (resp.status == 0 && resp.data?.tradeStatus == "TRADE_SUCCESS") {
                            // A successful balance recharge must still be credited. If crediting
                            // fails, the attempt ends with a toast.
                            if (route == PaymentOrderRoute.BALANCE_RECHARGE) {
                                // The credited money is the created amount when positive, then the
                                // package money, and otherwise 0.0.
                                val creditMoney = when {
                                    lastCreatedActuallyMoney > 0 -> lastCreatedActuallyMoney
                                    selectedBalancePackage != null -> selectedBalancePackage!!.packageMoney
                                    else -> 0.0
                                }
                                val subResp = try {
                                    Api.submitBalanceTrade(
                                        SubmitBalanceTradeRequest(
                                            orderCode,
                                            creditMoney,
                                            1,
                                            3,
                                            "BALANCE"
                                        )
                                    )
                                } catch (e: CancellationException) {
                                    throw e
                                } catch (e: Exception) {
                                    failSubmit("余额充值入账失败，请稍后重试")
                                    return@launch
                                }
                                if (subResp.status != 0) {
                                    failSubmit(subResp.msg.ifBlank { "余额充值入账失败，请稍后重试" })
                                    return@launch
                                }
                            }
                            // Success resets the flow, submit state and order code, and records
                            // the code so pause and page-show queries skip it.
                            pendingOrderRoute = route
                            setPayFlowState(PayFlowState.Idle)
                            updateSubmittingState(false)
                            currentOrderCode = null
                            clearGlobalOrderPayType()
                            lastHandledSuccessOrderCode = orderCode
                            PaymentCreatedOrderSnapshotStore.remove(orderCode)
                            // ✅ 轮询确认成功后隐藏遮罩
                            hidePaymentLoadingMask()
                            pageShowPayQueryGuard.clear()

                            // Result order type is 2 for a balance recharge, 3 for a VIP
                            // combination, and the page's orderType otherwise.
                            val orderType = when (route) {
                                PaymentOrderRoute.BALANCE_RECHARGE -> 2
                                PaymentOrderRoute.VIP_COMBINATION -> 3
                                else -> this@PaymentViewModel.orderType
                            }
                            // Quick pay shows its own success dialog instead of navigating.
                            if (lastSubmitPayType == PaymentPayType.LIANLIAN_QUICK_PAY) {
                                _payDialogEvent.value = PaymentDialogEvent.ShowLianlianQuickPaySuccess
                                TrackingUtil.trackClick(
                                    1031030112901L,
                                    buildPaymentTrackingContent(
                                        lastSubmitPayType,
                                        orderCode,
                                        orderType
                                    )
                                )
                                return@launch
                            }

                            val payload = buildPaymentSuccessPayload(
                                orderCode,
                                route,
                                orderType,
                                "queryTradeSuccess"
                            )
                            payDebug(
                                "emit navigateToSuccessEvent(queryTradeSuccess): " +
                                    "route=$route " +
                                    "pendingOrderRoute=$pendingOrderRoute " +
                                    "isVipCombinationOrder=${isVipCombinationOrder()} " +
                                    "isBalanceCombinationOrderActive=${isBalanceCombinationOrderActive()} " +
                                    "group=${payload.group}"
                            )
                            _navigateToSuccessEvent.value = payload
                            TrackingUtil.trackClick(
                                1031030112901L,
                                buildPaymentTrackingContent(lastSubmitPayType, orderCode, orderType)
                            )
                            return@launch
                        }

                        // 首次查询未成功：切换为轮询提示文案
                        if (phase != PaymentTradeQueryMaskPhase.POLLING_ONLY &&
                            (phase == PaymentTradeQueryMaskPhase.STANDARD_THIRD_PARTY_SDK ||
                                phase == PaymentTradeQueryMaskPhase.STILL_UNDER_SUBMIT_LOADING) && attempt == 0) {
                            phase = PaymentTradeQueryMaskPhase.POLLING_ONLY
                            showPaymentLoadingMask("支付结果查询中")
                        }

                        // ---------- 轮询间隔：前 2 次使用快速间隔，之后使用常规间隔 ----------
                        val delayMs = if (attempt < 2) strategy.fastDelayMs else strategy.normalDelayMs
                        delay(delayMs)
                    }

                    // 轮询耗尽
                    val sdkConfirmed = (payFlowState as? PayFlowState.Polling)?.sdkAlsoConfirmed ?: false
                    // Moves to WaitingSdk first, because queryPayResult ignores calls made while
                    // Polling.
                    if (sdkConfirmed && orderCode.isNotBlank()) {
                        setPayFlowState(PayFlowState.WaitingSdk)
                        payDebug("queryPayResult: POLLING_ONLY 耗尽但 SDK 已确认成功 → 升级为 STANDARD 补查 orderCode=${orderCode.take(8)}")
                        queryPayResult(orderCode, route, PaymentTradeQueryMaskPhase.STANDARD_THIRD_PARTY_SDK)
                        return@launch
                    }

                    if (pageShowPayQueryGuard.shouldTreatAsStillInThirdPartyFlow(lastPauseAt)) {
                        abortPageShowQueryInFlight()
                        return@launch
                    }
                    pageShowPayQueryGuard.clear()
                    if (!isCombinationPayRoute(route) && orderCode.isNotBlank()) {
                        suppressExitRetentionForPayResultLeave()
                    }
                    setPayFlowState(PayFlowState.Idle)
                    updateSubmittingState(false)
                    clearGlobalOrderPayType()
                    // Combination routes roll back the order usage and show the failure toast, and
                    // other routes hand off to failure navigation.
                    if (isCombinationPayRoute(route)) {
                        rollbackPreOrderUsageOnRequestFail()
                        _toastText.value = "支付失败"
                        restorePayButtonStateAfterPayEnd(route)
                    } else if (orderCode.isNotBlank()) {
                        // 非组合支付路由：进入支付失败后的跳转处理
                        navigateAfterPayFail(route, orderCode)
                    }
                    currentOrderCode = null

                } finally {
                    // Runs on every exit, including cancellation and thrown exceptions. The mask
                    // is hidden unless a newer query has taken over and owns it.
                    if (queryTradeResultJob == null || queryTradeResultJob === launched) {
                        hidePaymentLoadingMask()
                    }
                }
            } finally {
                // 清理自己：仅当缓存的 job 仍是自己时才清理（防误清新启动的 job）
                if (queryTradeResultJob === launched) {
                    // 只有 Polling 状态才重置为 Idle（避免覆盖其他状态）
                    if (payFlowState is PayFlowState.Polling) {
                        // Resets only a Polling state, so a state set by another path during the
                        // poll is kept.
                        setPayFlowState(PayFlowState.Idle)
                    }
                    queryTradeResultJob = null
                }
            }
        }
        // The job's finally blocks compare this field with their own reference to tell whether a
        // newer query has replaced them.
        queryTradeResultJob = launched
    }

    private fun buildPollingStrategy(initialMaskPhase: PaymentTradeQueryMaskPhase): PollingStrategy {
        return when (initialMaskPhase) {
            PaymentTradeQueryMaskPhase.STANDARD_THIRD_PARTY_SDK,
            PaymentTradeQueryMaskPhase.STILL_UNDER_SUBMIT_LOADING -> PollingStrategy(
                maxAttempts = 7,
                fastDelayMs = 400L,
                normalDelayMs = 400L,
            )
            PaymentTradeQueryMaskPhase.POLLING_ONLY -> PollingStrategy(
                maxAttempts = 6,
                fastDelayMs = 400L,
                normalDelayMs = 400L,
            )
        }
    }

    /**
     * A balance recharge paid by balance queries the BALANCE channel. Otherwise the submit channel
     * is normalised.
     */
    private fun resolveQueryTradeChannel(route: PaymentOrderRoute): String {
        return when {
            route == PaymentOrderRoute.BALANCE_RECHARGE &&
                lastSubmitPayType == PaymentPayType.BALANCE -> "BALANCE"
            else -> normalizeTradeChannel(submitTradeChannel)
        }
    }

    /**
     * LIANLIAN_ variants map to the plain channel and a blank channel defaults to ALIPAY. Other
     * names pass through unchanged.
     */
    private fun normalizeTradeChannel(channel: String): String {
        return when (channel) {
            "WEIXIN", "BALANCE" -> channel
            "ALIPAY", "LIANLIAN_ALIPAY" -> "ALIPAY"
            "LIANLIAN_WEIXIN" -> "WEIXIN"
            else -> channel.ifBlank { "ALIPAY" }
        }
    }

    /**
     * Numeric payment code carried in result payloads.
     */
    private fun resolvePaymentInt(type: PaymentPayType): Int {
        return when (type) {
            PaymentPayType.ALIPAY -> 1
            PaymentPayType.WEIXIN -> 2
            PaymentPayType.BALANCE -> 3
            PaymentPayType.LIANLIAN_QUICK_PAY -> 4
            PaymentPayType.NO_PAYMENT -> 3
        }
    }

    private fun resolveOrderTypeForFail(route: PaymentOrderRoute): Int {
        return when (route) {
            PaymentOrderRoute.BALANCE_RECHARGE -> 2
            PaymentOrderRoute.VIP_COMBINATION -> 3
            else -> orderType
        }
    }

    /**
     * These texts equal the UNI_ constants at the top, and the long-duration set matches them by
     * value.
     */
    private fun resolveComboSplitSuccessToast(route: PaymentOrderRoute): String? = when (route) {
        PaymentOrderRoute.VIP_COMBINATION -> "支付成功，已将订单拆分为会员订单与流量订单"
        PaymentOrderRoute.BALANCE_COMBINATION -> "支付成功，已将订单拆分余额订单和流量订单"
        PaymentOrderRoute.SPEED_ZONE_COMBINATION -> "支付成功，已将订单拆分增值订单和流量订单"
        else -> null
    }

    /** 路由未识别为组合单时，仍按组合单字段写入展示组别，避免漏 Toast。 */
    private fun resolveComboSplitSuccessToastFallback(): String? = when {
        isVipCombinationOrder() -> "支付成功，已将订单拆分为会员订单与流量订单"
        isBalanceCombinationOrderActive() -> "支付成功，已将订单拆分余额订单和流量订单"
        hasSelectedSpeedZonePackage() -> "支付成功，已将订单拆分增值订单和流量订单"
        else -> null
    }

    /**
     * group is 1 whenever a split toast applies, and the toast is stored as pending for the result
     * page.
     */
    internal fun buildPaymentSuccessPayload(
        orderCode: String,
        route: PaymentOrderRoute,
        resolvedOrderType: Int,
        successSource: String,
    ): PaymentSuccessPayload {
        val fromRoute = resolveComboSplitSuccessToast(route)
        val comboSplitToast = fromRoute ?: resolveComboSplitSuccessToastFallback()
        val displayGroup = if (comboSplitToast != null) 1 else 0
        PaymentComboSplitToastStore.setPending(comboSplitToast)
        payDebug(
            "buildPaymentSuccessPayload($successSource): route=$route toastFromRoute=$fromRoute " +
                "fallback=${comboSplitToast != fromRoute} isVipCombinationOrder=${isVipCombinationOrder()} " +
                "isBalanceCombinationOrderActive=${isBalanceCombinationOrderActive()} " +
                "group=$displayGroup comboSplitToast=$comboSplitToast orderCode=${orderCode.take(8)}",
        )
        return PaymentSuccessPayload(
            orderCode = orderCode,
            orderType = resolvedOrderType,
            payment = resolvePaymentInt(lastSubmitPayType),
            pageForm = resolveResultPageForm(),
            group = displayGroup,
        )
    }

    /**
     * First match wins: device-add, exit-retain recommend, the failure-recovery page reported as
     * voucherCenter, a known package entry page as it is, and payment otherwise.
     */
    private fun resolveResultPageForm(): String = when {
        isDeviceAddNewUserPage() -> "deviceAddNewUser"
        fromExitRetainRecommend -> "exitRetainRecommend"
        isFailureRecoveryPage() -> "voucherCenter"
        ExitRetentionHelper.isPackagePaymentEntryPageForm(pageForm) -> pageForm!!
        else -> "payment"
    }

    /**
     * With a balance package under balance payment, the amount is the package money instead of the
     * computed amount. BALANCE_COMBINATION also forces BALANCE as the pay type.
     */
    internal fun buildCreateOrderPayload(
        submitPayType: PaymentPayType,
        route: PaymentOrderRoute,
        uiActivePayType: PaymentPayType,
    ): Map<String, Any> {
        val setmeal = getSelectedSetmealOrNull()
        val aisle = resolveActiveAisle()
        val detailRule = currentRule
        var orderPayType = submitPayType
        var actuallyMoneyDouble = initNum(computeActualPay(submitPayType, includeCoupon = true))
        if (selectedBalancePackage != null && uiActivePayType == PaymentPayType.BALANCE) {
            actuallyMoneyDouble = initNum(selectedBalancePackage?.packageMoney ?: actuallyMoneyDouble)
        }
        when (route) {
            PaymentOrderRoute.BALANCE_COMBINATION -> orderPayType = PaymentPayType.BALANCE
            else -> Unit
        }
        return PaymentCreateOrderPayloadBuilder.build(
            CreateOrderPayloadInput(
                submitPayType = orderPayType,
                setmeal = setmeal,
                aisle = aisle,
                rule = detailRule,
                originalPrice = currentRulePrice,
                balanceCombinationAmount = actuallyMoneyDouble,
                isOtherDevice = isOtherDevice,
                imei = imei,
                iccid = iccid,
                limitedGiftChecked = limitedGiftChecked && !isDeviceAddNewUserPage(),
                speedVipChecked = speedVipChecked,
                selectedCoupon = if (isDeviceAddNewUserPage()) null else selectedCoupon,
                selectedJjgPrice = if (isDeviceAddNewUserPage()) 0.0 else selectedJjgPrice,
                selectedSetmealId = selectedSetmealId,
                setmealId = setmealId,
                iccOrderExtEffectiveTypeStr = iccOrderExtEffectiveTypeStr,
                iccOrderExtCustomEffectiveTimeStr = iccOrderExtCustomEffectiveTimeStr,
                currentSetmealGroup = currentSetmealGroup,
                inLimitedTimeOffer = isInLimitedTimeOffer(detailRule),
                superVipRoute = superVipRoute,
                userSuperVip = resolveUserSuperVipFromStorage(),
                memberId = resolveMemberIdFromStorage(),
                discountType = discountType,
                newUserFullMoney = newUserFullMoney.takeIf { it > 0.0 },
                newUserReductionMoney = newUserReductionMoney.takeIf { it > 0.0 },
                immediateDiscountMoney = immediateDiscountMoney.takeIf { it > 0.0 },
                paymentFailureReason = paymentFailureReason,
                holidayPopupContentId = holidayPopupContentId,
                monthlyConversionTag = monthlyConversionTag,
            ),
        ) as Map<String, Any>
    }

    /**
     * Wraps the flow order with the speed zone orders. Package types 3 and 4 fill different keys
     * and flags, and balance payment adds the balance order.
     */
    fun buildSpeedZoneCombCreatePayload(
        reqAddPayOrder: Map<String, Any>,
        payType: PaymentPayType,
    ): Map<String, Any> {
        val selectedPackages = selectedSpeedZonePackages()
        // NO_PAYMENT maps to channel 1, the same as ALIPAY.
        val payChannel = when (payType) {
            PaymentPayType.ALIPAY, PaymentPayType.NO_PAYMENT -> 1
            PaymentPayType.WEIXIN -> 2
            PaymentPayType.BALANCE -> 3
            PaymentPayType.LIANLIAN_QUICK_PAY -> 4
        }
        val payload = linkedMapOf<String, Any>(
            "reqAddPayOrder" to reqAddPayOrder,
            "hasFlowOrder" to 1,
            "hasBalanceOrder" to 0,
            "hasMultiConnOrder" to 0,
            "hasLiveAccelOrder" to 0,
            "combinationPayment" to 1,
        )
        if (selectedBalancePackage != null && _uiState.value?.activePayType == PaymentPayType.BALANCE) {
            payload["reqBalanceAddPayOrder"] = buildBalanceOrderPayload(payType)
            payload["hasBalanceOrder"] = 1
        }
        selectedPackages.forEach { item ->
            val reduction = if (selectedPackages.size > 1) item.reduction ?: 0.0 else 0.0
            val itemPayload = linkedMapOf<String, Any?>(
                "type" to item.type,
                "totalMoney" to initNum(item.price ?: 0.0),
                "actuallyMoney" to PriceUtils.mathRound(
                    (item.price ?: 0.0) - reduction,
                ),
                "combPayDiscount" to initNum(reduction),
                "accelerateZoneDetailId" to item.accelerateZoneDetailId,
                "deviceId" to resolveSpeedZoneDeviceId(),
                "payChannel" to payChannel,
            )
            when (item.type) {
                3 -> {
                    payload["accelZoneMultiConnOrder"] = itemPayload
                    payload["hasMultiConnOrder"] = 1
                }
                4 -> {
                    payload["accelZoneLiveAccelOrder"] = itemPayload
                    payload["hasLiveAccelOrder"] = 1
                }
            }
        }
        return payload
    }

    /**
     * Submit totals add all selected prices and subtract the combined reduction. Prices 10.0 and
     * 20.0 with a total reduction of 3.0 give 27.0.
     */
    fun buildSpeedZoneCombSubmitPayload(
        orderCode: String,
        payType: String,
        actuallyMoney: Double,
    ): Map<String, Any> {
        val selectedPackages = selectedSpeedZonePackages()
        val totalMoney = initNum(selectedPackages.sumOf { it.price ?: 0.0 })
        val combPayDiscount = if (selectedPackages.size > 1) {
            initNum(selectedPackages.sumOf { it.reduction ?: 0.0 })
        } else {
            0.0
        }
        val actuallyMoneySum = PriceUtils.mathRound(totalMoney - combPayDiscount)
        val flowSubmitOrder = linkedMapOf<String, Any>(
            "supportLianLian" to 1,
            "payType" to payType,
            "orderCode" to orderCode,
            "actuallyMoney" to actuallyMoney,
        )
        val payload = linkedMapOf<String, Any>(
            "hasFlowOrder" to 1,
            "hasBalanceOrder" to 0,
            "hasMultiConnOrder" to if (selectedPackages.any { it.type == 3 }) 1 else 0,
            "hasLiveAccelOrder" to if (selectedPackages.any { it.type == 4 }) 1 else 0,
            "submitFlowPayOrder" to flowSubmitOrder,
            "accelZoneSubmitOrderRequest" to linkedMapOf<String, Any>(
                "payType" to payType,
                "orderCode" to orderCode,
                "totalMoney" to totalMoney,
                "actuallyMoney" to actuallyMoneySum,
                "combPayDiscount" to combPayDiscount,
            ),
        )
        if (selectedBalancePackage != null && _uiState.value?.activePayType == PaymentPayType.BALANCE) {
            payload["hasBalanceOrder"] = 1
            // The balance submit reuses the same map as the flow submit.
            payload["submitBalancePayOrder"] = flowSubmitOrder
            payload["channel"] = 1
        }
        return payload
    }

    /**
     * Device id falls back to the persisted device and then to imei.
     */
    private fun resolveSpeedZoneDeviceId(): String {
        return DeviceInfoManager.getDeviceId()
            ?: DeviceInfoManager.currentDeviceOrPersisted()?.id
            ?: imei
    }

    /**
     * Accepts a boolean true, an Int 1, or a String 1 or true in any case.
     */
    private fun parseSuperVipRouteArg(arguments: Bundle?): Boolean {
        if (arguments == null) return false
        if (arguments.getBoolean("superVip", false)) return true
        return when (val raw = arguments.get("superVip")) {
            is Int -> raw == 1
            is String -> raw == "1" || raw.equals("true", ignoreCase = true)
            else -> false
        }
    }

    /** 读取本地 userInfo 中的 superVip，缺失或解析失败时视为 false。 */
    private fun resolveUserSuperVipFromStorage(): Boolean {
        val json = AppStorageManager.userInfo ?: return false
        return runCatching {
            JsonParser().parse(json).asJsonObject.get("superVip")?.asBoolean == true
        }.getOrDefault(false)
    }

    private fun resolveMemberIdFromStorage(): String? {
        val json = AppStorageManager.userInfo ?: return null
        return runCatching {
            JsonParser().parse(json).asJsonObject.get("memberId")?.asString
        }.getOrNull()?.takeIf { it.isNotBlank() }
    }

    internal fun buildVipOrderPayload(submitPayType: PaymentPayType): Map<String, Any?> {
        // payChannel：1=支付宝、2=微信，其它支付方式不带该字段
        val payChannelInt = when (submitPayType) {
            PaymentPayType.ALIPAY -> 1
            PaymentPayType.WEIXIN -> 2
            else -> null
        }
        val userInfoRaw = AppStorageManager.userInfo
        val userInfo = try { Gson().fromJson(userInfoRaw, UserInfo::class.java) } catch (_: Throwable) { null }

        val setmeal = getSelectedSetmealOrNull()
        val vipType = (setmeal?.setmealType ?: 2)
        // Combo type is 6 for setmeal type 2, which is also the default when it is missing, and 7
        // otherwise.
        val comboType = if (vipType == 2) 6 else 7
        val vipSetmealInfo = this.vipSetmealInfo
        return buildMap<String, Any?> {
            put("userId", userInfo?.id)
            put("iccid", iccid)
            put("deviceImei", imei)
            if (payChannelInt != null) {
                put("payChannel", payChannelInt)
            }
            put("comboName", vipSetmealInfo?.title ?: "VIP组合")
            // The amount falls back to the baseline price when no VIP info is loaded.
            put("actuallyMoney", vipSetmealInfo?.price ?: currentRulePrice)
            put("source", if (isOtherDevice) "9" else "2")
            put("comboType", comboType)
            put("vipType", vipType)
        }
    }

    /**
     * 余额充值创建订单 payload：
     * 选中套餐时 price 取套餐金额；未选套餐时 price 为应付金额减可用余额的差额（不小于 0）。
     */
    internal fun buildBalanceOrderPayload(submitPayType: PaymentPayType): Map<String, Any?> {
        val selectedPkg = selectedBalancePackage
        val actualPay = initNum(computeActualPay(PaymentPayType.BALANCE, includeCoupon = true)) // 计算支付金额
        val balanceAmount = currentBalance?.totalBalance ?: 0.0
        // Used as the price when no package is selected. An amount of 50.0 with balance 20.0 gives
        // 30.0.
        val price = initNum((actualPay - balanceAmount).coerceAtLeast(0.0))

        val payChannelInt = when (submitPayType) {
            PaymentPayType.WEIXIN -> 2
            PaymentPayType.ALIPAY -> 1
            else -> 1
        }

        val userInfoRaw = AppStorageManager.userInfo
        val userInfo = try { Gson().fromJson(userInfoRaw, UserInfo::class.java) } catch (_: Throwable) { null }

        return buildMap<String, Any?> {
            // 选中套餐时先展开套餐字段
            selectedPkg?.let { putAll(balancePackageSpreadForCombinationOrder(it)) }
            put("userName", userInfo?.nick ?: "")
            put("userPhone", userInfo?.phone ?: "")
            put("nickName", userInfo?.nick ?: "")
            put("source", if (isOtherDevice) "9" else "2")
            put("price", initNum(((selectedPkg?.packageMoney ?: price)).toDouble()))
            put("payChannel", payChannelInt)
            put("imei", imei)
            put("deviceName", resolvePaymentDeviceDisplayName())
            put("iccid", resolveBalanceCombinationOrderIccid())
            put("comboName", selectedPkg?.packageName ?: "余额补充值")
            // 999 marks the generated top-up when no package is selected.
            put("comboId", selectedPkg?.id ?: 999L)
            put("id", selectedPkg?.id ?: 999L)
        }
    }

    /** 未选套餐时按应付金额减可用余额的差额构造默认的余额补充值套餐 */
    internal fun buildBalanceRechargeRequest(submitPayType: PaymentPayType): CreateBalanceOrderRequest {
        // Without a selected package, a top-up for the shortfall is generated, never below 0.
        val pkg = selectedBalancePackage ?: BalancePackage(
            999L,
            "余额补充值",
            initNum(
                (computeActualPay(PaymentPayType.BALANCE, includeCoupon = true) -
                    (currentBalance?.totalBalance ?: 0.0)).coerceAtLeast(0.0)
            ),
            0.0,
        )
        val payChannelInt = when (submitPayType) {
            PaymentPayType.WEIXIN -> 2
            else -> 1
        }

        val userInfoRaw = AppStorageManager.userInfo
        val userInfo = try { Gson().fromJson(userInfoRaw, UserInfo::class.java) } catch (_: Throwable) { null }

        return CreateBalanceOrderRequest.fromBalancePackage(
            pkg,
            pkg.packageName ?: "余额补充值",
            initNum(pkg.packageMoney),
            payChannelInt,
            imei,
            resolvePaymentDeviceDisplayName(),
            resolveBalanceCombinationOrderIccid(),
            userInfo?.nick ?: "",
            userInfo?.phone ?: "",
            userInfo?.nick ?: "",
            if (isOtherDevice) 9 else 2,
        )
    }

    /** 余额支付且所选套餐金额（含赠送）加当前余额可覆盖应付时，视为余额组合订单 */
    private fun isBalanceCombinationOrderActive(): Boolean {
        val state = _uiState.value ?: return false
        if (state.activePayType != PaymentPayType.BALANCE) return false
        val pkg = selectedBalancePackage ?: return false
        val balanceOld = currentBalance?.totalBalance ?: 0.0
        val rulePrice = initNum(computeActualPay(PaymentPayType.BALANCE, includeCoupon = true))
        // For example, a package of 30.0 plus 5.0 free plus balance 20.0 gives 55.0, which covers
        // 50.0.
        return initNum(pkg.packageMoney + pkg.freeMoney + balanceOld) >= rulePrice
    }

    /**
     * 支付结束后恢复支付按钮状态；非组合路由仅刷新套餐与通道状态。
     */
    private fun restorePayButtonStateAfterPayEnd(route: PaymentOrderRoute) {
        // Non-combination routes only refresh the order display.
        if (route != PaymentOrderRoute.VIP_COMBINATION
            && route != PaymentOrderRoute.BALANCE_COMBINATION
            && route != PaymentOrderRoute.SPEED_ZONE_COMBINATION
        ) {
            refreshSetmealAndAisleState()
            return
        }
        val setmeal = getSelectedSetmealOrNull()
        val sm = currentRule
        val disabledText = resolveDisabledText(sm, setmeal)
        val disabledByPaymentCapability = _uiState.value?.showNoPayMethod == true
        val enablePay = resolvePayActionEnabled(
            disabledText = disabledText,
            showNoPayMethod = disabledByPaymentCapability,
            disableBalance = _uiState.value?.disableBalance ?: false,
            activePayType = _uiState.value?.activePayType,
        ) && disabledText != "该套餐已下架"
        payDebug(
            "restorePayButtonStateAfterPayEnd: route=$route enablePay=$enablePay " +
                "isNonRulesSetmeal=${isNonRulesSetmeal()} disabledText=$disabledText"
        )
        // The pay bar is forced visible with the restriction text recomputed from the current
        // rule.
        updateState {
            withPayButtonUi(it, disabledText, disabledByPaymentCapability, true)
        }
        refreshSetmealAndAisleState()
    }

    /** 非组合路由且拿到 orderCode 时才跳转 */
    private fun maybeNavigateOrderDetailsOnPayEnd(routeSnapshot: PaymentOrderRoute, orderSnapshot: String?) {
        // Combination routes and a missing order code never navigate from here.
        if (isCombinationPayRoute(routeSnapshot)) return
        val code = orderSnapshot?.trim().orEmpty()
        if (code.isEmpty()) return
        navigateAfterPayFail(routeSnapshot, code)
    }

    private fun isCombinationPayRoute(route: PaymentOrderRoute): Boolean =
        route == PaymentOrderRoute.VIP_COMBINATION
            || route == PaymentOrderRoute.BALANCE_COMBINATION
            || route == PaymentOrderRoute.SPEED_ZONE_COMBINATION

    /**
     * The recovery lookup suspends, so navigation is posted from a coroutine. When no recovery
     * page opens, order details are shown instead.
     */
    private fun navigateAfterPayFail(routeSnapshot: PaymentOrderRoute, orderCode: String) {
        suppressExitRetentionForPayResultLeave()
        val failPayload = PaymentFailPayload(
            orderCode,
            resolveOrderTypeForFail(routeSnapshot),
            resolvePaymentInt(lastSubmitPayType),
            resolveResultPageForm(),
        )
        viewModelScope.launch {
            resolveFailureRecoveryNav(failPayload)?.let {
                _navigateToFailureRecoveryEvent.postValue(it)
                return@launch
            }
            _navigateToOrderDetailsEvent.postValue(failPayload)
        }
    }

    /**
     * Returns the first id that parses as a Long: the selected or stored package id, the selected
     * id, the argument id, and finally the item's setmealId.
     */
    private fun resolveSetmealDetailIdForFailureRecovery(): Long? {
        val setmeal = getSelectedSetmealOrNull() ?: CurrentOrderManager.orderInfo
        setmeal?.id?.toLongOrNull()?.let { return it }
        selectedSetmealId?.toLongOrNull()?.let { return it }
        setmealId?.toLongOrNull()?.let { return it }
        return setmeal?.setmealId?.toLongOrNull()
    }

    /**
     * Decides whether a failed order opens the recovery page and, if so, builds its prices and
     * stores the session. Any error or a negative answer returns null, which means order details.
     */
    private suspend fun resolveFailureRecoveryNav(failPayload: PaymentFailPayload): PaymentFailureNavPayload? {
        if (paymentFailureRetentionShown) {
            PaymentRuleProbeLog.logPaymentFailureSkip(reason = "already_shown", pageForm = pageForm)
            payDebug("resolveFailureRecoveryNav: already shown → order details")
            return null
        }
        val imeiFn = imei.takeIf { it.isNotBlank() } ?: iccid.takeIf { it.isNotBlank() }
        val setmealDetailFn = resolveSetmealDetailIdForFailureRecovery()
        PaymentRuleProbeLog.logPaymentFailureRequest(
            pageForm = pageForm,
            orderCode = failPayload.orderCode,
            setmealDetailId = setmealDetailFn,
            imeiOrIccid = imeiFn,
        )
        // Any thrown error counts as no recovery and is logged to the full-link trace.
        val response = try {
            Api.getAppSetmealInfo(
                scene = "PAYMENT_FAILURE",
                imeiOrIccid = imeiFn,
                setmealDetailId = setmealDetailFn,
                orderCode = failPayload.orderCode,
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
                vo = response.data,
                openRecovery = false,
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
            vo = data,
            openRecovery = shouldOpen,
        )
        if (!shouldOpen) {
            payDebug(
                "resolveFailureRecoveryNav: switch off or empty customConfigList switchFlag=${data?.switchFlag} " +
                    "configs=${data?.customConfigList?.size ?: 0} → order details",
            )
            return null
        }
        val config = PaymentFailureRecoveryHelper.mapFromAppSetmealInfo(data)
        // Set before the payload is built, so a second failure in this view model goes to order
        // details.
        paymentFailureRetentionShown = true
        val selected = getSelectedSetmealOrNull() ?: CurrentOrderManager.orderInfo
        val cachedCreate = PaymentCreatedOrderSnapshotStore.get(failPayload.orderCode)
        val isNewDevice = isDeviceAddNewUserPage()
        val comboDisplayName = PaymentSetmealRuleMergeHelper.resolveOrderComboDisplayName(
            rule = currentRule,
            setmeal = selected,
            addBuySelected = selectedJjgPrice > 0.0 && !isNewDevice,
            buyGiveSelected = limitedGiftChecked && !isNewDevice,
        ).takeIf { it.isNotBlank() }
            ?: (cachedCreate?.createPayload?.get("comboName") as? String)?.takeIf { it.isNotBlank() }
            ?: "流量套餐"
        val activeTabSnapshot = _uiState.value?.activePayType ?: PaymentPayType.NO_PAYMENT
        val payTypeForSubmit = when {
            lastSubmitPayType != PaymentPayType.NO_PAYMENT -> lastSubmitPayType
            activeTabSnapshot != PaymentPayType.NO_PAYMENT -> activeTabSnapshot
            else -> PaymentPayType.ALIPAY
        }
        // The package price prefers the cached created amount, then the last created amount, then
        // a fresh calculation, then the display price.
        val packagePriceFn = when {
            cachedCreate != null && cachedCreate.baseActuallyMoney > 0 -> cachedCreate.baseActuallyMoney
            lastCreatedActuallyMoney > 0 -> lastCreatedActuallyMoney
            else -> initNum(computeActualPay(payTypeForSubmit, includeCoupon = true)).takeIf { it > 0.0 }
                ?: PaymentFailureRecoveryHelper.resolveDisplayPrice(selected)
        }
        val priceBreakdown = computeExitRetentionPriceBreakdown()
        val uiOriginal = PaymentFailureRecoveryHelper.resolveOriginalTotal(selected).takeIf { it > 0.0 }
        val originalTotalFn = when {
            cachedCreate != null && cachedCreate.originalTotal > 0 -> cachedCreate.originalTotal
            priceBreakdown.originalTotal > 0 -> priceBreakdown.originalTotal
            uiOriginal != null -> uiOriginal
            else -> packagePriceFn
        }
        // The discount is the original total minus the package price when both are positive. For
        // example, 120.0 and 90.0 give 30.0.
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
        val nav = PaymentFailureNavPayload(
            orderCode = failPayload.orderCode,
            orderType = failPayload.orderType,
            payment = failPayload.payment,
            pageForm = failPayload.pageForm,
            packageName = comboDisplayName,
            packagePrice = packagePriceFn,
            originalTotal = originalTotalFn,
            comboDiscount = comboDiscountFn,
            setmealId = selectedSetmealId ?: setmealId ?: selected?.setmealId ?: selected?.id,
            setmealGroupId = selectedSetmealGroupId ?: setmealGroupId ?: setmealGroupIdFn,
            orderAlreadyHasDiscount = immediateDiscountMoney > 0,
        )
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
     * Prefers the payload cached when the order was created. On a miss it rebuilds one from the
     * current state with the NORMAL route.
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
        // Base money is the payload's price, or the last created amount when that price is not
        // positive.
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
        // A failing breakdown is stored as zero totals, so the snapshot is still cached.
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
        // Resets every part of an attempt: queries, flow, guard, mask, submit state and route. It
        // then shows the message and restores the button.
        cancelDeferredResumePayQueryJob()
        queryTradeResultJob?.cancel()
        queryTradeResultJob = null
        if (navigateToOrderDetails) {
            suppressExitRetentionForPayResultLeave()
        }
        setPayFlowState(PayFlowState.Idle)
        pageShowPayQueryGuard.clear()
        hidePaymentLoadingMask()
        updateSubmittingState(false)
        pendingOrderRoute = PaymentOrderRoute.NORMAL
        PaymentComboSplitToastStore.clear()
        clearGlobalOrderPayType()
        if (navigateToOrderDetails) {
            maybeNavigateOrderDetailsOnPayEnd(routeSnapshot, orderSnapshot)
        }
        // The message is posted after any navigation has been started.
        _toastText.postValue(message)
        restorePayButtonStateAfterPayEnd(routeSnapshot)
    }

    /**
     * Shows the polling mask only while Polling. Other states leave the mask as it is.
     */
    fun reapplyPayMaskIfNeeded() {
        if (payFlowState !is PayFlowState.Polling) return
        showPaymentLoadingMask("支付结果查询中")
    }

    fun isPaymentInProgress(): Boolean {
        val state = payFlowState
        return state is PayFlowState.WaitingSdk || state is PayFlowState.Polling
    }

    /**
     * Only BeforeSubmit returns to Idle. A state that has already moved past submit is kept.
     */
    private fun endPayBeforePhase() {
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
        if (!currentOrderCode.isNullOrBlank()) return
        setPayFlowState(PayFlowState.Idle)
        hidePaymentLoadingMask()
        updateSubmittingState(false)
    }

    // 以当前状态重新赋值，触发观察者刷新支付按钮的可点击状态。
    private fun notifyPayButtonClickableRefresh() {
        // Assigns the current state again so observers re-evaluate the pay button.
        updateState { it }
    }

    internal fun failSubmit(message: String, navigateToOrderDetails: Boolean = false) {
        // The order and route are captured before the rollback clears the order code.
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
    internal fun saveGlobalOrderPayType(orderPayType: String) {
        if (orderPayType.isBlank()) return
        try {
            SharedPreferencesUtils.setOrderPayType(MyApp.instance, orderPayType)
        } catch (e: Throwable) { }
    }

    /**
     * Any error while reading counts as a blank channel.
     */
    private fun readGlobalOrderPayType(): String {
        return try {
            SharedPreferencesUtils.getOrderPayType(MyApp.instance) ?: ""
        } catch (e: Throwable) { "" }
    }

    internal fun clearGlobalOrderPayType() {
        try {
            SharedPreferencesUtils.clearOrderPayType(MyApp.instance)
        } catch (e: Throwable) { }
    }

    /**
     * 请求失败时回退本次下单占用：停止结果查询、清除已选优惠券并清空当前订单号。
     */
    internal fun rollbackPreOrderUsageOnRequestFail() {
        cancelDeferredResumePayQueryJob()
        // Polling drops back to WaitingSdk, so a later page-show check can query again.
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
            // The used coupon code is marked occupied, so the next list leaves it out.
            if (pcc.isNotEmpty()) occupiedCouponCodes.add(pcc)
            payDebug("rollbackPreOrderUsage: drop occupied coupon code=${pcc.take(8)}")
            hadCoupon = true
        }

        val bag = selectedBalancePackage
        // Only when a coupon was dropped and the package id is 999 is packageMoney recomputed as the
        // shortfall between the balance price and the total balance. For example, a pay of 30.0
        // and a balance of 12.5 give 17.5. If the balance covers the pay, the result is 0.0.
        if (hadCoupon && bag != null && bag.id == 999L) {
            val balanceYuan = currentBalance?.totalBalance ?: 0.0
            val refill = initNum((initNum(computeActualPay(PaymentPayType.BALANCE, true)) - balanceYuan).coerceAtLeast(0.0))
            val updated = bag.copy(packageMoney = refill)
            selectedBalancePackage = updated
            balancePackageAdapter.setSelectedPackage(updated)
        }

        // Clears any pending dialog event as part of the rollback.
        _payDialogEvent.postValue(null)
        currentOrderCode = null
        if (hadCoupon) refreshSetmealAndAisleState() else refreshBalanceUi()
    }

    /**
     * Finds the first map whose type, numeric or text, equals codeType, and returns null for blank
     * content. The title falls back to the known titles and then to a generic one.
     */
    fun parseAgreementPayload(codeType: String, raw: Any?): PaymentAgreementDialogPayload? {
        val list = raw as? List<*> ?: return null
        val match = list.firstOrNull { item ->
            val m = item as? Map<*, *> ?: return@firstOrNull false
            val v = m["type"]
            val s = if (v is Number) v.toInt().toString() else v?.toString().orEmpty()
            s == codeType
        } as? Map<*, *>
        val rawContent = match?.get("content")?.toString().orEmpty()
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

    /**
     * Only NORMAL routes are tracked, and only when a package id is known. Remote devices and
     * recommendations use their own ids, and other cases pick the id from pageForm.
     */
    internal fun trackOrderCreated(orderCode: String, route: PaymentOrderRoute) {
         if(route == PaymentOrderRoute.NORMAL){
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
                 popupRemind.takeIf { it > 0 }?.let { content["checkNotRemind"] = it }
                 pushMessageId?.takeIf { it.isNotBlank() }?.let { content["pushMessageId"] = it }
                 when {
                     isByRecommendation -> {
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

    /**
     * Blank or null fields are left out, and extras with blank keys or null values are skipped.
     */
    internal fun buildPaymentTrackingContent(
        payType: PaymentPayType? = null,
        orderCode: String? = null,
        orderType: Int? = null,
        extra: Map<String, Any?> = emptyMap()
    ): Map<String, Any> {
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
    internal fun updateSubmittingState(submitting: Boolean, title: String = "正在支付...") {
        // Ending a submit recomputes the whole display, which also restores the button text.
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

    /**
     * Every state change goes through here on the main thread. A null value starts from the
     * defaults.
     */
    private fun updateState(reducer: (PaymentUiState) -> PaymentUiState) {
        _uiState.value = reducer(_uiState.value ?: PaymentUiState())
    }

    /**
     * True only when the rule offers balance alone and balance cannot be shown.
     */
    private fun computeShowNoPayMethod(
        ruleSupportAlipay: Boolean,
        ruleSupportWechat: Boolean,
        ruleSupportSignRenewal: Boolean,
        ruleSupportBalance: Boolean,
        supportBalanceVisible: Boolean,
        showDefPayConfig: Boolean
    ): Boolean {
        return !showDefPayConfig
                && !ruleSupportAlipay
                && !ruleSupportWechat
                && !ruleSupportSignRenewal
                && ruleSupportBalance
                && !supportBalanceVisible
    }

    // Two private nested value holders: one for a cached countdown of a limited-time gift
    // and one for polling settings.
    private data class PollingStrategy(
        val maxAttempts: Int,
        val fastDelayMs: Long,
        val normalDelayMs: Long
    )

    private data class LimitedTimeGiftCountdownCache(
        val remainingMs: Long,
        val savedAtMs: Long
    )
}
