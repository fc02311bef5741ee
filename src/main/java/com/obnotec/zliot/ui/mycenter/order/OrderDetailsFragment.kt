/*
 * Shows one order's detail screen: it reads the order code and page parameters from its arguments,
 * passes them to OrderDetailsViewModel, and redraws the status, combo, amount, order-info and
 * card-exchange sections each time the view model's orderDetail emits. While the order status is 1
 * (waiting for payment), a main-thread Handler runs a five-minute countdown from the creation time
 * and asks the view model to mark the order cancelled when it runs out. Payment goes through a
 * PayPopupDialog kept in activePayPopup, so later rule, balance or package-list changes refresh it
 * in place, while payLoading drives a full-screen mask. Back presses from some entry pages may
 * first show a retention dialog, then route according to pageForm and payment. onResume and
 * onPause pair page tracking with the view model's check for a result after a third-party payment
 * app, and onDestroyView releases popups, jobs and the countdown.
 */
package com.obnotec.zliot.ui.mycenter.order

import android.content.Intent
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat.getColor
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope

import com.obnotec.zliot.R
import com.obnotec.zliot.base.BaseFragment
import com.obnotec.zliot.core.DeviceInfoManager
import com.obnotec.zliot.core.EventTag
import com.obnotec.zliot.core.MyEvent
import com.obnotec.zliot.data.model.OrderDetail
import com.obnotec.zliot.data.model.OrderStatus
import com.obnotec.zliot.data.model.PaymentConfig
import com.obnotec.zliot.data.model.SetmealDetailRule
import com.obnotec.zliot.databinding.FragmentOrderDetailsBinding
import com.obnotec.zliot.ui.device.AddDeviceActivity
import com.obnotec.zliot.ui.device.voucher.VoucherCenterActivity
import com.obnotec.zliot.ui.mycenter.balance.BalanceRechargeActivity
import com.obnotec.zliot.ui.mycenter.balance.PayPopupDialog
import com.obnotec.zliot.ui.mycenter.balance.PaymentSuccessActivity
import com.obnotec.zliot.ui.payment.models.PaymentSuccessPayload
import com.obnotec.zliot.utils.CenterToast
import com.obnotec.zliot.utils.PriceUtils
import com.obnotec.zliot.utils.TextTooltipPopup
import com.obnotec.zliot.utils.TimeUtils
import com.obnotec.zliot.utils.TrackingUtil
import com.obnotec.zliot.utils.UniLoadingMaskDialog
import com.bumptech.glide.Glide

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus

/**
 * 订单详情Fragment
 */
class OrderDetailsFragment : BaseFragment<FragmentOrderDetailsBinding, OrderDetailsViewModel>() {

    /**
     * Built directly on first access instead of through a provider, so each fragment instance
     * holds its own view model object.
     */
    override val viewModel: OrderDetailsViewModel by lazy {
        OrderDetailsViewModel()
    }

    // 页面参数
    private var orderCode: String = ""
    /**
     * These defaults match the fallbacks used when reading the arguments. orderType, not
     * orderDetail.type, decides which price rows updateAmountDetail may show.
     */
    private var orderType: Int = 1
    private var showPay: Int = 0
    /**
     * In handleBackPressed, a value of 1 or 2 together with pageForm "payment" switches the home
     * tab and finishes the activity.
     */
    private var payment: Int = 0
    /**
     * Names the entry page and steers back navigation. "payment", "voucherCenter",
     * "deviceAddNewUser" and "exitRetainRecommend" each have their own branch in
     * handleBackPressed.
     */
    private var pageForm: String = ""
    private var detailType: Int = 0
    /**
     * Set once the user gives up in the retention dialog, so the next back press is not
     * intercepted again. applyRouteArguments clears it for a new order.
     */
    private var routerBackAllow = false

    // 倒计时 Handler
    private val countDownHandler = Handler(Looper.getMainLooper())
    /**
     * Each run updates the countdown text and then reposts itself 1000 ms later, so one post from
     * startCountDown keeps it ticking. Only stopCountDown's removeCallbacks takes queued runs off
     * the handler.
     */
    private val countDownRunnable = object : Runnable {
        override fun run() {
            updateCountDown()
            countDownHandler.postDelayed(this, 1000)
        }
    }

    // 页面进入时间，用于计算停留时长（毫秒）
    private var pageEnterTime: Long = 0L

    // 当前展示的支付弹窗
    private var activePayPopup: PayPopupDialog? = null
    /** 支付中全屏遮罩 */
    private var payLoadingMask: UniLoadingMaskDialog? = null
    /** 用户评分弹窗引用，用于页面销毁时统一关闭。 */
    private var activeUserRatingDialog: UserRatingDialog? = null
    /** 用户评分弹窗查询任务，避免重复请求。 */
    private var userRatingCheckJob: Job? = null
    /** 评分弹窗关闭次数，关闭达到次数后本场页面不再查询。 */
    private var userRatingCloseCount = 0

    /** 兑换说明 popup */
    private var exchangeTooltipPopup: PopupWindow? = null

    companion object {
        /**
         * TAG marks pay-popup and payment-flow logs. DEBUG_TAG marks the debug helpers' logs.
         */
        private const val TAG = "OrderDetailsPay"
        private const val DEBUG_TAG = "OrderDetailsDebug"

        /**
         * 创建Fragment实例
         *
         * @param orderCode 订单编号
         * @param orderType 订单类型
         * @param showPay 是否显示支付
         * @param payment 直接支付类型
         */
        fun newInstance(
            orderCode: String,
            orderType: Int = 1,
            showPay: Int = 0,
            payment: Int = 0,
            pageForm: String = "",
            detailType: Int = 0
        ): OrderDetailsFragment {
            // The keys written here are the same ones initData and applyRouteArguments read back.
            // Renaming a key means changing all three places.
            val fragment = OrderDetailsFragment()
            val args = Bundle()
            args.putString("orderCode", orderCode)
            args.putInt("orderType", orderType)
            args.putInt("showPay", showPay)
            args.putInt("payment", payment)
            args.putString("pageForm", pageForm)
            args.putInt("detailType", detailType)
            fragment.arguments = args
            return fragment
        }
    }

    override fun inflateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentOrderDetailsBinding {
        // attachToParent is false because the fragment framework adds the returned root to the
        // container itself.
        return FragmentOrderDetailsBinding.inflate(inflater, container, false)
    }

    override fun initView() {
        // 设置点击事件
        binding.titleBar.setOnLeftClickListener {
            // The title-bar back button and the system back callback below both go through
            // handleBackPressed, so the retention dialog and routing apply to either.
            handleBackPressed()
        }

        // 复制订单编号
        binding.tvCopyOrderCode.setOnClickListener {
            // The value is read at click time from the latest orderDetail. A click before the
            // first load passes null, which copyToClipboard ignores.
            copyToClipboard(viewModel.orderDetail.value?.orderCode)
        }

        // 复制IMEI
        binding.tvCopyImei.setOnClickListener {
            copyToClipboard(viewModel.orderDetail.value?.imei)
        }

        // 复制ICCID
        binding.tvCopyIccid.setOnClickListener {
            copyToClipboard(viewModel.orderDetail.value?.iccid)
        }

        // 立即支付
        binding.btnPay.setOnClickListener {
            onPayButtonClick()
        }

        // 处理返回键
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : androidx.activity.OnBackPressedCallback(true) {
                // Registered with viewLifecycleOwner, so the callback is removed with the view and
                // added again with the next one. Enabled as true, it consumes every back press
                // while active.
                override fun handleOnBackPressed() {
                    handleBackPressed()
                }
            }
        )

        // 开发用 Debug 入口
        setupUserRatingDialogDebugEntry()
        setupPaymentSuccessDebugEntry()
        setupAutoCancelResubmitDebugEntry()
    }

    /** 开发用 Debug 入口（评分弹窗），当前未启用。 */
    private fun setupUserRatingDialogDebugEntry() {}

    /** 开发用 Debug 入口（支付成功页），当前未启用。 */
    private fun setupPaymentSuccessDebugEntry() {}

    /** Debug：直接进入支付成功页（不走支付流程）。 */
    private fun openPaymentSuccessPageForDebug() {
        val code = orderCode.takeIf { it.isNotBlank() }
            ?: viewModel.orderDetail.value?.orderCode.orEmpty()
        if (code.isBlank()) {
            CenterToast.show(requireContext(), "Debug：缺少订单号，请等待订单详情加载")
            return
        }
        PaymentSuccessActivity.start(
            requireContext(),
            PaymentSuccessPayload(code, orderType, payment, "unpaid", 0)
        )
        CenterToast.show(requireContext(), "Debug：已进入支付成功页")
    }

    /** 开发用 Debug 入口（自动取消后再次提交），当前未启用。 */
    private fun setupAutoCancelResubmitDebugEntry() {}

    private fun showAutoCancelResubmitDebugDialog() {
        val detail = viewModel.orderDetail.value
        val status = detail?.orderStatus
        val code = detail?.orderCode.orEmpty().ifBlank { "（未加载）" }
        AlertDialog.Builder(requireContext())
            .setTitle("Debug：自动取消后再次提交")
            .setMessage(
                "订单号：$code\n" +
                    "当前 orderStatus：$status（1=待支付，3=已取消）\n\n" +
                    "① 模拟自动取消：本地置为已取消（对齐倒计时结束）\n" +
                    "② 再次提交：走真实 submit 接口，Toast 应显示后端 msg\n" +
                    "③ 一键流程：先①再②"
            )
            .setPositiveButton("① 模拟自动取消") { _, _ ->
                debugSimulateAutoCancel()
            }
            .setNeutralButton("② 再次提交") { _, _ ->
                debugTriggerResubmitAfterCancel()
            }
            .setNegativeButton("③ 一键流程") { _, _ ->
                debugSimulateAutoCancel()
                binding.root.postDelayed({ debugTriggerResubmitAfterCancel() }, 400)
            }
            .show()
    }

    private fun debugSimulateAutoCancel() {
        val detail = viewModel.orderDetail.value ?: run {
            CenterToast.show(requireContext(), "Debug：订单详情未加载")
            return
        }
        if (detail.orderStatus != 1) {
            CenterToast.show(requireContext(), "Debug：当前非待支付（status=${detail.orderStatus}），无需模拟")
            return
        }
        stopCountDown()
        viewModel.updateOrderCancelled()
        Log.d(DEBUG_TAG, "[simulateAutoCancel] orderCode=${detail.orderCode} → local orderStatus=3")
        CenterToast.show(requireContext(), "Debug：已模拟自动取消，可点「②再次提交」看后端 Toast")
    }

    private fun debugTriggerResubmitAfterCancel() {
        val detail = viewModel.orderDetail.value ?: run {
            CenterToast.show(requireContext(), "Debug：订单详情未加载")
            return
        }
        val activity = getActivity() ?: run {
            CenterToast.show(requireContext(), "Debug：Activity 不可用")
            return
        }
        Log.d(
            DEBUG_TAG,
            "[resubmitAfterCancel] orderCode=${detail.orderCode} orderStatus=${detail.orderStatus} → startPayment(ALIPAY)"
        )
        CenterToast.show(requireContext(), "Debug：正在提交（真实接口），请关注 Toast")
        viewModel.startPayment(
            activity = activity,
            payType = PayPopupDialog.PayType.ALIPAY
        )
    }

    /**
     * 路由参数更新：写入新参数并刷新页面数据。
     */
    fun applyRouteArguments(args: Bundle) {
        // Used when this fragment is reused for another route. Each field falls back to the same
        // default as initData when its key is missing.
        orderCode = args.getString("orderCode", "")
        orderType = args.getInt("orderType", 1)
        showPay = args.getInt("showPay", 0)
        payment = args.getInt("payment", 0)
        pageForm = args.getString("pageForm", "")
        detailType = args.getInt("detailType", 0)
        // 同步更新 arguments
        arguments = Bundle(args)
        // arguments now holds a copy of args, so a later initData reads the new values. The
        // retention allowance and the rating popup state belong to the previous order, so both are
        // reset before reloading.
        routerBackAllow = false
        resetUserRatingPopupState()
        // Parameters are pushed to the view model before the reload is requested, in the same
        // order as initData.
        viewModel.setPageParams(orderCode, orderType, showPay, payment, detailType)
        viewModel.getOrderDetail()
    }

    /**
     * 通知后台查询本单是否需要展示用户评分弹窗。
     *
     * 仅在订单详情已更新为 orderStatus=2 时调用。
     */
    private fun queryUserRatingPopup(iccid: String?) {
        // Three guards apply. After one close of the rating dialog, this page stops querying until
        // resetUserRatingPopupState. There is no query while a dialog is showing, and no second
        // query while one is still running. The observer calls this on every status-2 emission,
        // and onResume reloads the detail each time, so these guards are what prevent repeated
        // checks.
        if (userRatingCloseCount >= 1) return
        if (activeUserRatingDialog?.isShowing == true) return
        if (userRatingCheckJob?.isActive == true) return
        // Launched in the view lifecycle scope, so the check is cancelled with the view.
        // onDestroyView also cancels it explicitly.
        userRatingCheckJob = viewLifecycleOwner.lifecycleScope.launch {
            // The guards are repeated inside the coroutine because the close count or the dialog
            // may change between launch and the moment the body runs.
            if (userRatingCloseCount >= 1) return@launch
            if (activeUserRatingDialog?.isShowing == true) return@launch
            // The close callback counts the close and clears the reference. A null result leaves
            // activeUserRatingDialog unchanged.
            val dialog = UserRatingDialog.checkAndShow(requireContext(), iccid.orEmpty()) {
                userRatingCloseCount += 1
                activeUserRatingDialog = null
            }
            if (dialog != null) {
                activeUserRatingDialog = dialog
            }
        }
    }

    /**
     * Returns rating state to that of a fresh page: the count goes back to 0, a pending check is
     * cancelled and an open dialog is dismissed.
     */
    private fun resetUserRatingPopupState() {
        userRatingCloseCount = 0
        userRatingCheckJob?.cancel()
        userRatingCheckJob = null
        activeUserRatingDialog?.dismiss()
        activeUserRatingDialog = null
    }

    override fun initObserver() {
        // 观察订单详情变化
        observeSafe(viewModel.orderDetail) { orderDetail ->
            // 更新UI
            updateOrderDetailUI(orderDetail)
            // Button visibility depends on both orderDetail and showPayButton, so it is recomputed
            // from both observers.
            updatePayButtonVisibility()
            if (orderDetail.orderStatus != 1) {
                // Only status 1 keeps the pay popup. For any other status, an open popup is closed
                // as soon as the new detail arrives.
                dismissActivePayPopup()
            }
            // 已成功支付后查询用户评分弹窗
            if (orderDetail.orderStatus == 2) {
                queryUserRatingPopup(orderDetail.iccid)
            }
        }

        // 观察加载状态
        observeSafe(viewModel.loadingState) { isLoading ->
            updatePageLoadingOverlay()
        }

        // 观察错误消息
        observeSafe(viewModel.errorMessage) { errorMsg ->
            if (!errorMsg.isNullOrEmpty()) {
                // Null or empty messages are skipped, so clearing the error shows no empty toast.
                toast(errorMsg)
            }
        }

        // 观察是否显示支付按钮
        observeSafe(viewModel.showPayButton) { showPayButton ->
            updatePayButtonVisibility()
        }

        observeSafe(viewModel.openPayPopupEvent) { open ->
            if (open) {
                Log.d(TAG, "[openPayPopupEvent] auto open → onPayButtonClick")
                // The event is consumed before the popup opens. The click is posted to the root
                // view's queue so it runs after this observer returns, and onPayButtonClick's own
                // guards still apply.
                viewModel.consumeOpenPayPopupEvent()
                binding.root.post { onPayButtonClick() }
            }
        }

        observeSafe(viewModel.navigatePaymentSuccess) { payload ->
            payload ?: return@observeSafe
            // A null payload means there is nothing to open. The event is consumed only after the
            // success page has been started.
            PaymentSuccessActivity.start(requireContext(), payload)
            viewModel.consumeNavigatePaymentSuccess()
        }

        // 观察套餐规则：展示按钮 + 若支付弹层已开则就地刷新支付方式（不动整页）
        observeSafe(viewModel.setmealRule) { rule ->
            handleSetmealRule(rule)
            // The rule first updates button permission through the view model. Then any open popup
            // is refreshed in place instead of being rebuilt.
            refreshActivePayPopupState()
        }

        // 会员余额/套餐列表变化也刷新支付状态（不影响按钮逻辑）
        observeSafe(viewModel.totalBalance) { refreshActivePayPopupState() }
        // Balance and package-list changes only affect an open popup, never the pay button.
        observeSafe(viewModel.hasBalanceList) { refreshActivePayPopupState() }

        // 支付进行中：弹窗置为 loading 并显示全屏遮罩
        observeSafe(viewModel.payLoading) { loading ->
            activePayPopup?.takeIf { it.isShowing }?.setPayLoading(loading)
            // The popup's loading state and the full-screen mask both follow payLoading. takeIf
            // skips a popup that has already been dismissed.
            if (loading) {
                showPayLoadingMask("正在支付...")
            } else {
                dismissPayLoadingMask()
            }
        }
    }

    override fun initEvent() {}

    /**
     * Reads the route arguments once at setup. Missing keys give an empty orderCode and pageForm,
     * orderType 1 and 0 for the other numbers. The detail is loaded only after the parameters
     * reach the view model.
     */
    override fun initData() {
        // 获取参数
        arguments?.let { bundle ->
            orderCode = bundle.getString("orderCode", "")
            orderType = bundle.getInt("orderType", 1)
            showPay = bundle.getInt("showPay", 0)
            payment = bundle.getInt("payment", 0)
            pageForm = bundle.getString("pageForm", "")
            detailType = bundle.getInt("detailType", 0)
        }

        // 设置页面参数
        viewModel.setPageParams(orderCode, orderType, showPay, payment, detailType)

        // 获取订单详情
        viewModel.getOrderDetail()
    }

    override fun onResume() {
        super.onResume()
        // 埋点：订单详情页进入
        pageEnterTime = System.currentTimeMillis()
        // pageEnterTime is set just before the enter event, so onPause can measure the stay from
        // this resume.
        TrackingUtil.trackPageEnter(
            1031030201153L,
            "103020"
        )

        // The detail is reloaded on every resume, so a status changed while the page was hidden is
        // shown. The third-party return check pairs with the hidden mark that onPause records.
        viewModel.getOrderDetail()
        // 从第三方支付返回后查询支付结果
        viewModel.checkPayResultOnResumeAfterThirdPartyReturn()
    }

    override fun onPause() {
        super.onPause()
        // 记录页面隐藏，供返回时查询支付结果
        viewModel.recordPaymentPageHiddenForResumeQuery()
        // Stay time is milliseconds since the last onResume. Resumed at t and paused 12500 ms
        // later, 12500 is reported.
        val pageTime = System.currentTimeMillis() - pageEnterTime
        TrackingUtil.trackPageLeave(
            1031030201154L,
            pageTime,
            "103020"
        )
    }

    private fun dismissActivePayPopup() {
        // Clearing the reference after dismiss lets refreshActivePayPopupState and
        // onPayButtonClick see that no popup is tracked.
        activePayPopup?.dismiss()
        activePayPopup = null
    }

    override fun onDestroyView() {
        // Every popup, dialog, job and the countdown is released before super. The countdown
        // runnable writes to binding, so it must not outlive the view.
        dismissActivePayPopup()
        dismissPayLoadingMask()
        // The mask is dropped here so the next view creates one with its current activity.
        payLoadingMask = null
        dismissExchangeTooltip()
        userRatingCheckJob?.cancel()
        userRatingCheckJob = null
        activeUserRatingDialog?.dismiss()
        activeUserRatingDialog = null
        viewModel.cancelPaymentResumeAndPollJobs()
        stopCountDown()
        super.onDestroyView()
    }

    private fun showPayLoadingMask(text: String) {
        // Skipped while detached because the mask needs the activity. It is created once and
        // reused for later shows.
        if (!isAdded || activity == null) return
        if (payLoadingMask == null) {
            payLoadingMask = UniLoadingMaskDialog(requireActivity())
        }
        payLoadingMask?.show(text)
    }

    private fun dismissPayLoadingMask() {
        payLoadingMask?.dismiss()
    }

    /**
     * 待支付且规则允许时显示支付按钮。
     */
    private fun updatePayButtonVisibility() {
        // The button needs all three: a loaded detail, status 1, and showPayButton true. A null
        // showPayButton counts as false.
        val detail = viewModel.orderDetail.value
        val rulePermits = viewModel.showPayButton.value == true
        binding.btnPay.isVisible =
            detail != null && detail.orderStatus == 1 && rulePermits
    }

    private fun updateOrderDetailUI(orderDetail: OrderDetail) {
        // Sections are redrawn from the same detail in a fixed order. The countdown and the rule
        // check then run only for status 1.
        updateOrderStatus(orderDetail)
        updateComboInfo(orderDetail)
        updateAmountDetail(orderDetail)
        updateOrderInfo(orderDetail)
        updateExchangeCard(orderDetail)

        // 启动倒计时（待支付状态）
        if (orderDetail.orderStatus == 1) {
            // stopCountDown before startCountDown clears any queued tick, so repeated detail
            // emissions do not start extra tick chains. The direct updateCountDown fills the text
            // at once instead of waiting for the posted tick.
            stopCountDown()
            startCountDown()
            updateCountDown()
            // The set-meal rule is checked on every pending-status update. Its result comes back
            // through setmealRule.
            viewModel.checkSetmealRule(orderDetail)
        } else {
            stopCountDown()
        }
    }

    /**
     * 更新订单状态
     */
    private fun updateOrderStatus(orderDetail: OrderDetail) {
        val orderStatus = orderDetail.orderStatus

        // Status 1 is tested before OrderStatus.isPaid, and isPaid before 3 to 7, so a code that
        // isPaid accepts wins over the later numeric branches. Anything unmatched shows as unknown
        // in the placeholder colour.
        val (statusText, statusColor) = when {
            orderStatus == 1 -> Pair(
                "等待支付",
                getColor(requireContext(), R.color.uni_color_primary)
            )
            OrderStatus.isPaid(orderStatus) -> Pair(
                "已支付",
                getColor(requireContext(), R.color.green_0fce)
            )
            orderStatus == 3 -> Pair(
                "已取消",
                getColor(requireContext(), R.color.text_placeholder)
            )
            orderStatus == 4 -> Pair(
                "全部退款",
                getColor(requireContext(), R.color.danger_ff5e)
            )
            orderStatus == 5 -> Pair(
                "退款失败",
                getColor(requireContext(), R.color.danger_ff5e)
            )
            orderStatus == 6 -> Pair(
                "退款中",
                getColor(requireContext(), R.color.orange_ff85)
            )
            orderStatus == 7 -> Pair(
                "部分退款",
                getColor(requireContext(), R.color.danger_ff5e)
            )
            else -> Pair(
                "未知状态",
                getColor(requireContext(), R.color.text_placeholder)
            )
        }

        binding.tvOrderStatus.text = statusText
        binding.tvOrderStatus.setTextColor(statusColor)

        // 仅待支付显示等待图标和倒计时（已支付等不显示）
        if (orderStatus == 1) {
            binding.ivWaitPay.visibility = View.VISIBLE
            binding.tvOrderCountDown.visibility = View.VISIBLE
            binding.tvOrderCountDown.setTextColor(statusColor)
            // The countdown takes the status colour and the same medium weight. In other statuses
            // only the label gets the weight.
            applyOrderStatusLabelTypeface(binding.tvOrderStatus, binding.tvOrderCountDown)
        } else {
            binding.ivWaitPay.visibility = View.GONE
            binding.tvOrderCountDown.visibility = View.GONE
            applyOrderStatusLabelTypeface(binding.tvOrderStatus)
        }

        // 更新订单金额（已取消显示 0）
        val price = if (orderStatus == 3) {
            "0"
        } else {
            // A cancelled order (status 3) shows ¥0 whatever totalMoney holds. Otherwise a null
            // totalMoney counts as 0.0.
            PriceUtils.formatPrice(orderDetail.totalMoney ?: 0.0)
        }
        binding.tvOrderAmount.text = "¥$price"

        // 待支付时金额标红并隐藏支付标签
        if (orderStatus == 1) {
            // Pending orders show the amount in the danger colour without the pay label. Every
            // other status uses the primary text colour and shows the label.
            binding.tvOrderAmount.setTextColor(
                getColor(requireContext(), R.color.danger_ff5e)
            )
            binding.tvPayLabel.visibility = View.GONE
        } else {
            binding.tvOrderAmount.setTextColor(
                getColor(requireContext(), R.color.text_primary)
            )
            binding.tvPayLabel.visibility = View.VISIBLE
        }
    }

    /**
     * 更新套餐信息
     */
    private fun updateComboInfo(orderDetail: OrderDetail) {
        // 套餐名称：type=5 使用 productName，其他类型使用 comboName
        val isFlow = orderDetail.type == 5
        // Null names become an empty string instead of leaving the old text.
        binding.tvComboName.text = if (isFlow) (orderDetail.productName ?: "") else (orderDetail.comboName ?: "")

        /**
         * 标签展示优先级：
         * 1. 双通道：supportDoubleChannel == 1 && 名称非空 → 双通道标签
         * 2. type == 5 && category == 1 → 5GHz 标签
         * 3. 其他：隐藏
         */
        val isDoubleChannelVisible = orderDetail.supportDoubleChannel == 1
                && !orderDetail.doubleChannelName.isNullOrEmpty()
        // The double-channel tag wins. A type-5, category-1 order that also supports double
        // channel with a name shows only the double-channel tag.
        if (isDoubleChannelVisible) {
            binding.tvChannelTag.visibility = View.VISIBLE
            binding.tvChannelTag.text = orderDetail.doubleChannelName
            binding.tvChannelTag.setBackgroundResource(R.drawable.bg_tag_double_channel)
        } else if (orderDetail.type == 5 && orderDetail.category == 1) {
            binding.tvChannelTag.visibility = View.VISIBLE
            binding.tvChannelTag.text = "5GHz"
            binding.tvChannelTag.setBackgroundResource(R.drawable.bg_tag_5ghz)
        } else {
            binding.tvChannelTag.visibility = View.GONE
        }

        // 套餐内容
        val setmealContent = orderDetail.repPayOrderItem?.setmealContent
        // Empty or missing content hides the row instead of leaving a blank line.
        if (!setmealContent.isNullOrEmpty()) {
            binding.tvSetmealContent.visibility = View.VISIBLE
            binding.tvSetmealContent.text = setmealContent
        } else {
            binding.tvSetmealContent.visibility = View.GONE
        }
    }

    /**
     * 更新金额明细
     */
    private fun updateAmountDetail(orderDetail: OrderDetail) {
        // type == 5 且 category == 2 → 总金额；否则 → 套餐总金额
        binding.tvTotalAmountLabel.text =
            if (orderDetail.type == 5 && orderDetail.category == 2) "总金额：" else "套餐总金额："
        // 套餐总金额 = actuallyMoney + premiumMoney
        val actuallyMoney = orderDetail.actuallyMoney ?: 0.0
        val premiumMoney = orderDetail.premiumMoney ?: 0.0
        // Nulls count as 0.0. For example, actuallyMoney 99.0 and premiumMoney 10.0 sum to 109.0
        // before initNum, and the result is shown with a ¥ prefix through formatPrice.
        val totalAmount = PriceUtils.initNum(actuallyMoney + premiumMoney)
        // The rows below depend on the page's orderType, not on orderDetail.type. Speed, add-on,
        // coupon, limited-time and renewal rows need orderType 1, full reduction is always
        // allowed, and member discount depends only on its own amount.
        binding.tvTotalAmount.text = "¥${PriceUtils.formatPrice(totalAmount)}"

        // 会员优惠（仅展示为负数）
        updateDiscountItem(
            binding.llMemberDiscount,
            binding.tvMemberDiscount,
            orderDetail.memberDiscountMoney,
            (orderDetail.memberDiscountMoney ?: 0.0) > 0
        )

        // 网速价格（orderType == 1 时展示）
        updatePriceItem(
            binding.llSpeedPrice,
            binding.tvSpeedPrice,
            orderDetail.speedPrice,
            orderType == 1
        )

        // 加购金额（orderType == 1 时展示）
        updatePriceItem(
            binding.llAddBuyPrice,
            binding.tvAddBuyPrice,
            orderDetail.addBuyPrice,
            orderType == 1
        )

        // 优惠券（orderType == 1 时展示）
        updateDiscountItem(
            binding.llCouponMoney,
            binding.tvCouponMoney,
            orderDetail.couponMoney,
            orderType == 1
        )

        // 限时优惠（orderType == 1 时展示）
        updateDiscountItem(
            binding.llLimitedTimeDiscount,
            binding.tvLimitedTimeDiscount,
            orderDetail.limitedTimeDiscount,
            orderType == 1
        )

        // 续费/重购优惠（orderType == 1 时展示）
        updateDiscountItem(
            binding.llRenewalDiscount,
            binding.tvRenewalDiscount,
            orderDetail.renewalDiscountMoney,
            orderType == 1
        )

        // 满减优惠
        updateDiscountItem(
            binding.llFullReduction,
            binding.tvFullReduction,
            orderDetail.fullReductionMoney,
            true
        )

        // 免费金额（orderType 为 1 或 5 时展示）
        val shouldShowFreeMoney =
            (orderType == 1 || orderType == 5) && (orderDetail.freeMoney ?: 0.0) > 0
        // Free money needs orderType 1 or 5 and a positive value. updateDiscountItem repeats the
        // positive check.
        updateDiscountItem(
            binding.llFreeMoney,
            binding.tvFreeMoney,
            orderDetail.freeMoney,
            shouldShowFreeMoney
        )

        // 升级抵扣：仅当 upgradeFlag == 1 且 originOrderDeduction 有值时显示
        if (orderDetail.upgradeFlag == 1 && orderDetail.originOrderDeduction != null) {
            // Unlike the discount rows, this row needs only upgradeFlag 1 and a non-null value, so
            // a 0.0 deduction still shows as a negative zero amount.
            binding.llOriginDeduction.visibility = View.VISIBLE
            binding.tvOriginDeduction.text =
                formatOrderMoneyNegative(orderDetail.originOrderDeduction ?: 0.0)
        } else {
            binding.llOriginDeduction.visibility = View.GONE
        }

        // 最终金额（totalMoney）
        binding.tvFinalAmount.text = formatOrderMoneyPositive(orderDetail.totalMoney ?: 0.0)
    }

    private fun updatePriceItem(
        layout: View,
        valueTextView: TextView,
        amount: Double?,
        allow: Boolean
    ) {
        // Null counts as 0.0. A row shows only when allowed and strictly positive, so a zero
        // amount never produces a ¥0 line.
        val value = amount ?: 0.0
        if (allow && value > 0) {
            layout.visibility = View.VISIBLE
            valueTextView.text = formatOrderMoneyPositive(value)
        } else {
            layout.visibility = View.GONE
        }
    }

    private fun updateDiscountItem(
        layout: View,
        valueTextView: TextView,
        amount: Double?,
        allow: Boolean,
        negative: (Double) -> String = { formatOrderMoneyNegative(it) }
    ) {
        // Same rule as updatePriceItem, but the text comes from negative, which by default adds a
        // minus before ¥. For example, couponMoney 5.0 with orderType 1 shows "-¥" followed by
        // formatPrice(5.0).
        val value = amount ?: 0.0
        if (allow && value > 0) {
            layout.visibility = View.VISIBLE
            valueTextView.text = negative(value)
        } else {
            layout.visibility = View.GONE
        }
    }

    private fun formatOrderMoneyPositive(value: Double): String {
        // Shared by every positive money row so they all use the same ¥ prefix.
        return "¥${PriceUtils.formatPrice(value)}"
    }

    private fun formatOrderMoneyNegative(value: Double): String {
        return "-¥${PriceUtils.formatPrice(value)}"
    }

    /**
     * 更新订单信息
     */
    private fun updateOrderInfo(orderDetail: OrderDetail) {
        // Statuses 1 and 3 hide pay time and pay channel below, even when those fields are filled.
        val isWaitingPay = orderDetail.orderStatus == 1
        val isCancelled = orderDetail.orderStatus == 3

        // 原套餐：仅 upgradeFlag == 1 且 originComboName 有值时显示
        if (orderDetail.upgradeFlag == 1 && !orderDetail.originComboName.isNullOrEmpty()) {
            binding.llOriginCombo.visibility = View.VISIBLE
            binding.tvOriginCombo.text = orderDetail.originComboName
        } else {
            binding.llOriginCombo.visibility = View.GONE
        }

        // 订单编号（始终显示）
        binding.tvOrderCode.text = orderDetail.orderCode

        // IMEI（始终显示）
        binding.tvImei.text = orderDetail.imei

        // ICCID（始终显示，空值显示为空串）
        binding.tvIccid.text = orderDetail.iccid ?: ""
        // The ICCID row is made visible on every update, even when the value is empty.
        binding.llIccid.visibility = View.VISIBLE

        // 创建时间（始终显示）
        binding.tvCreateTime.text = orderDetail.createTimeStr

        // 支付时间：待支付/已取消隐藏，空值兜底隐藏
        if (!isWaitingPay && !isCancelled && !orderDetail.payCreateTimeStr.isNullOrEmpty()) {
            binding.llPayTime.visibility = View.VISIBLE
            binding.tvPayTime.text = orderDetail.payCreateTimeStr
        } else {
            binding.llPayTime.visibility = View.GONE
        }

        // 支付渠道：待支付/已取消隐藏，空值兜底隐藏
        if (!isWaitingPay && !isCancelled && !orderDetail.showPayChannel.isNullOrEmpty()) {
            binding.llPayChannel.visibility = View.VISIBLE
            binding.tvPayChannel.text = orderDetail.showPayChannel
        } else {
            binding.llPayChannel.visibility = View.GONE
        }

        // 第三方交易单号：仅 orderStatus == 2 时显示，空值兜底隐藏
        if (orderDetail.orderStatus == 2 && orderDetail.thirdpartyTradeOrder.isNullOrEmpty().not()) {
            // Only status 2 shows the trade number. Pay time and channel, by contrast, may show
            // for any status other than 1 and 3.
            binding.llTradeOrder.visibility = View.VISIBLE
            binding.tvTradeOrder.text = orderDetail.thirdpartyTradeOrder
        } else {
            binding.llTradeOrder.visibility = View.GONE
        }

        // VIP有效期：vipStartTime 与 vipEndTime 都为空时隐藏
        if (orderDetail.vipStartTime.isNullOrEmpty() && orderDetail.vipEndTime.isNullOrEmpty()) {
            binding.llVipTime.visibility = View.GONE
        } else {
            binding.llVipTime.visibility = View.VISIBLE
            // formatDate returns an empty string for a missing side, so with only an end time the
            // text starts with an empty start before 至.
            val startTime = formatDate(orderDetail.vipStartTime)
            val endTime = formatDate(orderDetail.vipEndTime)
            binding.tvVipTime.text = "$startTime 至 $endTime"
        }

        // 买赠说明：为空或 null 隐藏
        if (orderDetail.buyGiveDesc.isNullOrEmpty()) {
            binding.llBuyGive.visibility = View.GONE
        } else {
            binding.llBuyGive.visibility = View.VISIBLE
            binding.tvBuyGive.text = orderDetail.buyGiveDesc
        }
    }

    /**
     * 换卡入口由后端 iccOrderExt.hasExchange 决定。
     * - hasExchange == 1 → 显示换卡入口（排除 type == 5）
     * - 已取消订单（orderStatus == 3）不展示
     */
    private fun updateExchangeCard(orderDetail: OrderDetail) {
        val ext = orderDetail.iccOrderExt
        val canExchange = ext?.hasExchange == 1
        // type == 5 的订单不展示换卡 banner
        val isSingleFlow = orderDetail.type == 5
        val isRefunded = orderDetail.orderStatus == 3

        // The card needs an ext with hasExchange 1, a type other than 5 and a status other than 3.
        // If any check fails, the card and image are hidden and an open tooltip is closed so it
        // does not stay anchored to a hidden view.
        if (ext == null || !canExchange || isSingleFlow || isRefunded) {
            dismissExchangeTooltip()
            binding.llExchangeCard.visibility = View.GONE
            binding.ivExchangeImage.visibility = View.GONE
            return
        }

        binding.llExchangeCard.visibility = View.VISIBLE
        binding.tvExchangeContent.text = ext.exchangeContent ?: ""

        // 换卡规则 tooltip
        val rules = ext.exchangeRules
        if (!rules.isNullOrEmpty()) {
            binding.ivExchangeTooltip.visibility = View.VISIBLE
            // The listener is set again on every update, capturing the latest rules string.
            binding.ivExchangeTooltip.setOnClickListener { toggleExchangeTooltip(rules) }
        } else {
            dismissExchangeTooltip()
            // Removing the listener while hiding the icon means an old rules string cannot be
            // shown later.
            binding.ivExchangeTooltip.setOnClickListener(null)
            binding.ivExchangeTooltip.visibility = View.GONE
        }

        // 换卡图片预览（可选；URL 为空或仅空白则隐藏）
        val exchangeImageUrl = ext.exchangeImages
        if (!exchangeImageUrl.isNullOrBlank()) {
            binding.ivExchangeImage.visibility = View.VISIBLE
            // Glide.with(this) ties the image load to this fragment's lifecycle.
            Glide.with(this)
                .load(exchangeImageUrl)
                .into(binding.ivExchangeImage)
        } else {
            binding.ivExchangeImage.visibility = View.GONE
        }
    }

    private fun toggleExchangeTooltip(rules: String) {
        // A tap on the icon closes an open tooltip and opens a closed one.
        if (exchangeTooltipPopup?.isShowing == true) {
            dismissExchangeTooltip()
        } else {
            showExchangeTooltip(rules)
        }
    }

    private fun showExchangeTooltip(rules: String) {
        // Ignored while detached, when the rules are blank, or when the anchor is hidden. Any old
        // popup is dismissed first so only one is tracked.
        if (!isAdded || rules.isBlank()) return
        val anchor = binding.ivExchangeTooltip
        if (anchor.visibility != View.VISIBLE) return
        dismissExchangeTooltip()
        exchangeTooltipPopup = TextTooltipPopup.show(anchor, rules)
    }

    private fun dismissExchangeTooltip() {
        exchangeTooltipPopup?.dismiss()
        exchangeTooltipPopup = null
    }

    /**
     * 设置订单状态文字的字重（API 28 及以上使用 500）
     */
    private fun applyOrderStatusLabelTypeface(vararg views: TextView) {
        // The Typeface.create overload that takes a weight exists from API 28. Older versions get
        // the normal style.
        val tf = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Typeface.create(Typeface.DEFAULT, 500, false)
        } else {
            Typeface.create(Typeface.DEFAULT, Typeface.NORMAL)
        }
        views.forEach { it.typeface = tf }
    }

    /**
     * 更新倒计时
     */
    private fun updateCountDown() {
        // Called on every tick and directly from updateOrderDetailUI. It reads the latest detail
        // itself instead of taking one as a parameter.
        val orderDetail = viewModel.orderDetail.value ?: return

        if (orderDetail.orderStatus != 1) {
            stopCountDown()
            return
        }
        // 倒计时终点 = 创建时间 + 300000ms(5分钟超时)。
        val startMs = TimeUtils.parseOrderTimeToMillis(orderDetail.createtime)
        // A start of 0 or less is treated as unusable. The plain waiting label is shown without a
        // countdown.
        if (startMs <= 0) {
            binding.tvOrderStatus.text = "等待支付"
            binding.tvOrderCountDown.visibility = View.GONE
            stopCountDown()
            return
        }

        // endMs = 创建时间 + 5分钟，剩余 = endMs - now
        val endMs = startMs + 5 * 60 * 1000L
        val remain = endMs - System.currentTimeMillis()
        if (remain > 0) {
            // For example, created at 12:00:00 and now 12:03:20 leaves remain 100000 ms: minutes 1
            // and seconds 40, shown as 01分40秒.
            val minutes = (remain / (1000 * 60)).toInt()
            val seconds = ((remain % (1000 * 60)) / 1000).toInt()
            binding.tvOrderCountDown.text = String.format(
                Locale.getDefault(),
                "%02d分%02d秒",
                minutes,
                seconds
            )
        } else {
            stopCountDown()
            // At or past the deadline, the view model is asked to mark the order cancelled. A
            // remain of exactly 0 already counts as expired.
            viewModel.updateOrderCancelled()
        }
    }

    /**
     * 启动倒计时
     */
    private fun startCountDown() {
        // post runs the first tick on the next main-loop pass. Later ticks come from the
        // runnable's own postDelayed.
        countDownHandler.post(countDownRunnable)
    }

    /**
     * 停止倒计时
     */
    private fun stopCountDown() {
        // removeCallbacks drops every queued instance of this runnable from the handler.
        countDownHandler.removeCallbacks(countDownRunnable)
    }

    /**
     * 控制整页 loading 蒙层。
     */
    private fun updatePageLoadingOverlay() {
        // Reads the LiveData's current value, so a null loading state hides the overlay.
        val showFull = viewModel.loadingState.value == true
        binding.llLoading.isVisible = showFull
    }

    /**
     * 处理套餐规则
     */
    private fun handleSetmealRule(rule: SetmealDetailRule) {
        // Only forwards the rule. Button permission comes back through showPayButton.
        viewModel.checkShowPayButton(rule)
    }

    /**
     * 点击支付按钮
     */
    private fun onPayButtonClick() {
        // 防重点击：如果支付弹窗已经在显示，直接忽略
        if (activePayPopup?.isShowing == true) {
            Log.d(TAG, "[onPayButtonClick] skip: payPopup already showing")
            return
        }
        // Two guards stop double opening: a popup already showing, and a payment submit still in
        // flight.
        if (viewModel.isPaymentSubmitInFlight()) {
            Log.d(TAG, "[onPayButtonClick] skip: payment submit in flight")
            return
        }
        // 展示弹窗前准备支付相关数据
        viewModel.preparePayPopupForUser()
        // preparePayPopupForUser runs even when the detail is still null; in that case no popup
        // opens.
        val detail = viewModel.orderDetail.value ?: return
        val paymentConfig = viewModel.paymentConfig.value
        // The popup's pay methods come from the merged switches and order flags. A null balance
        // counts as 0.0, and a null package-list flag as false.
        val payConfig = resolveOrderDetailsPopupPayConfig(detail, paymentConfig)
        val balance = viewModel.totalBalance.value ?: 0.0
        val hasBal = viewModel.hasBalanceList.value == true

        val orderCode = detail.orderCode
        val orderColumnStatus = detail.orderStatus
        val orderSb = detail.supportBalance
        val ruleSb = viewModel.currentRuleSupportBalance()
        val effectiveSb = viewModel.resolveEffectiveSupportBalance(detail)
        Log.d(
            TAG,
            "[PayPopup-open] orderCode=$orderCode orderStatus=$orderColumnStatus orderSupportBalance=$orderSb " +
                "ruleSupportBalance=$ruleSb effectiveSupportBalance=$effectiveSb payConfig=$payConfig " +
                "totalBal=$balance hasPkgList=$hasBal mainSwitchAlipay=${paymentConfig?.alipayPaymentSwitch} " +
                "mainSwitchWechat=${paymentConfig?.wechatPaymentSwitch} auxDataReady=${viewModel.isPayAuxiliaryDataReady()}"
        )

        // showReturning returns the dialog so it can be tracked. onPayClick starts payment with
        // the tapped type. onRechargeClick drops the tracked reference before opening recharge, so
        // later state changes no longer refresh that popup.
        val dialog = PayPopupDialog.showReturning(
            context = requireContext(),
            amount = detail.totalMoney ?: 0.0,
            payConfig = payConfig,
            totalBalance = balance,
            payLoading = viewModel.payLoading.value == true,
            hasBalanceList = hasBal,
            onPayClick = { payType ->
                viewModel.startPayment(requireActivity(), payType)
            },
            onRechargeClick = {
                activePayPopup = null
                BalanceRechargeActivity.start(requireContext())
            }
        )
        dialog.setOnDismissListener {
            // 避免旧弹窗 dismiss 清空用户重新打开的新实例引用
            if (activePayPopup === dialog) {
                activePayPopup = null
            }
        }
        // Assigned after the listener is attached, so a dismiss can clear only this exact
        // instance.
        activePayPopup = dialog
    }

    /**
     * 套餐规则 / supportBalance / 会员余额 / 套餐列表变化后，就地刷新支付方式显隐，不重建弹层。
     */
    private fun refreshActivePayPopupState() {
        // Nothing is refreshed unless a popup is tracked and still showing. The log tells a null
        // reference from a dismissed one.
        val popup = activePayPopup?.takeIf { it.isShowing } ?: run {
            Log.d(TAG, "[PayPopup-refresh] skip: popup=" + (if (activePayPopup == null) "null" else "dismissed"))
            return
        }
        val rawDetail = viewModel.orderDetail.value ?: run {
            Log.d(TAG, "[PayPopup-refresh] skip: orderDetail=null")
            return
        }
        val payConfig = resolveOrderDetailsPopupPayConfig(rawDetail, viewModel.paymentConfig.value)
        val balance = viewModel.totalBalance.value ?: 0.0
        val hasBal = viewModel.hasBalanceList.value == true
        val supportBalance = payConfig.supportBalance
        val orderSb = rawDetail.supportBalance
        val ruleSb = viewModel.currentRuleSupportBalance()
        val effectiveSb = viewModel.resolveEffectiveSupportBalance(rawDetail)
        Log.d(
            TAG,
            "[PayPopup-refresh] supportBalance=$supportBalance totalBal=$balance hasPkgList=$hasBal " +
                "orderSupportBalance=$orderSb ruleSupportBalance=$ruleSb effectiveSupportBalance=$effectiveSb"
        )
        // Only the balance method and the balance values change in place. freezeTotalBalance is
        // always passed as 0.0 from here.
        popup.updateOrderDetailsPayState(
            supportBalance = payConfig.supportBalance,
            totalBalance = balance,
            freezeTotalBalance = 0.0,
            hasBalanceList = hasBal
        )
    }

    /**
     * 合并订单详情支付弹层的可用支付方式：
     * - 主开关：paymentConfig 为空时视为开启，否则仅 "on" 时开启
     * - 订单：支付宝看 supportAlipay，微信看 supportWechat
     * - 余额：effectiveSupportBalance == 1
     */
    private fun resolveOrderDetailsPopupPayConfig(
        rawDetail: OrderDetail,
        paymentConfig: PaymentConfig?
    ): PayPopupDialog.PayConfig {
        // A null paymentConfig turns both main switches on. For example, alipayPaymentSwitch "on"
        // with wechatPaymentSwitch "off" leaves only mainAlipay true. PayConfig.merge decides how
        // main and order flags combine.
        val mainAlipay = paymentConfig == null || paymentConfig.alipayPaymentSwitch == "on"
        val mainWechat = paymentConfig == null || paymentConfig.wechatPaymentSwitch == "on"
        val orderAlipay = rawDetail.supportAlipay == 1
        val orderWechat = rawDetail.supportWechat == 1
        // Balance uses the view model's effective value instead of the raw supportBalance field,
        // and only 1 enables it.
        val effectiveBalance = viewModel.resolveEffectiveSupportBalance(rawDetail) == 1
        return PayPopupDialog.PayConfig.merge(
            mainAlipay = mainAlipay,
            mainWechat = mainWechat,
            orderAlipay = orderAlipay,
            orderWechat = orderWechat,
            orderBalance = effectiveBalance
        )
    }

    /**
     * 处理返回键
     * 从 payment / voucherCenter / deviceAddNewUser 进入时，若订单待支付、可支付且实付金额大于订单金额，
     * 先弹出挽留弹窗；`routerBackAllow` 为放弃后放行返回。
     */
    private fun handleBackPressed() {
        val detail = viewModel.orderDetail.value
        val isVoucherCenterEntry = pageForm == "voucherCenter"
        val isAddNewUserFromAddDevice = pageForm == "deviceAddNewUser"
        // For example, pageForm "payment", status 1, showPayButton true, actuallyMoney 50.0 and
        // totalMoney 30.0 intercept the back press. With totalMoney 50.0 the strict greater-than
        // fails and back proceeds. routerBackAllow true skips this check entirely.
        val shouldInterceptForLeavingDialog = !routerBackAllow &&
                (pageForm == "payment" || isVoucherCenterEntry || isAddNewUserFromAddDevice) &&
                detail != null &&
                (detail.actuallyMoney ?: 0.0) > (detail.totalMoney ?: 0.0) &&
                detail.orderStatus == 1 &&
                viewModel.showPayButton.value == true
        if (shouldInterceptForLeavingDialog) {
            // Confirm reopens payment through onPayButtonClick. Cancel sets routerBackAllow first,
            // so the next back passes straight through, then leaves for the voucher center,
            // add-device step 3 or the previous page depending on the entry.
            DiscountPopupDialog.show(
                context = requireContext(),
                orderDetail = detail!!,
                onConfirm = { onPayButtonClick() },
                onCancel = {
                    routerBackAllow = true
                    // 放弃支付后放行返回
                    if (isVoucherCenterEntry) {
                        navigateBackToVoucherCenter()
                    } else if (isAddNewUserFromAddDevice) {
                        navigateBackToAddDeviceStep3()
                    } else {
                        popFragmentOrFinishActivity()
                    }
                }
            )
            return
        }
        // 其他设备：直接回退
        if (DeviceInfoManager.isOtherDevice()) {
            // Past the retention check, another device always pops or finishes, so the
            // voucher-center, payment-tab and add-device routes below apply only to the current
            // device.
            popFragmentOrFinishActivity()
            return
        } else {
            // 挽留推荐入口：直接回退
            if (pageForm == "exitRetainRecommend") {
                popFragmentOrFinishActivity()
                return
            }
            // 优惠券中心入口：返回时直接回到优惠券中心。
            if (isVoucherCenterEntry) {
                navigateBackToVoucherCenter()
                return
            }
            // 支付入口（payment 为 1 或 2）：切换 Tab 并关闭页面
            if (pageForm == "payment" && (payment == 1 || payment == 2)) {
                // Posts a tab-switch event with argument 2 on the default EventBus, then finishes
                // this activity.
                EventBus.getDefault().post(MyEvent(EventTag.EVENT_SWITCH_TAB, 2))
                requireActivity().finish()
                return
            }
        }
        if (isAddNewUserFromAddDevice) {
            // Reached only on the current device when no earlier entry matched.
            navigateBackToAddDeviceStep3()
            return
        }

        // 返回上一页或结束 Activity
        popFragmentOrFinishActivity()
    }

    private fun navigateBackToAddDeviceStep3() {
        // 返回「添加设备第 3 步」。
        startActivityWithSlide(AddDeviceActivity.createReturnIntent(requireContext(), 3))
        // Step 3 is passed to createReturnIntent, and this activity finishes after launching it.
        requireActivity().finish()
    }

    private fun navigateBackToVoucherCenter() {
        val intent = VoucherCenterActivity.createIntent(requireContext()).apply {
            // CLEAR_TOP with SINGLE_TOP reuses a voucher center already in the task and clears
            // activities above it, instead of stacking a new instance.
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        }
        startActivity(intent)
        requireActivity().finish()
    }

    private fun popFragmentOrFinishActivity() {
        val fm = requireActivity().supportFragmentManager
        // Pops the activity's fragment back stack when it has entries; otherwise the host activity
        // finishes.
        if (fm.backStackEntryCount > 0) {
            fm.popBackStack()
        } else {
            requireActivity().finish()
        }
    }

    /**
     * 复制到剪贴板
     */
    private fun copyToClipboard(text: String?) {
        // Null or empty text returns silently, without the success toast.
        if (text.isNullOrEmpty()) return

        val clipboard = requireContext().getSystemService(android.content.Context.CLIPBOARD_SERVICE)
                as android.content.ClipboardManager
        // The clip label is fixed; only the text changes.
        val clip = android.content.ClipData.newPlainText("label", text)
        clipboard.setPrimaryClip(clip)

        toast("复制成功")
    }

    /**
     * 格式化时间
     */
    private fun formatTime(timeStr: String?): String {
        if (timeStr.isNullOrEmpty()) return ""
        return try {
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
            val newSdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
            val date = sdf.parse(timeStr) ?: Date()
            newSdf.format(date)
        } catch (e: Exception) {
            // 如果是时间戳，转换为时间字符串
            try {
                val timestamp = timeStr.toLong()
                val date = Date(timestamp)
                SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(date)
            } catch (e2: Exception) {
                ""
            }
        }
    }

    /**
     * 格式化日期（只显示日期部分）
     */
    private fun formatDate(timeStr: String?): String {
        // Parses the yyyy-MM-dd HH:mm:ss layout and keeps only the date part. If parsing throws,
        // the string is tried as epoch milliseconds. Anything else yields an empty string.
        if (timeStr.isNullOrEmpty()) return ""
        return try {
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
            val newSdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            val date = sdf.parse(timeStr) ?: Date()
            newSdf.format(date)
        } catch (e: Exception) {
            // 如果是时间戳，转换为日期字符串
            try {
                val timestamp = timeStr.toLong()
                val date = Date(timestamp)
                SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date)
            } catch (e2: Exception) {
                ""
            }
        }
    }
}
