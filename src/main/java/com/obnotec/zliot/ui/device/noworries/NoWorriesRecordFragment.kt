/*
 * Shows a device's no-worries card records in a list backed by NoWorriesRecordViewModel, with the
 * device id read from the fragment arguments. initData and onResume both call load with that id,
 * but only initData closes the activity when the id is missing. The records and loadingState
 * observers each read the other LiveData's current value, so the load-more view reflects both. A
 * row's exchange-info action fetches details into a reused dialog. Its logistics action opens a
 * lazily built dialog that reloads the list when a card changes. onDestroyView dismisses and drops
 * both dialogs.
 */
package com.obnotec.zliot.ui.device.noworries

import android.app.Dialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.obnotec.zliot.R
import com.obnotec.zliot.base.BaseFragment
import com.obnotec.zliot.core.DeviceInfoManager
import com.obnotec.zliot.core.FragmentHolderActivity
import com.obnotec.zliot.data.model.ExchangeInfo
import com.obnotec.zliot.data.model.FreeReturnCardInfo
import com.obnotec.zliot.databinding.DialogExchangeInfoBinding
import com.obnotec.zliot.databinding.FragmentNoWorriesRecordBinding
import com.obnotec.zliot.ui.device.DeviceNavHelper
import com.obnotec.zliot.ui.device.dialog.MyPopupFooterHelper
import com.obnotec.zliot.utils.CenterToast
import com.obnotec.zliot.utils.TrackingUtil
import com.obnotec.zliot.widget.LoadMoreView

/**
 * 无忧换芯记录页
 *
 */
class NoWorriesRecordFragment :
    BaseFragment<FragmentNoWorriesRecordBinding, NoWorriesRecordViewModel>() {

    override val viewModel: NoWorriesRecordViewModel by lazy { NoWorriesRecordViewModel() }

    /**
     * Created on the first exchange-info tap and reused for later taps, then cleared in
     * onDestroyView.
     */
    private var exchangeInfoDialog: Dialog? = null
    /**
     * Built once with a reload callback, then shown again for each tapped card.
     */
    private var logisticsDialog: NoWorriesRecordLogisticsDialog? = null

    override fun inflateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentNoWorriesRecordBinding {
        return FragmentNoWorriesRecordBinding.inflate(inflater, container, false)
    }

    override fun initView() {
        binding.titleBar.setOnLeftClickListener { requireActivity().finish() }
        binding.rvRecords.layoutManager = LinearLayoutManager(requireContext())
    }

    override fun initEvent() {
    }

    override fun initObserver() {
        // Every emission builds a new adapter, so the whole list is replaced. A null list counts
        // as empty and hides the RecyclerView.
        viewModel.records.observe(this) { list ->
            val safeList = list.orEmpty()
            binding.rvRecords.visibility = if (safeList.isNotEmpty()) View.VISIBLE else View.GONE
            binding.rvRecords.adapter = NoWorriesRecordAdapter(
                items = safeList,
                onExchangeInfo = { card -> onExchangeInfo(card) },
                onLogistics = { card -> onLogistics(card) }
            )
            // A null loadingState counts as not loading, because only true passes the comparison.
            updateLoadMoreState(viewModel.loadingState.value == true, safeList.size)
        }
        viewModel.loadingState.observe(this) { loading ->
            updateLoadMoreState(loading, viewModel.records.value?.size ?: 0)
        }
    }

    /**
     * Both observers call this with the other LiveData's latest value. For example, records
     * emitting 3 items while loadingState is still null gives (false, 3).
     */
    private fun updateLoadMoreState(isLoading: Boolean, dataCount: Int) {
        binding.loadMoreView.updateState(
            isLoading = isLoading,
            dataCount = dataCount,
            totalCount = 0,
            emptyIconRes = R.drawable.empty_no_card,
            emptyText = getString(R.string.no_worries_record_empty)
        )
    }

    override fun initData() {
        val deviceId = arguments?.getString(ARG_DEVICE_ID).orEmpty()
        // A null or empty id shows a toast and finishes the activity. The return keeps load from
        // running with an empty string.
        if (deviceId.isEmpty()) {
            CenterToast.show(requireContext(), "缺少设备信息", 0)
            requireActivity().finish()
            return
        }
        viewModel.load(deviceId)
    }

    /**
     * Dismiss the logistics and exchange info dialogs before the view goes so their windows do
     * not outlive the fragment's view.
     */
    override fun onDestroyView() {
        logisticsDialog?.dismiss()
        logisticsDialog = null
        exchangeInfoDialog?.dismiss()
        exchangeInfoDialog = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        
        // A missing argument is skipped silently here. An empty string still reaches load, because
        // getString returns it as non-null.
        arguments?.getString(ARG_DEVICE_ID)?.let { deviceId ->
            viewModel.load(deviceId)
        }
    }

    private fun onExchangeInfo(card: FreeReturnCardInfo) {
        // 埋点：点击无忧记录-换新信息
        TrackingUtil.trackClick(1031030272306L)
        val recordId = card.recordId
        // With no record id there is no fetch. A non-null id is passed on as sourceRecordId and
        // later becomes historyRecordId.
        if(recordId != null) {
            viewModel.fetchExchangeInfo(recordId) { info ->
                showExchangeInfoDialog(info, card, recordId)
            }
        }else{
            CenterToast.show(requireContext(), "缺少换新记录", 0)
        }


    }

    private fun showExchangeInfoDialog(info: ExchangeInfo?, card: FreeReturnCardInfo, sourceRecordId: Long) {
        if (exchangeInfoDialog == null) {
            exchangeInfoDialog = NoWorriesDialogHelper.createExchangeInfoDialog(requireContext())
        }
        val dialog = exchangeInfoDialog!!
        // The same dialog view is rebound on every call. The listeners below replace the previous
        // ones, so they capture the current card and record id.
        val binding =  DialogExchangeInfoBinding.bind(dialog.findViewById(R.id.llDialogRoot))
        MyPopupFooterHelper.setupCloseAndCancel(binding.root) {
            exchangeInfoDialog?.dismiss()
        }
        // The IMEI from DeviceInfoManager takes precedence over the fetched one. "-" appears only
        // when both are null.
        binding.tvValue1.text =DeviceInfoManager.getDeviceImei()?: info?.imei ?: "-"
        binding.tvValue2.text =  info?.userComName ?: "-"
        binding.tvValue3.text = info?.userLogistics ?: "-"
        binding.tvValue4.text = info?.receiver ?: "-"
        binding.tvValue5.text = info?.phone ?: "-"
        // Unlike the other fields, null area and null address together give a blank value, not
        // "-".
        binding.tvValue6.text =  (info?.area ?: "") + (info?.address ?: "")
        binding.tvValue7.text = info?.changeReason ?: "-"
        // Editing is offered only for records whose recordStatus is 1.
        binding.btnDialogModify.visibility = if (card.recordStatus == 1) View.VISIBLE else View.GONE
        binding.btnDialogCustomer.setOnClickListener {
            exchangeInfoDialog?.dismiss()
            // Missing values become empty strings, and hasDevice is true only when both are
            // non-empty.
            val categoryId = DeviceInfoManager.getCategoryId() ?: ""
            val iccid = DeviceInfoManager.getIccid() ?: ""
            DeviceNavHelper.toCustomerService( requireActivity(),
                categoryId = categoryId,
                iccid = iccid,
                hasDevice = categoryId.isNotEmpty() && iccid.isNotEmpty()
            )
        }
        binding.btnDialogModify.setOnClickListener {
            // 埋点：点击无忧记录-换新信息-弹窗-去修改
            TrackingUtil.trackClick(1031030302314L)
            exchangeInfoDialog?.dismiss()
            // A null card id shows a toast instead of navigating. The dialog has already been
            // dismissed either way.
            card.id?.let { cardId ->
                val args = android.os.Bundle().apply {
                    putString("cardId", cardId.toString())
                    putLong("historyRecordId", sourceRecordId)
                    // Forwards the device id, or an empty string when the argument is absent.
                    putString("deviceId", arguments?.getString(ARG_DEVICE_ID).orEmpty())
                }
                FragmentHolderActivity.start(
                    requireActivity(),
                    NoWorriesEquipmentReplacementFragment::class.java,
                    args
                )
            } ?: CenterToast.show(requireContext(), "数据异常", 0)
        }
        exchangeInfoDialog?.show()
    }

    private fun onLogistics(card: FreeReturnCardInfo) {
        if (logisticsDialog == null) {
            // Its reload uses the same argument lookup as onResume, so a missing id means no
            // refresh after a card update.
            logisticsDialog = NoWorriesRecordLogisticsDialog(
                hostFragment = this,
                viewModel = viewModel,
                onCardUpdated = {
                    arguments?.getString(ARG_DEVICE_ID)?.let { deviceId -> viewModel.load(deviceId) }
                }
            )
        }
        logisticsDialog?.show(card)
    }

    companion object {
        /**
         * The argument key read by initData, onResume, the modify navigation and the logistics
         * reload.
         */
        const val ARG_DEVICE_ID = "deviceId"
    }
}
