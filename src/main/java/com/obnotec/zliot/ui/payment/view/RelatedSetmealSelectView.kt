/*
 * Renders up to two package cards (left and right) inside a vertical LinearLayout, marks the one
 * matching a selection key, and gives the right card comparison tags measured against the left.
 * setData keeps the first two items and the key, then bindStaticCards sets card visibility and
 * calls bindCardContent for each card. computeCompareTags derives a per-G price, a total saving
 * and a percent saving from each item's monthly price. The companion functions hold no state, so
 * other screens can bind any card view that contains the same ids.
 */
package com.obnotec.zliot.ui.payment.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.core.widget.ImageViewCompat
import com.obnotec.zliot.R
import com.obnotec.zliot.data.model.SetmealItem
import com.obnotec.zliot.ui.payment.PaymentRelatedSetmealSelection
import com.obnotec.zliot.utils.PriceUtils

class RelatedSetmealSelectView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val cardLeft: View
    private val cardRight: View
    private var setmealList: List<SetmealItem> = emptyList()
    /**
     * Passed unchanged to PaymentRelatedSetmealSelection.isCardSelected for each card, so its
     * format must match what that function compares against.
     */
    private var selectedKey: String? = null
    /**
     * Each card's click lambda reads this field when the click happens, so the listener can be set
     * before or after setData.
     */
    private var onSetmealClickListener: ((SetmealItem) -> Unit)? = null

    init {
        orientation = VERTICAL
        clipChildren = false
        clipToPadding = false
        // With attachToRoot set to true, inflate returns this view itself, so the lookups below
        // search the inflated children.
        val root = LayoutInflater.from(context).inflate(R.layout.view_related_setmeal_select, this, true)
        cardLeft = root.findViewById(R.id.cardRelatedSetmealLeft)
        cardRight = root.findViewById(R.id.cardRelatedSetmealRight)
    }

    fun setOnSetmealClickListener(listener: (SetmealItem) -> Unit) {
        onSetmealClickListener = listener
    }

    /**
     * [selectedSetmealIdOrDetailId] 用于 PaymentRelatedSetmealSelection.isCardSelected 匹配选中卡片
     */
    fun setData(list: List<SetmealItem>, selectedSetmealIdOrDetailId: String?) {
        // Items after the second are ignored, and the cards are rebound at once, so calling
        // setData again refreshes both cards and the selection.
        setmealList = list.take(2)
        selectedKey = selectedSetmealIdOrDetailId
        bindStaticCards()
    }

    private fun bindStaticCards() {
        val first = setmealList.getOrNull(0)
        val second = setmealList.getOrNull(1)
        // An empty list hides both cards.
        if (first == null) {
            cardLeft.isVisible = false
            cardRight.isVisible = false
            return
        }
        cardLeft.isVisible = true
        // Passing an empty badgeOverride makes resolveBadgeText return null, so the left card
        // never shows a badge, even if its item has a label or bottomMark.
        bindCard(cardLeft, first, compareTags = null, badgeOverride = "", primaryTone = true)
        if (second == null) {
            cardRight.isVisible = false
            return
        }
        cardRight.isVisible = true
        val compare = computeCompareTags(first, second)
        // The right card's badge comes from the first item's relatedSetmealLabel, cut to 4
        // characters. When that label is blank it becomes "", which hides the badge instead of
        // falling back to the second item's own label.
        val badge = first.relatedSetmealLabel?.takeIf { it.isNotBlank() }?.take(BADGE_MAX_CHARS).orEmpty()
        bindCard(cardRight, second, compareTags = compare, badgeOverride = badge, primaryTone = false)
    }

    private fun bindCard(
        root: View,
        item: SetmealItem,
        compareTags: CompareTags?,
        badgeOverride: String?,
        primaryTone: Boolean
    ) {
        bindCardContent(
            root,
            item,
            isSelected(item),
            onClick = { onSetmealClickListener?.invoke(item) },
            compareTags = compareTags,
            badgeOverride = badgeOverride,
            primaryTone = primaryTone
        )
    }

    private fun isSelected(item: SetmealItem): Boolean =
        PaymentRelatedSetmealSelection.isCardSelected(item, selectedKey)

    companion object {
        // Lowest monthly or per-G price that will be displayed.
        private const val MIN_MONTHLY_PRICE = 0.01

        private const val BADGE_MAX_CHARS = 4

        data class CompareTags(
            val unitPriceText: String?,
            val saveAmountText: String?,
            val savePercentText: String?
        )

        // Non-finite, zero or negative input returns 0.01. Otherwise the value goes through
        // PriceUtils.initNum and is raised to at least 0.01.
        private fun floorMonthly(raw: Double): Double {
            if (!raw.isFinite() || raw <= 0.0) return MIN_MONTHLY_PRICE
            return PriceUtils.initNum(raw).coerceAtLeast(MIN_MONTHLY_PRICE)
        }

        @JvmStatic
        fun computeCompareTags(base: SetmealItem, related: SetmealItem): CompareTags {
            // A timeValue of zero or less counts as one month, which avoids dividing by zero.
            val months = if (related.timeValue > 0) related.timeValue else 1
            val traffic = related.showFlow
            // Example: price 60, timeValue 3, showFlow 100 gives perG 20 and unitPer 0.2, so the
            // text is built from 0.2 followed by "元/G".
            val perG = related.price / months
            val unitPer = if (traffic != null) perG / traffic else 0.0
            // The unit tag appears only when traffic is known and positive and the per-G price is
            // at least 0.01.
            val unitPriceText = if (traffic != null && traffic > 0 && unitPer >= MIN_MONTHLY_PRICE) {
                "${PriceUtils.formatPrice(PriceUtils.initNum(unitPer))}元/G"
            } else null

            val baseMonthly = resolveComparisonMonthlyPrice(base)
            val relatedMonthly = resolveComparisonMonthlyPrice(related)
            val saveEach = baseMonthly - relatedMonthly
            // For type 1, timeValue is split into 30-unit blocks only when it is a multiple of 30
            // above 30; any other value counts as one period. Other types use months.
            val saveMonths = if (related.type == 1) {
                if (related.timeValue > 30 && related.timeValue % 30 == 0) related.timeValue / 30 else 1
            } else months
            // Example: base monthly 30 and a type-0 related item priced 75 over 3 gives 25 a
            // month, saveEach 5 and saveMonths 3, so totalSave is 15. A zero or negative saving
            // shows no tag.
            val totalSave = PriceUtils.initNum(saveMonths * saveEach)
            val saveAmountText = if (totalSave > 0) "立省¥${PriceUtils.formatPrice(totalSave)}" else null

            // With the numbers above, pct is about 16.67. A base monthly price of 0 or less gives
            // 0, so no percent tag is shown.
            val pct = if (baseMonthly > 0) ((baseMonthly - relatedMonthly) / baseMonthly) * 100.0 else 0.0
            val pctRounded = PriceUtils.initNum(pct, 0)
            // toInt drops any fraction left after initNum.
            val savePercentText = if (pctRounded > 0) "省${pctRounded.toInt()}%" else null

            return CompareTags(unitPriceText, saveAmountText, savePercentText)
        }

        @JvmStatic
        fun bindCardContent(
            root: View,
            item: SetmealItem,
            selected: Boolean,
            onClick: (() -> Unit)? = null
        ) {
            // Binds a card with no tags and a non-primary tone. The null badgeOverride lets the
            // item's own label or bottomMark supply the badge.
            bindCardContent(root, item, selected, onClick, null, null, false)
        }

        /**
         * 绑定套餐卡片内容
         */
        @JvmStatic
        fun bindCardContent(
            root: View,
            item: SetmealItem,
            selected: Boolean,
            onClick: (() -> Unit)? = null,
            compareTags: CompareTags? = null,
            badgeOverride: String? = null,
            primaryTone: Boolean = false
        ) {
            // root must contain every one of these ids.
            val llCardContent = root.findViewById<LinearLayout>(R.id.llCardContent)
            val tvFireEmoji = root.findViewById<ImageView>(R.id.tvFireEmoji)
            val tvCardTitle = root.findViewById<TextView>(R.id.tvCardTitle)
            val tvTrafficLine = root.findViewById<TextView>(R.id.tvTrafficLine)
            val llTags = root.findViewById<LinearLayout>(R.id.llTags)
            val tvTagSavePercent = root.findViewById<TextView>(R.id.tvTagSavePercent)
            val tvTotalPrice = root.findViewById<TextView>(R.id.tvTotalPrice)
            val tvTotalPriceDecimal = root.findViewById<TextView>(R.id.tvTotalPriceDecimal)
            val tvLinePrice = root.findViewById<TextView>(R.id.tvLinePrice)
            val tvAvgPrice = root.findViewById<TextView>(R.id.tvAvgPrice)
            val tvAvgPriceDecimal = root.findViewById<TextView>(R.id.tvAvgPriceDecimal)
            val tvAvgUnit = root.findViewById<TextView>(R.id.tvAvgUnit)
            val ivRadio = root.findViewById<ImageView>(R.id.ivRadio)
            val tvHotBadge = root.findViewById<TextView>(R.id.tvHotBadge)

            // Unselected cards use the normal background; selected cards use the primary or the
            // warning variant, depending on tone.
            llCardContent.setBackgroundResource(
                when {
                    !selected -> R.drawable.bg_related_setmeal_card_normal
                    primaryTone -> R.drawable.bg_related_setmeal_card_selected_primary
                    else -> R.drawable.bg_related_setmeal_card_selected
                }
            )

            if (selected) {
                ivRadio.setImageResource(R.drawable.bg_pay_method_checked)
                val tintRes = if (primaryTone) R.color.uni_color_primary else R.color.uni_color_warning
                ImageViewCompat.setImageTintList(
                    ivRadio,
                    ColorStateList.valueOf(ContextCompat.getColor(root.context, tintRes))
                )
            } else {
                ivRadio.setImageResource(R.drawable.bg_aisle_radio_unchecked)
                // Clearing the tint keeps the unchecked icon from keeping the colour left by an
                // earlier selected bind.
                ImageViewCompat.setImageTintList(ivRadio, null)
            }

            val badgeText = resolveBadgeText(item, badgeOverride)
            val showBadge = !badgeText.isNullOrBlank()
            tvHotBadge.isVisible = showBadge
            if (showBadge) tvHotBadge.text = badgeText
            // The fire icon is hidden on the primary-tone card, which is the left card in this
            // view.
            tvFireEmoji.isVisible = !primaryTone
            tvCardTitle.text = formatSetmealMonthLabel(item)

            // Prefers a non-blank showName, then setmealName, and otherwise leaves the line empty
            // and hidden.
            val trafficText = (item.showName?.takeIf { it.isNotBlank() } ?: item.setmealName ?: "")
            tvTrafficLine.isVisible = trafficText.isNotBlank()
            tvTrafficLine.text = trafficText

            // Tags are rebuilt on every bind, so clearing first stops tags from piling up when a
            // card is rebound.
            llTags.removeAllViews()
            compareTags?.unitPriceText?.takeIf { it.isNotBlank() }?.let {
                // The unit-price tag is orange when the card is selected or shows a badge, and
                // grey otherwise.
                llTags.addView(buildTag(root, it, orange = selected || showBadge, startMargin = false))
            }
            compareTags?.saveAmountText?.takeIf { it.isNotBlank() }?.let {
                // The saving tag is always orange and gets a start margin only when a unit-price
                // tag comes before it.
                llTags.addView(buildTag(root, it, orange = true, startMargin = llTags.childCount > 0))
            }
            llTags.isVisible = llTags.childCount > 0

            compareTags?.savePercentText?.takeIf { it.isNotBlank() }?.let {
                tvTagSavePercent.isVisible = true
                tvTagSavePercent.text = it
            } ?: run { tvTagSavePercent.isVisible = false }

            bindSplitDecimalPrice(tvTotalPrice, tvTotalPriceDecimal, formatCompact(item.price))
            val linePrice = item.linePrice
            // The struck-through list price appears only when it is higher than the selling price.
            if (linePrice != null && linePrice > item.price) {
                tvLinePrice.isVisible = true
                tvLinePrice.text = "¥${formatCompact(linePrice)}"
                tvLinePrice.paintFlags = tvLinePrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            } else {
                tvLinePrice.isVisible = false
            }
            bindSplitDecimalPrice(tvAvgPrice, tvAvgPriceDecimal, formatMonthlyPriceForDisplay(item))
            tvAvgUnit.isVisible = true

            // The click is handled even when onClick is null; in that case it does nothing.
            root.setOnClickListener { onClick?.invoke() }
        }

        // A non-null override wins, and a blank override removes the badge. With a null override,
        // the item's relatedSetmealLabel is used, then its bottomMark, each cut to 4 characters.
        private fun resolveBadgeText(item: SetmealItem, badgeOverride: String?): String? {
            badgeOverride?.let {
                if (it.isBlank()) return null
                return it.take(BADGE_MAX_CHARS)
            }
            return item.relatedSetmealLabel?.takeIf { it.isNotBlank() }?.take(BADGE_MAX_CHARS)
                ?: item.bottomMark?.takeIf { it.isNotBlank() }?.take(BADGE_MAX_CHARS)
        }

        private fun buildTag(root: View, text: String, orange: Boolean, startMargin: Boolean): TextView {
            val tv = TextView(root.context)
            tv.text = text
            // sp_11 is read as a pixel dimension and applied in px, so the resource's own scaling
            // is kept.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, root.resources.getDimension(R.dimen.sp_11))
            val ph = root.resources.getDimensionPixelSize(R.dimen.dp_4)
            val pv = root.resources.getDimensionPixelSize(R.dimen.dp_1)
            tv.setPadding(ph, pv, ph, pv)
            if (orange) {
                tv.setBackgroundResource(R.drawable.bg_related_setmeal_tag_orange)
                tv.setTextColor(0xFFDF8C35.toInt())
            } else {
                tv.setBackgroundResource(R.drawable.bg_related_setmeal_tag_grey)
                tv.setTextColor(0x8C000000.toInt())
            }
            val lp = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            if (startMargin) lp.marginStart = root.resources.getDimensionPixelSize(R.dimen.dp_4)
            tv.layoutParams = lp
            return tv
        }

        // Strips either currency sign and surrounding spaces, so callers add "¥" themselves where
        // they want it.
        private fun formatCompact(value: Double): String =
            PriceUtils.formatPrice(value).removePrefix("¥").removePrefix("￥").trim()

        // Example: type 1, timeValue 90, price 45 gives 3 periods and 15 per period. Type 1 with
        // any other timeValue shows the full price.
        private fun formatMonthlyPriceForDisplay(item: SetmealItem): String {
            if (item.type == 1) {
                if (item.timeValue > 30 && item.timeValue % 30 == 0) {
                    val months = item.timeValue / 30.0
                    return formatCompact(floorMonthly(item.price / months))
                }
                return formatCompact(item.price)
            }
            // A one-month package shows its full price. Otherwise a positive avgPrice is used,
            // falling back to price divided by timeValue, with at least 1 as the divisor.
            if (item.type != 1 && item.timeValue == 1) {
                return formatCompact(item.price)
            }
            val raw = item.avgPrice?.takeIf { it > 0 }
                ?: PriceUtils.initNum(item.price / maxOf(1, item.timeValue))
            return formatCompact(floorMonthly(raw))
        }

        // Uses the same period rules as the display, but ignores avgPrice and does not floor or
        // pass the result through initNum, so comparison tags can differ from the displayed
        // monthly price.
        private fun resolveComparisonMonthlyPrice(item: SetmealItem): Double {
            if (item.type == 1) {
                return if (item.timeValue > 30 && item.timeValue % 30 == 0) {
                    item.price / (item.timeValue / 30.0)
                } else {
                    item.price
                }
            }
            return item.price / maxOf(1, item.timeValue)
        }

        /** 将价格拆成整数部分与小数部分分别显示，整数部分可带前缀 */
        private fun bindSplitDecimalPrice(
            intView: TextView,
            decimalView: TextView,
            numberText: String,
            intPrefix: String = ""
        ) {
            // Splits at the first dot, and the decimal view keeps the dot: "12.50" becomes "12"
            // and ".50". Text without a dot hides the decimal view.
            val dot = numberText.indexOf('.')
            if (dot >= 0) {
                intView.text = intPrefix + numberText.substring(0, dot)
                decimalView.isVisible = true
                decimalView.text = numberText.substring(dot)
            } else {
                intView.text = intPrefix + numberText
                decimalView.isVisible = false
            }
        }

        /** 卡片主标题：timeValue + 单位（天/个月），无时间时用 bottomMark */
        private fun formatSetmealMonthLabel(item: SetmealItem): String {
            // Type 1 uses 天 as the unit and other types use 个月, for example "3个月". A timeValue of
            // zero or less falls back to bottomMark or an empty string.
            if (item.timeValue > 0) {
                val unit = if (item.type == 1) "天" else "个月"
                return "${item.timeValue}$unit"
            }
            return item.bottomMark?.takeIf { it.isNotBlank() } ?: ""
        }
    }
}
