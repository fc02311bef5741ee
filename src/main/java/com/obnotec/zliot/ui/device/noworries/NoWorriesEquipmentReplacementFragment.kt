/*
 * Shows a device-replacement form and sends it to the view model as a ChangeNewRequest. initData
 * reads the fragment arguments and starts the loads. initObserver copies the loaded data into
 * private fields and views. The pickers write the user's choices into those same fields and views,
 * and submit reads them all back, checks them in a fixed order and builds the request. A history
 * record, when one loads, fills the form and turns the submission into an update of that record
 * instead of a new request.
 */
package com.obnotec.zliot.ui.device.noworries

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible

import com.obnotec.zliot.R
import com.obnotec.zliot.base.BaseFragment
import com.obnotec.zliot.core.DeviceInfoManager
import com.obnotec.zliot.data.model.BusinessAddress
import com.obnotec.zliot.data.model.ChangeNewRequest
import com.obnotec.zliot.data.model.LogisticsCompany
import com.obnotec.zliot.data.model.ReceiveAddress
import com.obnotec.zliot.databinding.FragmentNoWorriesEquipmentReplacementBinding
import com.obnotec.zliot.ui.device.DeviceNavHelper
import com.obnotec.zliot.utils.AddressPickerBottomSheet
import com.obnotec.zliot.utils.CenterToast
import com.obnotec.zliot.utils.BindCardFormHelper
import com.obnotec.zliot.utils.TrackingUtil

/**
 * 无忧换新：设备一键换新页面。
 */
class NoWorriesEquipmentReplacementFragment :
    BaseFragment<FragmentNoWorriesEquipmentReplacementBinding, NoWorriesEquipmentReplacementViewModel>() {

    /**
     * Created lazily on first access, so the fragment keeps a single instance for its lifetime.
     */
    override val viewModel: NoWorriesEquipmentReplacementViewModel by lazy {
        NoWorriesEquipmentReplacementViewModel()
    }

    /**
     * State shared between the observers, the pickers and submit; each value stays empty until its
     * load or pick arrives.
     */
    private var businessAddress: BusinessAddress? = null
    private var selectedLogistics: LogisticsCompany? = null
    private var logisticsCompanies: List<LogisticsCompany> = emptyList()
    private var storeAddresses: List<ReceiveAddress> = emptyList()
    /**
     * Non-null only after a history record is observed; it both becomes recordId in the request
     * and makes submit run as an update.
     */
    private var pendingUpdateRecordPk: Long? = null

    private var pageEnterTime = 0L

    override fun onResume() {
        super.onResume()
        // Reset on every resume, so each visible period is timed on its own.
        pageEnterTime = System.currentTimeMillis()
        TrackingUtil.trackPageEnter(1031030291209L)
    }

    override fun onPause() {
        // Integer division gives whole seconds, e.g. 2500 ms becomes 2; a negative result,
        // possible if the clock moved back, is not tracked.
        val stayTime = (System.currentTimeMillis() - pageEnterTime) / 1000
        if (stayTime >= 0) {
            TrackingUtil.trackPageLeave(1031030291210L, stayTime)
        }
        super.onPause()
    }

    override fun inflateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentNoWorriesEquipmentReplacementBinding {
        return FragmentNoWorriesEquipmentReplacementBinding.inflate(inflater, container, false)
    }

    override fun initView() {
        binding.titleBar.setOnLeftClickListener { requireActivity().finish() }
        // Falls back to "-" when no IMEI is available.
        binding.tvDeviceImei.text = DeviceInfoManager.getDeviceImei() ?: "-"

        binding.llPickLogistics.setOnClickListener { showLogisticsPicker() }
        binding.llPickArea.setOnClickListener { showAreaPicker() }
        binding.btnCopyAddress.setOnClickListener { copyBusinessAddress() }
        binding.btnCustomer.setOnClickListener { onCustomerService() }
        binding.btnSelectAddress.setOnClickListener { showStoreAddressPicker() }
        binding.btnSubmit.setOnClickListener { submit() }
    }

    override fun initEvent() {}

    override fun initObserver() {
        viewModel.business.observe(this) { item ->
            businessAddress = item
            // Name and phone are joined by a space and trimmed, so a missing name with phone "138"
            // shows just "138", and both missing show an empty string.
            val contact = "${item?.name ?: ""} ${item?.phone ?: ""}".trim()
            binding.tvBusinessContact.text = contact
            binding.tvBusinessAddress.text = item?.address ?: ""
        }
        viewModel.companies.observe(this) { list ->
            logisticsCompanies = list
        }
        viewModel.storeAddresses.observe(this) { list ->
            storeAddresses = list
            // The store-address button shows only when there is at least one address to pick.
            binding.btnSelectAddress.isVisible = list.isNotEmpty()
        }
        viewModel.history.observe(this) { history ->
            history ?: return@observe
            pendingUpdateRecordPk = history.id
            binding.etLogisticsNo.setText(history.userLogistics ?: "")
            binding.etReceiver.setText(history.receiver ?: "")
            binding.etPhone.setText(history.phone ?: "")
            binding.tvArea.text = history.area ?: ""
            binding.etAddressDetail.setText(history.address ?: "")
            binding.etReason.setText(history.changeReason ?: "")
            // Rebuilt from the history's id and name so that submit passes the company check, and
            // the picker receives this lcId, without the user reopening the picker.
            selectedLogistics = LogisticsCompany(
                lcId = history.userLcId,
                comName = history.userComName
            )
            NoWorriesLogisticsPicker.bindCompanyText(binding.tvPickLogistics, selectedLogistics)
        }
    }

    override fun initData() {
        // A missing or empty cardId closes the page before any load starts.
        val cardId = arguments?.getString(ARG_CARD_ID).orEmpty()
        if (cardId.isEmpty()) {
            CenterToast.show(requireContext(), "参数错误", 0)
            requireActivity().finish()
            return
        }
        // A missing key reads as 0, and only a positive id loads history.
        val historyPk = arguments?.getLong(ARG_HISTORY_RECORD_ID, 0L) ?: 0L
        // The loads are started one after another without waiting; their results arrive through
        // the observers set up in initObserver.
        viewModel.loadBusiness()
        viewModel.loadCompanies()
        viewModel.loadStoreAddresses()
        if (historyPk > 0) {
            viewModel.loadHistory(historyPk)
        }
    }

    private fun showAreaPicker() {
        TrackingUtil.trackClick(1031030292311L)
        // The three parts are joined with no separator, and this text is later sent as the area
        // field.
        AddressPickerBottomSheet.show(requireContext()) { p, c, d ->
            binding.tvArea.text = "$p$c$d"
        }
    }

    private fun showStoreAddressPicker() {
        NoWorriesStoreAddressPicker.show(requireContext(), storeAddresses) { item ->
            applyStoreAddress(item)
        }
    }

    /**
     * Overwrites area, detail address, receiver and phone, but leaves the logistics fields and
     * reason unchanged.
     */
    private fun applyStoreAddress(item: ReceiveAddress) {
        binding.tvArea.text = NoWorriesStoreAddressPicker.formatArea(item)
        binding.etAddressDetail.setText(item.receiverAddress ?: "")
        binding.etReceiver.setText(item.receiverName ?: "")
        binding.etPhone.setText(item.receiverPhone ?: "")
    }

    private fun showLogisticsPicker() {
        // Passes the current selection's lcId, or null when nothing is chosen yet; a pick replaces
        // selectedLogistics and the shown text.
        NoWorriesLogisticsPicker.show(
            context = requireContext(),
            companies = logisticsCompanies,
            selectedLcId = selectedLogistics?.lcId,
            onSelected = { company ->
                selectedLogistics = company
                NoWorriesLogisticsPicker.bindCompanyText(binding.tvPickLogistics, company)
            }
        )
    }

    private fun copyBusinessAddress() {
        // Returns without copying or tracking while the business address has not loaded.
        val text = businessAddress?.let { item ->
            "${item.name ?: ""} ${item.phone ?: ""} ${item.address ?: ""}".trim()
        } ?: return
        val cm = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        cm.setPrimaryClip(ClipData.newPlainText("business", text))
        TrackingUtil.trackClick(1031030292310L)
        CenterToast.show(requireContext(), "复制成功", 0)
    }

    private fun onCustomerService() {
        val activity = requireActivity()
        val productId = DeviceInfoManager.getCategoryId().orEmpty()
        val iccid = DeviceInfoManager.getIccid().orEmpty()
        // hasDevice is true only when both the category id and the ICCID are non-empty.
        val hasCardInfo = productId.isNotEmpty() && iccid.isNotEmpty()
        DeviceNavHelper.toCustomerService(
            activity = activity,
            categoryId = productId,
            iccid = iccid,
            hasDevice = hasCardInfo,
            trackingEnterCode = 1031030081021L,
            trackingLeaveCode = 1031030081022L
        )
    }

    private fun submit() {
        val company = selectedLogistics
        val comId = company?.lcId
        val comName = company?.comName
        val billNo = binding.etLogisticsNo.text.toString().trim()
        val receiver = binding.etReceiver.text.toString().trim()
        val phone = binding.etPhone.text.toString().trim()
        val area = binding.tvArea.text.toString().trim()
        val address = binding.etAddressDetail.text.toString().trim()
        val reason = binding.etReason.text.toString().trim()
        // The cardId argument is sent as userRecordId; initData already closed the page if it was
        // empty.
        val productId = arguments?.getString(ARG_CARD_ID).orEmpty()
        // 未传入设备 ID 时回退到当前（或已持久化的）设备
        val equipmentImei = arguments?.getString(ARG_DEVICE_ID)?.trim().orEmpty()
            .ifEmpty { DeviceInfoManager.currentDeviceOrPersisted()?.id.orEmpty() }

        // Checks run in this order, and the first failure shows its own message and returns, so
        // one tap reports at most one problem; the phone is checked for emptiness before its
        // format.
        if (comId.isNullOrEmpty()) {
            CenterToast.show(requireContext(), "请选择物流公司", 0)
            return
        }
        if (billNo.isEmpty()) {
            CenterToast.show(requireContext(), "请输入物流单号", 0)
            return
        }
        if (receiver.isEmpty()) {
            CenterToast.show(requireContext(), "请输入收货人", 0)
            return
        }
        if (phone.isEmpty()) {
            CenterToast.show(requireContext(), "请输入手机号", 0)
            return
        }
        if (!BindCardFormHelper.isPhone(phone)) {
            CenterToast.show(requireContext(), getString(R.string.please_input_correct_phone), 0)
            return
        }
        if (area.isEmpty()) {
            CenterToast.show(requireContext(), getString(R.string.no_worries_area_required), 0)
            return
        }
        if (address.isEmpty()) {
            CenterToast.show(requireContext(), "请输入详细地址", 0)
            return
        }
        if (reason.isEmpty()) {
            CenterToast.show(requireContext(), "请输入更换原因", 0)
            return
        }

        // deviceId may still be empty if neither the argument nor DeviceInfoManager supplied an
        // id, since no check covers it.
        val body = ChangeNewRequest(
            userRecordId = productId,
            userLogistics = billNo,
            userLcId = comId,
            userComName = comName,
            receiver = receiver,
            phone = phone,
            area = area,
            address = address,
            changeReason = reason,
            deviceId = equipmentImei,
            recordId = pendingUpdateRecordPk
        )
        // Decided once before the call, so the success text matches the mode that was sent.
        val isUpdate = pendingUpdateRecordPk != null
        viewModel.submit(body, isUpdate) { ok, errMsg ->
            TrackingUtil.trackClick(1031030292312L)
            // The callback can arrive after the fragment's view is gone; returning here keeps
            // requireContext and binding from being used then.
            if (!isAdded || view == null) return@submit
            if (ok) {
                CenterToast.show(requireContext(), if (isUpdate) "修改成功" else "提交成功", 0)
                // The activity is closed 500 ms later; activity?. skips the call if the fragment
                // has detached by then.
                binding.root.postDelayed({ activity?.finish() }, 500)
            } else {
                // A null or blank error message falls back to the generic failure text.
                CenterToast.show(requireContext(), errMsg?.takeIf { it.isNotBlank() } ?: "提交失败", 0)
            }
        }
    }

    companion object {
        /**
         * Argument keys read by initData and submit; only ARG_CARD_ID is required.
         */
        const val ARG_CARD_ID = "cardId"
        const val ARG_DEVICE_ID = "deviceId"
        const val ARG_HISTORY_RECORD_ID = "historyRecordId"
    }
}
