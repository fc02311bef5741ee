package com.obnotec.zliot.ui.payment

import android.os.Bundle
import androidx.lifecycle.viewModelScope
import com.obnotec.zliot.base.BaseViewModel
import com.obnotec.zliot.core.CurrentOrderManager
import com.obnotec.zliot.data.model.AccountBalance
import com.obnotec.zliot.data.model.BalancePackage
import com.obnotec.zliot.data.model.SetmealItem
import com.obnotec.zliot.ui.payment.adapter.PaymentBalancePackageAdapter
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class PaymentViewModel : BaseViewModel() {

    private var filterCouponId: String? = null
    private var paymentFailureReason: String? = null

    private var skipExitRetention: Boolean = false
    private var fromExitRetainRecommend: Boolean = false
    private var suppressExitRetainProactiveShow: Boolean = false

    private var superVipRoute: Boolean = false

    private var imei: String = ""
    private var iccid: String = ""
    private var iccid1: String = ""
    private var productMode: String = ""
    private var hasTemporaryFreeBalancePackage: Boolean = false

    private var currentOrder: SetmealItem? = null
    private var setmealGroupId: String? = null

    private var relatedSetmealDisplayList: List<SetmealItem> = emptyList()

    private var relatedSetmealAnchorId: String? = null

    private var relatedSetmealTargetId: String? = null

    private var selectedSetmealId: String? = null
    private var selectedSetmealGroupId: String? = null

    var orderType: Int = 1
    private var pageForm: String? = null
    private var popupPageCode: String? = null
    private var popupRemind: Int = 0
    private var pushMessageId: String? = null
    private var isByRecommendation: Boolean = false

    private var discountType: String? = null
    private var immediateDiscountMoney: Double = 0.0
    private var newUserFullMoney: Double = 0.0
    private var newUserReductionMoney: Double = 0.0
    private var isOtherDevice: Boolean = false
    private var preferredPayTypeFromFailureRecovery: String? = null
    private var holidayPopupContentId: Long? = null
    private var monthlyConversionTag: Int? = null

    private var setmealId: String? = null
    private var hasFetchedRelatedSetmeal: Boolean = false

    private var loadInitJob: Job? = null

    private var vipCombinationOrderFromArgs: Boolean? = null
    var upgradeFlag: Int? = null

    // 余额套餐相关
    private var currentBalancePackages: List<BalancePackage> = emptyList()
    var selectedBalancePackage: BalancePackage? = null
        private set
    private var currentBalance: AccountBalance? = null
    private val balancePackageAdapter = PaymentBalancePackageAdapter { onBalancePackageClick(it) }
    private var skipNextBalanceAutoSelect: Boolean = false

    var preActiveBalanceId: Long? = null

    fun bindArgs(
        args: Bundle?,
        imei: String?,
        iccid: String?,
        productMode: String?,
        iccid1: String?,
    ) {

        this.imei = imei ?: ""
        // A non-blank value from args wins; a missing or blank one falls back to the parameter.
        this.iccid = (args?.getString("iccid") ?: "").ifBlank { iccid ?: "" }
        this.iccid1 = (args?.getString("iccid1") ?: "").ifBlank { iccid1 ?: "" }
        this.productMode = productMode ?: ""
        this.setmealId = args?.getString("setmealId")
        this.setmealGroupId = args?.getString("setmealGroupId")
        this.selectedSetmealId = setmealId
        this.selectedSetmealGroupId = setmealGroupId
        this.pageForm = args?.getString("pageForm")
        // 重置关联套餐的拉取与展示状态
        hasFetchedRelatedSetmeal = false
        // Cleared so a rebind never shows related setmeals from the previous order.
        currentOrder = null
        relatedSetmealDisplayList = emptyList()
        relatedSetmealAnchorId = null
        relatedSetmealTargetId = null
        this.skipExitRetention = args?.getBoolean("skipExitRetention", false) ?: false
        this.fromExitRetainRecommend = args?.getBoolean("fromExitRetainRecommend", false) ?: false
        // Here it is only ever raised, never cleared, so a later bind without the flag keeps it
        // on.
        if (skipExitRetention) suppressExitRetainProactiveShow = true
        this.discountType = args?.getString("discountType")
        // An absent key gives 0.0, which leaves the discount checks below false.
        this.newUserFullMoney = if (args != null && args.containsKey("newUserFullMoney")) args.getDouble("newUserFullMoney", 0.0) else 0.0
        this.newUserReductionMoney = if (args != null && args.containsKey("newUserReductionMoney")) args.getDouble("newUserReductionMoney", 0.0) else 0.0
        this.immediateDiscountMoney = if (args != null && args.containsKey("immediateDiscountMoney")) args.getDouble("immediateDiscountMoney", 0.0) else 0.0
        this.paymentFailureReason = args?.getString("paymentFailureReason")
        // Zero or negative ids count as absent.
        this.holidayPopupContentId = args?.takeIf { it.containsKey("holidayPopupContentId") }?.getLong("holidayPopupContentId")
            ?.takeIf { it > 0L }
        this.monthlyConversionTag = if (args != null && args.containsKey("monthlyConversionTag")) args.getInt("monthlyConversionTag") else null
        this.preferredPayTypeFromFailureRecovery = args?.getString("preferredPayType")?.takeIf { it.isNotBlank() }
        // NEW_USER is checked first, so a new-user page with a failure reason still gets NEW_USER.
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
            // Bundle.getString returns null for an int value, so getInt is used then. A
            // non-numeric string also ends up in getInt, which returns 0 for a non-int value.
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

        val current = CurrentOrderManager.getOrderInfo()
        val currentGroup = CurrentOrderManager.getSetmealGroupInfo()
        // Only the lengths of imei and the iccids are logged, not their values.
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


    private fun onBalancePackageClick(selected: BalancePackage) {
        // Clicks are ignored while no packages are loaded or the balance is disabled.
        if (currentBalancePackages.isEmpty()) return
        val ui = _uiState.value
        // 余额不可用时不处理点击
        if (ui?.disableBalance == true) return
        // 规则：非余额支付方式时先自动切换到余额，再选中套餐
        val needSwitchToBalance = ui?.activePayType != PaymentPayType.BALANCE
        if (needSwitchToBalance) {
            // Raised before switching so the next balance auto-select does not replace the package
            // the user clicked. If the switch did not end on BALANCE, it is cleared again so it
            // cannot leak into a later switch.
            skipNextBalanceAutoSelect = true
            selectPayType(PaymentPayType.BALANCE)
            if (_uiState.value?.activePayType != PaymentPayType.BALANCE) {
                skipNextBalanceAutoSelect = false
                return
            }
        }
        hasTemporaryFreeBalancePackage = false
        // 再次点击已选中的套餐则取消选中
        selectedBalancePackage = if (needSwitchToBalance || selectedBalancePackage !== selected) selected else null
        preActiveBalanceId = selectedBalancePackage?.id
        balancePackageAdapter.setSelectedPackage(selectedBalancePackage)
        payRuleSelectLog(
            "balancePkg.click id=${selected.id} money=${selected.packageMoney} needSwitch=$needSwitchToBalance " +
                "selectedId=${selectedBalancePackage?.id} ${paySelectionSnapshot()}",
        )
        refreshBalanceUi()
    }

    /**
     * @param from 调用来源；为 `watch` 时不优先选中 [preActiveBalanceId] 对应的套餐。
     */
    private fun setCheckedBalancePackage(from: String = "") {
        // Difference the balance cannot cover; a null balance counts as 0. Example: pay 30.0 with
        // balance 12.5 gives 17.5 to top up.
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
            // Outside `watch`, the preferred package is kept only if its package plus free money
            // covers the difference; otherwise the normal pick below runs.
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


    fun loadInitData(preserveVisibleShell: Boolean = false) {
        invalidateCouponListCache()
        loadInitJob?.cancel()
        // The previous load is cancelled first, so only the latest launch updates the state.
        loadInitJob = viewModelScope.launch {
            try {
                loadInitDataInner(preserveVisibleShell = preserveVisibleShell)
            } catch (e: CancellationException) {
                // Rethrown so cancellation ends the coroutine instead of being handled as a load
                // failure.
                throw e
            } catch (e: Exception) {
                // A cancelled job must not clear the loading flag that a newer load has set.
                if (!isActive) return@launch
                // On failure only loading is cleared; the rest of the state is kept.
                _uiState.value = _uiState.value?.copy(loading = false)
            }
        }
    }

}
