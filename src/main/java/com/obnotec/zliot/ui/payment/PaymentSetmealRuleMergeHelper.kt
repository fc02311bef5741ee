/*
 * Merges the setmeal detail rule sent by the API with the setmeal item it belongs to, and yields
 * the single values that the payment and order screens read. Most resolvers read the rule first,
 * then fall back to the item, then to a default such as 0, false or an empty string; a few take a
 * value from either side only when it is positive. mergeDetailRuleFromApiAndSetmeal builds a
 * fallback rule from the item with buildFallbackRuleFromSetmeal and uses it to fill gaps in the
 * API rule. mergeRuleForPurchaseRestriction, resolveRuleDisplayMeta and mergeDetailRuleForPayment
 * build on that merge. The object keeps no state, and the recharge-center helpers normalize ids
 * given as text or numbers and copy a group's id down to its items.
 */
package com.obnotec.zliot.ui.payment

import com.obnotec.zliot.data.model.PaymentChannelConfig
import com.obnotec.zliot.data.model.PaymentUserRenewalVo
import com.obnotec.zliot.data.model.SetmealDetailRule
import com.obnotec.zliot.data.model.SetmealGroupItem
import com.obnotec.zliot.data.model.SetmealItem
import com.obnotec.zliot.data.model.UserRenewalVo
import com.obnotec.zliot.utils.PriceUtils

/**
 * 套餐类型：2 有效期套餐。
 *
 * 套餐规则与展示信息的合并策略。
 * 分销取值优先级：**规则有值用规则**；否则 **套餐 Item** 有值用套餐；再否则默认 0。
 * 布尔开关若 rule 为 null 则取 setmeal；再 null 既 false。
 */
object PaymentSetmealRuleMergeHelper {
    /**
     * Takes the id in any form: a string is trimmed and a blank one becomes null; a number is
     * converted with toLong and 0 means absent, so 12.0 gives "12" and 0 gives null; any other
     * object goes through toString and the same blank check.
     */
    fun normalizeRechargeCenterId(raw: Any?): String? = when (raw) {
        null -> null
        is String -> raw.trim().takeIf { it.isNotEmpty() }
        is Number -> {
            val n = raw.toLong()
            if (n == 0L) null else n.toString()
        }
        else -> raw.toString().trim().takeIf { it.isNotEmpty() }
    }

    /**
     * These Int flags take the rule value even when it is 0, so a rule can turn off a channel that
     * the item allows; the item is used only when the rule field is null.
     */
    fun mergedSupportAlipayInt(rule: SetmealDetailRule?, setmeal: SetmealItem?): Int =
        rule?.supportAlipay ?: setmeal?.supportAlipay ?: 0

    fun mergedSupportWechatInt(rule: SetmealDetailRule?, setmeal: SetmealItem?): Int =
        rule?.supportWechat ?: setmeal?.supportWechat ?: 0

    fun mergedSupportBalanceInt(rule: SetmealDetailRule?, setmeal: SetmealItem?): Int =
        rule?.supportBalance ?: setmeal?.supportBalance ?: 0

    /**
     * The rule holds this flag as a Boolean and the item holds it as an Int; from the item only
     * the value 1 counts as true, so null or any other number gives false.
     */
    fun mergedSupportSignRenewalBool(rule: SetmealDetailRule?, setmeal: SetmealItem?): Boolean =
        rule?.supportSignRenewal
            ?: (setmeal?.supportSignRenewal == 1)

    /**
     * Null input yields a PaymentUserRenewalVo built with its default values instead of null, so
     * resolveMergedRenewalVo and buildFallbackRuleFromSetmeal always receive an object.
     */
    fun mapUserRenewalVoToPayment(vo: UserRenewalVo?): PaymentUserRenewalVo {
        if (vo == null) {
            return PaymentUserRenewalVo()
        }
        return PaymentUserRenewalVo(
            lianlianQuickPaymentSwitch = vo.lianlianQuickPaymentSwitch,
            hasUserRenewalSign = vo.hasUserRenewalSign,
            bindCard = vo.bindCard,
            bankName = vo.bankName,
            bankCardNo = vo.bankCardNo,
            price = vo.price,
            startPrice = vo.startPrice
        )
    }

    /**
     * When the rule carries its own renewal object, that object is used whole; its fields are
     * never mixed with the item's.
     */
    fun resolveMergedRenewalVo(rule: SetmealDetailRule?, setmeal: SetmealItem?): PaymentUserRenewalVo {
        return rule?.userRenewalVo ?: mapUserRenewalVoToPayment(setmeal?.userRenewalVo)
    }

    /**
     * Blank strings are skipped, so a rule description made only of whitespace falls through to
     * the item's description and finally to "".
     */
    fun resolveMergedUserRenewalDesc(rule: SetmealDetailRule?, setmeal: SetmealItem?): String {
        return rule?.userRenewalDesc?.takeIf { it.isNotBlank() }
            ?: setmeal?.userRenewalDesc?.takeIf { it.isNotBlank() }
            ?: ""
    }

    /**
     * 下单详情 / 套餐规则下发的 hasSpeed（1 展示+费用勾选）优先用规则，否则用套餐 Item 上的规则快照。
     */
    fun resolveOrderDetailsHasSpeed(rule: SetmealDetailRule?, setmeal: SetmealItem?): Int =
        if ((rule?.hasSpeed ?: setmeal?.hasSpeed ?: 0) == 1) 1 else 0

    /**
     * The offer counts only when the merged flag is 1 and both month counts are positive; for
     * example flag 1, buyMonths 12 and giveMonths 0 gives 0. Each month count is resolved on its
     * own, so buyMonths can come from the rule while giveMonths comes from the item.
     */
    fun resolveOrderDetailsHasBuyGive(rule: SetmealDetailRule?, setmeal: SetmealItem?): Int {
        if ((rule?.hasBuyGive ?: setmeal?.hasBuyGive ?: 0) != 1) return 0
        val bm = rule?.buyMonths ?: setmeal?.buyMonths
        val gm = rule?.giveMonths ?: setmeal?.giveMonths
        return if (bm != null && bm > 0 && gm != null && gm > 0) 1 else 0
    }

    /**
     * The default of 1 and coerceAtLeast(1) make a 0 or negative buyMonths display as 1, while
     * give months are only clamped to 0.
     */
    fun resolveOrderDetailsBuyMonths(rule: SetmealDetailRule?, setmeal: SetmealItem?): Int =
        (rule?.buyMonths ?: setmeal?.buyMonths ?: 1).coerceAtLeast(1)

    fun resolveOrderDetailsGiveMonths(rule: SetmealDetailRule?, setmeal: SetmealItem?): Int =
        (rule?.giveMonths ?: setmeal?.giveMonths ?: 0).coerceAtLeast(0)

    /** 规则优先、其次套餐项的 hasAddBuy，仅为 1 时返回 1 */
    fun resolveOrderDetailsHasAddBuy(rule: SetmealDetailRule?, setmeal: SetmealItem?): Int {
        // Only a null rule flag falls back to the item; a rule value of 0 hides an item value of
        // 1.
        if ((rule?.hasAddBuy ?: setmeal?.hasAddBuy ?: 0) != 1) return 0
        return 1
    }

    /**
     * Unlike the flag helpers, a non-positive rule price does not block the item price: rule 0.0
     * with item 9.9 gives 9.9. If neither price is positive, the raw rule value wins, so rule -1.0
     * with item 0.0 gives -1.0.
     */
    fun resolveOrderDetailsAddBuyPrice(rule: SetmealDetailRule?, setmeal: SetmealItem?): Double {
        val rulePrice = rule?.addBuyPrice
        val setmealPrice = setmeal?.addBuyPrice
        return when {
            rulePrice != null && rulePrice > 0.0 -> rulePrice
            setmealPrice != null && setmealPrice > 0.0 -> setmealPrice
            else -> rulePrice ?: setmealPrice ?: 0.0
        }
    }

    fun resolveOrderDetailsAddBuyType(rule: SetmealDetailRule?, setmeal: SetmealItem?): Int =
        rule?.addBuyType ?: setmeal?.addBuyType ?: 0

    /**
     * Same pattern as the add-buy price: rule 0 with item 3 gives 3, and rule 0 with item null
     * gives 0.
     */
    fun resolveOrderDetailsAddBuyTime(rule: SetmealDetailRule?, setmeal: SetmealItem?): Int {
        val ruleValue = rule?.addBuyTime
        val setmealValue = setmeal?.addBuyTime
        return when {
            ruleValue != null && ruleValue > 0 -> ruleValue
            setmealValue != null && setmealValue > 0 -> setmealValue
            ruleValue != null -> ruleValue
            setmealValue != null -> setmealValue
            else -> 0
        }
    }

    fun resolveOrderDetailsAddBuyName(rule: SetmealDetailRule?, setmeal: SetmealItem?): String? =
        rule?.addBuyName ?: setmeal?.addBuyName

    /**
     * 按已勾选的增值 / 买赠选项取展示名；都没有时依次回退 showName、套餐名，最后为空串。
     */
    fun resolveOrderComboDisplayName(
        rule: SetmealDetailRule?,
        setmeal: SetmealItem?,
        addBuySelected: Boolean,
        buyGiveSelected: Boolean
    ): String {
        // A selection counts only while the merged flag is still on, so a stale checkbox for an
        // offer the setmeal no longer has drops back to the plain names.
        val addBuy = addBuySelected && resolveOrderDetailsHasAddBuy(rule, setmeal) == 1
        val buyGive = buyGiveSelected && resolveOrderDetailsHasBuyGive(rule, setmeal) == 1
        val comboName = when {
            // With both options selected, the item's combined name comes first, then the add-buy
            // name, then the buy-give name.
            addBuy && buyGive -> setmeal?.addBuyGiveName?.takeIf { it.isNotBlank() }
                ?: resolveOrderDetailsAddBuyName(rule, setmeal)?.takeIf { it.isNotBlank() }
                ?: setmeal?.buyGiveName?.takeIf { it.isNotBlank() }
            addBuy -> resolveOrderDetailsAddBuyName(rule, setmeal)?.takeIf { it.isNotBlank() }
            buyGive -> setmeal?.buyGiveName?.takeIf { it.isNotBlank() }
            else -> null
        }
        return comboName
            ?: rule?.showName?.takeIf { it.isNotBlank() }
            ?: setmeal?.showName?.takeIf { it.isNotBlank() }
            ?: setmeal?.setmealName?.takeIf { it.isNotBlank() }
            ?: ""
    }

    /** 未开启提速时为 0；否则规则价优先，其次套餐项价。 */
    fun resolveOrderDetailsSpeedPrice(rule: SetmealDetailRule?, setmeal: SetmealItem?): Double {
        // The speed price is not checked for being positive, so a rule price of 0.0 is returned
        // even when the item has a price.
        if (resolveOrderDetailsHasSpeed(rule, setmeal) != 1) return 0.0
        return rule?.speedPrice ?: setmeal?.speedPrice ?: 0.0
    }

    /**
     * 将 [SetmealItem.canBuyTimes] 中的 `-00:00` 统一为 `-24:00`，去空白后为空则返回 null。
     */
    fun normalizeCanBuyTimes(raw: String?): String? {
        if (raw == null) return null
        // Every occurrence is replaced before trimming; for example " 08:00-00:00 " becomes
        // "08:00-24:00".
        val x = raw.replace("-00:00", "-24:00").trim()
        return x.takeIf { it.isNotEmpty() }
    }

    /** 仅保留大于 0 的 canBuyNum，否则返回 null。 */
    private fun normalizeCanBuyNumForLimit(raw: Int?): Int? =
        raw?.takeIf { it > 0 }

    /**
     * 构造界面所需 [SetmealDetailRule]：以 apiRule 为主，缺省字段用套餐项兜底。
     */
    fun mergeDetailRuleFromApiAndSetmeal(apiRule: SetmealDetailRule?, setmeal: SetmealItem?): SetmealDetailRule? {
        // Both branches need the fallback, so it is built first; when both apiRule and setmeal are
        // null, the result is null.
        val converted = buildFallbackRuleFromSetmeal(setmeal)
        if (apiRule == null) {
            // With a null API list, resolveChannelConfigList returns the item's list, so this
            // branch fills the channels the same way the merged branch does.
            return converted?.copy(
                channelConfigList = resolveChannelConfigList(null, converted.channelConfigList)
            )
        }

        // Only the fields listed here are filled from the fallback. Payment support flags, price,
        // renewal data, add-buy and buy-give fields, showName, id and rechargeCenterId stay as the
        // API sent them, even when null. An empty API channel list is kept here, and a canBuyNum
        // of 0 from the API becomes null rather than taking the item's limit.
        return apiRule.copy(
            canBuyNum = normalizeCanBuyNumForLimit(getDetailRuleValue(apiRule.canBuyNum, converted?.canBuyNum)),
            channelConfigList = resolveChannelConfigList(apiRule.channelConfigList, converted?.channelConfigList),

            hasBuyRule = apiRule.hasBuyRule || (converted?.hasBuyRule == true),
            buyOnlyOne = getDetailRuleValue(apiRule.buyOnlyOne, converted?.buyOnlyOne),
            hasCanBuy = getDetailRuleValue(apiRule.hasCanBuy, converted?.hasCanBuy),
            oneBuyMonthly = getDetailRuleValue(apiRule.oneBuyMonthly, converted?.oneBuyMonthly),
            canBuyTimes = getDetailRuleValue(
                normalizeCanBuyTimes(apiRule.canBuyTimes),
                normalizeCanBuyTimes(converted?.canBuyTimes)
            ),
            payedSum = getDetailRuleValue(apiRule.payedSum, converted?.payedSum),
            buyTime = getDetailRuleValue(apiRule.buyTime, converted?.buyTime),
            lastPayedOrder = getDetailRuleValue(apiRule.lastPayedOrder, converted?.lastPayedOrder),
            nowTime = resolveOrderDetailsNowTime(apiRule, setmeal),
            setmealContent = getDetailRuleValue(apiRule.setmealContent, converted?.setmealContent),
            setmealName = getDetailRuleValue(apiRule.setmealName, converted?.setmealName),
            limitedTimeOffer = positiveLongOrFallback(apiRule.limitedTimeOffer, converted?.limitedTimeOffer),
            limitedTimeStart = getDetailRuleValue(apiRule.limitedTimeStart, converted?.limitedTimeStart),
            limitedTimeDiscount = positiveDoubleOrFallback(apiRule.limitedTimeDiscount, converted?.limitedTimeDiscount),
            hasSpeed = getDetailRuleValue(apiRule.hasSpeed, converted?.hasSpeed),
            speedPrice = getDetailRuleValue(apiRule.speedPrice, converted?.speedPrice),
            showEffTime = resolveOrderDetailsShowEffTime(apiRule, setmeal),
            setmealId = getDetailRuleValue(apiRule.setmealId, converted?.setmealId),
            comboType = getDetailRuleValue(apiRule.comboType, converted?.comboType),
            type = getDetailRuleValue(apiRule.type, converted?.type)
        )
    }

    /**
     * 合并 API 规则与套餐项；合并结果、原规则、套餐项均无购买规则时返回 null。
     */
    fun mergeRuleForPurchaseRestriction(rule: SetmealDetailRule?, setmeal: SetmealItem?): SetmealDetailRule? {
        // merged is null only when both inputs are null. merged.hasBuyRule already combines the
        // API and item flags, and the extra checks cover the same two sources.
        val merged = mergeDetailRuleFromApiAndSetmeal(rule, setmeal) ?: return null
        val hasRule = merged.hasBuyRule || rule?.hasBuyRule == true || setmeal?.hasBuyRule == true
        return if (!hasRule) null else merged
    }

    /** 一次取全合并结果的派生量。 */
    fun resolveRuleDisplayMeta(rule: SetmealDetailRule?, setmeal: SetmealItem?): RuleDisplayMeta {
        // merged.hasBuyRule is computed from these same two flags, so buyRulesData is null exactly
        // when the rules card is hidden.
        val hasRule = rule?.hasBuyRule == true || setmeal?.hasBuyRule == true
        val hasSpeed = resolveOrderDetailsHasSpeed(rule, setmeal) == 1
        val speedPrice = resolveOrderDetailsSpeedPrice(rule, setmeal)
        // The merge runs even when hasRule is false, and its result is then discarded.
        val merged = mergeRuleForPurchaseRestriction(rule, setmeal)
        return RuleDisplayMeta(
            showBuyRulesCard = hasRule,
            buyRulesData = if (hasRule) merged else null,
            showSpeedVipCard = hasSpeed,
            speedVipPrice = speedPrice
        )
    }

    /** 用套餐项构造兜底的 [SetmealDetailRule]。 */
    fun buildFallbackRuleFromSetmeal(setmeal: SetmealItem?): SetmealDetailRule? {
        // Returning null here is what makes mergeDetailRuleFromApiAndSetmeal return null when
        // apiRule is also null.
        if (setmeal == null) return null
        return SetmealDetailRule(
            setmealId = setmeal.setmealId,
            price = setmeal.price,
            limitedTimeOffer = setmeal.limitedTimeOffer,
            limitedTimeStart = setmeal.limitedTimeStart,
            limitedTimeDiscount = setmeal.limitedTimeDiscount,
            channelConfigList = setmeal.channelConfigList,

            supportAlipay = setmeal.supportAlipay,
            supportWechat = setmeal.supportWechat,
            supportBalance = setmeal.supportBalance,
            supportSignRenewal = setmeal.supportSignRenewal?.let { it == 1 },
            defaultPayWay = setmeal.defaultPayWay,
            userRenewalDesc = setmeal.userRenewalDesc,
            userRenewalVo = mapUserRenewalVoToPayment(setmeal.userRenewalVo),

            hasBuyRule = setmeal.hasBuyRule,
            buyOnlyOne = setmeal.buyOnlyOne,
            hasCanBuy = setmeal.hasCanBuy,
            // 仅在套餐项为 true 时下发，否则保持 null
            oneBuyMonthly = if (setmeal.oneBuyMonthly) true else null,
            canBuyNum = normalizeCanBuyNumForLimit(setmeal.canBuyNum),
            payedSum = setmeal.payedSum,
            buyTime = setmeal.buyTime,
            lastPayedOrder = setmeal.lastPayedOrder,
            canBuyTimes = normalizeCanBuyTimes(setmeal.canBuyTimes),
            hasSpeed = setmeal.hasSpeed,
            speedPrice = setmeal.speedPrice,
            showEffTime = resolveOrderDetailsShowEffTime(null, setmeal),
            type = setmeal.type,
            setmealContent = setmeal.setmealContent,
            setmealName = setmeal.setmealName,
            hasAddBuy = setmeal.hasAddBuy,
            addBuyPrice = setmeal.addBuyPrice,
            addBuyType = setmeal.addBuyType,
            addBuyTime = setmeal.addBuyTime,
            addBuyName = setmeal.addBuyName,
            hasBuyGive = setmeal.hasBuyGive,
            buyMonths = setmeal.buyMonths,
            giveMonths = setmeal.giveMonths,
            renewalImage = setmeal.renewalImage,
            showName = setmeal.showName,
            id = setmeal.id,
            comboType = setmeal.comboType,
            rechargeCenterId = setmeal.rechargeCenterId
        )
    }

    /** 起价（缺省时用规则价、套餐价）减去续费价，经 PriceUtils 规整 */
    fun computeRenewalBankDiscountAmount(
        rule: SetmealDetailRule?,
        setmeal: SetmealItem?,
        renewalVo: PaymentUserRenewalVo?
    ): Double {
        // Example: startPrice 30.0 and renewal price 25.0 pass 5.0 to PriceUtils.initNum. A
        // missing renewal price counts as 0, so the whole base becomes the difference.
        val base = renewalVo?.startPrice ?: rule?.price ?: setmeal?.price ?: 0.0
        val normalPrice = renewalVo?.price ?: 0.0
        return PriceUtils.initNum(base - normalPrice)
    }

    /**
     * Only null triggers the fallback; an API value of 0, false or "" still wins.
     */
    private fun <T> getDetailRuleValue(apiValue: T?, fallback: T?): T? {
        return apiValue ?: fallback
    }

    fun resolveOrderDetailsSetmealContent(rule: SetmealDetailRule?, setmeal: SetmealItem?): String? =
        rule?.setmealContent ?: setmeal?.setmealContent

    /**
     * 优先使用套餐对象 [SetmealGroupItem.rechargeCenterId]；为空或 0 时用 [fallbackRechargeCenterId]。
     */
    fun enrichSetmealGroupWithRechargeCenterId(
        group: SetmealGroupItem,
        fallbackRechargeCenterId: String? = null
    ): SetmealGroupItem {
        // The group's own id comes first, then the fallback id; if neither normalizes to a value,
        // the same group instance is returned untouched.
        val gId = normalizeRechargeCenterId(group.rechargeCenterId)
            ?: normalizeRechargeCenterId(fallbackRechargeCenterId)
            ?: return group
        // Items that already hold a normalized id keep it; a null item list stays null. The
        // group's id is rewritten in normalized string form.
        val patchedList = group.conStoreSetmealDetailList?.map { s ->
            if (normalizeRechargeCenterId(s.rechargeCenterId) != null) s else s.copy(rechargeCenterId = gId)
        }
        return group.copy(conStoreSetmealDetailList = patchedList, rechargeCenterId = gId)
    }

    /**
     * 若套餐项无 [SetmealItem.rechargeCenterId]，用所属 [group] 或 [fallbackRechargeCenterId] 补齐。
     */
    fun enrichSetmealItemWithGroupRechargeCenterId(
        item: SetmealItem,
        group: SetmealGroupItem,
        fallbackRechargeCenterId: String? = null
    ): SetmealItem {
        // An item without a usable id takes the group's id, then the fallback id; with none of
        // them, the item is returned unchanged.
        val id = normalizeRechargeCenterId(item.rechargeCenterId)
            ?: normalizeRechargeCenterId(group.rechargeCenterId)
            ?: normalizeRechargeCenterId(fallbackRechargeCenterId)
            ?: return item
        // An item that already has an id is returned as is, so an id stored as a number keeps its
        // original form instead of the normalized string.
        if (normalizeRechargeCenterId(item.rechargeCenterId) != null) return item
        return item.copy(rechargeCenterId = id)
    }

    /**
     * 类型（套餐项优先，其次规则）为 2 时总是展示有效期。
     * 否则依次取规则、套餐项上的 showEffTime，都没有时不展示。
     */
    fun resolveOrderDetailsShowEffTime(rule: SetmealDetailRule?, setmeal: SetmealItem?): Boolean {
        // Here the item's type wins over the rule's, the reverse of most resolvers. A rule
        // showEffTime of false is returned as is and is not overridden by the item.
        val type = setmeal?.type ?: rule?.type
        if (type == 2) return true
        rule?.showEffTime?.let { return it }
        setmeal?.showEffTime?.let { return it }
        return false
    }

    /**
     * [apiValue] 大于 0 时取之，否则取大于 0 的 [fallback]，都不满足返回 null。
     */
    private fun positiveDoubleOrFallback(apiValue: Double?, fallback: Double?): Double? {
        // Example: api 0.0 with fallback 0.8 gives 0.8; api -1.0 with fallback null gives null.
        apiValue?.takeIf { it > 0.0 }?.let { return it }
        return fallback?.takeIf { it > 0.0 }
    }

    /**
     * Same rule for Long values: api 0 with fallback 1700 gives 1700, and a non-positive or null
     * pair gives null.
     */
    private fun positiveLongOrFallback(apiValue: Long?, fallback: Long?): Long? {
        apiValue?.takeIf { it > 0L }?.let { return it }
        return fallback?.takeIf { it > 0L }
    }

    /** 合并后的限时折扣 */
    fun resolveLimitedTimeDiscount(rule: SetmealDetailRule?, setmeal: SetmealItem?): Double =
        positiveDoubleOrFallback(rule?.limitedTimeDiscount, setmeal?.limitedTimeDiscount) ?: 0.0

    /**
     * 0L stands for "no end time"; isInLimitedTimeOfferWindow and resolveOrderDetailsNowTime both
     * test for a value above 0.
     */
    fun resolveLimitedTimeOffer(rule: SetmealDetailRule?, setmeal: SetmealItem?): Long =
        positiveLongOrFallback(rule?.limitedTimeOffer, setmeal?.limitedTimeOffer) ?: 0L

    /**
     * The start time is not checked for being positive, so a rule start of 0 hides the item's
     * start; the window check then treats the offer as already started.
     */
    fun resolveLimitedTimeStart(rule: SetmealDetailRule?, setmeal: SetmealItem?): Long? =
        rule?.limitedTimeStart ?: setmeal?.limitedTimeStart

    fun resolveHasBuyRuleForLimitedOffer(rule: SetmealDetailRule?, setmeal: SetmealItem?): Boolean =
        (rule?.hasBuyRule == true) || (setmeal?.hasBuyRule == true)

    /**
     * 购买规则 + 限时折扣与结束时间；起点可缺省视为立即生效。
     */
    fun isInLimitedTimeOfferWindow(
        rule: SetmealDetailRule?,
        setmeal: SetmealItem?,
        nowMs: Long
    ): Boolean {
        // Example: end 2000, start 1000 and now 1500 gives true; now 2000 gives false, because the
        // end must be strictly after now; with a null start, only end > now is checked.
        if (!resolveHasBuyRuleForLimitedOffer(rule, setmeal)) return false
        if (resolveLimitedTimeDiscount(rule, setmeal) <= 0.0) return false
        val end = resolveLimitedTimeOffer(rule, setmeal)
        if (end <= 0L) return false
        // 起点缺省或非正时只看结束时间
        val start = resolveLimitedTimeStart(rule, setmeal)
        return end > nowMs && (start == null || start <= 0L || nowMs >= start)
    }

    /**
     * 展示用「当前时刻」：优先取早于限时结束时间的套餐项 / 规则 `now`，
     * 否则取规则或套餐项的 `now`，都没有时用系统时钟。
     */
    fun resolveOrderDetailsNowTime(rule: SetmealDetailRule?, setmeal: SetmealItem?): Long {
        // Example: offer end 5000 and item now 4000 gives 4000. If the item's now is 6000 and the
        // rule's now is 4500, the result is 4500. If both are past the end, the rule's now wins.
        val offer = resolveLimitedTimeOffer(rule, setmeal)
        val setmealNow = setmeal?.nowTime
        if (offer > 0L && setmealNow != null && offer > setmealNow) {
            return setmealNow
        }
        val ruleNow = rule?.nowTime
        if (offer > 0L && ruleNow != null && offer > ruleNow) {
            return ruleNow
        }
        ruleNow?.let { return it }
        setmealNow?.let { return it }
        // The system clock is used only when neither side carries a now value, so only then can
        // repeated calls return different values.
        return System.currentTimeMillis()
    }

    /**
     * 下单时用的套餐详情 id：优先规则，否则 setmeal。
     */
    fun resolveOrderDetailIdForCreateOrder(rule: SetmealDetailRule?, setmeal: SetmealItem?): String? =
        rule?.id ?: setmeal?.id

    /**
     * 规则 id 与套餐项 id（均去空白后非空）不一致时返回 true。
     */
    fun isRuleIdentityMismatch(rule: SetmealDetailRule?, setmeal: SetmealItem?): Boolean {
        // Missing or blank ids on either side give false, so a mismatch is reported only when both
        // ids are present; the ids are compared after trimming, and case matters.
        val ruleId = rule?.id?.trim()
        if (ruleId.isNullOrEmpty()) return false
        val currentId = setmeal?.id?.trim()
        if (currentId.isNullOrEmpty()) return false
        return ruleId != currentId
    }

    /**
     * 下单基准价：优先非 0 的规则价，其次规则实付金额，再用当前选中套餐价。
     */
    fun resolveUniOrderBaselinePrice(rule: SetmealDetailRule?, setmeal: SetmealItem?): Double =
        rule?.price?.takeIf { it != 0.0 }
            ?: rule?.actuallyMoney
            ?: setmeal?.price
            ?: 0.0

    /**
     * 规则与套餐项 id 不一致时以套餐项兜底规则为底，仅沿用规则中非空的支付渠道；否则按常规合并。
     */
    fun mergeDetailRuleForPayment(
        apiRule: SetmealDetailRule?,
        setmeal: SetmealItem?
    ): SetmealDetailRule? {
        // On a mismatch, every field of the API rule is dropped except its channel list, and only
        // when that list is non-empty; an empty list counts as absent and the item's list is used.
        if (apiRule != null && isRuleIdentityMismatch(apiRule, setmeal)) {
            val f = buildFallbackRuleFromSetmeal(setmeal) ?: return null
            val apiChannels = apiRule.channelConfigList
            return f.copy(
                channelConfigList = resolveChannelConfigList(
                    if (apiChannels.isNullOrEmpty()) null else apiChannels,
                    setmeal?.channelConfigList
                )
            )
        }
        // This path is taken when there is no API rule, the ids match, or either id is missing.
        return mergeDetailRuleFromApiAndSetmeal(apiRule, setmeal)
    }

    /** [apiList] 为 null 时回退 [setmealList]。 */
    fun resolveChannelConfigList(
        apiList: List<PaymentChannelConfig>?,
        setmealList: List<PaymentChannelConfig>?
    ): List<PaymentChannelConfig>? =
        apiList ?: setmealList
}
