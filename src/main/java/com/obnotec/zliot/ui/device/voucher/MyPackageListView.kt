/*
 * Shows one group of service packages as a custom view and handles taps on them. The group's
 * styleType selects one of three content layouts (default, renew or marketing) and one of several
 * list renderers that build rows of package cards. setDetails and the setters all lead to
 * updateView, which refreshes margins, the header and the list, then starts or stops a
 * once-a-second countdown. The countdown walks the rendered cards through their view tags to
 * refresh limited-offer text. A tap may first ask the server for a recommended package and show a
 * popup before the click listener runs.
 */
package com.obnotec.zliot.ui.device.voucher

import android.content.Context
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.obnotec.zliot.R
import com.obnotec.zliot.data.model.SetmealGroupItem
import com.obnotec.zliot.data.model.SetmealItem
import com.obnotec.zliot.data.network.Api
import com.obnotec.zliot.databinding.ItemRenewSetmealBinding
import com.obnotec.zliot.databinding.ItemSetmealDetailBinding
import com.obnotec.zliot.databinding.ItemSetmealLineItemBinding
import com.obnotec.zliot.databinding.LayoutPackageRowBinding
import com.obnotec.zliot.databinding.ViewMyPackageListDefaultBinding
import com.obnotec.zliot.databinding.ViewMyPackageListMarketingBinding
import com.obnotec.zliot.databinding.ViewMyPackageListRenewBinding
import com.obnotec.zliot.utils.TrackingUtil
import com.bumptech.glide.Glide

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Holds its content as a single inflated child. The setters can be called in any order, because
 * each one reapplies its own part of the view from the stored fields.
 */
class MyPackageListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * contentLayoutType maps styleType to these three values. Values other than -1 and -2,
     * including 4, share the default layout.
     */
    private companion object {
        /** 默认内容布局 */
        const val CONTENT_LAYOUT_DEFAULT = 0
        /** 续费内容布局（styleType=-1） */
        const val CONTENT_LAYOUT_RENEW = 1
        /** 营销内容布局（styleType=-2） */
        const val CONTENT_LAYOUT_MARKETING = 2
    }

    /**
     * At most one of the three bindings is non-null at any time. inflateContentLayout clears all
     * three before it sets the one it inflates, and isRenewLayout and updateHeaderView rely on
     * this.
     */
    private var defaultBinding: ViewMyPackageListDefaultBinding? = null
    private var renewBinding: ViewMyPackageListRenewBinding? = null
    private var marketingBinding: ViewMyPackageListMarketingBinding? = null

    /** 根布局 LinearLayout，用于根据 styleType 设置 margin。 */
    private lateinit var llRoot: LinearLayout

    /** 分隔线，用于根据 styleType 设置 margin。 */
    private lateinit var vDivider: View

    /** 套餐分组外层容器，用于控制 margin。 */
    private lateinit var llPackageGroupBox: View

    /** 套餐列表容器，用于根据分段套餐数据插入 View。 */
    private lateinit var listContainer: LinearLayout

    /** 当前页面标识，默认 voucherCenter。 */
    private var pageForm: String = "voucherCenter"

    /** 套餐项的样式类型。 */
    private var styleType: Int = 0

    /** 是否隐藏分组标题，默认 false。 */
    private var hideGroupTitle: Boolean = false

    /** 是否隐藏分组备注，默认 false。 */
    private var hideGroupRemark: Boolean = false

    /** 是否是当前页面第一组套餐。 */
    private var firstPackageGroup: Boolean = false

    /** 是否显示分隔线。 */
    private var showDivider: Boolean = true

    /** 显示分隔线时，分隔线是否贴顶（不留顶部间距）。 */
    private var flushTopDivider: Boolean = false

    /** 续费页配置：是否使用压缩的顶部 margin。 */
    private var renewUseCompactTopMargin: Boolean = false

    /** 分段标识类型，2、3 为 VIP 样式分段。 */
    private var setmealType: Int = 0

    /** 点击套餐项的回调，提供给使用方监听用户点击行为。 */
    private var onSetmealClickListener: ((SetmealItem, SetmealGroupItem) -> Unit)? = null

    /** 当前正在展示的分段套餐数据。 */
    private var details: SetmealGroupItem? = null

    /** 设备 id，用于调用高规套餐判定接口。 */
    private var deviceId: String? = null

    /** 当前点击的套餐项（用于显示推荐弹层）。 */
    private var currentClickPackage: SetmealItem? = null

    /** 当前推荐套餐（用于显示推荐弹层）。 */
    internal var recommendPackage: SetmealItem? = null

    /** 点击高规套餐时发起请求所用的协程作用域。 */
    private val viewScope: CoroutineScope = CoroutineScope(Dispatchers.Main)

    /** 是否处于续费样式布局。 */
    private val isRenewLayout: Boolean
        get() = renewBinding != null

    /**
     * Main-looper handler that posts countdownRunnable. The runnable touches views, so it has to
     * run on the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Stops startCountdown from posting the runnable a second time, which would make the countdown
     * tick twice per second. It is cleared by stopCountdown, or by the runnable itself once no
     * card has an active offer.
     */
    private var isCountdownRunning = false

    // ==================== 倒计时 ====================
    private val countdownRunnable = object : Runnable {
        // Each run refreshes every card and reposts itself 1000 ms later while at least one card
        // still reports an active offer. The flag check lets a run that is already queued end
        // quietly after stopCountdown.
        override fun run() {
            if (isCountdownRunning) {
                val hasMoreCountdown = updateCountdown()
                if (hasMoreCountdown) {
                    handler.postDelayed(this, 1000)
                } else {
                    isCountdownRunning = false
                }
            }
        }
    }

    /**
     * Must inflate the default layout here, because llRoot, vDivider, llPackageGroupBox and
     * listContainer are lateinit and the setters reach them right away. Turning off clipping lets
     * child drawing extend beyond this view's bounds and padding.
     */
    init {
        clipChildren = false
        clipToPadding = false
        inflateContentLayout(CONTENT_LAYOUT_DEFAULT)
    }

    fun getPageForm(): String = pageForm

    /**
     * Only stored and returned in the code shown here; nothing in this class reads it for
     * rendering.
     */
    fun setPageForm(pageForm: String) {
        this.pageForm = pageForm
    }

    fun getStyleType(): Int = styleType

    /**
     * 设置套餐项的样式类型，并重新渲染内容。
     */
    fun setStyleType(value: Int) {
        // Both layout categories are computed before styleType is overwritten. Without this the
        // old value would be lost. For example, 0 → 4 stays on the default layout and skips
        // inflation, while 0 → -1 inflates the renew layout.
        val oldContentLayout =
            contentLayoutType(
                styleType
            )
        val newContentLayout =
            contentLayoutType(
                value
            )
        styleType = value
        // Re-inflating drops all previous child views, so it only happens when the category
        // actually changes.
        if (oldContentLayout != newContentLayout) {
            inflateContentLayout(newContentLayout)
        }
        // Margins are applied for the new style right away. updateView applies them again before
        // it re-renders the header and list into the current binding.
        applyContainerStyle()
        updateView()
    }

    fun getRenewUseCompactTopMargin(): Boolean = renewUseCompactTopMargin

    fun setRenewUseCompactTopMargin(value: Boolean) {
        renewUseCompactTopMargin = value
        // Only the renew style (-1) reapplies the container style here. For other styles the new
        // value is just stored.
        if (styleType == -1) {
            applyContainerStyle()
        }
    }

    fun getHideGroupTitle(): Boolean = hideGroupTitle

    fun setHideGroupTitle(value: Boolean) {
        hideGroupTitle = value
        updateHeaderView()
    }

    fun getHideGroupRemark(): Boolean = hideGroupRemark

    fun setHideGroupRemark(value: Boolean) {
        hideGroupRemark = value
        updateHeaderView()
    }

    fun isFirstPackageGroup(): Boolean = firstPackageGroup

    fun setFirstPackageGroup(value: Boolean) {
        firstPackageGroup = value
        applyContainerStyle()
    }

    fun getShowDivider(): Boolean = showDivider

    fun setShowDivider(value: Boolean) {
        showDivider = value
        applyContainerStyle()
    }

    fun getFlushTopDivider(): Boolean = flushTopDivider

    fun setFlushTopDivider(value: Boolean) {
        flushTopDivider = value
        // In the default container style, flushTopDivider sets the divider's top margin to 0. The
        // renew and marketing styles do not read it, so no restyle is needed when styleType is -1.
        if (styleType != -1) {
            applyContainerStyle()
        }
    }

    fun getSetmealType(): Int = setmealType

    fun setSetmealType(value: Int) {
        setmealType = value
        updateHeaderView()
    }

    fun getOnSetmealClickListener(): ((SetmealItem, SetmealGroupItem) -> Unit)? = onSetmealClickListener

    fun setOnSetmealClickListener(value: ((SetmealItem, SetmealGroupItem) -> Unit)?) {
        onSetmealClickListener = value
    }

    fun getDeviceId(): String? = deviceId

    fun setDeviceId(value: String?) {
        deviceId = value
    }

    /**
     * Example: -2 → marketing, -1 → renew, and 0, 4 or any other value → default.
     */
    private fun contentLayoutType(
        styleType: Int
    ): Int = when (styleType) {
        -2 -> CONTENT_LAYOUT_MARKETING
        -1 -> CONTENT_LAYOUT_RENEW
        else -> CONTENT_LAYOUT_DEFAULT
    }

    /**
     * Callers must follow this with applyContainerStyle and updateView, because the new layout
     * starts with no header text and no list rows.
     */
    private fun inflateContentLayout(contentLayoutType: Int) {
        // Removes the previous layout's views before the new one is attached, so only one content
        // layout is ever a child of this view.
        removeAllViews()
        defaultBinding = null
        marketingBinding = null
        renewBinding = null
        when (contentLayoutType) {
            CONTENT_LAYOUT_RENEW -> {
                val binding = ViewMyPackageListRenewBinding.inflate(
                    LayoutInflater.from(context),
                    this,
                    true,
                )
                renewBinding = binding
                llRoot = binding.llRoot
                vDivider = binding.vDivider
                llPackageGroupBox = binding.llPackageGroupBox
                listContainer = binding.listContainer
            }

            CONTENT_LAYOUT_MARKETING -> {
                val binding = ViewMyPackageListMarketingBinding.inflate(
                    LayoutInflater.from(context),
                    this,
                    true,
                )
                marketingBinding = binding
                llRoot = binding.llRoot
                vDivider = binding.vDivider
                llPackageGroupBox = binding.llPackageGroupBox
                listContainer = binding.listContainer
            }

            else -> {
                val binding = ViewMyPackageListDefaultBinding.inflate(
                    LayoutInflater.from(context),
                    this,
                    true,
                )
                defaultBinding = binding
                llRoot = binding.llRoot
                vDivider = binding.vDivider
                llPackageGroupBox = binding.llPackageGroupBox
                listContainer = binding.listContainer
            }
        }
    }

    /**
     * 将当前组配置为券中心的续费样式首组。
     *
     * @param hasCouponList 当前组之上是否展示券列表（不展示则使用压缩的顶部 margin，并隐藏分隔线）
     */
    fun configureRenewForVoucherCenter(hasCouponList: Boolean) {
        // Sets the first-group flag before the style change, so the applyContainerStyle run inside
        // setStyleType already sees it.
        setFirstPackageGroup(true)
        setRenewUseCompactTopMargin(!hasCouponList)
        if (styleType != -1) {
            setStyleType(-1)
        }
        // Example: hasCouponList=false → divider GONE, llRoot top margin = dp_16 and group box top
        // margin = 0. With true, the divider shows with a dp_8 top margin, llRoot gets 0 and the
        // group box gets dp_16.
        setShowDivider(hasCouponList)
        // Applies the margins once more after all flags are set. The earlier setStyleType call
        // runs only when the style was not already -1.
        applyContainerStyle()
    }

    /**
     * 设置分段套餐数据，首次赋值或刷新列表时调用。
     *
     * @param groupItem 分段套餐数据，包含标题与 detailList
     */
    fun setDetails(groupItem: SetmealGroupItem?) {
        // A null group is allowed. It hides the header, but renderList then returns early and
        // leaves the existing rows in place.
        details = groupItem
        // A null group or a null setmealType falls back to 0, which never selects the VIP header
        // style.
        setSetmealType(groupItem?.setmealType ?: 0)
        updateView()
    }

    /**
     * The order matters. The countdown stops before rows are rebuilt, so no tick touches views
     * that are about to be removed. The limited-time state is prepared before renderList binds the
     * cards. The ticker restarts only after the new rows exist.
     */
    private fun updateView() {
        stopCountdown()
        applyContainerStyle()
        updateHeaderView()
        prepareCountdownState()
        renderList()
        startCountdownIfNeeded()
    }

    /**
     * 根据 styleType 设置容器的 margin 与分隔线：
     *  - RENEW(-1) 与 MARKETING(-2)：续费容器样式。
     *  - 其它：默认容器样式。
     */
    private fun applyContainerStyle() {
        // Marketing (-2) currently reuses the renew margins. Every other value, including 4, uses
        // the default style.
        when (styleType) {
            -1 -> applyRenewContainerStyle()
            -2 -> applyMarketingContainerStyle()
            else -> applyDefaultContainerStyle()
        }
    }

    private fun applyMarketingContainerStyle() {
        applyRenewContainerStyle()
    }

    /**
     * Only showDivider decides the layout here. A visible divider puts dp_16 of space above the
     * group box and none on llRoot. A hidden divider moves that dp_16 onto llRoot instead, so the
     * group keeps the same gap from whatever is above it.
     */
    private fun applyRenewContainerStyle() {
        val dividerMarginDefault =
            resources.getDimensionPixelSize(R.dimen.dp_6)
        val dividerMarginRenew = resources.getDimensionPixelSize(R.dimen.dp_16)
        val dividerTopMargin = resources.getDimensionPixelSize(R.dimen.dp_8)
        val compactRootMargin =
            resources.getDimensionPixelSize(R.dimen.dp_16)
        val showRenewTopDivider = shouldShowRenewTopDivider()
        // Example: showDivider=false → llRoot top = dp_16 and group box top = 0. With true, llRoot
        // top = 0 and the group box top = dp_16.
        val rootTopMargin = if (showRenewTopDivider) 0 else compactRootMargin

        updateMarginLayoutParams(llRoot) { it.topMargin = rootTopMargin }
        updateMarginLayoutParams(llPackageGroupBox) {
            it.topMargin = if (showRenewTopDivider) compactRootMargin else 0
        }
        // Visibility and margins both come from the same rule, so the divider's margins match
        // whether it is shown.
        vDivider.visibility = if (shouldShowRenewTopDivider()) View.VISIBLE
        else View.GONE
        updateMarginLayoutParams(vDivider) {
            if (shouldShowRenewTopDivider()) {
                it.topMargin = dividerTopMargin
                it.marginStart = dividerMarginRenew
                it.marginEnd = dividerMarginRenew
            } else {
                it.topMargin = dividerMarginDefault
                it.marginStart = dividerMarginRenew
                it.marginEnd = dividerMarginRenew
            }
            // The bottom margin is always reset to 0, so any bottom margin set in the layout XML
            // does not stay on the divider.
            it.bottomMargin = 0
        }
    }

    /**
     * Evaluates to showDivider in every combination. When firstPackageGroup is true and
     * showDivider is false, the first branch yields false, which equals showDivider.
     */
    private fun shouldShowRenewTopDivider(): Boolean =
        if (firstPackageGroup && !showDivider) false else showDivider

    /**
     * Precedence order: flushTopDivider beats firstPackageGroup, and both apply only while the
     * divider is shown. Example: shown and flush → 0; shown and first group → dp_8; otherwise
     * dp_6. The margin is written even when the divider is GONE.
     */
    private fun applyDefaultContainerStyle() {
        var dividerMargin = resources.getDimensionPixelSize(R.dimen.dp_6)
        val topDivider = resources.getDimensionPixelSize(R.dimen.dp_8)
        if (showDivider && flushTopDivider) {
            dividerMargin = 0
        } else if (showDivider && firstPackageGroup) {
            dividerMargin = topDivider
        }
        vDivider.visibility = if (!showDivider) {
            View.GONE
        } else {
            View.VISIBLE
        }
        updateMarginLayoutParams(vDivider) { it.topMargin = dividerMargin }
    }

    /**
     * Inline, so the block runs directly in the caller with no lambda object.
     */
    private inline fun updateMarginLayoutParams(
        view: View,
        block: (ViewGroup.MarginLayoutParams) -> Unit,
    ) {
        // Does nothing when the view's layout params are not MarginLayoutParams, so margins on
        // such a view are silently skipped.
        val layoutParams = view.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        block(layoutParams)
        // Assigning the mutated params back asks the view to lay out again. Changing the fields
        // alone would not take effect until some later layout pass.
        view.layoutParams = layoutParams
    }

    /**
     * 根据是否隐藏 title/remark 切换 header 区域样式。
     */
    private fun updateHeaderView() {
        // Reads details into a local so that the null check smart-casts and the code after it
        // works on one snapshot.
        val item = details
        // Only the binding for the current layout is non-null, so these safe calls hide just the
        // header that exists.
        if (item == null) {
            defaultBinding?.headerDefault?.llGroupHeaderDefault?.visibility = View.GONE
            marketingBinding?.headerMarketing?.llGroupHeaderMarketing?.visibility = View.GONE
            renewBinding?.headerRenew?.llGroupHeaderRenew?.visibility = View.GONE
            return
        }

        // A title shows only when it is not hidden and not null or empty. Example:
        // hideGroupTitle=false with title "" → no title. If the remark is also empty, the whole
        // header is hidden.
        val showTitle = !hideGroupTitle && !item.title.isNullOrEmpty()
        val showRemark = !hideGroupRemark && !item.remark.isNullOrEmpty()
        val showHeader = showTitle || showRemark

        // Only one branch can match, because only one binding is non-null after
        // inflateContentLayout.
        when {
            isRenewLayout -> updateRenewHeaderView(item, showHeader, showTitle, showRemark)
            marketingBinding != null -> updateMarketingHeaderView(item, showHeader, showTitle, showRemark)
            defaultBinding != null -> updateDefaultHeaderView(item, showHeader, showTitle, showRemark)
        }
    }

    private fun updateDefaultHeaderView(
        item: SetmealGroupItem,
        showHeader: Boolean,
        showTitle: Boolean,
        showRemark: Boolean
    ) {
        // When showHeader is false only the container is hidden. The children keep whatever text
        // and visibility they had from the last update.
        val header = defaultBinding?.headerDefault ?: return
        header.llGroupHeaderDefault.visibility = if (showHeader) View.VISIBLE else View.GONE

        if (showHeader) {
            if (showTitle) {
                header.tvGroupTitleDefault.text = item.title
                header.tvGroupTitleDefault.visibility = View.VISIBLE
                // VIP styling is driven by setmealType (2 or 3), not by styleType. It shows the
                // two side icons and paints the title with a horizontal gradient.
                val isVipStyle =
                    setmealType == 2 || setmealType == 3
                header.tvVipIconLeftDefault.visibility =
                    if (isVipStyle) View.VISIBLE else View.GONE
                header.tvVipIconRightDefault.visibility =
                    if (isVipStyle) View.VISIBLE else View.GONE
                if (isVipStyle) {
                    // The gradient runs 300 px along the x axis and is clamped beyond that. Titles
                    // wider than that show the end colour for the rest of the text.
                    val vipShader = LinearGradient(
                        0f, 0f, 300f, 0f,
                        Color.parseColor("#FFA616"),
                        Color.parseColor("#9a4500"),
                        Shader.TileMode.CLAMP
                    )
                    header.tvGroupTitleDefault.paint.shader = vipShader
                } else {
                    // The shader must be cleared explicitly, because it is stored on the
                    // TextView's paint and would otherwise carry over from an earlier VIP group.
                    header.tvGroupTitleDefault.paint.shader = null

                }
            } else {
                header.tvGroupTitleDefault.visibility = View.GONE
                header.tvVipIconLeftDefault.visibility = View.GONE
                header.tvVipIconRightDefault.visibility = View.GONE
            }
            if (showRemark) {
                header.tvGroupRemarkDefault.text = item.remark
                header.tvGroupRemarkDefault.visibility = View.VISIBLE
            } else {
                header.tvGroupRemarkDefault.visibility = View.GONE
            }
        }
    }

    private fun updateMarketingHeaderView(
        item: SetmealGroupItem,
        showHeader: Boolean,
        showTitle: Boolean,
        showRemark: Boolean
    ) {
        val header = marketingBinding?.headerMarketing ?: return
        // Text is set only for visible fields. Hidden fields keep their old text, which is not
        // shown.
        header.llGroupHeaderMarketing.visibility = if (showHeader) View.VISIBLE else View.GONE

        if (showHeader) {
            header.tvGroupTitleMarketing.visibility = if (showTitle) View.VISIBLE else View.GONE
            if (showTitle) {
                header.tvGroupTitleMarketing.text = item.title
            }
            header.tvGroupRemarkMarketing.visibility = if (showRemark) View.VISIBLE else View.GONE
            if (showRemark) {
                header.tvGroupRemarkMarketing.text = item.remark
            }
        }
    }
    private fun updateRenewHeaderView(
        item: SetmealGroupItem,
        showHeader: Boolean,
        showTitle: Boolean,
        showRemark: Boolean
    ) {
        // The renew header has no VIP variant, and it never shows the side icons.
        val header = renewBinding?.headerRenew ?: return
        header.llGroupHeaderRenew.visibility = if (showHeader) View.VISIBLE else View.GONE

        if (showHeader) {
            if (showTitle) {
                header.tvGroupTitleRenew.text = item.title
                header.tvGroupTitleRenew.visibility = View.VISIBLE
                // Clears any shader left on the paint, so the title always draws in its plain text
                // colour.
                header.tvGroupTitleRenew.paint.shader = null
            } else {
                header.tvGroupTitleRenew.visibility = View.GONE
            }
            if (showRemark) {
                header.tvGroupRemarkRenew.text = item.remark
                header.tvGroupRemarkRenew.visibility = View.VISIBLE
            } else {
                header.tvGroupRemarkRenew.visibility = View.GONE
            }
        }
    }

    /**
     * 根据 styleType 渲染 listContainer 子 View，无套餐时隐藏列表。
     * 默认 styleType（block 系列）：两列
     * styleType=4（line 系列）：推荐项单行，其余两列
     */
    private fun renderList() {
        // Without data the old rows stay as they are; only a non-null group with an empty list
        // hides the container.
        val item = details ?: return
        val list = item.conStoreSetmealDetailList
        // An empty or null list hides the container but does not remove its children. The old rows
        // stay attached while hidden.
        if (list.isNullOrEmpty()) {
            listContainer.visibility = View.GONE
            return
        }
        listContainer.visibility = View.VISIBLE
        // Every render rebuilds from scratch, so rows from the previous data never mix with new
        // ones.
        listContainer.removeAllViews()

        // Each branch adds children straight to listContainer. updateCountdown relies on this
        // nesting (row → column container → card) or on a card being a direct child.
        when (styleType) {
            -1 -> {
                // styleType=-1：续费系列，每两项一行渲染
                renderRenewStyle(list)
            }

            -2 -> {
                // styleType=-2：营销系列，每两项一行渲染
                renderMarketingStyle(list)
            }

            4 -> {
                // styleType=4：按 homeRecommend 拆分渲染
                renderLineStyle(list)
            }

            else -> {
                // block 系列：每两项一行渲染
                renderBlockStyle(list)
            }
        }
    }

    /**
     * styleType=4 line 系列渲染：
     * - homeRecommend 推荐项 -> 独占单行（createLineItemView）
     * - 其余连续项 -> 每两项一行按 block 渲染
     */
    private fun renderLineStyle(list: List<SetmealItem>) {
        // Collects consecutive non-recommended items so that each run between recommended items is
        // paired into two-column rows of its own.
        val pendingBlockItems = mutableListOf<SetmealItem>()
        for (item in list) {
            // Example: [A, B, R, C] with only R recommended gives the row A|B, then R on its own
            // line, then the row C|placeholder. The pairing restarts after each recommended item.
            if (item.homeRecommend > 0) {
                // 推荐项独占单行，先渲染之前积累的 block 项
                if (pendingBlockItems.isNotEmpty()) {
                    renderBlockChunk(pendingBlockItems.toList())
                    pendingBlockItems.clear()
                }
                val itemView = createLineItemView(item)
                listContainer.addView(itemView)
            } else {
                pendingBlockItems.add(item)
            }
        }
        // 渲染剩余的连续 block 项
        if (pendingBlockItems.isNotEmpty()) {
            // Flushes the items that come after the last recommended one. If nothing was
            // recommended, this renders the whole list as block rows.
            renderBlockChunk(pendingBlockItems)
        }
    }

    /**
     * 将一段连续的 block items 渲染为两列 LinearLayout
     */
    private fun renderBlockChunk(chunk: List<SetmealItem>) {
        // chunked(2) pairs items in order. Five items give rows [0,1], [2,3], [4], and only the
        // last row gets a placeholder.
        chunk.chunked(2).forEach { rowItems ->
            val rowBinding = LayoutPackageRowBinding.inflate(
                LayoutInflater.from(context),
                listContainer,
                false
            )
            rowBinding.leftContainer.addView(createBlockItemView(rowItems[0]))
            if (rowItems.size > 1) {
                rowBinding.rightContainer.addView(createBlockItemView(rowItems[1]))
            } else {
                // The placeholder is INVISIBLE rather than GONE, so it still takes up space in the
                // right column.
                val placeholder = View(context).apply {
                    layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                    visibility = View.INVISIBLE
                }
                rowBinding.rightContainer.addView(placeholder)
            }
            listContainer.addView(rowBinding.root)
        }
    }

    private fun renderBlockStyle(list: List<SetmealItem>) {
        // Same pairing as renderBlockChunk. Example: three items give the rows 0|1 and
        // 2|placeholder.
        list.chunked(2).forEach { items ->
            val rowBinding = LayoutPackageRowBinding.inflate(
                LayoutInflater.from(context),
                listContainer,
                false
            )
            rowBinding.leftContainer.addView(createBlockItemView(items[0]))
            if (items.size > 1) {
                rowBinding.rightContainer.addView(createBlockItemView(items[1]))
            } else {
                val placeholder = View(context).apply {
                    layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                    visibility = View.INVISIBLE
                }
                rowBinding.rightContainer.addView(placeholder)
            }
            listContainer.addView(rowBinding.root)
        }
    }

    /**
     * styleType=-2 营销系列：每两项一行渲染。
     *  - pattern=1 且有图片 → 仅渲染图片
     *  - 其它 → 渲染文字 + applyMarketingItemStyle
     */
    private fun renderMarketingStyle(list: List<SetmealItem>) {
        // Cards are built with createMarketingItemView, which fixes their height, so the two cards
        // in a row match. The placeholder is only as tall as its content.
        list.chunked(2).forEach { items ->
            val rowBinding = LayoutPackageRowBinding.inflate(
                LayoutInflater.from(context), listContainer, false
            )
            rowBinding.leftContainer.addView(createMarketingItemView(items[0]))
            if (items.size > 1) {
                rowBinding.rightContainer.addView(createMarketingItemView(items[1]))
            } else {
                // 单数：右列放置一个不可见的占位 View 保持两列宽度均分
                val placeholder = View(context).apply {
                    layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                    visibility = View.INVISIBLE
                }
                rowBinding.rightContainer.addView(placeholder)
            }
            listContainer.addView(rowBinding.root)
        }
    }

    /**
     * styleType=-1 续费系列：每两项一行渲染。
     */
    private fun renderRenewStyle(list: List<SetmealItem>) {
        // Renew cards come from a different item layout (ItemRenewSetmealBinding), but they are
        // paired into rows the same way as the block cards.
        list.chunked(2).forEach { items ->
            val rowBinding = LayoutPackageRowBinding.inflate(
                LayoutInflater.from(context), listContainer, false
            )
            rowBinding.leftContainer.addView(createRenewItemView(items[0]))
            if (items.size > 1) {
                rowBinding.rightContainer.addView(createRenewItemView(items[1]))
            } else {
                // 单数：右列放置一个不可见的占位 View 保持两列宽度均分
                val placeholder = View(context).apply {
                    layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                    visibility = View.INVISIBLE
                }
                rowBinding.rightContainer.addView(placeholder)
            }
            listContainer.addView(rowBinding.root)
        }
    }

    /** 创建单行布局 item View（styleType=4 line 系列）。 */
    private fun createLineItemView(item: SetmealItem): View {
        // Inflated against listContainer without attaching, so the root gets layout params from
        // that container; addView happens in renderLineStyle.
        val binding = ItemSetmealLineItemBinding.inflate(
            LayoutInflater.from(context),
            listContainer,
            false
        )
        bindLineItemData(binding, item)
        binding.root.setOnClickListener { handleSetmealClick(item) }
        // The tag is how updateItemCountdown later finds the item behind this view. Views without
        // a SetmealItem tag are skipped by the countdown.
        binding.root.tag = item
        return binding.root
    }

    // ==================== 布局创建 ====================

    private fun createBlockItemView(item: SetmealItem): View {
        // In line style (4) every block card uses text, even when pattern is 1 and a picture
        // exists. Otherwise a pattern of 1 plus a non-empty picture gives an image-only card.
        val useImageLayout = styleType != 4 &&
            item.pattern == 1 &&
            !item.picture.isNullOrEmpty()
        return if (useImageLayout) {
            createImageBlockItemView(item)
        } else {
            createTextBlockItemView(item)
        }
    }

    /** 创建 pattern=1 且有图片的 item View：仅渲染图片。 */
    private fun createImageBlockItemView(item: SetmealItem): View {
        val binding = ItemSetmealDetailBinding.inflate(
            LayoutInflater.from(context),
            listContainer,
            false
        )
        binding.ivPicture.visibility = View.VISIBLE
        binding.llTextContent.visibility = View.GONE
        // FIT_XY stretches the image to the card's bounds. dontTransform stops Glide from applying
        // its own transformation, so the scale type alone decides how the image fits.
        binding.ivPicture.scaleType = ImageView.ScaleType.FIT_XY
        // No tag is set on image cards, so the countdown never visits them.
        Glide.with(context).load(item.picture).dontTransform().into(binding.ivPicture)
        binding.slTopTag.visibility = View.GONE
        binding.llDiscount.visibility = View.GONE
        binding.llBottomTag.visibility = View.GONE
        binding.root.setOnClickListener { handleSetmealClick(item) }
        return binding.root
    }

    /** 创建文字布局的 item View。 */
    private fun createTextBlockItemView(item: SetmealItem): View {
        val binding = ItemSetmealDetailBinding.inflate(
            LayoutInflater.from(context),
            listContainer,
            false
        )
        bindBlockItemData(binding, item)
        binding.root.setOnClickListener { handleSetmealClick(item) }
        binding.root.tag = item
        return binding.root
    }

    /** 创建 styleType=-2 营销系列 item View：pattern=1 且有图片时渲染图片，否则渲染文字并应用营销配色。 */
    private fun createMarketingItemView(item: SetmealItem): View {
        val binding = ItemSetmealDetailBinding.inflate(
            LayoutInflater.from(context),
            listContainer,
            false
        )
        // 营销系列卡片高度设置
        binding.root.layoutParams = binding.root.layoutParams.apply {
            // Inflating against listContainer gives the root non-null layout params, which are
            // changed here to a fixed dp_142 height.
            height = resources.getDimensionPixelSize(R.dimen.dp_142)
        }
        // Uses the same image-card rule as createBlockItemView but without the styleType check,
        // since this path only runs for styleType -2.
        if (item.pattern == 1 && !item.picture.isNullOrEmpty()) {
            binding.ivPicture.visibility = View.VISIBLE
            binding.llTextContent.visibility = View.GONE
            binding.ivPicture.scaleType = ImageView.ScaleType.FIT_XY
            Glide.with(context).load(item.picture).dontTransform().into(binding.ivPicture)
            binding.slTopTag.visibility = View.GONE
            binding.llDiscount.visibility = View.GONE
            binding.llBottomTag.visibility = View.GONE
        } else {
            // The shared binder runs first, and the marketing colours are applied after it.
            // Reversing the two calls would let the binder's colours win.
            bindBlockItemData(binding, item)
            // Sets colours only. Visibility and text stay as the binder left them, and the
            // countdown later refreshes them through the tag.
            applyMarketingItemStyle(binding)
            binding.root.tag = item
        }
        binding.root.setOnClickListener { handleSetmealClick(item) }
        return binding.root
    }

    /** 将 ItemSetmealDetailBinding 的配色调整为营销系列套餐风格。 */
    private fun applyMarketingItemStyle(binding: ItemSetmealDetailBinding) {
        // Looks up each colour from resources again for every card. The bound texts and tags are
        // recoloured in place, and no visibility is changed here.
        val goldColor = context.getColor(R.color.color_9a45)
        // 价格相关颜色
        binding.tvPriceSymbol.setTextColor(goldColor)
        binding.tvPrice.setTextColor(goldColor)
        binding.tvPriceUnit.setTextColor(goldColor)

        // 顶部标签背景与阴影
        binding.slTopTag.setBackgroundResource(R.drawable.bg_setmeal_top_tag_vip)
        binding.slTopTag.setShadow_color(context.getColor(R.color.shadow_setmeal_top_tag_vip))

        // 折扣底图与文字
        binding.ivDiscountBg.setImageResource(R.mipmap.discount_2)
        binding.tvDiscount.setTextColor(context.getColor(R.color.warning))

        // 底部标签背景与文字
        binding.llBottomTag.setBackgroundResource(R.drawable.bg_setmeal_bottom_tag_vip)
        val warningColor = context.getColor(R.color.warning)
        binding.tvCountdown.setTextColor(warningColor)
        binding.tvSecondTitle.setTextColor(warningColor)
        binding.tvCountdownIcon.setColorFilter(warningColor)
        binding.tvDiscountAmount.setTextColor(context.getColor(R.color.danger))
    }

    /** 创建 styleType=-1 续费系列 item View：使用 ItemRenewSetmealBinding。 */
    private fun createRenewItemView(item: SetmealItem): View {
        val binding = ItemRenewSetmealBinding.inflate(
            LayoutInflater.from(context),
            listContainer,
            false
        )
        bindRenewItemData(binding, item)
        // Only llContent responds to taps, so touches on other parts of the card's root do not
        // call handleSetmealClick.
        binding.llContent.setOnClickListener { handleSetmealClick(item) }
        // Tagged like the other text cards, so the countdown also visits renew cards.
        binding.root.tag = item
        return binding.root
    }

    // ==================== 数据绑定 ====================

    /** 填充 ItemSetmealLineItemBinding 的数据（styleType=4 行样式） */
    private fun bindLineItemData(binding: ItemSetmealLineItemBinding, item: SetmealItem) {
        // 套餐主名
        binding.tvName.text = item.showName ?: item.setmealName

        // 营销内容（可空）
        binding.tvMarketingContent.text = item.marketingContent ?: ""

        // 价格，按需显示单位
        val (priceText, showUnit) = SetmealPriceUtils.calculatePrice(item)
        // The price text and whether to show the unit both come from
        // SetmealPriceUtils.calculatePrice, which returns them as a pair.
        binding.tvPrice.text = priceText
        binding.tvPriceUnit.visibility = if (showUnit) View.VISIBLE else View.GONE

        // 折扣（无折扣时隐藏）
        val discount = item.discount
        // Only a positive discount shows the label; null, 0 or a negative value hides it.
        if (discount != null && discount > 0) {
            binding.tvDiscount.visibility = View.VISIBLE
            binding.tvDiscount.text = SetmealPriceUtils.formatDiscountFold(discount)
        } else {
            binding.tvDiscount.visibility = View.GONE
        }

        // 底部标签（无内容时隐藏）
        if (!item.bottomMark.isNullOrEmpty()) {
            binding.llBottomTag.visibility = View.VISIBLE
            binding.tvBottomMark.text = item.bottomMark
        } else {
            binding.llBottomTag.visibility = View.GONE
        }

        // 顶部中央气泡（无内容时隐藏）
        val topCenterTip = SetmealPriceUtils.getTopCenterBubbleText(item)
        if (!topCenterTip.isNullOrEmpty()) {
            binding.tvTopTag.visibility = View.VISIBLE
            binding.tvTopTag.text = topCenterTip
        } else {
            binding.tvTopTag.visibility = View.GONE
        }

        // 限时优惠 + 倒计时（无限时优惠时隐藏）
        if (SetmealPriceUtils.hasLimitedOffer(item)) {
            binding.llLimitedOffer.visibility = View.VISIBLE
            binding.tvLimitedOffer.text =
                "限时优惠¥${SetmealPriceUtils.formatLimitedTimeDiscount(item.limitedTimeDiscount)}"
            binding.tvCountdown.visibility = View.VISIBLE
            // A null countdown string is shown as empty text while the offer row stays visible.
            binding.tvCountdown.text = SetmealPriceUtils.formatCountdown(item) ?: ""
        } else {
            binding.llLimitedOffer.visibility = View.GONE
            binding.tvCountdown.visibility = View.GONE
        }
    }

    /** 填充 ItemSetmealDetailBinding 的数据（block 系列 + 营销系列文字内容） */
    private fun bindBlockItemData(binding: ItemSetmealDetailBinding, item: SetmealItem) {
        // setmealType is passed through, so the binder can style cards by the group's type the
        // same way the header does.
        SetmealBlockItemBinder.bind(binding, item, setmealType)
    }

    /** 填充 ItemRenewSetmealBinding 的数据（续费系列） */
    private fun bindRenewItemData(binding: ItemRenewSetmealBinding, item: SetmealItem) {
        binding.tvName.text = item.showName ?: item.setmealName
        // The total price is built from item.price. The main price line comes separately from
        // calculatePriceText.
        binding.tvTotalPrice.text = "总价¥${SetmealPriceUtils.formatSetmealTotalPrice(item.price)}"
        val priceText = SetmealPriceUtils.calculatePriceText(item)
        binding.tvPrice.text = priceText
        // topTag 文字（有则显示，无则隐藏）；字号随字数切换
        val topTag = SetmealPriceUtils.getTopCenterBubbleText(item)
        if (!topTag.isNullOrEmpty()) {
            binding.slTopTag.visibility = View.VISIBLE
            binding.tvTopTag.text = topTag
            // ≤6 字 12sp，>6 字 10sp
            val fontSize = if (topTag.length > 6) 10f else 12f
            // Example: a 7-character tag gets 10sp and a 6-character tag gets 12sp. The size is
            // measured in sp, so it follows the user's font scale.
            binding.tvTopTag.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize)
        } else {
            binding.slTopTag.visibility = View.GONE
        }
    }

    // ==================== 套餐点击处理 ====================

    /**
     * 处理套餐点击事件。
     */
    private fun handleSetmealClick(item: SetmealItem) {
        // Taps are ignored when no group is set, because the listener needs both the item and its
        // group.
        val groupItem = details ?: return

        // 判断是否为高规套餐
        if (groupItem.isHighSpecification == 1 && !deviceId.isNullOrEmpty()) {
            // Remembered so that the popup callbacks can continue with the package the user
            // originally tapped.
            currentClickPackage = item
            // Launched on the main dispatcher, so the listener and the popup run on the UI thread.
            // onDetachedFromWindow cancels the request through cancelChildren.
            viewScope.launch {
                try {
                    // A null id or setmealId is sent as an empty string. deviceId is already known
                    // to be non-empty here, so its fallback is not used.
                    val response = Api.getHighSpecification(
                        item.id ?: "",
                        item.setmealId ?: "",
                        deviceId ?: "",
                        item.comboType
                    )
                    // Any non-zero status or empty data falls back to the normal click. The popup
                    // appears only when data names an id that exists in this group's list.
                    if (response.status == 0 && !response.data.isNullOrEmpty()) {
                        // 找到推荐套餐
                        val recommend = groupItem.conStoreSetmealDetailList?.find { it.id == response.data }
                        if (recommend != null) {
                            recommendPackage = recommend
                            showRecommendDialog(recommend)
                        } else {
                            // 推荐套餐不在列表中，直接走正常流程
                            onSetmealClickListener?.invoke(item, groupItem)
                        }
                    } else {
                        // 无推荐套餐，直接走正常流程
                        onSetmealClickListener?.invoke(item, groupItem)
                    }
                } catch (e: CancellationException) {
                    // Rethrown so that cancellation on detach ends the coroutine. Without this,
                    // the generic branch below would call the listener after the view has left the
                    // window.
                    throw e
                } catch (e: Exception) {
                    // 接口失败，直接走正常流程
                    onSetmealClickListener?.invoke(item, groupItem)
                }
            }
        } else {
            // 非高规套餐，直接走正常流程
            onSetmealClickListener?.invoke(item, groupItem)
        }
    }

    /** 用户不选择推荐套餐，按原流程继续。 */
    private fun proceedWithOriginalClickedPackage() {
        // Both values are read before they are cleared. If the group was replaced or cleared while
        // the popup was open, the listener is skipped.
        val item = currentClickPackage
        val groupItem = details
        if (item != null && groupItem != null) {
            onSetmealClickListener?.invoke(item, groupItem)
        }
        // The recommendation state is reset even when the listener did not run, so an old click
        // cannot carry over into the next popup.
        recommendPackage = null
        currentClickPackage = null
    }

    /** 显示推荐弹层。 */
    internal fun showRecommendDialog(recommendedItem: SetmealItem) {
        // Passes three callbacks. The first and second continue with the originally tapped
        // package, and the first also logs a tracking event. The third switches the purchase to
        // the package the popup returns.
        CheapPopupDialog.show(
            context,
            recommendedItem,
            {
                // Tracks only when the original item has an id, then defers to the shared continue
                // path, which clears the state.
                val item = currentClickPackage
                item?.id?.let { TrackingUtil.track(1031030052328L, 3, mapOf("setmealId" to it)) }
                // 继续原流程
                proceedWithOriginalClickedPackage()
            },
            {
                // 关闭弹层，继续原流程
                proceedWithOriginalClickedPackage()
            },
            { cheapItem ->
                TrackingUtil.track(1031030052327L, 3, mapOf("setmealId" to (cheapItem.id ?: "")))
                // Reads the current group at the moment the user picks, not when the popup opened.
                // If the group has been cleared, the choice is dropped.
                val groupItem = details
                if (groupItem != null) {
                    onSetmealClickListener?.invoke(cheapItem, groupItem)
                }
                // 清空状态
                recommendPackage = null
                currentClickPackage = null
            }
        )
    }

    // ==================== 倒计时机制 ====================

    private fun prepareCountdownState() {
        // Runs before renderList, so the binders read the limited-time state only after this call
        // for the new list, including a null list.
        SetmealPriceUtils.initLimitedTimeNowTime(details?.conStoreSetmealDetailList)
    }

    /** 判断当前列表是否存在生效中的限时优惠套餐。 */
    private fun hasActiveCountdown(): Boolean =
        details?.conStoreSetmealDetailList?.any {
            // Asks SetmealPriceUtils for each item in the list, which is the same check the
            // per-card update uses to keep the ticker alive.
            SetmealPriceUtils.hasLimitedOffer(it)
        } == true

    /** 若有活跃倒计时则启动 ticker，否则停止。 */
    private fun startCountdownIfNeeded() {
        // Used both after a render and on attach, so a list with no offers never leaves a ticker
        // running.
        if (hasActiveCountdown()) startCountdown() else stopCountdown()
    }

    /**
     * 启动倒计时定时器，每秒更新一次倒计时。
     */
    private fun startCountdown() {
        // The first tick is posted with no delay, so cards update right away and then once a
        // second after that.
        if (!isCountdownRunning) {
            isCountdownRunning = true
            handler.post(countdownRunnable)
        }
    }

    /** 停止倒计时定时器。 */
    private fun stopCountdown() {
        // Dropping the pending runnable and the flag together means a later startCountdown posts
        // it again exactly once.
        if (isCountdownRunning) {
            isCountdownRunning = false
            // Removes only posts of this runnable, leaving anything else on the main handler
            // untouched.
            handler.removeCallbacks(countdownRunnable)
        }
    }

    /** 遍历 listContainer 所有子 View 并更新倒计时。 */
    private fun updateCountdown(): Boolean {
        // Does not stop early. Every card is refreshed on each tick, and the result says whether
        // any offer is still running.
        var hasCountdown = false
        // Walks three levels at most: a LinearLayout child is taken as a row, and its LinearLayout
        // children as column containers whose children are cards.
        for (i in 0 until listContainer.childCount) {
            val child = listContainer.getChildAt(i)
            // A child that is not a LinearLayout, such as a line card with a different root type,
            // is treated as a card directly. Cards without a SetmealItem tag return false.
            when (child) {
                is LinearLayout -> {
                    // 两列行布局：行 -> 左右列容器 -> item
                    for (j in 0 until child.childCount) {
                        val nestedItem = child.getChildAt(j)
                        // Only LinearLayout children of a row are searched. A row child of any
                        // other type is skipped, together with everything inside it.
                        if (nestedItem is LinearLayout) {
                            for (k in 0 until nestedItem.childCount) {
                                val nestedInnerItem = nestedItem.getChildAt(k)
                                if (updateItemCountdown(nestedInnerItem)) {
                                    hasCountdown = true
                                }
                            }
                        }
                    }
                }

                else -> {
                    // 其他模式下子 View 直接是 item
                    if (updateItemCountdown(child)) {
                        hasCountdown = true
                    }
                }
            }
        }
        // When this is false, the runnable stops rescheduling. The ticker stays stopped until the
        // next updateView or attach.
        return hasCountdown
    }

    /**
     * 更新单个 item 的倒计时（兼容 block 样式与 line 样式布局）。
     *
     * @param itemView 套餐 item 的根 View
     * @return 是否还有限时优惠正在倒计时
     */
    private fun updateItemCountdown(itemView: View): Boolean {
        // Placeholders and image-only cards carry no SetmealItem tag, so they never keep the
        // countdown alive.
        val item = itemView.tag as? SetmealItem ?: return false
        // Advances the item's limited-time state before hasLimitedOffer is checked. That way an
        // offer that has just expired is seen on this tick.
        SetmealPriceUtils.tickLimitedTimeNowTime(item)

        // 判断是 block 样式（ItemSetmealDetailBinding）还是 line 样式（ItemSetmealLineItemBinding）
        val hasDiscountAmount = itemView.findViewById<View>(R.id.tvDiscountAmount) != null

        // The layout is recognised by whether a view with id tvDiscountAmount exists anywhere
        // under the card. Layouts without it, including any card root where the id is absent, go
        // to the line path.
        if (hasDiscountAmount) {
            // block 样式：查找 ItemSetmealDetailBinding 约定的 View id
            return updateBlockItemCountdown(itemView, item)
        }
        // line 样式
        return updateLineItemCountdown(itemView, item)
    }

    /** 更新 line 样式 item 的倒计时（ItemSetmealLineItemBinding）。 */
    private fun updateLineItemCountdown(itemView: View, item: SetmealItem): Boolean {
        // A card without a tvCountdown view returns false, so it does not keep the ticker running.
        val countdownView = itemView.findViewById<TextView>(R.id.tvCountdown) ?: return false
        val offerContainer = itemView.findViewById<View>(R.id.llLimitedOffer)
        val offerText = itemView.findViewById<TextView>(R.id.tvLimitedOffer)

        // Text is rewritten on every tick, so the discount amount and the remaining time both stay
        // current.
        return if (SetmealPriceUtils.hasLimitedOffer(item)) {
            offerContainer?.visibility = View.VISIBLE
            offerText?.text = "限时优惠¥${
                SetmealPriceUtils.formatLimitedTimeDiscount(item.limitedTimeDiscount)
            }"
            countdownView.visibility = View.VISIBLE
            countdownView.text = SetmealPriceUtils.formatCountdown(item) ?: ""
            true
        } else {
            offerContainer?.visibility = View.GONE
            countdownView.visibility = View.GONE
            false
        }
    }

    /**
     * 更新 block 样式 item 的倒计时（基于 ItemSetmealDetailBinding 布局）。
     */
    private fun updateBlockItemCountdown(itemView: View, item: SetmealItem): Boolean {
        // A card without llBottomTag does not take part in the countdown.
        val llBottomTag = itemView.findViewById<View>(R.id.llBottomTag) ?: return false
        val tvCountdownIcon = itemView.findViewById<View>(R.id.tvCountdownIcon)
        val tvCountdown = itemView.findViewById<TextView>(R.id.tvCountdown)
        val tvSecondTitle = itemView.findViewById<TextView>(R.id.tvSecondTitle)
        val tvDiscountAmount = itemView.findViewById<TextView>(R.id.tvDiscountAmount)
        val llDiscountAmount = itemView.findViewById<View>(R.id.llDiscountAmount)
        val llCountdownGroup = itemView.findViewById<View>(R.id.llCountdownGroup)
        val vBottomTagSpacer = itemView.findViewById<View>(R.id.vBottomTagSpacer)

        // While an offer runs, the countdown and the discount amount replace the second title in
        // the bottom tag.
        return if (SetmealPriceUtils.hasLimitedOffer(item)) {
            llBottomTag.visibility = View.VISIBLE
            llCountdownGroup?.visibility = View.VISIBLE
            vBottomTagSpacer?.visibility = View.VISIBLE
            tvCountdownIcon?.visibility = View.VISIBLE
            tvCountdown?.visibility = View.VISIBLE
            tvCountdown?.text = SetmealPriceUtils.formatCountdown(item) ?: ""
            // The second title is hidden during the offer. applyBlockBottomTagWhenNoLimitedOffer
            // brings it back when the offer ends.
            tvSecondTitle?.visibility = View.GONE
            llDiscountAmount?.visibility = View.VISIBLE
            tvDiscountAmount?.text = "立减¥${
                SetmealPriceUtils.formatLimitedTimeDiscount(item.limitedTimeDiscount)
            }"
            true
        } else {
            // Restores the bottom tag from bottomMark once the offer ends, so the card stops
            // showing an expired countdown.
            applyBlockBottomTagWhenNoLimitedOffer(
                llBottomTag, llCountdownGroup, vBottomTagSpacer, tvCountdownIcon,
                tvCountdown, tvSecondTitle, tvDiscountAmount, item
            )
            false
        }
    }

    /** 无限时优惠时的 block bottomTag 恢复逻辑。 */
    private fun applyBlockBottomTagWhenNoLimitedOffer(
        bottomTagView: View,
        countdownGroup: View?,
        bottomTagSpacer: View?,
        countdownIcon: View?,
        countdownView: TextView?,
        secondTitleView: TextView?,
        discountAmountView: TextView?,
        item: SetmealItem
    ) {
        // llDiscountAmount is searched for only inside the bottom tag, so it is hidden here only
        // if it is a descendant of llBottomTag.
        val discountContainer = bottomTagView.findViewById<View>(R.id.llDiscountAmount)
        countdownGroup?.visibility = View.GONE
        bottomTagSpacer?.visibility = View.GONE
        countdownIcon?.visibility = View.GONE
        countdownView?.visibility = View.GONE
        discountContainer?.visibility = View.GONE
        // Example: a bottomMark of X shows "-加送X-". When bottomMark is null or empty, the whole
        // bottom tag is hidden.
        if (!item.bottomMark.isNullOrEmpty()) {
            bottomTagView.visibility = View.VISIBLE
            secondTitleView?.visibility = View.VISIBLE
            secondTitleView?.text = "-加送${item.bottomMark}-"
        } else {
            bottomTagView.visibility = View.GONE
            secondTitleView?.visibility = View.GONE
        }
    }

    /** 绑定到窗口时按需启动倒计时。 */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Restarts the ticker that onDetachedFromWindow stopped, as long as the current list still
        // has an active offer.
        startCountdownIfNeeded()
    }

    /** 窗口脱离时停止倒计时。 */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops posting while the view is off-screen, so the runnable does not keep updating
        // detached views.
        stopCountdown()
        // Cancels only the running child coroutines and leaves the scope's own job intact, so taps
        // after the view is attached again can still launch requests.
        viewScope.coroutineContext.cancelChildren()
    }
}
