/*
 * Shows the user's work order records in a list and opens a tapped record's detail page in a web
 * view. The list reloads from the view model on every resume. The observer switches between an
 * empty view and the list card only once a load has set layerVisible, so neither shows before
 * then. Page enter and leave go to TrackingUtil, and the leave carries the seconds spent since the
 * last resume.
 */
package com.obnotec.zliot.ui.message

import android.net.Uri
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import com.obnotec.zliot.R
import com.obnotec.zliot.base.BaseFragment
import com.obnotec.zliot.core.EnvironmentManager
import com.obnotec.zliot.core.TokenManager
import com.obnotec.zliot.data.model.WorkOrderRecord
import com.obnotec.zliot.databinding.FragmentWorkOrderProgressBinding
import com.obnotec.zliot.ui.webview.WebViewFragment
import com.obnotec.zliot.utils.TrackingUtil

class WorkOrderProgressFragment : BaseFragment<FragmentWorkOrderProgressBinding, WorkOrderProgressViewModel>() {

    private lateinit var adapter: WorkOrderProgressAdapter
    private var pageEnterTime = 0L

    override val viewModel: WorkOrderProgressViewModel by lazy { WorkOrderProgressViewModel() }

    companion object {
        private const val TRACKING_PAGE_ENTER = 1081080041089L
        private const val TRACKING_PAGE_LEAVE = 1081080041090L
        fun newInstance() = WorkOrderProgressFragment()
    }

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?) =
        FragmentWorkOrderProgressBinding.inflate(inflater, container, false)

    override fun initView() {
        binding.titleBar.setTitle(getString(R.string.message_entry_progress))
        // Tapping a row hands its record to openWorkOrderDetail.
        adapter = WorkOrderProgressAdapter { openWorkOrderDetail(it) }
        binding.rvWorkOrderList.layoutManager = LinearLayoutManager(requireContext())
        binding.rvWorkOrderList.adapter = adapter
    }

    override fun initObserver() {
        viewModel.uiState.observe(viewLifecycleOwner) { state ->
            binding.emptyView.isVisible = state.layerVisible && state.items.isEmpty()
            binding.llProgressCard.isVisible = state.layerVisible && state.items.isNotEmpty()
            adapter.submit(state.items)
        }
    }

    override fun initEvent() {
        binding.titleBar.setOnLeftClickListener { requireActivity().finish() }
    }

    override fun onResume() {
        super.onResume()
        // Restarting the clock on each resume makes the leave duration cover only the current
        // visible stretch.
        pageEnterTime = System.currentTimeMillis()
        TrackingUtil.trackPageEnter(TRACKING_PAGE_ENTER, "108004")
        // Reloading here refreshes the list each time the page returns to the foreground, not just
        // on first creation.
        viewModel.loadList()
    }

    override fun onPause() {
        trackPageLeave()
        super.onPause()
    }

    override fun onDestroyView() {
        // onPause normally runs first and clears pageEnterTime, so this call reports only when no
        // leave was already recorded.
        trackPageLeave()
        super.onDestroyView()
    }

    private fun trackPageLeave() {
        // pageEnterTime is 0 until onResume sets it and is cleared after each leave, so a leave is
        // only reported once per enter.
        if (pageEnterTime > 0) {
            // The duration is truncated to whole seconds, so 2,999 ms is reported as 2.
            val duration = (System.currentTimeMillis() - pageEnterTime) / 1000
            pageEnterTime = 0L
            TrackingUtil.trackPageLeave(TRACKING_PAGE_LEAVE, duration, "108004")
        }
    }

    private fun openWorkOrderDetail(record: WorkOrderRecord) {
        // Trimming trailing slashes keeps a single slash before woDetail even when the base ends
        // in '/'.
        val baseUrl = EnvironmentManager.getBaseH5Env().trimEnd('/')
        // A missing id or token is sent as an empty parameter rather than left out. t carries the
        // current time, so each built URL differs.
        val uri = Uri.parse("$baseUrl/woDetail").buildUpon()
            .appendQueryParameter("id", record.id?.toString().orEmpty())
            .appendQueryParameter("token", TokenManager.accessToken.orEmpty())
            .appendQueryParameter("t", System.currentTimeMillis().toString())
            .build()
            .toString()
        WebViewFragment.open(requireContext(), uri)
    }
}
