/*
 * A bottom-sheet dialog that shows a payment amount and lets the user pick Alipay, WeChat or
 * balance, then reports the choice through onPayClick. The constructor takes which methods are
 * offered and the balance figures. onCreate binds the views, hides rows for methods that are not
 * offered, picks a default and wires the confirm button. The confirm click runs through several
 * guards (debounce, loading, an already open balance dialog, a changed amount). It then either
 * calls onPayClick for a third-party method or opens a BalanceConfirmDialog. Callers holding the
 * instance from showReturning can later push loading state and fresh balance data into it.
 */
package com.obnotec.zliot.ui.mycenter.balance

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.obnotec.zliot.R
import com.obnotec.zliot.data.model.UpgradePackageItem
import com.obnotec.zliot.ui.dialog.DialogWindowUi
import com.obnotec.zliot.utils.CenterToast
import com.obnotec.zliot.utils.PriceUtils
import com.obnotec.zliot.widget.button.LoadingButton

/**
 * 支付弹窗
 */
class PayPopupDialog(
    context: Context,
    private var amount: Double,
    private val supportAlipay: Boolean = true,
    private val supportWechat: Boolean = true,
    private var supportBalance: Boolean = false,
    private var totalBalance: Double = 0.0,
    private var freezeTotalBalance: Double = 0.0,
    private var payLoading: Boolean = false,
    /** 是否下发了余额明细列表 */
    private var hasBalanceList: Boolean = false,
    private val popupBalanceType: Int = 1,
    private val isVipCombinationOrder: Boolean = false,
    private val useFullBalanceDialog: Boolean = false,
    private val dismissOnThirdPartyPayConfirm: Boolean = true,
    private val dismissOnBalanceConfirm: Boolean = true,
    private val onPayClick: (PayType) -> Unit,
    private val onRechargeClick: (() -> Unit)? = null,
    /**
     * 确认支付前用外部最新金额做最后一次刷新。
     * 只有金额确实变化时才提示确认。
     */
    private val amountProvider: (() -> Double)? = null,
    private val preferredDefaultPayType: PayType? = null,
) : Dialog(context, R.style.BottomSheetDialog) {

    /**
     * 支付方式枚举
     */
    enum class PayType {
        ALIPAY,      // 支付宝
        WECHAT,      // 微信
        BALANCE      // 余额支付
    }

    /**
     * Which payment methods the dialog offers; the companion builds it from the main-interface
     * switches combined with the order's own flags.
     */
    data class PayConfig(
        val supportAlipay: Boolean = true,
        val supportWechat: Boolean = true,
        val supportBalance: Boolean = false,
    ) {
        companion object {
            /**
             * Only a value of exactly 1 in the item's supportAlipay, supportWechat or
             * supportBalance counts as enabled; any other number is treated as off before merging.
             */
            fun fromUpgradePackage(
                item: UpgradePackageItem,
                /** 主接口中的支付方式开关。 */
                mainAlipay: Boolean = true,
                mainWechat: Boolean = true,
            ): PayConfig {
                return merge(
                    mainAlipay = mainAlipay,
                    mainWechat = mainWechat,
                    orderAlipay = item.supportAlipay == 1,
                    orderWechat = item.supportWechat == 1,
                    orderBalance = item.supportBalance == 1,
                )
            }

            /**
             * Combines the two sources. For example, main Alipay on and WeChat off, with no order
             * flags set, gives Alipay only. With only the order's balance flag set, the order is
             * not empty, so both third-party methods are off and only balance remains.
             */
            fun merge(
                mainAlipay: Boolean,
                mainWechat: Boolean,
                orderAlipay: Boolean,
                orderWechat: Boolean,
                orderBalance: Boolean,
            ): PayConfig {
                // Balance is part of the emptiness test, so an order that offers only balance does
                // not fall back to the main switches for Alipay and WeChat.
                val orderPayMethodsEmpty =
                    !orderAlipay && !orderWechat && !orderBalance
                return PayConfig(
                    // 主接口与订单都放开才可支付；
                    // 订单未开启任何支付方式时，按主接口开关展示第三方。
                    supportAlipay = mainAlipay &&
                        (orderAlipay || orderPayMethodsEmpty),
                    supportWechat = mainWechat &&
                        (orderWechat || orderPayMethodsEmpty),
                    supportBalance = orderBalance,
                )
            }
        }
    }

    /**
     * These views are lateinit and bound in initView. Any public method that can run before
     * onCreate must check isInitialized first, as setPayLoading and updateOrderDetailsPayState do.
     */
    private lateinit var tvAmount: TextView
    private lateinit var rlAlipay: View
    private lateinit var rlWechat: View
    private lateinit var rlBalance: View
    private lateinit var viewAlipayCheck: View
    private lateinit var viewWechatCheck: View
    private lateinit var viewBalanceCheck: View
    private lateinit var tvBalanceInfo: TextView
    private lateinit var btnConfirm: LoadingButton
    /**
     * Replaced by setDefaultPayType during initView. It can end up naming a method whose row is
     * hidden, which the confirm handler checks for.
     */
    private var selectedPayType: PayType = PayType.ALIPAY
    /**
     * Set by trackBalanceConfirm and cleared by that dialog's dismiss listener; used to stop a
     * second balance dialog from stacking on top.
     */
    private var activeBalanceConfirm: BalanceConfirmDialog? = null
    /** 极快重复点击确认时只放行一次，避免连续打开余额确认/拉起支付。 */
    private var lastConfirmClickAtMs: Long = 0L

    /**
     * True when balance is the only offered method but its row is hidden for lack of any balance
     * or balance list. Confirm must still open the balance dialog in this case, since no row can
     * be tapped.
     */
    private fun isBalanceOnlyWithoutVisibleRow(): Boolean =
        supportBalance && !balanceVisible && !supportAlipay && !supportWechat

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_pay_popup)
        DialogWindowUi.applyBottom(this, dimAmount = 0.6f)
        initView()
    }

    private fun initView() {
        tvAmount = findViewById(R.id.tv_amount)
        rlAlipay = findViewById(R.id.rl_alipay)
        rlWechat = findViewById(R.id.rl_wechat)
        rlBalance = findViewById(R.id.rl_balance)
        viewAlipayCheck = findViewById(R.id.view_alipay_check)
        viewWechatCheck = findViewById(R.id.view_wechat_check)
        viewBalanceCheck = findViewById(R.id.view_balance_check)
        tvBalanceInfo = findViewById(R.id.tv_balance_info)
        btnConfirm = findViewById(R.id.btn_confirm)

        // Shows the amount passed to the constructor; refreshAmountIfNeeded may later overwrite
        // it.
        updateAmountText()

        findViewById<View>(R.id.iv_close).setOnClickListener {
            dismiss()
        }

        rlAlipay.visibility = if (supportAlipay) View.VISIBLE else View.GONE
        rlWechat.visibility = if (supportWechat) View.VISIBLE else View.GONE
        refreshBalanceMethodRow()
        // Runs after the balance row is refreshed. Selection is computed from the flags and
        // balance fields, and the check views are already bound here.
        setDefaultPayType()

        rlAlipay.setOnClickListener {
            selectedPayType = PayType.ALIPAY
            updatePayTypeSelection()
        }

        rlWechat.setOnClickListener {
            selectedPayType = PayType.WECHAT
            updatePayTypeSelection()
        }

        rlBalance.setOnClickListener {
            selectedPayType = PayType.BALANCE
            updatePayTypeSelection()
        }

        // Guards run in order, and each early return drops the click.
        btnConfirm.setOnClickListener {
            val now = System.currentTimeMillis()
            // Clicks within 1000 ms of the last accepted click are ignored without moving the
            // timestamp. For example, with clicks at 0, 400 and 1200 ms, the first and third pass.
            // A passed click refreshes the window even if a later guard then rejects it.
            if (now - lastConfirmClickAtMs < CONFIRM_CLICK_BLOCK_WINDOW_MS) return@setOnClickListener
            lastConfirmClickAtMs = now
            if (payLoading) return@setOnClickListener
            // payLoading is updated by setPayLoading once the view exists; the button state is
            // checked as well.
            if (btnConfirm.isLoading) return@setOnClickListener
            // 余额确认弹窗已打开时，不再重复弹、不重复回调拉单。
            if (activeBalanceConfirm?.isShowing == true) return@setOnClickListener
            // 金额变化时先提示确认，再次点击才真正支付。
            if (refreshAmountIfNeeded()) {
                // First click after a change only updates the shown amount and shows a toast. The
                // next accepted click compares again, finds the amounts equal and proceeds to pay.
                CenterToast.show(context, context.getString(R.string.payment_amount_updated_confirm), 0)
                return@setOnClickListener
            }
            when {
                // A hidden balance row still leads to the balance dialog when balance is the only
                // offered method.
                selectedPayType == PayType.BALANCE ||
                    isBalanceOnlyWithoutVisibleRow() -> showBalanceConfirmPopup()
                // If the selected row is hidden and balance is not supported, the click does
                // nothing.
                !isSelectedPayTypeVisible() -> {
                    // 选中的支付方式未展示时，仅在支持余额时走余额确认。
                    if (supportBalance) showBalanceConfirmPopup()
                }
                else -> {
                    // The third-party result goes straight to the caller; this dialog closes only
                    // when dismissOnThirdPartyPayConfirm is set.
                    onPayClick(selectedPayType)
                    if (dismissOnThirdPartyPayConfirm) dismiss()
                }
            }
        }

        // Applies the payLoading value given to the constructor, since setPayLoading is ignored
        // until the views exist.
        updatePayLoadingState(payLoading)
    }

    /**
     * 初始化时设置默认支付方式
     */
    private fun setDefaultPayType() {
        // A preferred type is used only when its row would be shown. Otherwise the first supported
        // method is picked in the order Alipay, WeChat, Balance. The fallback tests supportBalance
        // rather than row visibility, so BALANCE can be picked with its row hidden. With nothing
        // supported, ALIPAY is picked with no visible row.
        selectedPayType = preferredDefaultPayType?.takeIf { isPayTypeVisible(it) }
            ?: when {
                supportAlipay -> PayType.ALIPAY
                supportWechat -> PayType.WECHAT
                supportBalance -> PayType.BALANCE
                else -> PayType.ALIPAY
            }
        updatePayTypeSelection()
    }

    /** 余额行是否展示 */
    private val balanceVisible: Boolean
        get() = supportBalance && (totalBalance > 0 || freezeTotalBalance > 0 || hasBalanceList)

    /**
     * Computed from the flags and balance fields, not from the views, so it can be called before
     * the rows' visibility is set.
     */
    private fun isPayTypeVisible(type: PayType): Boolean = when (type) {
        PayType.ALIPAY -> supportAlipay
        PayType.WECHAT -> supportWechat
        PayType.BALANCE -> balanceVisible
    }

    /** 选中的支付方式是否对应当前已展示的列表项 */
    private fun isSelectedPayTypeVisible(): Boolean = isPayTypeVisible(selectedPayType)

    /**
     * 更新支付方式选中状态
     */
    private fun updatePayTypeSelection() {
        // Exactly one check view is selected at a time; the layout's selected-state drawables show
        // the tick.
        viewAlipayCheck.setSelected(selectedPayType == PayType.ALIPAY)
        viewWechatCheck.setSelected(selectedPayType == PayType.WECHAT)
        viewBalanceCheck.setSelected(selectedPayType == PayType.BALANCE)
    }

    /** 设置确认按钮的加载状态。 */
    private fun updatePayLoadingState(isLoading: Boolean) {
        btnConfirm.isLoading = isLoading
    }

    private fun updateAmountText() {
        tvAmount.text = PriceUtils.formatPrice(PriceUtils.initNum(amount))
    }

    /**
     * 只有调用方传入 amountProvider 时才对比最新金额；
     * 金额变化时刷新显示并返回 true。
     */
    private fun refreshAmountIfNeeded(): Boolean {
        // Without a provider, confirm never re-checks the amount. With one, the provider is called
        // on every click that passes the earlier guards.
        val provider = amountProvider ?: return false
        val latestAmount = provider()
        // Exact Double comparison, so any difference at all counts as a change and triggers the
        // confirm toast.
        if (latestAmount == amount) return false
        amount = latestAmount
        updateAmountText()
        return true
    }

    /**
     * Before onCreate the call is ignored entirely, including the payLoading field, so loading
     * state set before show is lost.
     */
    fun setPayLoading(isLoading: Boolean) {
        if (::btnConfirm.isInitialized) {
            payLoading = isLoading
            updatePayLoadingState(isLoading)
        }
    }

    /**
     * 按订单详情返回的数据更新余额相关状态并刷新余额行；
     * 是否支持余额发生变化时重新计算默认支付方式。
     */
    fun updateOrderDetailsPayState(
        supportBalance: Boolean,
        totalBalance: Double,
        freezeTotalBalance: Double,
        hasBalanceList: Boolean,
    ) {
        // Fields are stored even before the views exist, so a later initView picks them up. The
        // early return only skips view work.
        val supportBalanceChanged = this.supportBalance != supportBalance
        this.supportBalance = supportBalance
        this.totalBalance = totalBalance
        this.freezeTotalBalance = freezeTotalBalance
        this.hasBalanceList = hasBalanceList
        if (!::rlBalance.isInitialized) return

        refreshBalanceMethodRow()
        // Default selection is recomputed only when balance support flips. A user's choice
        // survives balance-amount updates, even if that makes the selected balance row hidden.
        if (supportBalanceChanged) {
            setDefaultPayType()
        }
    }

    private fun refreshBalanceMethodRow() {
        // The info text is built only while the row is shown.
        rlBalance.visibility = if (balanceVisible) View.VISIBLE else View.GONE
        if (!balanceVisible) return
        tvBalanceInfo.text = buildBalanceInfoText()
    }

    /**
     * 构建余额信息文本
     * 格式：( 可用:¥888，冻结:¥888 )
     */
    private fun buildBalanceInfoText(): String {
        // The available part is always present. The frozen part is added only when frozen balance
        // is above zero, so 0 frozen gives just the available figure inside the brackets.
        val builder = StringBuilder()
        builder.append("( ")
        builder.append("可用:¥${PriceUtils.formatPrice(PriceUtils.initNum(totalBalance))}")
        if (freezeTotalBalance > 0) {
            builder.append("，冻结:¥${PriceUtils.formatPrice(PriceUtils.initNum(freezeTotalBalance))}")
        }
        builder.append(" )")
        return builder.toString()
    }

    /**
     * 显示余额支付确认弹窗
     */
    private fun showBalanceConfirmPopup() {
        // Second guard alongside the confirm handler's, for any path that reaches here while a
        // balance dialog is open.
        if (activeBalanceConfirm?.isShowing == true) return

        // Passed as useSimpleVersion to either balance dialog; the simple version is used unless
        // the caller asked for the full balance dialog.
        val requireSingleBalance = !useFullBalanceDialog
        // Only available balance is compared; frozen balance does not count. For example, amount
        // 30 with 20 available and 50 frozen takes the insufficient branch. With exactly 30
        // available, it takes the confirm branch.
        val dialog = if (totalBalance < amount) {
            // Continuing resets the selection to the default instead of paying. A recharge action
            // is offered only when onRechargeClick was given.
            BalanceConfirmDialog.showInsufficient(
                context,
                amount = amount,
                totalBalance = totalBalance,
                hasBalanceList = hasBalanceList,
                popupBalanceType = popupBalanceType,
                isVipCombinationOrder = isVipCombinationOrder,
                supportAlipay = supportAlipay,
                supportWechat = supportWechat,
                useSimpleVersion = requireSingleBalance,
                onContinuePay = {
                    setDefaultPayType()
                },
                onRecharge = onRechargeClick?.let { callback ->
                    {
                        // This dialog closes before the recharge callback runs.
                        dismiss()
                        callback()
                    }
                },
            )
        } else {
            // Confirming reports BALANCE to the caller, and closes this dialog only when
            // dismissOnBalanceConfirm is set.
            BalanceConfirmDialog.showConfirm(
                context,
                amount = amount,
                useSimpleVersion = requireSingleBalance,
                onConfirm = {
                    onPayClick(PayType.BALANCE)
                    if (dismissOnBalanceConfirm) dismiss()
                },
            )
        }
        trackBalanceConfirm(dialog)
    }

    /** 记录当前打开的余额确认弹窗，防止重复点击确认叠出多层。 */
    private fun trackBalanceConfirm(dialog: BalanceConfirmDialog) {
        // Replaces any earlier reference. The identity check in the listener keeps an older
        // dialog's late dismiss from clearing a newer one.
        activeBalanceConfirm = dialog
        dialog.setOnDismissListener {
            if (activeBalanceConfirm === dialog) {
                activeBalanceConfirm = null
            }
        }
    }

    /**
     * Factories that build and show the dialog; they differ in whether the instance is returned
     * and which options the caller may set.
     */
    companion object {
        /** 支付确认防抖窗口。 */
        private const val CONFIRM_CLICK_BLOCK_WINDOW_MS = 1_000L

        /**
         * 显示支付弹窗
         * @param amount 支付金额
         * @param supportAlipay 是否支持支付宝
         * @param supportWechat 是否支持微信
         * @param supportBalance 是否支持余额支付
         * @param totalBalance 可用余额
         * @param freezeTotalBalance 冻结余额
         * @param onPayClick 支付回调
         */
        fun show(
            context: Context,
            amount: Double,
            supportAlipay: Boolean = true,
            supportWechat: Boolean = true,
            supportBalance: Boolean = false,
            totalBalance: Double = 0.0,
            freezeTotalBalance: Double = 0.0,
            payLoading: Boolean = false,
            hasBalanceList: Boolean = false,
            popupBalanceType: Int = 1,
            isVipCombinationOrder: Boolean = false,
            useFullBalanceDialog: Boolean = false,
            onPayClick: (PayType) -> Unit,
            onRechargeClick: (() -> Unit)? = null
        ) {
            // The instance is not returned, so setPayLoading and updateOrderDetailsPayState cannot
            // be called later. Both dismiss flags are fixed to true, and there is no amount
            // provider or preferred default.
            val dialog = PayPopupDialog(
                context,
                amount,
                supportAlipay,
                supportWechat,
                supportBalance,
                totalBalance,
                freezeTotalBalance,
                payLoading,
                hasBalanceList,
                popupBalanceType,
                isVipCombinationOrder,
                useFullBalanceDialog,
                dismissOnThirdPartyPayConfirm = true,
                dismissOnBalanceConfirm = true,
                onPayClick = onPayClick,
                onRechargeClick = onRechargeClick
            )
            dialog.show()
        }

        /**
         * 显示支付弹窗并返回弹窗实例。
         *
         * @return 弹窗实例，调用方可持有引用以更新状态或关闭弹窗。
         */
        fun showReturning(
            context: Context,
            amount: Double,
            supportAlipay: Boolean = true,
            supportWechat: Boolean = true,
            supportBalance: Boolean = false,
            totalBalance: Double = 0.0,
            freezeTotalBalance: Double = 0.0,
            payLoading: Boolean = false,
            hasBalanceList: Boolean = false,
            popupBalanceType: Int = 1,
            isVipCombinationOrder: Boolean = false,
            useFullBalanceDialog: Boolean = false,
            dismissOnThirdPartyPayConfirm: Boolean = true,
            dismissOnBalanceConfirm: Boolean = true,
            preferredDefaultPayType: PayType? = null,
            onPayClick: (PayType) -> Unit,
            onRechargeClick: (() -> Unit)? = null,
            amountProvider: (() -> Double)? = null,
        ): PayPopupDialog {
            // Shown before returning, so the caller's reference already has bound views and can
            // receive updates.
            return PayPopupDialog(
                context,
                amount,
                supportAlipay,
                supportWechat,
                supportBalance,
                totalBalance,
                freezeTotalBalance,
                payLoading,
                hasBalanceList,
                popupBalanceType,
                isVipCombinationOrder,
                useFullBalanceDialog,
                dismissOnThirdPartyPayConfirm,
                dismissOnBalanceConfirm,
                onPayClick = onPayClick,
                onRechargeClick = onRechargeClick,
                amountProvider = amountProvider,
                preferredDefaultPayType = preferredDefaultPayType,
            ).apply { show() }
        }

        /**
         * 复用上面同名 showReturning，只负责把 PayConfig 中的支付能力拆成入参。
         */
        fun showReturning(
            context: Context,
            amount: Double,
            payConfig: PayConfig,
            totalBalance: Double = 0.0,
            freezeTotalBalance: Double = 0.0,
            payLoading: Boolean = false,
            hasBalanceList: Boolean = false,
            popupBalanceType: Int = 1,
            isVipCombinationOrder: Boolean = false,
            useFullBalanceDialog: Boolean = false,
            dismissOnThirdPartyPayConfirm: Boolean = true,
            dismissOnBalanceConfirm: Boolean = true,
            onPayClick: (PayType) -> Unit,
            onRechargeClick: (() -> Unit)? = null,
            amountProvider: (() -> Double)? = null,
        ): PayPopupDialog {
            // preferredDefaultPayType is not forwarded, so the delegate's null default applies and
            // the normal Alipay, WeChat, Balance order picks the default.
            return showReturning(
                context = context,
                amount = amount,
                supportAlipay = payConfig.supportAlipay,
                supportWechat = payConfig.supportWechat,
                supportBalance = payConfig.supportBalance,
                totalBalance = totalBalance,
                freezeTotalBalance = freezeTotalBalance,
                payLoading = payLoading,
                hasBalanceList = hasBalanceList,
                popupBalanceType = popupBalanceType,
                isVipCombinationOrder = isVipCombinationOrder,
                useFullBalanceDialog = useFullBalanceDialog,
                dismissOnThirdPartyPayConfirm = dismissOnThirdPartyPayConfirm,
                dismissOnBalanceConfirm = dismissOnBalanceConfirm,
                onPayClick = onPayClick,
                onRechargeClick = onRechargeClick,
                amountProvider = amountProvider,
            )
        }

        /**
         * Same as the first show but takes the flags from a PayConfig; the instance is likewise
         * not returned.
         */
        fun show(
            context: Context,
            amount: Double,
            payConfig: PayConfig,
            totalBalance: Double = 0.0,
            freezeTotalBalance: Double = 0.0,
            payLoading: Boolean = false,
            hasBalanceList: Boolean = false,
            popupBalanceType: Int = 1,
            isVipCombinationOrder: Boolean = false,
            useFullBalanceDialog: Boolean = false,
            onPayClick: (PayType) -> Unit,
            onRechargeClick: (() -> Unit)? = null,
        ) {
            PayPopupDialog(
                context,
                amount,
                payConfig.supportAlipay,
                payConfig.supportWechat,
                payConfig.supportBalance,
                totalBalance,
                freezeTotalBalance,
                payLoading,
                hasBalanceList,
                popupBalanceType,
                isVipCombinationOrder,
                useFullBalanceDialog,
                dismissOnThirdPartyPayConfirm = true,
                dismissOnBalanceConfirm = true,
                onPayClick = onPayClick,
                onRechargeClick = onRechargeClick,
            ).show()
        }
    }
}
