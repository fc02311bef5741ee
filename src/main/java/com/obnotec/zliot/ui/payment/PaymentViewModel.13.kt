package com.obnotec.zliot.ui.payment

import android.view.View
import androidx.lifecycle.viewModelScope
import com.obnotec.zliot.base.BaseViewModel
import com.obnotec.zliot.data.model.AccountBalance
import com.obnotec.zliot.data.model.BalancePackage
import com.obnotec.zliot.data.model.SetmealDetailRule
import com.obnotec.zliot.ui.device.speedzone.SpeedZonePriceHelper
import com.obnotec.zliot.ui.payment.adapter.PaymentBalancePackageAdapter
import com.obnotec.zliot.ui.payment.models.PaymentCouponDialogOption
import com.obnotec.zliot.ui.payment.models.PaymentCouponSelection
import com.obnotec.zliot.ui.payment.view.PaymentCouponView
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class PaymentViewModel : BaseViewModel() {

    private var couponMaybeUseListJob: Job? = null
    private var currentRule: SetmealDetailRule? = null
    private var currentBalance: AccountBalance? = null
    private var currentBalancePackages: List<BalancePackage> = emptyList()
    internal var deferCouponViewReload: Boolean = false
    internal var selectedBalancePackage: BalancePackage? = null
    private var hasTemporaryFreeBalancePackage: Boolean = false
    private var selectedCoupon: PaymentCouponSelection? = null
    /**
     * This holds one default option, not an empty list, and the failure paths restore the same
     * value.
     */
    private var couponDialogOptions: List<PaymentCouponDialogOption> = listOf(PaymentCouponDialogOption())
    private var limitedGiftChecked: Boolean = false
    private val occupiedCouponCodes = mutableSetOf<String>()
    private var lastCouponFetchKey: String? = null
    private var speedZonePackageList: List<SpeedZonePriceHelper.SpeedZonePackageUiItem> = emptyList()
    private val balancePackageAdapter = PaymentBalancePackageAdapter()

    fun updateCouponView(view: PaymentCouponView) {
        // While reload is deferred, only the view's selection is reset. No fetch starts and the
        // last fetch key stays unchanged.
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
        if (fetchKey == lastCouponFetchKey && view.couponList.isNotEmpty()) {
            applyCouponListAfterFilter(
                view.couponList,
                selectedCoupon.let { it != null && it.discontValue > compareAmount },
                view
            )
            return
        }

        // A request for this key is already running, and restarting would cancel it.
        if (couponMaybeUseListJob?.isActive == true && fetchKey == lastCouponFetchKey) {
            return
        }

        couponMaybeUseListJob?.cancel()
        val showLoading = view.visibility == View.VISIBLE || view.couponList.isNotEmpty()
        // While occupied codes are pending, the current list is re-filtered rather than cleared
        // during the new request.
        if (occupiedCouponCodes.isNotEmpty() && view.couponList.isNotEmpty()) {
            applyCouponListAfterFilter(view.couponList, true, view)
        } else {
            view.clearCouponList(!showLoading)
        }
        // The key is recorded before the request starts, so repeat calls with the same key return
        // early while the request is still active.
        lastCouponFetchKey = fetchKey
        couponMaybeUseListJob = viewModelScope.launch {
            // runCatching also catches cancellation. It is rethrown so a request cancelled by a
            // newer fetch does not clear the list or reset the selected coupon.
            runCatching {
                fetchAvailableCouponListForPayment()
            }.onSuccess { list ->
                applyCouponListAfterFilter(list, true, view)
                // Occupied codes are cleared only after a successful fetch. After a failure they
                // stay, and the next fetch re-filters the existing list instead of clearing it.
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

    internal suspend fun loadCouponOptions() {
        if (!isCouponSupported()) {
            selectedCoupon = null
            couponDialogOptions = listOf(PaymentCouponDialogOption())
            return
        }
        runCatching { fetchAvailableCouponListForPayment() }
            .onSuccess { list -> applyCouponListAfterFilter(list, true, null) }
            .onFailure { error ->
                payDebug("loadCouponOptions| request failed", error)
            }
    }

    fun toggleLimitedGift() {
        if (!mergedLimitedGiftAvailable()) return
        setLimitedGiftChecked(!limitedGiftChecked)
    }

    fun setLimitedGiftChecked(checked: Boolean) {
        if (!mergedLimitedGiftAvailable()) return
        limitedGiftChecked = checked
        // Speed zone info is loaded first, so the non-coupon amount is computed after it.
        viewModelScope.launch {
            loadSpeedZoneInfoIfNeeded()
            val activePayType = _uiState.value?.activePayType ?: PaymentPayType.ALIPAY
            val nonCouponAmount = computeAmountPair(activePayType).nonCouponAmount
            validateCouponRequirement(nonCouponAmount)
            refreshSetmealAndAisleState()
        }
    }

    fun onSpeedZonePackageSelect(type: Int) {
        if (speedZonePackageList.isEmpty()) return

        // Only the tapped type is flipped. Other items keep their selection, so several packages
        // can be selected at once.
        speedZonePackageList = speedZonePackageList.map { item ->
            if (item.type == type) item.copy(select = !item.select) else item
        }

        val current = _uiState.value ?: PaymentUiState()
        var nextActivePayType = current.activePayType
        // A speed zone package cannot be paid with balance, so switch to another method
        if (hasSelectedSpeedZonePackage() && current.activePayType == PaymentPayType.BALANCE) {
            // The fallback order is Alipay, then WeChat, then quick pay, otherwise no payment
            // method.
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

        // A null balance counts as zero. A frozen balance or any balance package alone is enough
        // to make balance available.
        val balanceAvailable = current.supportBalance &&
                ((currentBalance?.totalBalance ?: 0.0) > 0.0 || (currentBalance?.freezeTotalBalance ?: 0.0) > 0.0 || currentBalancePackages.isNotEmpty())
        val speedZoneSelected = hasSelectedSpeedZonePackage()
        // A non-blank disabled text already in state is kept. Only a null or blank one is
        // recomputed from the rule and the selected setmeal.
        val currentDisabledText = current.payDisabledText.takeIf { !it.isNullOrBlank() }
            ?: resolveDisabledText(currentRule, getSelectedSetmealOrNull())

        updateState { old ->
            withPayButtonUi(
                old,
                disabledText = currentDisabledText,
                showNoPayMethod = old.showNoPayMethod,
                showPayButtonBar = old.showPayButtonBar,
                disableBalance = speedZoneSelected,
                activePayType = nextActivePayType
            ).copy(
                showBalancePackages = balanceAvailable &&
                        !speedZoneSelected &&
                        !isVipCombinationOrder() &&
                        currentBalancePackages.isNotEmpty(),
                isLianlianQuick = nextActivePayType == PaymentPayType.LIANLIAN_QUICK_PAY,
                activePayType = nextActivePayType,
                balanceAvailable = balanceAvailable,
                balanceDisabled = speedZoneSelected,
                speedZonePackageList = speedZonePackageList
            )
        }

        // The pay type is re-read after updateState because it may have just been switched away
        // from balance.
        val updatedPayType = _uiState.value?.activePayType ?: PaymentPayType.ALIPAY
        validateCouponRequirement(computeAmountPair(updatedPayType).nonCouponAmount)
        refreshSetmealAndAisleState()
        refreshBalanceUi()
    }

}
