/*
 * Shows a plan comparison and a rights image for one detail id, and sends the user to the payment
 * screen when there is nothing usable to show. initView resolves the detail id and hides every
 * section. initData then either takes a response stashed in the companion object by an earlier
 * screen or asks the view model to fetch one, and both paths publish to compareInfo. The observer
 * passes each published value to bindCompareInfo, which sets section visibility through
 * bindCompareRow, bindSavings and bindRightsImage, or calls fallbackToPayment. The buy button and
 * the fallback both end in navigateToPayment, which starts PaymentFragment in a new holder
 * activity and finishes this one.
 */
package com.obnotec.zliot.ui.device.voucher.detail

import android.content.Context
import android.graphics.Color
import android.graphics.Outline
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.obnotec.zliot.R
import com.obnotec.zliot.base.BaseFragment
import com.obnotec.zliot.base.BaseViewModel
import com.obnotec.zliot.core.CurrentOrderManager
import com.obnotec.zliot.core.FragmentHolderActivity
import com.obnotec.zliot.data.model.RechargeCenterCompareInfo
import com.obnotec.zliot.data.model.SetmealItem
import com.obnotec.zliot.data.model.hasUsableImage
import com.obnotec.zliot.data.model.isPresentForCompare
import com.obnotec.zliot.data.network.Api
import com.obnotec.zliot.databinding.FragmentSetmealDetailBinding
import com.obnotec.zliot.ui.payment.PaymentFragment
import com.obnotec.zliot.utils.LogUtils
import com.obnotec.zliot.utils.PriceUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import java.util.Locale
import kotlin.math.roundToInt

/**
 * 套餐详情 / 续费对比页。
 *
 * 页面区块：
 * - **续费对比卡 `llCompareCard`**：
 *   - **对比栏 `llCompareRow`** 仅当 source 与 target 均满足 [isPresentForCompare] 时显示，
 *     左右两侧分别展示规格文案与月租金。
 *   - **节省条 `llSaveBar`**：[RechargeCenterCompareInfo.savingsMoneyPerMonth] 或
 *     [RechargeCenterCompareInfo.totalSavingsMoney] 任一 >0 时出现，未传字段所在侧不渲染。
 *   - 对比栏或节省条任一可见时整卡显示。
 * - **权益说明长图区 `llRightsSection`**：接口字段 `images` 非空时展示，空时不占位。
 * - **底部行动按钮 `btnBuyNow`**：跳转支付页。
 *
 * 数据流：
 * - detailId 优先取 [ARG_DETAIL_ID]，未传取订单信息的 id；为空时不请求接口。
 * - 优先消费上游暂存的对比响应（[Companion.stashCompare]），无暂存再发请求。
 * - result != 0 / 响应为空 / 两侧都不满足且无可用图片 → 全部隐藏并触发 [fallbackToPayment]。
 */
class SetmealDetailFragment : BaseFragment<FragmentSetmealDetailBinding, SetmealDetailFragment.SetmealDetailViewModel>() {

    /**
     * The stash lives in the companion object, so every instance of this fragment in the process
     * shares one stash, and a second stashCompare call overwrites the first if it has not been
     * taken yet.
     */
    companion object {
        private const val TAG = "SetmealDetailFragment"

        // --- 上游传入参数 ---
        const val ARG_DETAIL_ID = "detailId"
        /**
         * The setmeal id and popup keys play no part in rendering; navigateToPayment is the only
         * code that reads them, and it forwards them.
         */
        const val ARG_SETMEAL_ID = "setmealId"
        const val ARG_POPUP_REMIND = "popupRemind"
        const val ARG_POPUP_PAGE_CODE = "popupPageCode"

        // --- 透传到 PaymentFragment 的参数 ---
        const val ARG_PAGE_FORM = "pageForm"
        const val ARG_ORDER_TYPE = "orderType"
        const val ARG_IS_VIP_COMBINATION = "isVipCombinationOrder"
        const val ARG_IS_OTHER_DEVICE = "isOtherDevice"
        const val ARG_FILTER_COUPON_ID = "filterCouponId"

        /** 标题栏滚动显色距离（0~100px）。 */
        private const val TITLE_BAR_FADE_DISTANCE = 100f

        // --- 跨路由响应暂存 ---

        /**
         * 暂存的跨路由对比响应。
         * 上游页面已拿到对比响应时，可通过 [stashCompare] 暂存后再跳转，本 Fragment 的 `initData`
         * 优先取暂存（匹配 detailId）作为初始数据，省去一次请求。
         *
         * 匹配规则：暂存时绑定的 detailId 必须与本 Fragment 的 detailId 相等才消费（一次性使用即清空）。
         */
        private var pendingCompareDetailId: String? = null
        private var pendingCompare: RechargeCenterCompareInfo? = null

        /** 上游暂存对比响应（与 [ARG_DETAIL_ID] 同源的 detailId 绑定）。 */
        fun stashCompare(detailId: String?, info: RechargeCenterCompareInfo) {
            // A response stashed with a null or blank detailId is stored but never handed out,
            // because takeStashedCompare rejects blank ids before it compares.
            pendingCompareDetailId = detailId
            pendingCompare = info
        }

        /** 取走（一次性消费）暂存的对比响应；detailId 为空或不匹配返回 null 且不消费。 */
        fun takeStashedCompare(detailId: String?): RechargeCenterCompareInfo? {
            // Example: a stash for id "A" survives a lookup for "B". The next lookup for "A"
            // returns it and clears both fields, so a third lookup for "A" gets null.
            if (detailId.isNullOrBlank() || detailId != pendingCompareDetailId) return null
            val info = pendingCompare
            pendingCompareDetailId = null
            pendingCompare = null
            return info
        }
    }

    // --- 防重闸门（兜底跳转只触发一次） ---
    private var hasFallenBackToPayment = false

    /**
     * initData reads the detailId field set here and skips the request when it is blank.
     */
    override fun initView() {
        // 参数兜底：显式传入优先，未传取订单信息
        detailId = arguments?.getString(ARG_DETAIL_ID) ?: CurrentOrderManager.orderInfo?.id

        // 初始全隐藏，由接口结果触发显隐
        binding.llCompareCard.visibility = View.GONE
        binding.llCompareRow.visibility = View.GONE
        binding.llRightsSection.visibility = View.GONE
        binding.llSaveBar.visibility = View.GONE

        setupRightsImageRoundCorner()
        setupScrollEffect()
    }

    /**
     * The view is clipped to a rounded outline of the same dp_12 size that bindRightsImage passes
     * to Glide's RoundedCorners. The outline is built from the view's width and height each time
     * it is requested.
     */
    private fun setupRightsImageRoundCorner() {
        val radius = resources.getDimension(R.dimen.dp_12)
        binding.ivRightsImage.apply {
            clipToOutline = true
            outlineProvider = object : ViewOutlineProvider() {
                override fun getOutline(view: View, outline: Outline) {
                    outline.setRoundRect(0, 0, view.width, view.height, radius)
                }
            }
        }
    }

    override fun initObserver() {
        // LiveData delivers its latest value to an observer that becomes active, so a value set by
        // applyCompare or loadCompare is still rendered if it was published before this observer
        // started. Observation ends with the view lifecycle.
        viewModel.compareInfo.observe(viewLifecycleOwner) { info ->
            bindCompareInfo(info)
        }
    }

    override fun initEvent() {
        // Back only finishes the hosting activity; it never goes through navigateToPayment.
        binding.titleBar.setOnLeftClickListener { requireActivity().finish() }

        // Buying does not depend on the comparison data, so this button works whatever the
        // sections show.
        binding.btnBuyNow.setOnClickListener { navigateToPayment() }
    }

    override fun initData() {
        // detailId 为空 → 不发请求
        val id = detailId
        // With no id nothing is published, so the sections stay hidden and no fallback to payment
        // happens.
        if (id.isNullOrBlank()) {
            LogUtils.w(TAG, "detailId empty, skip compare request")
            return
        }
        // 暂存优先：若上游跳转前已请求过本 detailId 的对比数据，直接用暂存
        val stashed = takeStashedCompare(id)
        // Taking the stash clears it, so a later initData call on this instance with the same id
        // sends a real request.
        if (stashed != null) {
            viewModel.applyCompare(stashed)
            return
        }
        // 无暂存 → 发请求
        viewModel.loadCompare(id)
    }

    /**
     * 按接口结果渲染各区块。
     * result != 0 / 顶层 null / 两侧都不满足 [isPresentForCompare] 且无可用图片 → 四个区块全隐藏，
     * 并触发 [fallbackToPayment]。
     */
    private fun bindCompareInfo(info: RechargeCenterCompareInfo?) {
        // 接口失败 / 解析失败 → 全隐藏 + 触发兜底（无 Toast）
        if (info == null || info.result != 0) {
            // A null value arrives here when loadCompare got a non-zero status or no data. A
            // stashed response skips that status check and is judged only by its own result field.
            binding.llCompareCard.visibility = View.GONE
            binding.llCompareRow.visibility = View.GONE
            binding.llSaveBar.visibility = View.GONE
            binding.llRightsSection.visibility = View.GONE
            fallbackToPayment(info)
            return
        }
        // result=0：用 isPresentForCompare 校验两侧；不满足即视为该侧无数据
        val source = info.source?.takeIf { it.isPresentForCompare() }
        val target = info.target?.takeIf { it.isPresentForCompare() }
        // A side counts as usable only when it passes isPresentForCompare; a side that exists but
        // fails the check is treated exactly like a missing one.
        val sourceUsable = source != null
        val targetUsable = target != null
        // 两侧都不满足时，再看是否有可用图片
        val hasImage = info.hasUsableImage()
        // 全无数据（两侧都不满足 + 无可用图片） → 触发 fallbackToPayment
        if (!sourceUsable && !targetUsable && !hasImage) {
            // Example: result 0, both sides failing isPresentForCompare and a blank images value:
            // everything is hidden and payment opens, even if the savings fields are positive,
            // because savings are not checked before this branch.
            binding.llCompareCard.visibility = View.GONE
            binding.llCompareRow.visibility = View.GONE
            binding.llSaveBar.visibility = View.GONE
            binding.llRightsSection.visibility = View.GONE
            fallbackToPayment(info)
            return
        }
        // 对比栏：两侧齐全才显示，否则隐藏
        if (source != null && target != null) {
            bindCompareRow(source, target)
        } else {
            binding.llCompareRow.visibility = View.GONE
        }
        // 节省条：独立判空（任一字段缺失则该侧不渲染）
        val savingsVisible = bindSavings(info)
        // 主卡：对比栏齐全 OR 节省条有数据，任一即显示
        val cardVisible = (sourceUsable && targetUsable) || savingsVisible
        // Example: only target usable and savingsMoneyPerMonth 30 gives a hidden row, a visible
        // save bar and a visible card. Only an image and no positive savings gives a hidden card
        // while the rights section still shows.
        binding.llCompareCard.visibility = if (cardVisible) View.VISIBLE else View.GONE
        // 权益说明长图区：images 非空即展示
        bindRightsImage(info)
    }

    /**
     * 绑定对比栏（双侧齐全时显示）：
     * - 左侧（source）：规格文案 + 月租金（avgPrice 优先）
     * - 右侧（target）：规格文案 + 月租金
     */
    private fun bindCompareRow(source: SetmealItem, target: SetmealItem) {
        binding.llCompareRow.visibility = View.VISIBLE

        // 左侧：规格文案 + 月租金
        // avgPrice 非空时优先展示均价
        binding.tvSourceSpec.text = source.formatDisplayName()
        // Only the left side falls back from avgPrice to price; the right side always shows
        // target.price.
        val sourceMonthly = source.avgPrice ?: source.price
        bindMonthlyPrice(sourceMonthly, binding.tvSourcePriceInt, binding.tvSourcePriceSuffix)

        // 右侧：规格文案 + 月租金
        binding.tvTargetSpec.text = target.formatDisplayName()
        bindMonthlyPrice(target.price, binding.tvTargetPriceInt, binding.tvTargetPriceSuffix)
    }

    /**
     * 绑定节省条，按数据存在性决定每条的显隐；两个数据都缺时整条隐藏。
     *
     * @return 节省条最终是否可见（供 [bindCompareInfo] 综合判定整张对比卡显隐）
     */
    private fun bindSavings(info: RechargeCenterCompareInfo): Boolean {
        // Null, zero and negative savings all count as absent, so a saving of 0 hides its group
        // instead of showing 0.
        val monthSaving = info.savingsMoneyPerMonth?.takeIf { it > 0 }
        val yearSaving = info.totalSavingsMoney?.takeIf { it > 0 }
        // 两个都缺整条隐藏
        if (monthSaving == null && yearSaving == null) {
            binding.llSaveBar.visibility = View.GONE
            return false
        }
        // Each group's label and amount container are switched together, so a label never appears
        // without its number.
        binding.llSaveBar.visibility = View.VISIBLE
        // 「每月平均节省X元」整组独立显隐
        binding.tvSaveLabelMonth.visibility = if (monthSaving != null) View.VISIBLE else View.GONE
        binding.llSaveMonthAmount.visibility = if (monthSaving != null) View.VISIBLE else View.GONE
        // Amount text is written only for a shown group; a hidden group keeps whatever text it had
        // before.
        if (monthSaving != null) binding.tvSaveMonthAmount.text = formatSaveAmount(monthSaving)
        // 「年度共节省Y元」整组独立显隐
        binding.tvSaveLabelYear.visibility = if (yearSaving != null) View.VISIBLE else View.GONE
        binding.llSaveYearAmount.visibility = if (yearSaving != null) View.VISIBLE else View.GONE
        if (yearSaving != null) binding.tvSaveYearAmount.text = formatSaveAmount(yearSaving)
        return true
    }

    /**
     * 绑定权益说明长图区：接口 images（去首尾空白后）非空时展示，圆角由 Glide `RoundedCorners` 处理。
     * images 空 → 整区隐藏。
     */
    private fun bindRightsImage(info: RechargeCenterCompareInfo) {
        // After trimming, an images value made only of whitespace counts as empty and hides the
        // section. The whole trimmed string goes to Glide as a single load source.
        val raw = info.images?.trim().orEmpty()
        if (raw.isNotEmpty()) {
            binding.llRightsSection.visibility = View.VISIBLE
            val radius = resources.getDimensionPixelSize(R.dimen.dp_12)
            // Glide.with(this) ties the image load to this fragment's lifecycle.
            Glide.with(this)
                .load(raw)
                .transform(RoundedCorners(radius))
                .into(binding.ivRightsImage)
        } else {
            binding.llRightsSection.visibility = View.GONE
        }
    }

    /**
     * 拼「规格文案」：优先用 [SetmealItem.showName]，
     * 缺失时降级 [SetmealItem.setmealName]；两者都空时兜底用流量 + 月数拼装。
     */
    private fun SetmealItem.formatDisplayName(): String {
        // Blank names count as missing, so a showName of spaces falls through to setmealName and
        // then to the flow-and-months text.
        showName?.takeIf { it.isNotBlank() }?.let { return it }
        return setmealName?.takeIf { it.isNotBlank() } ?: formatSpecFallback(this)
    }

    /** 套餐名也缺时的兜底格式化：流量 + 月数（至少为 1）。 */
    private fun formatSpecFallback(item: SetmealItem): String {
        // timeValue is raised to at least 1, so a plan with 0 or negative months passes 1 to the
        // format string.
        return getString(
            R.string.setmeal_detail_spec_fmt,
            formatFlow(item.showFlow),
            item.timeValue.coerceAtLeast(1)
        )
    }

    /** 滚动 0~100px 内渐变标题栏背景。 */
    private fun setupScrollEffect() {
        binding.svContent.setOnScrollChangeListener { _: View, _: Int, scrollY: Int, _: Int, _: Int ->
            updateTitleBarOnScroll(scrollY)
        }
    }

    private fun updateTitleBarOnScroll(scrollY: Int) {
        // 进度归一化（0~1）：scrollY / TITLE_BAR_FADE_DISTANCE
        val progress = (scrollY / TITLE_BAR_FADE_DISTANCE).coerceIn(0f, 1f)
        // Example: scrollY 50 gives progress 0.5 and alpha 127. scrollY 100 or more gives alpha
        // 255. scrollY 0 or below lands here and uses the transparent resource instead of a
        // zero-alpha color.
        if (progress <= 0f) {
            // 未滚动：根节点 / 状态栏 / 内容区三段同步透明
            binding.titleBar.setRootBackgroundResource(android.R.color.transparent)
            binding.titleBar.setStatusBarBackgroundResource(android.R.color.transparent)
            binding.titleBar.setContentBackgroundResource(android.R.color.transparent)
            return
        }
        // 实色 `#F5F8F9`，按滚动进度插值 alpha；根节点 / 状态栏 / 内容区同步设置
        val color = Color.argb((progress * 255).toInt(), 0xF5, 0xF8, 0xF9)
        // Root, status bar and content areas get the same color, so the bar fades as one block.
        binding.titleBar.setRootBackground(color)
        binding.titleBar.setStatusBarBackground(color)
        binding.titleBar.setContentBackground(color)
    }

    /**
     * 格式化流量：整数去小数点（`100`），非整保留至多两位小数并去掉末尾的 0（`100.5`）。
     * null 返回 "0"。
     */
    private fun formatFlow(showFlow: Double?): String {
        showFlow ?: return "0"
        // The integer test allows a floating error of up to 1e-9, and abs makes the sign of %
        // irrelevant. Locale.US keeps the decimal separator a dot, which the trims depend on.
        // Example: 100.0 gives "100", 100.456 gives "100.46", and 100.001 formats to "100.00",
        // which the two trims reduce to "100".
        return if (kotlin.math.abs(showFlow % 1.0) < 1e-9) {
            showFlow.toInt().toString()
        } else {
            String.format(Locale.US, "%.2f", showFlow).trimEnd('0').trimEnd('.')
        }
    }

    /**
     * 套餐租金数字拆分：
     * - 小数点**前**整数为大字 [priceIntView]
     * - 小数点**后**（含点号 + 小数）+ "/月" 为小字 [priceSuffixView]
     * - 固定两位小数（`PriceUtils.formatPrice(value, 2)`）；无小数点时后缀补 ".00"
     */
    private fun bindMonthlyPrice(monthlyPrice: Double, priceIntView: TextView, priceSuffixView: TextView) {
        // The formatted text is split at its first dot. If formatPrice returned "120", the views
        // would show "120" and ".00" followed by the month unit.
        val priceText = PriceUtils.formatPrice(monthlyPrice, 2)   // e.g. "120.50"
        val dotIndex = priceText.indexOf('.')
        if (dotIndex >= 0) {
            priceIntView.text = priceText.substring(0, dotIndex)                  // "120"
            priceSuffixView.text = priceText.substring(dotIndex) + getString(R.string.setmeal_detail_price_unit_month) // ".50/月"
        } else {
            priceIntView.text = priceText
            priceSuffixView.text = ".00" + getString(R.string.setmeal_detail_price_unit_month)
        }
    }

    /**
     * 节省金额格式化：接近整数时去小数点（`360`），否则交给 `PriceUtils.formatPrice`。
     */
    private fun formatSaveAmount(amount: Double): String {
        // bindSavings passes only positive values, so roundToInt never sees NaN. Example:
        // 360.0000004 prints "360", while 12.5 differs from its rounded 13 by 0.5 and goes to
        // PriceUtils.formatPrice.
        val rounded = amount.roundToInt()
        return if (kotlin.math.abs(amount - rounded) < 1e-6) {
            rounded.toString()
        } else {
            PriceUtils.formatPrice(amount)
        }
    }

    /**
     * 对比数据不可用时的兜底：触发 [navigateToPayment]。
     *
     * 仅在 Fragment 已 attach 且未触发过时执行；hasFallenBackToPayment 为防重闸门。
     */
    private fun fallbackToPayment(info: RechargeCenterCompareInfo?) {
        // The flag belongs to this fragment instance and is set before navigating, so a second
        // failing value published to compareInfo does nothing. A recreated fragment starts with
        // the flag false again.
        if (hasFallenBackToPayment || !isAdded) return
        hasFallenBackToPayment = true
        LogUtils.w(TAG, "compare unavailable, fallback to payment: result=${info?.result} msg=${info?.msg}")
        navigateToPayment()
    }

    /**
     * 携带当前配置跳转 PaymentFragment，并 finish 当前 Activity。
     *
     * - 透传 pageForm / orderType / isVipCombinationOrder / isOtherDevice / filterCouponId / popupRemind / popupPageCode
     * - setmealId 显式传入优先，否则取订单信息里的套餐 id
     * - setmealGroupId 固定传 null
     */
    private fun navigateToPayment() {
        // The buy button and fallbackToPayment both call this. The isAdded check stops
        // requireActivity from throwing once the fragment is detached.
        if (!isAdded) return
        val context: Context = requireActivity()
        val orderInfo = CurrentOrderManager.orderInfo
        val detailArgs = arguments
        val setmealId: String? = detailArgs?.getString(ARG_SETMEAL_ID) ?: orderInfo?.setmealId

        val args = Bundle().apply {
            putString("setmealId", setmealId)
            putString("setmealGroupId", null)
            // getString has no default here, so "voucherCenter" is used both when there are no
            // arguments and when the key is absent.
            putString("pageForm", detailArgs?.getString(ARG_PAGE_FORM) ?: "voucherCenter")
            // getInt and getBoolean already return the given default for an absent key, so these
            // elvis branches apply only when the fragment has no arguments at all.
            putInt("orderType", detailArgs?.getInt(ARG_ORDER_TYPE, 1) ?: 1)
            putBoolean("isVipCombinationOrder", detailArgs?.getBoolean(ARG_IS_VIP_COMBINATION, false) ?: false)
            putBoolean("isOtherDevice", detailArgs?.getBoolean(ARG_IS_OTHER_DEVICE, false) ?: false)
            // filterCouponId is put only when present and popupPageCode only when non-blank, so
            // PaymentFragment finds those keys missing rather than set to null.
            detailArgs?.getString(ARG_FILTER_COUPON_ID)
                ?.let { putString("filterCouponId", it) }
            // 弹窗相关参数
            putInt("popupRemind", detailArgs?.getInt(ARG_POPUP_REMIND, 0) ?: 0)
            detailArgs?.getString(ARG_POPUP_PAGE_CODE)?.takeIf { it.isNotBlank() }?.let { putString("popupPageCode", it) }
        }
        FragmentHolderActivity.start(context, PaymentFragment::class.java, args)
        // The new activity is started before this one finishes, so leaving payment does not return
        // to this page.
        requireActivity().finish()
    }

    /**
     * Written in initView and read in initData. It is not saved in instance state, so it is worked
     * out again from arguments or the current order each time the view is set up.
     */
    private var detailId: String? = null

    /**
     * The view model is created directly on first access, not through a ViewModelProvider, so it
     * belongs to this fragment object; a new fragment instance gets a new view model with no
     * compareInfo value.
     */
    override val viewModel by lazy { SetmealDetailViewModel() }

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?) =
        FragmentSetmealDetailBinding.inflate(inflater, container, false)

    /**
     * 套餐详情 ViewModel：
     * - 仅暴露 [compareInfo]（对比接口响应）；请求由 [launchRequest] 托管。
     */
    class SetmealDetailViewModel : BaseViewModel() {
        // It starts with no value, so the observer is not called until applyCompare or loadCompare
        // sets one.
        private val _compareInfo = MutableLiveData<RechargeCenterCompareInfo>()
        val compareInfo: LiveData<RechargeCenterCompareInfo> = _compareInfo

        /**
         * 按 detailId 请求对比数据，结果发布到 [compareInfo]。
         */
        fun loadCompare(detailId: String) {
            launchRequest {
                val resp = Api.getCompareSetmealDetail(detailId)
                val info = resp.data
                // Only resp.status is checked here. The fragment checks info.result separately, so
                // a response can pass this test and still trigger the fallback.
                if (resp.status == 0 && info != null) {
                    _compareInfo.value = info
                } else {
                    errorMessage.value = resp.msg
                    // Publishing null instead of keeping the old value makes the fragment run its
                    // failure branch and fall back to payment.
                    _compareInfo.value = null
                }
            }
        }

        /**
         * 消费暂存的对比响应（见 [SetmealDetailFragment.Companion.stashCompare]）：
         * 直接发布到 [compareInfo]，跳过 [loadCompare] 的请求。
         */
        fun applyCompare(info: RechargeCenterCompareInfo) {
            // LiveData's value setter must run on the main thread, so callers must invoke this
            // from it.
            _compareInfo.value = info
        }
    }
}
