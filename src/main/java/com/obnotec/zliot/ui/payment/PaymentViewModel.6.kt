package com.obnotec.zliot.ui.payment

import androidx.lifecycle.MutableLiveData
import com.obnotec.zliot.base.BaseViewModel
import com.obnotec.zliot.core.CurrentOrderManager
import com.obnotec.zliot.data.model.PaymentChannelConfig
import com.obnotec.zliot.data.model.SetmealDetailRule
import com.obnotec.zliot.data.model.SetmealGroupItem
import com.obnotec.zliot.data.model.SetmealItem
import com.obnotec.zliot.ui.payment.exitretention.ExitRetentionUiModel

class PaymentViewModel : BaseViewModel() {

    private var currentAisleIndex: Int = 0

    private var currentOrder: SetmealItem? = null

    internal var currentSetmealGroup: SetmealGroupItem? = null

    private var currentSetmealIndex: Int = 0

    private var pageForm: String? = null

    private var relatedSetmealAnchorId: String? = null

    private var relatedSetmealTargetId: String? = null

    private var selectedSetmealId: String? = null

    internal var setmealGroupId: String? = null

    var relatedSetmealDisplayList: List<SetmealItem> = emptyList()
        private set

    private var currentSetmealList: List<SetmealItem> = emptyList()

    private var currentAisleList: List<PaymentChannelConfig> = emptyList()

    private var immediateDiscountMoney: Double = 0.0

    private var discountType: String? = null

    private var suppressExitRetainProactiveShow: Boolean = false

    private var skipNextBalanceAutoSelect: Boolean = false

    /** Monthly conversion tag. null means default set meal, 1 means related year set meal was switched. */
    private var monthlyConversionTag: Int? = null

    /** 失败恢复后优先选用的支付方式，读取一次后清空 */
    private var preferredPayTypeFromFailureRecovery: String? = null

    /** Emits the current set meal list together with the selected set meal id. */
    private val _setmealGroupDataEvent = MutableLiveData<Pair<List<SetmealItem>, String?>>()

    internal fun resolvePreferredPayTypeFromFailureRecovery(
        fallback: PaymentPayType,
        supportAlipay: Boolean,
        supportWechat: Boolean,
        supportBalance: Boolean
    ): PaymentPayType {
        // The stored preference is cleared before it is mapped, so it is used at most once. An
        // unknown or unsupported value is dropped too, and later calls return the fallback.
        val preferred = preferredPayTypeFromFailureRecovery ?: return fallback
        preferredPayTypeFromFailureRecovery = null
        // Matching ignores case. "WEIXIN" and "WECHAT" both map to WEIXIN, and any other string
        // falls back.
        val preferredType = when (preferred.uppercase()) {
            "ALIPAY" -> PaymentPayType.ALIPAY
            "WEIXIN", "WECHAT" -> PaymentPayType.WEIXIN
            "BALANCE" -> PaymentPayType.BALANCE
            else -> return fallback
        }
        val isSupported = when (preferredType) {
            PaymentPayType.ALIPAY -> supportAlipay
            PaymentPayType.WEIXIN -> supportWechat
            PaymentPayType.BALANCE -> supportBalance
            // Quick pay and no-payment are never restored from failure recovery.
            PaymentPayType.LIANLIAN_QUICK_PAY, PaymentPayType.NO_PAYMENT -> false
        }
        return if (isSupported) {
            preferredType
        } else {
            fallback
        }
    }

    /** The pay action needs an allowed restriction text, a pay method, and no disabled balance without payment. */
    private fun resolvePayActionEnabled(
        disabledText: String?,
        showNoPayMethod: Boolean,
        disableBalance: Boolean = false,
        activePayType: PaymentPayType? = null
    ): Boolean {
        // A disabled balance blocks paying only while the active type is NO_PAYMENT.
        return PaymentPurchaseRestrictionUtils.isPayButtonAllowed(disabledText) &&
            !showNoPayMethod &&
            !(disableBalance && activePayType == PaymentPayType.NO_PAYMENT)
    }

    /** Returns a copy of the state with the pay-button fields updated. */
    private fun withPayButtonUi(
        state: PaymentUiState,
        disabledText: String?,
        showNoPayMethod: Boolean,
        showPayButtonBar: Boolean,
        disableBalance: Boolean = state.disableBalance,
        activePayType: PaymentPayType = state.activePayType
    ): PaymentUiState {
        val payActionEnabled = resolvePayActionEnabled(
            disabledText = disabledText,
            showNoPayMethod = showNoPayMethod,
            disableBalance = disableBalance,
            activePayType = activePayType
        )
        return state.copy(
            payActionEnabled = payActionEnabled,
            payActionDisabledHint = disabledText,
            payButtonLabel = resolvePayButtonLabel(
                canBuy = payActionEnabled,
                disabledText = disabledText
            ),
            showPayButtonBar = showPayButtonBar
        )
    }

    internal fun publishPayButtonBarAfterRestrictionIfNeeded(rule: SetmealDetailRule, setmeal: SetmealItem) {
        val disabledText = resolveDisabledText(rule, setmeal)
        // An allowed restriction leaves the state untouched. Only a blocking text publishes the
        // bar with its hint.
        if (PaymentPurchaseRestrictionUtils.isPayButtonAllowed(disabledText)) {
            return
        }
        updateState {
            withPayButtonUi(
                state = it,
                disabledText = disabledText,
                showNoPayMethod = false,
                showPayButtonBar = true
            )
        }
    }

    internal fun resolveBalanceDefaultPayOverride(
        defaultPayWay: String?,
        hasBalanceList: Boolean,
        hasAvailableOrFrozenBalance: Boolean,
        ruleSupportAlipay: Boolean,
        ruleSupportWechat: Boolean,
        fallbackType: PaymentPayType
    ): PaymentPayType {
        // The override applies only when the default is "supportBalance" and there is neither a
        // balance list nor any available or frozen balance. Alipay wins over WeChat, and
        // NO_PAYMENT is used when neither is allowed.
        return if (
            defaultPayWay == "supportBalance" &&
            !hasBalanceList &&
            !hasAvailableOrFrozenBalance
        ) {
            when {
                ruleSupportAlipay -> PaymentPayType.ALIPAY
                ruleSupportWechat -> PaymentPayType.WEIXIN
                else -> PaymentPayType.NO_PAYMENT
            }
        } else {
            fallbackType
        }
    }

    private fun isPayTypeSupported(
        type: PaymentPayType,
        supportAlipay: Boolean,
        supportWechat: Boolean,
        supportBalanceByRule: Boolean,
        supportSignRenewal: Boolean
    ): Boolean {
        return when (type) {
            PaymentPayType.ALIPAY -> supportAlipay
            PaymentPayType.WEIXIN -> supportWechat
            PaymentPayType.BALANCE -> supportBalanceByRule
            PaymentPayType.LIANLIAN_QUICK_PAY -> supportSignRenewal
            PaymentPayType.NO_PAYMENT -> false
        }
    }

    internal fun shouldShowRelatedSetmealSelect(): Boolean {
        // The first list item is used when the stored index is out of range.
        val currentSetmeal = getSelectedSetmealOrNull() ?: currentSetmealList.firstOrNull()
        // A current set meal with a null id counts as not in the related list.
        val currentInRelatedList = currentSetmeal?.id?.let { setmealId ->
            relatedSetmealDisplayList.any { it.id == setmealId }
        } == true
        // Group pages never show it. The check order matches the hidden reason, so the logged
        // reason names the first failing condition.
        val show = setmealGroupId.isNullOrBlank() &&
            relatedSetmealDisplayList.size >= 2 &&
            currentInRelatedList

        payDebug(
            "shouldShowRelatedSetmealSelect: show=$show pageForm=$pageForm setmealGroupId=$setmealGroupId " +
                "listSize=${currentSetmealList.size} relatedListSize=${relatedSetmealDisplayList.size} currentIndex=$currentSetmealIndex " +
                "comboType=${currentSetmeal?.comboType ?: 0} current.id=${currentSetmeal?.id} " +
                "current.setmealId=${currentSetmeal?.setmealId} current.relatedSetmealDetailId=${currentSetmeal?.relatedSetmealDetailId} " +
                "anchorId=$relatedSetmealAnchorId targetId=$relatedSetmealTargetId " +
                "reason=${resolveRelatedSetmealHiddenReason(pageForm, setmealGroupId, relatedSetmealDisplayList.size, currentInRelatedList)}"
        )
        return show
    }

    /** 渠道卡片仅在渠道列表非空且不展示关联套餐选择时显示 */
    internal fun shouldShowAisleCard(): Boolean {
        // Every call also writes the related-select debug log.
        return currentAisleList.isNotEmpty() && !shouldShowRelatedSetmealSelect()
    }

    /** 当前展示的渠道；不展示渠道卡片时为 null */
    internal fun resolveActiveAisle(): PaymentChannelConfig? {
        return if (shouldShowAisleCard()) {
            // An out-of-range aisle index yields null rather than throwing.
            currentAisleList.getOrNull(currentAisleIndex)
        } else {
            null
        }
    }

    private fun resolveRelatedSetmealHiddenReason(
        pageForm: String?,
        setmealGroupId: String?,
        relatedListSize: Int,
        currentInRelatedList: Boolean
    ): String {
        return when {
            !setmealGroupId.isNullOrBlank() -> "setmealGroup_page"
            relatedListSize < 2 -> "related_list_lt_2"
            !currentInRelatedList -> "current_not_in_related_list"
            else -> "show"
        }
    }

    fun onSetmealItemClick(item: SetmealItem) {
        val current = getSelectedSetmealOrNull()
        // Clicking the selected set meal again does nothing. Items with a blank id are never
        // treated as already selected.
        if (!item.id.isNullOrBlank() && current?.id == item.id) {
            return
        }

        var targetItem = item
        val relatedIndex = relatedSetmealDisplayList.indexOfFirst { it.id == item.id }
        val targetItemId = targetItem.id
        // A related-list match by id wins and is applied as clicked, even when it is missing from
        // the current list. The index is then left as it was, but currentOrder takes precedence
        // when reading the selection.
        if (relatedIndex >= 0 && !targetItemId.isNullOrBlank()) {
            applyCurrentOrder(targetItem)
            val currentIndex = currentSetmealList.indexOfFirst { it.id == targetItemId }
            if (currentIndex >= 0) {
                currentSetmealIndex = currentIndex
            }
            syncMonthlyConversionTagForRelatedSwitch(targetItem)
            // The new selection is emitted before onSetmealChanged, so both observers and the
            // callback see the updated order.
            _setmealGroupDataEvent.value = currentSetmealList to selectedSetmealId
            onSetmealChanged()
            return
        }

        val currentIndex = indexOfSetmealInCurrentList(item)
        if (currentIndex >= 0) {
            currentSetmealIndex = currentIndex
            // The list's own instance is applied, not the clicked copy, because the match may have
            // been by setmealId only.
            targetItem = currentSetmealList[currentIndex]
            applyCurrentOrder(targetItem)
            syncMonthlyConversionTagForRelatedSwitch(targetItem)
            _setmealGroupDataEvent.value = currentSetmealList to selectedSetmealId
            onSetmealChanged()
            return
        }
    }

    /**
     * 把点中的套餐写入 currentOrder、selectedSetmealId 和 [CurrentOrderManager]；
     * selectedSetmealId 优先取非空的 `setmealId`，否则取 `id`。
     */
    private fun applyCurrentOrder(item: SetmealItem) {
        currentOrder = item
        // A blank setmealId falls back to id.
        selectedSetmealId = item.setmealId?.takeIf { it.isNotBlank() } ?: item.id
        CurrentOrderManager.setOrderInfo(item)
    }

    /**
     * 关联套餐不少于两个时，以 anchorId（缺省为关联列表首项 id）为准：
     * 选中套餐 id 非空且不同于 anchorId 时标记为 1，否则清空标记。
     */
    private fun syncMonthlyConversionTagForRelatedSwitch(selectedItem: SetmealItem) {
        if (relatedSetmealDisplayList.size < 2) {
            return
        }
        // A blank anchor leaves the tag unchanged.
        val anchorId = relatedSetmealAnchorId ?: relatedSetmealDisplayList.firstOrNull()?.id
        if (anchorId.isNullOrBlank()) {
            return
        }
        // Selecting the anchor, or an item with a blank id, clears the tag.
        monthlyConversionTag = if (
            selectedItem.id.isNullOrBlank() || selectedItem.id == anchorId
        ) {
            null
        } else {
            1
        }
    }

    fun isRelatedYearSetmealSelected(): Boolean {
        return monthlyConversionTag == 1
    }

    /**
     * 返回真实选中的套餐：优先跟随用户当前点中的套餐，否则取列表中当前下标的套餐。
     */
    fun getSelectedSetmealOrNull(): SetmealItem? {
        // A clicked set meal outranks the list index.
        return currentOrder ?: currentSetmealList.getOrNull(currentSetmealIndex)
    }

    fun getCurrentSetmealGroupOrNull(): SetmealGroupItem? {
        return currentSetmealGroup
    }

    /**
     * 把与传入套餐匹配的当前套餐（按 id 或 setmealId 匹配，找不到则用传入套餐）及其所在套餐组写入 [CurrentOrderManager]，
     * 并返回该套餐。
     */
    fun prepareExitRetainRecommendForStack(item: SetmealItem): SetmealItem {
        val itemId = item.id
        val itemSetmealId = item.setmealId
        // The passed item is used when nothing in the current list matches by id or setmealId.
        val matchedCurrent = currentSetmealList.firstOrNull { current ->
            (!itemId.isNullOrBlank() && current.id == itemId) ||
                (!itemSetmealId.isNullOrBlank() && current.setmealId == itemSetmealId)
        } ?: item
        // This builds a new list, so appending below does not touch the group's or the view
        // model's list.
        val groupList = (currentSetmealGroup?.conStoreSetmealDetailList.orEmpty())
            .ifEmpty { currentSetmealList }
            .toMutableList()
        // The group handed to the manager always contains the returned set meal.
        if (indexOfSetmealInList(groupList, matchedCurrent) < 0) {
            groupList.add(matchedCurrent)
        }
        val group = currentSetmealGroup?.copy(conStoreSetmealDetailList = groupList)
            ?: SetmealGroupItem(
                comboGroup = matchedCurrent.comboGroup,
                conStoreSetmealDetailList = groupList.ifEmpty { listOf(matchedCurrent) }
            )
        CurrentOrderManager.setOrderInfo(matchedCurrent)
        CurrentOrderManager.setSetmealGroupInfo(group)
        return matchedCurrent
    }

    /**
     * 把当前选中套餐和套餐组重新写回 [CurrentOrderManager]。
     */
    fun restoreCurrentOrderManagerFromLocal() {
        getSelectedSetmealOrNull()?.let { CurrentOrderManager.setOrderInfo(it) }
        currentSetmealGroup?.let { CurrentOrderManager.setSetmealGroupInfo(it) }
    }

    /**
     * 先按 `id` 查找套餐下标，找不到再按 `setmealId` 查找；都找不到时返回 -1。
     */
    private fun indexOfSetmealInList(list: List<SetmealItem>, item: SetmealItem): Int {
        val itemId = item.id
        if (!itemId.isNullOrBlank()) {
            val idIndex = list.indexOfFirst { it.id == itemId }
            if (idIndex >= 0) {
                return idIndex
            }
        }
        val itemSetmealId = item.setmealId
        if (!itemSetmealId.isNullOrBlank()) {
            return list.indexOfFirst { it.setmealId == item.setmealId }
        }
        return -1
    }

    /**
     * 应用挽留优惠：记录立减金额与优惠类型，刷新套餐与渠道状态后弹出挽留支付弹层。
     */
    fun applyExitRetainDiscount(model: ExitRetentionUiModel) {
        // A zero or negative deduction changes nothing, and no popup is requested.
        if (model.retainDeduct <= 0.0) {
            return
        }
        discountType = "RETENTION"
        immediateDiscountMoney = model.retainDeduct
        suppressExitRetainProactiveShow = true
        payRuleSelectLog(
            "exitRetain.apply deduct=${model.retainDeduct} before=${paySelectionSnapshot()}"
        )
        // The skip flag is raised before the refresh, so any balance auto-select that the refresh
        // triggers sees it.
        skipNextBalanceAutoSelect = true
        refreshSetmealAndAisleState()
        payRuleSelectLog("exitRetain.afterRefresh ${paySelectionSnapshot()}")
        requestExitRetainPayPopup()
    }

    /**
     * 挽留弹层确认后切换支付渠道，并跳过下一次余额自动选中。
     */
    fun confirmExitRetainPayPopup(payType: PaymentPayType) {
        payRuleSelectLog("exitRetain.confirmPopup pick=$payType before=${paySelectionSnapshot()}")
        // The flag is raised before selecting, so the explicit pick is not replaced by the
        // balance.
        skipNextBalanceAutoSelect = true
        selectPayType(payType)
        payRuleSelectLog("exitRetain.confirmPopup.afterSelect ${paySelectionSnapshot()}")
    }

}
