package com.obnotec.zliot.ui.payment

import androidx.lifecycle.MutableLiveData
import com.obnotec.zliot.base.BaseViewModel
import com.obnotec.zliot.data.model.AccountBalance
import com.obnotec.zliot.data.model.BalancePackage
import com.obnotec.zliot.data.model.SetmealDetailRule
import com.obnotec.zliot.data.model.VipSetmealInfo
import com.obnotec.zliot.ui.payment.adapter.PaymentBalancePackageAdapter
import com.obnotec.zliot.ui.payment.exitretention.ExitRetentionPriceBreakdown
import com.obnotec.zliot.ui.payment.models.PaymentCouponSelection
import com.obnotec.zliot.utils.PriceUtils

// This file is one section of the PaymentViewModel class: balance and pay-button UI refresh,
// payment amount input and pair building, exit-retention price breakdown and coupon checks.
// Members used here but declared in other sections of the class:
//   private val _uiState: MutableLiveData<PaymentUiState>
//   fun isDeviceAddNewUserPage(): Boolean
//   internal fun isVipCombinationOrder(): Boolean
//   private fun selectedSpeedZonePackages(): List<SpeedZonePriceHelper.SpeedZonePackageUiItem>
//   private fun hasSelectedSpeedZonePackage(): Boolean
//   private fun computeSpeedZoneAddPayAmount(): Double
//   private fun PaymentUiState.withPayButtonUi(disabledText: String, showNoPayMethod: Boolean, showPayButtonBar: Boolean, disableBalance: Boolean, activePayType: PaymentPayType): PaymentUiState
//   internal fun resolveActiveAisle(): PaymentChannelConfig?
//   val selectedSetmealOrNull: SetmealItem?
//   private fun resolveLimitedTimeNow(rule: SetmealDetailRule): Long
//   fun resolveDisabledText(rule: SetmealDetailRule?, setmeal: SetmealItem?): String
//   private fun resolveUserSuperVipFromStorage(): Boolean
//   fun updateState(reducer: (PaymentUiState) -> PaymentUiState)
//   fun computeShowNoPayMethod(ruleSupportAlipay: Boolean, ruleSupportWechat: Boolean, ruleSupportSignRenewal: Boolean, ruleSupportBalance: Boolean, supportBalanceVisible: Boolean, showDefPayConfig: Boolean): Boolean
class PaymentViewModel : BaseViewModel() {

    internal var speedVipChecked: Boolean = false

    internal var vipSetmealInfo: VipSetmealInfo? = null

    private val balancePackageAdapter: PaymentBalancePackageAdapter
    private var currentBalance: AccountBalance? = null
    internal var selectedBalancePackage: BalancePackage? = null

    private fun refreshBalanceUi() {
        val balance = currentBalance
        val balanceValue = balance?.totalBalance ?: 0.0
        val hasBalance = balanceValue > 0.0
        val freezeValue = balance?.freezeTotalBalance ?: 0.0
        val hasFreezeBalance = freezeValue > 0.0
        val hasRecharge = currentBalancePackages.isNotEmpty()
        val maxBalance = balanceValue + freezeValue

        // Nothing is refreshed until a UI state exists, so balance fields set before then only
        // show on a later call.
        val current = _uiState.value ?: return
        val setmeal = selectedSetmealOrNull
        val rule = currentRule
        val supportAlipay = PaymentSetmealRuleMergeHelper.mergedSupportAlipayInt(rule, setmeal) == 1
        val supportWechat = PaymentSetmealRuleMergeHelper.mergedSupportWechatInt(rule, setmeal) == 1
        val supportSignRenewal = PaymentSetmealRuleMergeHelper.mergedSupportSignRenewalBool(rule, setmeal)
        val supportBalance = current.supportBalance
        val speedZoneHere = hasSelectedSpeedZonePackage()
        // Balance counts as usable when it is supported and there is spendable balance, frozen
        // balance or at least one recharge package to buy.
        val showBalanceByBackend = supportBalance && (hasBalance || hasFreezeBalance || hasRecharge)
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
            val withPayUi = uiState.withPayButtonUi(
                disabledText = disabledText,
                showNoPayMethod = shouldShowNoPayMethod,
                disableBalance = speedZoneHere,
                activePayType = payType,
                showPayButtonBar = uiState.showPayButtonBar
            )
            // activePayType and showNoPayMethod are written again after withPayButtonUi, so the
            // values computed here override whatever that helper set.
            withPayUi.copy(
                showBalance = supportBalance && maxBalance > 0.0,
                showBalanceRecharge = showBalanceByBackend
                    && !speedZoneHere
                    && !isVipCombinationOrder()
                    && hasRecharge,
                accountBalance = balanceValue,
                freezeBalance = freezeValue,
                activePayType = payType,
                showBalanceWhenUnsupported = showBalanceByBackend,
                showBalanceUnavailable = speedZoneHere,
                payButtonAllowed = ignoreDisabled,
                showNoPayMethod = shouldShowNoPayMethod
            )
        }
    }

    private var superVipRoute: Boolean = false

    internal var lastSubmitPayType: PaymentPayType = PaymentPayType.ALIPAY
    private var selectedCoupon: PaymentCouponSelection? = null
    internal val _toastText = MutableLiveData("")

    private var currentRule: SetmealDetailRule? = null
    private var currentBalancePackages: List<BalancePackage> = emptyList()
    private var currentRulePrice: Double = 0.0
    private var limitedGiftChecked: Boolean = false
    private var selectedJjgPrice: Double = 0.0
    private var immediateDiscountMoney: Double = 0.0
    private var hasTemporaryFreeBalancePackage: Boolean = false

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

    private fun initNum(num: Double, precision: Int = 2): Double =
        PriceUtils.initNum(num, precision)

    private fun buildPaymentAmountInput(payType: PaymentPayType): PaymentAmountInput {
        val rule = currentRule
        val setmeal = selectedSetmealOrNull
        val activeAisle = resolveActiveAisle()
        val buyMonths = PaymentSetmealRuleMergeHelper.resolveOrderDetailsBuyMonths(rule, setmeal)
        val skipGiftForDeviceAddAlipay = isDeviceAddNewUserPage()
        // The gift multiplier applies only when the limited gift is checked, the order offers
        // buy-give, and this is not the device-add page; e.g. base 30 with buyMonths 3 gives 90
        // before discounts.
        val buyMultiplier = if (skipGiftForDeviceAddAlipay || !limitedGiftChecked ||
            PaymentSetmealRuleMergeHelper.resolveOrderDetailsHasBuyGive(rule, setmeal) != 1
        ) 1 else buyMonths
        // A null aisle type counts as 1, so the premium is added only for aisle types above 1.
        val premium = if ((activeAisle?.type ?: 1) > 1) initNum(activeAisle?.premium ?: 0.0) else 0.0
        val basePrice = initNum(currentRulePrice)
        return PaymentAmountInput(
            basePrice = basePrice,
            payType = payType,
            immediateDiscountMoney = immediateDiscountMoney,
            buyMultiplier = buyMultiplier,
            superVipPrice = premium,
            superVipRenewalPrice = rule?.userRenewalVo?.price ?: 0.0,
            superVipRoute = superVipRoute,
            userSuperVip = resolveUserSuperVipFromStorage(),
            couponMoney = selectedCoupon?.couponMoney ?: 0.0,
            inLimitedTimeOffer = isInLimitedTimeOffer(rule),
            limitedTimeDiscount = PaymentSetmealRuleMergeHelper.resolveLimitedTimeDiscount(rule, setmeal),
            fromDeviceAddPage = isDeviceAddNewUserPage(),
            selectedJjgPrice = selectedJjgPrice,
            speedVipChecked = speedVipChecked,
            hasSpeedOption = PaymentSetmealRuleMergeHelper.resolveOrderDetailsHasSpeed(rule, setmeal) == 1,
            setmealSpeedPrice = PaymentSetmealRuleMergeHelper.resolveOrderDetailsSpeedPrice(
                rule,
                setmeal
            ),
            vipCombinationEnabled = isVipCombinationOrder(),
            vipCombinationPrice = vipSetmealInfo?.price ?: 0.0,
            speedZoneAddPayAmount = computeSpeedZoneAddPayAmount()
        )
    }

    private fun computeCouponComparisonAmount(): Double {
        // With no UI state yet, the comparison is priced as Alipay.
        val currentPayType = _uiState.value?.activePayType ?: PaymentPayType.ALIPAY
        return PaymentAmountCalculator.couponComparisonAmount(buildPaymentAmountInput(currentPayType))
    }

    internal fun computeAmountPair(payType: PaymentPayType): PaymentAmountPair {
        val input = buildPaymentAmountInput(payType)
        val pair = PaymentAmountCalculator.computeAmountPair(input)
        // nominal is only logged; the returned pair comes from PaymentAmountCalculator. E.g. base
        // 30, multiplier 3, discount 5 gives 85.
        val nominal = if (input.inLimitedTimeOffer) {
            initNum(input.basePrice * input.buyMultiplier - input.limitedTimeDiscount)
        } else {
            initNum(input.basePrice * input.buyMultiplier)
        }
        PaymentAmountDebugLog.logComputeAmountPair(
            payTypeLabel = payType.name,
            basePrice = input.basePrice,
            buyMultiplier = input.buyMultiplier,
            inLimitedTimeOffer = input.inLimitedTimeOffer,
            limitedTimeDiscount = input.limitedTimeDiscount,
            nominal = nominal,
            preCouponPay = pair.preCouponPay,
            couponMoney = input.couponMoney,
            actualPay = pair.actualPay
        )
        return pair
    }

    private fun computeAllPrice(): Double {
        val rule = currentRule
        val setmeal = selectedSetmealOrNull
        val activeAisle = resolveActiveAisle()
        val basePrice = initNum(currentRulePrice)
        val superVipGiveBasePrice = if ((activeAisle?.type ?: 1) > 1) {
            initNum(activeAisle?.premium ?: 0.0)
        } else {
            0.0
        }
        val buyMonths = PaymentSetmealRuleMergeHelper.resolveOrderDetailsBuyMonths(rule, setmeal)
        // This total does not check the device-add page, unlike buildPaymentAmountInput. E.g.
        // premium 10, base 20, buyMonths 3 gives 90.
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

    fun computeExitRetentionPriceBreakdown(): ExitRetentionPriceBreakdown {
        val rule = currentRule
        val setmeal = selectedSetmealOrNull
        val base = initNum(currentRulePrice)
        val activeAisle = resolveActiveAisle()
        val buyMonths = PaymentSetmealRuleMergeHelper.resolveOrderDetailsBuyMonths(rule, setmeal)
        val useBuyMonthsMultiplier = !isDeviceAddNewUserPage() && limitedGiftChecked &&
            PaymentSetmealRuleMergeHelper.resolveOrderDetailsHasBuyGive(rule, setmeal) == 1
        val superVipCompareMultiplier = if (useBuyMonthsMultiplier) buyMonths else 1
        val superVipGiftBase = if ((activeAisle?.type ?: 1) > 1) initNum(activeAisle?.premium ?: 0.0) else 0.0
        // An aisle line price is used only for aisle types above 1 and is taken as already
        // including the super VIP premium, so none is added on that path.
        val discountedFromUnifiedPolicy = activeAisle?.linePrice
            ?.takeIf { (activeAisle.type ?: 1) > 1 && it > 0.0 }
        // A zero or negative line price is ignored; the order is setmeal, then rule, then the
        // plain base price.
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
        // The speed price is a single amount and is not scaled by buyMonths.
        val loseTotalWithSpeed = if (speedVipChecked && speedent && speedPriceRow > 0.0) {
            initNum(loseTotal + speedPriceRow)
        } else {
            loseTotal
        }
        // The add-on price is skipped on the device-add page, matching fromDeviceAddPage in the
        // amount input.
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
            // Speed-zone packages with a null price add 0.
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
        // The compared amount includes the selected coupon.
        val actualPayWithCoupon = initNum(computeActualPay(payTypeForPay, true))
        // A negative immediate discount counts as 0, so it can never raise the saving.
        val immediateDiscount = immediateDiscountMoney.coerceAtLeast(0.0)
        // The saving is clamped at 0, e.g. total 100, pay 70 and immediate discount 10 give 20,
        // but pay 95 gives 0.
        val saveGain = initNum(
            (totalPayableWithAddons - initNum(actualPayWithCoupon + immediateDiscount)).coerceAtLeast(0.0)
        )
        return ExitRetentionPriceBreakdown(
            loseTotal = totalPayableWithAddons,
            saveGain = saveGain
        )
    }

    private fun validateCouponRequirement(nonCouponPay: Double, showToast: Boolean = true) {
        val coupon = selectedCoupon ?: return
        // The coupon stays when its threshold equals the pre-coupon amount; only a higher
        // threshold drops it.
        if (coupon.discontValue <= nonCouponPay) return
        // Only the selection is cleared here; amounts are not recomputed.
        selectedCoupon = null
        if (showToast) {
            _toastText.value = "当前金额不满足优惠券使用门槛，已自动取消"
        }
    }

    private fun isInLimitedTimeOffer(rule: SetmealDetailRule?): Boolean {
        val setmeal = selectedSetmealOrNull
        // The clock comes from the rule, then the setmeal's nowTime, and the device clock only
        // when neither is available.
        val now = rule?.let { resolveLimitedTimeNow(it) } ?: setmeal?.nowTime ?: System.currentTimeMillis()
        return PaymentSetmealRuleMergeHelper.isInLimitedTimeOfferWindow(rule, setmeal, now)
    }
}
