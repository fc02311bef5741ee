/*
 * Shows a device's diagnosis records in a list, fetched over the network for the IMEI from
 * DeviceInfoManager, and lets the user delete them through a confirm dialog. getRecordList always
 * asks for page 1 and replaces recordList in full. Scrolling to the bottom grows pageSize by 10
 * and calls it again, so more data comes from a larger first page rather than by appending.
 * recordList is shared by the adapter, the title-bar delete action and updateLoadingState, so each
 * change to it is followed by notifyDataSetChanged and the visibility updates. Page enter and
 * leave are tracked, with stay time measured from initPageTime.
 */
package com.obnotec.zliot.ui.device.abnormaldiagnosis

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obnotec.zliot.R
import com.obnotec.zliot.base.BaseFragment
import com.obnotec.zliot.base.EmptyViewModel
import com.obnotec.zliot.core.DeviceInfoManager
import com.obnotec.zliot.core.FragmentHolderActivity
import com.obnotec.zliot.data.network.Api
import com.obnotec.zliot.databinding.FragmentDiagnosisRecordBinding
import com.obnotec.zliot.databinding.ItemDiagnosisRecordBinding
import com.obnotec.zliot.ui.dialog.ConfirmDialog
import com.obnotec.zliot.utils.CenterToast
import com.obnotec.zliot.utils.TrackingUtil
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class DiagnosisRecordFragment : BaseFragment<FragmentDiagnosisRecordBinding, EmptyViewModel>() {

    override val viewModel = EmptyViewModel()
    /**
     * The same list instance is handed to RecordAdapter, so it is changed in place and the adapter
     * is notified; reassigning it would detach the adapter.
     */
    private val recordList = mutableListOf<DiagnosisRecord>()
    /**
     * Total from the last successful response; compared with pageSize to decide whether a bigger
     * page can still bring new records.
     */
    private var totalCount = 0
    /**
     * Size of the single page-1 request; starts at 30 and grows by 10 per bottom scroll. It is not
     * reset after a delete.
     */
    private var pageSize = 30
    /**
     * Set in initData; while it is still zero, onDestroyView sends no leave event.
     */
    private var initPageTime: Long = 0L
    /**
     * True while a list request is in flight; stops the scroll listener from starting overlapping
     * loads and drives the loading view.
     */
    private var recordLoading = false

    companion object {
        fun newInstance() = DiagnosisRecordFragment()
        private const val TAG_DELETE_CONFIRM_DIALOG = "DiagnosisRecordDeleteConfirm"
    }

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentDiagnosisRecordBinding {
        return FragmentDiagnosisRecordBinding.inflate(inflater, container, false)
    }

    override fun initView() {
        setupTitleBar()
        setupRecordList()
    }

    override fun initData() {
        // The stay-time clock starts before the first load.
        initPageTime = System.currentTimeMillis()
        TrackingUtil.trackPageEnter(1031030131031L, "103013")
        getRecordList()
    }

    private fun setupTitleBar() {
        binding.titleBar.apply {
            setOnLeftClickListener {
                requireActivity().finish()
            }
            setOnRightClickListener {
                // Taps are ignored while there is nothing to delete.
                if (recordList.isNotEmpty()) {
                    showDeleteConfirmDialog()
                }
            }
        }
        // The list is usually still empty here, so the icon is set again after each load.
        updateDeleteButtonVisibility()
    }

    private fun setupRecordList() {
        binding.rvRecordList.apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = RecordAdapter(recordList)
            
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    
                    // Only downward scrolls can trigger a reload.
                    if (dy > 0) {
                        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                        val totalItemCount = layoutManager.itemCount
                        val lastVisibleItem = layoutManager.findLastVisibleItemPosition()

                        // At the bottom: enlarge the page and reload it from the first page
                        if (lastVisibleItem >= totalItemCount - 1) {
                            // Example: totalCount 45 and pageSize 30 request 40, then 50. Once
                            // pageSize 50 is at least 45 the check fails and loading stops.
                            if (totalCount > pageSize && !recordLoading) {
                                pageSize += 10
                                getRecordList()
                            }
                        }
                    }
                }
            })
        }
    }

    private fun showDeleteConfirmDialog() {
        // Stops a second dialog being stacked when the button is tapped twice.
        if (findDeleteConfirmDialog() != null) return

        val dialog = ConfirmDialog.newInstance(
            title = getString(R.string.diagnosis_record_delete_title),
            message = getString(R.string.diagnosis_record_delete_message)
        )
        dialog.setOnConfirmListener {
            confirmDelete()
        }
        dialog.show(childFragmentManager, TAG_DELETE_CONFIRM_DIALOG)
    }

    private fun findDeleteConfirmDialog(): ConfirmDialog? {
        return childFragmentManager.findFragmentByTag(TAG_DELETE_CONFIRM_DIALOG) as? ConfirmDialog
    }

    private fun updateDeleteButtonVisibility() {
        // Only sets the icon when records exist; nothing here removes it when the list becomes
        // empty.
        if (recordList.isNotEmpty()) {
            binding.titleBar.setRightIcon(R.drawable.icon_delete)
        }
    }

    private fun confirmDelete() {
        // The dialog is looked up by tag, so the delete is skipped if it is no longer attached.
        val dialog = findDeleteConfirmDialog() ?: return
        val deviceImei = DeviceInfoManager.getDeviceImei()
        if (deviceImei.isNullOrBlank()) {
            CenterToast.show(requireContext(), "设备信息获取失败", 0)
            return
        }
        dialog.setLoading(true)
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                // Deletion is keyed by IMEI, not by single record. On status 0 the list is
                // refetched with the current pageSize.
                val response = Api.deviceDeleteCheck(mapOf("deviceImei" to deviceImei))
                // Loading is cleared before the status check, so the dialog is usable again on
                // both outcomes.
                dialog.setLoading(false)
                if (response.status == 0) {
                    dialog.dismiss()
                    getRecordList()
                    updateDeleteButtonVisibility()
                    CenterToast.show(requireContext(), "删除成功", 0)
                } else {
                    CenterToast.show(requireContext(), response.msg ?: "删除失败", 0)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                dialog.setLoading(false)
                CenterToast.show(requireContext(), "删除失败: ${e.message}", 0)
            }
        }
    }

    private fun getRecordList() {
        val deviceImei = DeviceInfoManager.getDeviceImei()
        if (deviceImei.isNullOrBlank()) {
            CenterToast.show(requireContext(), "设备信息获取失败", 0)
            // With no IMEI, no request is made: the list is emptied and the empty state shown.
            recordList.clear()
            binding.rvRecordList.adapter?.notifyDataSetChanged()
            updateDeleteButtonVisibility()
            updateLoadingState()
            return
        }
        // Set before launch so a scroll event arriving first cannot start a second load.
        recordLoading = true
        updateLoadingState()
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val response = Api.deviceCheckList(
                    mapOf(
                        "deviceImei" to deviceImei,
                        "pageNum" to 1,
                        "pageSize" to pageSize
                    )
                )
                if (response.status == 0) {
                    // A missing total becomes 0, which also disables further scroll loads.
                    totalCount = response.data?.total ?: 0
                    // Cleared before refilling because each response holds the whole first page.
                    recordList.clear()
                    val records = response.data?.records ?: emptyList()
                    for (record in records) {
                        recordList.add(
                            DiagnosisRecord(
                                serialNumber = record.serialNumber ?: "",
                                createtime = formatTime(record.createtime ?: 0L),
                                simExceptionCount = record.simExceptionCount,
                                deviceExceptionCount = record.deviceExceptionCount
                            )
                        )
                    }
                    binding.rvRecordList.adapter?.notifyDataSetChanged()
                    updateDeleteButtonVisibility()
                } else {
                    // An error status drops the shown records, while an exception, further down,
                    // keeps them.
                    recordList.clear()
                    binding.rvRecordList.adapter?.notifyDataSetChanged()
                    updateDeleteButtonVisibility()
                    val msg = response.msg
                    CenterToast.show(requireContext(), if (msg.isNullOrBlank()) "加载失败" else msg, 0)
                }
            } catch (e: CancellationException) {
                // Rethrown so coroutine cancellation, such as the view's scope ending, is not
                // shown as a load failure.
                throw e
            } catch (e: Exception) {
                e.printStackTrace()
                CenterToast.show(requireContext(), "加载失败: ${e.message}", 0)
            } finally {
                recordLoading = false
                // When the scope is no longer active, the UI update is skipped so the binding is
                // not touched after cancellation.
                if (isActive) updateLoadingState()
            }
        }
    }

    private fun formatTime(timestamp: Long): String {
        // Zero marks a missing time.
        if (timestamp == 0L) return ""
        val date = java.util.Date(timestamp)
        // Year.month.day with a 24-hour hour:minute, using the default locale; a new formatter is
        // built per call.
        val format = java.text.SimpleDateFormat("yyyy.MM.dd HH:mm", java.util.Locale.getDefault())
        return format.format(date)
    }

    private fun updateLoadingState() {
        // The list is hidden when empty so loadMoreView can show its empty icon and text.
        binding.rvRecordList.visibility = if (recordList.isEmpty()) View.GONE else View.VISIBLE
        binding.loadMoreView.updateState(
            isLoading = recordLoading,
            dataCount = recordList.size,
            totalCount = 0,
            emptyIconRes = R.drawable.ic_empty_order,
            emptyText = "暂无记录~"
        )
    }

    private fun goDiagnose(serialNumber: String) {
        // Opens AbnormalDiagnosisFragment for the record's serial number inside
        // FragmentHolderActivity.
        FragmentHolderActivity.start(
            requireContext(),
            AbnormalDiagnosisFragment.newInstance(serialNumber)
        )
    }

    /**
     * Inner so view holders can call goDiagnose; it reads the same list object as recordList, so
     * updates need only a notify.
     */
    private inner class RecordAdapter(
        private val records: List<DiagnosisRecord>
    ) : RecyclerView.Adapter<RecordAdapter.RecordViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecordViewHolder {
            val binding = ItemDiagnosisRecordBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            return RecordViewHolder(binding)
        }

        override fun onBindViewHolder(holder: RecordViewHolder, position: Int) {
            holder.bind(records[position])
        }

        override fun getItemCount(): Int = records.size

        inner class RecordViewHolder(
            private val binding: ItemDiagnosisRecordBinding
        ) : RecyclerView.ViewHolder(binding.root) {

            fun bind(record: DiagnosisRecord) {
                binding.tvCreateTime.text = record.createtime
                binding.tvSimException.text = "${record.simExceptionCount}"
                binding.tvDeviceException.text = "${record.deviceExceptionCount}"
                // Only the arrow is clickable. The listener is replaced on each bind, so a
                // recycled holder opens the record it now shows.
                binding.ivArrow.setOnClickListener {
                    goDiagnose(record.serialNumber)
                }
            }
        }
    }

    /**
     * Display-ready row: time already formatted and missing serial numbers replaced, so binding
     * needs no null checks.
     */
    data class DiagnosisRecord(
        val serialNumber: String,
        val createtime: String,
        val simExceptionCount: Int,
        val deviceExceptionCount: Int
    )

    override fun onDestroyView() {
        super.onDestroyView()
        /**
         * Reported on view destruction, so it also fires each time the view is torn down and
         * rebuilt.
         */
        if (initPageTime > 0) {
            // Whole seconds, truncated by integer division: 95 400 ms gives 95.
            val pageStayTime = (System.currentTimeMillis() - initPageTime) / 1000
            TrackingUtil.trackPageLeave(1031030131032L, pageStayTime, "103013")
        }
    }

    override fun initEvent() {

    }

    override fun initObserver() {

    }
}
