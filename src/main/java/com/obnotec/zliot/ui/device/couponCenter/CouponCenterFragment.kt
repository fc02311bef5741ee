/*
 * Shows a coupon center screen with three coupon lists, fed by two network calls made in sequence
 * each time the fragment resumes. reloadAllCouponLists clears the lists, first loads the usable
 * list from getCouponMaybeUseList and maps it into CouponCenterItem, then splits one couponAppPage
 * result into the two claimable lists by couponLimitType. Each list keeps a full "All" list and a
 * "Display" list that holds only the first four items until the user unfolds it. A reload counter
 * makes sure only the newest refresh ends the loading state and sets the section margins.
 * Scrolling fades in the title bar gradient, claims patch coupon states locally, and tracking
 * events are sent on resume, pause and clicks.
 */
package com.obnotec.zliot.ui.device.couponCenter

import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.obnotec.zliot.R
import com.obnotec.zliot.base.BaseFragment
import com.obnotec.zliot.base.EmptyViewModel
import com.obnotec.zliot.core.DeviceInfoManager
import com.obnotec.zliot.data.model.CouponCenterItem
import com.obnotec.zliot.data.model.GetCouponRequest
import com.obnotec.zliot.data.network.Api
import com.obnotec.zliot.databinding.FragmentCouponCenterBinding
import com.obnotec.zliot.ui.device.DeviceNavHelper
import com.obnotec.zliot.ui.device.coupon.CouponActivity
import com.obnotec.zliot.ui.mycenter.benefits.BenefitsActivity
import com.obnotec.zliot.utils.CenterToast
import com.obnotec.zliot.utils.SpacesItemDecoration
import com.obnotec.zliot.utils.TrackingUtil
import com.bumptech.glide.Glide
import kotlinx.coroutines.launch

/**
 * 领券中心Fragment
 */
class CouponCenterFragment : BaseFragment<FragmentCouponCenterBinding, EmptyViewModel>() {

    override val viewModel: EmptyViewModel by lazy {
        EmptyViewModel()
    }

    /**
     * Passes false for attachToParent because the fragment framework adds the returned root view
     * to the container itself.
     */
    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentCouponCenterBinding {
        return FragmentCouponCenterBinding.inflate(inflater, container, false)
    }

    /**
     * The three adapters are created together in initView through setupCouponList0/1/2, so the
     * ::adapter0.isInitialized checks below stand in for all three.
     */
    private lateinit var adapter0: CouponCenterAdapter  // 可用替换券列表
    private lateinit var adapter1: CouponCenterAdapter  // 流量包赠送券列表
    private lateinit var adapter2: CouponCenterAdapter  // 优惠券列表

    // 可用替换券列表数据
    private val couponList0All = mutableListOf<CouponCenterItem>()  // 所有数据
    /**
     * "All" holds what the last load returned. "Display" is rebuilt from it by
     * updateCouponList0Display and is the list the adapter receives.
     */
    private val couponList0Display = mutableListOf<CouponCenterItem>()  // 显示的数据

    // 优惠券列表数据 (couponType=1, couponLimitType=1)
    private val couponList1All = mutableListOf<CouponCenterItem>()  // 所有数据
    private val couponList1Display = mutableListOf<CouponCenterItem>()  // 显示的数据

    // 活动优惠券列表数据 (couponType=1, couponLimitType=2)
    private val couponList2All = mutableListOf<CouponCenterItem>()  // 所有数据
    private val couponList2Display = mutableListOf<CouponCenterItem>()  // 显示的数据

    // iccid
    private var currentDeviceIccid: String? = null

    // 折叠/展开状态
    private var isUnfold0 = false
    private var isUnfold1 = false
    private var isUnfold2 = false

    // 当前状态栏背景色
    private var statusBarBgColor = 0

    /**
     * 页面进入时间（用于埋点统计）
     */
    private var pageEnterTime: Long = 0L

    /**
     * Set to true when a reload starts and back to false only by the newest reload's finally
     * block. It is passed to loadMoreView so the loading indicator shows while the lists are
     * empty.
     */
    private var isLoading = false

    /**
     * Reset to 0 at the start of each reload, then increased by each loader with the size of the
     * lists it filled.
     */
    private var couponTotal = 0

    /**
     * The adapters must exist before anything calls updateCouponListXDisplay, which reloads in
     * onResume do.
     */
    override fun initView() {
        // 设置状态栏
        setupTitleBar()

        // 设置滚动监听，动态控制状态栏背景
        setupScrollListener()

        // 设置可用替换券列表
        setupCouponList0()

        // 设置流量包赠送券列表
        setupCouponList1()

        // 设置优惠券列表
        setupCouponList2()

        setupLoadMoreView()

        setupBenefitsTips()
    }

    override fun initEvent() {
        // 设置点击事件
        setupClickListeners()
    }

    /**
     * Pushes the iccid into the adapters only if initView has already created them. Otherwise each
     * setupCouponList call passes the current field value.
     */
    override fun initData() {
        refreshDeviceIccidForAdapters()
        // 数据加载由 onResume 统一处理
        loadBenefitsConfig()
    }

    /**
     * Runs on every return to the page, for example after coming back from the voucher center, so
     * the image and all three lists are fetched again each time.
     */
    override fun onResume() {
        super.onResume()
        // 记录页面进入时间
        pageEnterTime = System.currentTimeMillis()
        // 页面进入埋点
        TrackingUtil.trackPageEnter(1031030061017L, "103006")

        // Re-reads the iccid before reloading, so that the adapters and the couponAppPage "iccid"
        // parameter use the value DeviceInfoManager holds now.
        refreshDeviceIccidForAdapters()

        loadCouponImage()
        // 所有数据加载由 onResume 统一处理
        reloadAllCouponLists()
    }

    /** 与 [DeviceInfoManager.iccid] 对齐，供列表项读取、领取上报 */
    private fun refreshDeviceIccidForAdapters() {
        currentDeviceIccid = DeviceInfoManager.getIccid()
        if (::adapter0.isInitialized) {
            adapter0.setIccid(currentDeviceIccid)
            adapter1.setIccid(currentDeviceIccid)
            adapter2.setIccid(currentDeviceIccid)
        }
    }

    override fun onPause() {
        super.onPause()
        // 页面离开埋点
        val duration = System.currentTimeMillis() - pageEnterTime
        // The duration is measured from the pageEnterTime set in the last onResume, so each
        // resume/pause pair reports one visit.
        TrackingUtil.trackPageLeave(1031030061018L, duration, "103006")
    }

    /**
     * 加载活动海报图片
     */
    private fun loadCouponImage() {
        // Launched in the view lifecycle scope, so the request is cancelled when the view is
        // destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val response = Api.queryCouponCenterImage()
                // A null or blank URL counts as no image. Nothing is loaded, and the ImageView
                // keeps whatever it already shows.
                val firstUrl = response.data?.takeIf { it.isNotBlank() }
                if (response.status == 0 && firstUrl != null) {
                    Glide.with(requireContext())
                        .load(firstUrl)
                        .placeholder(R.drawable.device_coupon_default)
                        .error(R.drawable.device_coupon_default)
                        .into(binding.ivCouponImage)
                }
            } catch (e: Exception) {
                // Failures are only printed. The poster view is left as it was.
                e.printStackTrace()
            }
        }
    }

    /**
     * 设置TitleBar
     */
    private fun setupTitleBar() {
        // All layers start transparent so the content behind shows through.
        // updateStatusBarBackground later swaps in a gradient once the page is scrolled.
        binding.titleBar.apply {
            setTitle("领券中心")
            setRightText("我的优惠券")
            setRightTextColor(ContextCompat.getColor(requireContext(), R.color.white))
            setTitleColor(ContextCompat.getColor(requireContext(), R.color.white))
            setContentBackgroundResource(android.R.color.transparent)
            setRootBackgroundResource(android.R.color.transparent) // 设置根布局背景色
            setStatusBarBackgroundResource(android.R.color.transparent) // 设置状态栏背景色
            setOnLeftClickListener {
                onBackPress()
            }
            setOnRightClickListener {
                toMyCoupon()
            }
        }

    }

    /**
     * 设置滚动监听器，动态控制状态栏背景
     */
    private fun setupScrollListener() {
        binding.scrollView.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, _, scrollY, _, _ ->
            updateStatusBarBackground(scrollY)
        })
    }

    /**
     * 根据滚动位置更新状态栏背景
     * @param scrollY 滚动的Y轴位置
     */
    private fun updateStatusBarBackground(scrollY: Int) {
        // Below 30px of scroll the bar stays transparent. From 30px on, a left-to-right gradient
        // is drawn whose alpha grows with the scroll.
        if (scrollY < 30f) {
            binding.titleBar.setRootBackgroundResource(android.R.color.transparent)
            binding.titleBar.setStatusBarBackgroundResource(android.R.color.transparent)
            binding.titleBar.setContentBackgroundResource(android.R.color.transparent)
        } else {
            // For example, scrollY 30 gives alpha 0.2, scrollY 75 gives 0.5 (about 127/255), and
            // scrollY 150 or more gives a fully opaque bar.
            val alpha = (scrollY.toFloat() / 150f).coerceAtMost(1f)
            val color = intArrayOf(
                getColorWithAlpha(0xFF, 0x6B, 0x7F, alpha),
                getColorWithAlpha(0xFF, 0x41, 0x65, alpha),
                getColorWithAlpha(0xFF, 0x57, 0x9B, alpha)
            )
            // Sets the title bar view's own background drawable, not the root, status bar or
            // content resources that the transparent branch changes.
            binding.titleBar.background = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, color)
        }
    }

    /**
     * 设置可用替换券列表（couponType=0）
     */
    private fun setupCouponList0() {
        // In this list the claim callback does nothing. Items here can only be used, through
        // onUseCoupon.
        adapter0 = CouponCenterAdapter().apply {
            setIccid(currentDeviceIccid)
            setOnCouponClickListener(object : CouponCenterAdapter.OnCouponClickListener {
                override fun onGetCoupon(item: CouponCenterItem) {
                    // 已领取状态
                }

                override fun onCouponRefresh() {
                }

                override fun onUseCoupon(item: CouponCenterItem) {
                    // 使用优惠券
                    toUseCoupon(item)
                }
            })
        }

        binding.rvCouponList0.apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = adapter0
            // 添加列表间距
            if (itemDecorationCount == 0) {
                addItemDecoration(SpacesItemDecoration(12))
            }
        }

        // 设置收起/展开点击事件
        binding.llCollapse0.setOnClickListener {
            collapse0()
        }
    }

    /**
     * 设置优惠券列表（couponType=1, couponLimitType=1）
     */
    private fun setupCouponList1() {
        // Claims from this list pass reloadLists = false. The list then changes only through the
        // local state patch in getCoupon, or not at all on success.
        adapter1 = CouponCenterAdapter().apply {
            setIccid(currentDeviceIccid)
            setOnCouponClickListener(object : CouponCenterAdapter.OnCouponClickListener {
                override fun onGetCoupon(item: CouponCenterItem) {
                    // 未领取状态：领取
                    getCoupon(item, false)
                }

                override fun onUseCoupon(item: CouponCenterItem) {
                    // 已领取未使用状态：去使用
                    toUseCoupon(item)
                }

                override fun onCouponRefresh() {
                }
            })
        }

        binding.rvCouponList1.apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = adapter1
            // 添加列表间距
            if (itemDecorationCount == 0) {
                addItemDecoration(SpacesItemDecoration(12))
            }
        }

        // 设置收起/展开点击事件
        binding.llCollapse1.setOnClickListener {
            collapse1()
        }
    }

    /**
     * 设置活动优惠券列表（couponType=1, couponLimitType=2）
     */
    private fun setupCouponList2() {
        adapter2 = CouponCenterAdapter().apply {
            setIccid(currentDeviceIccid)
            setOnCouponClickListener(object : CouponCenterAdapter.OnCouponClickListener {
                override fun onGetCoupon(item: CouponCenterItem) {
                    // Claims from this list pass reloadLists = true, so every result of the claim
                    // triggers a full reload of all three lists.
                    getCoupon(item, true)
                }

                override fun onUseCoupon(item: CouponCenterItem) {
                    // 去使用
                    toUseCoupon(item)
                }

                // Only this list's adapter reloads the whole page when it asks for a refresh. The
                // other two adapters ignore that callback.
                override fun onCouponRefresh() {
                    // 刷新列表（包括活动优惠券）
                    reloadAllCouponLists()
                }
            })
        }

        binding.rvCouponList2.apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = adapter2
            // 添加列表间距
            if (itemDecorationCount == 0) {
                addItemDecoration(SpacesItemDecoration(12))
            }
        }

        // 设置收起/展开点击事件
        binding.llCollapse2.setOnClickListener {
            collapse2()
        }
    }

    /** 每次刷新递增，用于丢弃过期接口回调 */
    private var activeReloadId = 0

    /**
     * 串行拉取：
     * 1. 已预授权/可领取（getCouponMaybeUseList）→ 2. appPage 全量（couponList1/2 拆分）→ 3. 隐藏加载 → 4. 间距与 header 显隐
     * appPage 请求参数固定 couponType=1, pageNum=1, pageSize=1000。
     */
    private fun reloadAllCouponLists() {
        // Each call takes a new id and keeps it in the coroutine. A later call raises
        // activeReloadId, so this coroutine's finally block will then skip its cleanup.
        val reloadId = ++activeReloadId
        viewLifecycleOwner.lifecycleScope.launch {
            couponTotal = 0
            isLoading = true
            // The view may already be detached by the time the coroutine starts, and touching
            // binding would then fail.
            if (isAdded) {
                clearAllCouponListsForReload()
                updateLoadMoreState()
            }
            try {
                // The loaders run one after the other: list 0 first, then lists 1 and 2 from a
                // single request. Only the finally block checks reloadId; the loaders write their
                // results no matter which reload started them.
                loadCouponList0Suspend()
                loadCouponLists12Suspend()
            } finally {
                // 仅最新一次刷新负责收尾
                if (reloadId == activeReloadId && isAdded) {
                    // Runs even if a loader throws, so the loading indicator cannot stay on after
                    // the newest reload ends.
                    isLoading = false
                    updateLoadMoreState()
                    applyCouponSectionsLayoutMargins()
                }
            }
        }
    }

    private suspend fun loadCouponList0Suspend() {
        try {
            // Queries with DeviceInfoManager.getIccid1(), not currentDeviceIccid, and sends an
            // empty string when that is null.
            val response = Api.getCouponMaybeUseList(DeviceInfoManager.getIccid1().orEmpty(), 0)
            // Checked right after the suspending call, because the fragment may have been detached
            // while the request ran.
            if (!isAdded) return
            // Null data or a non-zero status returns early, so list 0 stays as the reload cleared
            // it: empty and hidden.
            val items = response.data ?: return
            if (response.status != 0) return

            // Each item is mapped by position into CouponCenterItem. The text falls back from
            // couponContent to couponName to "", the id falls back to 0, and the coupon id falls
            // back from couponId to id to 0. The literal arguments are the same for every item.
            val mapped = items.map { item ->
                CouponCenterItem(
                    item.id ?: 0L,
                    item.couponMoney,
                    item.couponContent ?: item.couponName ?: "",
                    999,
                    item.couponName,
                    item.couponCode,
                    0,
                    item.useCouponTimeDesc,
                    item.useCouponTime,
                    item.invaildTime,
                    item.useCouponTimeIndex,
                    item.effectiveReceiveDays,
                    item.effectiveType,
                    item.invaildIndex,
                    0,
                    item.mark,
                    item.couponId ?: item.id ?: 0L,
                    0,
                    2,
                )
            }

            couponList0All.clear()
            couponList0All.addAll(mapped)
            couponTotal += couponList0All.size
            updateCouponList0Display()
            binding.listContainer0.visibility = if (couponList0All.isNotEmpty()) View.VISIBLE else View.GONE
            // The fold toggle is shown only when there are more than four items, which matches the
            // four-item limit of the folded view.
            binding.llCollapse0.visibility = if (couponList0All.size > 4) View.VISIBLE else View.GONE
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private suspend fun loadCouponLists12Suspend() {
        try {
            // A single page of up to 1000 records is requested. Anything past that is never
            // fetched.
            val params = mapOf(
                "iccid" to (currentDeviceIccid ?: ""),
                "couponType" to "1",
                "pageNum" to "1",
                "pageSize" to "1000",
            )
            val response = Api.couponAppPage(params)
            if (!isAdded) return
            val data = response.data ?: return
            if (response.status != 0) return
            val records = data.records ?: emptyList()

            // Only records with couponState 2 are kept. They are then split by couponLimitType 1
            // or 2, and records with any other limit type are dropped.
            val inPeriod = records.filter { it.couponState == 2 }
            couponList1All.clear()
            couponList2All.clear()
            // Sorted by couponMoney from highest to lowest, so the folded view shows the four
            // largest amounts.
            couponList1All.addAll(
                inPeriod.filter { it.couponLimitType == 1 }.sortedByDescending { it.couponMoney }
            )
            couponList2All.addAll(
                inPeriod.filter { it.couponLimitType == 2 }.sortedByDescending { it.couponMoney }
            )
            couponTotal += couponList1All.size
            couponTotal += couponList2All.size

            updateCouponList1Display()
            updateCouponList2Display()

            binding.listContainer1.visibility =
                if (couponList1All.isNotEmpty()) View.VISIBLE else View.GONE
            binding.listContainer2.visibility =
                if (couponList2All.isNotEmpty()) View.VISIBLE else View.GONE
            binding.llCollapse1.visibility =
                if (couponList1All.size > 4) View.VISIBLE else View.GONE
            binding.llCollapse2.visibility =
                if (couponList2All.size > 4) View.VISIBLE else View.GONE
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 根据三个列表是否有数据调整区块显隐与间距。
     */
    private fun applyCouponSectionsLayoutMargins() {
        // Also called from benefitsTipsView callbacks, which may fire after the fragment is
        // detached.
        if (!isAdded) {
            return
        }
        val res = resources
        val binding = binding
        // A negative top margin pulls the sections up by 24dp to overlap the view above. It is
        // used only when there is data and the benefits tips are hidden.
        val negGap = -res.getDimensionPixelSize(R.dimen.dp_24)
        val cardGap = res.getDimensionPixelSize(R.dimen.dp_10)

        // Checks the "All" lists, not the "Display" lists, so a folded list still counts as having
        // data.
        val hasAny = couponList0All.isNotEmpty() || couponList1All.isNotEmpty() || couponList2All.isNotEmpty()

        binding.couponListSections.visibility = if (hasAny) View.VISIBLE else View.GONE

        val sectionsLp = binding.couponListSections.layoutParams as LinearLayout.LayoutParams
        // Examples: with no data the margin is 0 and the sections are hidden; with tips visible it
        // is 0; with tips hidden it is -24dp.
        sectionsLp.topMargin = if (!hasAny) {
            0
        } else if (binding.benefitsTipsView.isTipsVisible()) {
            0
        } else {
            negGap
        }
        binding.couponListSections.layoutParams = sectionsLp

        val lp0 = binding.listContainer0.layoutParams as LinearLayout.LayoutParams
        lp0.topMargin = 0
        // 列表0 与列表2 均非空时留出间距
        lp0.bottomMargin =
            if (couponList0All.isNotEmpty() && couponList2All.isNotEmpty()) cardGap else 0
        // List 0 gets a 10dp bottom gap only when list 2 also has items. Otherwise the gap is 0.
        binding.listContainer0.layoutParams = lp0

        val lp1 = binding.listContainer1.layoutParams as LinearLayout.LayoutParams
        lp1.topMargin = 0
        // 列表1 与列表2 均非空时留出间距
        lp1.bottomMargin =
            if (couponList1All.isNotEmpty() && couponList2All.isNotEmpty()) cardGap else 0
        binding.listContainer1.layoutParams = lp1

        val lp2 = binding.listContainer2.layoutParams as LinearLayout.LayoutParams
        lp2.topMargin = 0
        // List 2 never gets a bottom gap.
        lp2.bottomMargin = 0
        binding.listContainer2.layoutParams = lp2
    }

    /**
     * 更新可用替换券列表显示（折叠/展开）
     */
    private fun updateCouponList0Display() {
        // The same Display list instance is cleared and refilled on every call, then handed to the
        // adapter again.
        couponList0Display.clear()

        if (isUnfold0) {
            couponList0Display.addAll(couponList0All)
        } else {
            // Example: with 7 items folded, four are shown and the text reads "展开全部(7张)".
            // Unfolded, all 7 are shown and the text reads "收起". With 4 or fewer items, all are
            // shown either way.
            val displayCount = 4
            if (couponList0All.size <= displayCount) {
                couponList0Display.addAll(couponList0All)
            } else {
                couponList0Display.addAll(couponList0All.take(displayCount))
            }
        }

        adapter0.setData(couponList0Display)

        // 更新收起/展开文字和图标
        val collapseText = if (isUnfold0) "收起" else "展开全部(${couponList0All.size}张)"
        binding.tvCollapse0.text = collapseText

        // The arrow turns to -90° when unfolded and 90° when folded.
        val rotation = if (isUnfold0) -90f else 90f
        binding.ivCollapseIcon0.rotation = rotation
    }

    /**
     * 更新优惠券列表显示（折叠/展开）
     */
    private fun updateCouponList1Display() {
        couponList1Display.clear()

        if (isUnfold1) {
            couponList1Display.addAll(couponList1All)
        } else {
            val displayCount = 4
            if (couponList1All.size <= displayCount) {
                couponList1Display.addAll(couponList1All)
            } else {
                couponList1Display.addAll(couponList1All.take(displayCount))
            }
        }

        adapter1.setData(couponList1Display)

        // 更新收起/展开文字和图标
        val collapseText = if (isUnfold1) "收起" else "展开全部(${couponList1All.size}张)"
        binding.tvCollapse1.text = collapseText

        val rotation = if (isUnfold1) -90f else 90f
        binding.ivCollapseIcon1.rotation = rotation
    }

    /**
     * 更新活动优惠券列表显示（折叠/展开）
     */
    private fun updateCouponList2Display() {
        couponList2Display.clear()

        if (isUnfold2) {
            couponList2Display.addAll(couponList2All)
        } else {
            val displayCount = 4
            if (couponList2All.size <= displayCount) {
                couponList2Display.addAll(couponList2All)
            } else {
                couponList2Display.addAll(couponList2All.take(displayCount))
            }
        }

        adapter2.setData(couponList2Display)

        // 更新收起/展开文字和图标
        val collapseText = if (isUnfold2) "收起" else "展开全部(${couponList2All.size}张)"
        binding.tvCollapse2.text = collapseText

        val rotation = if (isUnfold2) -90f else 90f
        binding.ivCollapseIcon2.rotation = rotation
    }

    /**
     * 收起可用替换券列表
     */
    private fun collapse0() {
        // The event number is chosen before the toggle, so it reflects the state at the moment of
        // the click.
        val eventNo = if (isUnfold0) 1031030062296L else 1031030062295L
        TrackingUtil.trackClick(eventNo)
        isUnfold0 = !isUnfold0
        updateCouponList0Display()
    }

    /**
     * 收起优惠券列表
     */
    private fun collapse1() {
        val eventNo = if (isUnfold1) 1031030062292L else 1031030062291L
        TrackingUtil.trackClick(eventNo)
        isUnfold1 = !isUnfold1
        updateCouponList1Display()
    }

    /**
     * 收起活动优惠券列表
     */
    private fun collapse2() {
        val eventNo = if (isUnfold2) 1031030062294L else 1031030062293L
        TrackingUtil.trackClick(eventNo)
        isUnfold2 = !isUnfold2
        updateCouponList2Display()
    }

    /**
     * 按 id 将列表中对应券的状态改为 [newState]，无需等待券列表接口刷新。
     */
    private fun patchCouponUseStateLocally(newState: Int, couponId: Long, list: MutableList<CouponCenterItem>) {
        // Only the first item with a matching id is changed, and a missing id does nothing. The
        // item is swapped for a copy, not changed in place.
        val idx = list.indexOfFirst { it.id == couponId }
        if (idx < 0) return
        list[idx] = list[idx].copy(couponState = newState)
    }

    /**
     * Patches both "All" lists and both adapters, so the UI changes at once without a new request.
     * List 0 and the "Display" lists are not touched here.
     */
    internal fun patchCouponUseStateLocally(couponId: Long, newState: Int) {
        patchCouponUseStateLocally(newState, couponId, couponList1All)
        patchCouponUseStateLocally(newState, couponId, couponList2All)
        if (::adapter1.isInitialized) {
            adapter1.updateCouponUseState(couponId, newState)
        }
        if (::adapter2.isInitialized) {
            adapter2.updateCouponUseState(couponId, newState)
        }
    }

    /**
     * 领取优惠券（实现领券接口 getCoupon）
     *
     * @param item 券数据项（CouponCenterItem）
     * @param reloadLists 是否在领取后重新加载券列表
     */
    private fun getCoupon(item: CouponCenterItem, reloadLists: Boolean) {
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                TrackingUtil.trackClick(1031030062056L)
                // The request is built from the item and currentDeviceIccid, using an empty string
                // when that is null.
                val request = GetCouponRequest.fromCouponCenterItem(item, currentDeviceIccid.orEmpty())
                val response = Api.getCoupon(request)
                if (!isAdded) return@launch

                // The result is read from response.data as a string. "success", "-1" and "-2" each
                // get their own message and state patch; any other value, including null, counts
                // as a plain failure.
                when (response.data) {
                    "success" -> {
                        CenterToast.show(context, "领取成功", Toast.LENGTH_SHORT)
                        if (reloadLists) {
                            reloadAllCouponLists()
                        }
                        // 延迟 500ms 后跳转去使用
                        Handler(Looper.getMainLooper()).postDelayed({
                            if (isAdded) {
                                toUseCoupon(item)
                            }
                        }, 500L)
                    }

                    "-1" -> {
                        CenterToast.show(context, "领券已到达最大次数", Toast.LENGTH_SHORT)
                        // Marks the coupon state locally before any reload, so the item's state
                        // changes even in list 1, which does not reload.
                        patchCouponUseStateLocally(item.id, 2)
                        if (reloadLists) {
                            reloadAllCouponLists()
                        }
                    }

                    "-2" -> {
                        CenterToast.show(context, "领取失败，券已领完", Toast.LENGTH_SHORT)
                        patchCouponUseStateLocally(item.id, 3)
                        if (reloadLists) {
                            reloadAllCouponLists()
                        }
                    }

                    else -> {
                        CenterToast.show(context, "领取失败", Toast.LENGTH_SHORT)
                        if (reloadLists) {
                            reloadAllCouponLists()
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 去使用券（跳转到抵用券中心）
     */
    internal fun toUseCoupon(item: CouponCenterItem) {
        TrackingUtil.trackClick(1031030062290L)
        // The coupon id passed on comes from the item's resolvedVoucherCenterCouponId, together
        // with the coupon amount.
        val couponParam = item.resolvedVoucherCenterCouponId()

        DeviceNavHelper.toVoucherCenter(
            requireActivity(),
            item.couponMoney,
            couponParam,
            "isBack"
        )
    }

    /**
     * 设置点击事件
     */
    private fun setupClickListeners() {
        // TitleBar 的点击事件在 setupTitleBar 中已设置
    }

    override fun initObserver() {
    }

    private fun setupLoadMoreView() {
        // Shows the loading state straight away. updateLoadMoreState later switches it to content
        // or the empty state.
        binding.loadMoreView.setEmptyPaddingTop(resources.getDimensionPixelSize(R.dimen.dp_80))
        binding.loadMoreView.showLoading()
    }

    /**
     * 清空三个列表数据并隐藏列表布局（用于每次刷新前置空），不改变折叠展开状态。
     */
    private fun clearAllCouponListsForReload() {
        // Clears the data but keeps isUnfold0/1/2, so the lists come back folded or unfolded as
        // the user left them.
        couponList0All.clear()
        couponList1All.clear()
        couponList2All.clear()
        // Refreshing the displays pushes empty lists to the adapters, so old items disappear while
        // the next load runs.
        if (::adapter0.isInitialized) {
            updateCouponList0Display()
            updateCouponList1Display()
            updateCouponList2Display()
        }
        binding.listContainer0.visibility = View.GONE
        binding.listContainer1.visibility = View.GONE
        binding.listContainer2.visibility = View.GONE
        binding.llCollapse0.visibility = View.GONE
        binding.llCollapse1.visibility = View.GONE
        binding.llCollapse2.visibility = View.GONE
        binding.couponListSections.visibility = View.GONE
    }

    /**
     * 三个列表当前数据条数之和，用于空态展示判断。
     */
    private fun currentCouponListCount(): Int =
        couponList0All.size + couponList1All.size + couponList2All.size

    /**
     * Passes the total count of the "All" lists. When loading is done and the count is 0, the pink
     * empty-coupon state is shown.
     */
    private fun updateLoadMoreState() {
        binding.loadMoreView.updateState(
            isLoading = isLoading,
            dataCount = currentCouponListCount(),
            emptyIconRes = R.drawable.empty_coupon_pink,
            emptyText = "暂无优惠券"
        )
    }

    // ======================================================================
    // 权益提示
    // ======================================================================

    private fun setupBenefitsTips() {
        // Closing the tips, or the tips loading their config, changes whether they are visible,
        // which the section top margin depends on.
        binding.benefitsTipsView.onBenefitsClick = {
            BenefitsActivity.start(requireContext())
        }
        binding.benefitsTipsView.onCloseClick = {
            applyCouponSectionsLayoutMargins()
        }
        binding.benefitsTipsView.onConfigApplied = {
            applyCouponSectionsLayoutMargins()
        }
    }

    private fun loadBenefitsConfig() {
        // The config is loaded in the view lifecycle scope, so it stops when the view is
        // destroyed.
        binding.benefitsTipsView.loadConfig(viewLifecycleOwner.lifecycleScope, 3, appVersionName())
    }

    /**
     * Any lookup failure or a null versionName yields an empty string instead of an exception.
     */
    private fun appVersionName(): String = try {
        requireContext().packageManager.getPackageInfo(requireContext().packageName, 0).versionName ?: ""
    } catch (e: Exception) {
        ""
    }

    private fun onBackPress() {
        TrackingUtil.trackClick(1031030062054L)
        activity?.onBackPressedDispatcher?.onBackPressed()
    }

    private fun toMyCoupon() {
        TrackingUtil.trackClick(1031030062055L)
        CouponActivity.start(requireActivity())
    }

    private fun getColorWithAlpha(r: Int, g: Int, b: Int, alpha: Float): Int {
        // Packs the color as ARGB. For example, alpha 0.5 gives a = 127 (0x7F), placed in the top
        // byte above the red, green and blue bytes.
        val a = (alpha * 255).toInt()
        return (a shl 24) or (r shl 16) or (g shl 8) or b
    }

    companion object {
        fun newInstance(): CouponCenterFragment {
            return CouponCenterFragment()
        }
    }
}
