/*
 * A list footer that switches among a progress spinner, an empty state with an icon and text, and
 * a "no more" label, hiding the other two each time one is shown. Each show method also resets the
 * container's top padding. Loading and no-more use a fixed 20dp value, while the empty state uses
 * emptyPaddingTopPx, which setEmptyPaddingTop or updateState can change. updateState derives the
 * state from a loading flag and item counts and calls the matching show method or hide.
 */
package com.obnotec.zliot.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.DrawableRes
import com.obnotec.zliot.R
import com.obnotec.zliot.databinding.ViewLoadMoreBinding

/**
 * 加载更多状态视图
 * 包含三种状态：
 * 1. 加载中
 * 2. 空数据视图（带空图标和文字）
 * 3. 没有更多数据提示
 */
class LoadMoreView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Inflated and attached in init; every state method toggles the visibility of its children.
     */
    private val binding: ViewLoadMoreBinding

    /** 加载中/无更多时的默认顶部间距（px） */
    private val defaultPaddingTopPx: Int = resources.getDimensionPixelSize(R.dimen.dp_20)
    /**
     * Bottom padding that every padding update reapplies unchanged.
     */
    private val contentPaddingBottomPx: Int = resources.getDimensionPixelSize(R.dimen.dp_20)
    /** 空态时顶部间距（px），默认 20dp，可通过 setEmptyPaddingTop 覆盖 */
    private val emptyPaddingTopDefaultPx: Int = defaultPaddingTopPx
    /** 当前空态使用的顶部间距，由 updateState 的 emptyPaddingTopPx 参数设置 */
    private var emptyPaddingTopPx: Int = emptyPaddingTopDefaultPx

    init {
        binding = ViewLoadMoreBinding.inflate(LayoutInflater.from(context), this, true)
        // Starts with the default top padding, before any custom empty padding has been set.
        applyContainerPaddingTop(emptyPaddingTopDefaultPx)
    }

    /**
     * Only top and bottom are rewritten; left and right keep the values from the layout.
     */
    private fun applyContainerPaddingTop(topPx: Int) {
        binding.root.setPadding(
            binding.root.paddingLeft,
            topPx,
            binding.root.paddingRight,
            contentPaddingBottomPx
        )
    }

    /**
     * 设置空态时的顶部间距（px），默认与 dp_20 一致。
     */
    fun setEmptyPaddingTop(paddingTopPx: Int) {
        // Takes effect at the next showEmpty call, not immediately.
        emptyPaddingTopPx = paddingTopPx
    }

    /**
     * 显示加载中状态
     */
    fun showLoading() {
        applyContainerPaddingTop(defaultPaddingTopPx)
        visibility = View.VISIBLE
        binding.progressBar.visibility = View.VISIBLE
        binding.emptyLayout.visibility = View.GONE
        binding.tvNoMore.visibility = View.GONE
    }

    /**
     * 显示空数据状态
     * @param iconRes 空状态图标资源
     * @param text 空状态提示文字
     */
    fun showEmpty(iconRes: Int, text: String) {
        applyContainerPaddingTop(emptyPaddingTopPx)
        visibility = View.VISIBLE
        binding.progressBar.visibility = View.GONE
        binding.emptyLayout.visibility = View.VISIBLE
        binding.tvNoMore.visibility = View.GONE
        binding.ivEmptyIcon.setImageResource(iconRes)
        binding.tvEmptyText.text = text
    }

    /**
     * 显示没有更多数据状态
     * @param text 提示文字，默认"没有更多了"
     */
    fun showNoMore(text: String = "没有更多了") {
        applyContainerPaddingTop(defaultPaddingTopPx)
        visibility = View.VISIBLE
        binding.progressBar.visibility = View.GONE
        binding.emptyLayout.visibility = View.GONE
        binding.tvNoMore.visibility = View.VISIBLE
        binding.tvNoMore.text = text
    }

    /**
     * 隐藏视图
     */
    fun hide() {
        // Child visibilities are left as they were; the next show call sets them again.
        visibility = View.GONE
    }

    /**
     * 根据状态自动显示对应视图
     *
     * @param isLoading 是否正在加载
     * @param dataCount 当前数据数量
     * @param totalCount 总数据数量（可选，用于判断是否是最后一页）
     * @param emptyIconRes 空状态图标（可选，默认 empty_coupon）
     * @param emptyText 空状态文字（可选，默认"暂无数据"）
     */
    fun updateState(
        isLoading: Boolean,
        dataCount: Int,
        totalCount: Int = 0,
        emptyIconRes: Int = R.drawable.empty_coupon,
        emptyText: String = "暂无数据",
        noMoreText: String = "没有更多了",
        emptyPaddingTopPx: Int? = null
    ) {
        // Applied before the state is chosen, so an empty result in this same call already uses
        // the new padding; null keeps the previous value.
        emptyPaddingTopPx?.let { setEmptyPaddingTop(it) }
        when {
            // 正在加载
            isLoading -> {
                showLoading()
            }
            // 无数据
            dataCount == 0 -> {
                showEmpty(emptyIconRes, emptyText)
            }
            // 当前数据数量等于总数时显示"没有更多了"
            totalCount > 0 && dataCount == totalCount -> {
                showNoMore(noMoreText)
            }
            else -> {
                hide()
            }
        }
    }

    /**
     * 自定义空状态图标
     */
    fun setEmptyIcon(@DrawableRes iconRes: Int) {
        // Changes the icon without switching state; a later showEmpty or updateState replaces it
        // with its own icon argument.
        binding.ivEmptyIcon.setImageResource(iconRes)
    }

    /**
     * 自定义空状态文字
     */
    fun setEmptyText(text: String) {
        binding.tvEmptyText.text = text
    }
}
