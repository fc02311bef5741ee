/*
 * Drives a reusable dialog that shows and edits the return logistics of a free-return card. The
 * first show() builds the dialog, binds its views, wires the buttons and registers LiveData
 * observers; later calls reuse all of these. Each show() stores the card, resets the editor, then
 * asks the view model for the company list and this card's logistics detail. The observers feed
 * the results back into the loading state, the detail view and the cached company list. A
 * successful submit rewrites the cached card, tells the host through onCardUpdated and queries the
 * logistics again.
 */
package com.obnotec.zliot.ui.device.noworries

import android.app.Dialog
import android.view.View
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import com.obnotec.zliot.R
import com.obnotec.zliot.core.DeviceInfoManager
import com.obnotec.zliot.data.model.FreeReturnCardInfo
import com.obnotec.zliot.data.model.LogisticsCompany
import com.obnotec.zliot.data.model.LogisticsDetail
import com.obnotec.zliot.databinding.DialogNoWorriesLogisticsBinding
import com.obnotec.zliot.databinding.IncludeNoWorriesLogisticsBodyBinding
import com.obnotec.zliot.ui.device.DeviceNavHelper
import com.obnotec.zliot.ui.device.dialog.MyPopupFooterHelper
import com.obnotec.zliot.utils.CenterToast
import com.obnotec.zliot.utils.TrackingUtil

class NoWorriesRecordLogisticsDialog(
    private val hostFragment: Fragment,
    private val viewModel: NoWorriesRecordViewModel,
    private val onCardUpdated: () -> Unit
) {
    /**
     * Stays null until the first show(), so that null check decides whether the views and
     * observers still need to be set up.
     */
    private var dialog: Dialog? = null
    private var rootBinding: DialogNoWorriesLogisticsBinding? = null
    private var bodyBinding: IncludeNoWorriesLogisticsBodyBinding? = null
    private var logisticsCompanies: List<LogisticsCompany> = emptyList()
    private var selectedLogisticsCompany: LogisticsCompany? = null
    private var currentCard: FreeReturnCardInfo? = null
    /**
     * A second registration would attach a second set of observers, and each LiveData change would
     * then update the views twice.
     */
    private var observersRegistered = false

    /**
     * Observers are tied to the fragment's view lifecycle, so they stop when the view is
     * destroyed, and show() needs the view to exist on the first call.
     */
    private val lifecycleOwner: LifecycleOwner
        get() = hostFragment.viewLifecycleOwner

    fun show(cardInfo: FreeReturnCardInfo) {
        val context = hostFragment.requireContext()
        if (dialog == null) {
            dialog = NoWorriesDialogHelper.createLogisticsDialog(context)
            rootBinding = DialogNoWorriesLogisticsBinding.bind(dialog!!.findViewById(R.id.llDialogRoot))
            bodyBinding = rootBinding?.includeLogisticsBody

            MyPopupFooterHelper.setupCloseAndCancel(rootBinding!!.llDialogRoot) {
                dialog?.dismiss()
            }

            bindEvents()
            registerObservers()
        }

        currentCard = cardInfo
        // Clears any tracking number or company left over from an earlier card before the dialog
        // appears.
        resetEditorState()
        // Uses whatever detail the LiveData still holds, possibly from the previous card, until
        // the new query delivers.
        updateLoading(viewModel.logisticsDetail.value)
        dialog?.show()
        viewModel.queryLogisticsCompanies()
        viewModel.queryLogistics(cardInfo)
    }

    private fun bindEvents() {
        val binding = bodyBinding ?: return

        binding.btnModifyLogistics.setOnClickListener {
            NoWorriesLogisticsUi.showLogisticsInput(binding)
        }

        binding.btnCancel.setOnClickListener {
            resetEditorState()
        }

        binding.btnSubmit.setOnClickListener {
            onSubmitLogistics()
        }

        binding.llSelectLogistics.setOnClickListener {
            showLogisticsCompanyPicker()
        }

        binding.btnCustomer.setOnClickListener {
            onCustomerServiceClick()
        }
    }

    private fun registerObservers() {
        if (observersRegistered) {
            return
        }

        observersRegistered = true
        viewModel.logisticsDetail.observe(lifecycleOwner) { detail ->
            updateLoading(detail)
            // An active owner can deliver a value during registration, before currentCard is set,
            // so only the loading state is updated then.
            val card = currentCard ?: return@observe
            val binding = bodyBinding ?: return@observe
            NoWorriesLogisticsUi.updateLogisticsView(binding, card, detail, hostFragment.requireContext())
        }

        // The emitted flag is ignored because updateLoading reads logisticsLoading itself and also
        // needs the current detail.
        viewModel.logisticsLoading.observe(lifecycleOwner) {
            updateLoading(viewModel.logisticsDetail.value)
        }

        viewModel.logisticsCompanies.observe(lifecycleOwner) { companies ->
            logisticsCompanies = companies ?: emptyList()
        }
    }

    // The spinner shows only while loading with no message yet; the content shows once a message exists.
    private fun updateLoading(detail: LogisticsDetail?) {
        val binding = rootBinding ?: return
        val showLoading = viewModel.logisticsLoading.value == true && detail?.message.isNullOrEmpty()
        binding.progressLogisticsLoading.visibility = if (showLoading) View.VISIBLE else View.GONE
        binding.scrollLogistics.visibility = if (!showLoading && !detail?.message.isNullOrEmpty()) View.VISIBLE else View.GONE
    }

    private fun resetEditorState() {
        val binding = bodyBinding ?: return
        val card = currentCard
        // True when there is no card or the card has no tracking number yet.
        val isEmpty = card?.businessLogistics.isNullOrEmpty()
        binding.etTrackingNumber.text?.clear()
        selectedLogisticsCompany = null
        NoWorriesLogisticsPicker.bindCompanyText(binding.tvSelectLogistics, null)
        NoWorriesLogisticsUi.hideLogisticsInput(binding, isEmpty)
    }

    private fun showLogisticsCompanyPicker() {
        NoWorriesLogisticsPicker.show(
            hostFragment.requireContext(),
            logisticsCompanies,
            selectedLogisticsCompany?.lcId
        ) { company ->
            selectedLogisticsCompany = company
            bodyBinding?.let { binding ->
                NoWorriesLogisticsPicker.bindCompanyText(binding.tvSelectLogistics, company)
            }
        }
    }

    private fun onSubmitLogistics() {
        val binding = bodyBinding ?: return
        val card = currentCard ?: return
        val trackingNo = binding.etTrackingNumber.text.toString().trim()
        // The checks run in order (company, then tracking number, then record id), and the first
        // failure shows a toast and returns before any request. A number typed as "  " trims to
        // empty and stops at the second check.
        val lcId = selectedLogisticsCompany?.lcId

        if (lcId.isNullOrEmpty()) {
            CenterToast.show(hostFragment.requireContext(), "请选择物流公司", Toast.LENGTH_SHORT)
            return
        }

        if (trackingNo.isEmpty()) {
            CenterToast.show(hostFragment.requireContext(), "请输入物流单号", Toast.LENGTH_SHORT)
            return
        }

        val recordId = card.recordId
        if (recordId == null) {
            CenterToast.show(hostFragment.requireContext(), "记录ID不存在", Toast.LENGTH_SHORT)
            return
        }

        // On failure nothing changes, so the typed input stays for another attempt.
        viewModel.updateLogistics(recordId, lcId, trackingNo) { success ->
            if (success) {
                CenterToast.show(hostFragment.requireContext(), "修改成功", Toast.LENGTH_SHORT)
                val updatedCard = card.copy(
                    businessLogistics = trackingNo,
                    businessLcId = lcId,
                    businessComName = selectedLogisticsCompany?.comName
                )
                // Set before resetEditorState so its empty check sees the new tracking number and
                // treats the card as having logistics.
                currentCard = updatedCard
                resetEditorState()
                onCardUpdated()
                // Re-queries with the updated card so the shown detail matches the new company and
                // number.
                viewModel.queryLogistics(updatedCard)
            }
        }
    }

    private fun onCustomerServiceClick() {
        TrackingUtil.trackClick(1031030272309)
        val activity = hostFragment.requireActivity()
        // Missing values become empty strings, and the final flag is true only when both are
        // non-empty.
        val categoryId = DeviceInfoManager.getCategoryId().orEmpty()
        val iccid = DeviceInfoManager.getIccid().orEmpty()
        DeviceNavHelper.toCustomerService(
            activity,
            categoryId,
            iccid,
            categoryId.isNotEmpty() && iccid.isNotEmpty()
        )
    }

    /**
     * Only hides the dialog; the dialog, bindings and observers are kept for the next show().
     */
    fun dismiss() {
        dialog?.dismiss()
    }
}
