/*
 * Shows a retention screen after a payment did not complete, listing failure reasons that each
 * open a scenario sheet, and lets the user either repay through an adjusted order or switch to a
 * recommended package. Arguments come from PaymentFailureRecoverySession when both its nav and
 * config are set, otherwise from the intent extra. Repaying runs in a fixed order: load pay-popup
 * data, show PayPopupDialog, on confirm cancel the old order and create a new one, then submit
 * payment through PaymentHelper with the new order code. The busy flag blocks back navigation and
 * the repay and recommend entry points while a step is in flight, and the session is cleared
 * whenever the page leaves for good.
 */
package com.obnotec.zliot.ui.payment.failurerecovery

import android.content.Context
import android.content.Intent
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.obnotec.zliot.R
import com.obnotec.zliot.base.BaseActivity
import com.obnotec.zliot.base.EmptyViewModel
import com.obnotec.zliot.base.startActivityWithSlide
import com.obnotec.zliot.core.CurrentOrderManager
import com.obnotec.zliot.core.FragmentHolderActivity
import com.obnotec.zliot.core.PaymentHelper
import com.obnotec.zliot.data.model.SetmealGroupItem
import com.obnotec.zliot.data.model.SetmealItem
import com.obnotec.zliot.data.network.Api
import com.obnotec.zliot.databinding.ActivityPaymentFailureRecoveryBinding
import com.obnotec.zliot.databinding.ItemPaymentFailureReasonBinding
import com.obnotec.zliot.ui.mycenter.balance.BalanceRechargeActivity
import com.obnotec.zliot.ui.mycenter.balance.PayPopupDialog
import com.obnotec.zliot.ui.mycenter.balance.PaymentSuccessActivity
import com.obnotec.zliot.ui.mycenter.order.OrderDetailsActivity
import com.obnotec.zliot.ui.payment.PAYMENT_MIN_PAY_AMOUNT
import com.obnotec.zliot.ui.payment.PaymentFragment
import com.obnotec.zliot.ui.payment.models.PaymentSuccessPayload
import com.obnotec.zliot.utils.CenterToast
import com.obnotec.zliot.utils.LogUtils
import com.obnotec.zliot.utils.PriceUtils
import com.obnotec.zliot.utils.TrackingUtil
import com.obnotec.zliot.utils.UniLoadingMaskDialog
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The page keeps its state in its own fields and in PaymentFailureRecoverySession, so the view
 * model is an empty placeholder.
 */
class PaymentFailureRecoveryActivity :
    BaseActivity<ActivityPaymentFailureRecoveryBinding, EmptyViewModel>() {

    companion object {
        /**
         * Key of the Serializable args written by start and read back in readArgs.
         */
        private const val EXTRA_ARGS = "extra_payment_failure_recovery_args"
        private const val TAG_PAY_DEBUG = "PaymentPayDebug"

        /** 支付失败挽留页 Tracking 页面 ID */
        private const val TRACKING_PAGE_PAYMENT_FAILURE = "103034"

        /**
         * Session data takes priority in readArgs, so this extra is only used when the session
         * lacks nav or config.
         */
        @Suppress("DEPRECATION")
        fun start(context: Context, args: PaymentFailureRecoveryArgs) {
            context.startActivityWithSlide(
                Intent(context, PaymentFailureRecoveryActivity::class.java).apply {
                    putExtra(EXTRA_ARGS, args)
                }
            )
        }

        /** 从 [PaymentFailureRecoverySession] 打开本页（跳转前已设置 nav/config） */
        fun startFromSession(context: Context) {
            // Sends no extra, so readArgs must find both nav and config in the session or the page
            // finishes right away.
            context.startActivityWithSlide(
                Intent(context, PaymentFailureRecoveryActivity::class.java)
            )
        }
    }

    override val viewModel: EmptyViewModel by lazy { EmptyViewModel() }

    override val slideCloseOnFinish: Boolean = true

    override fun inflateBinding(inflater: LayoutInflater) =
        ActivityPaymentFailureRecoveryBinding.inflate(inflater)

    /**
     * Assigned first thing in initView; every handler that reads it is installed after that
     * assignment.
     */
    private lateinit var args: PaymentFailureRecoveryArgs
    /**
     * Only set when args came from the session; while it is null both repay paths stop with a
     * toast, so an intent-started page cannot repay.
     */
    private var reorderSnapshot: PaymentFailureReorderSnapshot? = null
    /** 当前待支付订单号；重新下单成功后替换为新订单号。 */
    private var liveOrderCode: String = ""
    /** 需支付金额，默认取 actionPrice（大于 0 时），否则取 scenario1.actualPay。 */
    private var liveActuallyMoney: Double = 0.0
    /** 最近一次选择的支付失败原因文案。 */
    private var livePaymentFailureReason: String? = null
    /**
     * Reason, deduction and amount chosen when the popup opened; consumed by onRepayPayConfirmed
     * and cleared after a successful reorder or when the popup is dismissed.
     */
    private var pendingRepay: PendingRepayContext? = null
    private var activePayPopup: PayPopupDialog? = null
    /**
     * Running PaymentHelper submission; checked to reject a second submit and cancelled in
     * onDestroy.
     */
    private var paySubmitJob: Job? = null
    private val loadingMask: UniLoadingMaskDialog by lazy { UniLoadingMaskDialog(this) }
    /**
     * True while a load, reorder or payment step is running; back presses and the repay, pay and
     * recommend entry points return early while it is set.
     */
    private var busy = false
    /** 页面进入时间戳，用于上报页面离开页时长（ms）。 */
    private var pageEnterTime: Long = 0L
    /** 防止页面离开事件重复上报。 */
    private var leaveTracked = false

    /**
     * retainDeduct goes into the reorder payload; popupAmount is the pay amount used when the new
     * payload has no positive price.
     */
    private data class PendingRepayContext(
        val paymentFailureReason: String,
        val retainDeduct: Double,
        val popupAmount: Double
    )

    /**
     * When both nav and config exist it also copies the reorder snapshot and builds args from
     * them; otherwise it reads the intent extra, and a missing or wrongly typed extra yields null.
     */
    @Suppress("DEPRECATION")
    private fun readArgs(): PaymentFailureRecoveryArgs? {
        val nav = PaymentFailureRecoverySession.nav
        val config = PaymentFailureRecoverySession.config
        if (nav != null && config != null) {
            reorderSnapshot = PaymentFailureRecoverySession.reorderSnapshot
            return PaymentFailureRecoveryArgs.fromNavAndConfig(nav, config)
        }
        return intent.getSerializableExtra(EXTRA_ARGS) as? PaymentFailureRecoveryArgs
    }

    override fun initView() {
        // Without args nothing can be rendered, so the page finishes and skips all setup, leaving
        // pageEnterTime at 0.
        args = readArgs() ?: run {
            finish()
            return
        }
        // 页面埋点：进入时间
        pageEnterTime = System.currentTimeMillis()
        liveOrderCode = args.orderCode
        // A null or non-positive actionPrice falls back to scenario1.actualPay, e.g. actionPrice
        // 0.0 and actualPay 29.9 gives 29.9, while actionPrice 19.9 gives 19.9.
        liveActuallyMoney = args.actionPrice?.takeIf { it > 0.0 } ?: args.scenario1.actualPay

        // Back from the title bar and from the system both open order details instead of popping,
        // and both are ignored while busy.
        binding.titleBar.setOnLeftClickListener {
            if (busy) return@setOnLeftClickListener
            navigateBackToOrders()
        }
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (busy) return
                navigateBackToOrders()
            }
        })

        bindHeroTitle()
        binding.tvPackageName.text = args.packageName
        binding.tvPackagePrice.text = args.packagePriceText

        bindReasonRows()

        TrackingUtil.trackClick(
            1031030341211,
            mapOf(
                "orderCode" to args.orderCode,
                "page" to "payment_failure_recovery"
            )
        )
    }

    override fun observeData() {}

    /**
     * 页面离开埋点，只上报一次。
     * page ID = 103034。
     */
    private fun trackFailureRecoveryPageLeaveOnce() {
        // Returns when already reported or when initView never set the enter time, so a page that
        // finished for lack of args reports nothing.
        if (leaveTracked || pageEnterTime <= 0L) return
        leaveTracked = true
        // Clamped so a clock moved backwards reports 0 instead of a negative stay time.
        val duration = (System.currentTimeMillis() - pageEnterTime).coerceAtLeast(0L)
        TrackingUtil.trackPageLeave(
            trackingCode = 1031030341212L,
            stayTime = duration,
            trackingPage = TRACKING_PAGE_PAYMENT_FAILURE
        )
    }

    /**
     * Opens order details for the live order code, which is the new one after a reorder; a blank
     * code skips that page, but the session is still cleared and the page finished.
     */
    private fun navigateBackToOrders() {
        if (!isPageAlive()) return
        // Example: liveOrderCode "" and args.orderCode " A1 " give "A1"; both blank gives no
        // details page.
        liveOrderCode.ifBlank { args.orderCode }.trim().takeIf { it.isNotEmpty() }?.let { code ->
            OrderDetailsActivity.start(
                this,
                code,
                args.orderType,
                0,
                args.payment,
                args.pageForm.ifBlank { "payment" }
            )
        }
        PaymentFailureRecoverySession.clear()
        finish()
    }

    private fun isPageAlive(): Boolean = !isFinishing && !isDestroyed

    /**
     * Coroutines can resume after the page has closed, so the mask is only shown while
     * isPageAlive.
     */
    private fun safeShowLoadingMask(message: String) {
        if (!isPageAlive()) return
        loadingMask.show(message)
    }

    /**
     * The first two characters get text_primary and the rest payment_failure_accent; with five
     * characters that is indices 0–1 dark and 2–4 accent.
     */
    private fun bindHeroTitle() {
        val full = "支付未完成"
        val part = "支付未完成".substring(0, 2)
        val spannable = SpannableString(full)
        val rose = ContextCompat.getColor(this, R.color.payment_failure_accent)
        val dark = ContextCompat.getColor(this, R.color.text_primary)
        spannable.setSpan(ForegroundColorSpan(dark), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannable.setSpan(
            ForegroundColorSpan(rose),
            part.length,
            full.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        binding.tvHeroTitle.text = spannable
    }

    /**
     * Binds five fixed rows, one reason each, and computes dividers afterwards because they depend
     * on the visibility each bindReason call sets.
     */
    private fun bindReasonRows() {
        bindReason(
            binding.reason1,
            R.drawable.ic_reason_price_tag,
            R.drawable.bg_payment_failure_reason_icon_red,
            PaymentFailureReason.TOO_EXPENSIVE
        )
        bindReason(
            binding.reason2,
            R.drawable.ic_reason_shopping_bag,
            R.drawable.bg_payment_failure_reason_icon_blue,
            PaymentFailureReason.CHANGE_PACKAGE
        )
        bindReason(
            binding.reason3,
            R.drawable.ic_reason_wallet,
            R.drawable.bg_payment_failure_reason_icon_orange,
            PaymentFailureReason.PAY_ISSUE
        )
        bindReason(
            binding.reason4,
            R.drawable.ic_reason_clock,
            R.drawable.bg_payment_failure_reason_icon_green,
            PaymentFailureReason.INTERRUPTED
        )
        bindReason(
            binding.reason5,
            R.drawable.ic_reason_sad_face,
            R.drawable.bg_payment_failure_reason_icon_purple,
            PaymentFailureReason.GUARANTEE
        )
        refreshReasonDividers()
    }

    /**
     * 分割线只出现在「仍显示的原因项」之间，避免隐藏项后面残留不必要的分割线。
     */
    private fun refreshReasonDividers() {
        // Divider i sits below row i and shows only when row i is visible and some later row is
        // visible. Example: rows 1, 2 and 4 shown, 3 and 5 hidden gives divider1 and divider2
        // shown, divider3 hidden (row 3 hidden) and divider4 hidden (no later row shown), leaving
        // one line between rows 2 and 4.
        val reasonRoots = listOf(
            binding.reason1.root,
            binding.reason2.root,
            binding.reason3.root,
            binding.reason4.root,
            binding.reason5.root
        )
        val dividers = listOf(
            binding.divider1,
            binding.divider2,
            binding.divider3,
            binding.divider4
        )
        for (i in dividers.indices) {
            val currentShown = reasonRoots[i].visibility == View.VISIBLE
            val nextShown = (i + 1 until reasonRoots.size).any { j ->
                reasonRoots[j].visibility == View.VISIBLE
            }
            dividers[i].visibility = if (currentShown && nextShown) View.VISIBLE else View.GONE
        }
    }

    /**
     * A reason absent from args.visibleReasons hides its row and returns before a click listener
     * is attached.
     */
    private fun bindReason(
        row: ItemPaymentFailureReasonBinding,
        iconRes: Int,
        bgRes: Int,
        reason: PaymentFailureReason
    ) {
        val visible = reason in args.visibleReasons
        row.root.visibility = if (visible) View.VISIBLE else View.GONE
        if (!visible) return

        row.flReasonIcon.setBackgroundResource(bgRes)
        row.ivReasonIcon.setImageResource(iconRes)
        row.tvReasonTitle.text = args.reasonReportText(reason)
        row.tvReasonSubtitle.text = args.reasonSubtitleText(reason)

        // The sheet gets a fresh callback set on each click; the click itself does not check busy,
        // but every callback target does.
        row.root.setOnClickListener {
            PaymentFailureScenarioSheets.show(
                context = this,
                reason = reason,
                args = args,
                callbacks = sheetCallbacks()
            )
        }
    }

    /**
     * Discount repays with the TOO_EXPENSIVE text plus scenario1's deduction and amount;
     * continue-pay passes no deduction and uses a positive actionPrice, else the snapshot's base
     * amount, else scenario1.actualPay (e.g. actionPrice null, base 39.0 gives 39.0); recommend
     * switches package.
     */
    private fun sheetCallbacks(): PaymentFailureScenarioSheets.Callbacks =
        PaymentFailureScenarioSheets.Callbacks(
            onDiscountOrder = { openRepayPayPopup(
                args.reasonReportText(PaymentFailureReason.TOO_EXPENSIVE),
                args.scenario1.retainDeduct,
                args.scenario1.actualPay
            ) },
            onRecommendPackage = { openNewPaymentForRecommend(it) },
            onContinuePay = { reason -> openRepayPayPopup(
                args.reasonReportText(reason),
                0.0,
                args.actionPrice?.takeIf { it > 0.0 }
                    ?: (reorderSnapshot?.baseActuallyMoney ?: args.scenario1.actualPay)
            ) }
        )

    /**
     * 触发页内支付弹窗（与用户中心充值弹窗一致），确认支付类型后再调支付接口。
     */
    private fun openRepayPayPopup(
        paymentFailureReason: String,
        retainDeduct: Double,
        popupAmount: Double
    ) {
        // Both checks run before pendingRepay is stored, so a rejected call leaves no stale
        // pending context.
        if (busy) return
        val snapshot = reorderSnapshot
        if (snapshot == null) {
            CenterToast.show(this, "下单参数缺失，请返回重试", Toast.LENGTH_SHORT)
            return
        }
        val oldCode = args.orderCode.trim()
        if (oldCode.isEmpty()) {
            CenterToast.show(this, "订单号无效，请稍后重试", Toast.LENGTH_SHORT)
            return
        }

        pendingRepay = PendingRepayContext(
            paymentFailureReason = paymentFailureReason,
            retainDeduct = retainDeduct,
            popupAmount = popupAmount
        )
        livePaymentFailureReason = paymentFailureReason

        // Only the displayed amount is raised to PAYMENT_MIN_PAY_AMOUNT and passed through
        // PriceUtils.initNum; pendingRepay keeps the raw popupAmount.
        val displayAmount = PriceUtils.initNum(popupAmount.coerceAtLeast(PAYMENT_MIN_PAY_AMOUNT))
        busy = true
        safeShowLoadingMask("处理中...")
        // busy stays true until the auxiliary data loads; if the page has closed by then, the
        // coroutine returns without showing the popup.
        lifecycleScope.launch {
            val aux = PaymentFailureRecoveryHelper.loadPayPopupAuxData(
                oldCode,
                snapshot.createPayload
            )
            if (!isPageAlive()) return@launch
            loadingMask.dismiss()
            busy = false
            showPayPopupAndPay(displayAmount, aux)
        }
    }

    /**
     * 支付弹窗内用户确认支付类型：取消旧单 → 重新下单 → 再调支付接口。
     */
    private fun onRepayPayConfirmed(payType: PayPopupDialog.PayType) {
        // busy covers the reorder step, and the job check covers a payment already submitted.
        if (busy) return
        if (paySubmitJob?.isActive == true) return

        // With no pending context, because the popup was dismissed or a reorder already finished,
        // the confirm is ignored.
        val pending = pendingRepay ?: return
        val snapshot = reorderSnapshot
        if (snapshot == null) {
            CenterToast.show(this, "下单参数缺失，请返回重试", Toast.LENGTH_SHORT)
            return
        }
        // Uses the live code, so after an earlier reorder it is the newer order that gets
        // cancelled.
        val oldCode = liveOrderCode.ifBlank { args.orderCode }.trim()
        if (oldCode.isEmpty()) {
            CenterToast.show(this, "订单号无效，请稍后重试", Toast.LENGTH_SHORT)
            return
        }

        busy = true
        safeShowLoadingMask("正在创建订单...")
        // The popup also shows its own loading state until the reorder succeeds or fails.
        activePayPopup?.setPayLoading(true)
        lifecycleScope.launch {
            // 1) 先取消旧订单；重复取消不应阻断重新下单主流程。
            runCatching { Api.cancelOrder(oldCode) }

            // 2) 构造新订单参数并创建新订单。
            val createPayload = PaymentFailureRecoveryHelper.buildReorderCreatePayload(
                base = snapshot.createPayload,
                paymentFailureReason = pending.paymentFailureReason,
                retainDeduct = pending.retainDeduct
            )
            // A thrown exception becomes null; null, a non-zero status or missing data all take
            // the failure path, which restores the popup, mask and busy flag so the user can
            // confirm again.
            val created = runCatching { Api.orderCreate(createPayload as Map<String, Any>) }.getOrNull()
            if (created == null || created.status != 0 || created.data == null) {
                if (!isPageAlive()) return@launch
                loadingMask.dismiss()
                activePayPopup?.setPayLoading(false)
                busy = false
                CenterToast.show(
                    this@PaymentFailureRecoveryActivity,
                    created?.msg?.takeIf { it.isNotBlank() } ?: "创建订单失败",
                    Toast.LENGTH_SHORT
                )
                return@launch
            }

            // Prefers data.succ.orderCode over data.orderCode; blank in both counts as a failed
            // creation.
            val newOrderCode =
                created.data.succ?.orderCode ?: created.data.orderCode.orEmpty()
            if (newOrderCode.isBlank()) {
                if (!isPageAlive()) return@launch
                loadingMask.dismiss()
                activePayPopup?.setPayLoading(false)
                busy = false
                CenterToast.show(this@PaymentFailureRecoveryActivity, "创建订单失败", Toast.LENGTH_SHORT)
                return@launch
            }

            // The new code is kept before anything else, so every later payment and the back
            // navigation use it.
            liveOrderCode = newOrderCode
            // Example: payload price 25 gives 25.0; a missing, non-numeric or zero price falls
            // back to pending.popupAmount.
            val actualPay = (createPayload["price"] as? Number)?.toDouble()
                ?.takeIf { it > 0.0 } ?: pending.popupAmount
            liveActuallyMoney = PriceUtils.initNum(actualPay)
            pendingRepay = null
            activePayPopup?.dismiss()
            activePayPopup = null

            if (!isPageAlive()) return@launch
            loadingMask.dismiss()
            // busy must be false before startPayOnThisPage, which returns at once while it is
            // true.
            busy = false
            startPayOnThisPage(payType)
        }
    }

    /**
     * 展示支付弹窗；弹窗关闭时清理当前弹窗与待重新下单的上下文。
     */
    private fun showPayPopupAndPay(
        displayAmount: Double,
        aux: PaymentFailurePayPopupAux
    ) {
        // The dismiss listener below compares by identity, so dismissing an older popup after it
        // was replaced does not clear the new popup's state.
        activePayPopup?.dismiss()
        activePayPopup = PayPopupDialog.showReturning(
            context = this,
            amount = displayAmount,
            payConfig = aux.payConfig,
            totalBalance = aux.totalBalance,
            hasBalanceList = aux.hasBalanceList,
            dismissOnThirdPartyPayConfirm = false,
            dismissOnBalanceConfirm = false,
            onPayClick = { payType ->
                onRepayPayConfirmed(payType)
            },
            onRechargeClick = {
                BalanceRechargeActivity.start(this)
            }
        ).apply {
            // Closing the popup drops pendingRepay, so a later confirm needs a freshly opened
            // popup.
            setOnDismissListener {
                if (activePayPopup === this) {
                    activePayPopup = null
                    pendingRepay = null
                }
            }
        }
    }

    /**
     * 使用当前订单号（重新下单后为新订单号）在本页发起支付。
     */
    private fun startPayOnThisPage(payType: PayPopupDialog.PayType) {
        if (busy) return
        if (paySubmitJob?.isActive == true) return
        val orderCode = liveOrderCode.trim()
        if (orderCode.isEmpty()) {
            CenterToast.show(this, "订单号无效", Toast.LENGTH_SHORT)
            return
        }
        // 弹窗的支付方式映射为 PaymentHelper 的支付方式
        val paymentType = when (payType) {
            PayPopupDialog.PayType.ALIPAY -> PaymentHelper.PayType.ALIPAY
            PayPopupDialog.PayType.WECHAT -> PaymentHelper.PayType.WEIXIN
            PayPopupDialog.PayType.BALANCE -> PaymentHelper.PayType.BALANCE
        }
        // A reordered payment uses the snapshot's order type when present, else the one in args.
        val orderType = reorderSnapshot?.orderType ?: args.orderType
        val options = PaymentHelper.PaymentOptions(
            submitApi = FailureRecoverySubmitOrderApi(),
            supportLianLian = 1,
            payType = paymentType,
            orderCode = orderCode,
            actuallyMoney = liveActuallyMoney,
            orderType = orderType
        )
        busy = true
        safeShowLoadingMask("正在支付...")
        // A cancellation from onDestroy resets the mask and busy before rethrowing so the
        // coroutine still ends cancelled; for balance, busy is cleared once submitPayment returns,
        // while other pay types leave it to the callbacks.
        paySubmitJob = lifecycleScope.launch {
            try {
                PaymentHelper.submitPayment(
                    activity = this@PaymentFailureRecoveryActivity,
                    options = options,
                    callback = createPayCallback(paymentType)
                )
            } catch (e: CancellationException) {
                loadingMask.dismiss()
                busy = false
                throw e
            }
            if (paymentType == PaymentHelper.PayType.BALANCE) {
                busy = false
            }
        }
    }

    /**
     * Drives the mask and busy flag through the payment: the mask is removed before third-party
     * pay UI appears, shown again while results are queried, and success, fail, cancel and
     * processing each clear busy.
     */
    private fun createPayCallback(helperPayType: PaymentHelper.PayType) = object : PaymentHelper.PaymentCallback {
        override fun onPaySubmitNetworkPhaseStart(orderCode: String) {}

        // Balance has no external pay UI, so its mask stays up until a result callback.
        override fun onPaySubmitNetworkPhaseEndBeforePresentingPayUi(orderCode: String) {
            if (helperPayType != PaymentHelper.PayType.BALANCE) {
                loadingMask.dismiss()
            }
        }

        // Returning from the third-party SDK locks the page again while the result is fetched.
        override fun onThirdPartySdkPayConfirmed(orderCode: String) {
            if (!isPageAlive()) return
            busy = true
            safeShowLoadingMask("支付结果查询中")
        }

        override fun onQueryTradeResultAfterThirdPartySdk(orderCode: String) {
            if (!isPageAlive()) return
            busy = true
            safeShowLoadingMask("查询支付结果")
        }

        override fun onPaySuccess(orderCode: String, payment: Int) {
            if (!isPageAlive()) return
            loadingMask.dismiss()
            busy = false
            // With a snapshot, its pageForm is used unless blank, then args.pageForm as is;
            // without one, args.pageForm or "payment" when blank, e.g. no snapshot and "" gives
            // "payment".
            val pageForm = reorderSnapshot?.pageForm?.ifBlank { args.pageForm } ?: args.pageForm.ifBlank { "payment" }
            PaymentSuccessActivity.start(
                this@PaymentFailureRecoveryActivity,
                PaymentSuccessPayload(
                    orderCode,
                    reorderSnapshot?.orderType ?: args.orderType,
                    payment,
                    pageForm,
                    0
                )
            )
            // The success page takes over, so the session is cleared and this page finished.
            PaymentFailureRecoverySession.clear()
            finish()
        }

        // A failure shows the message, or a default text when blank, and then leaves through order
        // details, which also clears the session.
        override fun onPayFail(code: String, message: String) {
            if (!isPageAlive()) return
            loadingMask.dismiss()
            busy = false
            CenterToast.show(
                this@PaymentFailureRecoveryActivity,
                message.ifBlank { "支付失败" },
                Toast.LENGTH_SHORT
            )
            navigateBackToOrders()
        }

        // Cancel follows the same path as failure, with a fixed message.
        override fun onPayCancel(orderCode: String) {
            if (!isPageAlive()) return
            loadingMask.dismiss()
            busy = false
            val message = "支付失败"
            CenterToast.show(this@PaymentFailureRecoveryActivity, message, Toast.LENGTH_SHORT)
            navigateBackToOrders()
        }

        // Processing only unlocks the page and stays here.
        override fun onPayProcessing(orderCode: String) {
            if (!isPageAlive()) return
            loadingMask.dismiss()
            busy = false
        }
    }

    /**
     * scenario2：按推荐套餐创建新下单会话，并跳转 [PaymentFragment]。
     */
    private fun openNewPaymentForRecommend(item: SetmealItem) {
        if (busy) {
            LogUtils.d(TAG_PAY_DEBUG, "F07 scenario2 openNewPaymentForRecommend ignored: busy=true")
            return
        }
        val sid = item.setmealId?.takeIf { it.isNotBlank() } ?: item.id
        val gid = item.comboGroup?.takeIf { it.isNotBlank() } ?: args.setmealGroupId
        LogUtils.d(
            TAG_PAY_DEBUG,
            "F07 scenario2 openNewPaymentForRecommend start: sid=$sid gid=$gid oldOrder=${args.orderCode} " +
                "itemId=${item.id} itemSetmealId=${item.setmealId}"
        )

        if (sid.isNullOrBlank()) {
            LogUtils.d(TAG_PAY_DEBUG, "F07 scenario2 abort: sid blank")
            CenterToast.show(this, "推荐套餐缺少套餐ID", Toast.LENGTH_SHORT)
            return
        }
        // Read before it is overwritten below, so the old group's recharge center can fill a
        // missing one on the item.
        val previousGroup = CurrentOrderManager.setmealGroupInfo
        val rechargeCenterId = item.rechargeCenterId ?: previousGroup?.rechargeCenterId
        val targetItem = item.copy(
            setmealId = sid,
            comboGroup = gid,
            rechargeCenterId = rechargeCenterId
        )
        // CurrentOrderManager gets the target item and a single-item group before the new payment
        // page starts.
        CurrentOrderManager.orderInfo = targetItem
        val effectiveRechargeCenterId = targetItem.rechargeCenterId ?: previousGroup?.rechargeCenterId
        CurrentOrderManager.setmealGroupInfo = SetmealGroupItem(
            id = gid,
            rechargeCenterId = effectiveRechargeCenterId,
            conStoreSetmealDetailList = listOf(targetItem)
        )
        LogUtils.d(
            TAG_PAY_DEBUG,
            "F07 scenario2 stack keep recovery: targetSid=$sid targetGid=$gid " +
                "targetRechargeCenterId=${targetItem.rechargeCenterId}"
        )
        // 关闭记录的原支付页。
        PaymentFailureRecoverySession.finishRememberedSourcePaymentActivity()
        // 会话只服务当前失败挽留页；离开本页前清空，避免残留 config 让后续 startFromSession 误打开。
        PaymentFailureRecoverySession.clear()
        // 记录压在新支付页下方的本页。
        PaymentFailureRecoverySession.rememberStackedUnderPaymentActivity(this)
        // Passes the CHANGE_PACKAGE report text as the failure reason for the new order.
        val next = PaymentFragment.newInstanceForFailureRecovery(
            sid,
            gid,
            "paymentFailureRecovery",
            "PAYMENT_FAILURE",
            0.0,
            args.reasonReportText(PaymentFailureReason.CHANGE_PACKAGE),
            null,
            true
        )
        LogUtils.d(TAG_PAY_DEBUG, "F07 scenario2 start new payment page (stack): sid=$sid gid=$gid")
        FragmentHolderActivity.start(this, next)
    }

    override fun onDestroy() {
        // Cancelling the job runs its CancellationException handler; the mask and popup are
        // dismissed because both belong to this activity's window.
        paySubmitJob?.cancel()
        loadingMask.dismiss()
        activePayPopup?.dismiss()
        activePayPopup = null
        // 页面埋点：离开页。
        trackFailureRecoveryPageLeaveOnce()
        super.onDestroy()
        // Session cleanup runs only on a real finish and not on a configuration-change destroy, so
        // a recreated page can still read the session in readArgs.
        if (isFinishing) {
            PaymentFailureRecoverySession.clearStackedUnderPaymentActivityIfMatch(this)
            PaymentFailureRecoverySession.clear()
        }
    }
}
