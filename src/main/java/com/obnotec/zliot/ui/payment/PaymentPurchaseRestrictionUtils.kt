/*
 * Decides whether a setmeal may be paid for and, if not, which text the pay button shows instead
 * of "确认支付". Both resolve methods read one SetmealDetailRule and check, in a fixed priority, the
 * buy-only-once flag, the once-per-month flag and the paid-count cap; the main resolver also
 * checks an off-shelf code and an optional daily time window. The monthly check chains
 * resolvePayTimeForMonthly, parseTimeMillis and isCurMonthHasBuy. isPayButtonAllowed turns the
 * chosen text into an enabled flag, and the decisions are logged under TAG_BUY_LIMIT.
 */
package com.obnotec.zliot.ui.payment

import com.obnotec.zliot.data.model.SetmealDetailRule
import com.obnotec.zliot.data.model.SetmealItem
import com.obnotec.zliot.utils.LogUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * 单次限购、单月限一次、可购买时段、购买次数上限等购买限制的判定。
 */
object PaymentPurchaseRestrictionUtils {

    const val TAG_BUY_LIMIT = "PaymentBuyLimit"

    /**
     * Picks the timestamp the monthly rule treats as the last purchase: buyTime for comboType 5,
     * otherwise the last paid order's creation time, which may itself be null.
     */
    internal fun resolvePayTimeForMonthly(rule: SetmealDetailRule, comboType: Int?): String? {
        return if (comboType == 5) rule.buyTime else rule.lastPayedOrder?.payCreatetime
    }

    /**
     * Debug dump of the list item, API rule and merged rule side by side; it does not affect any
     * decision, and its monthly flag is computed against the device clock.
     */
    fun logMergedRuleSnapshot(
        phase: String,
        setmeal: SetmealItem?,
        apiRule: SetmealDetailRule?,
        mergedRule: SetmealDetailRule?,
        isNonRulesSetmeal: Boolean,
        disabledText: String,
        payButtonEnabled: Boolean,
    ) {
        // 仅短卡（comboType=5）或有限购规则时输出
        if (setmeal?.comboType != 5 && setmeal?.hasBuyRule != true && setmeal?.buyOnlyOne != 1
            && !isOneBuyMonthlyEnabled(setmeal?.oneBuyMonthly) && mergedRule?.hasBuyRule != true
            && mergedRule?.buyOnlyOne != 1 && !isOneBuyMonthlyEnabled(mergedRule?.oneBuyMonthly)
        ) {
            return
        }
        // The merged rule's comboType wins over the list item's, and this value also selects the
        // monthly pay time below.
        val effectiveComboType = mergedRule?.comboType ?: setmeal?.comboType
        val payTime = mergedRule?.let { resolvePayTimeForMonthly(it, effectiveComboType) }
        val curMonthBlocked = isOneBuyMonthlyEnabled(mergedRule?.oneBuyMonthly) &&
            isCurMonthHasBuy(payTime)
        LogUtils.d(
            TAG_BUY_LIMIT,
            "[$phase] setmealId=${setmeal?.setmealId} comboType=$effectiveComboType " +
                "isNonRulesSetmeal=$isNonRulesSetmeal payButtonEnabled=$payButtonEnabled " +
                "disabledText='$disabledText' | " +
                "list(detailId=${setmeal?.id} comboGroup=${setmeal?.comboGroup} " +
                "buyOnlyOne=${setmeal?.buyOnlyOne} hasCanBuy=${setmeal?.hasCanBuy} " +
                "hasBuyRule=${setmeal?.hasBuyRule} oneBuyMonthly=${setmeal?.oneBuyMonthly} " +
                "buyTime=${setmeal?.buyTime}) | " +
                "api(buyOnlyOne=${apiRule?.buyOnlyOne} hasCanBuy=${apiRule?.hasCanBuy} " +
                "code=${apiRule?.code} hasBuyRule=${apiRule?.hasBuyRule} " +
                "oneBuyMonthly=${apiRule?.oneBuyMonthly} buyTime=${apiRule?.buyTime}) | " +
                "merged(buyOnlyOne=${mergedRule?.buyOnlyOne} hasCanBuy=${mergedRule?.hasCanBuy} " +
                "hasBuyRule=${mergedRule?.hasBuyRule} oneBuyMonthly=${mergedRule?.oneBuyMonthly} " +
                "payedSum=${mergedRule?.payedSum} canBuyNum=${mergedRule?.canBuyNum} " +
                "buyTime=${mergedRule?.buyTime} lastPayTime=${mergedRule?.lastPayedOrder?.payCreatetime}) | " +
                "monthlyPayTime=$payTime curMonthBlocked=$curMonthBlocked " +
                "combo5NeedBuyTime=${effectiveComboType == 5} " +
                "setmealDetailIdGap=${effectiveComboType == 5 && setmeal?.comboGroup.isNullOrBlank()} | " +
                "buyOnlyOneNeedHasCanBuy0=${mergedRule?.buyOnlyOne == 1 && mergedRule.hasCanBuy == 0}",
        )
    }

    /** 单月限一次：仅 true 视为开启 */
    fun isOneBuyMonthlyEnabled(oneBuyMonthly: Boolean?): Boolean {
        return oneBuyMonthly == true
    }

    /** 可购买次数上限：payedSum >= canBuyNum */
    fun isCountLimitReached(payedSum: Int?, canBuyNum: Int?): Boolean {
        // A missing count or missing cap means no limit; payedSum 3 with canBuyNum 3 is reached,
        // and canBuyNum 0 blocks even with nothing paid.
        val sum = payedSum ?: return false
        val max = canBuyNum ?: return false
        return sum >= max
    }

    fun isPayButtonAllowed(disabledText: String): Boolean {
        // Only this exact text enables the button, so every block message and every time-window
        // hint disables it.
        return disabledText == "确认支付"
    }

    fun parseTimeMillis(raw: String?): Long? {
        val text = raw?.trim().orEmpty()
        if (text.isBlank()) return null
        // Digits up to 9_999_999_999 are read as seconds and scaled: 1700000000 becomes
        // 1700000000000, while 1700000000000 is kept as milliseconds.
        text.toLongOrNull()?.let { return if (it > 9_999_999_999L) it else it * 1000L }
        val patterns = listOf(
            "yyyy-MM-dd HH:mm:ss",
            "yyyy-MM-dd HH:mm",
            "yyyy/MM/dd HH:mm:ss",
            "yyyy/MM/dd HH:mm",
        )
        // Patterns are tried in order with the default locale and time zone; a parse failure moves
        // on to the next pattern, and null is returned if none match.
        for (pattern in patterns) {
            val millis = runCatching {
                SimpleDateFormat(pattern, Locale.getDefault()).parse(text)?.time
            }.getOrNull()
            if (millis != null) return millis
        }
        return null
    }

    /**
     * 当前处于某个可购买时段内时返回 null，否则返回最近的下一时段提示。
     *
     * @param nowMillis 当前时刻，调用方优先使用接口 [SetmealDetailRule.nowTime]。
     */
    fun resolveCanBuyTimesHint(canBuyTimes: String?, nowMillis: Long): String? {
        // Turning an end of 00:00 into 24:00 lets a slot such as 22:00-00:00 compare as hours 22
        // to 24 instead of ending at 0.
        val text = canBuyTimes
            ?.replace("-00:00", "-24:00")
            ?.trim()
            .orEmpty()
        if (text.isBlank()) return null
        val nowCal = Calendar.getInstance().apply { timeInMillis = nowMillis }
        val nowHour = nowCal.get(Calendar.HOUR_OF_DAY)
        var nearest: String? = null
        var minStart = Int.MAX_VALUE
        // A slot without exactly one dash or with a non-numeric hour is skipped; only hours are
        // compared, so minutes are ignored.
        text.split(",").map { it.trim() }.forEach { slot ->
            val parts = slot.split("-")
            if (parts.size != 2) return@forEach
            val start = parts[0].split(":").getOrNull(0)?.toIntOrNull() ?: return@forEach
            val end = parts[1].split(":").getOrNull(0)?.toIntOrNull() ?: return@forEach
            // This returns from the whole method: being inside any slot means no hint, with the
            // end hour exclusive.
            if (nowHour >= start && nowHour < end) return null
            // Otherwise the later slot with the smallest start hour is kept:
            // 08:00-12:00,14:00-18:00 at hour 13 gives "14:00-18:00可购买".
            if (nowHour < start && start < minStart) {
                minStart = start
                nearest = slot
            }
        }
        // If no slot starts later today, including when every slot was skipped, the hint is
        // "暂不可购买".
        val displaySlot = nearest ?: "暂不"
        return "${displaySlot}可购买"
    }

    /**
     * Converts H:mm to minutes since midnight, e.g. 09:30 gives 570; hours 0 to 24 and minutes 0
     * to 59 pass, anything else gives null.
     */
    fun parseMinuteOfDay(value: String): Int? {
        val parts = value.trim().split(":")
        if (parts.size != 2) return null
        val hour = parts[0].toIntOrNull() ?: return null
        val minute = parts[1].toIntOrNull() ?: return null
        if (hour !in 0..24 || minute !in 0..59) return null
        return hour * 60 + minute
    }

    /** nowMillis 早于 payTime 所在月的下月 1 日零点时，视为本月已购买 */
    fun isCurMonthHasBuy(payTime: String?, nowMillis: Long = System.currentTimeMillis()): Boolean {
        val payMillis = parseTimeMillis(payTime) ?: return false
        val payCal = Calendar.getInstance().apply { timeInMillis = payMillis }
        // Setting MONTH one past the pay month relies on Calendar rolling over, so a December
        // payment gets 1 January of the next year as the cutoff.
        val nextMonthStart = Calendar.getInstance().apply {
            set(Calendar.YEAR, payCal.get(Calendar.YEAR))
            set(Calendar.MONTH, payCal.get(Calendar.MONTH) + 1)
            set(Calendar.DAY_OF_MONTH, 1)
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }.timeInMillis
        // A payment on the 31st therefore blocks only until local midnight at the start of the
        // next month.
        return nowMillis < nextMonthStart
    }

    fun isWithinCurrentMonth(timeValue: String?): Boolean = isCurMonthHasBuy(timeValue)

    /**
     * 订单详情入口用：与 [resolvePayButtonDisabledText] 相同的限购判定，不含下架与可购买时段判断。
     */
    fun resolveOrderDetailsPayButtonDisabledText(
        input: PayButtonDisabledInput,
    ): String {
        val rule = input.rule ?: return "确认支付"
        if (!rule.hasBuyRule) return "确认支付"

        // Blocks only when the flag is 1 and hasCanBuy is exactly 0; any other hasCanBuy value
        // lets it pass.
        val buyOnlyOne = rule.buyOnlyOne == 1 && rule.hasCanBuy == 0
        val payTime = resolvePayTimeForMonthly(rule, input.comboType)
        val monthlyBlocked = isOneBuyMonthlyEnabled(rule.oneBuyMonthly) && isCurMonthHasBuy(payTime)
        val countLimitBlocked = isCountLimitReached(rule.payedSum, rule.canBuyNum)

        // Priority is fixed, so only the first matching message shows: buy-only-once, then
        // monthly, then the count cap.
        return when {
            buyOnlyOne -> "限购一次"
            monthlyBlocked -> "本月已购买，请下个月再来"
            countLimitBlocked -> "购买次数已达上限"
            else -> "确认支付"
        }
    }

    fun resolvePayButtonDisabledText(
        input: PayButtonDisabledInput,
    ): String {
        val rule = input.rule
        // The server's nowTime is used only for the time window; the monthly check below uses the
        // device clock through its default argument.
        val nowMillis = rule?.nowTime ?: System.currentTimeMillis()
        val canBuyTimesHint = if (input.includeCanBuyTimeWindow && rule?.hasBuyRule == true) {
            resolveCanBuyTimesHint(rule.canBuyTimes, nowMillis)
        } else {
            null
        }
        val buyOnlyOneBlocked = rule?.buyOnlyOne == 1 && rule.hasCanBuy == 0
        val payTime = rule?.let { resolvePayTimeForMonthly(it, input.comboType) }
        val monthlyBlocked = isOneBuyMonthlyEnabled(rule?.oneBuyMonthly) &&
            isCurMonthHasBuy(payTime)
        val countLimitBlocked = isCountLimitReached(rule?.payedSum, rule?.canBuyNum)
        val result = when {
            // Off-shelf is checked first, so it shows even for non-rule setmeals; a null rule then
            // falls through to the allowed text.
            rule?.code == -1 -> "该套餐已下架"
            input.isNonRulesSetmeal || rule?.hasBuyRule != true -> "确认支付"
            buyOnlyOneBlocked -> "限购一次"
            monthlyBlocked -> "本月已购买，请下个月再来"
            countLimitBlocked -> "购买次数已达上限"
            // The time window ranks last, so any purchase-limit message hides the slot hint.
            canBuyTimesHint != null -> canBuyTimesHint
            else -> "确认支付"
        }
        logPayButtonDecision(
            input = input,
            result = result,
            slotHint = canBuyTimesHint,
            buyOnlyOneBlocked = buyOnlyOneBlocked,
            countLimitBlocked = countLimitBlocked,
            monthlyBlocked = monthlyBlocked,
            monthlyPayTime = payTime,
        )
        return result
    }

    private fun logPayButtonDecision(
        input: PayButtonDisabledInput,
        result: String,
        slotHint: String?,
        buyOnlyOneBlocked: Boolean,
        countLimitBlocked: Boolean,
        monthlyBlocked: Boolean,
        monthlyPayTime: String?,
    ) {
        val rule = input.rule ?: return
        if (!rule.hasBuyRule && rule.buyOnlyOne != 1 && !isOneBuyMonthlyEnabled(rule.oneBuyMonthly)) return
        // The branch label is recovered from the result text, so a new message added to
        // resolvePayButtonDisabledText must be added here too or it is logged as
        // blocked(canBuyTimes).
        val branch = when (result) {
            "该套餐已下架" -> "offShelf(code=-1)"
            "本月已购买，请下个月再来" -> "blocked(oneBuyMonthly)"
            "购买次数已达上限" -> "blocked(payedSum>=canBuyNum)"
            "确认支付" -> when {
                input.isNonRulesSetmeal -> "allowed(isNonRulesSetmeal)"
                !rule.hasBuyRule -> "allowed(noBuyRule)"
                rule.buyOnlyOne == 1 -> "allowed(buyOnlyOne=1 but hasCanBuy=${rule.hasCanBuy}, need 0)"
                isOneBuyMonthlyEnabled(rule.oneBuyMonthly) -> "allowed(oneBuyMonthly but notCurMonth)"
                else -> "allowed(default)"
            }
            "限购一次" -> "blocked(buyOnlyOne+hasCanBuy0)"
            else -> "blocked(canBuyTimes)"
        }
        LogUtils.d(
            TAG_BUY_LIMIT,
            "payButton branch=$branch result='$result' " +
                "setmealId=${rule.setmealId} comboType=${input.comboType} " +
                "isNonRulesSetmeal=${input.isNonRulesSetmeal} | " +
                "buyOnlyOne=${rule.buyOnlyOne} hasCanBuy=${rule.hasCanBuy} buyOnlyOneBlocked=$buyOnlyOneBlocked | " +
                "oneBuyMonthly=${rule.oneBuyMonthly} monthlyPayTime=$monthlyPayTime monthlyBlocked=$monthlyBlocked | " +
                "payedSum=${rule.payedSum} canBuyNum=${rule.canBuyNum} countLimitBlocked=$countLimitBlocked | " +
                "canBuyTimes=${rule.canBuyTimes} slotHint=$slotHint",
        )
    }
}
