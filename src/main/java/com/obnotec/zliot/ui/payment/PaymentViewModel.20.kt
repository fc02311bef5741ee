package com.obnotec.zliot.ui.payment

import android.os.Bundle
import com.obnotec.zliot.base.BaseViewModel
import com.obnotec.zliot.core.AppStorageManager
import com.obnotec.zliot.core.DeviceInfoManager
import com.obnotec.zliot.data.model.BalancePackage
import com.obnotec.zliot.data.model.SetmealDetailRule
import com.obnotec.zliot.data.model.SetmealGroupItem
import com.obnotec.zliot.ui.payment.exitretention.ExitRetentionHelper
import com.obnotec.zliot.ui.payment.models.PaymentCouponSelection
import com.obnotec.zliot.ui.payment.models.PaymentSuccessPayload
import com.obnotec.zliot.utils.PriceUtils
import com.google.gson.JsonParser

class PaymentViewModel : BaseViewModel() {

    private var currentRule: SetmealDetailRule? = null
    private var currentRulePrice: Double = 0.0
    internal var currentSetmealGroup: SetmealGroupItem? = null
    private var discountType: String? = null
    private var fromExitRetainRecommend: Boolean = false
    private var holidayPopupContentId: Long? = null
    private var immediateDiscountMoney: Double = 0.0
    private var isOtherDevice: Boolean = false
    private var limitedGiftChecked: Boolean = false
    private var monthlyConversionTag: Int? = null
    private var newUserFullMoney: Double = 0.0
    private var newUserReductionMoney: Double = 0.0
    private var pageForm: String? = null
    private var paymentFailureReason: String? = null
    internal var selectedBalancePackage: BalancePackage? = null
    private var selectedCoupon: PaymentCouponSelection? = null
    private var selectedJjgPrice: Double = 0.0
    private var selectedSetmealId: String? = null
    private var setmealId: String? = null
    internal var speedVipChecked: Boolean = false
    private var superVipRoute: Boolean = false
    private var imei: String = ""
    private var iccid: String = ""
    internal var orderType: Int = 1
    private var iccOrderExtEffectiveTypeStr: String = "1"
    private var iccOrderExtCustomEffectiveTimeStr: String = ""
    internal var submitTradeChannel: String = ""
    internal var lastSubmitPayType: PaymentPayType = PaymentPayType.ALIPAY

    /**
     * Standard and still-submitting phases get one more round than polling-only. At 400 ms per
     * round that is about 2.8 s against 2.4 s of waiting, before request time.
     */
    private fun buildPollingStrategy(initialMaskPhase: PaymentTradeQueryMaskPhase): PollingStrategy {
        return when (initialMaskPhase) {
            PaymentTradeQueryMaskPhase.STANDARD_THIRD_PARTY_SDK,
            PaymentTradeQueryMaskPhase.STILL_UNDER_SUBMIT_LOADING -> PollingStrategy(
                maxRounds = 7,
                minIntervalMs = 400L,
                delayMs = 400L,
            )
            PaymentTradeQueryMaskPhase.POLLING_ONLY -> PollingStrategy(
                maxRounds = 6,
                minIntervalMs = 400L,
                delayMs = 400L,
            )
        }
    }

    private fun resolveQueryTradeChannel(route: PaymentOrderRoute): String {
        return when {
            // A balance recharge paid from balance is always queried as "BALANCE", whatever
            // channel the submit reported.
            route == PaymentOrderRoute.BALANCE_RECHARGE &&
                lastSubmitPayType == PaymentPayType.BALANCE -> "BALANCE"
            else -> normalizeTradeChannel(submitTradeChannel)
        }
    }

    /**
     * LianLian variants collapse to their base channel. A blank channel becomes "ALIPAY", and any
     * other unknown value passes through unchanged.
     */
    private fun normalizeTradeChannel(channel: String): String {
        return when (channel) {
            "WEIXIN", "BALANCE" -> channel
            "ALIPAY", "LIANLIAN_ALIPAY" -> "ALIPAY"
            "LIANLIAN_WEIXIN" -> "WEIXIN"
            else -> channel.ifBlank { "ALIPAY" }
        }
    }

    private fun resolvePaymentInt(type: PaymentPayType): Int {
        return when (type) {
            PaymentPayType.ALIPAY -> 1
            PaymentPayType.WEIXIN -> 2
            PaymentPayType.BALANCE -> 3
            PaymentPayType.LIANLIAN_QUICK_PAY -> 4
            // NO_PAYMENT reports the same code as BALANCE here. The speed-zone create payload maps
            // it to 1 instead.
            PaymentPayType.NO_PAYMENT -> 3
        }
    }

    private fun resolveOrderTypeForFail(route: PaymentOrderRoute): Int {
        return when (route) {
            // Balance recharge and VIP combination failures always report fixed types 2 and 3.
            // Other routes report the current orderType.
            PaymentOrderRoute.BALANCE_RECHARGE -> 2
            PaymentOrderRoute.VIP_COMBINATION -> 3
            else -> orderType
        }
    }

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

    fun buildPaymentSuccessPayload(
        orderCode: String,
        route: PaymentOrderRoute,
        resolvedOrderType: Int,
        successSource: String,
    ): PaymentSuccessPayload {
        val fromRoute = resolveComboSplitSuccessToast(route)
        // The route decides first. The current selection is consulted only when the route gives no
        // toast.
        val comboSplitToast = fromRoute ?: resolveComboSplitSuccessToastFallback()
        // The group is 1 exactly when a split toast exists.
        val displayGroup = if (comboSplitToast != null) 1 else 0
        // This runs on every success, including with a null toast.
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
            payType = resolvePaymentInt(lastSubmitPayType),
            saveDeviceAddPaymentSuccess = resolveResultPageForm(),
            comboSplitSuccessToastGroup = displayGroup,
        )
    }

    /**
     * Checks run in priority order, so the device-add new-user page wins over exit-retain and
     * failure-recovery.
     */
    private fun resolveResultPageForm(): String = when {
        isDeviceAddNewUserPage() -> "deviceAddNewUser"
        fromExitRetainRecommend -> "exitRetainRecommend"
        isFailureRecoveryPage() -> "voucherCenter"
        ExitRetentionHelper.isPackagePaymentEntryPageForm(pageForm) -> pageForm!!
        else -> "payment"
    }

    fun buildCreateOrderPayload(
        submitPayType: PaymentPayType,
        route: PaymentOrderRoute,
        uiActivePayType: PaymentPayType,
    ): Map<String, Any> {
        val setmeal = getSelectedSetmealOrNull()
        val aisle = resolveActiveAisle()
        val detailRule = currentRule
        var orderPayType = submitPayType
        // The coupon is included in the computed amount.
        var actuallyMoneyDouble = initNum(computeActualPay(submitPayType, includeCoupon = true))
        // With a balance package selected and BALANCE active in the UI, the amount becomes the
        // package money and the computed pay is dropped.
        if (selectedBalancePackage != null && uiActivePayType == PaymentPayType.BALANCE) {
            actuallyMoneyDouble = initNum(selectedBalancePackage?.packageMoney ?: actuallyMoneyDouble)
        }
        // A balance combination is always created as a BALANCE order, whatever pay type was
        // submitted.
        when (route) {
            PaymentOrderRoute.BALANCE_COMBINATION -> orderPayType = PaymentPayType.BALANCE
            else -> Unit
        }
        return PaymentCreateOrderPayloadBuilder.build(
            CreateOrderPayloadInput(
                orderPayType = orderPayType,
                setmeal = setmeal,
                aisle = aisle,
                detailRule = detailRule,
                currentRulePrice = currentRulePrice,
                actuallyMoneyDouble = actuallyMoneyDouble,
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
                selectedSetmealGroup = currentSetmealGroup,
                isInLimitedOffer = isInLimitedTimeOffer(detailRule),
                superVipRouteArg = superVipRoute,
                resolveUserSuperVipFromStorage = resolveUserSuperVipFromStorage(),
                memberIdFromStorage = resolveMemberIdFromStorage(),
                discountType = discountType,
                newUserFullMoney = newUserFullMoney.takeIf { it > 0.0 },
                newUserReductionMoney = newUserReductionMoney.takeIf { it > 0.0 },
                immediateDiscountMoney = immediateDiscountMoney.takeIf { it > 0.0 },
                paymentFailureReason = paymentFailureReason,
                holidayPopupContentId = holidayPopupContentId,
                monthlyConversionTag = monthlyConversionTag,
            ),
        )
    }

    fun buildSpeedZoneCombCreatePayload(
        reqAddPayOrder: Map<String, Any>,
        payType: PaymentPayType,
    ): Map<String, Any> {
        val selectedPackages = selectedSpeedZonePackages()
        val payChannel = when (payType) {
            // NO_PAYMENT is sent with the Alipay channel code.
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
        // The balance order depends on the pay type active in the UI, not on the payType argument.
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
            // Only types 3 and 4 produce an order entry. A second package of the same type
            // replaces the first.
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

    fun buildSpeedZoneCombSubmitPayload(
        orderCode: String,
        payType: String,
        actuallyMoney: Double,
    ): Map<String, Any> {
        val selectedPackages = selectedSpeedZonePackages()
        // For example, prices 10 and 6 with reductions 2 and 1 give totalMoney 16, combPayDiscount
        // 3 and actuallyMoney 13.
        val totalMoney = initNum(selectedPackages.sumOf { it.price ?: 0.0 })
        val combPayDiscount = if (selectedPackages.size > 1) {
            initNum(selectedPackages.sumOf { it.reduction ?: 0.0 })
        } else {
            0.0
        }
        val actuallyMoneySum = PriceUtils.mathRound(totalMoney - combPayDiscount)
        // The flow order carries the caller's actuallyMoney, not the speed-zone sum. The same map
        // is reused as the balance submit order.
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
            // The balance submit reuses the flow order map, so it carries the same payType,
            // orderCode and actuallyMoney.
            payload["submitBalancePayOrder"] = flowSubmitOrder
            payload["channel"] = 1
        }
        return payload
    }

    /**
     * Fallback order is the live device id, then the persisted device's id, then the IMEI.
     */
    private fun resolveSpeedZoneDeviceId(): String {
        return DeviceInfoManager.deviceId
            ?: DeviceInfoManager.currentDeviceOrPersisted()?.id
            ?: imei
    }

    private fun parseSuperVipRouteArg(arguments: Bundle?): Boolean {
        if (arguments == null) return false
        // getBoolean returns false when the value is not a Boolean, so Int and String forms are
        // checked next. Accepted forms are true, 1, "1" and "true" in any case.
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
        // Missing userInfo, JSON that is not an object, or a superVip that is absent or not a
        // boolean all yield false.
        return runCatching {
            JsonParser().parse(json).asJsonObject.get("superVip")?.asBoolean == true
        }.getOrDefault(false)
    }

    private fun resolveMemberIdFromStorage(): String? {
        val json = AppStorageManager.userInfo ?: return null
        // Parse failures and blank memberId values both yield null.
        return runCatching {
            JsonParser().parse(json).asJsonObject.get("memberId")?.asString
        }.getOrNull()?.takeIf { it.isNotBlank() }
    }

}
