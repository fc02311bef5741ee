/*
 * Shows one bank card's details and lets the user delete the card, cancel its auto-renewal
 * signing, or pay the current renewal period. initEvent decides whether to use mock data and asks
 * the view model for the card. The cardInfo observer then caches the card and redraws the header,
 * sign-info block, per-period table and renewal button. The settings sheet sets popupType, which
 * picks the confirm message, the id confirmAction sends, and the error text the operationResult
 * observer shows. Renewal is guarded by a click debounce, the isRenewalInProgress flag and the
 * open-dialog reference, and doRenewal clears the flag only after its follow-up refreshes.
 */
package com.obnotec.zliot.ui.mycenter.bankcard

import android.os.Bundle
import android.os.SystemClock
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope

import com.obnotec.zliot.R
import com.obnotec.zliot.base.BaseFragment
import com.obnotec.zliot.data.model.BankCardInfo
import com.obnotec.zliot.databinding.FragmentBankCardDetailBinding
import com.obnotec.zliot.utils.CenterToast

import java.util.concurrent.CancellationException

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 银行卡详情Fragment
 * 支持真实接口数据 / 页面层Mock数据
 * 按钮行为根据 renewalSign 接口指标控制；续费结束后轮询并更新参数
 */
class BankCardDetailFragment : BaseFragment<FragmentBankCardDetailBinding, BankCardDetailViewModel>() {

    /**
     * viewModels() scopes the view model to this fragment, so its LiveData survives configuration
     * changes but not the fragment itself.
     */
    override val viewModel: BankCardDetailViewModel by viewModels()

    /**
     * Last non-null card delivered by the view model. It is read when building the settings sheet
     * and when taking ids for delete, cancel and renewal, so until the first load those actions
     * either do nothing or end in a failure toast.
     */
    private var cardInfo: BankCardInfo? = null
    /**
     * Set to "cancel" or "del" by the action-sheet callback and empty before that. The confirm
     * message treats anything other than "cancel" as delete, while confirmAction and the error
     * text treat anything other than "del" as cancel.
     */
    private var popupType: String = ""
    /**
     * Delete/cancel confirm dialog, kept so the operationResult observer can stop its loading
     * state and dismiss it.
     */
    private var confirmDialog: BankCardDetailConfirmDialog? = null
    /**
     * Renewal dialog. It is non-null while shown and also while a renewal it started is still
     * running; the click handler checks it to avoid opening a second one.
     */
    private var renewalConfirmDialog: BankCardDetailConfirmDialog? = null
    /** 续费请求进行中；进行中时禁止再次发起，松手（点击）不触发 **/
    private var isRenewalInProgress = false
    /** 续费按钮点击防抖：1 秒内不接受重复点击（SystemClock.elapsedRealtime） **/
    private var renewalClickBlockedUntil = 0L
    /** 是否使用Mock数据 **/
    private var useMockData = false

    companion object {
        private const val TAG_CONFIRM_DIALOG = "BankCardConfirmDialog"
        private const val TAG_RENEWAL_DIALOG = "BankCardRenewalDialog"
        private const val ARG_USE_MOCK = "use_mock"
        private const val RENEWAL_CLICK_DEBOUNCE_MS = 1000L

        /** 创建Fragment实例 **/
        fun newInstance(useMock: Boolean = false): BankCardDetailFragment {
            // The flag travels in the arguments bundle, so it is restored when the fragment is
            // recreated.
            return BankCardDetailFragment().apply {
                arguments = Bundle().apply {
                    putBoolean(ARG_USE_MOCK, useMock)
                }
            }
        }
    }

    override fun inflateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentBankCardDetailBinding {
        return FragmentBankCardDetailBinding.inflate(inflater, container, false)
    }

    override fun initView() {
        setupTitleBar()
        binding.btnRenewal.setOnClickListener {
            // Example: a tap at elapsedRealtime 5000 blocks taps until 6000, so a second tap at
            // 5600 is dropped even before the dialog is added. elapsedRealtime is unaffected by
            // wall-clock changes.
            if (SystemClock.elapsedRealtime() < renewalClickBlockedUntil) return@setOnClickListener
            if (isRenewalInProgress) return@setOnClickListener
            // 已有续费弹窗在展示时不再重复弹出（避免重复弹窗）
            if (renewalConfirmDialog?.isAdded == true) return@setOnClickListener
            renewalClickBlockedUntil = SystemClock.elapsedRealtime() + RENEWAL_CLICK_DEBOUNCE_MS
            showRenewalConfirmDialog()
        }
    }

    /**
     * 读取 Mock 配置并加载银行卡信息
     * **/
    override fun initEvent() {
        // 从 Fragment 参数或 Activity 的 Intent 获取是否使用 Mock（纯页面层直接访问场景）
        useMockData = arguments?.getBoolean(ARG_USE_MOCK, false) == true || run {
            // Falls back to the hosting activity's intent extra when the fragment argument is
            // absent or false.
            val activity = activity
            val intent = activity?.intent
            intent?.getBooleanExtra("extra_bank_card_detail_mock", false) ?: false
        }
        // Mock data is only switched on in debug builds. In other builds the flag is set but the
        // view model is not told to use mock data, and no debug entry or toast appears.
        if (useMockData && BankCardDebugHelper.isDebugBuild()) {
            viewModel.setUseMockData(true)
            setupDetailDebugEntry()
            CenterToast.show(requireContext(), "DEBUG：模拟数据 36 期，可测滚动与续费连点")
        }
        // Runs in both modes; the result arrives through the cardInfo observer registered in
        // initObserver.
        viewModel.getBankCardInfo()
    }

    /** DEBUG：详情页角落「重置续费」入口，用于多次测试续费 **/
    private fun setupDetailDebugEntry() {
        // Attaches to the activity's container rather than this fragment's layout, and does
        // nothing when the activity has no view with that id.
        val container = activity?.findViewById<FrameLayout>(R.id.fragment_container) ?: return
        val resetBtn = TextView(requireContext()).apply {
            text = "重置续费"
            setTextColor(0xFFFFFFFF.toInt())
            // getDimension returns pixels, hence COMPLEX_UNIT_PX, so the size is not scaled a
            // second time.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.sp_11))
            resources.getDimensionPixelSize(R.dimen.dp_6).let { setPadding(it, it, it, it) }
            setBackgroundColor(0xCC000000.toInt())
            elevation = resources.getDimension(R.dimen.dp_4)
            setOnClickListener {
                // Blocked while a renewal runs, because doRenewal keeps refreshing the card for a
                // few seconds after the call.
                if (isRenewalInProgress) {
                    CenterToast.show(requireContext(), "续费进行中，请稍候")
                    return@setOnClickListener
                }
                // Mock state is reset first, then the card is reloaded so the UI reflects the
                // reset.
                BankCardDebugHelper.resetMockState()
                viewModel.getBankCardInfo()
                CenterToast.show(requireContext(), "DEBUG：已重置，可再次测试续费")
            }
        }
        val lp = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = Gravity.TOP or Gravity.END
            topMargin = resources.getDimensionPixelSize(R.dimen.dp_120)
            setMarginEnd(resources.getDimensionPixelSize(R.dimen.dp_8))
        }
        container.addView(resetBtn, lp)
    }

    private fun setupTitleBar() {
        binding.ivBack.setOnClickListener {
            navigateBack()
        }
        binding.llRightMore.setOnClickListener {
            showSettingActionSheet()
        }
    }

    override fun initObserver() {
        // Null emissions are ignored, so the previous card and UI stay in place.
        viewModel.cardInfo.observe(viewLifecycleOwner) { cardInfo ->
            cardInfo?.let {
                this.cardInfo = it
                updateUI(it)
            }
        }
        viewModel.loadingState.observe(viewLifecycleOwner) { }
        // Receives a success flag and message from delete or cancel. Success shows the returned
        // message and finishes the activity; failure shows a fixed text chosen by popupType.
        // clearOperationResult runs last so the same result is not handled again when the observer
        // re-attaches.
        viewModel.operationResult.observe(viewLifecycleOwner) { result ->
            result?.let { (isSuccess, message) ->
                confirmDialog?.setLoading(false)
                if (isSuccess) {
                    confirmDialog?.dismissAllowingStateLoss()
                    confirmDialog = null
                    CenterToast.show(requireContext(), message, 0)
                    navigateBack()
                } else {
                    confirmDialog?.dismissAllowingStateLoss()
                    confirmDialog = null
                    val errorText = if (popupType == "del") "删除失败" else "解约失败"
                    CenterToast.show(requireContext(), errorText, 0)
                }
                viewModel.clearOperationResult()
            }
        }
    }

    private fun navigateBack() {
        // Finishes the whole hosting activity rather than popping only this fragment.
        requireActivity().finish()
    }

    /**
     * 更新UI
     * **/
    private fun updateUI(cardInfo: BankCardInfo) {
        binding.tvBankName.text = cardInfo.bankName ?: ""
        binding.tvCardNumLast.text = cardInfo.bankCardNo ?: ""

        // 按 renewalSign 控制签约信息、商品表格及续费按钮和底部信息的显示
        val showInfo = cardInfo.shouldShowSignInfo()
        val renewalSign = cardInfo.renewalSign
        if (showInfo && renewalSign != null) {
            binding.llDetailInfo.visibility = View.VISIBLE
            updateSignInfo(cardInfo)
        } else {
            binding.llDetailInfo.visibility = View.GONE
        }

        val detailList = renewalSign?.renewalSignDetailList
        if (showInfo && detailList != null && detailList.isNotEmpty()) {
            binding.llTable.visibility = View.VISIBLE
            updateTable(detailList)
        } else {
            binding.llTable.visibility = View.GONE
        }

        if (cardInfo.shouldShowRenewalButton()) {
            binding.btnRenewal.visibility = View.VISIBLE
            binding.llInfo.visibility = View.VISIBLE
            // Redraws during an in-flight renewal, such as those from the refresh loop, keep the
            // button disabled.
            binding.btnRenewal.isEnabled = !isRenewalInProgress
        } else {
            binding.btnRenewal.visibility = View.GONE
            binding.llInfo.visibility = View.GONE
        }
    }

    /**
     * 续费请求结束后的统一收尾：清除进行中标志并恢复续费按钮为可点击
     * 由 doRenewal() 的 finally 调用
     */
    private fun resetRenewalIdleState() {
        isRenewalInProgress = false
        // Only touches the button while the fragment has a view and the button is shown; a hidden
        // button keeps the state updateUI gave it.
        if (view != null && binding.btnRenewal.visibility == View.VISIBLE) {
            binding.btnRenewal.isEnabled = true
        }
    }

    private fun updateSignInfo(cardInfo: BankCardInfo) {
        val renewalSign = cardInfo.renewalSign ?: return
        binding.tvSignStatus.text = renewalSign.statusText
        binding.tvSignStatus.setTextColor(
            ContextCompat.getColor(requireContext(), renewalSign.statusColorRes)
        )
        binding.tvValueDeviceImei.text = renewalSign.deviceImei ?: ""
        binding.tvValueComboName.text = renewalSign.comboShowName ?: ""
        binding.tvValueTotalIssue.text = renewalSign.totalIssueDisplayText
        // formatTime yields an empty string for a null or zero time.
        binding.tvValueCreateTime.text = formatTime(renewalSign.createTime)
    }

    private fun updateTable(detailList: List<com.obnotec.zliot.data.model.RenewalSignDetail>) {
        // Old rows are cleared so each refresh replaces the table instead of appending to it.
        binding.llTableBody.removeAllViews()
        for (detail in detailList) {
            val row = createTableRow(detail)
            binding.llTableBody.addView(row)
        }
    }

    private fun createTableRow(detail: com.obnotec.zliot.data.model.RenewalSignDetail): View {
        val container = LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
        }

        val row = LinearLayout(requireContext()).apply {
            orientation = LinearLayout.HORIZONTAL
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            setBackgroundColor(0xFFFFFFFF.toInt())
        }

        // 期号列（权重0.15，带左边距）
        row.addView(createTableCell("${detail.issueNumber ?: ""}", 0.15f, true))
        row.addView(createTableCell(detail.statusText, 0.2f, false))
        row.addView(createTableCell(detail.displayPrice, 0.25f, false))
        row.addView(createTableCell(formatTime(detail.updateTime), 0.4f, false))

        container.addView(row)

        // 底部分隔线
        val divider = View(requireContext()).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                resources.getDimensionPixelSize(R.dimen.dp_1)
            )
            setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.bg_eaea))
        }
        container.addView(divider)

        return container
    }

    private fun createTableCell(text: String, weight: Float, setLeftPadding: Boolean): TextView {
        return TextView(requireContext()).apply {
            this.text = text
            // The textSize setter takes sp, so the pixel dimension is divided by scaledDensity;
            // for example, 39 px at scaledDensity 3 gives 13 sp.
            textSize = resources.getDimension(R.dimen.sp_13) / resources.displayMetrics.scaledDensity
            setTextColor(ContextCompat.getColor(requireContext(), R.color.text_primary))
            layoutParams = LinearLayout.LayoutParams(
                0,
                resources.getDimensionPixelSize(R.dimen.dp_40)
            ).apply {
                this.weight = weight
            }
            gravity = Gravity.START or Gravity.CENTER_VERTICAL
            if (setLeftPadding) {
                setPadding(resources.getDimensionPixelSize(R.dimen.dp_8), 0, 0, 0)
            }
        }
    }

    private fun formatTime(timestamp: Long?): String {
        if (timestamp == null || timestamp == 0L) return ""
        // The timestamp is treated as epoch milliseconds and formatted in the device's default
        // locale and time zone.
        val sdf = java.text.SimpleDateFormat("yyyy/MM/dd HH:mm:ss", java.util.Locale.getDefault())
        return sdf.format(java.util.Date(timestamp))
    }

    private fun showSettingActionSheet() {
        val signStatus = cardInfo?.renewalSign
        // Offers cancel when the sign reports a cancel button should show, and delete otherwise,
        // including when no card has loaded yet.
        val isActivated = signStatus?.shouldShowCancelButton() == true
        val actionText = if (isActivated) "申请解约" else "删除卡片"

        val actionSheet = BankCardSettingActionDialog.newInstance(actionText)
        actionSheet.setOnActionListener {
            // Uses isActivated as captured when the sheet opened, not the card as it is at tap
            // time.
            popupType = if (isActivated) "cancel" else "del"
            showSettingConfirmDialog()
        }
        actionSheet.show(childFragmentManager, "BankCardSettingActionDialog")
    }

    private fun showSettingConfirmDialog() {
        val message = if (popupType == "cancel") {
            "解约后将不再为您自动续费"
        } else {
            "确认删除此卡片? 删除后您将不能购买连续包月的套餐"
        }
        // Any earlier confirm dialog is dismissed so only one is tracked in confirmDialog.
        confirmDialog?.dismissAllowingStateLoss()
        val dialog = BankCardDetailConfirmDialog.newInstance(
            title = "提示",
            message = message
        )
        dialog.setOnConfirmListener { confirmAction() }
        dialog.show(childFragmentManager, TAG_CONFIRM_DIALOG)
        confirmDialog = dialog
    }

    /**
     * 展示续费确认弹窗（本期续费 + 取消/确认续费）
     * 点击「确认续费」时由 doRenewal() 发起续费
     */
    private fun showRenewalConfirmDialog() {
        // Repeats the click handler's checks so the in-progress and already-shown guards hold
        // however this is reached.
        if (isRenewalInProgress) return
        renewalConfirmDialog?.let { if (it.isAdded) return }
        val dialog = BankCardDetailConfirmDialog.newInstance(
            title = "本期续费",
            message = "确认本期续费后，会续费本期应支付的金额(无需输入密码)，自本期续费成功时间起，30天后会自动为您续费",
            cancelText = "取消",
            confirmText = "确认续费"
        )
        dialog.setOnConfirmListener {
            // 确认续费：由 doRenewal 发起续费并轮询刷新
            doRenewal()
        }
        // 未在续费中时关闭弹窗，清空引用便于下次打开
        dialog.setOnDismissListener {
            // While a renewal runs the reference is kept, so doRenewal's finally block is the one
            // that dismisses it and clears it.
            if (!isRenewalInProgress) renewalConfirmDialog = null
        }
        dialog.show(childFragmentManager, TAG_RENEWAL_DIALOG)
        renewalConfirmDialog = dialog
    }

    /**
     * 确认删除/解约
     */
    private fun confirmAction() {
        val isDelete = popupType == "del"
        // Delete sends the card id and cancel sends the sign id. An empty or missing id shows a
        // generic failure toast and sends nothing.
        val cardId = if (isDelete) {
            cardInfo?.id.orEmpty()
        } else {
            cardInfo?.renewalSign?.id.orEmpty()
        }
        if (cardId.isEmpty()) {
            CenterToast.show(requireContext(), "操作失败，请稍后重试", 0)
            return
        }
        // The loading state stays until the operationResult observer turns it off.
        confirmDialog?.setLoading(true)
        if (popupType == "del") {
            viewModel.deleteBankCard(cardId)
        } else {
            viewModel.cancelCard(cardId)
        }
    }

    /**
     * 执行续费（无需密码，使用签约参数；其中 signid 来自用户点击「确认续费」时的 cardInfo.renewalSignId）
     * 续费结束后关闭弹窗，并多次刷新银行卡信息。
     */
    private fun doRenewal() {
        if (isRenewalInProgress) return
        // With no card or no sign id this returns silently, so the flag stays clear, the button
        // stays enabled and the dialog stays open.
        val signId = cardInfo?.getRenewalSignId() ?: return
        isRenewalInProgress = true
        binding.btnRenewal.isEnabled = false
        renewalConfirmDialog?.setLoading(true)
        // Launched in the view's lifecycle scope, so the coroutine is cancelled when the view is
        // destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                // Suspends until the renewal call finishes; it always ends in the finally block
                // below.
                viewModel.continueRenewal(signId)
            } catch (e: CancellationException) {
                // 取消时不 toast，继续向上抛出
                throw e
            } catch (e: Exception) {
                // Other exceptions show their message when it is not blank, and a fixed fallback
                // text otherwise.
                CenterToast.show(requireContext(), e.message?.takeIf { it.isNotBlank() } ?: "续费失败，请稍后重试", 0)
            } finally {
                // Dismissed in finally whether the call succeeded or failed.
                renewalConfirmDialog?.dismissAllowingStateLoss()
                renewalConfirmDialog = null
                // 列表可能尚未切换，补几次刷新以更新时间、底部按钮等
                repeat(5) {
                    // Five refreshes 500 ms apart, about 2.5 s in all, let the card state catch
                    // up; the button is re-enabled only after them.
                    viewModel.refreshBankCardInfo()
                    delay(500)
                }
                // 统一在此恢复续费按钮，确保无论是否取消、异常或补刷，都会执行
                resetRenewalIdleState()
                renewalConfirmDialog?.setLoading(false)
            }
        }
    }

    override fun onDestroyView() {
        // Clears the flag and dialog reference together with the view, since the renewal coroutine
        // is scoped to that view.
        isRenewalInProgress = false
        renewalConfirmDialog = null
        super.onDestroyView()
    }
}
