/*
 * Runs a super-member purchase page: it loads member info, retain-dialog benefits and payment
 * settings into one uiState, runs a ten-minute countdown, creates an order and hands it to
 * PaymentHelper, then settles the outcome from SDK callbacks or by polling the trade-result API. A
 * set of shared flags (payInFlight, paySuccessHandled, payResultDispatched,
 * resumePayQueryConsumed, sdkConfirmedSuccess, payQueryInFlight) lets each order end in at most
 * one success event and one failure toast. The page is expected to call setHideTime when it is
 * hidden and checkPayResultOnResume when it is shown again; these two, plus a delayed job, decide
 * when to query after the user comes back from a third-party app. Agreement dialogs are opened
 * with a per-type content cache and a click debounce.
 */
package com.obnotec.zliot.ui.mycenter.supervip

import android.app.Activity
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.obnotec.zliot.R
import com.obnotec.zliot.base.BaseViewModel
import com.obnotec.zliot.core.AppStorageManager
import com.obnotec.zliot.core.MyApp
import com.obnotec.zliot.core.PaymentHelper
import com.obnotec.zliot.data.model.SuperMemberBenefitItem
import com.obnotec.zliot.data.model.SuperMemberInfoResponse
import com.obnotec.zliot.data.network.Api
import com.obnotec.zliot.utils.TimeUtils
import com.google.gson.JsonParser
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SuperVipPaymentViewModel : BaseViewModel() {

    /**
     * Pending order; set once an order is created and cleared on success or in
     * resetPendingPayVariable, and the resume and deferred queries do nothing while it is null.
     */
    private var orderCode: String? = null
    /** 页面是否可见 */
    private var isPageVisible = false
    /** 本轮恢复查询是否已消费 */
    private var resumePayQueryConsumed = false
    /**
     * Blocks a second createOrderAndPay until the current order succeeds, fails, is cancelled or
     * throws.
     */
    private var payInFlight = false
    val isPayInFlight: Boolean
        get() = payInFlight
    /**
     * Set when the SDK reports success before the server confirms; it disables the
     * resume-threshold skip and unlocks the extra 7-attempt poll at the end of pollTradeResult.
     */
    private var sdkConfirmedSuccess = false
    /**
     * Every writer copies the current value and changes only its own fields, so price, countdown
     * and payment settings updated at different times don't overwrite each other.
     */
    val uiState = MutableLiveData(SuperVipPaymentUiState())
    val toastEvent = MutableLiveData<String>()
    /** 支付结果轻提示 */
    val payResultToastEvent = MutableLiveData<String?>()
    /**
     * 支付成功事件，载荷：orderCode、支付类型码 4、用户实际支付方式（1 支付宝 / 2 微信 / 3 余额）。
     */
    val paySuccessEvent = MutableLiveData<Triple<String, Int, Int>?>()
    val showRetainDialogEvent = MutableLiveData<Boolean>()
    /**
     * Filled by loadRetainInterestsIfNeeded, either from SuperVipInterestsCache or from the merged
     * remote config.
     */
    var retainInterests: List<SuperMemberBenefitItem> = emptyList()
    private var vipInfo: SuperMemberInfoResponse? = null
    /**
     * Main-looper handler, so the countdown runnable may set uiState with setValue.
     */
    private val handler = Handler(Looper.getMainLooper())
    private var countdownRunnable: Runnable? = null
    /**
     * 600000 ms; startCountdown does not reset it, so a second loadPage continues from the time
     * already left.
     */
    private var countdownMs = 10 * 60 * 1000L
    /**
     * Time the page was last hidden, with 0 meaning none; it is cleared when a page-show query
     * starts and in resetPendingPayVariable.
     */
    private var lastPausedAtMillis: Long = 0L

    /**
     * Cleared whenever a new order starts or an outcome is settled, so its state never carries
     * over to another order.
     */
    private val pageShowPayQueryGuard = PaymentHelper.PageShowPayQueryGuard()
    /**
     * True while a polling coroutine runs; its finally block clears it, and
     * cancelPaymentResumeAndPollJobs clears it at once so a new poll can start immediately.
     */
    private var payQueryInFlight = false
    private var paymentPollJob: Job? = null
    private var deferredResumeJob: Job? = null
    /**
     * Copy of the last result message, kept so the page can pull it later with
     * consumePendingPayResultToast even if it missed the LiveData event.
     */
    private var pendingPayResultToast: String? = null
    /**
     * Limits the failure toast to one per order; it is reset only when a new order is created.
     */
    private var payResultDispatched = false
    /**
     * Makes success handling run once per order; any failure or cancel that arrives afterwards
     * only cleans up.
     */
    private var paySuccessHandled = false

    val agreementDialogEvent = MutableLiveData<SuperVipAgreementDialogEvent?>()
    /**
     * Keyed by agreement type; once content is stored for a type, a later fetch never replaces it.
     */
    private val agreementContentCache = mutableMapOf<Int, String>()
    private var agreementLoadJob: Job? = null
    private var lastAgreementClickMs = 0L
    /**
     * Type of the dialog last opened; the async load uses it to decide which content to deliver.
     */
    var agreementDialogType: Int? = null
        private set
    private var isAgreementDialogVisible = false

    /**
     * Member info, benefits and payment config load in sequence in one coroutine, while the
     * countdown starts at once without waiting for them.
     */
    fun loadPage() {
        viewModelScope.launch {
            loadingState.value = true
            try {
                val r = Api.getSuperMemberInfo()
                if (r.status == 0) {
                    vipInfo = r.data
                } else {
                    toastEvent.value = r.msg ?: getApplicationContextString(R.string.super_vip_load_failed)
                }
                loadRetainInterestsIfNeeded()
                loadPaymentConfig()
                if (vipInfo == null) {
                    // Shows the generic message only when toastEvent holds none, so a server
                    // message set above is not replaced.
                    if (toastEvent.value.isNullOrBlank()) {
                        toastEvent.value = getApplicationContextString(R.string.super_vip_load_failed)
                    }
                } else {
                    publishUi()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                toastEvent.value = getApplicationContextString(R.string.super_vip_load_failed)
            } finally {
                loadingState.value = false
            }
        }
        startCountdown()
    }

    /** 预加载挽留弹窗的权益配置（优先缓存） */
    private suspend fun loadRetainInterestsIfNeeded() {
        // An empty cache means a fetch; on a non-zero status retainInterests keeps its old value
        // and nothing is cached.
        val cached = SuperVipInterestsCache.getOrEmpty()
        if (cached.isNotEmpty()) {
            retainInterests = cached
            return
        }
        val r = Api.getSuperMemberBenefitsConfig()
        if (r.status == 0) {
            retainInterests = mergeBenefitConfig(r.data.orEmpty())
            SuperVipInterestsCache.mergedBenefits = retainInterests
        }
    }

    /** 按 [SuperMemberBenefitItem.id] 与本地 [SuperVipInterestsConfig] 合并图标与副标题，本地无配置的项丢弃。 */
    private fun mergeBenefitConfig(remote: List<SuperMemberBenefitItem>): List<SuperMemberBenefitItem> =
        remote.mapNotNull { r ->
            val o = SuperVipInterestsConfig.originById(r.id) ?: return@mapNotNull null
            // An item whose remote name is null takes the local name, while the icon and subtitle
            // always come from the local entry.
            r.copy(name = r.name ?: o.name, iconResId = o.iconResId, subName = o.subName)
        }

    /** 轻量刷新支付配置，确保 UI 按最新配置展示支付方式。 */
    fun refreshPaymentConfig() {
        // Errors are swallowed, because this runs on every resume and must not disturb the page.
        viewModelScope.launch {
            try {
                loadPaymentConfig()
            } catch (_: Exception) {
            }
        }
    }

    private suspend fun loadPaymentConfig() {
        val r = Api.getPaymentConfig()
        // A failed request counts as no method supported, so both flags become false.
        val config = if (r.status == 0) r.data else null
        val supportAlipay = config?.supportAlipay == true
        val supportWechat = config?.supportWechatForAppPayment == true
        val prev = uiState.value ?: SuperVipPaymentUiState()
        // Alipay wins whenever it is supported, so each refresh resets payType to ALIPAY even
        // after the user chose WEIXIN with selectPayType; when neither is supported the previous
        // choice stays.
        val nextPayType =
            when {
                supportAlipay -> PaymentHelper.PayType.ALIPAY
                supportWechat -> PaymentHelper.PayType.WEIXIN
                else -> prev.payType
            }
        uiState.value =
            prev.copy(
                supportAlipay = supportAlipay,
                supportWechat = supportWechat,
                payType = nextPayType,
            )
    }

    private fun publishUi() {
        // Does nothing until member info has loaded; a missing price becomes 0.0, which
        // createOrderAndPay then refuses.
        val info = vipInfo ?: return
        val price = info.price ?: 0.0
        val end = computeNewEndTime(info)
        val notice =
            "购买须知：\n" +
                "1. 购买后宝技超级会员有效期延长至" +
                TimeUtils.formatTime(end, "yyyy年MM月dd日") +
                "\n" +
                "2. 宝技超级会员为服务类产品，权益一经领取或使用不可退换"
        val phone = parsePhone()
        uiState.value = (uiState.value ?: SuperVipPaymentUiState()).copy(price = price, phone = phone, purchaseRule = notice)
    }

    private fun computeNewEndTime(info: SuperMemberInfoResponse): Long {
        // An active member (status 1) with a positive expiry is extended from that expiry, and
        // anyone else from now; for example, an expiry six months ahead yields one year after that
        // expiry, while a non-member gets one year from today.
        val base =
            if (info.status == 1 && (info.expirationTime ?: 0L) > 0L) info.expirationTime!! else System.currentTimeMillis()
        val c = Calendar.getInstance()
        c.timeInMillis = base
        // Calendar.add clamps an invalid day, so a base of Feb 29 becomes Feb 28 of the next year.
        c.add(Calendar.YEAR, 1)
        return c.timeInMillis
    }

    private fun parsePhone(): String {
        // userInfo is a stored JSON string; a missing value, bad JSON, a non-object or a JSON-null
        // phone (asString throws) all yield "".
        val json = AppStorageManager.userInfo ?: return ""
        return try {
            val jo = JsonParser().parse(json).asJsonObject
            jo.get("phone")?.asString ?: ""
        } catch (_: Exception) {
            ""
        }
    }

    fun selectPayType(type: PaymentHelper.PayType) {
        uiState.value = (uiState.value ?: SuperVipPaymentUiState()).copy(payType = type)
    }

    /**
     * Checks run in order: positive price, at least one supported method, and then the chosen
     * method supported; each failure shows a toast and launches nothing.
     */
    fun createOrderAndPay(activity: Activity) {
        val s = uiState.value ?: return
        val amount = s.price
        if (amount <= 0) {
            toastEvent.value = getApplicationContextString(R.string.super_vip_pay_price_invalid)
            return
        }
        if (!s.supportAlipay && !s.supportWechat) {
            toastEvent.value = getApplicationContextString(R.string.super_vip_pay_no_method)
            return
        }
        val pt = s.payType
        if (pt == PaymentHelper.PayType.ALIPAY && !s.supportAlipay) {
            toastEvent.value = getApplicationContextString(R.string.super_vip_pay_no_method)
            return
        }
        if (pt == PaymentHelper.PayType.WEIXIN && !s.supportWechat) {
            toastEvent.value = getApplicationContextString(R.string.super_vip_pay_no_method)
            return
        }
        val payTypeStr = PaymentHelper.payTypeToChannel(pt)
        // Checked after validation, so validation toasts still appear while a payment is running.
        if (payInFlight) return
        payInFlight = true
        viewModelScope.launch {
            loadingState.value = true
            try {
                val orderResp = Api.createSuperMemberOrder(amount, payTypeStr)
                val orderData = orderResp.data
                // Prefers a non-blank succ.orderCode and falls back to the top-level orderCode.
                val code = orderData?.succ?.orderCode?.takeIf { it.isNotBlank() } ?: orderData?.orderCode
                if (orderResp.status != 0 || code.isNullOrBlank()) {
                    // Clears payInFlight so the user can try again after a failed order request.
                    payInFlight = false
                    loadingState.value = false
                    toastEvent.value = orderResp.msg ?: "创建订单失败"
                    return@launch
                }
                this@SuperVipPaymentViewModel.orderCode = code
                // Resets every per-order flag and cancels leftover jobs, so outcomes or timers
                // from a previous order can't suppress or settle this one.
                paySuccessHandled = false
                resumePayQueryConsumed = false
                sdkConfirmedSuccess = false
                payResultDispatched = false
                pageShowPayQueryGuard.clear()
                cancelPaymentResumeAndPollJobs()

                val options =
                    PaymentHelper.PaymentOptions(
                        SuperMemberSubmitOrderApi(),
                        1,
                        pt,
                        code,
                        amount,
                        // 支付类型码 4
                        4,
                    )
                val cb =
                    object : PaymentHelper.PaymentCallback {
                        override fun onPaySubmitNetworkPhaseEndBeforePresentingPayUi(orderCode: String) {
                            loadingState.value = false
                        }

                        // The SDK has reported success, so resume-driven queries stop; the flag
                        // set here later enables the fallback poll in pollTradeResult.
                        override fun onThirdPartySdkPayConfirmed(orderCode: String) {
                            sdkConfirmedSuccess = true
                            resumePayQueryConsumed = true
                            cancelDeferredResumeJob()
                            cancelPaymentPollJob()
                        }

                        override fun onQueryTradeResultAfterThirdPartySdk(orderCode: String) {
                            loadingState.value = true
                        }

                        // The payment argument is ignored; the method reported in the success
                        // event is taken from uiState.payType.
                        override fun onPaySuccess(orderCode: String, payment: Int) {
                            sdkConfirmedSuccess = false
                            onPaySuccessInternal(orderCode)
                        }

                        override fun onPayFail(orderCode: String, message: String) {
                            // Only this exact message switches to polling; any other failure
                            // message goes straight to the failure path.
                            if (
                                !orderCode.isBlank() &&
                                message == "支付结果查询失败"
                            ) {
                                // 查询失败时改走轮询补查
                                resumePayQueryConsumed = true
                                loadingState.value = false
                                launchPayResultPolling(orderCode)
                                return
                            }
                            payResultFailFromThirdParty(orderCode, message)
                        }

                        override fun onPayCancel(orderCode: String) {
                            // Cancelled before an order exists: only the in-flight lock is
                            // released and no toast is shown.
                            if (this@SuperVipPaymentViewModel.orderCode == null) {
                                payInFlight = false
                                return
                            }
                            val failCode =
                                if (orderCode.isBlank()) this@SuperVipPaymentViewModel.orderCode else orderCode
                            payResultFailFromThirdParty(failCode ?: "", "")
                        }

                        // payInFlight stays true and the order code is kept, so a later resume
                        // query can settle the payment.
                        override fun onPayProcessing(orderCode: String) {
                            loadingState.value = false
                            this@SuperVipPaymentViewModel.orderCode = orderCode
                        }
                    }
                PaymentHelper.submitPayment(activity, options, cb)
            } catch (e: Exception) {
                // Any exception while creating or submitting the order releases the lock and shows
                // a generic error.
                e.printStackTrace()
                payInFlight = false
                loadingState.value = false
                toastEvent.value = "支付异常"
            }
        }
    }

    /** 清空支付成功事件 */
    fun consumePaySuccessEvent() {
        paySuccessEvent.value = null
    }

    /**
     * Runs once per order no matter how many paths report success; clearing orderCode stops every
     * later resume check.
     */
    private fun onPaySuccessInternal(successOrderCode: String) {
        if (paySuccessHandled) return
        paySuccessHandled = true
        cancelPaymentResumeAndPollJobs()
        resumePayQueryConsumed = true
        sdkConfirmedSuccess = false
        pageShowPayQueryGuard.clear()
        payInFlight = false
        loadingState.value = false
        orderCode = null
        paySuccessEvent.value =
            Triple(
                successOrderCode,
                4,
                paymentFromUserPayType(),
            )
    }

    /** 用户实际支付方式：1 支付宝 / 2 微信 / 3 余额。 */
    private fun paymentFromUserPayType(): Int =
        when (uiState.value?.payType) {
            PaymentHelper.PayType.WEIXIN -> 2
            PaymentHelper.PayType.BALANCE -> 3
            else -> 1
        }

    /**
     * After a success only cleanup runs; otherwise the state is cleaned, at most one toast is
     * queued for the order and all pending-order state is reset.
     */
    private fun payResultFailFromThirdParty(orderCode: String, toastMessage: String) {
        if (paySuccessHandled) {
            payInFlight = false
            loadingState.value = false
            cancelPaymentResumeAndPollJobs()
            return
        }
        sdkConfirmedSuccess = false
        payInFlight = false
        loadingState.value = false
        cancelPaymentResumeAndPollJobs()

        if (!payResultDispatched) {
            payResultDispatched = true
            // A blank message, as sent by a cancel or by exhausted polling, becomes the generic
            // failure text.
            val mapped =
                if (toastMessage.isBlank()) {
                    "支付失败"
                } else {
                    toastMessage
                }
            enqueuePayResultToast(mapped)
        }
        resetPendingPayVariable()
    }

    /**
     * The message is both stored and emitted, so the page can observe the event or pull it later;
     * clearPayResultToastEvent empties both.
     */
    private fun enqueuePayResultToast(message: String) {
        pendingPayResultToast = message
        payResultToastEvent.value = message
    }

    /** 取出并清空待展示的支付结果提示 */
    fun consumePendingPayResultToast(): String? {
        val t = pendingPayResultToast
        pendingPayResultToast = null
        return t
    }

    fun clearPayResultToastEvent() {
        pendingPayResultToast = null
        payResultToastEvent.value = null
    }

    /**
     * Returns to the no-pending-order state; with orderCode null, checkPayResultOnResume and the
     * deferred job stop early.
     */
    private fun resetPendingPayVariable() {
        payInFlight = false
        orderCode = null
        resumePayQueryConsumed = false
        sdkConfirmedSuccess = false
        payQueryInFlight = false
        lastPausedAtMillis = 0L
        pageShowPayQueryGuard.clear()
        cancelPaymentResumeAndPollJobs()
    }

    private fun cancelDeferredResumeJob() {
        deferredResumeJob?.cancel()
        deferredResumeJob = null
    }

    private fun cancelPaymentPollJob() {
        paymentPollJob?.cancel()
        paymentPollJob = null
    }

    private fun cancelPaymentResumeAndPollJobs() {
        cancelDeferredResumeJob()
        cancelPaymentPollJob()
        payQueryInFlight = false
    }

    /**
     * Allows only one poll at a time; a cancellation is swallowed only if success was already
     * handled, since the success path cancels this same job from inside it.
     */
    private fun launchPayResultPolling(orderCodeArg: String, fromPageShow: Boolean = false) {
        if (payQueryInFlight) return
        if (paymentPollJob?.isActive == true) return
        cancelDeferredResumeJob()
        payQueryInFlight = true
        paymentPollJob =
            viewModelScope.launch {
                try {
                    pollTradeResult(orderCodeArg, fromPageShow)
                } catch (e: CancellationException) {
                    if (!paySuccessHandled) throw e
                } finally {
                    payQueryInFlight = false
                }
            }
    }

    /**
     * Called on hide; it arms a one-shot query only for app-switching channels, so balance,
     * LIANLIAN_QUICK_PAY and unknown channels schedule nothing.
     */
    private fun scheduleDeferredResumePayIfNeeded() {
        cancelDeferredResumeJob()
        val code = orderCode ?: return
        if (code.isBlank()) return
        if (resumePayQueryConsumed) return
        if (paymentPollJob?.isActive == true) return
        val ch = AppStorageManager.orderPayType?.takeIf { it.isNotBlank() } ?: return
        val upper = ch.uppercase(Locale.ROOT)
        if (upper == "BALANCE" || upper == "LIANLIAN_QUICK_PAY") return
        if ("ALIPAY" == upper || "LIANLIAN_ALIPAY" == upper || "WEIXIN" == upper || "LIANLIAN_WEIXIN" == upper) {
            // One ms past the skip threshold, e.g. 2001 ms for WEIXIN and 5001 ms for
            // LIANLIAN_WEIXIN, so a resume check running at that point is no longer skipped by the
            // threshold test.
            val delayMs = resolveThirdPartyResumeThresholdMs() + 1L
            deferredResumeJob =
                viewModelScope.launch {
                    delay(delayMs)
                    if (!isPageVisible) return@launch
                    if (orderCode.isNullOrBlank()) return@launch
                    tryResumeQueryIfVisible()
                }
        }
    }

    private fun tryResumeQueryIfVisible() {
        if (!isPageVisible) return
        checkPayResultOnResume()
    }

    /**
     * Every show refreshes payment config; the order of gates matters: the threshold skip, then no
     * order, a running poll, or a query already consumed or succeeded, and finally the raw
     * pause-age check.
     */
    fun checkPayResultOnResume() {
        isPageVisible = true
        refreshPaymentConfig()
        loadingState.value = false
        if (shouldSkipResumeQueryWithinThreshold()) {
            // Returning within the threshold starts no query here, and the pending deferred job is
            // cancelled too.
            cancelDeferredResumeJob()
            return
        }
        val code = orderCode ?: return
        if (payQueryInFlight) return
        if (paymentPollJob?.isActive == true) return
        if (resumePayQueryConsumed || paySuccessHandled) return
        val now = System.currentTimeMillis()
        if (lastPausedAtMillis > 0L && now - lastPausedAtMillis <= resolveThirdPartyResumeThresholdMs()) return
        cancelDeferredResumeJob()
        // Marked consumed before polling, so a repeated show can't start a second query for the
        // same order.
        resumePayQueryConsumed = true
        launchPayResultPolling(code, /* fromPageShow= */ true)
    }

    /**
     * Records the hide time that the threshold checks measure against and arms the deferred query.
     */
    fun setHideTime(time: Long) {
        isPageVisible = false
        lastPausedAtMillis = time
        scheduleDeferredResumePayIfNeeded()
    }

    /**
     * True only with a pending order, an unconsumed resume query, no SDK success, and a recorded
     * pause; for example, with ALIPAY a show 1500 ms after hiding is skipped, but one after 2500
     * ms is not.
     */
    private fun shouldSkipResumeQueryWithinThreshold(): Boolean {
        val code = orderCode
        if (code.isNullOrBlank()) return false
        if (resumePayQueryConsumed) return false
        if (sdkConfirmedSuccess) return false
        if (lastPausedAtMillis <= 0L) return false
        val now = System.currentTimeMillis()
        return now - lastPausedAtMillis <= resolveThirdPartyResumeThresholdMs()
    }

    /** 连连微信 5 秒，其余渠道 2 秒 */
    private fun resolveThirdPartyResumeThresholdMs(): Long {
        // The saved order channel wins, otherwise the selected payType value is used; the
        // comparison ignores case.
        val channel =
            AppStorageManager.orderPayType?.trim()?.toString()?.takeIf { it.isNotBlank() }
                ?: (uiState.value?.payType ?: PaymentHelper.PayType.ALIPAY).value
        return if (channel.uppercase(Locale.ROOT) == "LIANLIAN_WEIXIN") 5000L else 2000L
    }

    /**
     * Clears resumePayQueryConsumed so a later show can query again; cancelling the poll job here
     * also stops the coroutine that called it.
     */
    private fun abortPageShowPayQueryInFlight() {
        pageShowPayQueryGuard.clear()
        resumePayQueryConsumed = false
        loadingState.value = false
        payInFlight = false
        cancelPaymentPollJob()
    }

    /**
     * 轮询交易结果；`fromPageShow=true` 时启用页面展示查询保护。
     */
    private suspend fun pollTradeResult(orderCodeArg: String, fromPageShow: Boolean = false) {
        if (paySuccessHandled) return
        if (fromPageShow) {
            // Page-show queries notify the guard and clear the pause time so the next hide
            // measures afresh.
            pageShowPayQueryGuard.onPageShowQueryStarted()
            // 重置上次离开时间
            lastPausedAtMillis = 0L
        }
        val channel = resolveTradeChannel()
        // Leaves the query unconsumed, so a later show can try again.
        if (fromPageShow && channel.isBlank()) {
            resumePayQueryConsumed = false
            return
        }
        loadingState.value = true
        val orderCode = orderCodeArg
        // Stops early if success was handled elsewhere, or if the guard judges the user still to
        // be in the third-party flow.
        fun abortIfPageShowQueryStillInThirdParty(): Boolean {
            if (paySuccessHandled) {
                loadingState.value = false
                return true
            }
            if (pageShowPayQueryGuard.shouldTreatAsStillInThirdPartyFlow(lastPausedAtMillis)) {
                abortPageShowPayQueryInFlight()
                return true
            }
            return false
        }
        var attempt = 0
        // Up to 6 queries 400 ms apart, with no wait after the last, which is about 2 s of waiting
        // in total.
        while (attempt < SUPER_VIP_PAY_QUERY_MAX_ATTEMPTS) {
            if (abortIfPageShowQueryStillInThirdParty()) return
            try {
                val res = Api.queryTradeResult(orderCode, channel)
                // Only TRADE_SUCCESS with status 0 counts; any other answer simply moves on to the
                // next attempt.
                if (res.status == 0 && res.data?.tradeStatus == "TRADE_SUCCESS") {
                    pageShowPayQueryGuard.clear()
                    onPaySuccessInternal(orderCode)
                    return
                }
            } catch (e: CancellationException) {
                // Rethrown so cancelling the job really stops it; any other error ends polling at
                // once with the query-error toast.
                throw e
            } catch (e: Exception) {
                onPayQueryException(orderCode)
                return
            }
            attempt++
            if (attempt < SUPER_VIP_PAY_QUERY_MAX_ATTEMPTS) {
                delay(400L)
            }
        }
        if (paySuccessHandled) {
            loadingState.value = false
            return
        }
        // If the SDK already reported success, PaymentHelper polls up to 7 more times before
        // giving up.
        if (sdkConfirmedSuccess) {
            sdkConfirmedSuccess = false
            val fallbackAttempts = 7
            if (PaymentHelper.pollTradeResultUntilSuccess(orderCode, channel, fallbackAttempts)) {
                pageShowPayQueryGuard.clear()
                onPaySuccessInternal(orderCode)
                return
            }
        }
        // Checked once more before reporting failure, so a success or a still-running third-party
        // flow isn't reported as failed.
        if (abortIfPageShowQueryStillInThirdParty()) return
        pageShowPayQueryGuard.clear()
        loadingState.value = false
        payResultFailFromThirdParty(orderCode, "")
    }

    private fun onPayQueryException(orderCodeArg: String) {
        // A query error after success is ignored; otherwise at most one toast is shown and the
        // order is dropped.
        if (paySuccessHandled) return
        if (!payResultDispatched) {
            payResultDispatched = true
            enqueuePayResultToast(getApplicationContextString(R.string.super_vip_query_pay_error))
        }
        resetPendingPayVariable()
    }

    private fun resolveTradeChannel(): String {
        // 优先使用已保存的实际支付渠道，连连渠道映射为对应的三方渠道
        val channel = AppStorageManager.orderPayType?.takeIf { it.isNotBlank() }
            ?: uiState.value?.payType?.value ?: PaymentHelper.PayType.ALIPAY.value
        // Lianlian wallet channels map to the plain channel, e.g. "lianlian_weixin" becomes
        // "WEIXIN"; anything else, such as "BALANCE", falls back to the selected payType value.
        return when (channel.uppercase(Locale.ROOT)) {
            "LIANLIAN_ALIPAY" -> "ALIPAY"
            "LIANLIAN_WEIXIN" -> "WEIXIN"
            "WEIXIN", "ALIPAY" -> channel.uppercase(Locale.ROOT)
            else ->
                uiState.value?.payType?.value ?: PaymentHelper.PayType.ALIPAY.value
        }
    }

    fun requestRetainDialog() {
        showRetainDialogEvent.value = true
    }

    /**
     * Ignores clicks within 600 ms of the last accepted one and reopening a dialog already shown;
     * cached content opens right away, otherwise the dialog opens empty while content loads.
     */
    fun showAgreement(type: Int) {
        val now = System.currentTimeMillis()
        if (now - lastAgreementClickMs < AGREEMENT_CLICK_DEBOUNCE_MS) return
        if (isAgreementDialogVisible && agreementDialogType == type) return
        lastAgreementClickMs = now
        agreementDialogType = type
        val title = agreementTitleForType(type)
        val cached = agreementContentCache[type]
        agreementDialogEvent.value = SuperVipAgreementDialogEvent.Open(type, title, cached)
        if (cached == null) loadAgreementContent(type)
    }

    fun markAgreementDialogShown() {
        isAgreementDialogVisible = true
    }

    fun loadAgreementContent(type: Int) {
        agreementContentCache[type]?.let { content ->
            agreementDialogEvent.postValue(SuperVipAgreementDialogEvent.ContentReady(type, content))
            return
        }
        // A single fetch at a time; a request made while loading relies on the running fetch,
        // which delivers content for agreementDialogType.
        if (agreementLoadJob?.isActive == true) return
        agreementLoadJob =
            viewModelScope.launch {
                try {
                    val response = Api.getAgreementConfig(emptyMap())
                    if (response.status == 0) {
                        val list = response.data as? List<*>
                        list?.forEach { m ->
                            val t = agreementTypeFromPayload((m as Map<*, *>)["type"])
                            val c = m["content"] as? String
                            if (!c.isNullOrBlank() && !agreementContentCache.containsKey(t)) {
                                agreementContentCache[t] = c
                            }
                        }
                        // Uses the type shown now, so switching dialogs during the fetch still
                        // gets the right content.
                        val shownType = agreementDialogType ?: type
                        val content = agreementContentCache[shownType]
                        if (!content.isNullOrBlank()) {
                            agreementDialogEvent.postValue(
                                SuperVipAgreementDialogEvent.ContentReady(shownType, content),
                            )
                        }
                    }
                } catch (e: Exception) {
                    // Cancellation is rethrown so onCleared stops the job quietly without showing
                    // a toast.
                    if (e is CancellationException) throw e
                    toastEvent.value = getApplicationContextString(R.string.super_vip_load_failed)
                } finally {
                    // Cleared whatever happens, so the next request can start a new fetch.
                    agreementLoadJob = null
                }
            }
    }

    /**
     * Resets dialog state so showAgreement can open the same type again.
     */
    fun clearAgreementDialogEvent() {
        agreementDialogEvent.value = null
        agreementDialogType = null
        isAgreementDialogVisible = false
    }

    private fun agreementTitleForType(type: Int): String =
        when (type) {
            10 -> getApplicationContextString(R.string.super_vip_agreement_10)
            11 -> getApplicationContextString(R.string.super_vip_agreement_11)
            else -> getApplicationContextString(R.string.confirm)
        }

    /**
     * Accepts numeric or string types, so 10.0 becomes 10, "11" becomes 11 and "x" becomes -1.
     */
    private fun agreementTypeFromPayload(raw: Any?): Int =
        when (raw) {
            is Number -> raw.toInt()
            is String -> raw.toIntOrNull() ?: -1
            else -> -1
        }

    private fun getApplicationContextString(resId: Int): String =
        MyApp.instance.getString(resId)

    /**
     * Removes any earlier tick so only one chain runs; the first tick runs right away and
     * decrements before showing, so 600000 ms first reads " 9分59秒", and the last shows " 0分00秒"
     * and then stops.
     */
    private fun startCountdown() {
        countdownRunnable?.let { handler.removeCallbacks(it) }
        val tick =
            object : Runnable {
                override fun run() {
                    if (countdownMs > 0) {
                        countdownMs -= 1000L
                        val min = (countdownMs / 60000L).toInt()
                        val sec = ((countdownMs % 60000L) / 1000L).toInt().toString().padStart(2, '0')
                        val text = " ${min}分${sec}秒"
                        uiState.value = (uiState.value ?: SuperVipPaymentUiState()).copy(countdownSuffix = text)
                        handler.postDelayed(this, 1000L)
                    }
                }
            }
        countdownRunnable = tick
        handler.post(tick)
    }

    /**
     * Removing the tick stops the handler from reposting it after the ViewModel is gone; the poll
     * and agreement jobs are cancelled as well.
     */
    override fun onCleared() {
        countdownRunnable?.let { handler.removeCallbacks(it) }
        cancelPaymentResumeAndPollJobs()
        agreementLoadJob?.cancel()
        agreementLoadJob = null
        super.onCleared()
    }

    companion object {
        private const val SUPER_VIP_PAY_QUERY_MAX_ATTEMPTS = 6
        private const val AGREEMENT_CLICK_DEBOUNCE_MS = 600L
    }
}
