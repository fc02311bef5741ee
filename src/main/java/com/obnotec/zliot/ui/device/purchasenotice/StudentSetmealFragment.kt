/*
 * Shows the student's setmeal groups as a vertical stack of cards, one MyPackageListView per group
 * that has setmeal entries, rebuilt each time the view model's packageList emits. The number of
 * cards actually added, together with the view model's loading flag, drives the empty/loading
 * footer. A card click is tracked with one of two click IDs, chosen by cross-device mode. It then
 * goes either to a detail page, through SetmealDetailEntryHelper, or to the payment screen.
 * onResume and onPause call the view model's page show/hide hooks, and most lifecycle steps log
 * the scroll position under one trace tag.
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
import com.obnotec.zliot.databinding.FragmentStudentSetmealBinding
import com.obnotec.zliot.ui.device.voucher.MyPackageListView
import com.obnotec.zliot.ui.device.voucher.detail.SetmealDetailEntryHelper
import com.obnotec.zliot.ui.payment.PaymentFragment
import com.obnotec.zliot.utils.LogUtils
import com.obnotec.zliot.utils.SharedPreferencesUtils
import com.obnotec.zliot.utils.TrackingUtil

/**
 * One tag shared by every log line here, so the lifecycle, scroll and click traces of this screen
 * can be filtered together.
 */
private const val RECHARGE_RETURN_TRACE_TAG = "RechargeReturnTrace"

class StudentSetmealFragment : BaseFragment<FragmentStudentSetmealBinding, StudentSetmealViewModel>() {

    /**
     * The view model is constructed directly rather than obtained from a provider, so it lives
     * exactly as long as this fragment instance.
     */
    override val viewModel: StudentSetmealViewModel by lazy {
        StudentSetmealViewModel()
    }

    companion object {
        private const val ARG_CHANNEL_ID = "channelId"

        /**
         * 同设备模式下的套餐卡片点击 ID
         */
        private const val NORMAL_SETMEAL_CLICK = 1031030242322L

        /**
         * 跨设备模式下的套餐卡片点击 ID
         */
        private const val PROXY_SETMEAL_CLICK = 1031030262331L

        /**
         * The channel ID is stored even when null; initView forwards it to the view model only if
         * it is non-null.
         */
        fun newInstance(channelId: String? = null): StudentSetmealFragment {
            return StudentSetmealFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_CHANNEL_ID, channelId)
                }
            }
        }
    }

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?) =
        FragmentStudentSetmealBinding.inflate(inflater, container, false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        logLifecycle("onCreate savedState=${savedInstanceState != null}")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        logLifecycle("onViewCreated savedState=${savedInstanceState != null}")
        logScroll("onViewCreated")
    }

    override fun initData() {

    }

    override fun initView() {
        // Without a channel argument, setRechargeCenterId is not called, so the view model keeps
        // whatever recharge center it already has.
        arguments?.getString(ARG_CHANNEL_ID)?.let {
            viewModel.setRechargeCenterId(it)
        }

        // The listener only logs scroll changes; it does not drive paging or any other behaviour.
        binding.nsvSetmealList.setOnScrollChangeListener { _, _, scrollY, _, oldScrollY ->
            LogUtils.d(RECHARGE_RETURN_TRACE_TAG, "[studentSetmeal] scrollY changed: $oldScrollY -> $scrollY")
        }
    }

    override fun initObserver() {
        // 观察套餐列表
        viewModel.packageList.observe(viewLifecycleOwner) { setmealGroupItems ->
            LogUtils.d(RECHARGE_RETURN_TRACE_TAG, "[studentSetmeal] list observed groups=${setmealGroupItems.size}")
            // The list must be rebuilt before the footer is updated, because the footer reads the
            // container's child count. For example, three groups with one empty group give two
            // cards, so dataCount is 2.
            updateSetmealList(setmealGroupItems)
            // The empty state is based on how many cards were actually added, not on the number of
            // groups received.
            updateLoadMoreView(binding.llContainer.childCount)
        }

        // Loading changes reuse the current card count, so toggling the loading flag never resets
        // the empty state computed from the last list.
        viewModel.isLoading.observe(viewLifecycleOwner) { isLoading ->
            updateLoadMoreView(binding.llContainer.childCount, isLoading)
        }
    }

    override fun initEvent() {
        binding.titleBar.setOnLeftClickListener {
            requireActivity().finish()
        }
    }

    override fun onResume() {
        super.onResume()
        logLifecycle("onResume")
        logScroll("onResume before onPageShow")
        // Called on every resume, including when the user comes back from the detail or payment
        // screen.
        viewModel.onPageShow()
        // The posted log runs after the next layout pass, showing the scroll position once the
        // view has settled.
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
        // The hide hook runs after super.onPause, mirroring onPageShow, which runs after
        // super.onResume.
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

    private fun updateSetmealList(setmealGroupItems: List<SetmealGroupItem>) {
        LogUtils.d(
            RECHARGE_RETURN_TRACE_TAG,
            "[studentSetmeal] rebuild list: groups=${setmealGroupItems.size}, oldChildren=${binding.llContainer.childCount}"
        )
        // The list is rebuilt in full each time, so old cards and their click listeners are
        // dropped before the new ones are added.
        binding.llContainer.removeAllViews()
        // The device ID is read once and shared by every card built in this pass.
        val deviceId = DeviceInfoManager.getDeviceId()

        setmealGroupItems.forEach { setmealGroupItem ->
            // 只显示有套餐内容的分组
            if (!setmealGroupItem.conStoreSetmealDetailList.isNullOrEmpty()) {
                val packageListView = MyPackageListView(requireContext()).apply {
                    setPageForm("studentSetmeal")
                    setDeviceId(deviceId)
                    setShowDivider(false)
                    setDetails(setmealGroupItem)
                    setOnSetmealClickListener { item, group ->
                        onSetmealClick(item, group)
                    }
                }
                binding.llContainer.addView(packageListView)
            }
        }
        LogUtils.d(
            RECHARGE_RETURN_TRACE_TAG,
            "[studentSetmeal] rebuild complete: newChildren=${binding.llContainer.childCount}"
        )
    }

    /**
     * 更新加载更多视图状态
     */
    private fun updateLoadMoreView(dataCount: Int, isLoading: Boolean = viewModel.isLoading.value ?: false) {
        // When no loading value is passed, the view model's current value is used, and a null
        // value counts as not loading.
        binding.loadMoreView.updateState(
            isLoading,
            dataCount,
            0,
            R.drawable.ic_empty_setmeal,
            "暂无套餐~"
        )
    }

    /**
     * 套餐项点击事件
     */
    private fun onSetmealClick(setmealItem: SetmealItem, setmealGroupItem: SetmealGroupItem) {
        LogUtils.d(
            RECHARGE_RETURN_TRACE_TAG,
            "[studentSetmeal] open setmeal: setmealId=${setmealItem.setmealId}, groupId=${setmealGroupItem.id}, showDetailPage=${setmealItem.showDetailPage} scrollY=${binding.nsvSetmealList.scrollY}"
        )
        // 跨设备与同设备使用不同的点击 ID
        if (isOtherDevice()) {
            // Only the cross-device click passes the extra "103024" argument. In both branches a
            // null setmeal id is tracked as an empty string.
            TrackingUtil.trackClick(
                PROXY_SETMEAL_CLICK,
                mapOf("setmealId" to (setmealItem.id ?: "")),
                "103024"
            )
        } else {
            TrackingUtil.trackClick(
                NORMAL_SETMEAL_CLICK,
                mapOf("setmealId" to (setmealItem.id ?: ""))
            )
        }

        // 能进入详情页则打开详情，否则跳转支付
        openSetmealOrDetail(setmealItem, setmealGroupItem)
    }

    private fun openSetmealOrDetail(
        setmealItem: SetmealItem,
        setmealGroupItem: SetmealGroupItem
    ) {
        // When the helper rules out a detail page, the fragment goes straight to payment without
        // calling resolve.
        if (!SetmealDetailEntryHelper.canAttemptDetail(setmealItem, setmealGroupItem)) {
            navigateToPayment(setmealItem, setmealGroupItem)
            return
        }

        // Each callback checks isAdded, because a result that arrives after the fragment has left
        // its activity would otherwise reach requireContext and throw.
        SetmealDetailEntryHelper.resolve(
            viewModel = viewModel,
            detailId = setmealItem.id!!.trim(),
            onOpenDetail = { compareInfo ->
                if (isAdded) {
                    navigateToSetmealDetail(setmealItem, setmealGroupItem, compareInfo)
                }
            },
            onOpenPayment = {
                if (isAdded) {
                    navigateToPayment(setmealItem, setmealGroupItem)
                }
            }
        )
    }

    /**
     * 跳转到套餐详情页
     */
    private fun navigateToSetmealDetail(
        setmealItem: SetmealItem,
        setmealGroupItem: SetmealGroupItem,
        compareInfo: RechargeCenterCompareInfo
    ) {
        SetmealDetailEntryHelper.openDetail(
            context = requireContext(),
            item = setmealItem,
            group = setmealGroupItem,
            compareInfo = compareInfo,
            pageForm = "studentSetmeal",
            isOtherDevice = isOtherDevice()
        )
    }

    /**
     * 跳转到支付页面
     */
    private fun navigateToPayment(setmealItem: SetmealItem, setmealGroupItem: SetmealGroupItem) {
        // 设置当前订单信息
        CurrentOrderManager.orderInfo = setmealItem
        // The full item and group objects go into the shared CurrentOrderManager; the bundle
        // carries only the setmeal ID and flags.
        CurrentOrderManager.setmealGroupInfo = setmealGroupItem

        val args = Bundle().apply {
            putString("setmealId", setmealItem.setmealId)
            putString("pageForm", "studentSetmeal")
            putInt("orderType", 1)
            putBoolean("isOtherDevice", isOtherDevice())
            // True only when vipType is exactly 0; any other value gives false.
            putBoolean("isVipCombinationOrder", setmealGroupItem.vipType == 0)
        }
        FragmentHolderActivity.start(requireContext(), PaymentFragment::class.java, args)
    }

    /**
     * Cross-device mode holds when either DeviceInfoManager reports it or the saved preference is
     * true. If the application instance is null, the preference is not consulted and the result is
     * false.
     */
    private fun isOtherDevice(): Boolean {
        if (DeviceInfoManager.isOtherDevice()) return true
        val app = MyApp.instance
        return app != null && SharedPreferencesUtils.getIsOtherDevice(app)
    }

    /**
     * Identity hashes distinguish fragment and activity instances across recreation; with no
     * activity attached, "null" is logged.
     */
    private fun logLifecycle(event: String) {
        LogUtils.d(
            RECHARGE_RETURN_TRACE_TAG,
            "[studentSetmeal] lifecycle=$event fragment=${System.identityHashCode(this)} activity=${activity?.let { System.identityHashCode(it) }}"
        )
    }

    /**
     * Reads the binding, so it is only called between onViewCreated and onDestroyView, and before
     * the super call in the teardown callbacks.
     */
    private fun logScroll(event: String) {
        LogUtils.d(
            RECHARGE_RETURN_TRACE_TAG,
            "[studentSetmeal] $event scrollY=${binding.nsvSetmealList.scrollY}"
        )
    }
}
