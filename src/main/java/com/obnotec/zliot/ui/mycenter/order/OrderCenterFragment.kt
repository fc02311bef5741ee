/*
 * Shows the order center for the current device: four order tabs, a paged order list, a speed tab
 * and refund link that appear only when the view model reports them, and per-order payment
 * countdowns. Each onResume resolves the device's IMEI and ICCID, hands them to
 * OrderCenterViewModel and asks it for the 5GHz check, the refund check and the current tab's
 * list. LiveData observers then drive the adapter, the loading and empty views and the tab and
 * refund visibility. While the list holds a waiting-pay order, a main-thread Handler ticks once
 * per second, updates the items in place and redraws the list.
 */
package com.obnotec.zliot.ui.mycenter.order

import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obnotec.zliot.R
import com.obnotec.zliot.base.BaseFragment
import com.obnotec.zliot.core.DeviceInfoManager
import com.obnotec.zliot.core.FragmentHolderActivity
import com.obnotec.zliot.data.model.OrderItem
import com.obnotec.zliot.data.model.OrderStatus
import com.obnotec.zliot.data.model.OrderType
import com.obnotec.zliot.databinding.FragmentOrderCenterBinding
import com.obnotec.zliot.ui.mycenter.refund.RefundProgressFragment
import com.obnotec.zliot.utils.SharedPreferencesUtils
import com.obnotec.zliot.utils.TimeUtils
import com.obnotec.zliot.utils.TrackingUtil
import java.util.Locale

/**
 * 订单中心页面
 */
class OrderCenterFragment : BaseFragment<FragmentOrderCenterBinding, OrderCenterViewModel>() {

    override val viewModel: OrderCenterViewModel by lazy { OrderCenterViewModel() }

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentOrderCenterBinding {
        return FragmentOrderCenterBinding.inflate(inflater, container, false)
    }

    /**
     * Created in initRecyclerView from initView; the orderList observer uses it, so initView must
     * run before any list value arrives.
     */
    private lateinit var orderAdapter: OrderAdapter
    /**
     * Starts at FLOW, is replaced by the "activeTab" argument in initData, and changes in
     * switchTab; it is also passed to the detail screen as orderType.
     */
    private var currentTabType: Int = OrderType.FLOW.value
    private var pageEnterTime: Long = 0L
    /**
     * Holds the last observed value; the tabSpeed visibility is set from the same value.
     */
    private var has5GHzList: Boolean = false
    private var hasRefund: Boolean = false

    // 倒计时
    private val countDownHandler = Handler(Looper.getMainLooper())
    /**
     * Schedules the next tick before updating, so a stopCountDown call made inside updateCountDown
     * removes the tick just posted and the loop really ends.
     */
    private val countDownRunnable = object : Runnable {
        override fun run() {
            countDownHandler.postDelayed(this, 1000)
            updateCountDown()
        }
    }

    override fun initView() {
        initRecyclerView()
        initTabClick()

        binding.ivBack.setOnClickListener {
            TrackingUtil.trackClick(1031030072057L)
            requireActivity().finish()
        }
        binding.tvRefund.setOnClickListener {
            navigateToRefund()
        }
    }

    override fun initEvent() {

    }

    override fun initObserver() {
        observeSafe(viewModel.orderList) { list ->
            orderAdapter.setOrderType(currentTabType)
            orderAdapter.submitList(list.toMutableList())
            updateEmptyState(list.isEmpty())

            // 检查是否有待支付订单，更新倒计时
            if (list.isNotEmpty()) {
                val hasWaitingPay = list.any { it.orderStatus == OrderStatus.WAITING_PAY.value }
                if (hasWaitingPay) {
                    // Can fire on every emission; startCountDown drops any pending tick first, so
                    // the tickers never pile up.
                    startCountDown()
                }
            }
        }

        observeSafe(viewModel.loadingState) { isLoading ->
            binding.llLoading.visibility = if (isLoading) View.VISIBLE else View.GONE
            // While loading, the empty view is hidden. When loading ends, it is recomputed from
            // the list currently held, which may not have emitted again.
            if (isLoading) {
                binding.llEmpty.visibility = View.GONE
            } else {
                val list = viewModel.orderList.value ?: emptyList()
                updateEmptyState(list.isEmpty())
            }
        }

        observeSafe(viewModel.errorMessage) { error ->
            if (!error.isNullOrEmpty()) {
                toast(error)
            }
        }

        observeSafe(viewModel.has5GHzList) { hasList ->
            has5GHzList = hasList
            binding.tabSpeed.visibility = if (hasList) View.VISIBLE else View.GONE
        }

        observeSafe(viewModel.hasRefund) { refund ->
            hasRefund = refund
            binding.tvRefund.visibility = if (hasRefund) View.VISIBLE else View.GONE
        }
    }

    override fun initData() {
        // 从传参获取初始Tab
        arguments?.let {
            // The key must match the one written in newInstance; without arguments FLOW stays.
            currentTabType = it.getInt("activeTab", OrderType.FLOW.value)
        }
        updateTabSelection(currentTabType)
    }

    override fun onResume() {
        super.onResume()
        pageEnterTime = System.currentTimeMillis()
        TrackingUtil.trackPageEnter(1031030071019L, "103007")
        // 每次进入订单页都重新读取设备信息并刷新
        refreshOrderPageFromCurrentDevice()
    }

    /**
     * 以当前上线设备为准刷新订单信息
     */
    private fun refreshOrderPageFromCurrentDevice() {
        // A null or blank device IMEI or ICCID falls back to the stored value, and a null stored
        // value becomes "".
        val currentDevice = DeviceInfoManager.getCurrentDevice()
        val imei = currentDevice?.imei
            ?.takeIf { it.isNotBlank() }
            ?: SharedPreferencesUtils.getDeviceImei(requireContext()).orEmpty()
        val iccid = currentDevice?.iccid
            ?.takeIf { it.isNotBlank() }
            ?: SharedPreferencesUtils.getDeviceIccid(requireContext()).orEmpty()

        // Must run before the three requests below, which are made for the device set here.
        viewModel.setDeviceInfo(imei, iccid)
        viewModel.check5GhzOrder()
        viewModel.checkHasReturnOrder()
        viewModel.getOrderList(currentTabType)
    }

    override fun onPause() {
        super.onPause()
        // Measured from the most recent onResume, so each resume–pause pair is tracked as a
        // separate visit.
        val duration = System.currentTimeMillis() - pageEnterTime
        TrackingUtil.trackPageLeave(1031030071020L, duration, "103007")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removes the pending tick so the one-second loop does not outlive the view.
        stopCountDown()
    }

    private fun initRecyclerView() {
        // The three callbacks are positional. The first opens the detail without payment, the
        // second cancels the order, and the third opens the detail with payment.
        orderAdapter = OrderAdapter(
            { order ->
                navigateToOrderDetail(order, false)
            },
            { order ->
                cancelOrder(order)
            },
            { order ->
                navigateToOrderDetail(order, true)
            }
        )
        binding.rvOrderList.apply {
            layoutManager = LinearLayoutManager(requireContext())
            addItemDecoration(VerticalSpaceItemDecoration(resources.getDimensionPixelSize(R.dimen.dp_12)))
            adapter = orderAdapter
            // 滚动监听 - 加载更多
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // Load-more fires only on downward scrolls, outside loading, once the last
                    // visible row is within three of the end. For example, with 20 items it fires
                    // when row 17 is visible.
                    val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
                    val totalItemCount = layoutManager.itemCount
                    val lastVisibleItem = layoutManager.findLastVisibleItemPosition()
                    // 滚动到倒数第3项触发加载
                    if (dy > 0 && !viewModel.isLoading() && totalItemCount > 0) {
                        if (lastVisibleItem >= totalItemCount - 3) {
                            viewModel.loadMoreIfNeeded()
                        }
                    }
                }
            })
        }
    }

    private fun initTabClick() {
        binding.tabFlow.setOnClickListener {
            // Ignores taps on the tab already shown and any tab change while a load runs, so one
            // list request at a time comes from tab clicks.
            if (currentTabType == OrderType.FLOW.value || viewModel.isLoading()) return@setOnClickListener
            switchTab(OrderType.FLOW.value)
        }
        binding.tabBalance.setOnClickListener {
            if (currentTabType == OrderType.BALANCE.value || viewModel.isLoading()) return@setOnClickListener
            TrackingUtil.trackClick(1031030072058L)
            switchTab(OrderType.BALANCE.value)
        }
        binding.tabMember.setOnClickListener {
            if (currentTabType == OrderType.MEMBER.value || viewModel.isLoading()) return@setOnClickListener
            TrackingUtil.trackClick(1031030072059L)
            switchTab(OrderType.MEMBER.value)
        }
        binding.tabSpeed.setOnClickListener {
            if (currentTabType == OrderType.SPEED.value || viewModel.isLoading()) return@setOnClickListener
            switchTab(OrderType.SPEED.value)
        }
    }

    private fun switchTab(tabType: Int) {
        currentTabType = tabType
        updateTabSelection(tabType)
        viewModel.getOrderList(tabType)
    }

    /**
     * Resets every tab and then selects the match; a value matching no OrderType leaves all four
     * unselected.
     */
    private fun updateTabSelection(tabType: Int) {
        // 重置所有Tab状态
        resetTabState(binding.tabFlow, binding.tvTabFlow, binding.indicatorFlow)
        resetTabState(binding.tabBalance, binding.tvTabBalance, binding.indicatorBalance)
        resetTabState(binding.tabMember, binding.tvTabMember, binding.indicatorMember)
        resetTabState(binding.tabSpeed, binding.tvTabSpeed, binding.indicatorSpeed)

        // 设置选中Tab
        when (tabType) {
            OrderType.FLOW.value -> setTabSelected(binding.tabFlow, binding.tvTabFlow, binding.indicatorFlow)
            OrderType.BALANCE.value -> setTabSelected(binding.tabBalance, binding.tvTabBalance, binding.indicatorBalance)
            OrderType.MEMBER.value -> setTabSelected(binding.tabMember, binding.tvTabMember, binding.indicatorMember)
            OrderType.SPEED.value -> setTabSelected(binding.tabSpeed, binding.tvTabSpeed, binding.indicatorSpeed)
        }
    }

    /**
     * If text is not a TextView, only its selected flag and the indicator change.
     */
    private fun resetTabState(container: View, text: View, indicator: View) {
        text.isSelected = false
        (text as? TextView)?.apply {
            typeface = Typeface.DEFAULT
            setTextColor(this@OrderCenterFragment.resources.getColor(R.color.text_grey, null))
        }
        indicator.visibility = View.INVISIBLE
    }

    private fun setTabSelected(container: View, text: View, indicator: View) {
        text.isSelected = true
        (text as? TextView)?.apply {
            typeface = Typeface.DEFAULT_BOLD
            setTextColor(this@OrderCenterFragment.resources.getColor(R.color.text_primary, null))
        }
        indicator.visibility = View.VISIBLE
    }

    private fun updateEmptyState(isEmpty: Boolean) {
        // An empty list shows the empty view only once loading has finished.
        binding.llEmpty.visibility = if (isEmpty && !viewModel.isLoading()) View.VISIBLE else View.GONE
    }

    // ========== 倒计时 ==========

    private fun updateCountDown() {
        // With no list value yet, nothing is updated and the ticker keeps running.
        val list = viewModel.orderList.value ?: return
        var hasActiveCountDown = false

        // The index is passed along so the view model can locate the expired order.
        list.forEachIndexed { index, order ->
            if (order.orderStatus == OrderStatus.WAITING_PAY.value) {
                val createTime = order.createtime
                val createTimeMillis = TimeUtils.parseOrderTimeToMillis(createTime)
                // A waiting-pay order stays payable for 300000 ms after creation. For example,
                // created at 10:00:00 and checked at 10:03:30, diff is 90000 ms and the row shows
                // "01分30秒".
                val endTimeMillis = createTimeMillis + 5 * 60 * 1000 // 5分钟
                val currentTime = System.currentTimeMillis()
                val diff = endTimeMillis - currentTime

                if (diff > 0) {
                    // The item is changed in place, keeping the same list, so the whole adapter is
                    // redrawn afterwards.
                    order.countNum = diff
                    order.countDownTime = formatCountDown(diff)
                    hasActiveCountDown = true
                } else {
                    // 超时自动取消订单
                    viewModel.autoCancelOrder(order, index)
                    // The flag stays true after an auto-cancel, so ticking continues until the
                    // list no longer holds the order as waiting-pay.
                    hasActiveCountDown = true
                }
            }
        }

        // 刷新列表
        orderAdapter.notifyDataSetChanged()

        // 如果没有需要倒计时的订单了，停止
        if (!hasActiveCountDown) {
            // Stops only when no waiting-pay order is left in the list. A null value stops
            // nothing here.
            stopCountDown()
        }
    }

    private fun startCountDown() {
        // Removing before posting means the first tick runs at once and only one chain of ticks
        // exists.
        countDownHandler.removeCallbacks(countDownRunnable)
        countDownHandler.post(countDownRunnable)
    }

    private fun stopCountDown() {
        countDownHandler.removeCallbacks(countDownRunnable)
    }

    private fun formatCountDown(time: Long): String {
        // For example, 125000 ms gives minutes 2 and seconds 5, formatted "02分05秒"; any remaining
        // milliseconds are dropped.
        val minutes = (time / (60 * 1000)).toInt()
        val seconds = ((time % (60 * 1000)) / 1000).toInt()
        return String.format(Locale.getDefault(), "%02d分%02d秒", minutes, seconds)
    }

    // ========== 业务操作 ==========

    private fun cancelOrder(orderItem: OrderItem) {
        TrackingUtil.trackClick(1031030072060L)
        // Only success gives feedback here; on failure this callback shows nothing.
        viewModel.cancelOrder(orderItem) { success ->
            if (success) {
                toast("取消成功")
            }
        }
    }

    private fun navigateToOrderDetail(orderItem: OrderItem, isWaitingPay: Boolean) {
        if (isWaitingPay) {
            TrackingUtil.trackClick(1031030072061L)
        }
        // The pay screen is requested with showPay 1. detailType comes from the item itself, while
        // orderType is the tab being viewed.
        OrderDetailsActivity.start(
            requireContext(),
            orderCode = orderItem.orderCode,
            orderType = currentTabType,
            showPay = if (isWaitingPay) 1 else 0,
            detailType = orderItem.orderType
        )
    }

    private fun navigateToRefund() {
        FragmentHolderActivity.start(requireActivity(), RefundProgressFragment::class.java, null)
    }

    companion object {
        /**
         * Stores the starting tab under "activeTab" for initData to read.
         */
        fun newInstance(activeTab: Int = OrderType.FLOW.value): OrderCenterFragment {
            return OrderCenterFragment().apply {
                arguments = Bundle().apply {
                    putInt("activeTab", activeTab)
                }
            }
        }
    }
}
