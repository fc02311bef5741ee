package com.obnotec.zliot.ui.payment

import com.obnotec.zliot.base.BaseViewModel
import com.obnotec.zliot.core.CurrentOrderManager
import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.PaymentChannelConfig
import com.obnotec.zliot.data.model.SetmealDetailRule
import com.obnotec.zliot.data.model.SetmealGroupItem
import com.obnotec.zliot.data.model.SetmealRuleRequest
import com.obnotec.zliot.data.network.Api
import com.obnotec.zliot.utils.LogUtils
import java.util.concurrent.CancellationException

class PaymentViewModel : BaseViewModel() {

internal var currentSetmealGroup: SetmealGroupItem? = null

    private var currentAisleList = listOf<PaymentChannelConfig>()

    private var currentRule: SetmealDetailRule? = null

    private var currentRulePrice = 0.0

    private var addBuyPrice = 0.0

    private var currentAisleIndex = 0
    internal var speedVipChecked = false

private var selectedSetmealId: String? = null

    private var imei: String = ""
    private var isOtherDevice: Boolean = false

    private var limitedGiftChecked: Boolean = false

    private suspend fun queryRuleForSelectedSetmeal(): BaseResponse<SetmealDetailRule>? {
        // A missing or non-numeric selected id returns null before any request is sent, so callers
        // cannot tell this apart from a failed request.
        val setmealId = selectedSetmealId?.toIntOrNull()
        if (setmealId == null) {
            payDebug("queryRuleForSelectedSetmeal: ABORT selectedSetmealId=$selectedSetmealId → toIntOrNull failed")
            return null
        }
        val selected = getSelectedSetmealOrNull()
        val savedOrder = CurrentOrderManager.orderInfo
        val rcFromSelected = PaymentSetmealRuleMergeHelper.normalizeRechargeCenterId(selected?.rechargeCenterId)
        val rcFromListItem = PaymentSetmealRuleMergeHelper.normalizeRechargeCenterId(currentSetmealGroup?.rechargeCenterId)
        val rcFromSavedOrder = PaymentSetmealRuleMergeHelper.normalizeRechargeCenterId(savedOrder?.rechargeCenterId)
        val rcFromRule = PaymentSetmealRuleMergeHelper.normalizeRechargeCenterId(currentRule?.rechargeCenterId)
        val resolvedRechargeCenterId = PaymentCouponRequestBuilder.resolveRechargeCenterIdForCouponApi(
            selected,
            currentSetmealGroup,
            currentRule,
            savedOrder
        )
        // The request carries the proxy flag as 1 or 0, never as a boolean.
        val isProxyCharging = if (isOtherDevice) 1 else 0
        val comboType = selected?.comboType ?: 0
        // comboType 为 5/9 时请求需带 setmealDetailId 与 rechargeCenterId
        val resolvedSetmealDetailId = resolveMonthlySetmealDetailId(selected, savedOrder)
        // Trimmed list item id, empty when there is no selection; only the comboType 9 request
        // uses it as setmealDetailId.
        val fallbackDetailId = selected?.id?.trim().orEmpty()
        if (comboType == 5 || PaymentPurchaseRestrictionUtils.isOneBuyMonthlyEnabled(selected?.oneBuyMonthly)) {
            val listDetailId = selected?.id
            val listComboGroup = selected?.comboGroup
            val savedComboGroup = savedOrder?.comboGroup
            // Only feeds the log line below; the request always uses resolvedSetmealDetailId for
            // comboType 5.
            val detailIdFallbackUsed = resolvedSetmealDetailId.isNotBlank() &&
                (selected?.comboGroup.isNullOrBlank())
            LogUtils.d(
                "PaymentBuyLimit",
                "[ruleRequestPrep] setmealId=$setmealId comboType=$comboType " +
                    "listDetailId=$listDetailId listComboGroup=$listComboGroup " +
                    "savedComboGroup=$savedComboGroup setmealDetailId=$resolvedSetmealDetailId " +
                    "fallbackUsed=$detailIdFallbackUsed (uni: comboGroup=item.id → setmealDetailId)"
            )
        }
        payDebug(
            "resolveRechargeCenterId: final=$resolvedRechargeCenterId setmealId=$setmealId comboType=$comboType | " +
                "item=$rcFromSelected group=$rcFromListItem savedOrder=$rcFromSavedOrder rule=$rcFromRule | " +
                "uni 应对齐 orderDetails.rechargeCenterId || currentSetmealGroupInfo.rechargeCenterId（在 data 层不在 item）"
        )
        // This only logs; the request is still sent with the blank rechargeCenterId.
        if (comboType in listOf(1, 9) && resolvedRechargeCenterId.isNullOrBlank()) {
            payDebug(
                "queryRuleForSelectedSetmeal: WARN comboType=$comboType but rechargeCenterId empty " +
                    "(uni getDetailRule 需传 rechargeCenterId，否则接口可能返回 code=-1 套餐不存在)"
            )
        }
        // This covers building the request, the call and the logging, so any throw in them lands
        // in result.
        val result = runCatching {
            val request = when (comboType) {
                // comboType 5 sends the resolved monthly detail id, while 9 sends the raw list
                // item id; every other type omits setmealDetailId.
                5 -> SetmealRuleRequest(
                    imei = imei,
                    setmealId = setmealId,
                    paidAmount = "",
                    isProxyCharging = isProxyCharging,
                    comboType = 5,
                    setmealDetailId = resolvedSetmealDetailId,
                    rechargeCenterId = resolvedRechargeCenterId
                )
                9 -> SetmealRuleRequest(
                    imei = imei,
                    setmealId = setmealId,
                    paidAmount = "",
                    isProxyCharging = isProxyCharging,
                    comboType = 9,
                    setmealDetailId = fallbackDetailId,
                    rechargeCenterId = resolvedRechargeCenterId
                )
                else -> SetmealRuleRequest(
                    imei = imei,
                    setmealId = setmealId,
                    paidAmount = "",
                    isProxyCharging = isProxyCharging,
                    rechargeCenterId = resolvedRechargeCenterId
                )
            }
            payDebug(
                "queryRuleForSelectedSetmeal: POST getAPPSetmealDetailRule setmealId=$setmealId " +
                    "comboType=$comboType rechargeCenterId=$resolvedRechargeCenterId " +
                    "setmealDetailId=${request.setmealDetailId} isProxyCharging=$isProxyCharging imei.len=${imei.length}"
            )
            PaymentRuleProbeLog.logDetailRuleRequest(request, selected, comboType)
            val response = Api.getSetmealDetailRule(request)
            payDebug(
                "queryRuleForSelectedSetmeal: response status=${response.status} msg=${response.msg} " +
                    "data.code=${response.data?.code} hasRule=${response.data != null} " +
                    "buyOnlyOne=${response.data?.buyOnlyOne} hasCanBuy=${response.data?.hasCanBuy} hasBuyRule=${response.data?.hasBuyRule}"
            )
            PaymentRuleProbeLog.logDetailRuleResponse(response.status, response.msg, response.data, selected)
            // This only decides whether the extra buy-limit line is logged; the response is
            // returned either way.
            val oneBuyMonthlyInvolved = comboType == 5 ||
                response.data?.buyOnlyOne == 1 ||
                PaymentPurchaseRestrictionUtils.isOneBuyMonthlyEnabled(response.data?.oneBuyMonthly) ||
                PaymentPurchaseRestrictionUtils.isOneBuyMonthlyEnabled(selected?.oneBuyMonthly)
            if (oneBuyMonthlyInvolved) {
                LogUtils.d(
                    "PaymentBuyLimit",
                    "[ruleApiRaw] setmealId=$setmealId comboType=$comboType status=${response.status} " +
                        "reqSetmealDetailId=${request.setmealDetailId} listDetailId=${selected?.id} listComboGroup=${selected?.comboGroup} " +
                        "| buyOnlyOne=${response.data?.buyOnlyOne} hasCanBuy=${response.data?.hasCanBuy} hasBuyRule=${response.data?.hasBuyRule} " +
                        "code=${response.data?.code} payedSum=${response.data?.payedSum} oneBuyMonthly=${response.data?.oneBuyMonthly} " +
                        "buyTime=${response.data?.buyTime} lastPayTime=${response.data?.lastPayedOrder?.payCreatetime}"
                )
            }
            response
        }
        // Cancellation is rethrown; any other failure is logged and the method returns null
        // instead of throwing.
        result.exceptionOrNull()?.let { e ->
            // 协程取消需继续向上抛出
            if (e is CancellationException) throw e
            payDebug("queryRuleForSelectedSetmeal: request failed", e)
            PaymentRuleProbeLog.logDetailRuleFailed(e)
        }
        return result.getOrNull()
    }

    internal fun syncRuleData(rule: SetmealDetailRule?) {
        val selectedSetmeal = getSelectedSetmealOrNull()
        // A null rule leaves currentRule null; otherwise the copy keeps every field of rule except
        // orderDetailsNowTime.
        val mergedSource = rule?.copy(
            orderDetailsNowTime = PaymentSetmealRuleMergeHelper.resolveOrderDetailsNowTime(rule, selectedSetmeal)
        )
        currentRule = syncLimitedTimeGiftCountdownCache(mergedSource)
        // The baseline price is read from the unmerged rule plus the selected item, not from the
        // merged copy.
        currentRulePrice = PaymentSetmealRuleMergeHelper.resolveUniOrderBaselinePrice(rule, selectedSetmeal)
        PaymentRuleProbeLog.logBaselineAfterSync(rule, selectedSetmeal, currentRulePrice)
        // 通道配置取自 rule.channelConfigList；rule 为空时为空列表
        val aisleSource = rule?.channelConfigList ?: emptyList()
        val ruleChannelCount = rule?.channelConfigList?.size ?: 0
        val selectedChannelCount = selectedSetmeal?.channelConfigList?.size ?: 0
        payDebug("syncRuleData aisle: ruleId=${rule?.id} listId=${selectedSetmeal?.id} relatedSetmealDetailId=${selectedSetmeal?.relatedSetmealDetailId} channelCount=$ruleChannelCount setmealChannelCount=$selectedChannelCount")
        val aisleCandidates = aisleSource

        // 默认选中第一个类型为 1 的通道，找不到时选 0
        val idx = aisleCandidates.indexOfFirst { it.type == 1 }.let { if (it < 0) 0 else it }
        currentAisleList = aisleSource
        addBuyPrice = PaymentSetmealRuleMergeHelper.resolveOrderDetailsAddBuyPrice(rule, selectedSetmeal)
        currentAisleIndex = idx

        // The limited gift choice is cleared unless buy-give resolves to exactly 1; it is never
        // set to true here.
        if (PaymentSetmealRuleMergeHelper.resolveOrderDetailsHasBuyGive(rule, selectedSetmeal) != 1) {
            limitedGiftChecked = false
        }
        // The speed VIP choice is likewise only ever cleared here, never turned on.
        if (!mergedSpeedVipAvailable()) {
            speedVipChecked = false
        }
        // Runs last, after the rule, price, channels and checked flags above have all been
        // replaced.
        startLimitedTimeOfferTimer()
    }
}
