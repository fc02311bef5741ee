/*
 * Shows one device's operation log with paging and page enter/leave tracking. An IMEI is resolved
 * from the arguments or from the shared device info. The first page is requested once, on the
 * first resume, and more pages are requested when a downward scroll nears the end. The view
 * model's logList and footerText feed the adapter: list updates replace all rows, while footer
 * updates touch only the footer row.
 */
package com.obnotec.zliot.ui.device.deviceman

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.obnotec.zliot.base.BaseFragment
import com.obnotec.zliot.core.DeviceInfoManager
import com.obnotec.zliot.databinding.FragmentDeviceLogBinding
import com.obnotec.zliot.utils.TrackingUtil

/**
 * 用途:      日志记录页面
 */
class DeviceLogFragment : BaseFragment<FragmentDeviceLogBinding, DeviceLogViewModel>() {

    companion object {
        private const val KEY_IMEI = "imei"

        /**
         * The IMEI may be null; resolveDeviceImei then falls back to the shared device info.
         */
        fun newInstance(imei: String? = null): DeviceLogFragment {
            return DeviceLogFragment().apply {
                arguments = Bundle().apply {
                    putString(KEY_IMEI, imei)
                }
            }
        }

        // 埋点码
        private const val TRACKING_CODE_PAGE_ENTER = 1031030101025L
        private const val TRACKING_CODE_PAGE_LEAVE = 1031030101026L
    }

    override val viewModel: DeviceLogViewModel by lazy { DeviceLogViewModel() }
    private lateinit var adapter: DeviceLogAdapter
    private var deviceImei: String? = null
    /**
     * Limits the first-page request to one per fragment instance, because onResume runs again each
     * time the page is shown.
     */
    private var hasRequestedFirstPage = false

    /**
     * Reset at each resume, so the leave event reports the time since the latest resume.
     */
    private var pageEnterTime: Long = 0

    override fun inflateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentDeviceLogBinding {
        return FragmentDeviceLogBinding.inflate(inflater, container, false)
    }

    override fun initView() {
        deviceImei = resolveDeviceImei()

        adapter = DeviceLogAdapter()
        binding.rvLogList.layoutManager = LinearLayoutManager(requireContext())
        binding.rvLogList.adapter = adapter

        binding.rvLogList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (dy > 0) {
                    val layoutManager = recyclerView.layoutManager as? LinearLayoutManager
                    if (layoutManager != null) {
                        val lastVisible = layoutManager.findLastVisibleItemPosition()
                        val totalCount = layoutManager.itemCount
                        // Triggers on a downward scroll when the last visible row is within three
                        // of the end. With 20 rows, footer included, positions 17 to 19 qualify,
                        // and each such scroll event calls loadMore again.
                        if (lastVisible >= totalCount - 3) {
                            viewModel.loadMore(resolveDeviceImei())
                        }
                    }
                }
            }
        })
    }

    override fun initObserver() {
        // Passes the current footer along, so a full refresh keeps the footer row in step with the
        // view model.
        viewModel.logList.observe(viewLifecycleOwner) { list ->
            adapter.setData(list, viewModel.footerText.value)
        }

        viewModel.footerText.observe(viewLifecycleOwner) { text ->
            adapter.setFooterText(text)
        }
    }

    override fun initEvent() {
        binding.titleBar.setOnLeftClickListener {
            requireActivity().finish()
        }
    }

    override fun onResume() {
        super.onResume()
        // 页面进入埋点
        pageEnterTime = System.currentTimeMillis()
        TrackingUtil.trackPageEnter(TRACKING_CODE_PAGE_ENTER, "103010")
        // Resolved again on every resume, so changed arguments or shared device info are picked
        // up.
        deviceImei = resolveDeviceImei()
        if (!hasRequestedFirstPage) {
            hasRequestedFirstPage = true
            viewModel.loadFirstPage(deviceImei)
        }
    }

    /**
     * Sends the leave event, with the milliseconds since the matching resume, before the
     * superclass pause runs.
     */
    override fun onPause() {
        // 页面离开埋点
        TrackingUtil.trackPageLeave(TRACKING_CODE_PAGE_LEAVE, System.currentTimeMillis() - pageEnterTime, "103010")
        super.onPause()
    }

    /**
     * Arguments take priority over shared device info, and blank values from either source count
     * as missing, so the result is a non-blank IMEI or null.
     */
    private fun resolveDeviceImei(): String? {
        val fromBundle = arguments?.getString(KEY_IMEI)
        if (!fromBundle.isNullOrBlank()) {
            return fromBundle
        }

        val fromHomeCoordinator = DeviceInfoManager.getDeviceImei()
        if (!fromHomeCoordinator.isNullOrBlank()) {
            return fromHomeCoordinator
        }

        return null
    }
}
