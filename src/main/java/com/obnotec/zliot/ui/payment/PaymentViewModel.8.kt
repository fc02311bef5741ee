package com.obnotec.zliot.ui.payment

import com.obnotec.zliot.base.BaseViewModel
import com.obnotec.zliot.core.CurrentOrderManager
import com.obnotec.zliot.data.model.SetmealGroupItem
import com.obnotec.zliot.data.model.SetmealItem
import com.obnotec.zliot.data.network.Api
import com.obnotec.zliot.ui.device.voucher.F04RelatedSetmealDebugHelper
import com.obnotec.zliot.ui.device.voucher.SetmealPriceUtils
import com.obnotec.zliot.utils.LogUtils
import java.util.concurrent.CancellationException

class PaymentViewModel : BaseViewModel() {

    private var imei: String = ""
    private var iccid: String = ""


    private var currentSetmealList: List<SetmealItem> = emptyList()


    private var currentSetmealIndex: Int = 0


    private var currentSetmealGroup: SetmealGroupItem? = null


    private var selectedSetmealId: String? = null


    private var selectedSetmealGroupId: String? = null

    private var setmealGroupId: String? = null

    private var setmealId: String? = null






    fun resolveSetmealGroupData() {
        val restoredGroup = CurrentOrderManager.getSetmealGroupInfo()
        val savedOrder = CurrentOrderManager.getOrderInfo()

        // Without a stored group, a single-item group is built from the saved order
        val rawSetmealGroupData =
            restoredGroup
                ?: savedOrder?.let {
                    SetmealGroupItem(
                        id = it.comboGroup,
                        defaultSetmealId = it.setmealId,
                        conStoreSetmealDetailList = listOf(it),
                        rechargeCenterId = it.rechargeCenterId
                    )
                }
        if (rawSetmealGroupData == null) {
            payDebug("resolveSetmealGroupData: ABORT group/order both missing (后续规则/金额会异常)")
            return
        }
        currentSetmealGroup = rawSetmealGroupData
        selectedSetmealGroupId = rawSetmealGroupData.id
        // The enriched copy replaces the group stored just above, but selectedSetmealGroupId keeps
        // the raw group's id.
        currentSetmealGroup = PaymentSetmealRuleMergeHelper.enrichSetmealGroupWithRechargeCenterId(rawSetmealGroupData)
        currentSetmealList = currentSetmealGroup?.conStoreSetmealDetailList.orEmpty()
        SetmealPriceUtils.initLimitedTimeNowTimeIfAbsent(currentSetmealList)

        // A non-blank setmealGroupId means group mode, where the list decides the selection.
        // Otherwise the saved order wins over the list's first item.
        val hasSetmealGroupId = !setmealGroupId.isNullOrBlank()
        if (hasSetmealGroupId) {
            currentSetmealIndex =
                if (savedOrder == null) {
                    val defaultSetmealId = rawSetmealGroupData.defaultSetmealId
                    // A default id that is not in the list falls back to index 0.
                    currentSetmealList.indexOfFirst { it.setmealId == defaultSetmealId }
                        .takeIf { it >= 0 }
                        ?: 0
                } else {
                    indexOfSetmealInCurrentList(savedOrder).takeIf { it >= 0 } ?: 0
                }
            // If the list is empty, getOrNull gives null and the saved order is used unchanged.
            val targetSetmeal =
                currentSetmealList.getOrNull(currentSetmealIndex)
                    ?: savedOrder

            targetSetmeal?.let { applyCurrentOrder(it) }
        } else {
            val targetSetmeal =
                savedOrder
                    ?: currentSetmealList.getOrNull(0)
            // The order is applied before the index is looked up. An id that is null or not in the
            // list leaves the index at 0, even when the list is empty.
            targetSetmeal?.let { target ->
                applyCurrentOrder(target)
                val targetId = target.id
                currentSetmealIndex =
                    targetId
                        ?.let { targetIdNotNull ->
                            currentSetmealList.indexOfFirst { it.id == targetIdNotNull }
                        }
                        ?.takeIf { it >= 0 }
                        ?: 0
            }
        }
        val currentSelected = getSelectedSetmealOrNull()
        payDebug(
            "resolveSetmealGroupData: groupId=${rawSetmealGroupData.id} listSize=${currentSetmealList.size} " +
                "index=$currentSetmealIndex selectedSetmealId=$selectedSetmealId " +
                "comboType=${currentSelected?.comboType} rechargeCenterId=${currentSelected?.rechargeCenterId} " +
                "savedOrder.id=${savedOrder?.id} savedOrder.setmealId=${savedOrder?.setmealId} " +
                "savedOrder.relatedSetmealDetailId=${savedOrder?.relatedSetmealDetailId} " +
                "supportAlipay(list)=${currentSelected?.supportAlipay}"
        )
        payDebug(
            "resolveSetmealGroupData: listSnapshot=${
                currentSetmealList.joinToString(prefix = "[", postfix = "]") {
                    "{id=${it.id},setmealId=${it.setmealId},comboType=${it.comboType},relatedSetmealDetailId=${it.relatedSetmealDetailId}}"
                }
            }"
        )
        // Only comboType 5 items get the extra buy-limit log.
        currentSelected?.takeIf { it.comboType == 5 }?.let { s ->
            LogUtils.d(
                "PaymentBuyLimit",
                "[paymentInitSetmeal] setmealId=${s.setmealId} detailId=${s.id} comboGroup=${s.comboGroup} " +
                    "oneBuyMonthly=${s.oneBuyMonthly} buyTime(list)=${s.buyTime} setmealDetailIdGap=${s.comboGroup.isNullOrBlank()}"
            )
        }
    }

    private var relatedSetmealDisplayList: List<SetmealItem> = emptyList()

    private var relatedSetmealAnchorId: String? = null

    private var relatedSetmealTargetId: String? = null

    private var hasFetchedRelatedSetmeal: Boolean = false

    private var monthlyConversionTag: Int? = null

    private var pageForm: String? = null

    suspend fun prepareRelatedSetmealIfNeeded() {
        // In group mode no related card is fetched, and any earlier pair is cleared.
        if (!setmealGroupId.isNullOrBlank()) {
            relatedSetmealDisplayList = emptyList()
            relatedSetmealAnchorId = null
            relatedSetmealTargetId = null
            PaymentRuleProbeLog.logSinglePaymentSkip("setmealGroupId=$setmealGroupId", pageForm)
            payDebug("prepareRelatedSetmealIfNeeded: SKIP setmealGroupId=$setmealGroupId")
            return
        }
        val current = getSelectedSetmealOrNull()
        if (current == null) {
            PaymentRuleProbeLog.logSinglePaymentSkip("current=null", pageForm)
            payDebug("prepareRelatedSetmealIfNeeded: SKIP current=null")
            return
        }
        // The debug mock pairs the first two list items as anchor and target with no network call.
        // With fewer than two items it falls through to the normal path.
        if (F04RelatedSetmealDebugHelper.isDebugMockSetmeal(current)) {
            if (currentSetmealList.size >= 2) {
                relatedSetmealDisplayList = currentSetmealList.take(2)
                relatedSetmealAnchorId = relatedSetmealDisplayList.firstOrNull()?.id
                relatedSetmealTargetId = relatedSetmealDisplayList.getOrNull(1)?.id
                hasFetchedRelatedSetmeal = true
                syncMonthlyConversionTagForRelatedSwitch(current)
                PaymentRuleProbeLog.logSinglePaymentSkip("debug_mock_dual_cards", pageForm, current.id)
                payDebug("prepareRelatedSetmealIfNeeded: USE debug mock dual cards")
                return
            }
        }
        val relatedSetmealDetailId = current.relatedSetmealDetailId?.toString().orEmpty()
        if (relatedSetmealDetailId.isBlank()) {
            // A pair built by an earlier call is kept even when the current item has no related
            // id. Otherwise anchor and target are cleared, but the display list is left as it was.
            if (relatedSetmealDisplayList.size >= 2) {
                syncMonthlyConversionTagForRelatedSwitch(current)
                PaymentRuleProbeLog.logSinglePaymentSkip("keep_dual_cards_no_relatedId", pageForm, current.id)
                payDebug("prepareRelatedSetmealIfNeeded: KEEP dual cards current.id=${current.id} no relatedSetmealDetailId")
                return
            }
            relatedSetmealAnchorId = null
            relatedSetmealTargetId = null
            PaymentRuleProbeLog.logSinglePaymentSkip("no_relatedSetmealDetailId", pageForm, current.id)
            payDebug(
                "prepareRelatedSetmealIfNeeded: SKIP current.id=${current.id} no relatedSetmealDetailId"
            )
            return
        }
        // The request needs a numeric id. Aborting here keeps whatever related state already
        // exists.
        val currentIdLong = current.id?.toLongOrNull()
        if (currentIdLong == null) {
            PaymentRuleProbeLog.logSinglePaymentSkip("current.id_not_long", pageForm, current.id)
            payDebug("prepareRelatedSetmealIfNeeded: ABORT current.id=${current.id} not long, cannot request SINGLE_PAYMENT")
            return
        }
        // IMEI is preferred, ICCID is the fallback, and null is sent when both are blank.
        val imeiOrIccid = imei.ifBlank { iccid }.ifBlank { null }
        PaymentRuleProbeLog.logSinglePaymentRequest(pageForm, currentIdLong, relatedSetmealDetailId, imeiOrIccid)
        // runCatching also catches coroutine cancellation, so the failure branch rethrows it
        // before logging. Otherwise a cancelled scope would be treated as a failed request.
        runCatching {
            Api.getAppSetmealInfo(
                type = "SINGLE_PAYMENT",
                imeiOrIccid = imeiOrIccid,
                setmealDetailId = currentIdLong
            )
        }.onSuccess { relatedResp ->
            val related = relatedResp.data?.conStoreSetmealDetail
            PaymentRuleProbeLog.logSinglePaymentResponse(
                pageForm,
                relatedResp.status,
                relatedResp.msg,
                relatedResp.data,
                relatedSetmealDetailId
            )
            payDebug(
                "prepareRelatedSetmealIfNeeded: SINGLE_PAYMENT status=${relatedResp.status} " +
                    "switchFlag=${relatedResp.data?.switchFlag} defaultYearFlag=${relatedResp.data?.defaultYearFlag} " +
                    "related.id=${related?.id} expectedRelatedId=$relatedSetmealDetailId"
            )
            // All three conditions must hold. Any other response leaves the related state from
            // before.
            if (relatedResp.status == 0 && relatedResp.data?.switchFlag == true && related != null) {
                // Empty fields of the related item are filled from the current one. comboType 0
                // counts as unset, and comboGroup falls back to the item's own id.
                val relatedAsCurrent = related.copy(
                    returnCashFlag = true,
                    comboType = related.comboType.takeIf { it != 0 } ?: current.comboType,
                    comboGroup = related.comboGroup ?: related.id,
                    supportAlipay = related.supportAlipay ?: current.supportAlipay,
                    supportWechat = related.supportWechat ?: current.supportWechat,
                    supportBalance = related.supportBalance ?: current.supportBalance,
                    supportSignRenewal = related.supportSignRenewal ?: current.supportSignRenewal,
                    defaultPayWay = related.defaultPayWay ?: current.defaultPayWay
                )
                relatedSetmealDisplayList = buildRelatedSetmealDisplayList(current, relatedAsCurrent)
                relatedSetmealAnchorId = current.id
                relatedSetmealTargetId = relatedAsCurrent.id
                // defaultYearFlag is honoured only on the first successful fetch. Later calls keep
                // the current selection and only resync the tag.
                val firstTime = !hasFetchedRelatedSetmeal
                hasFetchedRelatedSetmeal = true
                if (firstTime && relatedResp.data?.defaultYearFlag == true) {
                    applyCurrentOrder(relatedAsCurrent)
                    // The tag is set directly because the related item has just become the
                    // selection.
                    monthlyConversionTag = 1
                } else {
                    // The sync starts from whatever is selected now, which may already be the
                    // related card.
                    val syncFrom = getSelectedSetmealOrNull() ?: current
                    syncMonthlyConversionTagForRelatedSwitch(syncFrom)
                }
            }
        }.onFailure { error ->
            if (error is CancellationException) throw error
            PaymentRuleProbeLog.fullLink("RESP SINGLE_PAYMENT pageForm=${pageForm ?: "<null>"} failed: ${error.message}")
            payDebug("prepareRelatedSetmealIfNeeded: SINGLE_PAYMENT failed", error)
        }
    }

}
