/*
 * Renders a vertical list of plan rows, each with a name, a price, an optional unit, a selection
 * outline and two bubbles, and refreshes limited-time countdowns once a second. Setting the list
 * or the selected id rebuilds every row. A click only restyles the existing rows and then calls
 * the listener. Rows are paired with setmealList by index, so the children and the list must stay
 * in the same order. A main-looper Handler drives updateCountdowns while the view is attached and
 * some item's limitedTimeOffer lies after its nowTime. Detaching the view stops the Handler.
 */
package com.obnotec.zliot.ui.payment.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import com.obnotec.zliot.R
import com.obnotec.zliot.data.model.SetmealItem
import com.obnotec.zliot.ui.device.voucher.SetmealPriceUtils

class SetmealGroupView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    
    private val tvTitle: TextView
    private val llSetmealList: LinearLayout
    
    /**
     * The Handler is bound to the main looper, so ticks run on the same thread that edits the row
     * views.
     */
    private val countdownHandler = Handler(Looper.getMainLooper())
    /**
     * Keeps the runnable from being posted twice, and the runnable reschedules itself only while
     * this is true.
     */
    private var isCountdownRunning = false
    /**
     * Compared with both item.id and item.setmealId, and null means no row is selected.
     */
    private var selectedSetmealId: String? = null
    
    private var onSetmealClickListener: ((SetmealItem) -> Unit)? = null
    private var setmealList: List<SetmealItem> = emptyList()
    
    init {
        orientation = VERTICAL
        
        val view = LayoutInflater.from(context).inflate(R.layout.view_setmeal_group, this, true)
        tvTitle = view.findViewById(R.id.tvSetmealGroupTitle)
        llSetmealList = view.findViewById(R.id.llSetmealList)
    }
    
    fun setSetmealList(list: List<SetmealItem>) {
        this.setmealList = list
        refreshSetmealItems()
    }

    fun setSelectedSetmealId(setmealId: String?) {
        selectedSetmealId = setmealId
        refreshSetmealItems()
    }
    
    fun setOnSetmealClickListener(listener: (SetmealItem) -> Unit) {
        this.onSetmealClickListener = listener
    }
    
    private fun refreshSetmealItems() {
        llSetmealList.removeAllViews()

        // One timestamp is shared by every item in this pass, so all items are initialised against
        // the same instant.
        val referenceTime = System.currentTimeMillis()
        for (item in setmealList) {
            SetmealPriceUtils.initLimitedTimeNowTimeIfAbsent(item, referenceTime)
            val itemView = createSetmealItemView(item)
            llSetmealList.addView(itemView)
        }

        // The item views are rebuilt first, then the ticker is started or stopped. startCountdown
        // does nothing if the ticker is already running, so repeated refreshes never stack
        // callbacks. A detached view starts no ticker; onAttachedToWindow starts it.
        if (hasActiveCountdown() && isAttachedToWindow) {
            startCountdown()
        } else {
            stopCountdown()
        }
    }
    
    private fun createSetmealItemView(item: SetmealItem): View {
        // Inflated with attachToRoot false so the row gets the list's layout params, and the
        // caller adds it itself.
        val view = LayoutInflater.from(context).inflate(R.layout.item_setmeal_group_item, llSetmealList, false)
        
        val content = view.findViewById<View>(R.id.content)
        val tvName = view.findViewById<TextView>(R.id.tvSetmealItemName)
        val tvPrice = view.findViewById<TextView>(R.id.tvSetmealItemPrice)
        val tvUnit = view.findViewById<TextView>(R.id.tvSetmealItemUnit)
        val ivCheck = view.findViewById<View>(R.id.ivSetmealItemCheck)
        val tvLeftBubble = view.findViewById<TextView>(R.id.tvSetmealItemLeftBubble)
        val tvRightBubble = view.findViewById<TextView>(R.id.tvSetmealItemRightBubble)
        
        // 设置名称
        tvName.text = item.showName ?: item.setmealName ?: "-"
        
        // 设置价格
        val displayPrice = formatPrice(item)
        tvPrice.text = displayPrice
        tvUnit.isVisible = shouldShowMonthlyUnit(item)
        
        // 设置选中状态 - 通过背景颜色和描边
        val isSelected = isSetmealSelected(item)
        // Also sets the row's selected state, so state-dependent drawables in the row layout can
        // react to it.
        view.isSelected = isSelected

        // At density 3 this gives an 18 px corner radius and a 3 px stroke, orange when selected
        // and grey otherwise. refreshSelectionOnly builds the same drawable, so the two must be
        // changed together.
        val bg = GradientDrawable().apply {
            cornerRadius = 6.dpToPx(context)
            setColor(Color.WHITE)
            val strokeColor = if (isSelected) Color.parseColor("#ff5e3b") else Color.parseColor("#e5e5e5")
            setStroke(1.dpToPx(context).toInt(), strokeColor)
        }
        content.background = bg

        // INVISIBLE rather than GONE keeps the icon's space, so the row layout does not shift when
        // the selection changes.
        ivCheck.visibility = if (isSelected) View.VISIBLE else View.INVISIBLE
        
        val topLeftBubbleText = getTopCenterBubbleText(item)
        if (topLeftBubbleText.isNotBlank()) {
            tvLeftBubble.isVisible = true
            tvLeftBubble.text = topLeftBubbleText
        } else {
            tvLeftBubble.isVisible = false
        }
        
        // 设置右侧气泡（支持倒计时动态刷新）
        if (SetmealPriceUtils.shouldShowSetmealGroupCountdown(item)) {
            tvRightBubble.isVisible = true
            tvRightBubble.text = "倒计时" + (SetmealPriceUtils.formatCountdown(item) ?: "")
        } else if (!item.bottomMark.isNullOrBlank()) {
            tvRightBubble.isVisible = true
            tvRightBubble.text = item.bottomMark
        } else {
            tvRightBubble.isVisible = false
        }
        
        // 点击事件
        view.setOnClickListener {
            // A click on the already selected row leaves the selection alone but still notifies
            // the listener.
            if (!isSetmealSelected(item)) {
                // A blank setmealId falls back to id. For example, setmealId "" with id "42"
                // stores "42", which still matches because isSetmealSelected checks both fields.
                selectedSetmealId = item.setmealId?.takeIf { it.isNotBlank() } ?: item.id
                // Restyles the existing rows instead of rebuilding them, which avoids reinflating
                // every row on each click.
                refreshSelectionOnly()
            }
            onSetmealClickListener?.invoke(item)
        }
        
        return view
    }
    
    private fun isSetmealSelected(item: SetmealItem): Boolean {
        // Without this guard, an item whose id or setmealId is null would count as selected when
        // nothing is selected.
        if (selectedSetmealId == null) return false
        return item.id == selectedSetmealId || item.setmealId == selectedSetmealId
    }

    private fun refreshSelectionOnly() {
        // Pairs child i with setmealList[i] and skips any child that has no matching item.
        for (i in 0 until llSetmealList.childCount) {
            val view = llSetmealList.getChildAt(i)
            val item = setmealList.getOrNull(i) ?: continue
            val isSelected = isSetmealSelected(item)
            view.isSelected = isSelected
            val content = view.findViewById<View>(R.id.content)
            val bg = GradientDrawable().apply {
                cornerRadius = 6.dpToPx(context)
                setColor(Color.WHITE)
                val strokeColor = if (isSelected) Color.parseColor("#ff5e3b") else Color.parseColor("#e5e5e5")
                setStroke(1.dpToPx(context).toInt(), strokeColor)
            }
            content.background = bg
            view.findViewById<View>(R.id.ivSetmealItemCheck).visibility = if (isSelected) View.VISIBLE else View.INVISIBLE
        }
    }
    
    private fun formatPrice(item: SetmealItem): String {
        return SetmealPriceUtils.formatShowPrice(item)
    }

    private fun shouldShowMonthlyUnit(item: SetmealItem): Boolean {
        return SetmealPriceUtils.shouldShowPriceUnit(item)
    }
    
    /**
     * Advances each item's time and rewrites its right bubble, then decides whether to rebuild the
     * list, keep ticking or stop.
     */
    private fun updateCountdowns() {
        var needsFullRefresh = false
        var hasActiveCountdown = false
        for (i in 0 until llSetmealList.childCount) {
            val view = llSetmealList.getChildAt(i)
            val tv = view.findViewById<TextView>(R.id.tvSetmealItemRightBubble)
            val item = setmealList.getOrNull(i) ?: continue
            // Any item whose tick returns true keeps the ticker alive for another round.
            if (SetmealPriceUtils.tickLimitedTimeNowTime(item)) {
                hasActiveCountdown = true
            }
            if (SetmealPriceUtils.shouldShowSetmealGroupCountdown(item)) {
                tv.isVisible = true
                tv.text = "倒计时" + (SetmealPriceUtils.formatCountdown(item) ?: "")
            } else {
                if (!item.bottomMark.isNullOrBlank()) {
                    tv.isVisible = true
                    tv.text = item.bottomMark
                } else {
                    tv.isVisible = false
                }
                // Any item not currently showing a countdown triggers a full rebuild once the loop
                // ends.
                needsFullRefresh = true
            }
        }
        // refreshSetmealItems itself restarts or stops the ticker. Otherwise the ticker stops when
        // no item reported an active tick.
        if (needsFullRefresh) {
            refreshSetmealItems()
        } else if (!hasActiveCountdown) {
            stopCountdown()
        }
    }
    
    private fun startCountdown() {
        if (!isCountdownRunning) {
            isCountdownRunning = true
            // The first update runs immediately, and later ones follow at one-second intervals.
            countdownHandler.post(countdownRunnable)
        }
    }
    
    private fun stopCountdown() {
        if (isCountdownRunning) {
            isCountdownRunning = false
            // Clearing the flag as well means a runnable that is already running will not post
            // itself again.
            countdownHandler.removeCallbacks(countdownRunnable)
        }
    }
    
    private val countdownRunnable = object : Runnable {
        override fun run() {
            updateCountdowns()
            // Reschedules itself one second after each update while the ticker is still running.
            if (isCountdownRunning) countdownHandler.postDelayed(this, 1000)
        }
    }
    
    /**
     * Starts the ticker that refreshSetmealItems skipped while the view was detached.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (hasActiveCountdown()) {
            startCountdown()
        }
    }

    /**
     * Stops posting so the Handler does not keep updating a view that has been removed from the
     * window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopCountdown()
    }

    /**
     * Compares fields only, without ticking. An item counts when limitedTimeOffer exceeds its
     * nowTime, or the current clock if nowTime is null, and an item without limitedTimeOffer never
     * counts.
     */
    private fun hasActiveCountdown(): Boolean {
        if (setmealList.isEmpty()) return false
        return setmealList.any { item ->
            val limitedTimeOffer = item.limitedTimeOffer ?: return@any false
            val nowTime = item.nowTime ?: System.currentTimeMillis()
            limitedTimeOffer > nowTime
        }
    }
    
    /**
     * With a non-null userRenewalVo whose quick-payment switch is 1 and whose renewal sign is not
     * 1, renewalRemark is preferred over cornerMark. Otherwise only cornerMark is used, and an
     * empty result hides the left bubble.
     */
    private fun getTopCenterBubbleText(item: SetmealItem): String {
        val remainerVo = item.userRenewalVo
        val hasShortTermAutoRenew = remainerVo != null &&
            remainerVo.lianlianQuickPaymentSwitch == 1 &&
            remainerVo.hasUserRenewalSign != 1
        return if (hasShortTermAutoRenew) {
            item.renewalRemark ?: item.cornerMark ?: ""
        } else {
            item.cornerMark ?: ""
        }
    }

    /**
     * Multiplies by display density, so 6 dp at density 2.75 gives 16.5 px. The stroke caller
     * truncates, so 1 dp at that density becomes 2 px.
     */
    private fun Int.dpToPx(context: Context): Float {
        return this * context.resources.displayMetrics.density
    }
}
