/*
 * Shows the purchase restrictions of a SetmealDetailRule, one icon-and-text row per restriction,
 * and hides itself when none apply. setData first decides visibility by testing four conditions: a
 * monthly limit, daily purchase times, an active limited-time discount and a per-person cap.
 * addRuleItems then rebuilds the container, re-testing the same conditions and building each row
 * with createRuleItemView. Each setData call clears earlier rows, so a repeat call fully replaces
 * the list.
 */
package com.obnotec.zliot.ui.payment.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.obnotec.zliot.R
import com.obnotec.zliot.data.model.SetmealDetailRule
import com.obnotec.zliot.ui.device.voucher.SetmealPriceUtils
import com.obnotec.zliot.utils.setTextSizeFromDimen

/**
 * 购买规则列表项视图
 * 每行显示一个规则，带感叹号 icon
 */
class BuyRulesView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {
    
    private val tvTitle: TextView
    private val llRulesContainer: LinearLayout
    
    /**
     * Last rule passed to setData, including null, and returned unchanged by getData.
     */
    private var currentRule: SetmealDetailRule? = null

    init {
        orientation = VERTICAL
        clipChildren = false
        clipToPadding = false
        
        val view = LayoutInflater.from(context).inflate(R.layout.view_buy_rules, this, true)
        
        tvTitle = view.findViewById<TextView>(R.id.tvTitle)
        llRulesContainer = view.findViewById<LinearLayout>(R.id.llRulesContainer)
    }

    /**
     * 设置规则数据从 Rule 对象
     * 只显示以下 4 种情况：
     * 1. 限制每月购买一次：oneBuyMonthly=true
     * 2. 每日限购n次：canBuyTimes 不为空
     * 3. 有效期内限时优惠n元：limitedTimeDiscount > 0 且 limitedTimeOffer > 当前时间
     * 4. 限购次数n次：canBuyNum > 0
     */
    fun setData(rule: SetmealDetailRule?) {
        currentRule = rule
        
        // 清空容器
        llRulesContainer.removeAllViews()
        
        // 检查是否有任何规则需要展示
        val hasAnyRule = rule?.let { r ->
            // 检查每月限购一次
            val hasOneBuyMonthly = r.oneBuyMonthly == true
            
            // 检查每日可购买次数（canBuyTimes 不为空）
            val hasCanBuyTimes = !r.canBuyTimes.isNullOrBlank()
            
            // 检查限时优惠（discount > 0 且 offer > nowTime）
            val hasLimitedDiscount = run {
                val discount = r.limitedTimeDiscount ?: 0.0
                val offer = r.limitedTimeOffer ?: 0L
                // The rule's own nowTime is used when present, and the device clock only when it
                // is null.
                val nowTime = r.nowTime ?: System.currentTimeMillis()
                // A null or zero start time means there is no start bound; otherwise the offer
                // counts only once nowTime reaches it. Example: start 1000, now 900, offer 2000
                // means not started, so there is no discount rule.
                val hasStart = (r.limitedTimeStart ?: 0L) > 0
                val isStarted = !hasStart || nowTime >= (r.limitedTimeStart ?: 0L)
                discount > 0 && offer > 0 && isStarted && offer > nowTime
            }
            
            // 检查限购次数（canBuyNum > 0）
            val hasCanBuyNum = (r.canBuyNum ?: 0) > 0
            
            // These four checks mirror the conditions in addRuleItems; if they drift apart, the
            // view could show with no rows or hide a rule that would be listed.
            hasOneBuyMonthly || hasCanBuyTimes || hasLimitedDiscount || hasCanBuyNum
        } ?: false
        
        // A null rule or no matching condition hides the whole view; past this point rule is
        // non-null, so the non-null assertion below cannot fail.
        if (!hasAnyRule) {
            visibility = GONE
            return
        }
        
        visibility = VISIBLE
        // 添加规则项
        addRuleItems(rule!!)
    }

    /**
     * 获取当前规则数据
     */
    fun getData(): SetmealDetailRule? = currentRule
    
    private fun addRuleItems(rule: SetmealDetailRule) {
        // Rows are appended in a fixed order: monthly limit, daily times, limited-time discount,
        // then per-person cap.
        val rules = mutableListOf<String>()
        
        // 每月限购一次
        if (rule.oneBuyMonthly == true) {
            rules.add("每月限购1次")
        }
        
        // 每日限购n次
        if (rule.canBuyTimes?.isNotBlank() == true) {
            // canBuyTimes is inserted verbatim between the fixed words.
            rules.add("每天${rule.canBuyTimes}可购买")
        }
        
        // 有效期内限时优惠n元
        val discount = rule.limitedTimeDiscount ?: 0.0
        val offer = rule.limitedTimeOffer ?: 0L
        val nowTime = rule.nowTime ?: System.currentTimeMillis()
        val hasStart = (rule.limitedTimeStart ?: 0L) > 0
        val isStarted = !hasStart || nowTime >= (rule.limitedTimeStart ?: 0L)
        if (discount > 0 && offer > 0 && isStarted && offer > nowTime) {
            // 倒计时口播文案：X天X时X分后恢复原价
            val timeText = SetmealPriceUtils.formatCountdownSpoken(rule)
            // discount is a Double, so it always prints with a decimal point; for example, 5
            // appears as "限时优惠5.0元".
            rules.add("限时优惠${discount}元，${timeText}后恢复原价")
        }
        
        // 每人最多限购n次
        val canBuyNum = rule.canBuyNum
        if (canBuyNum != null && canBuyNum > 0) {
            rules.add("每人最多限购${canBuyNum}次")
        }
        
        // 添加规则项，相邻规则上下间隔
        val ruleItemBottomMarginPx = resources.getDimensionPixelSize(R.dimen.dp_12)
        rules.forEachIndexed { index, ruleText ->
            val itemView = createRuleItemView(ruleText)
            llRulesContainer.addView(itemView)
            // Only rows before the last get a bottom margin, so three rules give two 12dp gaps and
            // none after the final row. The cast holds because createRuleItemView sets
            // LinearLayout.LayoutParams.
            if (index < rules.size - 1) {
                (itemView.layoutParams as LayoutParams).apply {
                    bottomMargin = ruleItemBottomMarginPx
                }.also { itemView.layoutParams = it }
            }
        }
    }
    
    /**
     * Builds one row: a 16dp icon with a 6dp end margin, followed by grey 13sp rule text taking
     * the remaining width.
     */
    private fun createRuleItemView(ruleText: String): LinearLayout {
        val itemView = LinearLayout(context).apply {
            layoutParams = LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            orientation = HORIZONTAL
            gravity = Gravity.START or Gravity.CENTER_VERTICAL
        }
        
        // 感叹号 icon
        val ivIcon = AppCompatImageView(context).apply {
            layoutParams = LayoutParams(
                resources.getDimensionPixelSize(R.dimen.dp_16),
                resources.getDimensionPixelSize(R.dimen.dp_16)
            ).apply {
                marginEnd = resources.getDimensionPixelSize(R.dimen.dp_6)
            }
            setImageResource(R.mipmap.ic_payment_gantanhao)
            scaleType = ImageView.ScaleType.FIT_CENTER
        }
        
        // 规则文本
        val tvRule = TextView(context).apply {
            layoutParams = LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            text = ruleText
            setTextSizeFromDimen(R.dimen.sp_13)
            setTextColor(resources.getColor(R.color.payment_text_grey, null))
            gravity = Gravity.START or Gravity.CENTER_VERTICAL
        }
        
        itemView.addView(ivIcon)
        itemView.addView(tvRule)
        
        return itemView
    }
}
