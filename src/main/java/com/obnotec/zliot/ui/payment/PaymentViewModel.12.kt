package com.obnotec.zliot.ui.payment

import com.obnotec.zliot.base.BaseViewModel
import com.obnotec.zliot.data.model.AccelerateZoneConfResponse
import com.obnotec.zliot.data.model.BalancePackage
import com.obnotec.zliot.data.model.CouponMaybeUseItem
import com.obnotec.zliot.data.model.PaymentChannelConfig
import com.obnotec.zliot.data.model.SetmealDetailRule
import com.obnotec.zliot.data.model.SetmealGroupItem
import com.obnotec.zliot.data.model.resolvedCouponIdForOrder
import com.obnotec.zliot.data.network.Api
import com.obnotec.zliot.ui.device.speedzone.SpeedZonePriceHelper
import com.obnotec.zliot.ui.payment.adapter.PaymentBalancePackageAdapter
import com.obnotec.zliot.ui.payment.models.PaymentCouponDialogOption
import com.obnotec.zliot.ui.payment.models.PaymentCouponSelection
import com.obnotec.zliot.ui.payment.view.PaymentCouponView
import com.obnotec.zliot.utils.TrackingUtil
import kotlinx.coroutines.Job

// This file shows one part of the PaymentViewModel class. This part holds the pay-type selection
// and the coupon list and coupon selection handling.
// Members used here that are declared in other parts:
//   private val _uiState: MutableLiveData<PaymentUiState>
//   internal fun payRuleSelectLog(msg: String)
//   internal fun paySelectionSnapshot(s: String? = ...): String
//   internal fun isVipCombinationOrder(): Boolean
//   fun getSelectedSetmealOrNull(): SetmealItem?
//   internal fun refreshSetmealAndAisleState()
//   internal fun refreshBalanceUi()
//   private fun computeCouponComparisonAmount(): Double
//   internal fun computeAmountPair(payType: PaymentPayType): PaymentAmountPair
//   internal fun validateCouponRequirement(nonCoupon: Double, includeBuySetmeal: Boolean = ...)
//   private fun trackPayTypeSwitch(type: PaymentPayType)
//   internal fun updateState(reducer: (PaymentUiState) -> PaymentUiState)
class PaymentViewModel : BaseViewModel() {

    // ========== 数据状态 ==========

    internal var currentSetmealGroup: SetmealGroupItem? = null
    internal var setmealGroupId: String? = null
    private var isOtherDevice: Boolean = false
    private var iccid: String = ""
    private var currentAisleList: List<PaymentChannelConfig> = emptyList()
    internal var selectedBalancePackage: BalancePackage? = null
    private var currentBalancePackages: List<BalancePackage> = emptyList()
    private var speedZonePackageList: List<SpeedZonePriceHelper.SpeedZonePackageUiItem> = emptyList()
    private var speedZoneConf: AccelerateZoneConfResponse? = null
    private var currentRule: SetmealDetailRule? = null
    private var productMode: String = ""
    private var filterCouponId: String? = null
    private var selectedCoupon: PaymentCouponSelection? = null
    private var limitedGiftChecked: Boolean = false
    private var couponMaybeUseListJob: Job? = null
    private var lastCouponFetchKey: String? = null
    internal var configDefaultPayWay: String? = null
    private var hasTriggeredBalanceSwitchTracking = false
    private var hasTemporaryFreeBalancePackage = false
    internal var speedVipChecked: Boolean = false
    private var couponDialogOptions: List<PaymentCouponDialogOption> =
        listOf(PaymentCouponDialogOption())
    private val occupiedCouponCodes = mutableSetOf<String>()
    private val balancePackageAdapter = PaymentBalancePackageAdapter()

    // ========== 支付方式选择 ==========

    fun selectPayType(type: PaymentPayType) {
        if (type == PaymentPayType.NO_PAYMENT) return
        val s = _uiState.value ?: return
        val previousPayType = s.activePayType
        // Rejects a type the current state does not offer; the state and log stay unchanged apart
        // from the reject entry.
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
        // Captured before the balance package is cleared further down, so the log can report
        // whether a package was dropped by this switch.
        val hadBalStash = selectedBalancePackage != null && type != PaymentPayType.BALANCE
        updateState {
            it.copy(
                activePayType = type,
                showBalancePackageList = showBalanceList,
                showQuickPayOptions = type == PaymentPayType.LIANLIAN_QUICK_PAY,
            )
        }
        if (previousPayType != type) {
            trackPayTypeSwitch(type)
            // This flag is never reset here, so the tracking below can fire at most once per
            // ViewModel, on the first real pay-type change.
            if (!hasTriggeredBalanceSwitchTracking) {
                hasTriggeredBalanceSwitchTracking = true
                // Fires only when the configured default pay way was balance and the first switch
                // moves away from it.
                if (configDefaultPayWay == "supportBalance" && type != PaymentPayType.BALANCE) {
                    TrackingUtil.trackClick(1031030112319L)
                }
            }
        }
        // Leaving balance pay discards the chosen balance package and its temporary-free flag, so
        // switching back to balance starts with no package selected.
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
        // Coupon validation uses the amount for the newly selected type, since different pay types
        // can yield different non-coupon amounts.
        validateCouponRequirement(nonCoupon = computeAmountPair(type).nonCouponAmount)
        refreshSetmealAndAisleState()
    }

    // ========== 优惠券 ==========

    fun getSelectedCouponCode(): String? = selectedCoupon?.couponCode

    fun getSelectedCoupon(): PaymentCouponSelection? = selectedCoupon

    fun onCouponSelectedFromView(coupon: CouponMaybeUseItem?) {
        // A null coupon clears the selection; money and discount are clamped so negative values
        // never reach the amount calculation.
        selectedCoupon = coupon?.let {
            PaymentCouponSelection(
                couponId = resolvedCouponIdForOrder(it),
                couponCode = it.couponCode,
                couponMoney = it.couponMoney.coerceAtLeast(0.0),
                discontValue = it.discontValue.coerceAtLeast(0.0)
            )
        }
        val payStateAfter = _uiState.value
        // Falls back to ALIPAY when no UI state exists yet, so validation still has an amount to
        // check.
        val activePayAfter = payStateAfter?.activePayType ?: PaymentPayType.ALIPAY
        validateCouponRequirement(
            nonCoupon = computeAmountPair(activePayAfter).nonCouponAmount
        )
        refreshSetmealAndAisleState()
    }

    private fun currentCouponFetchKey(): String {
        return PaymentCouponRequestBuilder.buildCouponFetchKey(
            currentSetmeal = getSelectedSetmealOrNull(),
            currentSetmealGroup = currentSetmealGroup,
            setmealGroupId = setmealGroupId,
            currentRule = currentRule,
            isOtherDevice = if (isOtherDevice) 1 else 0,
            iccid = iccid,
        )
    }

    private fun invalidateCouponListCache() {
        // Clearing the key makes the next fetch run even for unchanged inputs, and the running job
        // is cancelled so a stale response cannot refill the list.
        lastCouponFetchKey = null
        couponMaybeUseListJob?.cancel()
        couponMaybeUseListJob = null
        couponDialogOptions = listOf(
            PaymentCouponDialogOption()
        )
        occupiedCouponCodes.clear()
    }

    private fun excludeOccupiedCoupons(rawItems: List<CouponMaybeUseItem>): List<CouponMaybeUseItem> {
        if (occupiedCouponCodes.isEmpty()) return rawItems
        return rawItems.filter { item ->
            val code = item.couponCode?.trim().orEmpty()
            // Coupons with a blank code are always kept, because they cannot be matched against
            // occupied codes.
            code.isEmpty() || !occupiedCouponCodes.contains(code)
        }
    }

    private fun applyCouponListAfterFilter(
        rawItems: List<CouponMaybeUseItem>,
        clearSelectedBeforeApply: Boolean,
        view: PaymentCouponView?,
    ) {
        val totalAmount = computeCouponComparisonAmount()
        val productMode = PaymentCouponProductModeResolver.resolve(productMode)
        val filtered = PaymentCouponUiHelper.filterMaybeUseList(
            rawItems = excludeOccupiedCoupons(rawItems),
            selectedSetmealOrGroupActualPrice = totalAmount,
            iccid = iccid,
            productMode = productMode,
            reselectCouponAction = clearSelectedBeforeApply,
        )
        // With no enabled coupon left, the selection and dialog options are reset and the view
        // list is cleared instead of showing only disabled entries.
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
            // A kept selection is dropped when its discontValue exceeds the current comparison
            // amount, e.g. discontValue 20 against a total of 15 clears it, even if the coupon
            // still appears in the filtered list.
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
        // The route coupon from filterCouponId is applied only when no selection survived the
        // steps above, so a kept user choice is never replaced by it.
        if (selectedCoupon == null) {
            val matchedRouteCoupon = matchRouteCoupon(filtered)
            if (matchedRouteCoupon != null && !matchedRouteCoupon.disabled) {
                selectedCoupon = PaymentCouponSelection(
                    couponId = resolvedCouponIdForOrder(matchedRouteCoupon),
                    couponCode = matchedRouteCoupon.couponCode,
                    couponMoney = matchedRouteCoupon.couponMoney.coerceAtLeast(0.0),
                    discontValue = matchedRouteCoupon.discontValue.coerceAtLeast(0.0),
                )
                view?.setSelectedCoupon(matchedRouteCoupon)
            }
        }
        view?.setCouponList(filtered)
    }

    private fun matchRouteCoupon(items: List<CouponMaybeUseItem>): CouponMaybeUseItem? {
        val target = filterCouponId?.trim().orEmpty()
        if (target.isBlank()) return null
        return items.firstOrNull { item ->
            resolvedCouponIdForOrder(item)?.toString() == target || item.id?.toString() == target
        }
    }

    private suspend fun fetchAvailableCouponListForPayment(): List<CouponMaybeUseItem> {
        val selected = getSelectedSetmealOrNull()
        val rule = currentRule
        val hasSale = PaymentCouponRequestBuilder.computeHasSaleForCouponApi(selected, rule)
        val setmealId = PaymentCouponRequestBuilder.resolveSetmealIdForCouponApi(selected)
        val groupId = PaymentCouponRequestBuilder.resolveGroupIdForCouponApi(selected, currentSetmealGroup, setmealGroupId)
        val rechargeCenterId = PaymentCouponRequestBuilder.resolveRechargeCenterIdForCouponApi(selected, currentSetmealGroup, rule)
        // A blank iccid is sent as null rather than as an empty value.
        val iccidForCoupon = iccid.takeIf { it.isNotBlank() }
        val isRemoteInt = if (isOtherDevice) 1 else 0
        val response = Api.getAvailableCouponList(setmealId, groupId, rechargeCenterId, hasSale, iccidForCoupon, isRemoteInt)
        // Any non-zero status is treated as having no coupons, without raising an error.
        if (response.status != 0) return emptyList()
        return response.data ?: emptyList()
    }

}
