/*
 * Feeds a RecyclerView with coupon rows plus an optional trailing footer row. Positions 0 to
 * items.size - 1 map to items, and when footerText is non-null, one extra position at items.size
 * shows the footer. setData replaces everything and refreshes the whole list, while setFooterText
 * sends only the single-position notification for the footer appearing, disappearing or changing.
 * Each row's expanded state comes from item.openRules, and its clicks go to the constructor
 * callbacks, so the caller owns toggling and must pass updated items back through setData.
 */
package com.obnotec.zliot.ui.device.coupon

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obnotec.zliot.R
import com.obnotec.zliot.data.model.CouponItem
import com.obnotec.zliot.data.model.formatCouponMoneyDisplay
import com.obnotec.zliot.databinding.ItemCouponBinding
import com.obnotec.zliot.utils.applyMyCouponItemMoneyNumTextSize

/**
 * 优惠券列表适配器：展示我的优惠券 item（金额、标题、时间、已使用/已过期/已失效状态），
 * 支持查看优惠券规则、使用，并在列表末尾支持脚部文案。
 */
class CouponAdapter(
    private val onItemClick: (CouponItem) -> Unit,
    private val onRuleClick: (CouponItem) -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val items = mutableListOf<CouponItem>()
    /**
     * A null value means there is no footer row, and it decides both getItemCount and the view
     * type at the last position.
     */
    private var footerText: String? = null

    /**
     * 设置优惠券列表数据；[footer] 非空时在列表末尾显示脚部文案（如「到底了」）。
     * @param data 优惠券列表
     * @param footer 脚部文案，null 表示不显示
     */
    fun setData(data: List<CouponItem>, footer: String? = footerText) {
        items.clear()
        items.addAll(data)
        // Because the default argument is the current footerText, calling setData without a footer
        // keeps whatever footer was already showing.
        footerText = footer
        notifyDataSetChanged()
    }

    /**
     * 仅更新脚部文案，不重新赋列表。
     */
    fun setFooterText(text: String?) {
        // Every notification targets position items.size. For example, with 3 items, a change,
        // removal or insertion all hit position 3. If the footer was null and stays null, nothing
        // is notified.
        val hadFooter = footerText != null
        val hasFooter = text != null
        footerText = text
        when {
            // itemCount is read after footerText is assigned, so here it equals items.size + 1.
            hadFooter && hasFooter -> notifyItemChanged(itemCount - 1)
            hadFooter && !hasFooter -> notifyItemRemoved(items.size)
            !hadFooter && hasFooter -> notifyItemInserted(items.size)
        }
    }

    override fun getItemViewType(position: Int): Int =
        when {
            footerText != null && position == items.size -> VIEW_TYPE_FOOTER
            else -> VIEW_TYPE_ITEM
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == VIEW_TYPE_FOOTER) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_coupon_footer, parent, false)
            return FooterViewHolder(view)
        }
        val binding = ItemCouponBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ItemViewHolder(binding)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The footer holder only exists while footerText is non-null, so the empty-string fallback
        // only guards against the null type.
        when (holder) {
            is ItemViewHolder -> holder.bind(items[position], onItemClick, onRuleClick)
            is FooterViewHolder -> holder.bind(footerText ?: "")
        }
    }

    /**
     * For example, 5 coupons plus a footer give 6 positions.
     */
    override fun getItemCount(): Int = items.size + (if (footerText != null) 1 else 0)

    class ItemViewHolder(
        private val binding: ItemCouponBinding,
    ) : RecyclerView.ViewHolder(binding.root) {
        fun bind(
            item: CouponItem,
            onItemClick: (CouponItem) -> Unit,
            onRuleClick: (CouponItem) -> Unit,
        ) {
            val moneyDisplay = formatCouponMoneyDisplay(item.couponMoney)
            binding.tvMoneyNum.text = moneyDisplay
            // The text size is chosen from the formatted string itself, so longer amounts can be
            // sized differently from short ones.
            binding.tvMoneyNum.applyMyCouponItemMoneyNumTextSize(moneyDisplay)
            binding.tvCouponTitle.text = item.couponContent
            binding.tvCouponText.text = item.timeText

            // State 2 shows the use button, 5 shows expired and 7 shows invalid. Any state not
            // named here hides all four markers.
            binding.btnUse.visibility = if (item.couponCodeState == 2) View.VISIBLE else View.GONE
            // 状态 4、6 均按已使用展示
            binding.tvUsed.visibility = if (item.couponCodeState == 4 || item.couponCodeState == 6) View.VISIBLE else View.GONE
            binding.tvExpired.visibility =
                if (item.couponCodeState == 5) View.VISIBLE else View.GONE
            binding.tvInvalid.visibility =
                if (item.couponCodeState == 7) View.VISIBLE else View.GONE

            // openRules picks the expanded shape and isDisabled picks gray. For example, openRules
            // true with isDisabled false gives bg_my_coupon_item_expanded.
            val contentDrawable = when {
                item.openRules -> if (item.isDisabled) R.drawable.bg_coupon_item_gray_expanded else R.drawable.bg_my_coupon_item_expanded
                item.isDisabled -> R.drawable.bg_coupon_item_gray
                else -> R.drawable.bg_my_coupon_item
            }
            val footDrawable = if (item.isDisabled) {
                R.drawable.bg_coupon_item_gray_foot
            } else {
                R.drawable.bg_my_coupon_foot
            }
            binding.llCouponContent.setBackgroundResource(contentDrawable)
            binding.llCouponFoot.setBackgroundResource(footDrawable)
            // 无效（灰色）时金额、标题均用灰，不用红
            if (item.isDisabled) {
                binding.tvMoneySign.setTextColor(binding.root.context.getColor(R.color.text_grey))
                binding.tvMoneyNum.setTextColor(binding.root.context.getColor(R.color.text_grey))
                binding.tvCouponTitle.setTextColor(binding.root.context.getColor(R.color.text_grey))
            } else {
                binding.tvMoneySign.setTextColor(binding.root.context.getColor(R.color.danger_ff5e))
                binding.tvMoneyNum.setTextColor(binding.root.context.getColor(R.color.danger_ff5e))
                binding.tvCouponTitle.setTextColor(binding.root.context.getColor(R.color.text_primary))
            }
            // The foot section and its background only show while the rules are expanded.
            binding.llCouponFoot.visibility = if (item.openRules) View.VISIBLE else View.GONE
            // 规则展开时箭头旋转 90°，收起时回到 0°
            binding.tvRuleArrow.animate()
                .rotation(if (item.openRules) 90f else 0f)
                .setDuration(300)
                .start()

            // 查看优惠券规则展开项：活动时间、优惠内容、使用说明
            binding.tvRuleTimeText.text = "活动时间：${item.useCouponTime.orEmpty()}"
            binding.tvRuleContentText.text = "优惠内容：${item.couponContent}"
            // Holders are recycled, so both branches must set visibility. Otherwise a mark row
            // from an earlier item could stay visible.
            if (item.mark.isNullOrEmpty()) {
                binding.llRuleMark.visibility = View.GONE
            } else {
                binding.llRuleMark.visibility = View.VISIBLE
                binding.tvRuleMarkText.text = "使用说明：${item.mark}"
            }

            // The listeners are reassigned on every bind so a recycled holder reports its current
            // item. The use listener is set even when the button is hidden.
            binding.btnUse.setOnClickListener { onItemClick(item) }
            binding.llCouponRule.setOnClickListener { onRuleClick(item) }
        }
    }

    private class FooterViewHolder(
        itemView: View,
    ) : RecyclerView.ViewHolder(itemView) {
        /**
         * The footer view is looked up once per holder instead of on every bind.
         */
        private val tvFooter: TextView = itemView.findViewById(R.id.tvFooter)

        fun bind(text: String) {
            tvFooter.text = text
        }
    }

    companion object {
        private const val VIEW_TYPE_ITEM = 0
        private const val VIEW_TYPE_FOOTER = 1

        /** 列表末尾脚部文案「到底了」 */
        const val FOOTER_NO_MORE = "到底了"
    }
}
