/*
 * Shows a carousel of ad images with a dot indicator, clipped to rounded corners. setData is the
 * entry point: it copies the list into the adapter, rebuilds the dots, shows or hides the view,
 * jumps to a starting page and starts or stops auto-scroll. With two or more items the adapter
 * reports Int.MAX_VALUE pages and wraps positions with modulo. The page-change callback maps the
 * virtual position back to a real index to highlight a dot. Auto-scroll is one self-reposting
 * Runnable on a main-looper Handler; attach and detach start and stop it.
 */
package com.obnotec.zliot.weiget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Outline
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.obnotec.zliot.R
import com.obnotec.zliot.data.model.SplashAdvertModel
import com.obnotec.zliot.utils.LogUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

/**
 * 通用顶部轮播广告，使用 ViewPager2 + RecyclerView.Adapter 复用图片。
 *
 * 分页策略：
 * - 少于 2 条：不创建 adapter 数据循环、不启动定时器；
 * - 2 条及以上：虚拟极大 itemCount 循环，[setCurrentItem] 锚定到循环中部。
 */
class BannerAdvertisingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Virtual pager position; with two or more items it sits near the middle of Int.MAX_VALUE, not
     * at the real item index.
     */
    private val viewPager: ViewPager2
    private val indicatorContainer: LinearLayout
    private val handler = Handler(Looper.getMainLooper())
    /**
     * The view's own copy of the list; toRealPosition and the auto-scroll checks read its size,
     * while the adapter keeps a separate list.
     */
    private var items: List<SplashAdvertModel> = emptyList()

    private val adapter: BannerAdapter

    /**
     * At most one Runnable is pending, because startAutoScroll always removes the previous one
     * before posting a new one.
     */
    private var autoScrollRunnable: Runnable? = null

    /**
     * Milliseconds between pages; the Runnable reads this field each time it reposts, so a new
     * value applies from the next post.
     */
    private var scrollDelay: Long = 3000L

    private var onItemClickListener: ((SplashAdvertModel) -> Unit)? = null

    init {
        // With attachToRoot set to true, inflate returns the parent passed in, so root is this
        // view and the outline clipping below applies to the whole banner.
        val root = LayoutInflater.from(context).inflate(R.layout.view_banner_advertising, this, true)
        viewPager = root.findViewById(R.id.viewPager)
        indicatorContainer = root.findViewById(R.id.indicatorContainer)

        val cornerPx = resources.getDimension(R.dimen.dp_16)
        root.clipToOutline = true
        root.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(v: android.view.View, outline: Outline) {
                val w = v.width
                val h = v.height
                // Before layout the size is zero, so an empty outline is used instead of a
                // degenerate rounded rect.
                if (w <= 0 || h <= 0) {
                    outline.setEmpty()
                    return
                }
                outline.setRoundRect(0, 0, w, h, cornerPx)
            }
        }

        // The lambda reads onItemClickListener when a click happens, so a listener replaced by a
        // later setData also reaches holders that are already bound.
        adapter = BannerAdapter(context) { item -> onItemClickListener?.invoke(item) }
        viewPager.adapter = adapter
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                updateIndicator(toRealPosition(position))
            }
        })
    }

    private fun toRealPosition(position: Int): Int {
        val size = items.size
        if (size <= 0) return 0
        // Double modulo keeps the result in 0 until size even for negative input; for size 3,
        // position 7 gives 1 and position -1 gives 2.
        return ((position % size) + size) % size
    }

    /** 选在接近虚拟总数中间的一条 itemCount 的整数倍，避免越界。 */
    private fun getLoopStartPosition(): Int {
        val count = items.size
        if (count <= 1) return 0
        val mid = Int.MAX_VALUE / 2
        // For 4 items, mid is 1073741823 and mid % 4 is 3, so the start is 1073741820, which maps
        // to real index 0 and leaves about a billion pages each way.
        return mid - (mid % count)
    }

    /**
     * 设置轮播数据
     */
    fun setData(data: List<SplashAdvertModel>?, onItemClick: ((SplashAdvertModel) -> Unit)? = null) {
        // A null list is treated like an empty one, which hides the view and stops the timer.
        items = data ?: emptyList()
        onItemClickListener = onItemClick

        LogUtils.d("BannerAdvertisingView", "setData: items size=${items.size}")

        adapter.setData(items)
        setupIndicator(items.size)

        visibility = if (items.isEmpty()) GONE else VISIBLE

        LogUtils.d("BannerAdvertisingView", "setData: visibility=$visibility, width=$width, height=$height")

        // Only start the timer when attached; otherwise onAttachedToWindow starts it later, and
        // there is no Handler work while detached.
        if (items.size > 1) {
            viewPager.setCurrentItem(getLoopStartPosition(), false)
            if (isAttachedToWindow) startAutoScroll() else stopAutoScroll()
        } else if (items.size == 1) {
            // With one item the adapter reports a count of 1, so page 0 is the only valid
            // position.
            viewPager.setCurrentItem(0, false)
            stopAutoScroll()
        } else {
            stopAutoScroll()
        }
    }

    fun setScrollDelay(delay: Long) {
        scrollDelay = delay
    }

    fun startAutoScroll() {
        // Removes any earlier Runnable first, so repeated calls from setData and
        // onAttachedToWindow never leave two loops advancing the pager.
        stopAutoScroll()
        if (items.size <= 1) return
        autoScrollRunnable = object : Runnable {
            override fun run() {
                // Advances the virtual index by one with animation and then reposts itself; the
                // very large item count means the index does not reach the end in normal use.
                viewPager.setCurrentItem(viewPager.currentItem + 1, true)
                handler.postDelayed(this, scrollDelay)
            }
        }
        handler.postDelayed(autoScrollRunnable!!, scrollDelay)
    }

    fun stopAutoScroll() {
        autoScrollRunnable?.let { handler.removeCallbacks(it) }
        autoScrollRunnable = null
    }

    private fun setupIndicator(count: Int) {
        // Dots are rebuilt from scratch on every setData; for zero or one item no dots are added
        // and the row is hidden.
        indicatorContainer.removeAllViews()
        if (count <= 1) {
            indicatorContainer.visibility = GONE
            return
        }
        indicatorContainer.visibility = VISIBLE
        val spacingPx = resources.getDimensionPixelSize(R.dimen.dp_5)

        repeat(count) { index ->
            val dot = android.view.View(context).apply {
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    // Spacing goes only between dots, so the last dot has no trailing margin.
                    if (index < count - 1) {
                        marginEnd = spacingPx
                    }
                }
            }
            indicatorContainer.addView(dot)
            // Styling runs after the LayoutParams are set, because applyDotStyle casts them to
            // LinearLayout.LayoutParams; the first dot starts out selected.
            applyDotStyle(dot, index == 0)
        }
    }

    private fun updateIndicator(selectedIndex: Int) {
        for (i in 0 until indicatorContainer.childCount) {
            val dot = indicatorContainer.getChildAt(i)
            applyDotStyle(dot, i == selectedIndex)
        }
        // applyDotStyle changes width and height on the existing LayoutParams object without
        // calling setLayoutParams, so a layout pass is requested here to apply the new sizes.
        indicatorContainer.requestLayout()
    }

    private fun applyDotStyle(dot: android.view.View, selected: Boolean) {
        // The selected dot is drawn wider (dp_8) than the others (dp_3); all dots share the dp_3
        // height.
        val widthDp = if (selected) R.dimen.dp_8 else R.dimen.dp_3
        val widthPx = resources.getDimensionPixelSize(widthDp)
        val heightPx = resources.getDimensionPixelSize(R.dimen.dp_3)
        val lp = dot.layoutParams as LinearLayout.LayoutParams
        lp.width = widthPx
        lp.height = heightPx
        dot.setBackgroundResource(
            if (selected) R.drawable.banner_dot_active else R.drawable.banner_dot_normal
        )
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopAutoScroll()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (items.size > 1) {
            startAutoScroll()
        }
    }

    private class BannerAdapter(
        private val context: Context,
        private val onItemClick: (SplashAdvertModel) -> Unit
    ) : RecyclerView.Adapter<BannerViewHolder>() {

        /**
         * The adapter's own list, filled by setData from the list that the outer view holds.
         */
        private val items = mutableListOf<SplashAdvertModel>()

        fun setData(data: List<SplashAdvertModel>) {
            items.clear()
            items.addAll(data)
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BannerViewHolder {
            val imageView = ImageView(context).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                scaleType = ImageView.ScaleType.CENTER_CROP
            }
            return BannerViewHolder(imageView, onItemClick)
        }

        override fun onBindViewHolder(holder: BannerViewHolder, position: Int) {
            if (items.isEmpty()) return
            // Wraps the virtual position onto the real list, so with 3 items position 1073741825
            // binds item 2.
            holder.bind(items[position % items.size])
        }

        /**
         * 0 items gives no pages, 1 item gives a single fixed page, and 2 or more give the virtual
         * endless range.
         */
        override fun getItemCount(): Int {
            if (items.isEmpty()) return 0
            if (items.size == 1) return 1
            return Int.MAX_VALUE
        }
    }

    private class BannerViewHolder(
        private val imageView: ImageView,
        private val onItemClick: (SplashAdvertModel) -> Unit
    ) : RecyclerView.ViewHolder(imageView) {

        fun bind(item: SplashAdvertModel) {
            // Cancels any load still pending for a recycled view, so an earlier item's image
            // cannot arrive after this bind.
            Glide.with(imageView).clear(imageView)
            val url = item.advertUrl.trim()
            // A blank URL leaves the page empty and not clickable.
            if (url.isEmpty()) {
                imageView.setImageDrawable(null)
                imageView.setOnClickListener(null)
                return
            }
            val cornerPx = imageView.resources.getDimensionPixelSize(R.dimen.dp_16)
            // Center-crop runs first, then rounding, so the corners are cut from the already
            // cropped bitmap.
            val transform = MultiTransformation<Bitmap>(
                CenterCrop(),
                RoundedCorners(cornerPx)
            )
            Glide.with(imageView)
                .load(url)
                .transform(transform)
                .into(imageView)
            imageView.setOnClickListener { onItemClick(item) }
        }
    }
}
