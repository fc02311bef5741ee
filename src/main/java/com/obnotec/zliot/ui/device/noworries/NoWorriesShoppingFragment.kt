/*
 * Runs the card screen for one device: a no-card state that offers purchase, or a card state with
 * exchange, customer service and, once an exchange exists, a logistics section. onResume calls
 * queryEnableCard, and each cardInfo value the ViewModel publishes picks the layout and, for a
 * card with an exchange, starts queryLogistics. Observers registered in initObserver turn
 * ViewModel LiveData into views, dialogs and toasts, while click handlers in initEvent and
 * setupToolbar call ViewModel methods or open other pages through FragmentHolderActivity. Dialogs
 * and the loading mask are created on first use, kept in fields, and dismissed and cleared in
 * onDestroyView. Two flags link clicks to asynchronous results: isExchangeCheckInFlight blocks
 * repeat exchange pre-checks, and exchangeInfoLoading tells the exchangeInfo observer that a
 * result answers a click.
 */
package com.obnotec.zliot.ui.device.noworries

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.obnotec.zliot.R
import com.obnotec.zliot.base.BaseFragment
import com.obnotec.zliot.core.DeviceInfoManager
import com.obnotec.zliot.core.FragmentHolderActivity
import com.obnotec.zliot.data.model.ExchangeInfo
import com.obnotec.zliot.data.model.FreeReturnCardInfo
import com.obnotec.zliot.data.model.LogisticsCompany
import com.obnotec.zliot.data.model.LogisticsDetail
import com.obnotec.zliot.databinding.DialogExchangeFailBinding
import com.obnotec.zliot.databinding.DialogExchangeInfoBinding
import com.obnotec.zliot.databinding.DialogRulesBinding
import com.obnotec.zliot.databinding.FragmentNoWorriesShoppingBinding
import com.obnotec.zliot.databinding.IncludeNoWorriesLogisticsBodyBinding
import com.obnotec.zliot.ui.device.DeviceNavHelper
import com.obnotec.zliot.ui.device.certify.CertifyGuideFragment
import com.obnotec.zliot.ui.device.dialog.MyPopupFooterHelper
import com.obnotec.zliot.ui.device.voucher.VoucherCenterActivity
import com.obnotec.zliot.ui.device.voucher.VoucherCenterFragment
import com.obnotec.zliot.utils.CenterToast
import com.obnotec.zliot.utils.TrackingUtil
import com.obnotec.zliot.utils.UniLoadingMaskDialog

/**
 * 开机无忧
 * - 无卡 / 有卡主界面（购买卡、查看、换货、异常通知、换货规则、购买及记录、客服、实名认证）
 * - 换新设备由独立页面承接
 */
class NoWorriesShoppingFragment : BaseFragment<FragmentNoWorriesShoppingBinding, NoWorriesShoppingViewModel>() {

    companion object {

        /**
         * Null or blank values are dropped, and arguments is set only when at least one value
         * remains. For example, newInstance(" ", null) leaves arguments null, so resolvedDeviceId
         * falls back to DeviceInfoManager and no label action is scheduled.
         */
        fun newInstance(deviceId: String? = null, label: String? = null): NoWorriesShoppingFragment {
            return NoWorriesShoppingFragment().apply {
                val bundle = Bundle().apply {
                    deviceId?.takeIf { it.isNotBlank() }?.let { putString(ARG_DEVICE_ID, it) }
                    label?.takeIf { it.isNotBlank() }?.let { putString(ARG_LABEL, it) }
                }
                if (!bundle.isEmpty) {
                    arguments = bundle
                }
            }
        }

        private const val ARG_DEVICE_ID = "deviceId"
        private const val ARG_LABEL = "label"

        /** 自动触发换货规则弹窗延迟 */
        private const val MATERIAL_LABEL_DELAY_MS = 500L
    }

    override val viewModel: NoWorriesShoppingViewModel by lazy { NoWorriesShoppingViewModel() }

    /**
     * Label passed in arguments. initView reads it and scheduleMaterialLabelAction consumes it, so
     * it is acted on at most once per view creation.
     */
    private var pendingMaterialLabel: String? = null

    /** 物流区 include 布局 */
    private val logisticsBody: IncludeNoWorriesLogisticsBodyBinding
        get() = binding.includeLogisticsBody

    /**
     * Set in every onResume and read in onPause to report how long the page was visible.
     */
    private var pageEnterTime = 0L

    private var rulesDialog: Dialog? = null
    private var exchangeInfoDialog: Dialog? = null
    private var exchangeFailDialog: Dialog? = null

    /** 全屏换货加载遮罩 */
    private var exchangeLoadingMask: UniLoadingMaskDialog? = null

    /** 防止换货预检重复请求 */
    private var isExchangeCheckInFlight = false

    /** 是否为换货信息加载中打开弹窗 */
    private var exchangeInfoLoading = false

    /**
     * Company chosen in the picker. clearLogisticsEditorFields resets it to null, and
     * onSubmitLogistics refuses to submit while it is null.
     */
    private var selectedLogisticsCompany: LogisticsCompany? = null
    /**
     * Cached from the ViewModel's logisticsCompanies LiveData. It stays empty until the
     * queryLogisticsCompanies request started in initData publishes a list.
     */
    private var logisticsCompanies: List<LogisticsCompany> = emptyList()

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentNoWorriesShoppingBinding {
        return FragmentNoWorriesShoppingBinding.inflate(inflater, container, false)
    }

    override fun initView() {
        // A blank label is treated as no label.
        pendingMaterialLabel = arguments?.getString(ARG_LABEL)?.takeIf { it.isNotBlank() }
        setupToolbar()
        setupRecyclerView()
        scheduleMaterialLabelAction()
    }

    private fun scheduleMaterialLabelAction() {
        val label = pendingMaterialLabel ?: return
        // The field is cleared before matching. Because initView reads it again from arguments,
        // each new view can schedule the action again.
        pendingMaterialLabel = null
        // Only the rules label maps to an action. Any other label returns here and nothing is
        // posted.
        val action: () -> Unit = when (label) {
            "换货规则" -> { { onRulesClick() } }
            else -> return
        }
        // The action runs 500 ms after initView. The isAdded check skips it if the fragment has
        // been detached in the meantime.
        binding.root.postDelayed({
            if (!isAdded) return@postDelayed
            action()
        }, MATERIAL_LABEL_DELAY_MS)
    }

    private fun setupToolbar() {
        binding.btnBack.setOnClickListener { requireActivity().finish() }
        binding.btnRules.setOnClickListener { onRulesClick() }
        binding.btnRecord.setOnClickListener { onRecordClick() }
    }

    private fun setupRecyclerView() {
        logisticsBody.rvLogistics.layoutManager = LinearLayoutManager(requireContext())
    }

    override fun initObserver() {
        viewModel.cardInfo.observe(this) { info ->
            updateCardView(info)
        }

        // llLoading follows loadingState only until hasConnected becomes true. After that, later
        // refreshes such as the one in each onResume never show the loading view.
        viewModel.loadingState.observe(this) { loading ->
            if (viewModel.hasConnected.value == true) return@observe
            binding.llLoading.visibility = if (loading) View.VISIBLE else View.GONE
        }

        viewModel.hasConnected.observe(this) { connected ->
            if (connected == true) {
                binding.llLoading.visibility = View.GONE
            }
        }

        viewModel.logisticsDetail.observe(this) { detail ->
            updateLogisticsView(detail)
        }

        // The exchangeInfo observer has two paths, chosen by whether onExchangeInfoClick has
        // already opened the dialog and is waiting for data.
        viewModel.exchangeInfo.observe(this) { info ->
            if (exchangeInfoLoading) {
                // The flag is cleared first, so the next emission takes the unprompted path. A
                // null result here closes the placeholder dialog and shows a failure toast instead
                // of leaving dashes on screen.
                exchangeInfoLoading = false
                if (info == null) {
                    exchangeInfoDialog?.dismiss()
                    CenterToast.show(requireContext(), "加载失败", Toast.LENGTH_SHORT)
                    return@observe
                }
                bindExchangeInfoDialog(info)
                exchangeInfoDialog?.show()
                return@observe
            }
            // Without a pending click, a null value is ignored. A non-null value is bound and the
            // dialog is shown only if it is not already visible.
            if (info != null) {
                bindExchangeInfoDialog(info)
                val dialog = exchangeInfoDialog
                if (dialog == null || !dialog.isShowing) {
                    exchangeInfoDialog?.show()
                }
            }
        }

        viewModel.rulesData.observe(this) { rules ->
            if (rules.isEmpty()) {
                CenterToast.show(requireContext(), "加载失败", Toast.LENGTH_SHORT)
                return@observe
            }
            showRulesDialog(rules)
        }

        viewModel.logisticsCompanies.observe(this) { list ->
            logisticsCompanies = list
        }
    }

    override fun initEvent() {
        binding.btnBuy.setOnClickListener { onBuyCardClick() }
        binding.tvLookButton.setOnClickListener { onLookPackageClick() }

        // 卡片区
        binding.cardBox.btnCustomer.setOnClickListener { onCustomerServiceClick() }
        binding.cardBox.btnExchange.setOnClickListener { onExchangeClick() }
        binding.cardBox.btnExchangeInfo.setOnClickListener { onExchangeInfoClick() }

        // 物流区
        logisticsBody.btnModifyLogistics.setOnClickListener {
            // The fields are cleared before the input form appears, so a cancelled earlier edit
            // leaves no text or company behind.
            clearLogisticsEditorFields()
            NoWorriesLogisticsUi.showLogisticsInput(logisticsBody)
        }
        logisticsBody.btnCancel.setOnClickListener { resetLogisticsEditorState() }
        logisticsBody.btnSubmit.setOnClickListener { onSubmitLogistics() }
        logisticsBody.llSelectLogistics.setOnClickListener { showLogisticsCompanyPicker() }
        logisticsBody.btnCustomer.setOnClickListener { onCustomerServiceClick() }
    }

    override fun initData() {
        viewModel.queryLogisticsCompanies()
    }

    private fun resolvedDeviceId(): String {
        // Uses the trimmed argument first, then the trimmed id of the current or persisted device,
        // and otherwise "". Callers treat "" as missing device information, except onResume and
        // the refresh after a logistics update, which pass it on as is.
        return arguments?.getString(ARG_DEVICE_ID)?.trim().orEmpty()
            .ifEmpty { DeviceInfoManager.currentDeviceOrPersisted()?.id?.trim().orEmpty() }
    }

    private fun updateCardView(cardInfo: FreeReturnCardInfo?) {
        // The presence of a card is decided only by cardInfo.id. A non-null cardInfo whose id is
        // null still shows the no-card layout.
        if (cardInfo?.id != null) {
            updatePageChrome(hasCard = true)
            binding.llHasCardStatus.visibility = View.VISIBLE
            binding.llNoCardStatus.visibility = View.GONE

            // An exchange counts as started when userLogistics is non-empty or recordId is set.
            // For example, recordId 12 with empty userLogistics gives MAIN_EXCHANGE and shows the
            // logistics section.
            val hasExchange = !cardInfo.userLogistics.isNullOrEmpty() || cardInfo.recordId != null
            val mode = if (hasExchange) NoWorriesCardBoxMode.MAIN_EXCHANGE else NoWorriesCardBoxMode.MAIN_IDLE
            NoWorriesCardUi.bindCardBox(binding.cardBox, cardInfo, mode, resources)
            if (hasExchange) {
                binding.llLogisticsOuter.visibility = View.VISIBLE
                NoWorriesLogisticsUi.updateExchangeProgress(
                    logisticsBody,
                    cardInfo.recordStatus,
                    requireContext()
                )
                // Every cardInfo emission that has an exchange starts a new logistics query,
                // including the reload after a successful logistics submission.
                viewModel.queryLogistics(cardInfo)
            } else {
                binding.llLogisticsOuter.visibility = View.GONE
            }
        } else {
            updatePageChrome(hasCard = false)
            binding.llHasCardStatus.visibility = View.GONE
            binding.llNoCardStatus.visibility = View.VISIBLE
        }
    }

    /** 有卡时渐变背景；无卡时白底 */
    private fun updatePageChrome(hasCard: Boolean) {
        // With a card, the status bar and toolbar are made transparent so the gradient on llRoot
        // shows behind them. Without a card, all three views are painted solid white.
        if (hasCard) {
            binding.statusBar.setBackgroundResource(android.R.color.transparent)
            binding.llBarContent.setBackgroundResource(android.R.color.transparent)
            binding.llRoot.setBackgroundResource(R.drawable.bg_no_worries_gradient)
        } else {
            val white = ContextCompat.getColor(requireContext(), R.color.white)
            binding.statusBar.setBackgroundColor(white)
            binding.llBarContent.setBackgroundColor(white)
            binding.llRoot.setBackgroundColor(white)
        }
    }

    /**
     * 仅负责把接口数据映射到 inflate 好的物流 View；不含事件。
     */
    private fun updateLogisticsView(detail: LogisticsDetail?) {
        // Logistics results that arrive before any cardInfo are dropped, because the mapping needs
        // the card's data.
        val cardInfo = viewModel.cardInfo.value ?: return
        NoWorriesLogisticsUi.updateLogisticsView(logisticsBody, cardInfo, detail, requireContext())
    }

    /** 清空输入（换退货取消后不残留） */
    private fun clearLogisticsEditorFields() {
        logisticsBody.etTrackingNumber.text?.clear()
        selectedLogisticsCompany = null
        NoWorriesLogisticsPicker.bindCompanyText(logisticsBody.tvSelectLogistics, null)
    }

    /** 取消：不提交，清空输入并按当前接口数据切回「无物流/有物流」静态视图 */
    private fun resetLogisticsEditorState() {
        clearLogisticsEditorFields()
        val cardInfo = viewModel.cardInfo.value
        // True when cardInfo or its businessLogistics is null or empty. It picks which static view
        // hideLogisticsInput shows again.
        val noExchangeLogistics = cardInfo?.businessLogistics.isNullOrEmpty()
        NoWorriesLogisticsUi.hideLogisticsInput(logisticsBody, noExchangeLogistics)
    }

    private fun showLogisticsCompanyPicker() {
        // The picker opens with the current company's lcId preselected. Its callback stores the
        // choice and writes its name into the selector.
        NoWorriesLogisticsPicker.show(
            requireContext(),
            logisticsCompanies,
            selectedLogisticsCompany?.lcId
        ) { company ->
            selectedLogisticsCompany = company
            NoWorriesLogisticsPicker.bindCompanyText(logisticsBody.tvSelectLogistics, company)
        }
    }

    /** 提交换退货物流信息 */
    private fun onSubmitLogistics() {
        val trackingNo = logisticsBody.etTrackingNumber.text.toString().trim()
        val lcId = selectedLogisticsCompany?.lcId
        // Checks run in this order: company, tracking number, record id. The first one that fails
        // shows its toast and stops the submission.
        if (lcId.isNullOrEmpty()) {
            CenterToast.show(requireContext(), "请选择物流公司", Toast.LENGTH_SHORT)
            return
        }
        if (trackingNo.isEmpty()) {
            CenterToast.show(requireContext(), "请输入物流单号", Toast.LENGTH_SHORT)
            return
        }
        val recordId = viewModel.cardInfo.value?.recordId
        if (recordId == null) {
            CenterToast.show(requireContext(), "记录ID不存在", Toast.LENGTH_SHORT)
            return
        }
        viewModel.updateLogistics(recordId, lcId, trackingNo) { ok ->
            if (!isAdded) return@updateLogistics
            if (ok) {
                CenterToast.show(requireContext(), "修改成功", Toast.LENGTH_SHORT)
                resetLogisticsEditorState()
                // Reloading the card publishes a fresh cardInfo, which rebinds the card box and,
                // through updateCardView, queries the updated logistics.
                viewModel.queryEnableCard(resolvedDeviceId(), false)
            } else {
                CenterToast.show(requireContext(), "修改失败", Toast.LENGTH_SHORT)
            }
        }
    }

    /** 去购买卡 — 跳转购买卡页 */
    private fun onBuyCardClick() {
        TrackingUtil.trackClick(1031030272304L)
        FragmentHolderActivity.start(requireContext(), NoWorriesPurchaseCardFragment::class.java, null)
    }

    /** 立即查看 — 跳转券中心 */
    private fun onLookPackageClick() {
        VoucherCenterActivity.start(requireActivity(), VoucherCenterFragment.newInstance())
    }

    /** 换新 — 卡片区按钮，先做换货预检 */
    private fun onExchangeClick() {
        // Ignores taps while a pre-check is pending, so only one preChangeNew request is
        // outstanding from this button.
        if (isExchangeCheckInFlight) return
        TrackingUtil.trackClick(1031030272305L)
        val deviceId = resolvedDeviceId()
        if (deviceId.isEmpty()) {
            CenterToast.show(requireContext(), "缺少设备信息", Toast.LENGTH_SHORT)
            return
        }
        // The flag, the disabled button and the mask are set before the request, and the callback
        // undoes all three.
        isExchangeCheckInFlight = true
        setExchangeButtonEnabled(false)
        showExchangeLoadingMask()
        viewModel.preChangeNew(deviceId) { code ->
            hideExchangeLoadingMask()
            if (!isAdded) {
                isExchangeCheckInFlight = false
                return@preChangeNew
            }
            setExchangeButtonEnabled(true)
            // Code 0 opens the replacement page. Codes 1 to 3 open the matching variant of the
            // failure dialog, and any other code, including an error value, shows a network toast.
            when (code) {
                0 -> openEquipmentReplacement()
                1 -> showExchangeFailDialog(1)
                2 -> showExchangeFailDialog(2)
                3 -> showExchangeFailDialog(3)
                else -> CenterToast.show(requireContext(), "网络异常，请稍后重试", Toast.LENGTH_SHORT)
            }
            isExchangeCheckInFlight = false
        }
    }

    private fun showExchangeLoadingMask() {
        // Without an attached context no mask is shown. The dialog is created once and reused for
        // later checks.
        val ctx = context ?: return
        if (exchangeLoadingMask == null) {
            exchangeLoadingMask = UniLoadingMaskDialog(ctx)
        }
        exchangeLoadingMask?.show("")
    }

    private fun hideExchangeLoadingMask() {
        exchangeLoadingMask?.dismiss()
    }

    private fun setExchangeButtonEnabled(enabled: Boolean) {
        binding.cardBox.btnExchange.isEnabled = enabled
        // The disabled button is dimmed to 60 percent opacity while the pre-check runs.
        binding.cardBox.btnExchange.alpha = if (enabled) 1f else 0.6f
    }

    /**
     * 目标页 [NoWorriesEquipmentReplacementFragment]
     * @param historyRecordId 非 null 表示历史换货信息弹窗「修改」，否则为新换货
     */
    private fun openEquipmentReplacement(historyRecordId: Long? = null) {
        // Without a card id the page cannot open.
        val cardId = viewModel.cardInfo.value?.id?.toString()
        if (cardId == null) {
            CenterToast.show(requireContext(), "卡片信息异常", Toast.LENGTH_SHORT)
            return
        }
        // An explicit historyRecordId takes precedence over the card's recordId. Only positive ids
        // are passed on, so null or 0 is simply left out of the bundle.
        val recordId = historyRecordId ?: viewModel.cardInfo.value?.recordId
        val args = Bundle().apply {
            putString("cardId", cardId)
            recordId?.takeIf { it > 0 }?.let { putLong("historyRecordId", it) }
            putString(ARG_DEVICE_ID, resolvedDeviceId())
        }
        FragmentHolderActivity.start(
            requireContext(),
            NoWorriesEquipmentReplacementFragment::class.java,
            args
        )
    }

    /** 换货预检异常提示弹窗 */
    private fun showExchangeFailDialog(type: Int) {
        // One dialog instance is reused. Each call hides all three messages and both button rows
        // first, so a previously shown variant never carries over.
        if (exchangeFailDialog == null) {
            exchangeFailDialog = NoWorriesDialogHelper.createExchangeFailDialog(requireContext())
        }
        val dialog = exchangeFailDialog!!
        // Rebinding on every call replaces the click listeners, so they always match the current
        // variant.
        val dialogBinding = DialogExchangeFailBinding.bind(dialog.findViewById(R.id.llDialogRoot))
        MyPopupFooterHelper.setupCloseAndCancel(dialogBinding.root) { exchangeFailDialog?.dismiss() }
        dialogBinding.tvContent1.visibility = View.GONE
        dialogBinding.tvContent2.visibility = View.GONE
        dialogBinding.tvContent3.visibility = View.GONE
        dialogBinding.llButtons1.visibility = View.GONE
        dialogBinding.llButtons2.visibility = View.GONE

        when (type) {
            // Type 1 is the only variant with a real-name button, which leads to
            // CertifyGuideFragment.
            1 -> {
                dialogBinding.tvContent1.visibility = View.VISIBLE
                dialogBinding.llButtons1.visibility = View.VISIBLE
                dialogBinding.btnKnow1.setOnClickListener { exchangeFailDialog?.dismiss() }
                dialogBinding.btnRealName.setOnClickListener {
                    exchangeFailDialog?.dismiss()
                    FragmentHolderActivity.start(requireActivity(), CertifyGuideFragment::class.java, null)
                }
            }
            // Types 2 and 3 share the second button row, with customer service and dismiss, and
            // differ only in the message shown.
            2 -> {
                dialogBinding.tvContent2.visibility = View.VISIBLE
                dialogBinding.llButtons2.visibility = View.VISIBLE
                dialogBinding.btnCustomer1.setOnClickListener {
                    exchangeFailDialog?.dismiss()
                    onCustomerServiceClick()
                }
                dialogBinding.btnKnow2.setOnClickListener { exchangeFailDialog?.dismiss() }
            }
            3 -> {
                dialogBinding.tvContent3.visibility = View.VISIBLE
                dialogBinding.llButtons2.visibility = View.VISIBLE
                dialogBinding.btnCustomer1.setOnClickListener {
                    exchangeFailDialog?.dismiss()
                    onCustomerServiceClick()
                }
                dialogBinding.btnKnow2.setOnClickListener { exchangeFailDialog?.dismiss() }
            }
        }
        exchangeFailDialog?.show()
    }

    /** 换货信息 */
    private fun onExchangeInfoClick() {
        TrackingUtil.trackClick(1031030272306L)
        // The exchange-info dialog needs a record id. Without one, only a toast is shown.
        val recordId = viewModel.cardInfo.value?.recordId
        if (recordId == null) {
            CenterToast.show(requireContext(), "缺少换新记录", Toast.LENGTH_SHORT)
            return
        }
        ensureExchangeInfoDialog()
        // The dialog opens at once with dashes, and exchangeInfoLoading marks the next
        // exchangeInfo value as the answer to this click.
        bindExchangeInfoDialog(null)
        exchangeInfoLoading = true
        exchangeInfoDialog?.show()
        viewModel.queryExchangeInfo(recordId)
    }

    /** 懒加载换货信息弹窗（只初始化一次） */
    private fun ensureExchangeInfoDialog() {
        // Listeners are attached only when the dialog is first created. The modify button reads
        // recordId when it is clicked, so it uses the card state at that moment.
        if (exchangeInfoDialog == null) {
            exchangeInfoDialog = NoWorriesDialogHelper.createExchangeInfoDialog(requireContext())
            val dialogBinding = DialogExchangeInfoBinding.bind(exchangeInfoDialog!!.findViewById(R.id.llDialogRoot))
            MyPopupFooterHelper.setupCloseAndCancel(dialogBinding.root) { exchangeInfoDialog?.dismiss() }
            dialogBinding.btnDialogCustomer.setOnClickListener {
                exchangeInfoDialog?.dismiss()
                onCustomerServiceClick()
            }
            dialogBinding.btnDialogModify.setOnClickListener {
                TrackingUtil.trackClick(1031030302314L)
                exchangeInfoDialog?.dismiss()
                viewModel.cardInfo.value?.recordId?.let { openEquipmentReplacement(historyRecordId = it) }
            }
        }
    }

    /** 用换货信息填充弹窗 7 行；info==null 表示加载中重置为 "-" */
    private fun bindExchangeInfoDialog(info: ExchangeInfo?) {
        ensureExchangeInfoDialog()
        val dialogBinding = DialogExchangeInfoBinding.bind(exchangeInfoDialog!!.findViewById(R.id.llDialogRoot))
        // The device IMEI from DeviceInfoManager, when present, takes precedence over the IMEI in
        // the exchange record.
        dialogBinding.tvValue1.text = DeviceInfoManager.getDeviceImei() ?: info?.imei ?: "-"
        dialogBinding.tvValue2.text = info?.userComName ?: "-"
        dialogBinding.tvValue3.text = info?.userLogistics ?: "-"
        dialogBinding.tvValue4.text = info?.receiver ?: "-"
        dialogBinding.tvValue5.text = info?.phone ?: "-"
        // Area and address are joined, and a missing part counts as "". For example, area "X" with
        // a null address gives "X", and both null gives "" and so "-".
        val addr = ((info?.area ?: "") + (info?.address ?: "")).ifBlank { "-" }
        dialogBinding.tvValue6.text = addr
        dialogBinding.tvValue7.text = info?.changeReason ?: "-"
        // Modify is offered only while the card's recordStatus is 1. The check is made at each
        // bind, so it follows the latest cardInfo.
        dialogBinding.btnDialogModify.visibility =
            if (viewModel.cardInfo.value?.recordStatus == 1) View.VISIBLE else View.GONE
    }

    /** 换货规则 — 点击只拉取规则（queryRules），弹窗在回调中展示 */
    private fun onRulesClick() {
        // Used by both the toolbar button and the delayed label action. The dialog opens later,
        // from the rulesData observer.
        TrackingUtil.trackClick(1031030272307L)
        viewModel.queryRules()
    }

    /**
     * 创建并展示换货规则弹窗，接收 ViewModel 回调的 [rules]，在此绑定到 RecyclerView
     */
    private fun showRulesDialog(rules: List<String>) {
        // The dialog is reused, but each call builds a new adapter from the latest rules list and
        // reattaches the listeners.
        if (rulesDialog == null) {
            rulesDialog = NoWorriesDialogHelper.createRulesDialog(requireContext())
        }
        val dialogBinding = DialogRulesBinding.bind(rulesDialog!!.findViewById(R.id.llDialogRoot))
        MyPopupFooterHelper.setupCloseAndCancel(dialogBinding.root) { rulesDialog?.dismiss() }
        val rulesAdapter = RulesAdapter(rules)
        dialogBinding.rvRules.layoutManager = LinearLayoutManager(requireContext())
        dialogBinding.rvRules.adapter = rulesAdapter
        dialogBinding.btnKnow.setOnClickListener { rulesDialog?.dismiss() }
        rulesDialog?.show()
    }

    /** 购买及记录 — 跳转记录页 */
    private fun onRecordClick() {
        TrackingUtil.trackClick(1031030272308L)
        val deviceId = resolvedDeviceId()
        // The record page needs a device id, so it does not open when none can be resolved.
        if (deviceId.isEmpty()) {
            CenterToast.show(requireContext(), "缺少设备信息", Toast.LENGTH_SHORT)
            return
        }
        val args = Bundle().apply { putString(ARG_DEVICE_ID, deviceId) }
        FragmentHolderActivity.start(requireContext(), NoWorriesRecordFragment::class.java, args)
    }

    /** 客服 */
    private fun onCustomerServiceClick() {
        TrackingUtil.trackClick(1031030272309L)
        // Missing values become empty strings. The last argument is true only when both the
        // category id and the ICCID are present.
        val iotCardId = DeviceInfoManager.getCategoryId() ?: ""
        val iccid = DeviceInfoManager.getIccid() ?: ""
        DeviceNavHelper.toCustomerService(
            requireActivity(),
            iotCardId,
            iccid,
            iotCardId.isNotEmpty() && iccid.isNotEmpty()
        )
    }

    override fun onResume() {
        super.onResume()
        pageEnterTime = System.currentTimeMillis()
        TrackingUtil.trackPageEnter(1031030271205L)
        // The card is reloaded on every resume, so changes made on pages opened from here appear
        // on return. The second argument is true until the first connection.
        viewModel.queryEnableCard(resolvedDeviceId(), viewModel.hasConnected.value != true)
    }

    override fun onPause() {
        // Time on the page, in whole seconds. A negative value, possible if the clock moved
        // backwards, is not reported.
        val duration = (System.currentTimeMillis() - pageEnterTime) / 1000
        if (duration >= 0) {
            TrackingUtil.trackPageLeave(1031030271206L, duration)
        }
        super.onPause()
    }

    override fun onDestroyView() {
        // Dialogs hold the old view's context, so they are dismissed and nulled and the next view
        // creates new ones. The in-flight flag is reset so that a fresh view starts with a usable
        // exchange button.
        hideExchangeLoadingMask()
        exchangeLoadingMask = null
        rulesDialog?.dismiss()
        rulesDialog = null
        exchangeInfoDialog?.dismiss()
        exchangeInfoDialog = null
        exchangeFailDialog?.dismiss()
        exchangeFailDialog = null
        isExchangeCheckInFlight = false
        super.onDestroyView()
    }
}
