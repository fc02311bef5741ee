package com.obnotec.zliot.ui.payment

import androidx.lifecycle.MutableLiveData
import com.obnotec.zliot.base.BaseViewModel
import com.obnotec.zliot.core.CurrentOrderManager
import com.obnotec.zliot.data.model.SetmealDetailRule
import com.obnotec.zliot.data.model.SetmealGroupItem
import com.obnotec.zliot.data.model.SetmealItem
import com.obnotec.zliot.data.network.Api
import com.obnotec.zliot.ui.payment.exitretention.ExitRetentionConfig
import com.obnotec.zliot.ui.payment.exitretention.ExitRetentionHelper
import com.obnotec.zliot.ui.payment.exitretention.ExitRetentionMock
import java.util.concurrent.CancellationException

class PaymentViewModel : BaseViewModel() {
    private var currentRule: SetmealDetailRule? = null
    private var isOtherDevice: Boolean = false
    private var pageForm: String? = null
    private var selectedSetmealId: String? = null
    private var setmealId: String? = null
    private var skipExitRetention: Boolean = false
    private val _setmealGroupDataEvent = MutableLiveData<Pair<List<SetmealItem>, String?>>()
    private var imei: String = ""
    private var iccid: String = ""
    // 退出挽留
    private var exitRetentionConfig: ExitRetentionConfig = ExitRetentionMock.notApplicable()
    private val _exitRetentionConfigEvent = MutableLiveData<ExitRetentionConfig>()
    private var effectiveTimeText: String = "立即生效"
    private var iccOrderExtEffectiveTypeStr: String = "1"
    private var iccOrderExtCustomEffectiveTimeStr: String = ""
    private var currentSetmealList: List<SetmealItem> = emptyList()
    private var currentSetmealGroup: SetmealGroupItem? = null

    private suspend fun loadExitRetentionConfigIfNeeded() {
        if (skipExitRetention) {
            PaymentRuleProbeLog.logRetentionSkip("skipExitRetention=true", pageForm)
            exitRetentionConfig = ExitRetentionMock.notApplicable()
            _exitRetentionConfigEvent.postValue(exitRetentionConfig)
            return
        }
        val selectedSetmeal = getSelectedSetmealOrNull()
        // A missing or non-numeric id, such as "abc", skips the request.
        val setmealDetailId = selectedSetmeal?.id?.toLongOrNull()
        if (setmealDetailId == null) {
            PaymentRuleProbeLog.logRetentionSkip("setmealDetailId_missing", pageForm)
            payDebug("loadExitRetentionConfig: skip, setmealDetailId missing")
            exitRetentionConfig = ExitRetentionMock.notApplicable()
            _exitRetentionConfigEvent.postValue(exitRetentionConfig)
            return
        }
        // The IMEI is preferred; deviceCode is null when both the IMEI and the ICCID are blank.
        val deviceCode = imei.takeIf { it.isNotBlank() } ?: iccid.takeIf { it.isNotBlank() }
        PaymentRuleProbeLog.logRetentionRequest(setmealDetailId, deviceCode, pageForm)
        runCatching {
            Api.getAppSetmealInfo(
                operType = "RETENTION",
                deviceCode = deviceCode,
                setmealDetailId = setmealDetailId
            )
        }.onSuccess { resp ->
            if (resp.status == 0 && resp.data != null) {
                val payload = resp.data!!
                PaymentRuleProbeLog.logRetentionResponse(payload, pageForm)
                exitRetentionConfig = ExitRetentionHelper.mapFromAppSetmealInfo(payload)
                mergeExitRetentionRecommends(exitRetentionConfig.recommendPlans)
                payDebug(
                    "loadExitRetentionConfig: applicable=${exitRetentionConfig.applicable} " +
                        "deduct=${exitRetentionConfig.retainDeduct} seconds=${exitRetentionConfig.triggerSeconds} " +
                        "recommends=${exitRetentionConfig.recommendPlans.size}"
                )
            } else {
                payDebug("loadExitRetentionConfig: non-success status=${resp.status}")
                PaymentRuleProbeLog.fullLink(
                    "RESP RETENTION pageForm=${pageForm ?: "<null>"} non-success status=${resp.status} msg=${resp.msg}"
                )
                exitRetentionConfig = ExitRetentionMock.notApplicable()
            }
        }.onFailure { e ->
            payDebug("loadExitRetentionConfig: failed", e)
            PaymentRuleProbeLog.fullLink("RESP RETENTION pageForm=${pageForm ?: "<null>"} failed: ${e.message}")
            exitRetentionConfig = ExitRetentionMock.notApplicable()
        }
        // Every path through the request ends here, so observers get exactly one config per load,
        // and a failure still clears any earlier retention config.
        _exitRetentionConfigEvent.postValue(exitRetentionConfig)
    }

    /** 将挽留推荐套餐中尚未在当前列表里的项并入当前列表，并同步套餐组。 */
    private fun mergeExitRetentionRecommends(plans: List<SetmealItem>) {
        if (plans.isEmpty()) return
        var changed = false
        val next = currentSetmealList.toMutableList()
        plans.forEach { plan ->
            if (indexOfSetmealInCurrentList(plan) < 0) {
                next.add(plan)
                changed = true
            }
        }
        if (!changed) return
        currentSetmealList = next
        // With no current group, the widened list is kept but nothing is saved or published.
        currentSetmealGroup = currentSetmealGroup?.copy(setmealList = next) ?: return
        CurrentOrderManager.setSetmealGroupInfo(currentSetmealGroup!!)
        // setValue is used rather than postValue, so this must run on the main thread.
        _setmealGroupDataEvent.value = currentSetmealList to selectedSetmealId
    }

    /**
     * 生效时间接口使用的套餐 id。
     * 优先取优惠券接口所用的套餐 id；若未解析到，再依次退回 [SetmealDetailRule.setmealId]、[selectedSetmealId] 或 [setmealId]。
     */
    internal fun resolveSetmealIdForEffectiveDate(): String? =
        PaymentCouponRequestBuilder.resolveSetmealIdForCouponApi(getSelectedSetmealOrNull())
            ?: currentRule?.setmealId?.trim()?.takeIf { it.isNotEmpty() }
            ?: selectedSetmealId?.trim()?.takeIf { it.isNotEmpty() }
            ?: setmealId?.trim()?.takeIf { it.isNotEmpty() }

    private suspend fun querySetmealEffectTimeDisplayText(): String {
        // This local shadows the setmealId field.
        val setmealId = resolveSetmealIdForEffectiveDate()?.takeIf { it.isNotBlank() }
        // Without both a set meal id and an ICCID there is nothing to query, so the default text
        // is used.
        if (setmealId.isNullOrBlank() || iccid.isBlank()) return "立即生效"
        return runCatching {
            val response = Api.getEffectiveDate(
                iccid = iccid,
                setmealId = setmealId,
                isDuplicate = if (isOtherDevice) 1 else 0
            )
            if (response.status != 0 || response.data == null) return@runCatching "立即生效"
            val d = response.data!!
            // Fields are tried in this order, and blank values count as absent.
            val raw = d.effectiveDateStart?.takeIf { it.isNotBlank() }
                ?: d.effectTime?.takeIf { it.isNotBlank() }
                ?: d.effectiveDate?.takeIf { it.isNotBlank() }
            raw?.let { PaymentEffectiveTimeFormat.formatEffectiveDateStartLikeUni(it) } ?: "立即生效"
        }.getOrElse { e ->
            // 仅吞掉普通异常；取消与 Error 继续抛出
            if (e is CancellationException || e !is Exception) throw e
            "立即生效"
        }
    }

    /**
     * 当 resolveOrderDetailsShowEffTime 为真且所选套餐 type=2 时不调接口，固定「立即生效」；
     * 否则请求接口获取生效时间文案。
     */
    private suspend fun prefetchEffectiveTimeLikeUniInitPageData(
        rule: SetmealDetailRule,
        selectedSetmeal: SetmealItem?
    ) {
        val isFirstCharge = PaymentSetmealRuleMergeHelper.resolveOrderDetailsShowEffTime(rule, selectedSetmeal)
        // A missing type counts as 0, so the API is still called unless the type is exactly 2.
        val skipApi = isFirstCharge && (selectedSetmeal?.type ?: 0) == 2
        if (skipApi) {
            // The ICC order extension fields are reset only on this path; the API path leaves them
            // as they were.
            effectiveTimeText = "立即生效"
            iccOrderExtEffectiveTypeStr = "1"
            iccOrderExtCustomEffectiveTimeStr = ""
            return
        }
        effectiveTimeText = querySetmealEffectTimeDisplayText()
    }

    /** 按默认支付方式与各支付开关解析默认支付类型。 */
    private fun resolveDefaultPayType(
        defaultPayWay: String?,
        supportAlipay: Boolean,
        supportWechat: Boolean,
        supportBalanceByRule: Boolean,
        supportSignRenewal: Boolean,
        showDefPayConfig: Boolean = false,
        mainSwitchAlipay: Boolean = false,
        mainSwitchWechat: Boolean = false
    ): PaymentPayType {
        val preferred = when (defaultPayWay) {
            "supportAlipay" -> PaymentPayType.ALIPAY
            "supportWechat" -> PaymentPayType.WEIXIN
            "supportSignRenewal" -> PaymentPayType.LIANLIAN_QUICK_PAY
            "supportBalance" -> PaymentPayType.BALANCE
            else -> null
        }
        // The configured way is used only if its switch is on. For example, "supportBalance" with
        // balance off and WeChat on falls through to WEIXIN.
        if (preferred != null && isPayTypeSupported(preferred, supportAlipay, supportWechat, supportBalanceByRule, supportSignRenewal)) {
            return preferred
        }
        // Fallback order is Alipay, WeChat, balance, then sign renewal. The main switches matter
        // only when showDefPayConfig is true and every other switch is off.
        return when {
            supportAlipay -> PaymentPayType.ALIPAY
            supportWechat -> PaymentPayType.WEIXIN
            supportBalanceByRule -> PaymentPayType.BALANCE
            supportSignRenewal -> PaymentPayType.LIANLIAN_QUICK_PAY
            showDefPayConfig -> when {
                mainSwitchAlipay -> PaymentPayType.ALIPAY
                mainSwitchWechat -> PaymentPayType.WEIXIN
                else -> PaymentPayType.NO_PAYMENT
            }
            else -> PaymentPayType.NO_PAYMENT
        }
    }
}
