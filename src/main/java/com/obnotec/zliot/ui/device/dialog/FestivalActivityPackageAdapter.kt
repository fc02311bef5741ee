/*
 * Shows the festival offer packages as a list, with rows kept in the adapter's own list and
 * swapped out as a whole by submitList. Each bind passes one model and the shared order callback
 * to ViewHolder.bind. That method fills the price, line price, monthly price, coupon and badge
 * views, and moves the content container down when a badge shows. ItemSpacingDecoration adds a top
 * gap to every row after the first.
 */
package com.obnotec.zliot.ui.device.dialog

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.obnotec.zliot.R
import com.obnotec.zliot.databinding.ItemFestivalActivityPackageBinding
import com.obnotec.zliot.utils.PriceUtils

/**
 * 节日套餐弹窗内套餐列表适配器
 */
class FestivalActivityPackageAdapter(
    private val onOrderClick: (FestivalActivityPackageUiModel) -> Unit
) : RecyclerView.Adapter<FestivalActivityPackageAdapter.ViewHolder>() {

    private val items = mutableListOf<FestivalActivityPackageUiModel>()

    fun submitList(list: List<FestivalActivityPackageUiModel>) {
        items.clear()
        items.addAll(list)
        // Rebinds every row with no diffing, so each change costs a full redraw.
        notifyDataSetChanged()
    }

    class ItemSpacingDecoration(private val topMarginPx: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val position = parent.getChildAdapterPosition(view)
            // Positions above zero get the gap, so the first row sits flush; a view with no
            // adapter position reports -1 and also gets none.
            if (position > 0) {
                outRect.top = topMarginPx
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemFestivalActivityPackageBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(items[position], onOrderClick)
    }

    override fun getItemCount(): Int = items.size

    class ViewHolder(private val binding: ItemFestivalActivityPackageBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bind(
            pkg: FestivalActivityPackageUiModel,
            onOrderClick: (FestivalActivityPackageUiModel) -> Unit
        ) {
            val ctx = binding.root.context
            val priceStr = PriceUtils.formatPrice(pkg.displayPrice)
            // Splits at the first dot, keeping the dot in the decimal part: if the formatted price
            // is "19.90", the main text is "19" and the decimal text is ".90".
            val dotIndex = priceStr.indexOf('.')
            if (dotIndex >= 0) {
                binding.tvDisplayPrice.text = priceStr.substring(0, dotIndex)
                binding.tvDisplayPriceDecimal.visibility = View.VISIBLE
                binding.tvDisplayPriceDecimal.text = priceStr.substring(dotIndex)
            } else {
                binding.tvDisplayPrice.text = priceStr
                binding.tvDisplayPriceDecimal.visibility = View.GONE
            }
            // 线价：有则显示，无则隐藏
            val hasLinePrice = pkg.linePrice != null && pkg.linePrice > 0
            binding.tvLinePrice.visibility = if (hasLinePrice) View.VISIBLE else View.GONE
            // Text is only written when a line price shows; a hidden, recycled row may keep an old
            // value.
            if (pkg.linePrice != null && pkg.linePrice > 0) {
                binding.tvLinePrice.text = festivalStrikeYen(pkg.linePrice)
            }
            binding.tvPackageName.text = pkg.name
            val hasCoupon = pkg.hasCoupon
            // A monthly price of null, zero or below counts as none.
            val hasMonthly = pkg.monthlyPrice != null && pkg.monthlyPrice > 0
            // 月付价格：价格/月
            binding.tvDiscountLabel.visibility = if (hasCoupon) View.VISIBLE else View.GONE
            // The coupon icon and prefix need both a monthly price and a coupon, while the monthly
            // price text needs only the monthly price.
            binding.ivMonthlyCoupon.visibility = if (hasMonthly && hasCoupon) View.VISIBLE else View.GONE
            binding.tvMonthlyPrefix.visibility = if (hasMonthly && hasCoupon) View.VISIBLE else View.GONE
            binding.tvMonthlyPrice.visibility = if (hasMonthly) View.VISIBLE else View.GONE
            (binding.tvMonthlyPrefix.parent as? View)?.visibility = if (hasMonthly) View.VISIBLE else View.GONE
            if (hasMonthly && pkg.monthlyPrice != null) {
                binding.tvMonthlyPrefix.setText(R.string.festival_activity_monthly_prefix)
                binding.tvMonthlyPrice.text = ctx.getString(
                    R.string.festival_activity_monthly_price_fmt,
                    PriceUtils.formatPrice(pkg.monthlyPrice)
                )
            }
            // 徽章：有则显示并调整位置
            val hasBadge = !pkg.badge.isNullOrBlank()
            binding.tvBadge.visibility = if (hasBadge) View.VISIBLE else View.GONE
            if (hasBadge && pkg.badge != null) {
                binding.tvBadge.text = pkg.badge
            }
            // 根据是否有徽章设置内容区域的位置
            val layoutParams = binding.llContainer.layoutParams as ViewGroup.MarginLayoutParams
            // Set on every bind because holders are recycled: with a badge the top margin is dp_8,
            // without it dp_0, so no stale offset is carried over.
            layoutParams.topMargin = binding.root.context.resources.getDimensionPixelSize(
                if (hasBadge) R.dimen.dp_8 else R.dimen.dp_0
            )
            // Assigning the params back makes the container lay out again with the new margin.
            binding.llContainer.layoutParams = layoutParams
            // The listener is replaced on each bind so a recycled button reports the package now
            // shown.
            binding.btnOrder.setOnClickListener { onOrderClick(pkg) }
        }
    }
}
