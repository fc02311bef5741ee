/*
 * Shows the data packages of one device, taking the device identifier and card number from the
 * arguments or, when the identifier is missing, from stored preferences. initData starts the first
 * full load and sets a flag so the next onResume skips its own reload; later resumes reload the
 * whole list, and scrolling near the bottom asks the view model for more. The view model's
 * LiveData feeds PackageAdapter, whose rows can expand into a nested CycleAdapter, and row
 * callbacks come back here for collapsing, upgrade navigation and a confirm dialog for immediate
 * activation. A one-time guide overlay, a delayed interstitial ad, a benefits tip bar and
 * stay-time tracking run alongside, and onDestroyView cancels the pending ad runnable, the ad
 * helper and the guide animation.
 */
package com.obnotec.zliot.ui.device.mypackage

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obnotec.zliot.R
import com.obnotec.zliot.base.BaseFragment
import com.obnotec.zliot.core.AdScopeInterstitialAdHelper
import com.obnotec.zliot.core.FragmentHolderActivity
import com.obnotec.zliot.data.model.CycleItem
import com.obnotec.zliot.data.model.PackageItem
import com.obnotec.zliot.databinding.FragmentMyPackageBinding
import com.obnotec.zliot.databinding.ItemPackageBinding
import com.obnotec.zliot.ui.dialog.ConfirmDialog
import com.obnotec.zliot.ui.mycenter.benefits.BenefitsActivity
import com.obnotec.zliot.ui.mycenter.order.VerticalSpaceItemDecoration
import com.obnotec.zliot.utils.CenterToast
import com.obnotec.zliot.utils.FragmentHelper
import com.obnotec.zliot.utils.SharedPreferencesUtils
import com.obnotec.zliot.utils.TrackingUtil
import com.obnotec.zliot.utils.formatTime
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * 我的套餐 Fragment
 */
class MyPackageFragment : BaseFragment<FragmentMyPackageBinding, MyPackageViewModel>() {

    override val viewModel: MyPackageViewModel by viewModels()

    /**
     * Stays empty until initView fills it; while it is empty, initData and onResume skip every
     * list load.
     */
    private var deviceImei: String = ""
    /**
     * Not used by this page's own requests; it is only forwarded to the upgrade page.
     */
    private var iccid: String = ""
    /**
     * Assigned in setupRecyclerView, so it must exist before the packageList observer delivers a
     * list.
     */
    private lateinit var packageAdapter: PackageAdapter

    /** 是否跳过 onResume 的自动刷新（用于 initData 触发首次加载时避免重复请求） */
    private var suppressRefreshOnNextResume = false

    /** 页面进入时间戳（用于计算停留时间） */
    private var pageEnterTime = 0L

    /** 插屏广告 Helper */
    private var interstitialAdHelper: AdScopeInterstitialAdHelper? = null

    /** 延迟显示插屏广告的 Runnable */
    private var showInterstitialRunnable: Runnable? = null

    override fun inflateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentMyPackageBinding = FragmentMyPackageBinding.inflate(inflater, container, false)

    /**
     * Arguments win over preferences, but only the identifier decides: if it is missing, both
     * fields are reloaded from preferences, so an iccid passed alone is replaced by the stored
     * one.
     */
    override fun initView() {
        arguments?.let {
            // A missing key yields the default, which happens when newInstance received null for
            // that value.
            deviceImei = it.getString("deviceImei", "")
            iccid = it.getString("iccid", "")
        }
        // 如果参数未传递，从 SharedPreferences 获取
        if (deviceImei.isEmpty()) {
            // The elvis fallback keeps both fields non-null when nothing has been stored.
            deviceImei = SharedPreferencesUtils.getDeviceImei(requireContext()) ?: ""
            iccid = SharedPreferencesUtils.getDeviceIccid(requireContext()) ?: ""
        }

        setupRecyclerView()
        setupEmptyState()
        setupBackPressHandler()
        setupPackageGuide()
        // Runs after the identifier is resolved above, because the ad check sends it to the view
        // model.
        checkInterstitialAd()
    }

    /**
     * 套餐页新手引导图展示逻辑
     * 条件：每个用户只展示一次
     */
    private fun setupPackageGuide() {
        // The guide is remembered per phone number, so another account on the same device sees it
        // again.
        val userPhone = SharedPreferencesUtils.getString(requireContext(), "userPhone") ?: ""
        val prefs = requireContext().getSharedPreferences("guide_cache", Context.MODE_PRIVATE)
        // The stored value is a JSON array of phone numbers that have already closed the guide.
        val guideListJson = prefs.getString("package_guide_list", "[]") ?: "[]"
        // Malformed JSON or a result that is not a list falls back to an empty list, so the guide
        // shows again instead of crashing.
        val guideList = try {
            (Gson().fromJson<Any?>(
                guideListJson,
                TypeToken.getParameterized(List::class.java, String::class.java).type
            ) as? List<String>) ?: emptyList()
        } catch (e: Exception) {
            emptyList()
        }

        if (userPhone !in guideList) {
            // 未看过，显示引导图
            binding.flGuide.visibility = View.VISIBLE
            // The button and the image both dismiss the guide and record the phone number.
            binding.tvGuideBtn.setOnClickListener {
                closePackageGuide(userPhone, guideList)
            }
            binding.ivGuideMap.setOnClickListener {
                closePackageGuide(userPhone, guideList)
            }
        } else {
            binding.flGuide.visibility = View.GONE
        }
    }

    /**
     * 关闭套餐页引导图，写入缓存
     * 动画：750ms 内淡出并下移自身高度，结束后隐藏并复位
     */
    private fun closePackageGuide(userPhone: String, guideList: List<String>) {
        // Works on a copy, so the list captured by the click listeners is not changed; apply
        // writes the preference asynchronously.
        val updatedList = guideList.toMutableList()
        updatedList.add(userPhone)
        val updatedJson = Gson().toJson(updatedList)
        requireContext().getSharedPreferences("guide_cache", Context.MODE_PRIVATE)
            .edit()
            .putString("package_guide_list", updatedJson)
            .apply()

        val guideView = binding.flGuide
        // Cancels any running animation first, so a second tap restarts the fade instead of
        // stacking a second animator on the view.
        guideView.animate().cancel()
        guideView.animate()
            .alpha(0f)
            .translationY(guideView.height.toFloat())
            .setDuration(750)
            .withEndAction {
                // The end action can fire after the view is destroyed, so the view check stops it
                // from touching a dead layout. Alpha and translation are reset so a later show
                // starts from the normal position.
                if (view != null) {
                    guideView.visibility = View.GONE
                    guideView.alpha = 1f
                    guideView.translationY = 0f
                }
            }
            .start()
    }

    /**
     * 检查并展示套餐页插播插屏广告
     * 需要展示时先提示，1.5s 后展示
     */
    private fun checkInterstitialAd() {
        // The view model decides whether an ad is due and reports the result through this
        // callback.
        viewModel.checkInterstitialAd(deviceImei) { show ->
            if (show && isAdded) {
                // The isAdded check above drops the result when the fragment has already been
                // detached.
                toast("即将为您插播一条广告")
                // The runnable is kept in a field so onDestroyView can remove it; the 1500 ms
                // delay leaves time to read the toast first.
                showInterstitialRunnable = Runnable { showInterstitialAd() }
                binding.root.postDelayed(showInterstitialRunnable!!, 1500L)
            }
        }
    }

    /**
     * 展示全屏插屏广告
     */
    private fun showInterstitialAd() {
        // The delayed runnable may fire after detach, so both guards return early without an
        // activity.
        if (!isAdded) return
        val act = activity ?: return
        // Any earlier helper is destroyed first, so the field holds at most one live helper, and
        // onDestroyView releases it.
        interstitialAdHelper?.destroy()
        val helper = AdScopeInterstitialAdHelper(act)
        helper.loadAndShow()
        interstitialAdHelper = helper
    }

    private fun setupRecyclerView() {
        packageAdapter = PackageAdapter()
        binding.rvPackageList.apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = packageAdapter
            
            // 添加滚动监听，实现自动分页加载
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    
                    // Only downward scrolls can reach the end, so upward scrolls never trigger
                    // paging.
                    if (dy > 0) { // 只在向下滚动时检查
                        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager
                        layoutManager?.let {
                            val totalItemCount = it.itemCount
                            val lastVisibleItem = it.findLastVisibleItemPosition()
                            
                            // 如果滚动到距离底部还有3个item时，提前触发加载下一页
                            if (totalItemCount > 0 && lastVisibleItem >= totalItemCount - 3) {
                                // Example: with 20 items, any last visible index of 17 or more
                                // triggers this. It runs on every downward scroll event in that
                                // range, so repeated calls are expected here.
                                viewModel.loadMoreIfNeeded(deviceImei)
                            }
                        }
                    }
                }
            })
        }
        
        // 设置垂直间距
        binding.rvPackageList.addItemDecoration(VerticalSpaceItemDecoration(16))

        // Row clicks are routed back to the fragment, which owns the view model and navigation.
        packageAdapter.setOnItemClickListener(object : PackageAdapter.OnItemClickListener {
            override fun onItemClick(item: PackageItem, position: Int) {
                toggleCollapse(item, position)
            }

            override fun onUpgradeClick(item: PackageItem) {
                handlePackageUpgrade(item)
            }

            override fun onEffectiveImmClick(item: PackageItem) {
                showEffectiveImmDialog(item)
            }
        })
    }

    /**
     * 设置返回键处理
     */
    private fun setupBackPressHandler() {
        // Bound to viewLifecycleOwner, so the callback is removed together with the view.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    // 埋点后禁用自身，交给后续处理返回
                    TrackingUtil.track(requireContext(), 1031030042043L, 3)
                    // Disabling itself before dispatching again passes the event to the next
                    // handler; left enabled, onBackPressed would call this callback again and
                    // loop.
                    isEnabled = false
                    requireActivity().onBackPressedDispatcher.onBackPressed()
                }
            }
        )
    }

    /**
     * 设置权益提示条
     */
    private fun setupBenefitsTips() {
        binding.benefitsTipsView.onBenefitsClick = {
            BenefitsActivity.start(requireContext())
        }
        // Uses lifecycleScope, so the config request is tied to the fragment's lifecycle.
        binding.benefitsTipsView.loadConfig(
            lifecycleScope,
            5,
            appVersionName()
        )
    }

    /**
     * 获取 App 版本名称
     */
    private fun appVersionName(): String = try {
        // versionName can be null; lookup exceptions also fall back to an empty string.
        requireContext().packageManager
            .getPackageInfo(requireContext().packageName, 0).versionName ?: ""
    } catch (e: Exception) {
        ""
    }

    override fun initObserver() {
        // ListAdapter ignores a list instance it already holds, so the copy makes every emission
        // run a diff.
        viewModel.packageList.observe(viewLifecycleOwner) { list ->
            // 更新适配器
            packageAdapter.submitList(list.toMutableList())
            // Empty state is driven by the emitted list, not by the adapter's count, so it
            // switches immediately.
            updateEmptyState(list.isEmpty())
        }

        viewModel.isLoading.observe(viewLifecycleOwner) { isLoading ->
            binding.pbLoading.visibility = if (isLoading) View.VISIBLE else View.GONE
        }
    }

    override fun initEvent() {
        // Finishing the activity directly bypasses the back-press callback, so this path sends no
        // back-tracking event.
        binding.titleBar.setOnLeftClickListener {
            requireActivity().finish()
        }
    }

    override fun initData() {
        // 加载套餐列表
        if (deviceImei.isNotEmpty()) {
            // 标记跳过下次 onResume 的刷新，避免双重请求
            suppressRefreshOnNextResume = true
            // Sets the flag before loading because onResume follows initData; the true argument is
            // the same one every full reload here uses.
            viewModel.loadPackageList(deviceImei, true)
        }
        // The tip bar loads even when no device identifier is known.
        setupBenefitsTips()
    }

    /**
     * 切换条目折叠/展开（仅 effectiveTypeFlag 为 true 的套餐可操作）
     */
    private fun toggleCollapse(item: PackageItem, position: Int) {
        // Only rows with effectiveTypeFlag show the expand icon, so other rows ignore taps.
        if (!item.effectiveTypeFlag) return

        // The item object is changed in place; DiffUtil would compare that same object with
        // itself, so notifyItemChanged forces the rebind.
        item.collapseFlag = !item.collapseFlag
        if (item.collapseFlag) {
            // The adapter treats collapseFlag true as expanded, so this tracks expansions only,
            // not collapses.
            TrackingUtil.track(requireContext(), 1031030042044L, 3, mapOf("setmealId" to item.setmealId))
        }
        packageAdapter.notifyItemChanged(position)
    }

    /**
     * 处理套餐继续购买（升阶）
     */
    private fun handlePackageUpgrade(item: PackageItem) {
        // Passes the row's id and order code with the device values; when the user returns,
        // onResume reloads the whole list.
        TrackingUtil.track(requireContext(), 1031030042045L, 3)
        val fragment = PackageUpgradeFragment().apply {
            arguments = Bundle().apply {
                putString("id", item.id)
                putString("orderCode", item.orderCode)
                putString("deviceImei", deviceImei)
                putString("iccid", iccid)
            }
        }
        FragmentHelper.replaceFragmentSlideHorizontal(
            requireActivity(), R.id.fragment_container, fragment, true,"packageUpgrade"
        )
    }

    /**
     * 立即生效确认弹窗及逻辑处理
     */
    private fun showEffectiveImmDialog(item: PackageItem) {
        // The dialog is attached to childFragmentManager, so it is scoped to this fragment.
        ConfirmDialog.newInstance(
            title = "提示",
            message = "是否确认立即生效",
            confirmText = "立即生效"
        ).apply {
            setOnConfirmListener {
                // Inside apply the receiver is the dialog, so the fragment's viewModel and context
                // are named explicitly.
                this@MyPackageFragment.viewModel.effectiveFlowPackage(item.id) { success, msg ->
                    if (success) {
                        CenterToast.show(this@MyPackageFragment.requireContext(), "操作成功")
                        // Reloads from the first page so the row's new status and buttons appear.
                        this@MyPackageFragment.viewModel.loadPackageList(deviceImei, true)
                    } else {
                        // A null or blank failure message shows no toast.
                        if (!msg.isNullOrBlank()) {
                            CenterToast.show(this@MyPackageFragment.requireContext(), msg)
                        }
                    }
                }
            }
        }.show(childFragmentManager, "effectiveImm")
    }

    /**
     * 更新空状态显示
     */
    private fun updateEmptyState(isEmpty: Boolean) {
        // The list and the empty layout are switched together, so only one of them is visible.
        if (isEmpty) {
            binding.llEmpty.visibility = View.VISIBLE
            binding.rvPackageList.visibility = View.GONE
        } else {
            binding.llEmpty.visibility = View.GONE
            binding.rvPackageList.visibility = View.VISIBLE
        }
    }

    /**
     * Stay time is measured from each resume, not from the first creation.
     */
    override fun onResume() {
        super.onResume()
        pageEnterTime = System.currentTimeMillis()
        TrackingUtil.track(requireContext(), 1031030041013L, 1)
        // The page-view event is sent before the identifier check, so it is recorded even with no
        // device.
        if (deviceImei.isEmpty()) return

        // 跳过初次 loading（由 initData 中已触发）
        if (suppressRefreshOnNextResume) {
            // The flag is consumed once, so only the first resume after initData is skipped.
            suppressRefreshOnNextResume = false
            return
        }

        // 再次回到页面时全量刷新列表
        viewModel.loadPackageList(deviceImei, true)
    }

    override fun onPause() {
        super.onPause()
        // Integer division truncates to whole seconds: resume at 10,000 ms and pause at 73,500 ms
        // gives 63.
        val stayTime = (System.currentTimeMillis() - pageEnterTime) / 1000
        TrackingUtil.track(requireContext(), 1031030041014L, 2,
            mapOf("trackingStayTime" to stayTime))
    }

    override fun onDestroyView() {
        // Runs before super so the binding is still reachable while the delayed ad callback is
        // removed.
        showInterstitialRunnable?.let { binding.root.removeCallbacks(it) }
        showInterstitialRunnable = null
        interstitialAdHelper?.destroy()
        interstitialAdHelper = null
        binding.flGuide.animate().cancel()
        super.onDestroyView()
    }

    private fun setupEmptyState() {
    }

    companion object {
        /**
         * Null values are left out of the bundle, so initView falls back to the stored
         * preferences.
         */
        fun newInstance(deviceImei: String? = null, iccid: String? = null): MyPackageFragment {
            val fragment = MyPackageFragment()
            val bundle = Bundle()
            if (deviceImei != null) {
                bundle.putString("deviceImei", deviceImei)
            }
            if (iccid != null) {
                bundle.putString("iccid", iccid)
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * 周期列表适配器 (下钻列表)
     */
    class CycleAdapter(private val items: List<CycleItem>, private val isExpired: Boolean) :
        RecyclerView.Adapter<CycleAdapter.ViewHolder>() {

        /**
         * Each expanded package row gets its own instance holding a fixed list of cycles.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val binding = com.obnotec.zliot.databinding.ItemPackageCycleBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            return ViewHolder(binding)
        }

        /**
         * Position and size are passed so the holder can hide the divider under the last row.
         */
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.bind(items[position], isExpired, position, items.size)
        }

        override fun getItemCount(): Int = items.size

        class ViewHolder(private val binding: com.obnotec.zliot.databinding.ItemPackageCycleBinding) :
            RecyclerView.ViewHolder(binding.root) {

            /**
             * isExpired comes from the parent package, so every cycle of an expired package is
             * greyed regardless of its own status.
             */
            fun bind(item: CycleItem, isExpired: Boolean, position: Int, itemCount: Int) {
                // The date values are shown as received, without formatting.
                binding.tvCycleDate.text = "周期 ${item.effectiveStart} 至 ${item.effectiveEnd}"

                // 对齐状态逻辑
                when (item.status) {
                    1 -> { // 待生效
                        binding.tvCycleStatus.text = "待生效"
                        binding.tvCycleStatus.setTextColor(Color.parseColor("#FF852D"))
                        binding.tvCycleStatus.setBackgroundResource(com.obnotec.zliot.R.drawable.bg_cycle_pending)
                    }
                    2 -> { // 生效中
                        binding.tvCycleStatus.text = "生效中"
                        binding.tvCycleStatus.setTextColor(Color.parseColor("#3ED19D"))
                        binding.tvCycleStatus.setBackgroundResource(com.obnotec.zliot.R.drawable.bg_cycle_effective)
                    }
                    3 -> { // 已失效
                        binding.tvCycleStatus.text = "已失效"
                        binding.tvCycleStatus.setTextColor(Color.parseColor("#999999"))
                        binding.tvCycleStatus.setBackgroundResource(com.obnotec.zliot.R.drawable.bg_cycle_expired)
                    }
                }

                // 进度条状态对齐 - 每周期独立计算
                binding.progressCycleFlow.setProgress(item.percentNum, isExpired)

                // 标签文字颜色随失效状态切换
                val labelColor = ContextCompat.getColor(
                    binding.root.context,
                    if (isExpired) com.obnotec.zliot.R.color.package_item_disabled_text
                    else com.obnotec.zliot.R.color.uni_text_color_placeholder
                )
                // Both labels share the color, so used and leftover change together.
                binding.tvCycleUsedLabel.setTextColor(labelColor)
                binding.tvCycleLeftoverLabel.setTextColor(labelColor)

                // 使用 PackageItemTextUi 构建流量文本（去掉 GB 后缀）
                val cycleUsedVal = item.flowUsedDataText.removeSuffix("GB")
                // removeSuffix strips only an exact trailing "GB": "12.5GB" becomes "12.5", while
                // "500MB" stays unchanged.
                val cycleLeftVal = item.leftoverFlowText.removeSuffix("GB")
                binding.tvCycleUsed.text =
                    PackageItemTextUi.buildCycleFlowText(binding.root.context, "", cycleUsedVal, isExpired)
                binding.tvCycleLeftover.text =
                    PackageItemTextUi.buildCycleFlowText(binding.root.context, "", cycleLeftVal, isExpired)

                // 分割线：最后一条不显示
                binding.itemLine.visibility = if (position == itemCount - 1) View.GONE else View.VISIBLE
            }
        }
    }

    /**
     * 套餐适配器
     */
    class PackageAdapter :
        androidx.recyclerview.widget.ListAdapter<PackageItem, PackageAdapter.ViewHolder>(object : DiffUtil.ItemCallback<PackageItem>() {
            /**
             * Rows are matched by id, so a re-sent package with changed fields animates as an
             * update, not as a remove and add.
             */
            override fun areItemsTheSame(oldItem: PackageItem, newItem: PackageItem): Boolean {
                return oldItem.id == newItem.id
            }

            /**
             * Content equality uses PackageItem's equals.
             */
            override fun areContentsTheSame(oldItem: PackageItem, newItem: PackageItem): Boolean {
                return oldItem == newItem
            }
        }) {

        interface OnItemClickListener {
            fun onItemClick(item: PackageItem, position: Int)
            fun onUpgradeClick(item: PackageItem)
            fun onEffectiveImmClick(item: PackageItem)
        }

        // Null until the fragment sets it; rows bound before that have clicks that do nothing.
        private var onItemClickListener: OnItemClickListener? = null

        fun setOnItemClickListener(listener: OnItemClickListener) {
            onItemClickListener = listener
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val binding = ItemPackageBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            return ViewHolder(binding)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val item = getItem(position)
            // The current listener is passed on every bind, so rebound rows always use the latest
            // one.
            holder.bind(item, onItemClickListener)
        }

        class ViewHolder(private val binding: ItemPackageBinding) :
            RecyclerView.ViewHolder(binding.root) {

            /**
             * Holders are recycled, so each branch sets every view it touches in both states and
             * leaves no values from the previous item.
             */
            fun bind(item: PackageItem, listener: OnItemClickListener?) {
                binding.tvPackageName.text = item.setmealName

                if (item.effectiveTypeFlag) {
                    // 可展开类型：显示展开/收起图标
                    binding.ivCollapse.visibility = View.VISIBLE
                    // Here collapseFlag true means expanded, which shows the reduce icon and the
                    // divider.
                    if (item.collapseFlag) {
                        // 展开状态：显示 mipmap/ic_reduce_rect，有分割线
                        binding.outLine.visibility = View.VISIBLE
                        binding.ivCollapse.setImageResource(R.mipmap.ic_reduce_rect)
                    } else {
                        // 收起状态：显示 mipmap/ic_add_rect，无分割线
                        binding.outLine.visibility = View.INVISIBLE
                        binding.ivCollapse.setImageResource(R.mipmap.ic_add_rect)
                    }
                } else {
                    // 不可展开类型：不显示展开/收起图标
                    binding.ivCollapse.visibility = View.INVISIBLE
                    // 分割线也固定不显示（INVISIBLE 保留占位）
                    binding.outLine.visibility = View.INVISIBLE
                }

                // 状态标签
                when (item.status) {
                    1 -> {
                        binding.tvStatus.text = "待生效"
                        binding.tvStatus.setBackgroundResource(R.drawable.bg_tag_pending)
                    }
                    2 -> {
                        binding.tvStatus.text = "生效中"
                        binding.tvStatus.setBackgroundResource(R.drawable.bg_tag_effective)
                    }
                    3 -> {
                        binding.tvStatus.text = "已失效"
                        binding.tvStatus.setBackgroundResource(R.drawable.bg_tag_expired)
                    }
                }

                // 显示套餐升阶按钮
                showPackageUpgradeButton(item).let {
                    // The click listener is only set when visible; a hidden button keeps an old
                    // listener but cannot be tapped.
                    if (it) {
                        binding.llUpgrade.visibility = View.VISIBLE
                        binding.llUpgrade.setOnClickListener {
                            listener?.onUpgradeClick(item)
                        }
                    } else {
                        binding.llUpgrade.visibility = View.GONE
                    }
                }

                // 显示立即生效按钮
                showEffectiveImmButton(item).let {
                    if (it) {
                        binding.tvEffectiveImm.visibility = View.VISIBLE
                        binding.tvEffectiveImm.setOnClickListener {
                            listener?.onEffectiveImmClick(item)
                        }
                    } else {
                        binding.tvEffectiveImm.visibility = View.GONE
                    }
                }

                // 设置文字下划线
                binding.tvEffectiveImm.paint.flags = binding.tvEffectiveImm.paint.flags or Paint.UNDERLINE_TEXT_FLAG

                // 失效效果：status==3 时卡片透明度设为 0.7
                val isExpiredItem = item.status == 3
                // Expired rows stay on screen and tappable; only the alpha changes.
                binding.cardPackage.alpha = if (isExpiredItem) 0.7f else 1.0f

                // 进度条状态对齐标记
                binding.progressFlow.setProgress(item.percentNum, isExpiredItem)

                // 标签文字颜色随失效状态切换
                val labelColor = ContextCompat.getColor(
                    binding.root.context,
                    if (isExpiredItem) com.obnotec.zliot.R.color.package_item_disabled_text
                    else com.obnotec.zliot.R.color.uni_text_color
                )
                binding.tvUsedFlowLabel.setTextColor(labelColor)
                binding.tvLeftoverFlowLabel.setTextColor(labelColor)

                // 有周期明细时隐藏已用流量
                if (item.hasCycle) {
                    // INVISIBLE keeps the space, so the layout matches rows that show used flow.
                    binding.llUsedFlow.visibility = View.INVISIBLE
                    binding.tvUsedFlow.text = ""
                } else {
                    binding.llUsedFlow.visibility = View.VISIBLE
                    // Rows without cycle detail show their total used flow; rows with cycles show
                    // usage per cycle instead.
                    val valText = item.flowUsedText.removeSuffix("GB")
                    binding.tvUsedFlow.text =
                        PackageItemTextUi.buildFlowText(binding.root.context, "", valText, isExpiredItem)
                }

                // 统一使用 PackageItemTextUi 进行样式渲染
                val leftText = item.leftoverText.removeSuffix("GB")
                // Leftover flow is always shown, whether or not the row has cycles.
                binding.tvLeftoverFlow.text =
                    PackageItemTextUi.buildFlowText(binding.root.context, "", leftText, isExpiredItem)

                // Both dates are formatted to day precision and greyed together with the rest of
                // an expired row.
                binding.tvEffectiveStart.text =
                    PackageItemTextUi.buildDateText(
                        binding.root.context,
                        "生效时间",
                        item.effectiveStart.formatTime("yyyy-MM-dd"),
                        isExpiredItem
                    )
                binding.tvExpireTime.text =
                    PackageItemTextUi.buildDateText(
                        binding.root.context,
                        "失效时间",
                        item.expireTime.formatTime("yyyy-MM-dd"),
                        isExpiredItem
                    )

                // 周期流量明细（展开且有明细时显示）
                if (item.collapseFlag && !item.deviceFlowDetailForAppList.isNullOrEmpty()) {
                    binding.llCycleList.visibility = View.VISIBLE
                    // A new CycleAdapter is built on every bind while expanded, so a toggle
                    // refreshes the cycles.
                    setupCycleList(item)
                } else {
                    binding.llCycleList.visibility = View.GONE
                }

                // 提速服务处理
                if (item.showSetmealSpeed == 1) {
                    binding.speedUpView.visibility = View.VISIBLE
                    // An empty remark falls back to the fixed default text.
                    val upTipValue = item.remark5Ghz.ifEmpty { "智能提速定制方案" }
                    binding.speedUpView.setText(upTipValue)
                    // The row id is handed to the view so its click callback can return it as
                    // flowId.
                    binding.speedUpView.setDeviceFlowId(item.id, 1031030042335L)
                    // 提速部分点击跳转：在 FragmentHolderActivity 中打开提速页
                    binding.speedUpView.onSpeedUpClick = { flowId ->
                        FragmentHolderActivity.start(
                            binding.root.context,
                            SpeedUpFragment::class.java,
                            Bundle().apply { putString("id", flowId) }
                        )
                    }
                } else {
                    // The callback is cleared so a recycled row cannot open the speed-up page for
                    // a previous item.
                    binding.speedUpView.visibility = View.GONE
                    binding.speedUpView.onSpeedUpClick = null
                }

                // 点击事件
                binding.root.setOnClickListener {
                    // adapterPosition is read at click time, so it reflects the row's current
                    // place after list changes.
                    listener?.onItemClick(item, adapterPosition)
                }
            }

            private fun setupCycleList(item: PackageItem) {
                binding.rvCycleList.apply {
                    layoutManager = LinearLayoutManager(context)
                    // Cycles are greyed when the parent status is 3, matching the parent's expired
                    // styling.
                    adapter = CycleAdapter(item.deviceFlowDetailForAppList ?: emptyList(), item.status == 3)
                }
            }
            /**
             * 套餐升阶/升包 按钮显示逻辑
             * 展示条件:
               - 条目 source == "app内购"
               - 必须为 有效使用 或 待生效 状态
             */
            private fun showPackageUpgradeButton(item: PackageItem): Boolean {
                // Besides source and status, upgradeFlag must not be 1, effectiveType must be 2
                // with at least 3 cycles, and the order status must be 2. Example: 6 cycles with
                // current cycle 4 shows the button; current cycle 6 hides it.
                return item.source == "app内购"&&
                        (item.status == 1 || item.status == 2) &&
                        item.upgradeFlag != 1 &&
                        item.effectiveType == 2
                        && item.effectiveTypeValue >= 3
                        && item.effectiveCurrentCycle < item.effectiveTypeValue // 当前周期小于总周期数
                        && item.orderStatus == 2
            }

            /**
             * 显示立即生效
               条件：effectiveType 为 1 或 2；状态是待生效状态（status==1），
             *     生效开始早于结束，并且是首次周期（effectiveCurrentCycle==1）
             */
            private fun showEffectiveImmButton(item: PackageItem): Boolean {
                // Example: type 1, status 1, start before end and current cycle 1 shows the link;
                // the same item in cycle 2 or with status 2 hides it.
                return (item.effectiveType == 2 || item.effectiveType == 1)
                        && item.status == 1
                        && item.effectiveStart < item.effectiveEnd
                        && item.effectiveCurrentCycle==1
            }
        }
    }
}
