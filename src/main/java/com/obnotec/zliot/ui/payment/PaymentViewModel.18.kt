package com.obnotec.zliot.ui.payment

import androidx.lifecycle.MutableLiveData
import com.obnotec.zliot.base.BaseViewModel
import com.obnotec.zliot.core.CurrentOrderManager
import com.obnotec.zliot.core.MyApp
import com.obnotec.zliot.core.PaymentHelper
import com.obnotec.zliot.data.model.SetmealDetailRule
import com.obnotec.zliot.data.model.SetmealItem
import com.obnotec.zliot.ui.payment.models.PaymentFailPayload
import com.obnotec.zliot.utils.SharedPreferencesUtils

// This file holds one section of PaymentViewModel: the limited-time gift countdown
// cache and the handling of a failed pay-result query. Members of the class used here
// but declared in other sections:
//   internal fun hidePaymentLoadingMask()
//   private fun suppressExitRetentionForPayResultLeave()
//   internal fun setPayFlowState(value: PayFlowState)
//   internal fun isNonRulesSetmeal(): Boolean
//   fun getSelectedSetmealOrNull(): SetmealItem?
//   internal fun cancelDeferredResumePayQueryJob()
//   private fun queryPayResult(orderCode: String, route: PaymentOrderRoute,
//       tradeQueryMaskPhase: PaymentTradeQueryMaskPhase = PaymentTradeQueryMaskPhase.POLLING_ONLY,
//       fromPageShow: Boolean = false)
//   private fun resolvePaymentInt(type: PaymentPayType): Int
//   private fun resolveOrderTypeForFail(route: PaymentOrderRoute): Int
//   private fun resolveResultPageForm(): String
//   private fun isCombinationPayRoute(route: PaymentOrderRoute): Boolean
//   private fun navigateAfterPayFail(routeSnapshot: PaymentOrderRoute, orderCode: String)
//   internal fun clearGlobalOrderPayType()
//   internal fun updateSubmittingState(submitting: Boolean, text: String? = null)
//   private class LimitedTimeGiftCountdownCache(remainingMs: Long, savedAtMs: Long)
class PaymentViewModel : BaseViewModel() {

    /** 未选中套餐时使用的套餐 id */
    private var setmealId: String? = null

    /** 当前选中的套餐 ID */
    private var selectedSetmealId: String? = null

    private var imei: String = ""

    private var iccid: String = ""

    /** 限时赠送倒计时使用的当前时间 */
    private var limitedTimeNowTime: Long? = null

    internal val _toastText = MutableLiveData("")

    private val _navigateToOrderDetailsEvent = MutableLiveData<PaymentFailPayload?>()

    private val pageShowPayQueryGuard = PaymentHelper.PageShowPayQueryGuard()

    internal var currentOrderCode: String? = null

    /** 最近一次提交的支付方式 */
    internal var lastSubmitPayType: PaymentPayType = PaymentPayType.ALIPAY

    /** 限时赠送倒计时的内存缓存，key 与 SharedPreferences 中的 key 相同。 */
    private val limitedTimeGiftCountdownMemoryCache = LinkedHashMap<String, LimitedTimeGiftCountdownCache>()

    /**
     * 限时赠送本地倒计时缓存：
     * - 缓存命中时，从缓存剩余时间按本地流逝时间继续递减；
     * - 前后端时间有偏差时，优先采信更小剩余值（不超过接口值）。
     */
    private fun syncLimitedTimeGiftCountdownCache(rule: SetmealDetailRule?): SetmealDetailRule? {
        if (rule == null) return null
        val key = buildLimitedTimeGiftCacheKey() ?: return rule
        val now = System.currentTimeMillis()
        val offer = rule.limitedTimeOffer
        val serverNow = rule.nowTime ?: now

        // A missing or non-positive offer clears both the memory and the stored entry for this
        // key.
        if (offer == null || offer <= 0L) {
            limitedTimeGiftCountdownMemoryCache.remove(key)
            SharedPreferencesUtils.remove(MyApp.instance, key)
            return rule
        }

        val serverRemaining = (offer - serverNow).coerceAtLeast(0L)
        if (serverRemaining <= 0L) {
            limitedTimeGiftCountdownMemoryCache[key] = LimitedTimeGiftCountdownCache(
                remainingMs = 0L,
                savedAtMs = now,
            )
            SharedPreferencesUtils.putString(MyApp.instance, key, "0|$now")
            // Setting nowTime to offer makes the displayed remaining time exactly zero.
            return rule.copy(nowTime = offer)
        }

        val cached = readLimitedTimeGiftCountdownCache(key)
        // A cached zero is ignored, so a positive server remaining is used again. Otherwise the
        // smaller value wins, so a refetch never lengthens the countdown.
        val adjustedRemaining = if (cached != null && cached.remainingMs > 0L) {
            val decayed = decayLimitedTimeGiftRemaining(cached, now)
            minOf(serverRemaining, decayed)
        } else {
            serverRemaining
        }
        // This is an effective "now" chosen so that offer minus nowTime equals adjustedRemaining.
        // Example: offer 100000 and serverNow 40000 give 60000 remaining. A cache of 50000 saved
        // 5000 ms ago decays to 45000, so nowTime is 55000.
        val adjustedOffer = (offer - adjustedRemaining).coerceAtLeast(0L)
        writeLimitedTimeGiftCountdownCache(
            key = key,
            cache = LimitedTimeGiftCountdownCache(
                remainingMs = adjustedRemaining,
                savedAtMs = now,
            ),
        )
        return rule.copy(nowTime = adjustedOffer)
    }

    internal fun buyRulesDataWithTickingNow(data: SetmealDetailRule?): SetmealDetailRule? {
        if (data == null) return null
        return data.copy(nowTime = resolveLimitedTimeNow(data))
    }

    private fun resolveLimitedTimeNow(rule: SetmealDetailRule): Long {
        val setmeal = getSelectedSetmealOrNull()
        val limited = PaymentSetmealRuleMergeHelper.resolveLimitedTimeOffer(rule, setmeal)
        // Precedence: the setmeal's server now, then limitedTimeNowTime, then the decayed cache,
        // then the order-details now time.
        setmeal?.nowTime?.let { serverNow ->
            if (limited > serverNow) return serverNow
        }
        limitedTimeNowTime?.let { t ->
            if (limited <= 0L || limited > t) return t
        }
        val key = buildLimitedTimeGiftCacheKey()
        if (key.isNullOrBlank() || limited <= 0L) {
            return PaymentSetmealRuleMergeHelper.resolveOrderDetailsNowTime(rule, setmeal)
        }
        val cached = readLimitedTimeGiftCountdownCache(key)
        if (cached == null) {
            return PaymentSetmealRuleMergeHelper.resolveOrderDetailsNowTime(rule, setmeal)
        }
        val now = System.currentTimeMillis()
        val remaining = decayLimitedTimeGiftRemaining(cached, now)
        if (remaining <= 0L) {
            writeLimitedTimeGiftCountdownCache(
                key = key,
                cache = LimitedTimeGiftCountdownCache(
                    remainingMs = 0L,
                    savedAtMs = now,
                ),
            )
            // When the time is used up, the returned now equals limited, so the remaining time
            // reads zero.
            return limited
        }
        writeLimitedTimeGiftCountdownCache(
            key = key,
            cache = LimitedTimeGiftCountdownCache(
                remainingMs = remaining,
                savedAtMs = now,
            ),
        )
        return (limited - remaining).coerceAtLeast(0L)
    }

    private fun decayLimitedTimeGiftRemaining(
        cached: LimitedTimeGiftCountdownCache,
        now: Long,
    ): Long {
        // Elapsed time is floored at zero, so a clock set backwards never adds time.
        val elapsed = (now - cached.savedAtMs).coerceAtLeast(0L)
        return (cached.remainingMs - elapsed).coerceAtLeast(0L)
    }

    private fun buildLimitedTimeGiftCacheKey(): String? {
        val raw = selectedSetmealId ?: setmealId ?: return null
        // The inline ifBlank lets `return null` leave the function. IMEI is preferred, ICCID is
        // the fallback, and with both blank there is no key and no caching.
        val stableDevice = imei.ifBlank { iccid.ifBlank { return null } }
        return "paymentLimitedTimeGiftCountdown_${stableDevice}_$raw"
    }

    /**
     * 限时赠送倒计时唯一真相源：
     * - 首次进入时写入开始时间戳；
     * - 轮询/重入仅读取，不重置。
     */
    fun getOrStartLimitedGiftCountdownStartTime(): Long {
        // Without a key nothing is stored, so each call returns a fresh start time.
        val key = buildLimitedTimeGiftCountdownKey() ?: return System.currentTimeMillis()
        // The stored local-start entry is removed on every call, so the start time is read only
        // from CurrentOrderManager.
        SharedPreferencesUtils.remove(MyApp.instance, "paymentLimitedTimeGiftLocalStart_$key")
        val existing = CurrentOrderManager.getLimitedTimeGiftCountdown(key)
        if (existing != null) return existing
        val started = System.currentTimeMillis()
        CurrentOrderManager.setLimitedTimeGiftCountdown(key, started)
        return started
    }

    private fun buildLimitedTimeGiftCountdownKey(): String? {
        val raw = selectedSetmealId ?: setmealId ?: return null
        val stableDevice = imei.ifBlank { iccid.ifBlank { return null } }
        return "${stableDevice}_$raw"
    }

    private fun readLimitedTimeGiftCountdownCache(key: String): LimitedTimeGiftCountdownCache? {
        // The memory cache wins over SharedPreferences. A parsed entry is kept in memory, so prefs
        // are read at most once per key.
        limitedTimeGiftCountdownMemoryCache[key]?.let { return it }
        val raw = SharedPreferencesUtils.getString(MyApp.instance, key) ?: ""
        if (raw.isBlank()) return null
        val parts = raw.split("|")
        // The stored format is "remaining|savedAt". Anything else, including a blank value, counts
        // as no cache.
        if (parts.size != 2) return null
        val remaining = parts[0].toLongOrNull() ?: return null
        val savedAt = parts[1].toLongOrNull() ?: return null
        val parsed = LimitedTimeGiftCountdownCache(
            remainingMs = remaining.coerceAtLeast(0L),
            savedAtMs = savedAt.coerceAtLeast(0L),
        )
        limitedTimeGiftCountdownMemoryCache[key] = parsed
        return parsed
    }

    private fun writeLimitedTimeGiftCountdownCache(key: String, cache: LimitedTimeGiftCountdownCache) {
        limitedTimeGiftCountdownMemoryCache[key] = cache
        val value = "${cache.remainingMs.coerceAtLeast(0L)}|${cache.savedAtMs.coerceAtLeast(0L)}"
        SharedPreferencesUtils.putString(MyApp.instance, key, value)
    }

    /** 解析支付按钮文案：非规则套餐或可购买时为「确认支付」，否则为不可购买提示 */
    private fun resolvePayButtonLabel(canBuy: Boolean, disabledText: String): String {
        return if (isNonRulesSetmeal() || canBuy) {
            "确认支付"
        } else {
            disabledText
        }
    }

    /**
     * 购买校验不一致提示必须来自统一校验入口（PaymentPurchaseRestrictionUtils）。
     */
    internal fun resolveDisabledText(
        rule: SetmealDetailRule?,
        setmeal: com.obnotec.zliot.data.model.SetmealItem? = getSelectedSetmealOrNull(),
    ): String {
        val mergedRule = PaymentSetmealRuleMergeHelper.mergeRuleForPurchaseRestriction(rule, setmeal)
        // The merged rule's combo type is used first, with the setmeal's as the fallback.
        val setmealComboType = mergedRule?.comboType ?: setmeal?.comboType
        return PaymentPurchaseRestrictionUtils.resolvePayButtonDisabledText(
            PayButtonDisabledInput(
                rule = mergedRule,
                isNonRulesSetmeal = isNonRulesSetmeal(),
                setmealComboType = setmealComboType,
            ),
        )
    }

    /**
     * 支付结果查询异常时统一复位支付状态、提示并按支付路由跳转。
     */
    private fun handleUniPayResultPostQueryException(orderCode: String, route: PaymentOrderRoute) {
        // The deferred query is cancelled first so it cannot re-query after the state below is
        // reset.
        cancelDeferredResumePayQueryJob()
        // Exit retention is suppressed only when a navigation will leave the page.
        if (orderCode.isNotBlank()) {
            suppressExitRetentionForPayResultLeave()
        }
        setPayFlowState(PayFlowState.Idle)
        pageShowPayQueryGuard.clear()
        updateSubmittingState(false)
        clearGlobalOrderPayType()
        hidePaymentLoadingMask()
        // 支付异常统一提示，不展示后端描述文案。
        _toastText.value = "支付查询异常"
        // A blank order code only resets state and shows the toast, with no navigation.
        if (orderCode.isNotBlank()) {
            // Combination routes emit a fail payload for order details. Other routes use
            // navigateAfterPayFail.
            if (isCombinationPayRoute(route)) {
                _navigateToOrderDetailsEvent.value = PaymentFailPayload(
                    orderCode = orderCode,
                    orderType = resolveOrderTypeForFail(route),
                    paymentType = resolvePaymentInt(lastSubmitPayType),
                    resultPageForm = resolveResultPageForm(),
                )
            } else {
                navigateAfterPayFail(route, orderCode)
            }
        }
        // This is cleared last. Navigation uses the orderCode parameter, not this field.
        currentOrderCode = null
    }

}
