/*
 * Shows a bottom-sheet dialog that either asks the user to confirm a balance payment or explains
 * that the balance is short and offers continue-pay, recharge or acknowledge buttons. The
 * companion factories build the dialog and show it. onCreate inflates the layout, and initView
 * picks one branch from isInsufficient and useSimpleVersion; each branch fills the shared title,
 * message and two buttons and wires their clicks. Every button dismisses the dialog before it
 * invokes the caller's callback. Confirm clicks pass a one-second debounce that disables both
 * buttons, and recharge falls back to goToRecharge, which may query the balance API before opening
 * BalanceRechargeActivity.
 */
package com.obnotec.zliot.ui.mycenter.balance

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.ContextWrapper
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.obnotec.zliot.R
import com.obnotec.zliot.core.DeviceInfoManager
import com.obnotec.zliot.data.network.Api
import com.obnotec.zliot.ui.dialog.DialogWindowUi
import com.obnotec.zliot.utils.CenterToast
import com.obnotec.zliot.utils.PriceUtils
import kotlinx.coroutines.launch

// 余额支付确认弹窗，及余额不足时的提示（可跳转充值 BalanceRechargeActivity）

class BalanceConfirmDialog(
    context: Context,
    private val isInsufficient: Boolean,
    private val amount: Double,
    private val totalBalance: Double = 0.0,
    private val hasBalanceList: Boolean = false,
    private val popupBalanceType: Int = 1,
    private val isVipCombinationOrder: Boolean = false,
    private val supportAlipay: Boolean = false,
    private val supportWechat: Boolean = false,
    private val useSimpleVersion: Boolean = false,
    private val onConfirm: (() -> Unit)? = null,
    private val onContinuePay: (() -> Unit)? = null,
    private val onRecharge: (() -> Unit)? = null,
    private val onKnowClick: (() -> Unit)? = null,
    private val onCancel: (() -> Unit)? = null
) : Dialog(context, R.style.BottomSheetDialog) {

    companion object {
        /**
         * Minimum gap between accepted confirm clicks; a tap less than 1000 ms after the last
         * accepted one is ignored.
         */
        private const val CONFIRM_DEBOUNCE_MS = 1000L

        /**
         * Passes isInsufficient = true and a null onConfirm, so only the insufficient layouts can
         * appear. The dialog is shown at once and returned so the caller can dismiss it later.
         */
        fun showInsufficient(
            context: Context,
            amount: Double,
            totalBalance: Double,
            hasBalanceList: Boolean = false,
            popupBalanceType: Int = 1,
            isVipCombinationOrder: Boolean = false,
            supportAlipay: Boolean = false,
            supportWechat: Boolean = false,
            useSimpleVersion: Boolean = false,
            onContinuePay: () -> Unit,
            onRecharge: (() -> Unit)? = null,
            onKnowClick: (() -> Unit)? = null,
            onCancel: (() -> Unit)? = null
        ): BalanceConfirmDialog {
            val dialog = BalanceConfirmDialog(
                context, true, amount, totalBalance,
                hasBalanceList, popupBalanceType, isVipCombinationOrder, supportAlipay, supportWechat, useSimpleVersion,
                null, onContinuePay, onRecharge, onKnowClick, onCancel
            )
            dialog.show()
            return dialog
        }

        /**
         * Passes isInsufficient = false with no balance or payment-method flags, so only the two
         * confirm layouts can appear. onContinuePay, onRecharge and onKnowClick stay null here.
         */
        fun showConfirm(
            context: Context,
            amount: Double,
            useSimpleVersion: Boolean = false,
            onConfirm: () -> Unit,
            onCancel: (() -> Unit)? = null
        ): BalanceConfirmDialog {
            val dialog = BalanceConfirmDialog(
                context, false, amount, 0.0, false, 1, false, false, false, useSimpleVersion,
                onConfirm, null, null, null, onCancel
            )
            dialog.show()
            return dialog
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_balance_confirm)
        // Window styling runs after setContentView, with the background dimmed to 0.6.
        DialogWindowUi.applyBottom(this, dimAmount = 0.6f)

        // Must follow setContentView, because initView looks up views in the inflated layout.
        initView()
    }

    private fun initView() {
        val ivClose: ImageView = findViewById(R.id.iv_close)
        val tvTitle: TextView = findViewById(R.id.tv_title)
        val tvMessage: TextView = findViewById(R.id.tv_message)
        val tvMessageLine2: TextView = findViewById(R.id.tv_message_line2)
        val btnLeft: TextView = findViewById(R.id.btn_left)
        val btnRight: TextView = findViewById(R.id.btn_right)
        // In every mode the close icon counts as a cancel and reports through onCancel.
        ivClose.setOnClickListener {
            dismiss()
            onCancel?.invoke()
        }
        // The second message line starts hidden; only showConfirmDialog makes it visible again.
        tvMessageLine2.visibility = View.GONE
        // Four layouts in total: insufficient simple, insufficient detailed, confirm simple, and
        // confirm detailed.
        if (isInsufficient) {
            tvTitle.text = "余额不足"
            if (useSimpleVersion) {
                handleSimpleInsufficient(tvMessage, btnLeft, btnRight)
            } else {
                handleInsufficientScenarios(tvMessage, btnLeft, btnRight)
            }
        } else {
            if (useSimpleVersion) {
                showSimpleConfirmDialog(tvTitle, tvMessage, tvMessageLine2, btnLeft, btnRight)
            } else {
                showConfirmDialog(tvTitle, tvMessage, tvMessageLine2, btnLeft, btnRight)
            }
        }
    }

    /**
     * 简洁文案：当前可用余额不足，请进行充值，或更换支付方式
     * 按钮区域规则：
     * 1. hasBalanceList == true -> 展示「继续支付」与「立即充值」
     * 2. 其他情况只展示「继续支付」
     */
    private fun handleSimpleInsufficient(tvMessage: TextView, btnLeft: TextView, btnRight: TextView) {
        tvMessage.text = "当前可用余额不足，请进行充值，或更换支付方式"

        when {
            hasBalanceList -> {
                btnLeft.visibility = View.VISIBLE
                btnLeft.text = "继续支付"
                btnLeft.setOnClickListener {
                    dismiss()
                    onContinuePay?.invoke()
                }
                btnRight.text = "立即充值"
                btnRight.setOnClickListener {
                    dismiss()
                    // If onRecharge is null, the safe call yields null and goToRecharge runs. A
                    // supplied callback returns Unit, so the built-in recharge flow is skipped.
                    onRecharge?.invoke() ?: goToRecharge()
                }
            }
            else -> {
                // With the left button hidden, the right button's start margin is cleared so no
                // gap is left for the missing button.
                btnLeft.visibility = View.GONE
                (btnRight.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
                    it.marginStart = 0
                    btnRight.layoutParams = it
                }
                btnRight.text = "继续支付"
                btnRight.setOnClickListener {
                    dismiss()
                    onContinuePay?.invoke()
                }
            }
        }
    }

    /**
     * 简单确认弹窗：单行文案 + 取消/立即支付
     */
    private fun showSimpleConfirmDialog(
        tvTitle: TextView,
        tvMessage: TextView,
        tvMessageLine2: TextView,
        btnLeft: TextView,
        btnRight: TextView
    ) {
        tvTitle.text = "支付确认"
        tvMessage.text = "您将使用余额购买，请确认是否支付 ¥${formatAmount(amount)}"
        tvMessageLine2.visibility = View.GONE

        btnLeft.text = "取消"
        btnRight.text = "立即支付"

        btnLeft.visibility = View.VISIBLE
        btnLeft.setOnClickListener {
            dismiss()
            onCancel?.invoke()
        }
        btnRight.setOnClickListener {
            // Confirm goes through the debounce. Cancel does not, because it only dismisses.
            performPayConfirmAction(btnLeft, btnRight) { onConfirm?.invoke() }
        }
    }

    /**
     * Accepts a click only if at least CONFIRM_DEBOUNCE_MS has passed and the right button is
     * still enabled. Example: lastPayConfirmClickAtMs 0 and a click at 5000 gives a gap of 5000,
     * so it is accepted. A tap at 5400 gives a gap of 400, so it is logged and skipped. On
     * acceptance both buttons are disabled and the dialog dismissed before action runs.
     */
    private fun performPayConfirmAction(btnLeft: TextView, btnRight: TextView, action: () -> Unit) {
        val now = System.currentTimeMillis()
        if (now - lastPayConfirmClickAtMs < CONFIRM_DEBOUNCE_MS) {
            Log.d("OrderDetailsPay", "[BalanceConfirm] skip debounce ${now - lastPayConfirmClickAtMs}ms")
            return
        }
        // Once a click is accepted the button stays disabled, so this check also rejects taps that
        // arrive after the debounce window.
        if (!btnRight.isEnabled) return
        lastPayConfirmClickAtMs = now

        Log.d("OrderDetailsPay", "[BalanceConfirm] confirm accepted")
        btnRight.isEnabled = false
        btnLeft.isEnabled = false
        dismiss()
        action()
    }

    /**
     * Starts at 0, so the first click's gap is the raw clock value and it passes the debounce.
     */
    private var lastPayConfirmClickAtMs = 0L

    /**
     * 四种余额不足场景处理
     */
    private fun handleInsufficientScenarios(tvMessage: TextView, btnLeft: TextView, btnRight: TextView) {
        // The VIP combination check runs first, so hasBalanceList and totalBalance never override
        // its rules for those orders.
        when {
            // 场景4：包含VIP卡的组合订单
            isVipCombinationOrder -> {
                handleVipCombinationInsufficient(tvMessage, btnLeft, btnRight)
            }
            // 场景1/2/3：普通订单
            else -> {
                handleNormalInsufficient(tvMessage, btnLeft, btnRight)
            }
        }
    }

    /**
     * 场景1/2/3：普通订单余额不足
     */
    private fun handleNormalInsufficient(tvMessage: TextView, btnLeft: TextView, btnRight: TextView) {
        // Order matters. A balance list wins over a positive balance, and the Alipay/WeChat flags
        // count only when there is no balance list and totalBalance is zero or less.
        when {
            // 场景1：有充值余额列表；popupBalanceType==2 时只展示「知道了」按钮
            hasBalanceList -> {
                handleHasBalanceList(tvMessage, btnLeft, btnRight)
            }
            // 场景2：余额不足以支付全部费用
            totalBalance > 0 -> {
                handlePartialBalance(tvMessage, btnLeft, btnRight)
            }
            // 场景3：没有可用余额且没有其他支付方式
            !supportAlipay && !supportWechat -> {
                handleNoBalanceNoOtherPay(tvMessage, btnRight)
            }
            // 场景3：没有可用余额但有其他支付方式
            else -> {
                handleNoBalanceWithOtherPay(tvMessage, btnRight)
            }
        }
    }

    /**
     * 场景1：有充值余额列表
     * - popupBalanceType 2：单个「知道了」关闭弹窗
     * - 其他：「继续支付」+「立即充值」
     */
    private fun handleHasBalanceList(tvMessage: TextView, btnLeft: TextView, btnRight: TextView) {
        if (popupBalanceType == 2) {
            tvMessage.text = "当前可用余额不足，请勾选充值余额"
            btnLeft.visibility = View.GONE
            btnRight.text = "知道了"
            btnRight.setOnClickListener {
                dismiss()
                onKnowClick?.invoke()
            }
        } else {
            tvMessage.text = "当前可用余额不足，请进行充值，或更换支付方式"
            btnLeft.text = "继续支付"
            btnRight.text = "立即充值"

            btnLeft.visibility = View.VISIBLE
            btnLeft.setOnClickListener {
                dismiss()
                onContinuePay?.invoke()
            }
            btnRight.setOnClickListener {
                dismiss()
                onRecharge?.invoke() ?: goToRecharge()
            }
        }
    }
    /**
     * 场景2：余额不足以支付全部费用
     */
    private fun handlePartialBalance(tvMessage: TextView, btnLeft: TextView, btnRight: TextView) {
        // Example: amount 30.0 and totalBalance 12.5 give 17.5. That value is normalised by
        // PriceUtils.initNum before it is formatted into the message.
        val remainingAmount = PriceUtils.initNum(amount - totalBalance)
        tvMessage.text = "当前可用余额不足，请补充${PriceUtils.formatPrice(remainingAmount)}元"
        
        btnLeft.text = "取消"
        btnRight.text = "继续支付"
        
        btnLeft.visibility = View.VISIBLE
        btnLeft.setOnClickListener {
            dismiss()
            onCancel?.invoke()
        }
        btnRight.setOnClickListener {
            dismiss()
            onContinuePay?.invoke()
        }
    }
    
    /**
     * 场景3：没有可用余额但有其他支付方式
     */
    private fun handleNoBalanceWithOtherPay(tvMessage: TextView, btnRight: TextView) {
        tvMessage.text = "当前可用余额不足，请更换支付方式"
        
        btnRight.text = "好的"
        btnRight.visibility = View.VISIBLE
        
        // 隐藏左按钮
        findViewById<TextView>(R.id.btn_left).visibility = View.GONE
        
        btnRight.setOnClickListener {
            dismiss()
            onKnowClick?.invoke()
        }
    }
    
    /**
     * 场景3：没有可用余额且没有其他支付方式
     */
    private fun handleNoBalanceNoOtherPay(tvMessage: TextView, btnRight: TextView) {
        tvMessage.text = "当前可用余额不足，请联系客服"
        
        btnRight.text = "好的"
        btnRight.visibility = View.VISIBLE
        
        // 隐藏左按钮
        findViewById<TextView>(R.id.btn_left).visibility = View.GONE
        
        btnRight.setOnClickListener {
            dismiss()
            onKnowClick?.invoke()
        }
    }
    
    /**
     * 场景4：包含VIP卡的组合订单
     */
    private fun handleVipCombinationInsufficient(tvMessage: TextView, btnLeft: TextView, btnRight: TextView) {
        // Any alternative payment method takes priority. Without one, the presence of a balance
        // list decides between a single acknowledge button and acknowledge plus recharge.
        when {
            supportAlipay || supportWechat -> {
                tvMessage.text = "当前可用余额不足，请更换支付方式"
                btnRight.text = "好的"
                btnLeft.visibility = View.GONE
                btnRight.setOnClickListener {
                    dismiss()
                    onKnowClick?.invoke()
                }
            }
            !hasBalanceList -> {
                tvMessage.text = "当前可用余额不足，请联系客服"
                btnRight.text = "好的"
                btnLeft.visibility = View.GONE
                btnRight.setOnClickListener {
                    dismiss()
                    onKnowClick?.invoke()
                }
            }
            else -> {
                tvMessage.text = "当前可用余额不足，请联系客服"
                // In this case the left button acknowledges through onKnowClick instead of
                // continuing payment.
                btnLeft.text = "好的"
                btnRight.text = "立即充值"
                btnLeft.visibility = View.VISIBLE
                btnLeft.setOnClickListener {
                    dismiss()
                    onKnowClick?.invoke()
                }
                btnRight.setOnClickListener {
                    dismiss()
                    onRecharge?.invoke() ?: goToRecharge()
                }
            }
        }
    }

    /**
     * 余额支付确认弹窗：两行文案 + 取消/确认
     */
    private fun showConfirmDialog(
        tvTitle: TextView,
        tvMessage: TextView,
        tvMessageLine2: TextView,
        btnLeft: TextView,
        btnRight: TextView
    ) {
        tvTitle.text = "支付确认"
        tvMessage.text = "您将使用余额购买此套餐"
        // Uses the same amount formatting as the simple confirm message, via formatAmount.
        tvMessageLine2.text = "请确认是否使用余额支付¥${formatAmount(amount)}"
        tvMessageLine2.visibility = View.VISIBLE

        btnLeft.text = "取消"
        btnRight.text = "确认"

        btnLeft.visibility = View.VISIBLE
        btnLeft.setOnClickListener {
            dismiss()
            onCancel?.invoke()
        }
        btnRight.setOnClickListener {
            performPayConfirmAction(btnLeft, btnRight) { onConfirm?.invoke() }
        }
    }
    
    /**
     * Normalises with PriceUtils.initNum and then formats, so both confirm layouts show the amount
     * the same way.
     */
    private fun formatAmount(amount: Double): String {
        val formattedPrice = PriceUtils.initNum(amount)
        return PriceUtils.formatPrice(formattedPrice)
    }

    /**
     * The simple version opens the recharge page directly, with no API check, and keeps the host
     * open. If the host is not a FragmentActivity, there is no lifecycleScope to run the check, so
     * it opens recharge and finishes whatever Activity hostActivity finds.
     */
    private fun goToRecharge() {
        if (useSimpleVersion) {
            startRechargeActivity(finishCurrent = false)
            return
        }
        val activity = hostActivity() as? FragmentActivity
        if (activity == null) {
            startRechargeActivity(finishCurrent = true)
            return
        }

        // Missing identifiers become empty strings, and blank ones are left out of the query. If
        // neither is known, the request is sent with an empty map.
        val iccid = DeviceInfoManager.getIccid() ?: ""
        val deviceImei = DeviceInfoManager.getDeviceImei() ?: ""
        val query = mutableMapOf<String, String>()
        if (deviceImei.isNotBlank()) query["deviceImei"] = deviceImei
        if (iccid.isNotBlank()) query["iccid"] = iccid

        // The coroutine is tied to the host activity's lifecycle, not the dialog, because the
        // dialog is already dismissed when this runs.
        activity.lifecycleScope.launch {
            try {
                val res = Api.getAPPBalanceDetail(query)
                // Recharge is allowed only when status is 0 and data is exactly true. A false or
                // null data value, or any other status, shows the toast instead.
                val allowRecharge = res.status == 0 && res.data == true
                if (allowRecharge) {
                    startRechargeActivity(finishCurrent = true)
                } else {
                    CenterToast.show(context, "请更换其他充值方式，或联系客服充值余额", 0)
                }
            } catch (_: Exception) {
                // 查询失败时仍跳转充值页
                startRechargeActivity(finishCurrent = true)
            }
        }
    }

    /**
     * The recharge page is always started. The host is finished only when finishCurrent is true
     * and the dialog's context wraps an Activity.
     */
    private fun startRechargeActivity(finishCurrent: Boolean) {
        // Starts the page from the dialog's own context, which works whether or not an Activity is
        // found.
        val ctx = context
        ctx.startActivity(BalanceRechargeActivity.createIntent(ctx))
        if (finishCurrent) {
            hostActivity()?.finish()
        }
    }

    /**
     * Walks the ContextWrapper chain, for example a theme wrapper around the activity, until it
     * reaches an Activity. It returns null once the chain ends at a context that is not a wrapper.
     */
    private fun hostActivity(): Activity? {
        var c: Context? = context
        while (c is ContextWrapper) {
            if (c is Activity) return c
            c = c.baseContext
        }
        return null
    }
}
