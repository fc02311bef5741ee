/*
 * A FrameLayout that shows a horizontal strip of group tabs above a package list for whichever
 * group is selected. setData copies the groups into dataList, sizes the tab padding for
 * superscript bubbles and hands the groups to TabAdapter. It then restores the selection by group
 * id, or falls back to index 0, and updatePackageList pushes styleType, deviceId and the chosen
 * group into packageListView. Tab clicks go through setSelectedIndex, which keeps selectedIndex,
 * currentActiveGroupId and the adapter's selectedPosition in step before the external listener
 * runs. setStyleType only stores its value, so it takes effect on the next selection or setData.
 */
package com.obnotec.zliot.ui.device.voucher

import android.content.Context
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.doOnLayout
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obnotec.zliot.R
import com.obnotec.zliot.data.model.SetmealGroupItem
import com.obnotec.zliot.data.model.SetmealItem
import com.obnotec.zliot.databinding.ItemSetmealTabBinding
import com.obnotec.zliot.databinding.ViewSetmealTabBinding
import com.obnotec.zliot.utils.LogUtils

/**
 * 套餐Tab视图组件
 * 封装了Tab列表和套餐列表的逻辑
 */
class SetmealTabView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    
    /**
     * Inflated with attachToParent = true, so both child views are already inside this layout when
     * the constructor finishes.
     */
    private val binding = ViewSetmealTabBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Owned copy of the groups; its indices match TabAdapter.items because setData fills both from
     * the same list.
     */
    private val dataList = mutableListOf<SetmealGroupItem>()
    private var styleType: Int = 0  // 保存styleType
    private var selectedIndex: Int = 0  // 保存当前选中的索引
    /**
     * Forwarded at once by setDeviceId and again on every updatePackageList, so the package list
     * always gets the latest value.
     */
    private var deviceId: String? = null  // 保存deviceId，用于传递给PackageListView
    
    // Tab项的回调
    private var onTabClickListener: ((SetmealGroupItem, Int) -> Unit)? = null
    
    // 套餐项的回调
    private var onSetmealClickListener: ((SetmealItem, SetmealGroupItem) -> Unit)? = null
    
    init {
        binding.rvTab.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        // By the time the external onTabClickListener runs, selection, group id, tab styling,
        // scroll and package list already reflect the clicked tab.
        val tabAdapter = TabAdapter { item, position ->
            LogUtils.d("SetmealTabView", "Tab点击: index=$position, id=${item.id}, title=${item.title}")
            // 更新当前选中的套餐组ID（用于跟踪）
            currentActiveGroupId = item.id
            // 立即更新selectedIndex
            setSelectedIndex(position, smoothScroll = true)
            // 立即更新PackageListView
            updatePackageList(position)
            // 然后调用外部监听器（如果有的话）
            onTabClickListener?.invoke(item, position)
        }
        // With change animations off, tab rebinds swap styles in place instead of cross-fading.
        binding.rvTab.adapter = tabAdapter
        (binding.rvTab.itemAnimator as? DefaultItemAnimator)?.supportsChangeAnimations = false
        
        // 初始化PackageListView，不需要styleType
        binding.packageListView.run {
            // The tab strip already shows each group's title and remark, so the embedded list
            // hides its own copies.
            setHideGroupTitle(true)
            setHideGroupRemark(true)
        }
    }
    
    /**
     * 更新套餐列表
     */
    private fun updatePackageList(position: Int) {
        LogUtils.d("SetmealTabView", "更新套餐列表: index=$position, dataList.size=${dataList.size}")
        // An out-of-range position, for example any index while dataList is empty, hides the
        // package list instead of failing.
        if (position in dataList.indices) {
            val item = dataList[position]
            val details = item.conStoreSetmealDetailList
            val isEmpty = details.isNullOrEmpty()
            
            val groupId = item.id
            val setmealTitle = item.title
            LogUtils.d("SetmealTabView", "当前套餐组: id=$groupId, title=$setmealTitle, 套餐数=${details?.size ?: 0}")
            
            // An empty or null detail list hides the view and skips setDetails, so the list keeps
            // its previous contents while hidden.
            binding.packageListView.visibility = if (isEmpty) GONE else VISIBLE
            
            if (!isEmpty) {
                binding.packageListView.apply {
                    setShowDivider(false)
                    setStyleType(this@SetmealTabView.styleType)
                    setDeviceId(this@SetmealTabView.deviceId)
                    setDetails(item)

                    // The lambda reads onSetmealClickListener only when a click happens, so a
                    // listener registered after setData is still used.
                    setOnSetmealClickListener { setmealItem, group ->
                        this@SetmealTabView.onSetmealClickListener?.invoke(setmealItem, group)
                    }
                }
                LogUtils.d("SetmealTabView", "套餐列表已更新")
            }
        } else {
            LogUtils.w("SetmealTabView", "索引越界: index=$position, size=${dataList.size}")
            binding.packageListView.visibility = GONE
        }
    }
    
    /**
     * 设置StyleType
     */
    fun setStyleType(type: Int) {
        // Only stored here; packageListView receives it in updatePackageList when a group is next
        // selected or data is set.
        styleType = type
    }
    
    /**
     * 设置DeviceId
     */
    fun setDeviceId(id: String?) {
        deviceId = id
        binding.packageListView.setDeviceId(id)
    }
    
    // 保存当前选中的套餐组ID，用于正确维护选中项索引
    private var currentActiveGroupId: String? = null
    
    /**
     * 设置数据
     * 使用groupId作为唯一标识来维护当前选中项，确保数据刷新后不会出现套餐项和tab不匹配的情况
     */
    fun setData(list: List<SetmealGroupItem>) {
        // 在更新数据之前，保存当前选中的groupId
        val previousActiveGroupId = currentActiveGroupId
        
        // dataList is replaced first because updatePackageList and setSelectedIndex index into it.
        dataList.clear()
        dataList.addAll(list)
        
        // Clearing the remembered group means the next non-empty list starts at index 0. The
        // adapter is cleared and the bubble padding drops to its smaller value.
        if (list.isEmpty()) {
            currentActiveGroupId = null
            binding.packageListView.visibility = GONE
            applyTabBubbleArea(hasTabBubble = false)
            (binding.rvTab.adapter as? TabAdapter)?.setData(emptyList(), false)
            return
        }

        // True if any group has a superscript; the same flag sets the strip's top padding and
        // whether the adapter shows bubbles.
        val hasTabBubble = list.any { !it.superscript.isNullOrEmpty() }
        applyTabBubbleArea(hasTabBubble)
        (binding.rvTab.adapter as? TabAdapter)?.setData(list, hasTabBubble)
        
        // 根据之前选中的groupId找到对应的新索引
        if (previousActiveGroupId != null) {
            // Example: tab "b" was active and the new list is [a, c, b], so newIndex = 2 and "b"
            // stays selected even though its position changed.
            val newIndex = list.indexOfFirst { it.id == previousActiveGroupId }
            if (newIndex >= 0) {
                // 找到了对应的套餐组，更新selectedIndex
                selectedIndex = newIndex
                (binding.rvTab.adapter as? TabAdapter)?.setSelectedIndex(newIndex)
                // Unlike a tab click, restoring the selection here does not scroll the tab strip.
                updatePackageList(newIndex)
            } else {
                // 之前选中的套餐组在新列表中不存在，默认选中第一个
                currentActiveGroupId = list[0].id
                // The previous group is gone, so the first group becomes both the active id and
                // the index.
                selectedIndex = 0
                (binding.rvTab.adapter as? TabAdapter)?.setSelectedIndex(0)
                updatePackageList(0)
            }
        } else {
            // 首次加载，选中第一个
            currentActiveGroupId = list[0].id
            selectedIndex = 0
            (binding.rvTab.adapter as? TabAdapter)?.setSelectedIndex(0)
            updatePackageList(0)
        }
    }
    
    /**
     * 获取当前选中的索引
     */
    fun getCurrentSelectedIndex(): Int {
        return selectedIndex
    }
    
    /**
     * 设置当前选中项
     * @param index 选中项索引
     * @param smoothScroll 是否平滑滚动到选中Tab
     */
    fun setSelectedIndex(index: Int, smoothScroll: Boolean = true) {
        // Indices outside dataList are ignored entirely, leaving selection, id and package list
        // unchanged.
        if (index in dataList.indices) {
            selectedIndex = index // 立即更新selectedIndex
            // 同时更新currentActiveGroupId，确保数据刷新时能正确匹配
            currentActiveGroupId = dataList[index].id
            (binding.rvTab.adapter as? TabAdapter)?.setSelectedIndex(index)
            // 确保在更新选中项后立即更新套餐列表，避免套餐项和tab不匹配
            updatePackageList(index)
            // Callers can pass false to change the selection without moving the strip.
            if (smoothScroll) {
                scrollToSelectedTab(index)
            }
        }
    }
    
    /**
     * 滚动到选中Tab，使其尽量居中（在下一帧计算位置）
     */
    fun scrollToSelectedTab(position: Int) {
        if (position !in dataList.indices) return
        // Posting defers the measurement until after pending layout. If the tab's holder is not
        // attached at that point, findViewHolderForAdapterPosition returns null and nothing
        // scrolls.
        binding.rvTab.post {
            val layoutManager = binding.rvTab.layoutManager as? LinearLayoutManager ?: return@post
            val holder = binding.rvTab.findViewHolderForAdapterPosition(position) ?: return@post
            val itemView = holder.itemView
            val rvWidth = binding.rvTab.width
            // Worked example: rvWidth 1080, item left 700, item width 240, so itemCenter 820,
            // rvCenter 540 and offset 280 (scroll right by 280).
            val itemCenter = itemView.left + itemView.width / 2
            val rvCenter = rvWidth / 2
            val offset = itemCenter - rvCenter
            // offset>0 时向右滚，offset<0 时向左滚；目标位置限制在可滚动范围内
            val maxScroll = (binding.rvTab.computeHorizontalScrollRange() - binding.rvTab.computeHorizontalScrollExtent()).coerceAtLeast(0)
            val currentScrollX = binding.rvTab.computeHorizontalScrollOffset()
            // Example: current scroll 0, offset 280, maxScroll 200 gives a target of 200 and a
            // delta of 200, so the last tabs cannot be pushed past the end.
            val desiredTargetScrollX = (currentScrollX + offset).coerceIn(0, maxScroll)
            val deltaToTarget = desiredTargetScrollX - currentScrollX
            // 滚动距离小于阈值（至少1px）时不滚动
            val threshold = (1.0f * binding.rvTab.resources.displayMetrics.density).toInt().coerceAtLeast(1)
            if (kotlin.math.abs(deltaToTarget) >= threshold) {
                binding.rvTab.smoothScrollBy(deltaToTarget, 0)
            }
        }
    }
    
    /**
     * 设置Tab点击监听器
     */
    fun setOnTabClickListener(listener: (SetmealGroupItem, Int) -> Unit) {
        onTabClickListener = listener
    }
    
    /**
     * 设置套餐项点击监听器
     */
    fun setOnSetmealClickListener(listener: (SetmealItem, SetmealGroupItem) -> Unit) {
        onSetmealClickListener = listener
    }

    /**
     * 根据是否有角标调整Tab列表的内边距，为角标留出顶部空间
     */
    private fun applyTabBubbleArea(hasTabBubble: Boolean) {
        val horizontalPadding = resources.getDimensionPixelSize(R.dimen.dp_6)
        val topPadding = resources.getDimensionPixelSize(if (hasTabBubble) R.dimen.dp_18 else R.dimen.dp_14)
        // Only the left, right and top padding change; the existing bottom padding is kept. The
        // extra top padding leaves room for bubbles that are shifted upward.
        binding.rvTab.setPadding(horizontalPadding, topPadding, horizontalPadding, binding.rvTab.paddingBottom)
    }

    /**
     * This overrides the children's own visibility, but keeps the package list hidden while the
     * selected group has no set meals.
     */
    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        binding.rvTab.visibility = visibility
        // Also true when selectedIndex is out of range, because getOrNull yields null.
        val noDetails = dataList.getOrNull(selectedIndex)?.conStoreSetmealDetailList.isNullOrEmpty()
        // Any non-visible value is passed through unchanged; only VISIBLE is downgraded to GONE
        // when the selected group has no details.
        binding.packageListView.visibility = if (visibility == VISIBLE && noDetails) GONE else visibility
    }
    
    /**
     * Tab 列表适配器，选中态通过文字渐变色区分
     */
    private inner class TabAdapter(
        private val onTabClick: (SetmealGroupItem, Int) -> Unit
    ) : RecyclerView.Adapter<TabAdapter.TabViewHolder>() {

        private val items = mutableListOf<SetmealGroupItem>()
        /**
         * Not reset by setData; TabAdapter.setSelectedIndex is called right after setData in the
         * outer class.
         */
        private var selectedPosition = 0
        private var hasTabBubble = false
        /**
         * A unique token compared by identity, so only payloads produced by setSelectedIndex take
         * the light rebind path.
         */
        private val payloadSelection = Any()
        /**
         * Prefers the width already written into the item's layout params, since
         * onCreateViewHolder and bind always set it. The fallback repeats their formula.
         */
        private fun resolveTabItemWidthPx(itemRoot: ViewGroup): Int {
            val lp = itemRoot.layoutParams as? RecyclerView.LayoutParams
            val laidOutWidth = lp?.width ?: 0
            if (laidOutWidth > 0) return laidOutWidth
            val screenWidth = itemRoot.context.resources.displayMetrics.widthPixels
            // 与 onCreateViewHolder 中设置的宽度保持一致
            val widthFactor = if (items.size <= 4) (1f / 4f) else 0.22f
            return (screenWidth * widthFactor).toInt()
        }

        fun setData(list: List<SetmealGroupItem>, hasTabBubble: Boolean) {
            this.hasTabBubble = hasTabBubble
            items.clear()
            items.addAll(list)
            // A full rebind is needed because the tab width depends on the item count, so every
            // holder must recompute it.
            notifyDataSetChanged()
        }

        fun setSelectedIndex(position: Int) {
            val oldPosition = selectedPosition
            // Reselecting the current tab sends no notifications.
            if (oldPosition == position) return
            selectedPosition = position
            // 仅更新相关项
            notifyItemChanged(oldPosition, payloadSelection)
            notifyItemChanged(position, payloadSelection)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TabViewHolder {
            val binding = ItemSetmealTabBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
            // 如果只有 4 个或更少的Tab，让它们平分屏幕（1/4 宽度）；否则，使用 0.22 的宽度
            val screenWidth = parent.context.resources.displayMetrics.widthPixels
            // The width is set when the holder is created and updated on every full bind, based
            // on the current item count.
            val widthFactor = if (items.size <= 4) (1f / 4f) else 0.22f
            // The width is fixed at creation from the current count; bind recomputes it if the
            // count later crosses four.
            val tabWidth = (screenWidth * widthFactor).toInt()
            binding.root.layoutParams = RecyclerView.LayoutParams(
                tabWidth, RecyclerView.LayoutParams.WRAP_CONTENT
            )
            return TabViewHolder(binding)
        }

        override fun onBindViewHolder(holder: TabViewHolder, position: Int) {
            // Delegates with an empty payload list, which always triggers a full bind.
            onBindViewHolder(holder, position, mutableListOf())
        }

        /** payload 全部为选中切换时只更新选中样式，否则完整绑定 */
        override fun onBindViewHolder(holder: TabViewHolder, position: Int, payloads: MutableList<Any>) {
            val item = items[position]
            val selected = position == selectedPosition
            // A full bind runs for no payloads or for any payload other than the selection token.
            if (payloads.isEmpty()) {
                holder.bind(item, position, selected)
            } else if (payloads.all { it === payloadSelection }) {
                // 切换选中：只更新选中样式
                holder.bindSelectionOnly(selected)
            } else {
                holder.bind(item, position, selected)
            }
        }

        /**
         * Driven by items, not by the outer dataList.
         */
        override fun getItemCount() = items.size

        inner class TabViewHolder(
            private val binding: ItemSetmealTabBinding
        ) : RecyclerView.ViewHolder(binding.root) {

            /**
             * 绑定代次，与 [bind] 共用；仅在 bindGeneration 未过期时再写 Shader。
             */
            private var bindGeneration = 0

            fun bind(item: SetmealGroupItem, position: Int, isSelected: Boolean) {
                // Each bind bumps the generation, so deferred gradient callbacks queued by earlier
                // binds see a mismatch and do nothing.
                val gen = ++bindGeneration
                val screenWidth = binding.root.resources.displayMetrics.widthPixels
                // Same formula as onCreateViewHolder, reapplied in case the item count changed
                // after this holder was created.
                val tabWidth = (screenWidth * (if (items.size <= 4) (1f / 4f) else 0.22f)).toInt()
                val rootLp = binding.root.layoutParams
                // Layout params are reassigned only when the width differs, which avoids
                // requesting a layout on every bind.
                if (rootLp != null && rootLp.width != tabWidth) {
                    rootLp.width = tabWidth
                    binding.root.layoutParams = rootLp
                }
                // The title is cut to its first 4 characters and the remark to its first 6.
                binding.tvTitle.text = item.title?.take(4)
                binding.tvRemark.text = item.remark?.take(6)

                // Bubble更新
                val showBubble = hasTabBubble && !item.superscript.isNullOrEmpty()
                val targetVis = if (showBubble) View.VISIBLE else View.GONE
                if (binding.tvBubble.visibility != targetVis) {
                    binding.tvBubble.visibility = targetVis
                }
                // A null superscript becomes an empty string, and the text is set only when it
                // differs from what is shown.
                val bubbleText = item.superscript ?: ""
                val currentBubble = binding.tvBubble.text
                if (currentBubble == null || currentBubble.toString() != bubbleText) {
                    binding.tvBubble.text = bubbleText
                }
                if (showBubble) {
                    applyBubbleLayout(binding, bubbleText)
                    // Lifts the bubble by 90% of dp_13; for example, if dp_13 resolves to 39 px,
                    // translationY becomes -35.1.
                    val targetBubbleTy = -binding.tvBubble.resources.getDimensionPixelSize(R.dimen.dp_13) * 0.9f
                    if (binding.tvBubble.translationY != targetBubbleTy) {
                        binding.tvBubble.translationY = targetBubbleTy
                    }
                } else {
                    if (binding.tvBubble.translationY != 0f) {
                        binding.tvBubble.translationY = 0f
                    }
                }
                // A tab with a bubble is raised by dp_1 in Z so it draws above neighbouring tabs
                // its bubble may overlap.
                val targetRootZ = if (showBubble) binding.root.resources.getDimension(R.dimen.dp_1) else 0f
                if (binding.root.translationZ != targetRootZ) {
                    binding.root.translationZ = targetRootZ
                }

                // Reset label offset for vertically-centered labels (no top margin needed).
                (binding.tvTitle.parent as? LinearLayout)?.let { parentLl ->
                    val lp = parentLl.layoutParams as? FrameLayout.LayoutParams
                    // Any leftover top margin on the label container is removed so the labels stay
                    // vertically centred.
                    if (lp != null && lp.topMargin != 0) {
                        lp.topMargin = 0
                        parentLl.layoutParams = lp
                    }
                }

                // 点击事件
                binding.root.setOnClickListener { onTabClick(item, position) }

                applySetmealTabSelectedLook(binding, isSelected, gen)
            }

            /** 仅切换选中样式与 Shader（选中项 payload 路径），不重复设置文案与泡泡定位 */
            fun bindSelectionOnly(isSelected: Boolean) {
                // Still bumps the generation so that a gradient pending from an earlier full bind
                // cannot overwrite this state.
                val gen = ++bindGeneration
                applySetmealTabSelectedLook(binding, isSelected, gen)
            }

            /** 供 bind / bindSelectionOnly 共用的选中样式逻辑 */
            private fun applySetmealTabSelectedLook(binding: ItemSetmealTabBinding, isSelected: Boolean, gen: Int) {
                // The title and remark get the same gradient when selected but different idle
                // colours and typefaces.
                applySetmealTabLineStyle(
                    binding.tvTitle,
                    isSelected,
                    R.color.text_8082,
                    isTitle = true,
                    bindGen = gen
                )
                applySetmealTabLineStyle(
                    binding.tvRemark,
                    isSelected,
                    R.color.text_8082_alpha_70,
                    isTitle = false,
                    bindGen = gen
                )
            }

            private fun applySetmealTabLineStyle(textView: TextView, selected: Boolean, idleColorRes: Int, isTitle: Boolean, bindGen: Int) {
                // The shader is cleared first so a recycled view never keeps a previous gradient,
                // whichever branch runs.
                textView.paint.shader = null
                if (!selected) {
                    textView.setTextColor(ContextCompat.getColor(textView.context, idleColorRes))
                    if (isTitle) {
                        // Titles are bold in both states; only their colour changes between idle
                        // and selected.
                        textView.setTypeface(null, android.graphics.Typeface.BOLD)
                        textView.paint.isFakeBoldText = false
                    } else {
                        textView.setTypeface(null, android.graphics.Typeface.NORMAL)
                        textView.paint.isFakeBoldText = false
                    }
                    textView.invalidate()
                } else {
                    if (isTitle) {
                        textView.setTypeface(null, android.graphics.Typeface.BOLD)
                    } else {
                        textView.setTypeface(null, android.graphics.Typeface.NORMAL)
                        textView.paint.isFakeBoldText = false
                    }
                    // The gradient shader supplies the visible colour, and an opaque white keeps
                    // the paint's alpha full.
                    textView.setTextColor(Color.WHITE)

                    fun applyActiveGradient() {
                        // Exits if a newer bind has happened since this style was requested.
                        if (bindGen != bindGeneration) return
                        // 未完成布局时 width 可为 0，此时退回 measuredWidth
                        val endX = textView.width.takeIf { it > 0 } ?: textView.measuredWidth
                        // Before the first layout both widths can be 0; no shader is set then,
                        // which triggers the deferred retries below.
                        if (endX <= 0) return
                        val c1 = ContextCompat.getColor(textView.context, R.color.blue_2672ff)
                        val c2 = ContextCompat.getColor(textView.context, R.color.blue)
                        val midY = textView.height / 2f
                        // A horizontal gradient across the full text width, from blue_2672ff on
                        // the left to blue on the right; CLAMP holds the end colours past the
                        // edges.
                        textView.paint.shader = LinearGradient(
                            0f, midY, endX.toFloat(), midY,
                            c1, c2,
                            Shader.TileMode.CLAMP
                        )
                        textView.setTextColor(Color.WHITE)
                        textView.invalidate()
                    }

                    applyActiveGradient()
                    // Retries after the next layout and on the next frame. Both may run, and each
                    // is harmless because it rebuilds the same gradient under the generation
                    // check.
                    if (textView.paint.shader == null) {
                        textView.doOnLayout { applyActiveGradient() }
                        textView.post { applyActiveGradient() }
                    }
                }
            }

            private fun applyBubbleLayout(binding: ItemSetmealTabBinding, text: String) {
                val tabW = resolveTabItemWidthPx(binding.root)
                // The bubble starts at the horizontal centre of the tab; a 270 px tab gives a 135
                // px start margin.
                val marginStartPx = tabW / 2
                val lp = binding.tvBubble.layoutParams as? FrameLayout.LayoutParams ?: return
                val bodyTextWidth = binding.tvBubble.paint.measureText(text)
                val paddingPx = binding.tvBubble.compoundPaddingLeft + binding.tvBubble.compoundPaddingRight
                // Example: text measuring 40.3 px plus 12 px of compound padding gives a needed
                // width of 41 + 12 = 53 px.
                val needContentWidth = kotlin.math.ceil(bodyTextWidth).toInt() + paddingPx
                val minBubbleW = binding.tvBubble.resources.getDimensionPixelSize(R.dimen.dp_19)
                // The width is at least dp_19; if that is 57 px, the 53 px bubble is widened to 57
                // px.
                val targetWidthPx = maxOf(minBubbleW, needContentWidth)
                // Unchanged params are not reassigned, which avoids an extra layout pass on
                // rebind.
                if (lp.marginStart == marginStartPx && lp.width == targetWidthPx) return
                lp.marginStart = marginStartPx
                lp.width = targetWidthPx
                binding.tvBubble.layoutParams = lp
            }
        }
    }
}
