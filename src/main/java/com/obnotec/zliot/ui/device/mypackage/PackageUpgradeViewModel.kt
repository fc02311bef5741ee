/*
 * Drives the upgrade of a device's data package, from listing the eligible upgrades to sending the
 * user to the order detail once payment ends. loadUpgradePackages stores the original order
 * identifiers, fetches and parses the packages, prices each one and drops those its buy rules
 * disable. createUpgradeOrder then sends those identifiers to the server and publishes
 * payOrderInfo, which the UI hands to executePayment. The payment callbacks, or
 * checkPayResultOnResume, call postUpgradePayCompleteRedirect, which emits each order code once.
 * payInFlight blocks duplicate order creation until resetPayLoading clears it.
 */
package com.obnotec.zliot.ui.device.mypackage

import android.app.Activity
import android.os.Handler
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.obnotec.zliot.base.BaseViewModel
import com.obnotec.zliot.core.PaymentHelper
import com.obnotec.zliot.data.model.LastPayedOrder
import com.obnotec.zliot.data.model.PayOrderAddItem
import com.obnotec.zliot.data.model.UpgradePackageItem
import com.obnotec.zliot.data.model.UpgradesCreateRequest
import com.obnotec.zliot.data.network.Api
import com.obnotec.zliot.ui.mycenter.balance.PayPopupDialog
import com.obnotec.zliot.utils.CenterToast
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.launch

class PackageUpgradeViewModel : BaseViewModel() {

    /**
     * Published by createUpgradeOrder for the UI to pass to executePayment; diffPrice is the
     * amount actually charged, not the package price.
     */
    data class UpgradePayOrderInfo(
        val orderCode: String,
        val options: PaymentHelper.PaymentOptions,
        val diffPrice: Double
    )

    private val _packageList = MutableLiveData<List<UpgradePackageItem>>()
    val packageList: LiveData<List<UpgradePackageItem>> = _packageList

    private val _isLoading = MutableLiveData<Boolean>()
    val isLoading: LiveData<Boolean> = _isLoading

    /**
     * Holds -1 after the selected row is tapped again, and no value until the first selection.
     */
    private val _selectedPosition = MutableLiveData<Int>()
    val selectedPosition: LiveData<Int> = _selectedPosition

    private val _totalBalance = MutableLiveData<Double>()
    val totalBalance: LiveData<Double> = _totalBalance

    /**
     * Changed only through selectPackage, which clears it when the same position is chosen twice.
     */
    var selectedPackage: UpgradePackageItem? = null
        private set

    /** 构建 [PayPopupDialog.PayConfig] */
    fun resolveUpgradePayConfig(item: UpgradePackageItem): PayPopupDialog.PayConfig =
        PayPopupDialog.PayConfig.fromUpgradePackage(item, mainSwitchAlipay, mainSwitchWechat)

    /**
     * Filled by loadUpgradePackages and sent in the upgrade request, so they stay empty strings if
     * an order is created before that call.
     */
    private var originPackageId: String = ""
    private var originOrderCode: String = ""
    private var deviceImei: String = ""
    private var iccid: String = ""
    private var currentDiffPrice: Double = 0.0

    /**
     * Both stay true until the payment config response arrives, so resolveUpgradePayConfig called
     * earlier sees both channels enabled.
     */
    private var mainSwitchAlipay: Boolean = true
    private var mainSwitchWechat: Boolean = true

    /**
     * Set by createUpgradeOrder and cleared only in resetPayLoading, so a successful order keeps
     * it set until a payment callback resets it.
     */
    private var payInFlight = false
    /**
     * Set when the server creates the order and cleared when its redirect is posted, which lets
     * checkPayResultOnResume tell whether a redirect is still owed.
     */
    private var currentOrderCode: String? = null
    private var activePayType: PaymentHelper.PayType = PaymentHelper.PayType.ALIPAY
    /**
     * Remembers the last redirected order so repeated callbacks or resumes for the same order post
     * only one navigation; createUpgradeOrder resets it.
     */
    private var lastPostedUpgradeRedirectOrder: String? = null

    private val _payOrderInfo = MutableLiveData<UpgradePayOrderInfo?>()
    val payOrderInfo: LiveData<UpgradePayOrderInfo?> = _payOrderInfo

    /** 升级支付结束后跳转订单详情（订单号, 支付渠道）；消费后需调用 [consumeNavigateToOrderDetailForUpgradePay] */
    private val _navigateToOrderDetailForUpgradePay = MutableLiveData<Pair<String, Int>?>()
    val navigateToOrderDetailForUpgradePay: LiveData<Pair<String, Int>?> = _navigateToOrderDetailForUpgradePay

    /**
     * Clearing the event keeps an observer that subscribes again from navigating twice.
     */
    fun consumeNavigateToOrderDetailForUpgradePay() {
        _navigateToOrderDetailForUpgradePay.value = null
    }

    /**
     * Ignores blank and already-redirected codes, and clears currentOrderCode so a later resume
     * does not post again. The channel comes from activePayType as it stands at this call, and
     * postValue allows the call from any thread.
     */
    private fun postUpgradePayCompleteRedirect(orderCode: String) {
        val oc = orderCode.trim()
        if (oc.isBlank()) return
        if (lastPostedUpgradeRedirectOrder == oc) return
        lastPostedUpgradeRedirectOrder = oc
        currentOrderCode = null
        val channel = PaymentHelper.payTypeToChannel(activePayType)
        _navigateToOrderDetailForUpgradePay.postValue(oc to channel)
    }

    /**
     * Any failure or non-zero status keeps the previous switch values; a channel counts as enabled
     * only when the server sends exactly "on".
     */
    private fun loadPaymentMainSwitch() {
        viewModelScope.launch {
            try {
                val response = Api.getPaymentConfig()
                if (response.status == 0 && response.data != null) {
                    mainSwitchAlipay = response.data.alipayPaymentSwitch == "on"
                    mainSwitchWechat = response.data.wechatPaymentSwitch == "on"
                }
            } catch (_: Exception) {
            }
        }
    }

    /**
     * 加载可升级套餐，并按 canBuyTimes、可购数量、单月限购等规则过滤。
     */
    fun loadUpgradePackages(packageId: String, imei: String, orderCode: String, iccid: String) {
        // Stored before the coroutine starts, so createUpgradeOrder can use them even while the
        // list is still loading.
        originPackageId = packageId
        deviceImei = imei
        originOrderCode = orderCode
        this.iccid = iccid

        loadPaymentMainSwitch()

        viewModelScope.launch {
            _isLoading.value = true
            try {
                val response = Api.getAppSetmealUpgrades(mapOf("id" to packageId))
                if (response.status == 0 && response.data != null) {
                    // Data that is not a list gives an empty package list instead of an error.
                    @Suppress("UNCHECKED_CAST")
                    val rawList = (response.data as? List<Map<String, Any?>>) ?: emptyList()
                    // Missing numbers become 0 or 0.0, missing strings "", missing flags false,
                    // while the limited-time fields and canBuyTimes stay null.
                    val list = rawList.map { item ->
                        UpgradePackageItem(
                            id = item["id"]?.toString() ?: "",
                            setmealId = item["setmealId"]?.toString() ?: "",
                            showName = item["showName"]?.toString() ?: "",
                            price = (item["price"] as? Number)?.toDouble() ?: 0.0,
                            orderDeductionMoney = (item["orderDeductionMoney"] as? Number)?.toDouble() ?: 0.0,
                            setmealContent = item["setmealContent"]?.toString() ?: "",
                            discount = (item["discount"] as? Number)?.toDouble() ?: 0.0,
                            linePrice = (item["linePrice"] as? Number)?.toDouble() ?: 0.0,
                            supportAlipay = (item["supportAlipay"] as? Number)?.toInt() ?: 0,
                            supportWechat = (item["supportWechat"] as? Number)?.toInt() ?: 0,
                            supportBalance = (item["supportBalance"] as? Number)?.toInt() ?: 0,
                            hasBuyRule = item["hasBuyRule"] as? Boolean ?: false,
                            limitedTimeDiscount = (item["limitedTimeDiscount"] as? Number)?.toDouble(),
                            limitedTimeOffer = (item["limitedTimeOffer"] as? Number)?.toLong(),
                            limitedTimeStart = (item["limitedTimeStart"] as? Number)?.toLong(),
                            oneBuyMonthly = item["oneBuyMonthly"] as? Boolean ?: false,
                            canBuyNum = (item["canBuyNum"] as? Number)?.toInt() ?: 0,
                            payedSum = (item["payedSum"] as? Number)?.toInt() ?: 0,
                            canBuyTimes = item["canBuyTimes"]?.toString(),
                            lastPayedOrder = parseLastPayedOrder(item["lastPayedOrder"])
                        ).apply {
                            // filterPackageList recomputes this price using one shared timestamp,
                            // so this value is replaced.
                            diffPrice = calculateDiffPrice(this)
                            disabled = false
                        }
                    }
                    // Only items that calculateDisabled leaves enabled reach the UI.
                    val finalList = filterPackageList(list)
                    _packageList.value = finalList

                    // The balance is fetched only when at least one shown package accepts balance
                    // payment.
                    if (finalList.any { it.supportBalance == 1 }) {
                        queryAccountBalance(imei)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // Runs on success, on a failed response and on an exception alike, so the spinner
                // never sticks.
                _isLoading.value = false
            }
        }
    }

    /**
     * A map without a numeric payCreatetime gives the time "0", and anything that is not a map
     * gives null.
     */
    private fun parseLastPayedOrder(data: Any?): LastPayedOrder? {
        if (data == null) return null
        if (data is Map<*, *>) {
            val payCreatetime = (data["payCreatetime"] as? Number)?.toLong() ?: 0L
            return LastPayedOrder(payCreatetime.toString())
        }
        return null
    }

    /**
     * One timestamp serves every item, so price and availability are judged at the same instant.
     */
    private fun filterPackageList(items: List<UpgradePackageItem>): List<UpgradePackageItem> {
        val currentTime = System.currentTimeMillis()
        items.forEach { item ->
            item.diffPrice = calculateDiffPrice(item, currentTime)
            item.disabled = calculateDisabled(item, currentTime)
        }
        return items.filter { !it.disabled }
    }

    /**
     * Only items with hasBuyRule can be disabled. The checks run in order: one purchase per month,
     * total purchases against canBuyNum, then the allowed hours in canBuyTimes, and the first that
     * applies decides.
     */
    private fun calculateDisabled(item: UpgradePackageItem, currentTime: Long): Boolean {
        if (item.hasBuyRule) {
            val payCreatetime = item.lastPayedOrder?.payCreatetime
            val calendar = Calendar.getInstance()
            var isSameMonth = false

            if (payCreatetime != null) {
                calendar.timeInMillis = payCreatetime.toLong()
                val payMonth = calendar.get(Calendar.MONTH) + 1
                val payYear = calendar.get(Calendar.YEAR)

                calendar.timeInMillis = currentTime
                val currentMonth = calendar.get(Calendar.MONTH) + 1
                val currentYear = calendar.get(Calendar.YEAR)

                if (currentYear == payYear && currentMonth == payMonth) {
                    // currentMonth is 1-based, so setting it moves to the first day of the next
                    // month. For 15 March the bound is 1 April 00:00:00, and December rolls over
                    // to January of the next year under the default lenient calendar.
                    calendar.set(Calendar.MONTH, currentMonth)
                    calendar.set(Calendar.DAY_OF_MONTH, 1)
                    calendar.set(Calendar.HOUR_OF_DAY, 0)
                    calendar.set(Calendar.MINUTE, 0)
                    calendar.set(Calendar.SECOND, 0)

                    if (currentTime < calendar.timeInMillis) {
                        isSameMonth = true
                    }
                }
            }

            if (item.oneBuyMonthly && isSameMonth) {
                return true
            }

            // A missing canBuyNum parses to 0, so with payedSum 0 the check 0 >= 0 disables the
            // item.
            if (item.payedSum >= item.canBuyNum) {
                return true
            }

            val canBuyTimes = item.canBuyTimes
            if (!canBuyTimes.isNullOrEmpty()) {
                // An end of "00:00" becomes 24 so an overnight end works. With
                // "08:00-12:00,20:00-00:00", 21:30 falls in 20 until 24 and stays enabled, while
                // 12:30 is in neither range. Minutes are never compared.
                val processedTimes = canBuyTimes.replace("-00:00", "-24:00")
                val timeRanges = processedTimes.split(",").map { it.split("-") }
                val nowCalendar = Calendar.getInstance().apply { timeInMillis = currentTime }
                val currentHour = nowCalendar.get(Calendar.HOUR_OF_DAY)

                var isInTimeRange = false
                for (range in timeRanges) {
                    // Segments without a '-' are skipped; an unreadable start hour counts as 0 and
                    // an unreadable end hour as 24.
                    if (range.size >= 2) {
                        val startHour = range[0].split(":")[0].toIntOrNull() ?: 0
                        val endHour = range[1].split(":")[0].toIntOrNull() ?: 24
                        if (currentHour in startHour until endHour) {
                            isInTimeRange = true
                            break
                        }
                    }
                }
                // Disabled when the current hour falls outside every listed range.
                return !isInTimeRange
            }

            return false
        } else {
            return false
        }
    }

    /**
     * A failure leaves totalBalance unchanged, so observers keep whatever value they last had.
     */
    private fun queryAccountBalance(deviceImei: String) {
        viewModelScope.launch {
            try {
                val response = Api.queryAccountBalance(deviceImei)
                if (response.status == 0 && response.data != null) {
                    _totalBalance.value = response.data.totalBalance
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * True only for items with hasBuyRule that have a positive discount, an offer end still in the
     * future, and either no start time or one already reached.
     */
    private fun isLimitedTimeActive(item: UpgradePackageItem, nowTime: Long): Boolean =
        item.hasBuyRule &&
            item.limitedTimeDiscount != null && item.limitedTimeDiscount!! > 0 &&
            item.limitedTimeOffer != null && item.limitedTimeOffer!! > nowTime &&
            (item.limitedTimeStart == null || nowTime >= item.limitedTimeStart!!)

    /**
     * Example: price 30, deduction 12.5 and an active discount of 5 give 12.5. Price 10 with
     * deduction 15 gives -5, which is raised to the minimum of 0.01.
     */
    private fun calculateDiffPrice(item: UpgradePackageItem, nowTime: Long = System.currentTimeMillis()): Double {
        val netPrice = if (isLimitedTimeActive(item, nowTime)) {
            (item.price - item.orderDeductionMoney) - (item.limitedTimeDiscount ?: 0.0)
        } else {
            item.price - item.orderDeductionMoney
        }
        val normalized = if (netPrice <= 0) 0.01 else netPrice
        return String.format(Locale.US, "%.2f", normalized).toDouble()
    }

    /**
     * Tapping the selected position again clears the selection and posts -1.
     */
    fun selectPackage(item: UpgradePackageItem, position: Int) {
        if (_selectedPosition.value != position) {
            selectedPackage = item
            _selectedPosition.value = position
        } else {
            selectedPackage = null
            _selectedPosition.value = -1
        }
    }

    /**
     * Re-enables createUpgradeOrder; called on every failure path and by the success, fail and
     * cancel payment callbacks.
     */
    fun resetPayLoading() {
        payInFlight = false
        _isLoading.value = false
    }

    /**
     * Derived from selectedPackage, so it turns false once the same row is tapped twice.
     */
    fun hasSelectedPackage(): Boolean = selectedPackage != null

    /** 套餐应补差额（与创建升级订单时的计算方式一致） */
    fun calculateCurrentDiffPrice(item: UpgradePackageItem): Double =
        calculateDiffPrice(item)

    /**
     * 创建升级订单；成功后发布 [payOrderInfo]，失败时通过 callback 返回错误信息。
     */
    fun createUpgradeOrder(
        item: UpgradePackageItem,
        payType: PayPopupDialog.PayType,
        callback: (Boolean, String?) -> Unit
    ) {
        // A call made while a payment is pending returns without invoking the callback.
        if (payInFlight) return
        payInFlight = true
        lastPostedUpgradeRedirectOrder = null

        // Kept in a field so the redirect posted later carries the channel the user chose.
        activePayType = when (payType) {
            PayPopupDialog.PayType.ALIPAY -> PaymentHelper.PayType.ALIPAY
            PayPopupDialog.PayType.WECHAT -> PaymentHelper.PayType.WEIXIN
            PayPopupDialog.PayType.BALANCE -> PaymentHelper.PayType.BALANCE
        }

        viewModelScope.launch {
            _isLoading.value = true
            try {
                // One timestamp keeps the limited-time flag sent to the server in line with the
                // difference price charged.
                val currentTime = System.currentTimeMillis()
                val isLimitedTimeActiveForOrder = isLimitedTimeActive(item, currentTime)
                currentDiffPrice = calculateDiffPrice(item, currentTime)

                val payOrderAddItem = PayOrderAddItem(
                    comboId = item.setmealId,
                    comboGroup = item.id,
                    setmealContent = item.setmealContent,
                    discount = item.discount,
                    linePrice = item.linePrice,
                    price = item.price,
                    showName = item.showName
                )

                // The request carries the full package price, and the limited-time fields go only
                // when the offer is active; the amount charged is currentDiffPrice, set in the
                // payment options below.
                val request = UpgradesCreateRequest(
                    comboType = 1,
                    upgradeOrderFlag = 1,
                    originOrderDeduction = item.orderDeductionMoney,
                    originOrderCode = originOrderCode,
                    id = originPackageId,
                    iccid = iccid,
                    deviceImei = deviceImei,
                    comboId = item.setmealId,
                    comboName = item.showName,
                    source = "2",
                    price = item.price,
                    actuallyMoney = item.price,
                    limitedTime = if (isLimitedTimeActiveForOrder) item.limitedTimeOffer else null,
                    limitedTimeDiscount = if (isLimitedTimeActiveForOrder) item.limitedTimeDiscount else null,
                    payChannel = PaymentHelper.payTypeToChannel(activePayType),
                    payOrderAddItem = payOrderAddItem,
                    limitedTimeRange = 1
                )

                val response = Api.upgradesCreate(request)
                // On success payInFlight and the loading state stay set until a payment callback
                // resets them.
                if (response.status == 0 && response.data?.succ != null) {
                    currentOrderCode = response.data.succ.orderCode
                    val submitApi = UpgradeSubmitOrderApi()
                    val paymentOptions = PaymentHelper.PaymentOptions(
                        submitApi = submitApi,
                        supportLianLian = 1,
                        payType = activePayType,
                        orderCode = currentOrderCode!!,
                        actuallyMoney = currentDiffPrice,
                        orderType = 1,
                        upgradeFlag = "1"
                    )
                    // Success is reported only through this LiveData, and the callback is not
                    // called; the UI clears the value with consumePayOrderInfo.
                    _payOrderInfo.value = UpgradePayOrderInfo(
                        orderCode = currentOrderCode!!,
                        options = paymentOptions,
                        diffPrice = currentDiffPrice
                    )
                } else {
                    // The server message reaches the caller and the pay button is unlocked again.
                    resetPayLoading()
                    callback(false, response.msg)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                resetPayLoading()
                callback(false, null)
            }
        }
    }

    fun consumePayOrderInfo() {
        _payOrderInfo.value = null
    }

    /**
     * Every outcome but processing resets the pay state and posts the order-detail redirect. Fail
     * and cancel redirect only when an order code is known.
     */
    fun executePayment(activity: Activity, payOrderInfo: UpgradePayOrderInfo) {
        viewModelScope.launch {
            val callback = object : PaymentHelper.PaymentCallback {
                override fun onPaySuccess(orderCode: String, payment: Int) {
                    resetPayLoading()
                    // Posted through the activity's main looper so the toast is shown on the main
                    // thread whatever thread the callback comes from.
                    val main = Handler(activity.mainLooper)
                    main.post {
                        CenterToast.show(activity, "升级成功", 0)
                    }
                    postUpgradePayCompleteRedirect(orderCode)
                }

                override fun onPayFail(orderCode: String, message: String) {
                    resetPayLoading()
                    if (orderCode.isNotBlank()) {
                        postUpgradePayCompleteRedirect(orderCode)
                    }
                }

                override fun onPayCancel(orderCode: String) {
                    resetPayLoading()
                    if (orderCode.isNotBlank()) {
                        postUpgradePayCompleteRedirect(orderCode)
                    }
                }

                // Only the spinner is hidden; payInFlight and currentOrderCode stay set so
                // checkPayResultOnResume can redirect when the user returns.
                override fun onPayProcessing(orderCode: String) {
                    _isLoading.value = false
                }
            }
            PaymentHelper.submitPayment(
                activity = activity,
                options = payOrderInfo.options,
                callback = callback
            )
        }
    }

    /**
     * Does nothing once a redirect has cleared currentOrderCode; otherwise it sends the user to
     * the order detail of the pending order.
     */
    fun checkPayResultOnResume() {
        val orderCode = currentOrderCode ?: return
        postUpgradePayCompleteRedirect(orderCode)
    }
}
