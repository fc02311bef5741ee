package com.obnotec.zliot.ui.payment

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.obnotec.zliot.base.BaseViewModel
import com.obnotec.zliot.core.AppStorageManager
import com.obnotec.zliot.core.CurrentOrderManager
import com.obnotec.zliot.data.model.AccountBalance
import com.obnotec.zliot.data.model.BalancePackage
import com.obnotec.zliot.data.model.CreateBalanceOrderRequest
import com.obnotec.zliot.data.model.SetmealDetailRule
import com.obnotec.zliot.data.model.SetmealItem
import com.obnotec.zliot.data.model.UserInfo
import com.obnotec.zliot.data.model.VipSetmealInfo
import com.obnotec.zliot.ui.payment.failurerecovery.PaymentFailureNavPayload
import com.obnotec.zliot.ui.payment.models.PaymentFailPayload
import com.google.gson.Gson
import kotlinx.coroutines.launch

class PaymentViewModel : BaseViewModel() {

    private var currentBalance: AccountBalance? = null

    private var selectedSetmealId: String? = null

    private var currentRule: SetmealDetailRule? = null
    private var currentRulePrice: Double = 0.0
    private var isOtherDevice: Boolean = false
    private var selectedBalancePackage: BalancePackage? = null
    private var vipSetmealInfo: VipSetmealInfo? = null

    private val _navigateToOrderDetailsEvent = MutableLiveData<PaymentFailPayload?>()
    private val _navigateToFailureRecoveryEvent = MutableLiveData<PaymentFailureNavPayload?>()

    private var setmealId: String? = null
    private var imei: String = ""
    private var iccid: String = ""
    /**
     * Reported in the failure payload. It stays ALIPAY until a submit changes it.
     */
    private var lastSubmitPayType: PaymentPayType = PaymentPayType.ALIPAY
    private fun buildVipOrderPayload(uiActivePayType: PaymentPayType): Map<String, Any?> {
        // payChannel：1=支付宝、2=微信，其它支付方式不带该字段
        val payChannelInt = when (uiActivePayType) {
            PaymentPayType.ALIPAY -> 1
            PaymentPayType.WEIXIN -> 2
            else -> null
        }
        val userInfoRaw = AppStorageManager.getUserInfo()
        // Missing or malformed stored user info becomes null instead of throwing, and the user
        // fields are then sent empty or null.
        val userInfo = try { Gson().fromJson(userInfoRaw, UserInfo::class.java) } catch (_: Throwable) { null }

        val setmeal = selectedSetmealOrNull
        val vipType = (setmeal?.setmealType ?: 2)
        // vipType 2 maps to comboType 6 and any other value maps to 7. With no setmeal selected,
        // vipType defaults to 2, so comboType is 6.
        val comboType = if (vipType == 2) 6 else 7
        val vipSetmealInfo = this.vipSetmealInfo
        return buildMap<String, Any?> {
            put("userId", userInfo?.id)
            put("iccid", iccid)
            put("deviceImei", imei)
            // For pay types other than Alipay and WeChat, payChannel is left out of the map rather
            // than sent as null.
            if (payChannelInt != null) {
                put("payChannel", payChannelInt)
            }
            put("comboName", vipSetmealInfo?.title ?: "VIP组合")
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
    private fun buildBalanceOrderPayload(submitPayType: PaymentPayType): Map<String, Any?> {
        val selectedPkg = selectedBalancePackage
        val actualPay = initNum(computeActualPay(PaymentPayType.BALANCE, includeCoupon = true)) // 计算支付金额
        val balanceAmount = currentBalance?.totalBalance ?: 0.0
        // Shortfall that balance cannot cover, floored at 0. Example: pay 50.0 with balance 30.0
        // gives 20.0; with balance 60.0 it gives 0.0.
        val price = initNum((actualPay - balanceAmount).coerceAtLeast(0.0))

        // Unlike the VIP payload, this one always carries payChannel. Any type other than WeChat
        // falls back to 1.
        val payChannelInt = when (submitPayType) {
            PaymentPayType.WEIXIN -> 2
            PaymentPayType.ALIPAY -> 1
            else -> 1
        }

        val userInfoRaw = AppStorageManager.getUserInfo()
        val userInfo = try { Gson().fromJson(userInfoRaw, UserInfo::class.java) } catch (_: Throwable) { null }

        return buildMap<String, Any?> {
            // 选中套餐时先展开套餐字段
            selectedPkg?.let { putAll(balancePackageSpreadForCombinationOrder(it)) }
            put("userName", userInfo?.nick ?: "")
            put("userPhone", userInfo?.phone ?: "")
            put("nickName", userInfo?.nick ?: "")
            put("source", if (isOtherDevice) "9" else "2")
            // A selected package's amount takes precedence over the computed shortfall.
            put("price", initNum(((selectedPkg?.packageMoney ?: price)).toDouble()))
            put("payChannel", payChannelInt)
            put("imei", imei)
            put("deviceName", resolvePaymentDeviceDisplayName())
            put("iccid", resolveBalanceCombinationOrderIccid())
            put("comboName", selectedPkg?.packageName ?: "余额补充值")
            // comboId and id both carry the package id, or 999 when none is selected.
            put("comboId", selectedPkg?.id ?: 999L)
            put("id", selectedPkg?.id ?: 999L)
        }
    }

    /** 未选套餐时按应付金额减可用余额的差额构造默认的余额补充值套餐 */
    private fun buildBalanceRechargeRequest(submitPayType: PaymentPayType): CreateBalanceOrderRequest {
        // With no package selected, a default package with id 999 is built for the shortfall after
        // balance, floored at 0, with no gift amount.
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

        val userInfoRaw = AppStorageManager.getUserInfo()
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
        // Gift money counts toward coverage. Example: package 100 + gift 20 + balance 10 = 130,
        // which covers an amount due of 120.
        return initNum(pkg.packageMoney + pkg.freeMoney + balanceOld) >= rulePrice
    }

    /**
     * 支付结束后恢复支付按钮状态；非组合路由仅刷新套餐与通道状态。
     */
    private fun restorePayButtonStateAfterPayEnd(route: PaymentOrderRoute) {
        // Non-combination routes only refresh state. The three combination routes first rebuild
        // the pay button UI.
        if (route != PaymentOrderRoute.VIP_COMBINATION
            && route != PaymentOrderRoute.BALANCE_COMBINATION
            && route != PaymentOrderRoute.SPEED_ZONE_COMBINATION
        ) {
            refreshSetmealAndAisleState()
            return
        }
        val setmeal = selectedSetmealOrNull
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
                "isNonRulesSetmeal=${isNonRulesSetmeal} disabledText=$disabledText"
        )
        updateState {
            withPayButtonUi(it, disabledText, disabledByPaymentCapability, true)
        }
        refreshSetmealAndAisleState()
    }

    /** 非组合路由且拿到 orderCode 时才跳转 */
    private fun maybeNavigateOrderDetailsOnPayEnd(routeSnapshot: PaymentOrderRoute, orderSnapshot: String?) {
        // Combination routes never navigate from here.
        if (isCombinationPayRoute(routeSnapshot)) return
        // A blank or whitespace-only code counts as missing.
        val code = orderSnapshot?.trim().orEmpty()
        if (code.isEmpty()) return
        navigateAfterPayFail(routeSnapshot, code)
    }

    private fun isCombinationPayRoute(route: PaymentOrderRoute): Boolean =
        route == PaymentOrderRoute.VIP_COMBINATION
            || route == PaymentOrderRoute.BALANCE_COMBINATION
            || route == PaymentOrderRoute.SPEED_ZONE_COMBINATION
    private fun navigateAfterPayFail(routeSnapshot: PaymentOrderRoute, orderCode: String) {
        // Called before navigating away to the result page.
        suppressExitRetentionForPayResultLeave()
        val failPayload = PaymentFailPayload(
            orderCode,
            resolveOrderTypeForFail(routeSnapshot),
            resolvePaymentInt(lastSubmitPayType),
            resolveResultPageForm(),
        )
        viewModelScope.launch {
            // A failure-recovery destination takes precedence. Order details are posted only when
            // the resolver returns null.
            resolveFailureRecoveryNav(failPayload)?.let {
                _navigateToFailureRecoveryEvent.postValue(it)
                return@launch
            }
            _navigateToOrderDetailsEvent.postValue(failPayload)
        }
    }

    private fun resolveSetmealDetailIdForFailureRecovery(): Long? {
        // Ids are tried in order: setmeal id, selectedSetmealId, setmealId, then
        // setmeal.setmealId. Non-numeric values are skipped, and null is returned if none parse.
        val setmeal = selectedSetmealOrNull ?: CurrentOrderManager.getOrderInfo()
        setmeal?.id?.toLongOrNull()?.let { return it }
        selectedSetmealId?.toLongOrNull()?.let { return it }
        setmealId?.toLongOrNull()?.let { return it }
        return setmeal?.setmealId?.toLongOrNull()
    }
}
