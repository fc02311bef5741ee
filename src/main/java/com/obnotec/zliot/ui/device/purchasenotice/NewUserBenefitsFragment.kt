/*
 * Shows the new-user benefits page as a vertical list of setmeal groups, rebuilding one
 * MyPackageListView per non-empty group inside llContainer on each packageList emission, while
 * loadMoreView shows the loading or empty state from the resulting card count. A channelId passed
 * through arguments is forwarded to the ViewModel in initView. A setmeal tap first sends a click
 * tracking event chosen by whether the device counts as another user's. It then opens a detail
 * page when SetmealDetailEntryHelper allows and resolves one, or otherwise opens PaymentFragment
 * after storing the item and group in CurrentOrderManager. onResume and onPause notify the
 * ViewModel of page show and hide, and every lifecycle step writes traces under one log tag.
 */
package com.obnotec.zliot.ui.device.purchasenotice

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.obnotec.zliot.R
import com.obnotec.zliot.base.BaseFragment
import com.obnotec.zliot.core.CurrentOrderManager
import com.obnotec.zliot.core.DeviceInfoManager
import com.obnotec.zliot.core.FragmentHolderActivity
import com.obnotec.zliot.core.MyApp
import com.obnotec.zliot.data.model.RechargeCenterCompareInfo
import com.obnotec.zliot.data.model.SetmealGroupItem
import com.obnotec.zliot.data.model.SetmealItem
import com.obnotec.zliot.databinding.FragmentNewUserBenefitsBinding
import com.obnotec.zliot.ui.device.voucher.MyPackageListView
import com.obnotec.zliot.ui.device.voucher.detail.SetmealDetailEntryHelper
import com.obnotec.zliot.ui.payment.PaymentFragment
import com.obnotec.zliot.utils.LogUtils
import com.obnotec.zliot.utils.SharedPreferencesUtils
import com.obnotec.zliot.utils.TrackingUtil

/**
 * One tag lets lifecycle, scroll, list rebuild and navigation traces of this page be filtered
 * together in the log.
 */
private const val RECHARGE_RETURN_TRACE_TAG = "RechargeReturnTrace"

/**
 * 新用户专享页
 * 页面结构：顶部标题栏 + 套餐列表
 */
class NewUserBenefitsFragment : BaseFragment<FragmentNewUserBenefitsBinding, NewUserBenefitsViewModel>() {

    companion object {
        private const val ARG_CHANNEL_ID = "channelId"

        // 套餐点击埋点 ID
        private const val NORMAL_SETMEAL_CLICK = 1031030252324L      // 本人设备
        private const val PROXY_SETMEAL_CLICK = 1031030262331L       // 他人设备

        /**
         * channelId is kept in arguments so it is restored with the fragment; a null channelId is
         * stored as null, and initView then skips setRechargeCenterId.
         */
        fun newInstance(channelId: String? = null): NewUserBenefitsFragment {
            return NewUserBenefitsFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_CHANNEL_ID, channelId)
                }
            }
        }
    }

    /**
     * Built on first access and owned by this fragment instance, so a recreated fragment gets a
     * new ViewModel.
     */
    override val viewModel: NewUserBenefitsViewModel by lazy {
        NewUserBenefitsViewModel()
    }

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentNewUserBenefitsBinding {
        return FragmentNewUserBenefitsBinding.inflate(inflater, container, false)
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

    /**
     * Only a non-null channelId reaches the ViewModel; the scroll listener below only logs each
     * scrollY change.
     */
    override fun initView() {
        // 从 arguments 获取 channelId
        arguments?.getString(ARG_CHANNEL_ID)?.let { channelId ->
            viewModel.setRechargeCenterId(channelId)
        }

        // 设置空状态顶部间距
        binding.loadMoreView.setEmptyPaddingTop(resources.getDimensionPixelSize(R.dimen.dp_80))

        // 监听滚动位置变化并记录日志
        binding.nsvSetmealList.setOnScrollChangeListener { _, _, scrollY, _, oldScrollY ->
            LogUtils.d(RECHARGE_RETURN_TRACE_TAG, "[newUserBenefits] scrollY changed: $oldScrollY -> $scrollY")
        }
    }

    override fun initData() {}

    /**
     * Both observers are bound to viewLifecycleOwner, so they stop with the view and are not
     * registered twice when the view is recreated.
     */
    override fun initObserver() {
        // 监听套餐数据
        viewModel.packageList.observe(viewLifecycleOwner) { groups ->
            LogUtils.d(RECHARGE_RETURN_TRACE_TAG, "[newUserBenefits] list observed groups=${groups.size}")
            updateSetmealList(groups)
            // The count is read after the rebuild, so it covers only groups that produced a view;
            // with 3 groups of which one has an empty list, it is 2.
            updateLoadMoreView(binding.llContainer.childCount)
        }

        // 监听加载状态
        viewModel.isLoading.observe(viewLifecycleOwner) { isLoading ->
            // This observer only receives the flag, so it reads how many cards are shown; before
            // the first list emission that is 0.
            updateLoadMoreView(binding.llContainer.childCount, isLoading)
        }
    }

    override fun initEvent() {
        // 返回按钮
        binding.titleBar.setOnLeftClickListener {
            // Back finishes the hosting activity rather than popping a fragment back stack entry.
            requireActivity().finish()
        }
    }

    override fun onResume() {
        super.onResume()
        logLifecycle("onResume")
        // scrollY is logged before onPageShow and again one frame later through post, so a scroll
        // change caused in between, such as by a list rebuild, shows up in the trace.
        logScroll("onResume before onPageShow")
        // 通知 ViewModel 页面展示
        viewModel.onPageShow()
        // 下一帧再记录一次滚动位置
        binding.nsvSetmealList.post {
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
        super.onPause()
        // 页面隐藏时通知 ViewModel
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
     * 更新套餐列表UI
     */
    private fun updateSetmealList(groups: List<SetmealGroupItem>) {
        LogUtils.d(
            RECHARGE_RETURN_TRACE_TAG,
            "[newUserBenefits] rebuild list: groups=${groups.size}, oldChildren=${binding.llContainer.childCount}"
        )
        // 清空容器
        binding.llContainer.removeAllViews()

        // Read once per rebuild and given to every card, so a changed device id reaches the cards
        // only on the next list emission.
        val deviceId = DeviceInfoManager.getDeviceId()

        // 遍历分组数据，为每个分组创建MyPackageListView
        for (group in groups) {
            // 检查该分组下是否有套餐
            val setmealDetailList = group.conStoreSetmealDetailList
            // Groups with a null or empty setmeal list get no view.
            if (setmealDetailList.isNullOrEmpty()) {
                continue
            }

            // 动态创建MyPackageListView
            val packageListView = MyPackageListView(requireContext()).apply {
                // 设置pageForm
                setPageForm("newUserBenefits")
                // 设置样式类型
                setStyleType(0)
                // 显示分组标题和备注
                setHideGroupTitle(false)
                setHideGroupRemark(false)
                // 设置设备ID
                setDeviceId(deviceId)
                // 隐藏套餐卡片分割线
                setShowDivider(false)
                // 绑定分组数据
                setDetails(group)
                // Runs after setDetails, so any horizontal padding setDetails gives the header is
                // replaced.
                alignGroupHeaderWithCards(this)
                // 设置套餐点击监听
                setOnSetmealClickListener { setmealItem, groupItem ->
                    onSetmealClick(setmealItem, groupItem)
                }
            }
            // Cards are added in group order, so the on-screen order follows the order of groups
            // in the emitted list.
            binding.llContainer.addView(packageListView)
        }
        LogUtils.d(
            RECHARGE_RETURN_TRACE_TAG,
            "[newUserBenefits] rebuild complete: newChildren=${binding.llContainer.childCount}"
        )
    }

    /**
     * Gives the group header the same dp_16 left and right padding as the cards while keeping its
     * top and bottom padding, and stretches the remark text to full width with centered text.
     * Either view missing from the card layout is skipped by the safe calls.
     */
    private fun alignGroupHeaderWithCards(packageListView: MyPackageListView) {
        val cardHorizontalPadding = resources.getDimensionPixelSize(R.dimen.dp_16)
        packageListView.findViewById<View>(R.id.headerDefault)?.apply {
            setPadding(
                cardHorizontalPadding,
                paddingTop,
                cardHorizontalPadding,
                paddingBottom
            )
        }
        packageListView.findViewById<TextView>(R.id.tvGroupRemarkDefault)?.apply {
            // Reassigning the mutated params makes the view request a new layout with the full
            // width.
            layoutParams = layoutParams.apply {
                width = ViewGroup.LayoutParams.MATCH_PARENT
            }
            gravity = Gravity.CENTER_HORIZONTAL
        }
    }

    /**
     * 更新加载更多视图
     */
    private fun updateLoadMoreView(dataCount: Int, isLoading: Boolean = viewModel.isLoading.value ?: false) {
        binding.loadMoreView.updateState(
            isLoading,
            dataCount,
            0,
            R.drawable.empty_setmeal,
            "暂无套餐~"
        )
    }

    /**
     * 套餐点击回调
     */
    private fun onSetmealClick(item: SetmealItem, group: SetmealGroupItem) {
        LogUtils.d(
            RECHARGE_RETURN_TRACE_TAG,
            "[newUserBenefits] open setmeal: setmealId=${item.setmealId}, groupId=${group.id}, showDetailPage=${item.showDetailPage} scrollY=${binding.nsvSetmealList.scrollY}"
        )
        // Other-device taps send PROXY_SETMEAL_CLICK with an extra fixed argument, and own-device
        // taps send NORMAL_SETMEAL_CLICK; a null item id is sent as an empty string.
        val isOtherDevice = isOtherDevice()
        if (isOtherDevice) {
            TrackingUtil.trackClick(
                PROXY_SETMEAL_CLICK,
                mapOf("setmealId" to (item.id ?: "")),
                "103025"
            )
        } else {
            TrackingUtil.trackClick(
                NORMAL_SETMEAL_CLICK,
                mapOf("setmealId" to (item.id ?: ""))
            )
        }
        // Navigation follows whichever tracking event was sent.
        openSetmealOrDetail(item, group)
    }

    private fun openSetmealOrDetail(item: SetmealItem, group: SetmealGroupItem) {
        // When no detail can be attempted, payment opens directly and resolve is never called.
        if (!SetmealDetailEntryHelper.canAttemptDetail(item, group)) {
            navigateToPayment(item, group)
            return
        }
        // The id is trimmed of surrounding whitespace before being passed to resolve.
        SetmealDetailEntryHelper.resolve(
            viewModel = viewModel,
            detailId = item.id!!.trim(),
            onOpenDetail = { compareInfo ->
                if (isAdded) {
                    // Both callbacks check isAdded because resolve may call back after the
                    // fragment is detached, when requireContext would throw.
                    navigateToSetmealDetail(item, group, compareInfo)
                }
            },
            onOpenPayment = {
                if (isAdded) {
                    navigateToPayment(item, group)
                }
            }
        )
    }

    /**
     * 跳转到套餐详情页
     *
     * @param item 套餐项
     * @param group 套餐分组
     * @param compareInfo 接口返回的详情页数据
     */
    private fun navigateToSetmealDetail(item: SetmealItem, group: SetmealGroupItem, compareInfo: RechargeCenterCompareInfo) {
        // isOtherDevice is read again at navigation time, so it can differ from the value used for
        // tracking if a flag changed in between.
        SetmealDetailEntryHelper.openDetail(
            context = requireContext(),
            item = item,
            group = group,
            compareInfo = compareInfo,
            pageForm = "newUserBenefits",
            isOtherDevice = isOtherDevice()
        )
    }

    /**
     * 跳转到支付页面
     */
    private fun navigateToPayment(item: SetmealItem, group: SetmealGroupItem) {
        // 设置当前订单信息
        CurrentOrderManager.orderInfo = item
        // 设置套餐分组信息
        CurrentOrderManager.setmealGroupInfo = group

        // The item and group are placed in CurrentOrderManager before the payment page starts; the
        // bundle carries only the setmealId and flags.
        val bundle = Bundle().apply {
            putString("setmealId", item.setmealId)
            putString("pageForm", "newUserBenefits")  // 来源页面标识
            putInt("orderType", 1)
            putBoolean("isOtherDevice", isOtherDevice())
            // Only a vipType equal to 0 gives true; any other value gives false.
            putBoolean("isVipCombinationOrder", group.vipType == 0)
        }
        FragmentHolderActivity.start(requireContext(), PaymentFragment::class.java, bundle)
    }

    /**
     * 判断是否是别人的设备
     */
    private fun isOtherDevice(): Boolean {
        // True when DeviceInfoManager says so or the stored preference flag is set. When
        // MyApp.instance is null, the stored flag counts as false. Preferences are read only when
        // DeviceInfoManager returns false.
        return DeviceInfoManager.isOtherDevice() ||
                (MyApp.instance?.let { SharedPreferencesUtils.getIsOtherDevice(it) } ?: false)
    }

    /**
     * identityHashCode of the fragment and of its activity tells instances apart across
     * recreation; the activity part prints null while detached.
     */
    private fun logLifecycle(event: String) {
        LogUtils.d(
            RECHARGE_RETURN_TRACE_TAG,
            "[newUserBenefits] lifecycle=$event fragment=${System.identityHashCode(this)} activity=${activity?.let { System.identityHashCode(it) }}"
        )
    }

    /**
     * Reads the binding, so it is called only from the view callbacks, where the binding is in
     * use.
     */
    private fun logScroll(event: String) {
        LogUtils.d(
            RECHARGE_RETURN_TRACE_TAG,
            "[newUserBenefits] $event scrollY=${binding.nsvSetmealList.scrollY}"
        )
    }
}
