/*
 * Drives a balance recharge screen: it loads the account balance, the recharge packages and the
 * payment switches for the device IMEI saved in preferences, and publishes them as LiveData.
 * setContext must run before loadData, because the loaders return early while the IMEI is null or
 * empty. Confirming a package creates an order and passes it to PaymentHelper, whose callback
 * reports success, failure, cancel or processing. Page lifecycle calls (setHideTime,
 * checkPayResultOnResume) and the result polling coroutine share the per-order flags, orderCode,
 * submitPayType and the three jobs. Each outcome ends in a navigation or error LiveData event,
 * which the screen clears through the matching consume method.
 */
package com.obnotec.zliot.ui.mycenter.balance

import android.app.Activity
import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.obnotec.zliot.base.BaseViewModel
import com.obnotec.zliot.core.AppStorageManager
import com.obnotec.zliot.core.DeviceInfoManager
import com.obnotec.zliot.core.PaymentHelper
import com.obnotec.zliot.data.model.AccountBalance
import com.obnotec.zliot.data.model.BalancePackage
import com.obnotec.zliot.data.model.CreateBalanceOrderRequest
import com.obnotec.zliot.data.model.SubmitBalanceTradeRequest
import com.obnotec.zliot.data.network.Api
import com.obnotec.zliot.ui.payment.models.PaymentSuccessPayload
import com.obnotec.zliot.utils.PriceUtils
import com.obnotec.zliot.utils.SharedPreferencesUtils

import java.util.concurrent.CancellationException

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 余额充值页ViewModel
 */
class BalanceViewModel : BaseViewModel() {

    /**
     * Holds the application context rather than the activity; checkPayResultOnResume only tests it
     * for non-null, as a sign that setContext has run.
     */
    private var appContext: Context? = null

    private val _deviceName = MutableLiveData<String>()
    val deviceName: LiveData<String> = _deviceName

    private val _iccid = MutableLiveData<String>()
    val iccid: LiveData<String> = _iccid

    /**
     * Amounts are kept as formatted strings and read "0" until the first successful balance query.
     */
    private val _balance = MutableLiveData<String>("0")
    val balance: LiveData<String> = _balance

    private val _free = MutableLiveData<String>("0")
    val free: LiveData<String> = _free

    private val _totalBalance = MutableLiveData<String>("0")
    val totalBalance: LiveData<String> = _totalBalance

    private val _showDetail = MutableLiveData<Boolean>(false)
    val showDetail: LiveData<Boolean> = _showDetail

    private val _packageList = MutableLiveData<List<BalancePackage>>()
    val packageList: LiveData<List<BalancePackage>> = _packageList

    private val _selectedPackage = MutableLiveData<BalancePackage>()
    val selectedPackage: LiveData<BalancePackage> = _selectedPackage

    private val _paymentConfig = MutableLiveData<PaymentConfigData>()
    val paymentConfig: LiveData<PaymentConfigData> = _paymentConfig

    /** 支付配置加载中 */
    private val _payConfigLoading = MutableLiveData<Boolean>(false)
    val payConfigLoading: LiveData<Boolean> = _payConfigLoading

    /** 充值确认支付时的全屏 Loading */
    private val _isPayLoading = MutableLiveData<Boolean>(false)
    val isPayLoading: LiveData<Boolean> = _isPayLoading

    /**
     * Set to true by navigateToPurchaseNotice; nothing in this class resets it.
     */
    private val _navigateToPurchaseNotice = MutableLiveData<Boolean>()
    val navigateToPurchaseNoticeEvent: LiveData<Boolean> = _navigateToPurchaseNotice

    /** 支付成功后跳转结果页 */
    private val _navigateToPaymentSuccess = MutableLiveData<PaymentSuccessPayload?>()
    val navigateToPaymentSuccessEvent: LiveData<PaymentSuccessPayload?> = _navigateToPaymentSuccess

    /** 支付失败后跳转订单详情：订单号、订单类型、支付渠道 */
    private val _navigateToOrderDetail = MutableLiveData<Triple<String, Int, Int>?>()
    /**
     * In this class the order type is always 2 and the channel comes from
     * mapVueActivePayChannelInt.
     */
    val navigateToOrderDetailEvent: LiveData<Triple<String, Int, Int>?> = _navigateToOrderDetail

    private val _payErrorMessage = MutableLiveData<String>()
    val payErrorMessage: LiveData<String> = _payErrorMessage

    /** 余额详情弹窗数据（缓存的余额，或接口返回的 data） */
    private val _balanceDetailDialogEvent = MutableLiveData<AccountBalance?>()
    val balanceDetailDialogEvent: LiveData<AccountBalance?> = _balanceDetailDialogEvent

    /**
     * Filled by setContext; until then they are null, and ordering falls back to empty strings.
     */
    private var deviceImei: String? = null
    private var deviceIccid: String? = null
    private var deviceNameValue: String? = null
    private var userNick: String? = null
    private var userPhone: String? = null

    /**
     * Set from the selected package on confirm and reported later by onPaySuccessInternal, so it
     * must hold the amount of the order being paid.
     */
    internal var currentPackageMoney: Double = 0.0
    /**
     * Last successful balance response; showBalanceDetail uses it to open the dialog at once.
     */
    private var currentBalanceData: AccountBalance? = null

    /** 下单/支付进行中，防止重复提交 */
    internal var payInFlight: Boolean = false
    /** 第三方 SDK 已确认支付成功 */
    internal var sdkConfirmedSuccess: Boolean = false
    /** 已发起或消费支付结果轮询 */
    internal var resumePayPollingConsumed: Boolean = false
    /** 当前充值订单号 */
    internal var orderCode: String? = null
    /** 支付处理中时记录的订单支付方式 */
    internal var submitPayType: String? = null

    /**
     * Each job is cancelled and nulled through a helper, so the isActive checks never see a
     * finished job from an earlier order.
     */
    private var balancePaymentPollJob: Job? = null
    private var deferredBalanceResumeJob: Job? = null
    private var balancePaymentSubmitJob: Job? = null
    /**
     * True while a polling coroutine runs; it is cleared in that job's finally block and by
     * cancelPaymentResumeAndPollJobs, so a new poll can start.
     */
    private var balanceQueryPayResultLoading = false

    /**
     * Cleared whenever a poll ends or a new order is created; pollTradeResult passes it
     * lastPausedAtMillis to decide whether the user is still in the third-party payment flow.
     */
    private val pageShowPayQueryGuard = PaymentHelper.PageShowPayQueryGuard()

    // 当前选择的支付方式，默认支付宝
    private var activePayType: PaymentHelper.PayType = PaymentHelper.PayType.ALIPAY

    /**
     * Wall-clock time from setHideTime; 0 means no background timestamp, which turns off both
     * resume threshold checks.
     */
    private var lastPausedAtMillis: Long = 0L

    /**
     * setHideTime sets it false and checkPayResultOnResume sets it true; the deferred resume query
     * runs only while it is true.
     */
    internal var isPageVisible: Boolean = false

    /**
     * Each flag becomes true only when the server switch equals exactly "on"; if the config
     * request fails, no value is published.
     */
    data class PaymentConfigData(
        val supportAlipay: Boolean = false,
        val supportWechat: Boolean = false
    )

    /**
     * Missing values from preferences become a fixed default label for the name and an empty
     * string for the ICCID.
     */
    fun setContext(context: Context) {
        appContext = context.applicationContext
        deviceImei = SharedPreferencesUtils.getDeviceImei(context)
        deviceIccid = SharedPreferencesUtils.getDeviceIccid(context)
        val name = SharedPreferencesUtils.getDeviceName(context)
        deviceNameValue = name
        _deviceName.value = name ?: "我的设备"
        _iccid.value = deviceIccid ?: ""
        userNick = SharedPreferencesUtils.getString(context, "userNick")
        userPhone = SharedPreferencesUtils.getString(context, "userPhone")
    }

    /**
     * The three requests run as separate coroutines, so their results can arrive in any order.
     */
    fun loadData() {
        loadBalanceInfo()
        loadPackageList()
        loadPaymentConfig()
    }

    private fun loadBalanceInfo() {
        if (deviceImei.isNullOrEmpty()) return

        // A non-zero status, null data or an exception leaves the previous amounts unchanged;
        // errors are only logged.
        viewModelScope.launch {
            try {
                val response = Api.queryAccountBalance(deviceImei!!)
                if (response.status == 0 && response.data != null) {
                    updateBalanceInfo(response.data)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun updateBalanceInfo(data: AccountBalance) {
        currentBalanceData = data
        _balance.value = PriceUtils.formatPrice(data.balance)
        _free.value = PriceUtils.formatPrice(data.free)
        _totalBalance.value = PriceUtils.formatPrice(data.totalBalance)
        // 冻结充值余额 > 0 时显示余额详情入口
        _showDetail.value = data.freezeTotalBalance > 0.0
    }

    /** 优先取 [DeviceInfoManager.getIccid1]，为空时取 iccid */
    private fun resolveBalanceOrderIccid(): String {
        // Both IDs are trimmed. If getIccid1 returns "  ", it is blank, so the trimmed getIccid
        // value is used; if both are null, the result is "".
        val iccid1 = DeviceInfoManager.getIccid1()?.trim().orEmpty()
        val fallbackIccid = DeviceInfoManager.getIccid()?.trim().orEmpty()
        return when {
            iccid1.isNotBlank() -> iccid1
            else -> fallbackIccid
        }
    }

    private fun loadPackageList() {
        if (deviceImei.isNullOrEmpty()) return

        viewModelScope.launch {
            try {
                val response = Api.getBalanceList(deviceImei!!, deviceIccid ?: "")
                // Status 0 with null data publishes an empty list and replaces any earlier list; a
                // non-zero status keeps the old list.
                if (response.status == 0) {
                    _packageList.value = response.data ?: emptyList()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun loadPaymentConfig() {
        viewModelScope.launch {
            // The flag is set inside the coroutine and reset in finally, so it clears on success,
            // failure or cancellation.
            _payConfigLoading.value = true
            try {
                val response = Api.getPaymentConfig()
                if (response.status == 0 && response.data != null) {
                    val config = response.data
                    _paymentConfig.value = PaymentConfigData(
                        supportAlipay = config.alipayPaymentSwitch == "on",
                        supportWechat = config.wechatPaymentSwitch == "on"
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                _payConfigLoading.value = false
            }
        }
    }

    fun selectPackage(packageItem: BalancePackage) {
        _selectedPackage.value = packageItem
    }

    /** 有缓存时先展示余额详情弹窗再刷新余额；无缓存时以接口结果展示 */
    fun showBalanceDetail() {
        // With a cached balance, the dialog opens at once and the refresh only updates the labels.
        // With no cache, the dialog waits for the response and does not open if the query fails.
        if (deviceImei.isNullOrEmpty()) return
        val had = currentBalanceData
        if (had != null) {
            _balanceDetailDialogEvent.value = had
        }
        viewModelScope.launch {
            try {
                val response = Api.queryAccountBalance(deviceImei!!)
                if (response.status == 0 && response.data != null) {
                    updateBalanceInfo(response.data)
                    if (had == null) {
                        _balanceDetailDialogEvent.value = response.data
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun consumeBalanceDetailDialogEvent() {
        // Setting the value to null stops LiveData from sending the last dialog value again to an
        // observer that subscribes later.
        _balanceDetailDialogEvent.value = null
    }

    /**
     * 用户准备发起充值时调用，重置充值流程标记。
     */
    fun prepareRechargePay() {
        prepareBalancePayForUser()
    }

    /** 取消进行中的下单；SDK 未确认成功时重置支付状态 */
    private fun prepareBalancePayForUser() {
        // Always stops a pending order submission and unlocks input. If the SDK has already
        // confirmed success, orderCode and the flags are kept so a running poll can still finish;
        // otherwise all per-order state is reset.
        payInFlight = false
        _isPayLoading.value = false
        balancePaymentSubmitJob?.cancel()
        balancePaymentSubmitJob = null
        if (sdkConfirmedSuccess) return
        resetBalancePayVariable()
    }

    /** 支付状态清理 */
    private fun resetBalancePayVariable() {
        // Clears every per-order flag, the pause timestamp and the guard, and cancels both jobs;
        // submitPayType is left as is until the next order is created.
        payInFlight = false
        orderCode = null
        resumePayPollingConsumed = false
        sdkConfirmedSuccess = false
        balanceQueryPayResultLoading = false
        _isPayLoading.value = false
        lastPausedAtMillis = 0L
        pageShowPayQueryGuard.clear()
        cancelPaymentResumeAndPollJobs()
    }

    private companion object {
        /** 支付结果最多查询 6 次，间隔 400ms */
        private const val BALANCE_PAY_QUERY_MAX_ATTEMPTS = 6
    }

    /** 回到前台后跳过补查的时间阈值：连连微信 5s，其余 2s */
    private fun resolveThirdPartyResumeThresholdMs(): Long {
        // A non-blank stored order pay type wins; otherwise submitPayType is used, then
        // uppercased. For example, "lianlian_weixin" becomes "LIANLIAN_WEIXIN" and gives 5000 ms.
        val chain =
            AppStorageManager.orderPayType?.trim().orEmpty()
                .ifBlank { submitPayType.orEmpty() }
                .uppercase()
        return if (chain == "LIANLIAN_WEIXIN") 5000L else 2000L
    }

    /** 刚从后台返回、仍在阈值内时跳过补查 */
    private fun shouldSkipResumeQueryWithinThreshold(): Boolean {
        val oc = orderCode.orEmpty()
        // Skips only while an order is pending, no poll has been started or consumed, the SDK has
        // not confirmed, and a pause time exists. Example: paused at T and resumed at T+1500 with
        // ALIPAY gives 1500 ≤ 2000, so it skips.
        if (oc.isBlank() || resumePayPollingConsumed || sdkConfirmedSuccess) return false
        val hidden = lastPausedAtMillis
        if (hidden <= 0L) return false
        val threshold = resolveThirdPartyResumeThresholdMs()
        return (System.currentTimeMillis() - hidden) <= threshold
    }

    /**
     * 充值确认后由外层调用：映射支付方式并下单支付。
     */
    fun onRechargePayConfirmed(activity: Activity, payType: PayPopupDialog.PayType) {
        // Returns silently when no package is selected; the dialog's pay type is mapped to
        // PaymentHelper's enum before the order is built.
        val pkg = _selectedPackage.value ?: return
        activePayType = when (payType) {
            PayPopupDialog.PayType.ALIPAY -> PaymentHelper.PayType.ALIPAY
            PayPopupDialog.PayType.WECHAT -> PaymentHelper.PayType.WEIXIN
            PayPopupDialog.PayType.BALANCE -> PaymentHelper.PayType.BALANCE
        }
        currentPackageMoney = pkg.packageMoney

        createBalanceOrderAndPay(activity, pkg)
    }

    private fun createBalanceOrderAndPay(activity: Activity, selectedPackage: BalancePackage) {
        // 防止重复提交
        if (payInFlight) return
        payInFlight = true
        _isPayLoading.value = true

        val channel = PaymentHelper.payTypeToChannel(activePayType)
        val pkgName = selectedPackage.packageName ?: ""
        val pkgMoney = selectedPackage.packageMoney
        val deviceImeiValue = deviceImei ?: ""
        val deviceNameVal = deviceNameValue ?: ""
        // iccid 取自当前设备信息
        val iccidParam = resolveBalanceOrderIccid()
        val userNickVal = userNick ?: ""

        val request = CreateBalanceOrderRequest.fromBalancePackage(
            selectedPackage,
            pkgName,
            pkgMoney,
            channel,
            deviceImeiValue,
            deviceNameVal,
            iccidParam,
            userNickVal,
            userPhone ?: "",
            userNick ?: "",
            2
        )

        // 取消上一次下单任务
        balancePaymentSubmitJob?.cancel()
        // The job ends once submitPayment is called; later outcomes arrive only through the
        // callback below.
        balancePaymentSubmitJob = viewModelScope.launch {
            _isPayLoading.value = true
            try {
                val response = Api.createBalanceOrder(request)
                if (response.status == 0) {
                    val orderData = response.data?.succ
                    if (orderData != null) {
                        // For a new order, clears the flags and jobs left by any earlier order, so
                        // an old poll or deferred query cannot act on this one.
                        orderCode = orderData.orderCode
                        resumePayPollingConsumed = false
                        sdkConfirmedSuccess = false
                        submitPayType = null
                        pageShowPayQueryGuard.clear()
                        cancelPaymentResumeAndPollJobs()
                        // 充值固定 orderForm = {channel: 1}
                        val options = PaymentHelper.PaymentOptions(
                            submitApi = BalanceSubmitOrderApi(),
                            supportLianLian = 1,
                            payType = activePayType,
                            orderCode = orderData.orderCode,
                            actuallyMoney = selectedPackage.packageMoney,
                            orderType = 2,
                            extraParams = mapOf("channel" to 1)
                        )
                        val callback = object : PaymentHelper.PaymentCallback {
                            // 提交支付接口结束、即将拉起支付界面
                            override fun onPaySubmitNetworkPhaseEndBeforePresentingPayUi(orderCode: String) {
                                _isPayLoading.value = false
                            }

                            // Marks resume polling as consumed and stops the deferred and poll
                            // jobs, so returning to the page does not start another query.
                            override fun onThirdPartySdkPayConfirmed(orderCode: String) {
                                sdkConfirmedSuccess = true
                                resumePayPollingConsumed = true
                                cancelDeferredBalanceResumeJob()
                                cancelBalancePaymentPollJob()
                            }

                            override fun onQueryTradeResultAfterThirdPartySdk(orderCode: String) {
                                _isPayLoading.value = false
                            }

                            // Clears the SDK flag before the shared success handling, which
                            // navigates to the result page.
                            override fun onPaySuccess(orderCode: String, payment: Int) {
                                sdkConfirmedSuccess = false
                                onPaySuccessInternal(orderCode)
                            }

                            override fun onPayFail(orderCode: String, message: String) {
                                // 结果查询失败时改为轮询支付结果，不直接判定失败
                                if (orderCode.isNotBlank() && message == "支付结果查询失败") {
                                    resumePayPollingConsumed = true
                                    _isPayLoading.value = false
                                    launchBalancePayResultPolling(orderCode, fromPageShow = false)
                                    return
                                }
                                payResultFailFromThirdParty(orderCode, message)
                            }

                            override fun onPayCancel(orderCode: String) {
                                // With no tracked order, only submitting is unlocked. Otherwise it
                                // is handled as a failure, using the callback's code or, if that
                                // is blank, the stored one.
                                if (this@BalanceViewModel.orderCode == null) {
                                    payInFlight = false
                                    return
                                }
                                payResultFailFromThirdParty(orderCode.ifBlank { this@BalanceViewModel.orderCode } ?: "", "支付失败")
                            }

                            // Records the order and its pay type, so the resume threshold,
                            // deferred query and channel mapping use the real channel.
                            override fun onPayProcessing(orderCode: String) {
                                _isPayLoading.value = false
                                this@BalanceViewModel.orderCode = orderCode
                                submitPayType = AppStorageManager.orderPayType?.takeIf { it.isNotBlank() }
                            }
                        }
                        PaymentHelper.submitPayment(activity, options, callback)
                        return@launch
                    }
                }
                // Reached when the status is non-zero or no order data came back; shows the server
                // message, or a default text when that message is empty.
                payInFlight = false
                _isPayLoading.value = false
                _payErrorMessage.value =
                    response.msg.ifEmpty { "创建订单失败" }
            } catch (e: CancellationException) {
                // Rethrown so that cancelling the job, for example from prepareBalancePayForUser,
                // is not reported as an order error.
                throw e
            } catch (e: Exception) {
                e.printStackTrace()
                payInFlight = false
                _isPayLoading.value = false
                _payErrorMessage.value = "创建订单异常: ${e.message}"
            }
        }
    }

    internal fun onPaySuccessInternal(successOrderCode: String) {
        // Stops all result jobs and marks polling consumed. The trade report runs in its own
        // coroutine, and its failure is only logged; navigation does not wait for it.
        payInFlight = false
        _isPayLoading.value = false
        cancelPaymentResumeAndPollJobs()
        resumePayPollingConsumed = true

        // 上报余额交易
        viewModelScope.launch {
            try {
                Api.submitBalanceTrade(
                    SubmitBalanceTradeRequest(
                        successOrderCode,
                        currentPackageMoney,
                        1,
                        3,
                        "BALANCE"
                    )
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        orderCode = null
        _navigateToPaymentSuccess.value = PaymentSuccessPayload(
            successOrderCode,
            2,
            mapVueActivePayChannelInt(),
            null
        )
    }

    fun consumeNavigateToPaymentSuccess() {
        _navigateToPaymentSuccess.value = null
    }

    /**
     * 第三方支付失败处理；[orderCodeResolved] 为空时只重置状态，不导航。*/
    internal fun payResultFailFromThirdParty(orderCodeResolved: String, uiMessage: String) {
        // A blank message shows no text. A blank order code causes a full reset with no
        // navigation; otherwise the code is used to open the order detail and the tracked order is
        // cleared.
        payInFlight = false
        sdkConfirmedSuccess = false
        _isPayLoading.value = false
        cancelPaymentResumeAndPollJobs()
        if (uiMessage.isNotBlank()) {
            _payErrorMessage.value = uiMessage
        }

        if (orderCodeResolved.isBlank()) {
            resetBalancePayVariable()
            return
        }

        val payInt = mapVueActivePayChannelInt()
        orderCode = null
        resumePayPollingConsumed = false
        _navigateToOrderDetail.value = Triple(orderCodeResolved, 2, payInt)
    }

    private fun onPayFailInternal(orderCodeResolved: String, uiMessage: String) {
        // Passes an empty message, so a failed poll opens the order detail without an error text.
        payResultFailFromThirdParty(orderCodeResolved, "")
    }

    /**
     * 页面进入后台时记录时间，并按需安排延迟补查。*/
    fun setHideTime(time: Long) {
        // Marks the page hidden and records the time used by both resume threshold checks.
        isPageVisible = false
        lastPausedAtMillis = time
        scheduleDeferredBalancePayResumeIfNeeded()
    }

    internal fun cancelDeferredBalanceResumeJob() {
        deferredBalanceResumeJob?.cancel()
        deferredBalanceResumeJob = null
    }

    internal fun cancelBalancePaymentPollJob() {
        balancePaymentPollJob?.cancel()
        balancePaymentPollJob = null
    }

    private fun cancelPaymentResumeAndPollJobs() {
        cancelDeferredBalanceResumeJob()
        cancelBalancePaymentPollJob()
        balanceQueryPayResultLoading = false
    }

    private fun launchBalancePayResultPolling(orderCodeArg: String, fromPageShow: Boolean = false) {
        // The two guards allow only one poll at a time; the flag is reset in finally, even when
        // the job is cancelled.
        if (balanceQueryPayResultLoading) return
        if (balancePaymentPollJob?.isActive == true) return
        cancelDeferredBalanceResumeJob()
        balanceQueryPayResultLoading = true
        balancePaymentPollJob = viewModelScope.launch {
            try {
                pollTradeResult(orderCodeArg, fromPageShow = fromPageShow)
            } finally {
                balanceQueryPayResultLoading = false
            }
        }
    }

    /** 支付宝/微信支付时进入后台：阈值过后若页面可见则补查支付结果 */
    private fun scheduleDeferredBalancePayResumeIfNeeded() {
        // Any earlier deferred job is cancelled first, so at most one is pending.
        cancelDeferredBalanceResumeJob()
        val oc = orderCode.orEmpty()
        if (oc.isBlank() || resumePayPollingConsumed) return
        if (balancePaymentPollJob?.isActive == true) return
        val channel =
            AppStorageManager.orderPayType?.takeIf { it.isNotBlank() }
                ?: submitPayType ?: return
        val u = channel.uppercase()
        // Only the Alipay and WeChat channels, direct or LianLian, schedule a deferred query;
        // balance, quick pay or unknown channels return here.
        val thirdParty = u != "BALANCE" && u != "LIANLIAN_QUICK_PAY" &&
                (u == "ALIPAY" || u == "LIANLIAN_ALIPAY" || u == "WEIXIN" || u == "LIANLIAN_WEIXIN")
        if (!thirdParty) return
        // One millisecond past the threshold, so shouldSkipResumeQueryWithinThreshold's ≤ check no
        // longer skips. Example: LIANLIAN_WEIXIN waits 5001 ms, ALIPAY waits 2001 ms.
        val delayMs = (if (u == "LIANLIAN_WEIXIN") 5000L else 2000L) + 1L
        deferredBalanceResumeJob = viewModelScope.launch {
            delay(delayMs)
            // If the page is still hidden, nothing runs; a later checkPayResultOnResume handles
            // the order instead.
            if (!isPageVisible) return@launch
            if (orderCode.isNullOrBlank()) return@launch
            tryResumeQueryIfVisible()
        }
    }

    internal fun tryResumeQueryIfVisible() {
        if (!isPageVisible) return
        checkPayResultOnResume()
    }

    /**
     * 页面回到前台时检查支付结果；阈值内跳过，否则发起结果轮询。*/
    fun checkPayResultOnResume() {
        // Always marks the page visible and hides the pay loading, even when no order is pending.
        isPageVisible = true
        _isPayLoading.value = false

        if (shouldSkipResumeQueryWithinThreshold()) {
            cancelDeferredBalanceResumeJob()
            return
        }

        val oc = orderCode ?: return
        if (balanceQueryPayResultLoading) return
        if (balancePaymentPollJob?.isActive == true) return
        if (resumePayPollingConsumed || appContext == null) return

        val now = System.currentTimeMillis()
        val hidden = lastPausedAtMillis
        val resumeThreshold = resolveThirdPartyResumeThresholdMs()
        // Repeats the threshold check for the time since the pause. Example: hidden at T, resumed
        // at T+3000 with WEIXIN gives 3000 > 2000, so it polls with fromPageShow true. A zero
        // pause time skips the check.
        if (hidden > 0L && (now - hidden) <= resumeThreshold) return

        cancelDeferredBalanceResumeJob()
        resumePayPollingConsumed = true
        launchBalancePayResultPolling(oc, fromPageShow = true)
    }

    /**
     * 仍处于第三方支付流程时中止本次查询。*/
    private fun abortPageShowPayQueryInFlight() {
        // Resets consumed to false, so a later resume can query this order again, and unlocks
        // submitting.
        pageShowPayQueryGuard.clear()
        resumePayPollingConsumed = false
        payInFlight = false
        _isPayLoading.value = false
        cancelBalancePaymentPollJob()
    }

    // 轮询支付结果：最多 BALANCE_PAY_QUERY_MAX_ATTEMPTS 次、间隔 400ms；SDK 已确认成功时再追加查询
    private suspend fun pollTradeResult(orderCodeArg: String, fromPageShow: Boolean = false) {
        if (fromPageShow) {
            // lastPausedAtMillis is zeroed here, so only a new setHideTime during the poll gives
            // the guard a non-zero time.
            pageShowPayQueryGuard.onPageShowQueryStarted()
            lastPausedAtMillis = 0L
        }
        // The channel is resolved once, so every query in this poll uses the same channel.
        val channel = resolveTradeChannel()
        val pollOrderCode = orderCodeArg

        fun shouldAbortPageShowQueryForThirdPartyDefer(): Boolean {
            return pageShowPayQueryGuard.shouldTreatAsStillInThirdPartyFlow(lastPausedAtMillis)
        }

        if (shouldAbortPageShowQueryForThirdPartyDefer()) {
            abortPageShowPayQueryInFlight()
            return
        }
        // The first query runs with no delay; any non-cancellation exception ends the poll through
        // the failure path.
        val first = try {
            Api.queryTradeResult(pollOrderCode, channel)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            onPayQueryException(pollOrderCode, e)
            return
        }
        if (first.status == 0 && first.data?.tradeStatus == "TRADE_SUCCESS") {
            pageShowPayQueryGuard.clear()
            onPaySuccessInternal(pollOrderCode)
            return
        }

        // Runs for i = 1..5; each pass waits 400 ms and checks the guard before querying.
        for (i in 1 until BALANCE_PAY_QUERY_MAX_ATTEMPTS) {
            delay(400L)
            if (shouldAbortPageShowQueryForThirdPartyDefer()) {
                abortPageShowPayQueryInFlight()
                return
            }
            val response = try {
                Api.queryTradeResult(pollOrderCode, channel)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                onPayQueryException(pollOrderCode, e)
                return
            }

            if (response.status == 0 && response.data?.tradeStatus == "TRADE_SUCCESS") {
                pageShowPayQueryGuard.clear()
                onPaySuccessInternal(pollOrderCode)
                return
            }
        }
        // After six unsuccessful queries, an SDK-confirmed order gets a further PaymentHelper
        // poll; the flag is cleared first so this happens at most once per confirmation.
        if (sdkConfirmedSuccess) {
            sdkConfirmedSuccess = false
            val recovered = PaymentHelper.pollTradeResultUntilSuccess(
                pollOrderCode,
                channel,
                7
            )
            if (recovered) {
                pageShowPayQueryGuard.clear()
                onPaySuccessInternal(pollOrderCode)
                return
            }
        }

        if (shouldAbortPageShowQueryForThirdPartyDefer()) {
            abortPageShowPayQueryInFlight()
            return
        }

        // Reached after all queries fail and the guard does not call for an abort; this opens the
        // order detail.
        pageShowPayQueryGuard.clear()
        onPayFailInternal(pollOrderCode, "支付失败")
    }

    private fun resolveTradeChannel(): String {
        val storeOrder =
            AppStorageManager.orderPayType?.takeIf { it.isNotBlank() }
        // Unlike mapVueActivePayChannelInt, submitPayType wins over the stored pay type here.
        val unified = submitPayType?.takeIf { it.isNotBlank() } ?: storeOrder

        // 连连渠道映射为 ALIPAY/WEIXIN，其余回退到当前选择的支付方式
        return when (unified) {
            "WEIXIN", "LIANLIAN_WEIXIN" ->
                if (unified == "LIANLIAN_WEIXIN") "WEIXIN" else unified
            "ALIPAY", "LIANLIAN_ALIPAY" ->
                if (unified == "LIANLIAN_ALIPAY") "ALIPAY" else unified
            else -> activePayType.value
        }
    }

    private fun onPayQueryException(orderCodeArg: String, e: Exception) {
        e.printStackTrace()
        // Uses postValue, and the failure call gets an empty message, so this is the only error
        // text shown.
        _payErrorMessage.postValue("支付查询异常")
        payResultFailFromThirdParty(orderCodeArg, "")
    }

    /** 支付方式映射为渠道编号：1 支付宝，2 微信，3 余额 */
    private fun mapVueActivePayChannelInt(): Int {
        val storeOrder =
            AppStorageManager.orderPayType?.takeIf { it.isNotBlank() }
        // The stored pay type wins, then submitPayType, then the selected pay type's value.
        // Example: a stored "LIANLIAN_WEIXIN" gives 2; an unmatched string falls back to
        // PaymentHelper.payTypeToChannel.
        val chain = storeOrder ?: submitPayType ?: activePayType.value

        return when (chain) {
            "BALANCE" -> 3
            "ALIPAY", "LIANLIAN_ALIPAY" -> 1
            "WEIXIN", "LIANLIAN_WEIXIN" -> 2
            else -> PaymentHelper.payTypeToChannel(activePayType)
        }
    }

    fun navigateToPurchaseNotice() {
        _navigateToPurchaseNotice.value = true
    }
}
