/*
 * Shows a floating strip of gift tips that stays up for at most five seconds. showItems rebuilds
 * one row per item inside the inflated container, makes the view visible above its siblings and
 * schedules dismiss on a main-thread handler. The timer, a click or an empty list all end in
 * dismiss, which calls onDismissListener. When attached, the view places itself below the status
 * bar by rewriting its own margins. Clicks act only on the first item while clicking is enabled,
 * and the arrow is shown only for a single item that carries a receiveMarketingType.
 */
package com.obnotec.zliot.widget

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.WindowInsetsCompat

import com.obnotec.zliot.R
import com.obnotec.zliot.data.model.MarketingGiftTipItem
import com.obnotec.zliot.ui.device.DeviceNavHelper
import com.obnotec.zliot.utils.LogUtils
import com.obnotec.zliot.utils.StatusBarHeightUtil

/**
 * 我的页礼包提示（[MarketingGiftTipItem] 横向排列展示，5 秒后自动隐藏）
 */
class MyGiftTipsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Invoked on every dismiss, including the one caused by an empty list passed to showItems.
     */
    var onDismissListener: (() -> Unit)? = null

    private val itemsContainer: LinearLayout
    private val arrowView: TextView
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Pending auto-hide task, kept so that showItems, dismiss or detach can cancel it before it
     * fires.
     */
    private var hideRunnable: Runnable? = null

    /**
     * Cleared by dismiss, so afterwards updateArrow and clicks see no item.
     */
    private var currentItems: List<MarketingGiftTipItem> = emptyList()
    private var canClick: Boolean = true

    companion object {
        private const val TAG = "MyGiftTipsView"
        private const val AUTO_HIDE_MS = 5000L
    }

    init {
        orientation = HORIZONTAL
        gravity = android.view.Gravity.CENTER_VERTICAL
        background = ContextCompat.getDrawable(context, R.drawable.bg_my_gift_tips)
        val padding = resources.getDimensionPixelSize(R.dimen.dp_16)
        setPadding(padding, padding, padding, padding)
        elevation = resources.getDimension(R.dimen.dp_8)
        LayoutInflater.from(context).inflate(R.layout.view_my_gift_tips, this, true)
        itemsContainer = findViewById(R.id.llGiftItems)
        arrowView = findViewById(R.id.tvGiftArrow)
        // The whole strip is the click target and always acts on the first item, however many rows
        // are shown.
        setOnClickListener {
            handleClick(currentItems.firstOrNull())
        }
        visibility = GONE
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Runs now and again after a post, because window insets may still be missing at attach
        // time.
        applyOverlayPosition()
        post { applyOverlayPosition() }
    }

    /** 顶部位于状态栏下方 dp_16；左右边距为 dp_16 */
    private fun applyOverlayPosition() {
        val horizontalMargin = resources.getDimensionPixelSize(R.dimen.dp_16)
        // A zero status-bar inset also falls back to the helper height; for example, an inset of
        // 72 px plus a dp_16 of 48 px gives a top margin of 120 px.
        val statusTop = rootWindowInsets?.let { root ->
            WindowInsetsCompat.toWindowInsetsCompat(root)
                .getInsets(WindowInsetsCompat.Type.statusBars()).top
                .takeIf { top -> top > 0 }
        } ?: StatusBarHeightUtil.getStatusBarHeightPx(context)
        val topGap = statusTop + resources.getDimensionPixelSize(R.dimen.dp_16)
        val params = layoutParams
        // Only margin-capable layout params are changed; params of any other kind are left as they
        // are.
        when (params) {
            is android.view.ViewGroup.MarginLayoutParams -> {
                params.topMargin = topGap
                params.marginStart = horizontalMargin
                params.marginEnd = horizontalMargin
                layoutParams = params
            }
            is FrameLayout.LayoutParams -> {
                params.topMargin = topGap
                params.marginStart = horizontalMargin
                params.marginEnd = horizontalMargin
                params.gravity = android.view.Gravity.TOP or android.view.Gravity.CENTER_HORIZONTAL
                layoutParams = params
            }
            is RelativeLayout.LayoutParams -> {
                params.topMargin = topGap
                params.marginStart = horizontalMargin
                params.marginEnd = horizontalMargin
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP)
                layoutParams = params
            }
        }
    }

    fun setCanClick(enabled: Boolean) {
        canClick = enabled
        updateArrow()
    }

    fun showItems(items: List<MarketingGiftTipItem>) {
        // Cancelling first makes each call restart the five-second timer instead of queuing
        // several hides.
        hideRunnable?.let { handler.removeCallbacks(it) }
        if (items.isEmpty()) {
            dismiss()
            return
        }
        currentItems = items
        itemsContainer.removeAllViews()
        items.forEachIndexed { index, item ->
            val row = LinearLayout(context).apply {
                orientation = HORIZONTAL
                gravity = android.view.Gravity.CENTER_VERTICAL
            }
            val dot = View(context).apply {
                val size = resources.getDimensionPixelSize(R.dimen.dp_4)
                layoutParams = android.view.ViewGroup.LayoutParams(size, size)
                background = ContextCompat.getDrawable(context, R.drawable.bg_gift_tip_dot)
            }
            row.addView(dot)
            val label = TextView(context).apply {
                text = item.text
                setTextColor(ContextCompat.getColor(context, R.color.text_primary))
                textSize = 14f
                val lp = LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT
                )
                lp.marginStart = resources.getDimensionPixelSize(R.dimen.dp_6)
                layoutParams = lp
            }
            row.addView(label)
            val rowParams = LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            )
            // The first row wraps its content, while each later row gets a dp_32 gap and zero
            // width with weight 1, so later rows share the space left after the first.
            if (index > 0) {
                rowParams.marginStart = resources.getDimensionPixelSize(R.dimen.dp_32)
                rowParams.weight = 1f
                rowParams.width = 0
            }
            itemsContainer.addView(row, rowParams)
        }
        updateArrow()
        visibility = VISIBLE
        // Raised z and bringToFront draw the strip above its siblings; invalidating the parent
        // makes the new order appear.
        translationZ = resources.getDimension(R.dimen.dp_24)
        bringToFront()
        (parent as? android.view.ViewGroup)?.invalidate()
        val dismissRunnable = Runnable { dismiss() }
        hideRunnable = dismissRunnable
        handler.postDelayed(dismissRunnable, AUTO_HIDE_MS)
        LogUtils.d(TAG, "showItems size=${items.size}")
    }

    fun dismiss() {
        // Also works when nothing is showing, and the listener is still invoked then.
        hideRunnable?.let { handler.removeCallbacks(it) }
        hideRunnable = null
        currentItems = emptyList()
        visibility = GONE
        onDismissListener?.invoke()
    }

    private fun updateArrow() {
        // Example: clicking enabled and one item with receiveMarketingType 2 shows the arrow; two
        // items, or a null type, hide it.
        val showArrow = canClick && currentItems.size == 1 && currentItems.firstOrNull()?.receiveMarketingType != null
        arrowView.visibility = if (showArrow) View.VISIBLE else View.GONE
    }

    private fun handleClick(item: MarketingGiftTipItem?) {
        // A context that is not a FragmentActivity returns without dismissing. Types other than 1
        // and 2 navigate nowhere but still dismiss, and a null couponMoney is passed as 0.0.
        if (!canClick || item == null) return
        val activity = context as? androidx.fragment.app.FragmentActivity ?: return
        when (item.receiveMarketingType) {
            1 -> DeviceNavHelper.toVoucherCenter(activity, item.couponMoney ?: 0.0, item.couponId)
            2 -> DeviceNavHelper.toMyPackage(activity)
        }
        dismiss()
    }

    override fun onDetachedFromWindow() {
        // Keeps the auto-hide from running after detach; visibility and items stay as they are.
        hideRunnable?.let { handler.removeCallbacks(it) }
        super.onDetachedFromWindow()
    }
}
