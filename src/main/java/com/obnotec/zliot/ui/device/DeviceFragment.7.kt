package com.obnotec.zliot.ui.device

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obnotec.zliot.R
import com.obnotec.zliot.base.BaseFragment
import com.obnotec.zliot.core.TokenManager
import com.obnotec.zliot.databinding.FragmentDeviceBinding
import com.obnotec.zliot.manager.AdvertNavigationManager
import com.obnotec.zliot.manager.AdvertNavigationManager.AdvertExternalWebPresentation
import com.obnotec.zliot.manager.AdvertNavigationManager.AdvertNavPayload
import com.obnotec.zliot.manager.AdvertNavigationManager.AdvertNavResult
import com.obnotec.zliot.manager.AdvertNavigationManager.AdvertNavRules
import com.obnotec.zliot.manager.AdvertNavigationManager.AdvertRoutingMode
import com.obnotec.zliot.utils.TrackingUtil
import com.obnotec.zliot.widget.DeviceNoticeView

class DeviceFragment : BaseFragment<FragmentDeviceBinding, DeviceViewModel>() {

    // 缓存当前通知列表，避免重复更新
    private var cachedNoticeList: List<NoticeItem>? = null

    private fun updateSelfDeviceHomeInfo(deviceInfo: DeviceHomeInfo) {
        binding.deviceInfo.selfDeviceInfo.visibility = View.VISIBLE
        binding.deviceInfo.unselfDeviceInfo.visibility = View.GONE

        val elecMode = deviceInfo.supportElectric
        val uiMod: String = when (elecMode) {
            1 -> {
                binding.deviceInfo.powerArea.visibility = View.VISIBLE
                binding.deviceInfo.powerAreaColumns.visibility = View.GONE
                // Stop the animation of the layout being hidden so it doesn't keep running
                // off-screen.
                stopColumnChargingAnimation()
                updatePercentBatteryDisplay(deviceInfo)
                "percent"
            }
            2 -> {
                binding.deviceInfo.powerArea.visibility = View.GONE
                binding.deviceInfo.powerAreaColumns.visibility = View.VISIBLE
                stopChargingAnimation()
                updateColumnsBatteryDisplay(deviceInfo)
                "columns"
            }
            else -> {
                binding.deviceInfo.powerArea.visibility = View.GONE
                binding.deviceInfo.powerAreaColumns.visibility = View.GONE
                stopChargingAnimation()
                stopColumnChargingAnimation()
                "hidden"
            }
        }
        DeviceHomeDebugLog.battery(
            "uiApply imei=${DeviceHomeDebugLog.imeiTail(deviceInfo.imei)} " +
                "supportElectric=$elecMode (${DeviceHomeDebugLog.batteryModeLabel(elecMode)}) " +
                "capacity=${deviceInfo.capacity} isCharging=${deviceInfo.isCharging} uiMode=$uiMod " +
                "visPercent=${DeviceHomeDebugLog.visFlag(binding.deviceInfo.powerArea.visibility)} " +
                "visColumns=${DeviceHomeDebugLog.visFlag(binding.deviceInfo.powerAreaColumns.visibility)}",
        )
        // Only logs; capacity 70% or more in percent mode does not switch the layout to columns.
        if (elecMode == 1 && deviceInfo.capacity >= 70) {
            DeviceHomeDebugLog.batteryWarn(
                "uiApply highCapacityPercent capacity=${deviceInfo.capacity}% but mode=percent(1); " +
                    "four-column requires supportElectric=2 from API",
            )
        }

        binding.deviceInfo.apply { // Status
            buildDeviceTags(deviceInfo)

            // Time
            bindUpdateTime(deviceInfo.currenttime)
            
            // Network
            networkName.text = getOperatorName(deviceInfo.confIsp)
            otaUpdateIcon.visibility = if (deviceInfo.hasOTAUpdate) View.VISIBLE else View.GONE
        }

        binding.menuDiagnosis.visibility = View.VISIBLE
    }

    private fun buildDeviceTags(deviceInfo: DeviceHomeInfo) {
        val rvTags = binding.deviceInfo.tagsContainer
        val tags = mutableListOf<TagData>()
        if (deviceInfo.onlineState) {
            // The "online" tag exists only while online, so the grid holds three or four tags
            // depending on temperature support.
            tags.add(TagData("在线", true, null, R.color.white_80))
        }
        tags.add(
            TagData(
                if (deviceInfo.onlineState) initRsrp(deviceInfo.signalStrength) else "--",
                false,
                R.mipmap.ic_home_signal,
                R.color.white_70
            )
        )
        if (deviceInfo.supportTemperature) {
            tags.add(
                TagData(
                    if (deviceInfo.onlineState) "${deviceInfo.temperature}°C" else "--",
                    false,
                    R.mipmap.ic_home_temperature,
                    R.color.white_70
                )
            )
        }
        tags.add(
            TagData(
                if (deviceInfo.onlineState) "${deviceInfo.connectedDeviceNumber.coerceAtLeast(0)}台" else "--",
                false,
                R.mipmap.ic_home_connect,
                R.color.white_70,
                deviceInfo.onlineState
            )
        )

        rvTags.layoutManager = GridLayoutManager(requireContext(), 2)
        rvTags.adapter = DeviceTagAdapter(tags)
        // Drop earlier decorations first, otherwise every rebuild would stack another set of
        // offsets.
        for (i in rvTags.itemDecorationCount - 1 downTo 0) {
            rvTags.removeItemDecorationAt(i)
        }
        val space = resources.getDimensionPixelSize(R.dimen.dp_4)
        rvTags.addItemDecoration(
            object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    val position = parent.getChildAdapterPosition(view)
                    if (position == RecyclerView.NO_POSITION) return

                    outRect.top = space
                    // The first row (positions 0 and 1) gets no top gap. Across the two columns
                    // each side adds half the space, so with space = 8 px the gap is 4 + 4 = 8 px.
                    if (position < 2) {
                        outRect.top = 0
                    }

                    if (position % 2 == 0) {
                        outRect.right = space / 2
                    } else {
                        outRect.left = space / 2
                    }
                }
            }
        )
    }

    private fun updateUnselfDeviceHomeInfo(deviceInfo: DeviceHomeInfo) {
        binding.deviceInfo.selfDeviceInfo.visibility = View.GONE
        binding.deviceInfo.unselfDeviceInfo.visibility = View.VISIBLE

        binding.deviceInfo.iccidText.text = deviceInfo.iccid ?: "--"
        binding.deviceInfo.imeiText.text = deviceInfo.imei ?: "--"

        // Product type 2 never shows the diagnosis menu for another user's device.
        binding.menuDiagnosis.visibility = if (deviceInfo.productType != 2) View.VISIBLE else View.GONE
    }

    /**
     * 判断通知列表是否与缓存一致
     */
    private fun isSameNoticeList(oldList: List<NoticeItem>?, newList: List<NoticeItem>?): Boolean {
        // A null cache never matches, so the first non-empty list is always applied. A null new
        // list is compared as empty.
        if (oldList == null) return false
        val safeNew = newList ?: emptyList()
        return oldList.size == safeNew.size && oldList.zip(safeNew)
            .all { (old, new) ->
                old.label == new.label &&
                        old.key == new.key &&
                        old.id == new.id &&
                        old.url == new.url &&
                        old.linkLocation == new.linkLocation &&
                        old.linkCode == new.linkCode &&
                        old.advertLink == new.advertLink &&
                        old.setmealGroupId == new.setmealGroupId &&
                        old.deviceFlowId == new.deviceFlowId
            }
    }

    /**
     * True when a cached "speedUpTips" notice should disappear. That is the case if the new list
     * lacks it, or if the device no longer has both showSetmealSpeed == 1 and currentNetworkMode
     * == 1. With no device info the notices are kept.
     */
    private fun shouldDismissSpeedUpNotice(cached: List<NoticeItem>, incoming: List<NoticeItem>?): Boolean {
        val hadSpeedNotice = cached.any { it.key == "speedUpTips" }
        if (!hadSpeedNotice) return false
        val next = incoming ?: emptyList()
        if (next.none { it.key == "speedUpTips" }) return true

        val deviceInfo = viewModel.deviceInfo.value ?: return false
        val shouldShow = deviceInfo.showSetmealSpeed == 1 && deviceInfo.currentNetworkMode == 1
        return !shouldShow
    }

    /**
     * 更新通知列表；加载中且非强制时，空列表不会清掉已缓存的通知
     */
    private fun updateNoticeList(noticeList: List<NoticeItem>?, forceApply: Boolean = false) {
        // While the halt tip shows, the whole notice area is hidden and the cache is left
        // untouched, so the old list can return later.
        val hide = viewModel.deviceInfo.value?.let { isHaltTipsVisible(it) } == true
        if (hide) {
            binding.noticeContainer.visibility = View.GONE
            return
        }
        binding.noticeContainer.visibility = View.VISIBLE
        binding.noticeContainer.alpha = 1f

        if (noticeList.isNullOrEmpty()) {
            // Keep the current notices when an empty list arrives mid-load, so a transient empty
            // response doesn't blank the banner. Clearing still happens when forced, when nothing
            // was cached, when not loading, or when a cached speed-up tip has to go.
            val preserve = !forceApply &&
                !cachedNoticeList.isNullOrEmpty() &&
                viewModel.loadingState.value == true &&
                !shouldDismissSpeedUpNotice(cachedNoticeList!!, noticeList)
            if (preserve) {
                return
            }
            // The container is made transparent and inert rather than GONE, so it keeps its layout
            // space. The cache becomes an empty list, not null.
            binding.noticeContainer.alpha = 0f
            binding.noticeContainer.isClickable = false
            binding.noticeContainer.isEnabled = false
            binding.noticeView.setNoticeList(emptyList())
            cachedNoticeList = emptyList()
            return
        } else {
            binding.noticeContainer.alpha = 1f
            binding.noticeContainer.isClickable = true
            binding.noticeContainer.isEnabled = true
        }

        // Same content as the cache: restore visibility only, without rebuilding the view or
        // re-attaching the click listener.
        if (isSameNoticeList(cachedNoticeList, noticeList)) {
            binding.noticeContainer.alpha = 1f
            binding.noticeContainer.isClickable = true
            binding.noticeContainer.isEnabled = true
            binding.noticeView.visibility = View.VISIBLE
            return
        }

        val viewNoticeList = noticeList.map { notice ->
            DeviceNoticeView.NoticeItem(
                id = notice.id,
                label = notice.label,
                key = notice.key,
                url = notice.url,
                linkLocation = notice.linkLocation,
                linkCode = notice.linkCode,
                advertLink = notice.advertLink,
                setmealGroupId = notice.setmealGroupId,
                deviceFlowId = notice.deviceFlowId
            )
        }
        // The cache holds the model list because isSameNoticeList compares against it.
        cachedNoticeList = noticeList

        // 强制确保通知容器可见
        binding.noticeContainer.alpha = 1f
        binding.noticeContainer.isClickable = true
        binding.noticeContainer.isEnabled = true

        binding.noticeView.visibility = View.VISIBLE
        binding.noticeView.setNoticeList(viewNoticeList)

        // 处理点击事件
        binding.noticeView.setOnNoticeClickListener { viewNotice ->
            // 将View模块的NoticeItem转换回Model模块的NoticeItem
            val originalNotice = NoticeItem(
                id = viewNotice.id,
                key = viewNotice.key.orEmpty(),
                label = viewNotice.label,
                url = viewNotice.url,
                linkLocation = viewNotice.linkLocation,
                linkCode = viewNotice.linkCode,
                advertLink = viewNotice.advertLink,
                setmealGroupId = viewNotice.setmealGroupId,
                deviceFlowId = viewNotice.deviceFlowId
            )
            onNoticeClick(originalNotice)
        }
    }

    private fun onNoticeClick(notice: NoticeItem) {
        // An empty url counts as no url. speedUpTips and benefitsTips with a url skip advert
        // routing. Urls that start with neither "/pages/" nor "http" lead nowhere.
        val linkUrl = notice.url?.takeIf { it.isNotEmpty() }
        val isMediaTip = linkUrl != null && (notice.key == "speedUpTips" || notice.key == "benefitsTips")
        if (isMediaTip) {
            if (notice.key == "speedUpTips") {
                TrackingUtil.trackClick(1301030312337)
            }
            when {
                linkUrl.startsWith("/pages/") -> navigateToInternalPage(linkUrl)
                linkUrl.startsWith("http") -> DeviceNavHelper.toWebView(requireActivity(), linkUrl)
            }
            return
        }
        // 其余通知走广告路由；未命中目标时按 url 兜底跳转
        val advertIdPayload = notice.id?.takeIf { it.isNotBlank() }
        val advertLinkPayload = notice.advertLink?.takeIf { it.isNotBlank() }
        val payload =
            AdvertNavPayload(
                advertId = advertIdPayload,
                advertLink = advertLinkPayload,
                linkLocation = notice.linkLocation,
                linkCode = notice.linkCode?.takeIf { it.isNotBlank() },
                setmealGroupId = notice.setmealGroupId?.takeIf { it.isNotBlank() },
            )
        // Fall back to the notice url only when the router found no target. Any other result means
        // it already handled the click.
        if (
            AdvertNavigationManager.handleAdvertClick(
                activity = requireActivity(),
                payload = payload,
                mode = AdvertRoutingMode.STRICT_LINK_LOCATION_ONLY,
                rules = AdvertNavRules(false, false, false, false, false, true, false),
                isLoggedIn = TokenManager.isLoggedIn(),
                externalWebPresentation = AdvertExternalWebPresentation.IN_APP_FRAGMENT,
            ) == AdvertNavResult.IGNORED_NO_TARGET
        ) {
            when {
                linkUrl.isNullOrEmpty() -> {}
                linkUrl.startsWith("/pages/") -> navigateToInternalPage(linkUrl)
                linkUrl.startsWith("http") -> DeviceNavHelper.toWebView(requireActivity(), linkUrl)
            }
        }
    }

    private fun navigateToInternalPage(pagePath: String) {
        // Surrounding whitespace is trimmed from the page path before opening it.
        DeviceNavHelper.openUniPagePath(requireActivity(), pagePath.trim())
    }

}
