/*
 * Writes one-line debug logs under one tag for the payment page: the detail rule request, the
 * RETENTION, SINGLE_PAYMENT and PAYMENT_FAILURE lookups, and the baseline price after a rule sync.
 * Each message goes through one of two paths. d drops the message while enabled is false, and
 * fullLink always writes it with a [FULL_LINK] prefix. Request and response helpers for the same
 * scene are called in pairs around one API call. The two rule helpers compare the returned rule
 * with the list item through PaymentSetmealRuleMergeHelper.isRuleIdentityMismatch. Device
 * identifiers are logged only as lengths, and null or blank values appear as markers such as
 * <null> or <empty>.
 */
package com.obnotec.zliot.ui.payment

import com.obnotec.zliot.data.model.AppSetmealInfoVo
import com.obnotec.zliot.data.model.SetmealDetailRule
import com.obnotec.zliot.data.model.SetmealItem
import com.obnotec.zliot.data.model.SetmealRuleRequest
import com.obnotec.zliot.utils.LogUtils
import com.obnotec.zliot.utils.PriceUtils

/**
 * 套餐规则/续航流程排查日志（开关：[enabled]）。
 * 说明：
 * - `[FULL_LINK]`：使用 [PaymentRuleProbeLog.fullLink]，**不受** [enabled] 影响，支付表单全链路常开。
 * - 其余日志：受 [enabled] 控制。
 */
internal object PaymentRuleProbeLog {
    /**
     * Both d and fullLink write under this tag, so filtering on it shows the gated lines and the
     * always-on lines together, told apart only by the [FULL_LINK] prefix.
     */
    const val TAG = "PaymentRuleProbe"

    /** false 时以下 [d]/[logDetailRuleRequest] 等不打印；[fullLink] 仍 DEBUG 常开 */
    @Volatile
    var enabled: Boolean = false

    /**
     * Every optional line passes this check. The other gated helpers also return early on enabled,
     * so they do not build their strings at all while logging is off.
     */
    fun d(message: String) {
        if (!enabled) return
        LogUtils.d(TAG, message)
    }

    /** 支付单整段链路日志，不受 [enabled] 控制 */
    fun fullLink(message: String) {
        // Does not check enabled. The fixed prefix lets these lines be searched apart from the
        // gated lines that share the tag.
        LogUtils.d(TAG, "[FULL_LINK] $message")
    }

    /** 请求前：请求参数与选中的列表项 */
    fun logDetailRuleRequest(
        req: SetmealRuleRequest,
        list: SetmealItem?,
        comboType: Int,
    ) {
        // Checked before either buildString runs, so nothing is formatted while logging is off.
        // The second check inside d is then redundant but does no harm.
        if (!enabled) return
        d(
            buildString {
                append("REQ getAPPSetmealDetailRule ")
                append("setmealId=${req.setmealId} comboType=$comboType ")
                append("rechargeCenterId=${req.rechargeCenterId} ")
                val sid = req.setmealDetailId
                // A blank setmealDetailId is written as <empty>, so it cannot be mistaken for a
                // field that is missing from the line.
                append("reqSetmealDetailId=${if (sid.isBlank()) "<empty>" else sid} ")
                append("isProxyCharging=${req.isProxyCharging} ")
                // Only whether orderCode is blank is written, and only the length of deviceImei,
                // so neither raw value appears in this line.
                append("orderCodeEmpty=${req.orderCode.isBlank()} ")
                append("imei.len=${req.deviceImei.length}")
            },
        )
        d(
            buildString {
                append("LIST selected ")
                // list may be null when nothing is selected, so each field uses ?. and prints null
                // instead of throwing.
                append("id=${list?.id} setmealId=${list?.setmealId} ")
                append("comboGroup=${list?.comboGroup} comboType=${list?.comboType} ")
                append("price=${list?.price} avgPrice=${list?.avgPrice} ")
                append("showName=${list?.showName}")
            },
        )
    }

    /** 请求后：接口返回 + 与列表项 id/价 差异 */
    fun logDetailRuleResponse(
        status: Int,
        msg: String?,
        rule: SetmealDetailRule?,
        list: SetmealItem?,
    ) {
        if (!enabled) return
        d(
            buildString {
                append("RESP getAPPSetmealDetailRule status=$status msg=$msg ")
                append("data.id=${rule?.id} data.setmealId=${rule?.setmealId} ")
                append("data.price=${rule?.price} data.showName=${rule?.showName} ")
                append("data.code=${rule?.code} ")
                append("(avgPrice/setmealGroupId 未进 SetmealDetailRule 模型)")
            },
        )
        // This compares identity only. The DIFF line below prints the ids and the prices, so
        // either kind of gap between list and rule shows up.
        val mismatch =
            PaymentSetmealRuleMergeHelper.isRuleIdentityMismatch(rule, list)
        // A missing price counts as 0.0. For example, with no list item and a rule price of 39.9,
        // the difference reported is 39.9.
        val lp = list?.price ?: 0.0
        val rp = rule?.price ?: 0.0
        // The raw double difference goes through PriceUtils.initNum before it is written, as money
        // values do elsewhere in the payment code.
        val diff = PriceUtils.initNum(rp - lp)
        d(
            buildString {
                append("DIFF ")
                append("idMatch=${!mismatch} ")
                append("listId=${list?.id} ruleId=${rule?.id} ")
                append("listPrice=$lp rulePrice=$rp priceDiff=$diff ")
                // The mismatch text is fixed wording. This method only reports the comparison and
                // does not choose between list and rule values itself.
                append(
                    if (mismatch) {
                        "MISMATCH list≠rule — 将用列表价/列表id"
                    } else {
                        "OK"
                    },
                )
            },
        )
    }

    fun logDetailRuleFailed(throwable: Throwable) {
        if (!enabled) return
        // Logged at error level with the throwable attached, so the stack trace is kept, but only
        // while enabled is true.
        LogUtils.e(TAG, "REQ getAPPSetmealDetailRule failed: ${throwable.message}", throwable)
    }

    /**
     * Always written, since it goes through fullLink. Only the length of imeiOrIccid appears, and
     * 0 when it is null.
     */
    fun logRetentionRequest(
        setmealDetailId: Long,
        imeiOrIccid: String?,
        pageForm: String? = null,
    ) {
        fullLink(
            "REQ getAppSetmealInfo scene=RETENTION pageForm=${pageForm ?: "<null>"} " +
                "setmealDetailId=$setmealDetailId imeiOrIccid.len=${imeiOrIccid?.length ?: 0}",
        )
    }

    fun logRetentionResponse(
        vo: AppSetmealInfoVo?,
        pageForm: String? = null,
    ) {
        // A null response still produces one always-on line, so the full-link trace shows that no
        // data came back.
        if (vo == null) {
            fullLink("RESP RETENTION pageForm=${pageForm ?: "<null>"} data=null")
            return
        }
        val exit = vo.conStoreSetmealGroup?.exitRetentionDto
        // A missing group or detail list counts as an empty list, so planCount is 0 rather than
        // null.
        val list = vo.conStoreSetmealGroup?.conStoreSetmealDetailList ?: emptyList()
        fullLink(
            buildString {
                append("RESP RETENTION pageForm=${pageForm ?: "<null>"} ")
                append("switchFlag=${vo.switchFlag} ")
                append("retentionDelaySeconds=${vo.retentionDelaySeconds} ")
                append("reductionMoney=${exit?.reductionMoney} ")
                append("relatedIds=${exit?.relatedIds} ")
                append("planCount=${list.size}")
            },
        )
        // The summary above is always written. The per-plan lines are extra detail and appear only
        // while enabled.
        if (!enabled) return
        list.forEachIndexed { index, item ->
            d(
                "RESP RETENTION plan[$index] id=${item.id} setmealId=${item.setmealId} " +
                    "comboGroup=${item.comboGroup} price=${item.price} avgPrice=${item.avgPrice} " +
                    "showName=${item.showName}",
            )
        }
    }

    fun logRetentionSkip(reason: String, pageForm: String?) {
        fullLink(
            "SKIP RETENTION pageForm=${pageForm ?: "<null>"} reason=$reason",
        )
    }

    fun logSinglePaymentRequest(
        pageForm: String?,
        setmealDetailId: Long,
        relatedSetmealDetailId: String,
        imeiOrIccid: String?,
    ) {
        fullLink(
            "REQ getAppSetmealInfo scene=SINGLE_PAYMENT pageForm=${pageForm ?: "<null>"} " +
                "setmealDetailId=$setmealDetailId relatedSetmealDetailId=$relatedSetmealDetailId " +
                "imeiOrIccid.len=${imeiOrIccid?.length ?: 0}",
        )
    }

    /**
     * expectedRelatedId is printed next to related.id, so the related item returned can be
     * compared with the id the caller asked for.
     */
    fun logSinglePaymentResponse(
        pageForm: String?,
        status: Int,
        msg: String?,
        vo: AppSetmealInfoVo?,
        expectedRelatedId: String,
    ) {
        val related = vo?.conStoreSetmealDetail
        fullLink(
            buildString {
                append("RESP SINGLE_PAYMENT pageForm=${pageForm ?: "<null>"} ")
                append("status=$status msg=$msg ")
                append("switchFlag=${vo?.switchFlag} defaultYearFlag=${vo?.defaultYearFlag} ")
                append("related.id=${related?.id} related.setmealId=${related?.setmealId} ")
                append("related.showName=${related?.showName} ")
                append("expectedRelatedId=$expectedRelatedId")
            },
        )
    }

    /**
     * setmealId is optional and shows as <null> when omitted.
     */
    fun logSinglePaymentSkip(reason: String, pageForm: String?, setmealId: String? = null) {
        fullLink(
            "SKIP SINGLE_PAYMENT pageForm=${pageForm ?: "<null>"} reason=$reason " +
                "setmealId=${setmealId ?: "<null>"}",
        )
    }

    /**
     * setmealDetailId may be null and then appears as the text null through string interpolation.
     */
    fun logPaymentFailureRequest(
        pageForm: String?,
        orderCode: String,
        setmealDetailId: Long?,
        imeiOrIccid: String?,
    ) {
        fullLink(
            "REQ getAppSetmealInfo scene=PAYMENT_FAILURE pageForm=${pageForm ?: "<null>"} " +
                "orderCode=$orderCode setmealDetailId=$setmealDetailId " +
                "imeiOrIccid.len=${imeiOrIccid?.length ?: 0}",
        )
    }

    fun logPaymentFailureResponse(
        pageForm: String?,
        status: Int,
        msg: String?,
        vo: AppSetmealInfoVo?,
        openRecovery: Boolean,
    ) {
        fullLink(
            buildString {
                append("RESP PAYMENT_FAILURE pageForm=${pageForm ?: "<null>"} ")
                append("status=$status msg=$msg ")
                // Only the size of customConfigList is written, and 0 when vo or the list is null.
                append("switchFlag=${vo?.switchFlag} customConfigList=${vo?.customConfigList?.size ?: 0} ")
                append("openRecovery=$openRecovery")
            },
        )
    }

    fun logPaymentFailureSkip(reason: String, pageForm: String?) {
        fullLink(
            "SKIP PAYMENT_FAILURE pageForm=${pageForm ?: "<null>"} reason=$reason",
        )
    }

    /**
     * Gated like the rule helpers. It records the baseline that the caller computed next to both
     * candidate sources, so a reader can see which one it followed.
     */
    fun logBaselineAfterSync(rule: SetmealDetailRule?, list: SetmealItem?, baseline: Double) {
        if (!enabled) return
        val mismatch = PaymentSetmealRuleMergeHelper.isRuleIdentityMismatch(rule, list)
        d(
            buildString {
                append("SYNC baseline=$baseline mismatch=$mismatch ")
                append("listId=${list?.id} listPrice=${list?.price} ")
                append("ruleId=${rule?.id} rulePrice=${rule?.price}")
            },
        )
    }
}
