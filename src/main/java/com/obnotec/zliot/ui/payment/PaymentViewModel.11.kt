package com.obnotec.zliot.ui.payment

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.obnotec.zliot.base.BaseViewModel
import com.obnotec.zliot.data.model.AccelerateZoneConfResponse
import com.obnotec.zliot.data.model.AccountBalance
import com.obnotec.zliot.data.model.BalancePackage
import com.obnotec.zliot.data.model.SetmealDetailRule
import com.obnotec.zliot.data.model.SetmealGroupItem
import com.obnotec.zliot.data.model.SetmealItem
import com.obnotec.zliot.data.model.VipSetmealInfo
import com.obnotec.zliot.data.model.formatCouponMoneyDisplay
import com.obnotec.zliot.ui.payment.models.PaymentCouponSelection
import com.obnotec.zliot.ui.payment.view.OrderInfoData
import com.obnotec.zliot.utils.PriceUtils
import java.util.Timer
import java.util.TimerTask
import kotlin.math.max
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class PaymentViewModel : BaseViewModel() {

    private val _limitedTimeUiTick = MutableLiveData<Long?>(0L)
    private val _payMaskMessage = MutableLiveData<String?>(null)
    private var limitedTimeOfferTimer: Timer? = null
    private var limitedTimeNowTime: Long? = null

    private var currentSetmealList: List<SetmealItem> = emptyList()
    // 当前展示的套餐在 currentSetmealList 中的下标
    private var currentSetmealIndex: Int = 0
    private var selectedSetmealId: String? = null
    private var currentBalancePackages: List<BalancePackage> = emptyList()

    private var currentRule: SetmealDetailRule? = null

    // 余额支付：选中的余额套餐包
    var selectedBalancePackage: BalancePackage? = null
        private set
    private val occupiedCouponCodes = mutableSetOf<String>()

    var currentSetmealGroup: SetmealGroupItem? = null

    // 当前套餐价
    private var currentRulePrice: Double = 0.0
    private var effectiveTimeText: String = "立即生效"
    private val _setmealGroupDataEvent = MutableLiveData<Pair<List<SetmealItem?>?, String?>?>()

    @JvmField
    var vipSetmealInfo: VipSetmealInfo? = null

    var speedVipChecked: Boolean = false

    private var selectedCoupon: PaymentCouponSelection? = null
    private var selectedJjgPrice: Double = 0.0
    private var speedZoneConf: AccelerateZoneConfResponse? = null

    private var currentBalance: AccountBalance? = null
    /**
     * 自动拉取可用优惠券列表的 Job；[cleanup] 时取消。
     */
    private var couponMaybeUseListJob: Job? = null

    /**
     * 上一次拉取优惠券时使用的 key
     */
    private var lastCouponFetchKey: String? = null

    /** 上次 [refreshSetmealAndAisleState] 执行时的支付方式，用于判断是否「切换支付方式」 */
    private var previousRefreshPayType: PaymentPayType? = null

    /**
     * 刷新规则的 Job；[cleanup] 时取消。
     */
    private var ruleRefreshJob: Job? = null

    /**
     * 查询交易结果的协程；[cleanup] 时一并取消。
     */
    private var queryTradeResultJob: Job? = null

    /**
     * 余额明细加载协程；[cleanup] 时取消。
     */
    private var balanceDetailLoadJob: Job? = null

    private var discountType: String? = null
    private var immediateDiscountMoney: Double = 0.0
    private var superVipRoute: Boolean = false
    private var lastBalanceAutoWatchActualPay: Double? = null //上次余额自动选包时的实付金额
    private var lastBalanceAutoWatchTotalBalance: Double? = null //上次余额自动选包时的账户余额
    private var skipNextBalanceAutoSelect: Boolean = false //跳过下一次余额套餐自动选中


    private fun startLimitedTimeOfferTimer() {
        // Any running countdown is cancelled first, so at most one Timer writes
        // limitedTimeNowTime.
        cancelLimitedTimeOfferTimer()
        val rule = currentRule
        val selectedSetmeal = getSelectedSetmealOrNull()
        val limitedTimeEndMillis = PaymentSetmealRuleMergeHelper.resolveLimitedTimeOffer(rule, selectedSetmeal)
        val nowMillis = PaymentSetmealRuleMergeHelper.resolveOrderDetailsNowTime(rule, selectedSetmeal)
        limitedTimeNowTime = nowMillis
        // No countdown starts when the end time is missing (zero or less) or already past. The
        // server-derived now is still stored first, so refreshes can read it.
        if (limitedTimeEndMillis <= 0L || limitedTimeEndMillis <= nowMillis) return

        limitedTimeOfferTimer = Timer().apply {
            scheduleAtFixedRate(object : TimerTask() {
                override fun run() {
                    // The clock runs forward from the server-derived now in 1000 ms steps, not
                    // from the device clock. The device clock is used only when no now was stored.
                    val now = (limitedTimeNowTime ?: System.currentTimeMillis())
                    val endMillis = limitedTimeEndMillis
                    if (endMillis <= now) {
                        // This stops only the timer. Expiry handling is posted to viewModelScope
                        // because run() executes on the Timer's own thread.
                        cancel()
                        viewModelScope.launch {
                            onLimitedTimeOfferExpired()
                        }
                    } else {
                        limitedTimeNowTime = now + 1000L
                        // The tick uses postValue because this runs off the main thread.
                        _limitedTimeUiTick.postValue(limitedTimeNowTime)
                    }
                }
            }, 1000L, 1000L)
        }
    }

    private fun cancelLimitedTimeOfferTimer() {
        limitedTimeOfferTimer?.cancel()
        limitedTimeOfferTimer = null
    }

    /**
     * 取消所有协程 Job 与定时器，并重置支付流程状态。
     */
    fun cleanup() {
        cancelLimitedTimeOfferTimer()
        couponMaybeUseListJob?.cancel()
        couponMaybeUseListJob = null
        // Clearing the key means the next coupon fetch is not compared against a key from before
        // cleanup.
        lastCouponFetchKey = null
        occupiedCouponCodes.clear()
        balanceDetailLoadJob?.cancel()
        balanceDetailLoadJob = null
        ruleRefreshJob?.cancel()
        ruleRefreshJob = null
        cancelDeferredResumePayQueryJob()
        queryTradeResultJob?.cancel()
        queryTradeResultJob = null
        // State is reset only after all jobs and the timer are cancelled, so no cancelled job's
        // work follows the reset.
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
        // The difference applies only for LIANLIAN_QUICK_PAY with a renewal offer on the setmeal.
        // Example: price 30.0 and renewal price 25.0 gives 5.0. If the rule has no renewal price,
        // need equals base and the result is 0. max keeps a higher renewal price from giving a
        // negative amount.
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
            PriceUtils.mathRound(0.12 * allPrice)
        } else {
            0.0
        }
        return OrderInfoData(
            packageName = currentSetmealTitle,
            setmealContent = PaymentSetmealRuleMergeHelper.resolveOrderDetailsSetmealContent(rule, selectedSetmeal),
            allPrice = allPrice,
            actualPay = actualPay,
            effectiveTimeText = effectiveTimeText,
            speedVipChecked = speedVipChecked,
            mergedHasSpeedVip = PaymentSetmealRuleMergeHelper.resolveOrderDetailsHasSpeed(rule, selectedSetmeal) == 1,
            mergedSpeedVipPrice = PaymentSetmealRuleMergeHelper.resolveOrderDetailsSpeedPrice(rule, selectedSetmeal),
            isVipCombination = isVipCombinationOrder(),
            vipSetmealInfo = vipSetmealInfo,
            setmealType = currentSetmealGroup?.setmealType ?: 2,
            selectedJjgPrice = selectedJjgPrice,
            addBuyTime = PaymentSetmealRuleMergeHelper.resolveOrderDetailsAddBuyTime(rule, selectedSetmeal),
            addBuyType = PaymentSetmealRuleMergeHelper.resolveOrderDetailsAddBuyType(rule, selectedSetmeal),
            couponMoney = amountToDeduct,
            isInLimitedTimeOffer = applyLimitedDiscount,
            limitedTimeDiscount = limitedTimeApplyAmount,
            supportLianlianRenewal = supportLianlianRenewal,
            discountAmount = discountAmount,
            immediateDiscountMoney = immediateDiscountMoney,
            immediateDiscountLabel = when (discountType) {
                "NEW_USER" -> "活动立减"
                "CAMPAIGN" -> "活动立减"
                "RETENTION" -> "活动立减"
                "PAYMENT_FAILURE" -> "活动立减"
                else -> "立减"
            },
            superVipRoute = superVipRoute,
            userSuperVip = userSuperVip,
            superVipDiscountAmount = superVipDiscountAmount,
            speedZonePackages = selectedSpeedZonePackages(),
            speedZoneLimitMoney = speedZoneConf?.channelDiscountRati ?: 0.0,
            speedZoneDiscountAmount = selectedSpeedZoneReduction()
        )
    }

    /**
     * 根据当前套餐、规则、支付方式等重算订单信息并写入 UI 状态；
     * 余额支付时按实付与余额的变化自动选中余额套餐包。
     */
    private fun refreshSetmealAndAisleState() {
        if (!mergedSpeedVipAvailable()) {
            speedVipChecked = false
        }
        val selectedSetmeal = getSelectedSetmealOrNull()
        val ruleDisplayMeta = PaymentSetmealRuleMergeHelper.resolveRuleDisplayMeta(currentRule, selectedSetmeal)
        val selectedTitle = selectedSetmeal?.showName ?: (selectedSetmeal?.setmealName ?: "当前套餐信息待完善")
        // A negative rule price is clamped to 0.0.
        val allPrice = max(currentRulePrice, 0.0)
        val activeAisle = resolveActiveAisle()
        // 通道溢价仅用于通道名称展示，不参与金额计算
        val aislePremium = activeAisle?.premium
        // A premium is shown only for multi-channel aisles (type > 1) that carry a premium value.
        // A missing aisle counts as type 1.
        val premium = if ((activeAisle?.type ?: 1) > 1 && aislePremium != null) {
            aislePremium
        } else {
            0.0
        }
        // With no UI state yet, amounts are computed as for ALIPAY.
        val currentPayType = _uiState.value?.activePayType ?: PaymentPayType.ALIPAY
        val currentPayTypeAmounts = computeAmountPair(currentPayType)
        val currentPayTypeActualPay = currentPayTypeAmounts.actualPay
        validateCouponRequirement(currentPayTypeAmounts.nonCouponAmount, false)
        val couponDescription = when (val selectedCoupon = selectedCoupon) {
            null -> "未使用"
            else -> "已使用 -¥${selectedCoupon.couponMoney.formatCouponMoneyDisplay()}"
        }
        val packageTitle = buildString {
            append(currentSetmealGroup?.title ?: "套餐组")
            if (currentSetmealList.size > 1) {
                // The position is shown 1-based and only when there is more than one setmeal.
                // Example: index 0 of 3 gives "（1/3）".
                append("（${currentSetmealIndex + 1}/${currentSetmealList.size}）")
            }
        }
        val aisleName = if (activeAisle == null) {
            "单通道（默认）"
        } else {
            val typeName = activeAisle.typeName ?: if (activeAisle.type > 1) "双通道" else "单通道"
            "$typeName（溢价¥${String.format("%.2f", premium)}）"
        }
        // When the actual pay is zero or less, no amount is shown and the text defers to the
        // submit page.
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
            nowMillis = if (rule != null) resolveLimitedTimeNow(rule)
            else selectedSetmeal?.nowTime ?: System.currentTimeMillis(),
            displayIsInLimitedTimeOffer = order.isInLimitedTimeOffer,
            effectiveIsInLimitedTimeOffer = isInLimitedTimeOffer(currentRule),
            displayLimitedTimeDiscount = order.limitedTimeDiscount,
            currentPayTypeActualPay = currentPayTypeActualPay,
            allPrice = totalPrice
        )

        updateState {
            it.copy(
                selectedSetmeal = selectedSetmeal,
                ruleDisplayMeta = ruleDisplayMeta,
                selectedSetmealId = it.selectedSetmealId ?: selectedSetmealId,
                showPurchase = selectedCoupon != null,
                aisleDisplayName = aisleName,
                payPrice = currentPayTypeActualPay,
                couponDiscountAmount = selectedCoupon?.couponMoney ?: 0.0,
                limitedTimeUiNowTime = limitedTimeNowTime,
                couponButtonText = couponDescription,
                couponAmount = currentPayTypeActualPay,
                displayTimeText = effectiveTimeText,
                order = order,
            )
        }

        // setValue must be called on the main thread.
        _setmealGroupDataEvent.setValue(Pair<List<SetmealItem?>?, String?>(currentSetmealList, selectedSetmealId))

        // 余额支付：实付或余额变化、或刚切换到余额支付时自动选中余额套餐包
        if (currentPayType == PaymentPayType.BALANCE && currentBalancePackages.isNotEmpty()) {
            // This is compared with the previous refresh's pay type. On the first refresh that
            // value is null, so the type counts as just changed.
            val payTypeJustChanged = previousRefreshPayType != currentPayType
            val balanceAmt = initNum(computeActualPay(PaymentPayType.BALANCE, includeCoupon = true))
            val balanceMoney = initNum(currentBalance?.totalBalance ?: 0.0)
            // Auto-selection is keyed on the pair (balance actual pay, total balance). Both values
            // must have been recorded and both must match exactly for the key to count as
            // unchanged.
            val keySame =
                lastBalanceAutoWatchActualPay != null && lastBalanceAutoWatchTotalBalance != null
                        && lastBalanceAutoWatchActualPay == balanceAmt
                        && lastBalanceAutoWatchTotalBalance == balanceMoney
            // This runs when the pay type just switched to BALANCE or either amount changed. A
            // refresh with identical amounts leaves the user's package choice alone.
            if (payTypeJustChanged || !keySame) {
                // The key is recorded even when this round is skipped, so a skipped change is not
                // replayed on the next refresh.
                lastBalanceAutoWatchActualPay = balanceAmt
                lastBalanceAutoWatchTotalBalance = balanceMoney
                if (skipNextBalanceAutoSelect) {
                    payRuleSelectLog(
                        "balancePkg.auto SKIP watch payTypeJustChanged=$payTypeJustChanged keySame=$keySame actual=$balanceAmt totalBal=$balanceMoney keepPkgId=${selectedBalancePackage?.id}"
                    )
                    // The skip flag is consumed once; the next qualifying change auto-selects
                    // again.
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

        // This is updated on every refresh, whatever branch ran. Switching away from BALANCE and
        // back therefore triggers auto-selection again.
        previousRefreshPayType = currentPayType
    }

}
