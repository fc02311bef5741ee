package com.obnotec.zliot.ui.payment

import com.obnotec.zliot.base.BaseViewModel
import com.obnotec.zliot.core.EnvironmentManager
import com.obnotec.zliot.data.model.AccelerateZoneConfResponse
import com.obnotec.zliot.data.model.AccountBalance
import com.obnotec.zliot.data.model.BalancePackage
import com.obnotec.zliot.data.model.PaymentChannelConfig
import com.obnotec.zliot.data.model.SetmealDetailRule
import com.obnotec.zliot.data.model.SetmealGroupItem
import com.obnotec.zliot.data.network.Api
import com.obnotec.zliot.ui.device.speedzone.SpeedZonePriceHelper
import com.obnotec.zliot.ui.payment.adapter.PaymentBalancePackageAdapter
import com.obnotec.zliot.utils.PriceUtils
import java.util.concurrent.CancellationException

class PaymentViewModel : BaseViewModel() {

    companion object {
        private const val SETMEAL_TYPE_MONTH = 2
        private const val COMBO_TYPE_1 = 1
        private const val COMBO_TYPE_4 = 4
        private const val COMBO_TYPE_6 = 6
        private const val COMBO_TYPE_7 = 7
        private const val COMBO_TYPE_9 = 9
        private const val COMBO_TYPE_11 = 11
        private val NO_COUPON_COMBO_TYPES = listOf(4, 6, 7, 9, 11)
        private val HIDE_COUPON_PAGE_FORMS = listOf("hideRecharge", "newUserBenefits", "deviceAddNewUser")
    }

    /** 设备标识：IMEI */
    private var imei: String = ""
    private var pageForm: String? = null
    private var vipCombinationOrderFromArgs: Boolean? = null

    private var speedZoneConf: AccelerateZoneConfResponse? = null
    private var speedZonePackageList: List<SpeedZonePriceHelper.SpeedZonePackageUiItem> = emptyList()

    internal fun isVipCombinationOrder(): Boolean {
        // A value passed in arguments always wins. Otherwise only a vipType of 0 counts, so a null
        // group or a null vipType gives false.
        vipCombinationOrderFromArgs?.let { return it }
        val rawVipType = currentSetmealGroup?.vipType
        return rawVipType == 0
    }

    var currentSetmealGroup: SetmealGroupItem? = null
        internal set

    /** 当前充值档位方案 */
    internal var currentRule: SetmealDetailRule? = null
    internal var currentBalance: AccountBalance? = null
    internal var currentAisleList: List<PaymentChannelConfig> = emptyList()
    internal var productMode: String = ""
    internal var currentBalancePackages: List<BalancePackage> = emptyList()
    internal var currentAisleIndex: Int = 0

    internal var limitedGiftChecked: Boolean = false
    internal fun isNonRulesSetmeal(): Boolean {
        val selectedComboType = getSelectedSetmealOrNull()?.comboType ?: 0
        return selectedComboType in listOf(
            COMBO_TYPE_4,
            COMBO_TYPE_6,
            COMBO_TYPE_7
        ) || isVipCombinationOrder()
    }

    internal fun isCouponSupported(): Boolean {
        if (isVipCombinationOrder()) return false
        val selectedSetmeal = getSelectedSetmealOrNull()
        // The combo type falls back from the selected setmeal to the current rule, then to 0.
        val selectedComboType = selectedSetmeal?.comboType ?: currentRule?.comboType ?: 0
        if (selectedComboType in NO_COUPON_COMBO_TYPES) return false
        if (pageForm in HIDE_COUPON_PAGE_FORMS) return false
        if (currentSetmealGroup?.isFoldList == true) return false
        // Coupons are offered only when the item has no sale price for the coupon API.
        return !PaymentCouponRequestBuilder.computeHasSaleForCouponApi(selectedSetmeal, currentRule)
    }

    private fun mergedSpeedVipAvailable(): Boolean =
        PaymentSetmealRuleMergeHelper.resolveOrderDetailsHasSpeed(currentRule, getSelectedSetmealOrNull()) == 1

    private fun mergedLimitedGiftAvailable(): Boolean =
        PaymentSetmealRuleMergeHelper.resolveOrderDetailsHasBuyGive(currentRule, getSelectedSetmealOrNull()) == 1

    /**
     * By default this reads the auto-renewal card flag from the current state; the speed zone
     * entry is never shown when auto renewal is supported.
     */
    private fun canShowSpeedZoneEntry(supportSignRenewal: Boolean = _uiState.value?.showAutoRenewalCard == true): Boolean {
        if (isDeviceAddNewUserPage()) return false
        val selectedSetmeal = getSelectedSetmealOrNull()
        val selectedComboType = selectedSetmeal?.comboType ?: currentRule?.comboType ?: 0
        return selectedComboType == COMBO_TYPE_1 && !isVipCombinationOrder() && !supportSignRenewal
    }

    private fun resolveSpeedZoneMonthNum(): Int? {
        val selectedSetmeal = getSelectedSetmealOrNull() ?: return null
        if (selectedSetmeal.type != SETMEAL_TYPE_MONTH) return null
        // With the gift box checked and buy-give on, buy and give months are added, e.g. 12 + 2 =
        // 14. Otherwise the setmeal's own timeValue is used.
        val months = if (limitedGiftChecked &&
            PaymentSetmealRuleMergeHelper.resolveOrderDetailsHasBuyGive(currentRule, selectedSetmeal) == 1
        ) {
            PaymentSetmealRuleMergeHelper.resolveOrderDetailsBuyMonths(currentRule, selectedSetmeal) +
                PaymentSetmealRuleMergeHelper.resolveOrderDetailsGiveMonths(currentRule, selectedSetmeal)
        } else {
            selectedSetmeal.timeValue
        }
        // A month count of zero or less returns null, so the caller clears the speed zone.
        return months.takeIf { it > 0 }
    }

    private fun selectedSpeedZonePackages(): List<SpeedZonePriceHelper.SpeedZonePackageUiItem> =
        speedZonePackageList.filter { it.select }

    private fun hasSelectedSpeedZonePackage(): Boolean = selectedSpeedZonePackages().isNotEmpty()

    private fun selectedSpeedZoneReduction(): Double {
        val selected = selectedSpeedZonePackages()
        // The combination reduction only applies when two or more packages are selected; a single
        // package gets 0.0.
        if (selected.size <= 1) return 0.0
        return PriceUtils.mathRound(selected.sumOf { it.reduction ?: 0.0 })
    }

    private fun computeSpeedZoneAddPayAmount(): Double {
        val selected = selectedSpeedZonePackages()
        if (selected.isEmpty()) return 0.0
        // 多个加速包时扣减组合优惠（不取整）
        val reduction = if (selected.size > 1) selected.sumOf { it.reduction ?: 0.0 } else 0.0
        return initNum(selected.sumOf { it.price ?: 0.0 } - reduction)
    }

    private fun clearSpeedZoneSelectionAndData() {
        speedZoneConf = null
        speedZonePackageList = emptyList()
        updateState {
            it.copy(
                showSpeedZoneEntry = false,
                speedZoneConf = null,
                speedZonePackageList = emptyList()
            )
        }
    }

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
            // The id of the first detail is passed as the new privilege, and that package starts
            // out selected.
            val newPrivilegeId = data?.accelerateZoneDetailVOList?.firstOrNull()?.id
            val packages = data?.let {
                SpeedZonePriceHelper.buildPackageList(
                    data = it,
                    newPrivilegeId = newPrivilegeId,
                    newDefaultSelected = true,
                    renewSpeedSelected = false
                )
            } ?: emptyList()
            speedZoneConf = data
            speedZonePackageList = packages
            updateState {
                it.copy(
                    showSpeedZoneEntry = canShowSpeedZoneEntry(supportSignRenewal) && packages.isNotEmpty(),
                    speedZoneConf = data,
                    speedZonePackageList = packages
                )
            }
        }.onFailure {
            // runCatching also catches coroutine cancellation, so it is rethrown here; otherwise a
            // cancelled load would clear the speed zone data as if the request had failed.
            if (it is CancellationException) throw it
            payDebug("loadSpeedZoneInfoIfNeeded: failed", it)
            clearSpeedZoneSelectionAndData()
        }
    }

    /**
     * 买赠复选框旁「送N个月」展示用的规则。
     */
    internal fun getLimitedGiftDisplayRule(): SetmealDetailRule? {
        val base = currentRule ?: return null
        val sel = getSelectedSetmealOrNull()
        // This returns a copy with the merged buy-give fields; currentRule itself is left
        // unchanged.
        return base.copy(
            orderDetailsHasBuyGive = PaymentSetmealRuleMergeHelper.resolveOrderDetailsHasBuyGive(base, sel),
            orderDetailsBuyMonths = PaymentSetmealRuleMergeHelper.resolveOrderDetailsBuyMonths(base, sel),
            orderDetailsGiveMonths = PaymentSetmealRuleMergeHelper.resolveOrderDetailsGiveMonths(base, sel)
        )
    }

    internal fun getJjgDialogData(): Triple<Double, Int, Int> {
        val r = currentRule
        val sel = getSelectedSetmealOrNull()
        return Triple(
            PaymentSetmealRuleMergeHelper.resolveOrderDetailsAddBuyPrice(r, sel),
            PaymentSetmealRuleMergeHelper.resolveOrderDetailsAddBuyTime(r, sel),
            PaymentSetmealRuleMergeHelper.resolveOrderDetailsAddBuyType(r, sel)
        )
    }

    private fun freeExchangeFallbackUrl(): String {
        // Trailing slashes are trimmed so the path is joined with exactly one '/'.
        return "${EnvironmentManager.getBaseH5Env().trimEnd('/')}/benefits"
    }

    // 适配器
    val balancePackageAdapter = PaymentBalancePackageAdapter { onBalancePackageClick(it) }
}
