/*
 * Shows a recharge center's setmeal groups as a vertical list. The list is rebuilt from the view
 * model's group LiveData each time it emits, and the empty or loading view follows the number of
 * list views that were actually added. A tapped item is first tracked, then opened either as a
 * detail page (when SetmealDetailEntryHelper resolves comparison info) or as the payment page,
 * which gets its item and group through CurrentOrderManager fields set just before launch.
 * Lifecycle callbacks log identity hashes and scroll position under one trace tag, and
 * onResume/onPause bracket the view model's page show and hide calls.
 */
package com.obnotec.zliot.ui.device.purchasenotice

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.obnotec.zliot.R
import com.obnotec.zliot.base.BaseFragment
import com.obnotec.zliot.core.CurrentOrderManager
import com.obnotec.zliot.core.DeviceInfoManager
import com.obnotec.zliot.core.FragmentHolderActivity
import com.obnotec.zliot.core.MyApp
import com.obnotec.zliot.data.model.RechargeCenterCompareInfo
import com.obnotec.zliot.data.model.SetmealGroupItem
import com.obnotec.zliot.data.model.SetmealItem
import com.obnotec.zliot.databinding.FragmentHideRechargeBinding
import com.obnotec.zliot.ui.device.voucher.MyPackageListView
import com.obnotec.zliot.ui.device.voucher.detail.SetmealDetailEntryHelper
import com.obnotec.zliot.ui.payment.PaymentFragment
import com.obnotec.zliot.utils.LogUtils
import com.obnotec.zliot.utils.SharedPreferencesUtils
import com.obnotec.zliot.utils.TrackingUtil

/** 充值页返回重建调试日志 Tag */
private const val RECHARGE_RETURN_TRACE_TAG = "RechargeReturnTrace"

/**
 * 隐藏充值选择套餐页面
 */
class HideRechargeFragment : BaseFragment<FragmentHideRechargeBinding, HideRechargeViewModel>() {

    /**
     * The view model is built by direct construction on first access, so each fragment instance,
     * including a recreated one, gets a new one.
     */
    override val viewModel: HideRechargeViewModel by lazy { HideRechargeViewModel() }

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentHideRechargeBinding {
        // attachToParent is false because the fragment framework adds the returned root to the
        // container itself.
        return FragmentHideRechargeBinding.inflate(inflater, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        logLifecycle("onCreate savedState=${savedInstanceState != null}")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        logLifecycle("onViewCreated savedState=${savedInstanceState != null}")
        logScroll("onViewCreated")
    }

    override fun initView() {
        // 从 arguments 获取 channelId
        arguments?.getString(ARG_CHANNEL_ID)?.let {
            // newInstance(null) stores a null string, so getString returns null and the view model
            // keeps whatever recharge center id it already has.
            viewModel.setRechargeCenterId(it)
        }

        binding.nsvSetmealList.setOnScrollChangeListener(View.OnScrollChangeListener { _, _, scrollY, _, oldScrollY ->
            LogUtils.d(RECHARGE_RETURN_TRACE_TAG, "[hideRecharge] scrollY changed: $oldScrollY -> $scrollY")
        })
    }

    override fun initObserver() {
        // 订阅套餐列表，变化后重建列表
        viewModel.setmealGroups.observe(viewLifecycleOwner) { groups ->
            LogUtils.d(RECHARGE_RETURN_TRACE_TAG, "[hideRecharge] list observed groups=${groups.size}")
            // The child count is read after the rebuild, so groups that added no view are not
            // counted. For example, three groups, one with an empty detail list, give 2.
            updateSetmealList(groups)
            updateEmptyState(binding.llContainer.childCount)
        }

        // A loading change reuses the current child count and leaves the list as it is.
        viewModel.isLoading.observe(viewLifecycleOwner) { isLoading ->
            updateEmptyState(binding.llContainer.childCount, isLoading)
        }
    }

    override fun initEvent() {
        binding.titleBar.setOnLeftClickListener {
            // 标题栏返回：销毁承载 Activity
            requireActivity().finish()
        }
    }

    override fun initData() {
    }

    override fun onResume() {
        super.onResume()
        logLifecycle("onResume")
        logScroll("onResume before onPageShow")
        // 触发页面曝光
        viewModel.onPageShow()
        // 下一帧再记录一次滚动位置
        binding.nsvSetmealList.post {
            // Posting defers this log until after the pending layout pass, when a restored scroll
            // offset can be seen.
            logScroll("onResume next frame")
        }
    }

    override fun onStart() {
        super.onStart()
        logLifecycle("onStart")
    }

    override fun onPause() {
        logLifecycle("onPause")
        logScroll("onPause")
        // Page hide is reported after super.onPause, while onResume reports page show after
        // super.onResume.
        super.onPause()
        // 触发页面离开回调
        viewModel.onPageHide()
    }

    override fun onStop() {
        logLifecycle("onStop")
        logScroll("onStop")
        super.onStop()
    }

    override fun onDestroyView() {
        logLifecycle("onDestroyView")
        logScroll("onDestroyView")
        super.onDestroyView()
    }

    override fun onDestroy() {
        logLifecycle("onDestroy")
        super.onDestroy()
    }

    /**
     * 更新套餐列表
     */
    private fun updateSetmealList(groups: List<SetmealGroupItem>) {
        LogUtils.d(RECHARGE_RETURN_TRACE_TAG, "[hideRecharge] rebuild list: groups=${groups.size}, oldChildren=${binding.llContainer.childCount}")
        // 先清空容器，避免重复追加套餐。
        binding.llContainer.removeAllViews()
        // The device id is read once per rebuild and shared by every package view built in the
        // loop.
        val deviceId = DeviceInfoManager.getDeviceId()

        groups.forEach { group ->
            val details = group.conStoreSetmealDetailList
            // Groups with null or empty details add no view.
            if (!details.isNullOrEmpty()) {
                // Each group with details gets its own package view, tagged with this page's form
                // name. Its item clicks come back with both the item and its group.
                val myPackageListView = MyPackageListView(requireContext()).apply {
                    setPageForm(RECHARGE_CENTER_PAGE_FORM)
                    setDeviceId(deviceId)
                    setShowDivider(false)
                    setDetails(group)
                    setOnSetmealClickListener { setmealClick, setmealGroup ->
                        onSetmealItemClick(setmealClick, setmealGroup)
                    }
                }
                binding.llContainer.addView(myPackageListView)
            }
        }
        LogUtils.d(RECHARGE_RETURN_TRACE_TAG, "[hideRecharge] rebuild complete: newChildren=${binding.llContainer.childCount}")
    }

    /**
     * The default is evaluated at each call, so it takes the latest loading value, and a null
     * value counts as not loading. totalCount is always passed as 0.
     */
    private fun updateEmptyState(
        dataCount: Int,
        isLoading: Boolean = viewModel.isLoading.value ?: false
    ) {
        binding.loadMoreView.updateState(
            isLoading = isLoading,
            dataCount = dataCount,
            totalCount = 0,
            emptyIconRes = R.drawable.ic_empty_setmeal,
            emptyText = "暂无套餐~",
        )
    }

    /**
     * 套餐点击
     */
    private fun onSetmealItemClick(item: SetmealItem, group: SetmealGroupItem) {
        LogUtils.d("HideRecharge", "点击套餐: ${item.showName}")
        LogUtils.d(
            RECHARGE_RETURN_TRACE_TAG,
            "[hideRecharge] open setmeal: setmealId=${item.setmealId}, groupId=${group.id}, showDetailPage=${item.showDetailPage} scrollY=${binding.nsvSetmealList.scrollY}",
        )
        // 套餐点击埋点
        if (isOtherDevice()) {
            // A null item id is sent as an empty string. Only the other-device event passes the
            // extra third argument.
            TrackingUtil.trackClick(PROXY_SETMEAL_CLICK, mapOf("setmealId" to (item.id ?: "")), "103019")
        } else {
            TrackingUtil.trackClick(NORMAL_SETMEAL_CLICK, mapOf("setmealId" to (item.id ?: "")))
        }
        openSetmealOrDetail(item, group)
    }

    /**
     * 可进入详情页时解析对比信息后跳转详情页，否则直接跳转支付页
     */
    private fun openSetmealOrDetail(item: SetmealItem, group: SetmealGroupItem) {
        // When detail entry is ruled out, the item goes straight to payment and no comparison
        // lookup is made.
        if (!SetmealDetailEntryHelper.canAttemptDetail(item, group)) {
            navigateToPayment(item, group)
            return
        }
        // The non-null assertion throws if id is null. Trimming means surrounding whitespace never
        // reaches the lookup.
        val detailSetmealId = item.id!!.trim()
        SetmealDetailEntryHelper.resolve(
            viewModel = viewModel,
            detailId = detailSetmealId,
            onOpenDetail = { comparisonInfo ->
                if (isAdded) {
                    // The callbacks can run after the fragment has been detached. In that case
                    // requireContext would throw, so navigation is skipped instead.
                    navigateToSetmealDetail(item, group, comparisonInfo)
                }
            },
            onOpenPayment = {
                if (isAdded) {
                    // This is the fallback when resolution does not produce comparison info,
                    // guarded by the same attachment check.
                    navigateToPayment(item, group)
                }
            },
        )
    }

    /**
     * 跳转套餐详情页
     */
    private fun navigateToSetmealDetail(
        item: SetmealItem,
        group: SetmealGroupItem,
        compareInfo: RechargeCenterCompareInfo
    ) {
        // The other-device flag is computed again at tap time rather than cached.
        SetmealDetailEntryHelper.openDetail(
            context = requireContext(),
            item = item,
            group = group,
            compareInfo = compareInfo,
            pageForm = RECHARGE_CENTER_PAGE_FORM,
            isOtherDevice = isOtherDevice(),
        )
    }

    /**
     * 跳转支付页
     */
    private fun navigateToPayment(item: SetmealItem, group: SetmealGroupItem) {
        // These shared fields must be set before the activity starts so the payment page can read
        // the chosen item and its group.
        CurrentOrderManager.orderInfo = item
        CurrentOrderManager.setmealGroupInfo = group
        val args = Bundle().apply {
            putString("setmealId", item.setmealId)
            putString("pageForm", RECHARGE_CENTER_PAGE_FORM)
            putInt("orderType", 1)
            putBoolean("isOtherDevice", isOtherDevice())
            // This is true only when the group's vipType is exactly 0. A null or any other value
            // gives false.
            putBoolean("isVipCombinationOrder", group.vipType == 0)
        }
        FragmentHolderActivity.start(requireContext(), PaymentFragment::class.java, args)
    }

    private fun isOtherDevice(): Boolean {
        // The stored preference is checked only when the device manager returns false. A null
        // application instance counts as false.
        return DeviceInfoManager.isOtherDevice() ||
                (MyApp.instance?.let { SharedPreferencesUtils.getIsOtherDevice(it) } ?: false)
    }

    private fun logLifecycle(event: String) {
        LogUtils.d(
            RECHARGE_RETURN_TRACE_TAG,
            "[hideRecharge] lifecycle=$event fragment=${System.identityHashCode(this)} activity=${activity?.let { System.identityHashCode(it) }}",
        )
    }

    private fun logScroll(event: String) {
        // This reads binding, so it is only called between view creation and the super call in
        // onDestroyView.
        LogUtils.d(RECHARGE_RETURN_TRACE_TAG, "[hideRecharge] $event scrollY=${binding.nsvSetmealList.scrollY}")
    }

    companion object {
        private const val ARG_CHANNEL_ID = "channelId"
        private const val PROXY_SETMEAL_CLICK = 1031030262331L
        private const val NORMAL_SETMEAL_CLICK = 1031030192320L
        private const val RECHARGE_CENTER_PAGE_FORM = "hideRecharge"

        /**
         * The channel id is always stored under its key, even when null. initView then skips a
         * null value.
         */
        fun newInstance(channelId: String? = null): HideRechargeFragment {
            return HideRechargeFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_CHANNEL_ID, channelId)
                }
            }
        }
    }
}
