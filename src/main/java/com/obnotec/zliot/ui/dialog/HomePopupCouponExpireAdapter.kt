/*
 * Shows coupons about to expire in the home popup, one row each with currency unit, amount,
 * content text and a valid-until line. The host replaces the whole list through submitList.
 * ViewHolder.bind fills a row and picks a smaller font as the amount text grows longer, and
 * ItemSpacingDecoration adds space between rows.
 */
package com.obnotec.zliot.ui.dialog

import android.graphics.Rect
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.obnotec.zliot.R
import com.obnotec.zliot.data.model.PopupCoupon
import com.obnotec.zliot.data.model.formatCouponMoneyDisplay
import com.obnotec.zliot.databinding.ItemPopupHomeCouponExpireBinding

/**
 * 首页弹窗 - 即将过期优惠券。
 */
class HomePopupCouponExpireAdapter : RecyclerView.Adapter<HomePopupCouponExpireAdapter.ViewHolder>() {

    private val items = mutableListOf<PopupCoupon>()

    fun submitList(list: List<PopupCoupon>) {
        // Replaces the whole list; notifyDataSetChanged makes every visible row rebind, with no
        // per-item change animation.
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemPopupHomeCouponExpireBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int = items.size

    class ViewHolder(private val binding: ItemPopupHomeCouponExpireBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(coupon: PopupCoupon) {
            val ctx = binding.root.context
            binding.tvMoneyUnit.text = ctx.getString(R.string.popup_coupon_currency_unit)
            val moneyDisplay = formatCouponMoneyDisplay(coupon.couponMoney)
            binding.tvMoney.text = moneyDisplay
            applyPopupExpireMoneyTextSize(binding.tvMoney, moneyDisplay)
            binding.tvContent.text = coupon.couponContent.orEmpty()
            binding.tvSub.text = ctx.getString(
                R.string.popup_coupon_valid_until,
                coupon.invalidTimeDisplayLikeUni()
            )
        }

        private fun applyPopupExpireMoneyTextSize(textView: TextView, moneyText: String) {
            val len = moneyText.length
            // Longer amount strings get smaller fonts: "50" (2 chars) uses sp_32, "1000" uses
            // sp_24, "99.50" (5 chars) uses sp_18, and "100.50" or longer uses sp_12; an empty
            // string falls in the first range.
            val sizeRes = when {
                len in 0..3 -> R.dimen.sp_32
                len == 4 -> R.dimen.sp_24
                len == 5 -> R.dimen.sp_18
                else -> R.dimen.sp_12
            }
            // getDimension already returns pixels, so the size is set as COMPLEX_UNIT_PX; passing
            // it as sp would scale it a second time.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.resources.getDimension(sizeRes))
        }
    }

    /** 除第一项外，为每一项设置顶部间距 */
    class ItemSpacingDecoration(private val topMarginPx: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // getChildAdapterPosition is 0 for the first row and -1 for a view without an adapter
            // position, so neither gets a top offset.
            if (parent.getChildAdapterPosition(view) > 0) {
                outRect.top = topMarginPx
            }
        }
    }
}
