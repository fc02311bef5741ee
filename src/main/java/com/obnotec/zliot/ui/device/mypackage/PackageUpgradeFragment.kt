/*
 * Shows the packages a device can upgrade to, each with its price difference, and runs the upgrade
 * payment for the one the user picks. Arguments read in initView feed the load request in
 * initData. The view model's LiveData then drives the list, the loading bar, the selection
 * highlight and the bottom button box. A tap on an item goes to the view model, and its selected
 * position comes back through an observer to the adapter's partial refresh. The upgrade button
 * opens a pay popup. Choosing a pay type creates the order, and the order info and post-payment
 * navigation arrive as one-shot LiveData values that the fragment consumes after handling.
 */
package com.obnotec.zliot.ui.device.mypackage

import android.animation.ValueAnimator
import android.graphics.Typeface
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.LinearLayout
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.obnotec.zliot.R
import com.obnotec.zliot.base.BaseFragment
import com.obnotec.zliot.data.model.UpgradePackageItem
import com.obnotec.zliot.databinding.FragmentPackageUpgradeBinding
import com.obnotec.zliot.databinding.ItemUpgradePackageBinding
import com.obnotec.zliot.ui.mycenter.balance.PayPopupDialog
import com.obnotec.zliot.ui.mycenter.order.OrderDetailsActivity
import com.obnotec.zliot.utils.FragmentHelper
import com.obnotec.zliot.utils.TrackingUtil

/**
 * 升级套餐列表页（每项展示「差价」）。
 *
 * - 底部按钮作用于“选中项差价订单”
 * - 点击后弹出 PayPopup 选择支付方式，再创建升级订单并支付
 */
class PackageUpgradeFragment : BaseFragment<FragmentPackageUpgradeBinding, PackageUpgradeViewModel>() {

    /**
     * Filled in initView from the fragment arguments "id", "orderCode", "deviceImei" and "iccid",
     * each defaulting to an empty string. An empty packageId makes initData skip loading.
     */
    private var packageId = ""
    private var orderCode = ""
    private var deviceImei = ""
    private var iccid = ""
    /**
     * Created in setupRecyclerView. The list and selection observers in initObserver call into it,
     * so the view must be set up before they fire.
     */
    private lateinit var upgradeAdapter: UpgradePackageAdapter
    /**
     * The pay popup currently on screen. It is kept so a second tap cannot open another one and so
     * onDestroyView can dismiss it, and its own dismiss listener clears it.
     */
    private var activePayPopup: PayPopupDialog? = null
    // 页面进入时间（毫秒），用于停留时长事件
    private var pageEnterTime = 0L

    override val viewModel: PackageUpgradeViewModel by viewModels()

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentPackageUpgradeBinding {
        return FragmentPackageUpgradeBinding.inflate(inflater, container, false)
    }

    override fun initView() {
        // 浅色状态栏样式（深色状态栏图标）
        activity?.window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        binding.titleBar.showBackButton(true)
        binding.titleBar.setOnLeftClickListener {
            requireActivity().onBackPressed()
        }
        arguments?.let {
            packageId = it.getString("id", "")
            orderCode = it.getString("orderCode", "")
            deviceImei = it.getString("deviceImei", "")
            iccid = it.getString("iccid", "")
        }
        setupRecyclerView()
    }

    private fun setupRecyclerView() {
        upgradeAdapter = UpgradePackageAdapter()
        binding.rvPackageList.apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = upgradeAdapter
        }
        // The adapter only reports the tap. The highlight changes once the view model publishes
        // the new selectedPosition, which is observed in initObserver.
        upgradeAdapter.setOnItemClickListener(object : UpgradePackageAdapter.OnItemClickListener {
            override fun onItemClick(item: UpgradePackageItem, position: Int) {
                viewModel.selectPackage(item, position)
            }
        })

        binding.tvUpgrade.setOnClickListener {
            handleUpgrade()
        }
    }


    override fun initObserver() {
        viewModel.packageList.observe(viewLifecycleOwner) { list ->
            upgradeAdapter.submitList(list.toMutableList()) // 提交新的列表副本，触发 ListAdapter 重新差分
            binding.tvTitle.visibility = if (list.isEmpty()) View.GONE else View.VISIBLE
            // The button box depends on both the list and the selection, so both observers
            // recompute it.
            updateUpgradeButtonBoxVisibility()
            updateEmptyState(list.isEmpty())
        }

        viewModel.isLoading.observe(viewLifecycleOwner) { loading ->
            binding.pbLoading.visibility = if (loading) View.VISIBLE else View.GONE
        }

        viewModel.selectedPosition.observe(viewLifecycleOwner) { position ->
            upgradeAdapter.setSelectedPosition(position)
            updateUpgradeButtonBoxVisibility()
        }

        // 订单创建后执行支付
        viewModel.payOrderInfo.observe(viewLifecycleOwner) { payInfo ->
            if (payInfo != null && activity != null) {
                viewModel.executePayment(requireActivity(), payInfo)
                // Consuming right after executing keeps LiveData from replaying the same order to
                // a new observer, for example after the view is recreated, which would start a
                // second payment.
                viewModel.consumePayOrderInfo()
            }
        }

        // 支付完成后跳订单详情
        viewModel.navigateToOrderDetailForUpgradePay.observe(viewLifecycleOwner) { navData ->
            if (navData != null) {
                navigateToOrderDetail(navData.first, navData.second)
                // Cleared after navigating for the same reason as payOrderInfo: a replayed value
                // would pop the page and open order details again.
                viewModel.consumeNavigateToOrderDetailForUpgradePay()
            }
        }
    }

    override fun initEvent() {}

    override fun initData() {
        // Without a package id no request is made, so nothing fills the list.
        if (packageId.isNotEmpty()) {
            viewModel.loadUpgradePackages(packageId, deviceImei, orderCode, iccid)
        }
    }

    private fun updateUpgradeButtonBoxVisibility() {
        // Visible only when the list is non-empty and the view model reports a selection. A null
        // list counts as empty.
        val visible = viewModel.packageList.value?.isNotEmpty() == true && viewModel.hasSelectedPackage()
        // 无套餐或未选中差价项时隐藏底部按钮区域
        binding.llButtonBox.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun handleUpgrade() {
        // Returns early while a popup is showing, so repeated taps don't stack dialogs.
        if (activePayPopup?.isShowing == true) return
        // The selection is read from the view model rather than the adapter, so the toast shows
        // when nothing has been picked yet.
        val selectedItem = viewModel.selectedPackage ?: run {
            toast("请选择升级后的套餐")
            return
        }

        // 先弹 PayPopup 选择支付方式，选择后再创建升级订单并拉起支付
        val upgradePayConfig = viewModel.resolveUpgradePayConfig(selectedItem)
        // A missing balance is passed as 0.0.
        val baseBalance = viewModel.totalBalance.value ?: 0.0
        // amount is the difference at the moment the popup opens, while amountProvider lets the
        // popup ask again later for the current value. payLoading mirrors isLoading at open time
        // only.
        activePayPopup = PayPopupDialog.showReturning(
            context = requireContext(),
            amount = viewModel.calculateCurrentDiffPrice(selectedItem),
            payConfig = upgradePayConfig,
            totalBalance = baseBalance,
            payLoading = viewModel.isLoading.value == true,
            onPayClick = { payType ->
                createOrderAndPay(selectedItem, payType)
            },
            amountProvider = { viewModel.calculateCurrentDiffPrice(selectedItem) },
        ).also { popup ->
            popup.setOnDismissListener {
                // The identity check stops the dismissal of an older popup from clearing the
                // reference to a newer one.
                if (activePayPopup === popup) {
                    activePayPopup = null
                }
            }
        }
    }

    /**
     * Only sends the create request; the payment itself starts from the payOrderInfo observer once
     * the view model publishes the order. Only failures are shown here, with a fixed message when
     * none is given.
     */
    private fun createOrderAndPay(item: UpgradePackageItem, payType: PayPopupDialog.PayType) {
        // 先创建订单；支付拉起由 LiveData 在创建成功后触发
        viewModel.createUpgradeOrder(
            item = item,
            payType = payType,
            callback = { success, message ->
                if (!success) {
                    toast(message ?: "创建订单失败")
                }
            }
        )
    }

    /**
     * Pops this page off the host's fragment stack, then opens the order details with orderType 1
     * and the payment value taken from the second element of the navigation pair.
     */
    private fun navigateToOrderDetail(orderCode: String, payment: Int) {
        val hostActivity = requireActivity()
        FragmentHelper.popBack(hostActivity)
        OrderDetailsActivity.start(
            context = requireContext(),
            orderCode = orderCode,
            orderType = 1,
            payment = payment
        )
    }

    /**
     * Shows exactly one of the empty view and the list.
     */
    private fun updateEmptyState(isEmpty: Boolean) {
        binding.llEmpty.visibility = if (isEmpty) View.VISIBLE else View.GONE
        binding.rvPackageList.visibility = if (isEmpty) View.GONE else View.VISIBLE
    }

    /**
     * 自定义 Adapter
     */
    class UpgradePackageAdapter : ListAdapter<UpgradePackageItem, UpgradePackageAdapter.ViewHolder>(
        object : DiffUtil.ItemCallback<UpgradePackageItem>() {
            /**
             * Items count as the same row when their ids match, so a refreshed list with changed
             * prices updates rows in place. areContentsTheSame then compares with ==, which
             * decides whether a matched row is rebound.
             */
            override fun areItemsTheSame(oldItem: UpgradePackageItem, newItem: UpgradePackageItem): Boolean {
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(oldItem: UpgradePackageItem, newItem: UpgradePackageItem): Boolean {
                return oldItem == newItem
            }
        }
    ) {
        private var onItemClickListener: OnItemClickListener? = null
        // Adapter position of the highlighted row, where -1 means none. It is kept apart from the
        // list, so submitList does not move it.
        private var selectedPosition = -1

        interface OnItemClickListener {
            fun onItemClick(item: UpgradePackageItem, position: Int)
        }

        fun setOnItemClickListener(listener: OnItemClickListener) {
            this.onItemClickListener = listener
        }

        // Refreshes only the old and the new row, with the selection payload so they take the
        // partial path. Positions outside 0 until itemCount are skipped. With 5 items, moving from
        // -1 to 3 notifies row 3 alone, and moving from 3 to 4 notifies both 3 and 4.
        fun setSelectedPosition(position: Int) {
            val old = selectedPosition
            selectedPosition = position
            if (old in 0 until itemCount) {
                notifyItemChanged(old, PackageUpgradeItemUi.selectionPayload)
            }
            if (position in 0 until itemCount) {
                notifyItemChanged(position, PackageUpgradeItemUi.selectionPayload)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val binding = ItemUpgradePackageBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            return ViewHolder(binding)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // Full bind: applies the selection style without animation and attaches the click
            // listener.
            holder.bind(getItem(position), position == selectedPosition, onItemClickListener)
        }

        /**
         * 选中态变化的局部刷新：只更新选中样式，并以动画调整水平外扩。
         */
        override fun onBindViewHolder(
            holder: ViewHolder,
            position: Int,
            payloads: MutableList<Any>
        ) {
            // A batch holding the selection payload takes the partial path with animation. Other
            // payload lists fall through to the base class, which runs the full bind.
            if (payloads.isNotEmpty() && payloads.any { it === PackageUpgradeItemUi.selectionPayload }) {
                holder.updateSelectionOnly(
                    getItem(position),
                    position == selectedPosition,
                    animateScale = true,
                )
                return
            }
            super.onBindViewHolder(holder, position, payloads)
        }

        class ViewHolder(private val binding: ItemUpgradePackageBinding) :
            RecyclerView.ViewHolder(binding.root) {

            /**
             * The running margin animation, held so a later rebind can cancel it before the row is
             * restyled.
             */
            private var marginAnimator: ValueAnimator? = null

            fun bind(item: UpgradePackageItem, isSelected: Boolean, listener: OnItemClickListener?) {
                updateSelectionOnly(item, isSelected, animateScale = false)
                binding.root.setOnClickListener {
                    // adapterPosition is read at click time, so the reported position is current
                    // even if the list shifted after binding, while item is the one captured at
                    // bind time.
                    listener?.onItemClick(item, adapterPosition)
                }
            }

            fun updateSelectionOnly(
                item: UpgradePackageItem,
                isSelected: Boolean,
                animateScale: Boolean,
            ) {
                val context = binding.root.context
                val res = context.resources

                // Stops any view animation and margin animator first and resets the scale to 1.
                // This way a recycled or quickly re-tapped row never keeps a half-finished
                // transition that would fight the new style.
                binding.llItem.animate().cancel()
                marginAnimator?.cancel()
                marginAnimator = null
                binding.llItem.scaleX = 1f
                binding.llItem.scaleY = 1f

                // Selected rows get taller and get a larger radio circle. The layout params are
                // reassigned so the size change triggers a new layout.
                binding.llItem.minimumHeight = res.getDimensionPixelSize(
                    if (isSelected) R.dimen.dp_60 else R.dimen.dp_50,
                )
                val radioSize = res.getDimensionPixelSize(
                    if (isSelected) R.dimen.dp_20 else R.dimen.dp_18,
                )
                (binding.flRadio.layoutParams as? LinearLayout.LayoutParams)?.let { lp ->
                    lp.width = radioSize
                    lp.height = radioSize
                    binding.flRadio.layoutParams = lp
                }

                applySelectedHorizontalExpand(
                    binding.llItem,
                    isSelected,
                    animate = animateScale,
                )

                // Both branches set the same views to opposite states, so every property set for
                // the selected style is reset in the unselected one, since recycled holders may
                // carry either style.
                if (isSelected) {
                    binding.llItem.setBackgroundResource(R.drawable.bg_upgrade_package_item_checked)
                    binding.vRadioChecked.visibility = View.VISIBLE
                    binding.vRadioUnchecked.visibility = View.GONE
                    binding.ivCheckIcon.visibility = View.VISIBLE
                    binding.tvPackageName.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.danger_ff5e))
                    binding.tvPackageName.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimension(R.dimen.sp_16))
                    binding.tvPackageName.setTypeface(null, Typeface.BOLD)
                } else {
                    binding.llItem.setBackgroundResource(R.drawable.bg_upgrade_package_item)
                    binding.vRadioChecked.visibility = View.GONE
                    binding.vRadioUnchecked.visibility = View.VISIBLE
                    binding.ivCheckIcon.visibility = View.GONE
                    binding.tvPackageName.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.text_primary))
                    binding.tvPackageName.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimension(R.dimen.sp_14))
                    binding.tvPackageName.setTypeface(null, Typeface.NORMAL)
                }

                binding.tvPackageName.text = item.showName
                // Formats with two decimals: a diffPrice of 5.0 shows as ¥5.00元.
                binding.tvPriceDiff.text = "¥${String.format("%.2f", item.diffPrice)}元"
            }

            /**
             * 选中时以负的水平外边距向两侧扩展；取消选中时恢复为 0。
             * animate 为 true 时以动画过渡。
             */
            private fun applySelectedHorizontalExpand(
                itemView: LinearLayout,
                isSelected: Boolean,
                animate: Boolean,
            ) {
                // Negative margins let the selected row stretch past both sides of its parent by
                // the expand dimension.
                val expand = itemView.resources.getDimensionPixelSize(R.dimen.package_upgrade_item_selected_expand)
                val targetMargin = if (isSelected) -expand else 0
                // Rows whose layout params are not margin params are left unchanged.
                val lp = itemView.layoutParams as? ViewGroup.MarginLayoutParams ?: return
                if (!animate) {
                    lp.marginStart = targetMargin
                    lp.marginEnd = targetMargin
                    itemView.layoutParams = lp
                    return
                }
                // The animation starts from the current margins rather than from 0 or -expand, so
                // a reversed or interrupted change continues smoothly. With an expand of 12px
                // starting at 0, t = 0.5 gives -6, and toInt truncates toward zero.
                val startStart = lp.marginStart
                val startEnd = lp.marginEnd
                // Animates a fraction from 0 to 1 over 150 ms with deceleration, and the update
                // listener moves both margins from their start values toward the target by that
                // fraction.
                marginAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
                    duration = 150L
                    interpolator = DecelerateInterpolator()
                    addUpdateListener { anim ->
                        val t = anim.animatedValue as Float
                        itemView.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                            marginStart = (startStart + (targetMargin - startStart) * t).toInt()
                            marginEnd = (startEnd + (targetMargin - startEnd) * t).toInt()
                        }
                    }
                    start()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Each resume restarts the stay timer and sends the first tracking event, then asks the
        // view model to check the pay result.
        pageEnterTime = System.currentTimeMillis()
        TrackingUtil.track(requireContext(), 1031030171147L, 1)
        viewModel.checkPayResultOnResume()
    }

    override fun onPause() {
        super.onPause()
        viewModel.resetPayLoading()
        // Stay time is in whole seconds by integer division, so 2,999 ms reports 2. It is measured
        // from the latest onResume.
        val staySeconds = (System.currentTimeMillis() - pageEnterTime) / 1000L
        TrackingUtil.track(requireContext(), 1031030171148L, 2, mapOf("trackingStayTime" to staySeconds))
    }

    override fun onDestroyView() {
        // 防止支付弹窗泄漏或在页面销毁时继续触发回调造成生命周期问题
        activePayPopup?.dismiss()
        activePayPopup = null
        super.onDestroyView()
        // The pay loading flag is also reset once the view is torn down, matching onPause.
        viewModel.resetPayLoading()
    }
}
