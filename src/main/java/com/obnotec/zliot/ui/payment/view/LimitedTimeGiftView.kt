/*
 * Shows a "buy X months, get Y months" offer card with a computed price, a struck-through original
 * price, a check mark and a 15-minute countdown. setData caches its inputs and sets the checked
 * state without notifying anyone. It then recomputes both prices, redraws the check mark and
 * restarts the countdown. A tap on the card flips the state and calls the listener, while
 * setChecked changes the state silently. countdownStartTime keeps the moment of the first start,
 * so later setData calls continue the remaining time instead of starting over. It goes back to 0
 * when time runs out or resetCountdown is called.
 */
package com.obnotec.zliot.ui.payment.view

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.obnotec.zliot.R
import com.obnotec.zliot.data.model.SetmealDetailRule
import com.obnotec.zliot.ui.device.voucher.SetmealPriceUtils
import com.obnotec.zliot.utils.PriceUtils

/**
 * 限时赠卡片视图（纯 UI，无逻辑）
 *
 * 结构：
 * - 倒计时标签
 * - 标题：买X送Y
 * - 描述：买X个月送Y个月
 * - 复选框
 * - 价格
 * - 原价（删除线）
 */
class LimitedTimeGiftView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val tvCountdown: TextView
    private val ivGiftIcon: ImageView
    private val tvBuyGiveShort: TextView
    private val tvBuyGiveDetail: TextView
    private val tvPrice: TextView
    private val tvOriginalPrice: TextView
    private val ivChecked: ImageView

    // 选中状态
    private var isChecked = false
    /**
     * Called only from the tap path in toggleChecked, never from setData or setChecked.
     */
    private var onCheckedChangeListener: ((Boolean) -> Unit)? = null

    // 数据缓存
    private var currentRule: SetmealDetailRule? = null
    private var currentAislePrice: Double = 0.0

    // 倒计时相关
    private var countDownTimer: CountDownTimer? = null
    /**
     * 15 × 60 × 1000 = 900,000 ms.
     */
    private val countdownDuration = 15 * 60 * 1000L  // 15 分钟
    
    /** 倒计时首次启动时间戳；0=尚未启动 */
    var countdownStartTime: Long = 0L

    init {
        orientation = VERTICAL
        clipChildren = false  // 允许复选框超出边界
        clipToPadding = false
        val view = LayoutInflater.from(context).inflate(R.layout.view_limited_time_gift, this, true)
        tvCountdown = view.findViewById(R.id.tvCountdown)
        ivGiftIcon = view.findViewById(R.id.ivGiftIcon)
        tvBuyGiveShort = view.findViewById(R.id.tvBuyGiveShort)
        tvBuyGiveDetail = view.findViewById(R.id.tvBuyGiveDetail)
        tvPrice = view.findViewById(R.id.tvPrice)
        tvOriginalPrice = view.findViewById(R.id.tvOriginalPrice)
        ivChecked = view.findViewById(R.id.ivChecked)

        // 设置点击事件
        view.setOnClickListener {
            // The inflated root is this view, so any tap on the card that no child consumes
            // toggles the check.
            toggleChecked()
        }
    }

    /**
     * 设置限时赠数据（纯 UI）
     * @param rule SetmealDetailRule 数据
     * @param aislePrice 货道价格
     * @param checked 选中状态
     */
    fun setData(
        rule: SetmealDetailRule?,
        aislePrice: Double = 0.0,
        checked: Boolean = false
    ) {
        currentRule = rule
        currentAislePrice = aislePrice
        // Assigned directly, which skips both setChecked's change test and the listener.
        this.isChecked = checked

        // A null rule falls back to buying 1 month, getting 0, at a base price of 0.
        val buyMonths = rule?.buyMonths ?: 1
        val giveMonths = rule?.giveMonths ?: 0
        val basePrice = rule?.price ?: 0.0

        // 更新 UI（纯数据展示）
        tvBuyGiveShort.text = "买${buyMonths}送${giveMonths}"
        tvBuyGiveDetail.text = "买${buyMonths}个月送${giveMonths}个月"

        // 价格：基础月租 × 数量
        val priceEach = basePrice + aislePrice
        val totalMonths = buyMonths
        // Only bought months are charged. Example: base 10.0 and aisle 2.0 give priceEach 12.0,
        // and buying 3 gives 36.0. The floor makes any result below 0.01 show as 0.01.
        val totalPrice = PriceUtils.initNum(priceEach * totalMonths).coerceAtLeast(0.01)
        tvPrice.text = PriceUtils.formatPrice(totalPrice)

        // 原价
        val originalPrice = PriceUtils.initNum(priceEach * (buyMonths + giveMonths))
        // This is the same unit price over all months. With the example above and 1 month given,
        // 12.0 × 4 = 48.0, so the free months show up as a saving.
        tvOriginalPrice.text = "¥" + PriceUtils.formatPrice(originalPrice)
        // OR-ing keeps the existing paint flags, and setting the strike bit again on repeat calls
        // changes nothing.
        tvOriginalPrice.paintFlags = tvOriginalPrice.paintFlags or android.graphics.Paint.STRIKE_THRU_TEXT_FLAG

        // 更新选中状态
        updateCheckedState()

        // 启动倒计时
        startCountdown()
    }

    /**
     * 获取当前选中状态
     */
    fun getChecked(): Boolean = isChecked

    /**
     * 设置选中状态
     */
    fun setChecked(checked: Boolean) {
        // The view is redrawn only on a real change, and the listener is never invoked here.
        if (this.isChecked != checked) {
            this.isChecked = checked
            updateCheckedState()
        }
    }

    /**
     * 设置选中状态变化回调
     */
    fun setOnCheckedChangeListener(listener: (Boolean) -> Unit) {
        onCheckedChangeListener = listener
    }

    /**
     * 切换选中状态
     */
    private fun toggleChecked() {
        isChecked = !isChecked
        updateCheckedState()
        onCheckedChangeListener?.invoke(isChecked)
    }

    /**
     * 更新选中状态 UI
     */
    private fun updateCheckedState() {
        ivChecked.setImageResource(
            if (isChecked)
                R.drawable.bg_pay_method_checked
            else
                R.drawable.bg_payment_checkbox_unchecked
        )
        // The checked icon is tinted with the primary colour using SRC_IN. Unchecked clears the
        // tint, so that drawable keeps its own colours.
        if (isChecked) {
            ivChecked.setColorFilter(
                ContextCompat.getColor(context, R.color.primary),
                android.graphics.PorterDuff.Mode.SRC_IN
            )
        } else {
            ivChecked.clearColorFilter()
        }
    }

    /**
     * 启动倒计时（15 分钟）
     * 
     * 规则：
     * - 首次启动时记录 countdownStartTime
     * - 已有 countdownStartTime 时，从它计算已过时间，继续剩余时间
     * - 时间到：隐藏倒计时并清空 countdownStartTime
     */
    private fun startCountdown() {
        // The running timer is cancelled first, so repeated setData calls never leave two timers
        // writing to tvCountdown.
        cancelCountdown()
        
        // 首次启动时记录时间（有值就延续，没值就记录）
        if (countdownStartTime == 0L) {
            // Only the first start records the time, and later calls reuse it, which is why the
            // countdown resumes instead of restarting.
            countdownStartTime = System.currentTimeMillis()
        }
        
        // 计算已过时间（用于计算剩余时间）
        val elapsedTime = System.currentTimeMillis() - countdownStartTime
        // Example: a start 5 minutes ago gives elapsed 300,000 ms, so remaining is 600,000 ms and
        // the timer runs 10 more minutes.
        val remainingTime = countdownDuration - elapsedTime
        
        // 如果已经过期，不启动倒计时
        if (remainingTime <= 0) {
            // Expiry resets the start time to 0, so the next setData begins a fresh 15 minutes.
            tvCountdown.visibility = View.GONE
            countdownStartTime = 0L  // 清空标记
            return
        }
        
        // 显示 TextView（入场动画在 showCountdownWithAnimation 中）
        tvCountdown.visibility = View.VISIBLE
        showCountdownWithAnimation()
        
        // The timer ticks every 1000 ms. A null from the formatter is shown as an empty string
        // after the label.
        countDownTimer = object : CountDownTimer(remainingTime, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                val timeStr = SetmealPriceUtils.formatCountdownFromRemainingMs(millisUntilFinished)
                tvCountdown.text = "倒计时 ${timeStr ?: ""}"
            }

            override fun onFinish() {
                // Finishing hides the label and clears the start time, just like the early-expiry
                // branch.
                tvCountdown.visibility = View.GONE
                // 清空标记
                countdownStartTime = 0L
            }
        }.start()
    }

    /**
     * 显示倒计时入场动画
     */
    private fun showCountdownWithAnimation() {
        // 缩放效果（从小到正常）
        tvCountdown.alpha = 0.8f
        // The label scales and fades from 0.8 to full over 750 ms each time a countdown starts or
        // resumes.
        tvCountdown.scaleX = 0.8f
        tvCountdown.scaleY = 0.8f
        tvCountdown.animate()
            .alpha(1f)
            .scaleX(1f)
            .scaleY(1f)
            .setDuration(750)
            .start()
    }

    /**
     * 取消倒计时
     */
    private fun cancelCountdown() {
        countDownTimer?.cancel()
        countDownTimer = null
    }
    
    /**
     * 重置倒计时标记
     */
    fun resetCountdown() {
        cancelCountdown()
        // Clearing the start time makes the next setData count a full 15 minutes again.
        countdownStartTime = 0L
        tvCountdown.visibility = View.GONE
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Only the timer is stopped and countdownStartTime is kept. If the view is reattached and
        // setData runs again, the countdown resumes from the original start.
        cancelCountdown()
    }
}
