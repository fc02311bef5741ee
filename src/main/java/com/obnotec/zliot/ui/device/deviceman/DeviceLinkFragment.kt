/*
 * Shows a paged list of devices linked to one device, split into a device tab (value 2) and a
 * blacklist tab (value 1), and lets the user rename entries or move them between the lists. The
 * view model owns the list, footer text, tab, totals and toast state; this fragment observes them
 * and forwards clicks, scroll-to-bottom and tab taps back to it. The first page is requested once,
 * on the first onResume, using the IMEI and blacklist flag from arguments with DeviceInfoManager
 * as fallback. Renaming goes through a child EditNameDialog, found again by tag to drive its
 * loading state and close it.
 */
package com.obnotec.zliot.ui.device.deviceman

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obnotec.zliot.R
import com.obnotec.zliot.base.BaseFragment
import com.obnotec.zliot.core.AppStorageManager
import com.obnotec.zliot.core.DeviceInfoManager
import com.obnotec.zliot.databinding.FragmentDeviceLinkBinding
import com.obnotec.zliot.ui.device.dialog.EditNameDialog
import com.obnotec.zliot.utils.LogUtils
import com.obnotec.zliot.utils.TrackingUtil

/**
 * 设备联动页面
 */
class DeviceLinkFragment : BaseFragment<FragmentDeviceLinkBinding, DeviceLinkViewModel>() {

    override val viewModel: DeviceLinkViewModel by lazy { DeviceLinkViewModel() }
    /**
     * Assigned in initView; the observers and item callbacks dereference it, so they must not run
     * before initView.
     */
    private lateinit var adapter: DeviceLinkAdapter
    /**
     * Kept on the fragment instance, so returning to the page or recreating the view does not
     * reload the first page.
     */
    private var hasRequestedFirstPage = false
    /**
     * Reset on every onResume so that onPause reports only the latest visible stretch.
     */
    private var pageEnterTime = 0L

    companion object {
        private const val TAG = "DeviceLinkFragment"
        private const val KEY_IMEI = "imei"
        private const val KEY_SHOW_BLACKLIST = "show_blacklist"
        private const val TAG_EDIT_NAME_DIALOG = "EditNameDialog"
        // 页面进入埋点编码。
        private const val TRACKING_CODE_PAGE_ENTER = 1031030151143L
        private const val TRACKING_CODE_PAGE_LEAVE = 1031030151144L

        fun newInstance(
            imei: String? = null,
            showBlacklist: Boolean? = null
        ) =
            DeviceLinkFragment().apply {
                arguments = Bundle().apply {
                    putString(KEY_IMEI, imei)
                    // Stored only when non-null, so resolveShowBlacklist can tell "not given" from
                    // an explicit false.
                    showBlacklist?.let { putBoolean(KEY_SHOW_BLACKLIST, it) }
                }
            }
    }

    override fun inflateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentDeviceLinkBinding {
        return FragmentDeviceLinkBinding.inflate(inflater, container, false)
    }

    override fun initView() {
        adapter = DeviceLinkAdapter(
            onEditClick = { item -> showEditNameDialog(item) },
            onBlacklistClick = { item ->
                val mac = item.macAddress?.takeIf { it.isNotBlank() }
                if (mac == null) {
                    toast("设备地址无效")
                } else {
                    // The blacklist action passes type 1 and the whitelist action passes type 2; a
                    // null or blank MAC never reaches the view model.
                    viewModel.handleBlacklist(type = 1, macAddress = mac, onToast = ::toast)
                }
            },
            onWhitelistClick = { item ->
                val mac = item.macAddress?.takeIf { it.isNotBlank() }
                if (mac == null) {
                    toast("设备地址无效")
                } else {
                    viewModel.handleBlacklist(type = 2, macAddress = mac, onToast = ::toast)
                }
            }
        )

        binding.rvList.layoutManager = LinearLayoutManager(requireContext())
        binding.rvList.adapter = adapter
        updateTabState()
        updateTabLabels()

        // 列表滚动到底部后触发加载下一页。
        binding.rvList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Ignores upward scrolls and dy == 0 layout passes, so loadMore is only considered
                // while moving down.
                if (dy <= 0) return

                val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
                val lastVisibleItem = layoutManager.findLastVisibleItemPosition()
                // Fires on every downward scroll event while the last adapter position is visible;
                // with 20 items, showing position 19 triggers loadMore.
                if (lastVisibleItem >= layoutManager.itemCount - 1) {
                    viewModel.loadMore()
                }
            }
        })
    }

    override fun initObserver() {
        viewModel.list.observe(viewLifecycleOwner) { items ->
            val firstItem = items.firstOrNull()
            LogUtils.d(
                TAG,
                "observer list size=${items.size}, firstMac=${firstItem?.macAddress}, firstName=${firstItem?.macName}"
            )
            adapter.submitList(items)
            // Footer text is re-applied after each list submit, so the footer keeps the latest
            // text even if the list update arrives after it.
            adapter.setFooterText(viewModel.footerText.value)
        }

        viewModel.footerText.observe(viewLifecycleOwner) { text ->
            adapter.setFooterText(text)
        }

        viewModel.activeTab.observe(viewLifecycleOwner) { tab ->
            LogUtils.d(TAG, "observer activeTab=$tab")
            updateTabState()
            adapter.updateTabState(tab = tab, showBlacklist = viewModel.showBlacklistFeature.value == true)
        }

        viewModel.showBlacklistFeature.observe(viewLifecycleOwner) { visible ->
            LogUtils.d(TAG, "observer showBlacklistFeature=$visible")
            binding.llTabs.isVisible = visible
            // Before any tab is set, the device tab (2) is assumed, matching updateTabState.
            val currentTab = viewModel.activeTab.value ?: 2
            adapter.updateTabState(tab = currentTab, showBlacklist = visible)
        }

        viewModel.whiteTotal.observe(viewLifecycleOwner) {
            updateTabLabels()
        }

        viewModel.blackTotal.observe(viewLifecycleOwner) {
            updateTabLabels()
        }

        viewModel.editNameLoading.observe(viewLifecycleOwner) { loading ->
            findEditNameDialog()?.setLoading(loading == true)
        }
        viewModel.toastMessage.observe(viewLifecycleOwner) { message ->
            if (!message.isNullOrBlank()) {
                toast(message)
                // Dismissal depends on an exact string match with the view model's success
                // message; any other text leaves the dialog open.
                val isModifySuccess = message == "修改成功"
                // 仅在保存成功后关闭EditNameDialog。
                if (isModifySuccess) {
                    findEditNameDialog()?.dismissAllowingStateLoss()
                }
                // Cleared after showing so a redelivered LiveData value does not toast again when
                // observers reattach.
                viewModel.clearToastMessage()
            }

        }
    }

    override fun initEvent() {
        // 左上角返回按钮直接关闭当前页面。
        binding.titleBar.setOnLeftClickListener {
            requireActivity().finish()
        }

        // 设备列表 Tab 点击后切换到设备列表。
        binding.tvTabDevice.setOnClickListener {
            viewModel.changeTab(2)
        }

        // 黑名单 Tab 点击后切换到黑名单列表。
        binding.tvTabBlacklist.setOnClickListener {
            viewModel.changeTab(1)
        }
    }

    override fun onResume() {
        super.onResume()
        pageEnterTime = System.currentTimeMillis()
        // The enter event is sent on every resume, not only the first, paired with the leave event
        // in onPause.
        TrackingUtil.trackPageEnter(TRACKING_CODE_PAGE_ENTER, "103015")

        // 首次进入页面时按照参数请求首屏数据。
        if (!hasRequestedFirstPage) {
            hasRequestedFirstPage = true

            val imei = resolveDeviceImei()
            val showBlacklist = resolveShowBlacklist()
            LogUtils.d(
                TAG,
                "onResume first load imei=$imei, showBlacklist=$showBlacklist"
            )
            // The phone comes from AppStorageManager at this moment; imei may be null when neither
            // source has a non-blank value.
            viewModel.loadFirstPage(
                imei = imei,
                phone = AppStorageManager.userPhone,
                showBlacklist = showBlacklist
            )
        }
    }

    override fun onPause() {
        // Elapsed time since the matching onResume; for example, resuming at 10000 ms and pausing
        // at 25000 ms reports 15000.
        val stayMillis = System.currentTimeMillis() - pageEnterTime
        // 页面离开埋点，上报页面停留时长。
        TrackingUtil.trackPageLeave(TRACKING_CODE_PAGE_LEAVE, stayMillis, "103015")
        super.onPause()
    }

    /**
     * 刷新设备列表和黑名单 Tab 文案。
     */
    private fun updateTabLabels() {
        // Missing totals show as 0, giving labels such as "设备列表(0)".
        val whiteCount = viewModel.whiteTotal.value ?: 0
        val blackCount = viewModel.blackTotal.value ?: 0
        binding.tvTabDevice.text = "设备列表(${whiteCount})"
        binding.tvTabBlacklist.text = "黑名单(${blackCount})"
    }

    /**
     * 根据当前 Tab 切换文字颜色和下划线指示器。
     */
    private fun updateTabState() {
        // Values other than 1 or 2 leave both tabs grey with no indicator.
        val activeTab = viewModel.activeTab.value ?: 2

        if (activeTab == 2) {
            binding.tvTabDevice.setTextColor(requireContext().getColor(R.color.uni_primary))
            binding.vDeviceIndicator.isVisible = true
        } else {
            binding.tvTabDevice.setTextColor(requireContext().getColor(R.color.text_grey))
            binding.vDeviceIndicator.isVisible = false
        }

        if (activeTab == 1) {
            binding.tvTabBlacklist.setTextColor(requireContext().getColor(R.color.uni_primary))
            binding.vBlacklistIndicator.isVisible = true
        } else {
            binding.tvTabBlacklist.setTextColor(requireContext().getColor(R.color.text_grey))
            binding.vBlacklistIndicator.isVisible = false
        }
    }

    /**
     * 解析首屏请求使用的设备 IMEI。
     */
    private fun resolveDeviceImei(): String? {
        // A blank argument is treated like a missing one and falls back to DeviceInfoManager; if
        // that is also blank, the result is null.
        return arguments?.getString(KEY_IMEI)?.takeIf { it.isNotBlank() }
            ?: DeviceInfoManager.getDeviceImei()?.takeIf { it.isNotBlank() }
    }

    /**
     * 解析是否展示黑名单功能。
     */
    private fun resolveShowBlacklist(): Boolean {
        val args = arguments
        // 优先使用调用方显式指定的值。
        if (args != null && args.containsKey(KEY_SHOW_BLACKLIST)) {
            // An explicit argument wins even when false; only an absent key falls back to the
            // current device's blackList flag, and no device means false.
            return arguments?.getBoolean(KEY_SHOW_BLACKLIST) == true
        }
        val currentDevice = DeviceInfoManager.getCurrentDevice()
        return currentDevice?.blackList == true
    }

    /**
     * 打开“编辑设备名称”弹窗。
     */
    private fun showEditNameDialog(item: DeviceLinkItem) {
        val dialog = EditNameDialog.newInstance(item.imei, item.macAddress, item.macName)
        // The dialog only reports the values; saving, loading state and closing are driven by the
        // view model observers above.
        dialog.onConfirmListener = { imei, macAddress, macName ->
            viewModel.updateMacName(imei, macAddress, macName)
        }
        dialog.show(childFragmentManager, TAG_EDIT_NAME_DIALOG)
    }

    /**
     * 查找已经存在的编辑名称弹窗实例。
     */
    private fun findEditNameDialog(): EditNameDialog? {
        // Returns null when no dialog with this tag is attached or the tag belongs to another
        // fragment type.
        return childFragmentManager.findFragmentByTag(TAG_EDIT_NAME_DIALOG) as? EditNameDialog
    }
}
