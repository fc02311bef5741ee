/*
 * Shows a paged list of agent messages, where each entry can start a top-up, a device binding or a
 * secondary authorisation. AgentMsgViewModel owns the paging. The fragment asks for the first page
 * once, on its first resume, and asks for more pages as the user scrolls near the end of the list.
 * Each uiState it observes is drawn either as the list with a footer or as the empty view. A
 * top-up looks up the message's IMEI in the cached device list, makes that device current in
 * DeviceInfoManager, patches it with the traffic query result, and then either shows a tip or
 * opens the voucher center. On every resume and pause it reports a page-enter or page-leave event,
 * with the time spent on the page.
 */
package com.obnotec.zliot.ui.message

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obnotec.zliot.R
import com.obnotec.zliot.base.BaseFragment
import com.obnotec.zliot.core.AppStorageManager
import com.obnotec.zliot.core.DeviceInfoManager
import com.obnotec.zliot.data.model.CurrentDeviceInfo
import com.obnotec.zliot.data.model.UserNoReadyMessageRecord
import com.obnotec.zliot.data.network.Api
import com.obnotec.zliot.data.network.RetrofitClient
import com.obnotec.zliot.databinding.FragmentAgentMsgBinding
import com.obnotec.zliot.ui.device.DeviceNavHelper
import com.obnotec.zliot.utils.CenterToast
import com.obnotec.zliot.utils.SharedPreferencesUtils
import com.obnotec.zliot.utils.TrackingUtil
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

class AgentMsgFragment : BaseFragment<FragmentAgentMsgBinding, AgentMsgViewModel>() {

    override val viewModel: AgentMsgViewModel by lazy { AgentMsgViewModel() }

    private lateinit var adapter: AgentMsgAdapter
    /**
     * This is a field of the fragment instance, not of the view, so a view that is recreated while
     * the fragment lives does not request the first page again.
     */
    private var hasRequestedFirstPage = false
    /**
     * Holds the time of the last onResume in milliseconds; it stays 0 until the first resume.
     */
    private var pageEnterTime: Long = 0

    companion object {
        /**
         * Event codes passed to TrackingUtil in onResume and onPause.
         */
        private const val TRACKING_CODE_PAGE_ENTER = 1081080031087L
        private const val TRACKING_CODE_PAGE_LEAVE = 1081080031088L

        fun newInstance(): AgentMsgFragment {
            return AgentMsgFragment()
        }
    }

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentAgentMsgBinding =
        FragmentAgentMsgBinding.inflate(inflater, container, false)

    override fun initView() {
        adapter = AgentMsgAdapter(
            onTopupClick = { onTopup(it) },
            onBindDeviceClick = { onBindDevice() },
            onSecondAuthClick = { onSecondAuth(it) }
        )
        binding.rvAgentList.layoutManager = LinearLayoutManager(requireContext())
        binding.rvAgentList.adapter = adapter

        // Triggers paging only while scrolling down, once the last visible row is within three of
        // the end; with 20 items, reaching position 17 calls loadMore.
        binding.rvAgentList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // A dy of zero or less is an upward scroll or a layout pass, so paging is not
                // triggered.
                if (dy <= 0) return
                val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
                val lastVisible = layoutManager.findLastVisibleItemPosition()
                if (lastVisible >= layoutManager.itemCount - 3) {
                    viewModel.loadMore()
                }
            }
        })
    }

    override fun initObserver() {
        // An empty state hides the list container, and the empty view shows the footer text as a
        // tip only when that text is not blank. The adapter still receives the items and the
        // footer in either case.
        viewModel.uiState.observe(viewLifecycleOwner) { state ->
            binding.llListContainer.visibility = if (state.showEmpty) View.GONE else View.VISIBLE
            binding.emptyView.visibility = if (state.showEmpty) View.VISIBLE else View.GONE

            val footer = state.footerText
            if (state.showEmpty) {
                val hasFooter = !footer.isNullOrBlank()
                binding.tvEmptyListTips.visibility = if (hasFooter) View.VISIBLE else View.GONE
                binding.tvEmptyListTips.text = footer.orEmpty()
            } else {
                binding.tvEmptyListTips.visibility = View.GONE
            }

            adapter.setState(state.items, footer)
        }
    }

    override fun initEvent() {
        binding.titleBar.setOnLeftClickListener {
            requireActivity().finish()
        }
    }

    override fun onResume() {
        super.onResume()
        pageEnterTime = System.currentTimeMillis()
        TrackingUtil.trackPageEnter(TRACKING_CODE_PAGE_ENTER, "108003")
        // The first page is requested only on the first resume. Later resumes keep the pages
        // already loaded and only send the tracking event.
        if (!hasRequestedFirstPage) {
            hasRequestedFirstPage = true
            viewModel.loadFirstPage()
        }
    }

    override fun onPause() {
        // The guard skips the leave event if onPause runs before any resume. Integer division
        // drops the remainder, so 2500 ms is reported as 2 seconds.
        if (pageEnterTime > 0) {
            val durationSeconds = (System.currentTimeMillis() - pageEnterTime) / 1000
            TrackingUtil.trackPageLeave(
                TRACKING_CODE_PAGE_LEAVE,
                durationSeconds,
                "108003"
            )
        }
        super.onPause()
    }

    /**
     * 充值链路：[Api.queryTrafficByImei] → [DeviceInfoManager] 合并 iccid1/storePlatform
     * → 淘特开关（storePlatform=1）→ [DeviceNavHelper.toVoucherCenter]。
     */
    private fun onTopup(item: UserNoReadyMessageRecord) {
        val imei = item.deviceImei?.trim().orEmpty()
        // A blank IMEI and an IMEI missing from the cached device list both end with the same
        // not-found toast, and no request is made.
        if (imei.isEmpty()) {
            CenterToast.show(requireContext(), getString(R.string.agent_msg_device_not_found))
            return
        }
        // Both sides are trimmed before they are compared, so " 123 " in the cache matches "123".
        val row = loadCachedAppDeviceRows().firstOrNull { it.deviceImei?.trim() == imei }
        if (row == null) {
            CenterToast.show(requireContext(), getString(R.string.agent_msg_device_not_found))
            return
        }
        lifecycleScope.launch {
            try {
                // The selected device must become current before the merges below, because they
                // patch DeviceInfoManager.getCurrentDevice() and do nothing when it is null.
                switchCurrentDeviceForTopup(row)
                // Once the current device has been switched, it stays switched even if this query
                // or the switch query below throws.
                val traffic = Api.queryTrafficByImei(imei)
                val data = traffic.data
                val iccid1 = data?.iccid1?.trim()
                // A non-blank iccid1 updates the ICCID and the storePlatform together. Otherwise
                // only a non-null storePlatform is written.
                if (iccid1 != null && iccid1.isNotEmpty()) {
                    mergeTopupIccid(iccid1, data?.storePlatform)
                } else {
                    data?.storePlatform?.let { mergeTopupStorePlatform(it) }
                }
                // A missing storePlatform counts as 0, so the switch check is skipped and the
                // voucher center opens directly.
                val storePlatform = data?.storePlatform ?: 0
                // storePlatform==1 时先查淘特开关；开关开启时仅提示，否则进入充值中心
                if (storePlatform == 1) {
                    val sw = Api.getTaobaoSwitch()
                    // Only status 0 together with data true stops here. Any other status, or a
                    // false or null data, falls through to the voucher center.
                    if (sw.status == 0 && sw.data == true) {
                        CenterToast.show(
                            requireContext(),
                            getString(R.string.agent_msg_taobao_recharge_tip)
                        )
                        return@launch
                    }
                }
                DeviceNavHelper.toVoucherCenter(
                    requireActivity(),
                    pageType = "isBack"
                )
            } catch (e: Exception) {
                // Cancellation is rethrown so that lifecycleScope can end the coroutine. The
                // context check avoids showing a toast after the fragment has detached.
                if (e is CancellationException) throw e
                val ctx = context ?: return@launch
                CenterToast.show(ctx, e.message ?: getString(R.string.agent_msg_device_not_found))
            }
        }
    }

    /**
     * 把选中的缓存设备行切换为当前设备，并保存 imei/iccid。
     */
    private fun switchCurrentDeviceForTopup(row: CachedAppDeviceRow) {
        val imei = row.deviceImei?.trim().orEmpty()
        val iccidRaw = row.iccid?.trim().orEmpty()
        val idResolved = row.resolvedId().takeIf { it.isNotEmpty() }
        // Every non-empty value from the cached row replaces the old one. Blank row values keep
        // the previous device's values, and fields not listed, such as storePlatform, carry over
        // unchanged. For example, a row with an empty iccid keeps the previous iccid1.
        val prev = DeviceInfoManager.currentDeviceOrPersisted()
        val next = if (prev != null) {
            prev.copy(
                id = idResolved ?: prev.id,
                iccid1 = iccidRaw.ifEmpty { prev.iccid1 },
                iccid = iccidRaw.ifEmpty { prev.iccid },
                imei = imei.ifEmpty { prev.imei },
                deviceName = row.deviceName?.trim()?.takeIf { it.isNotEmpty() } ?: prev.deviceName
            )
        } else {
            // With no previous device, the row's values are used as they are, and deviceName is
            // not trimmed here.
            CurrentDeviceInfo(
                id = idResolved,
                iccid1 = iccidRaw,
                iccid = iccidRaw,
                deviceName = row.deviceName,
                imei = imei
            )
        }
        DeviceInfoManager.setCurrentDeviceInfo(next)
        // IMEI and ICCID are persisted only while the fragment is attached and only when
        // non-empty, so blank values never overwrite stored ones.
        context?.let { ctx ->
            if (imei.isNotEmpty()) SharedPreferencesUtils.setDeviceImei(ctx, imei)
            if (iccidRaw.isNotEmpty()) SharedPreferencesUtils.setDeviceIccid(ctx, iccidRaw)
        }
    }

    /** 把接口返回的 iccid1 写入当前设备的 iccid/iccid1，并按需更新 storePlatform */
    private fun mergeTopupIccid(iccid1Trim: String, storePlatformFallback: Int?) {
        // Does nothing when there is no current device. A null storePlatformFallback keeps the
        // device's existing storePlatform.
        val current = DeviceInfoManager.getCurrentDevice() ?: return
        DeviceInfoManager.setCurrentDeviceInfo(
            current.copy(
                iccid = iccid1Trim,
                iccid1 = iccid1Trim,
                storePlatform = storePlatformFallback ?: current.storePlatform
            )
        )
        context?.let { SharedPreferencesUtils.setDeviceIccid(it, iccid1Trim) }
    }

    /** 接口未返回 iccid1 时只更新 storePlatform */
    private fun mergeTopupStorePlatform(storePlatform: Int) {
        // Does nothing when there is no current device.
        val current = DeviceInfoManager.getCurrentDevice() ?: return
        DeviceInfoManager.setCurrentDeviceInfo(current.copy(storePlatform = storePlatform))
    }

    /** 解析本地缓存的设备列表，失败时返回空列表 */
    private fun loadCachedAppDeviceRows(): List<CachedAppDeviceRow> {
        val raw = AppStorageManager.deviceList?.trim().orEmpty()
        // An empty or "[]" cache returns early without parsing. Any parse exception also gives an
        // empty list, so onTopup shows the not-found toast.
        if (raw.isEmpty() || raw == "[]") return emptyList()
        return try {
            val type = object : TypeToken<List<CachedAppDeviceRow>>() {}.type
            RetrofitClient.getGson().fromJson(raw, type)
        } catch (_: Exception) {
            emptyList()
        }
    }

    private fun onBindDevice() {
        DeviceNavHelper.toAddDevice(requireActivity())
    }

    private fun onSecondAuth(item: UserNoReadyMessageRecord) {
        // A blank IMEI on the message falls back to the current device's IMEI, which may itself be
        // null.
        val imei = item.deviceImei?.trim()?.takeIf { it.isNotEmpty() }
            ?: DeviceInfoManager.getDeviceImei()?.trim()
        DeviceNavHelper.openSecondaryAuth(requireContext(), imei, 1081080032349L, false)
    }

    /**
     * Gson fills this row from the cached device list JSON by property name, and absent keys stay
     * null.
     */
    private data class CachedAppDeviceRow(
        val id: String? = null,
        val deviceImei: String? = null,
        val iccid: String? = null,
        val deviceName: String? = null
    ) {
        /**
         * Returns an empty string for a null or blank id, which switchCurrentDeviceForTopup treats
         * as "keep the previous id".
         */
        fun resolvedId(): String = id?.trim().orEmpty()
    }
}
