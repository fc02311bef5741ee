/*
 * Shows claimable coupons in the home popup, each with an amount, content text and a claim button
 * whose look follows couponUseState. The host fills the list with submitList. A tap on a claimable
 * row's button calls onClaimClick with the coupon and its current adapter position. The host can
 * then report the new state through updateCouponUseState, which swaps in a copied coupon and
 * rebinds only that row.
 */
package com.obnotec.zliot.ui.dialog

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.obnotec.zliot.R
import com.obnotec.zliot.data.model.PopupCoupon
import com.obnotec.zliot.data.model.formatCouponMoneyDisplay
import com.obnotec.zliot.databinding.ItemPopupHomeCouponReceiveBinding

/**
 * 首页弹窗 - 待领取优惠券。
 * 点击「立即领取」时回调 [onClaimClick]，宿主可调用 [updateCouponUseState] 刷新单条状态。
 */
class HomePopupCouponReceiveAdapter(
    private val onClaimClick: (coupon: PopupCoupon, position: Int) -> Unit
) : RecyclerView.Adapter<HomePopupCouponReceiveAdapter.ViewHolder>() {

    private val items = mutableListOf<PopupCoupon>()

    fun submitList(list: List<PopupCoupon>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    /** 更新指定位置优惠券的领取状态并刷新该条 */
    fun updateCouponUseState(position: Int, state: Int) {
        // Out-of-range positions are ignored, including -1 from a row that has lost its adapter
        // position.
        if (position in items.indices) {
            // The item is replaced by a copy carrying the new state rather than being changed in
            // place; the rebind that notifyItemChanged triggers then gives the click listener the
            // updated coupon.
            items[position] = items[position].copy(couponUseState = state)
            notifyItemChanged(position)
        }
    }

    /**
     * Returns null instead of throwing when position is outside the list.
     */
    fun getCoupon(position: Int): PopupCoupon? = items.getOrNull(position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemPopupHomeCouponReceiveBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ViewHolder(binding, onClaimClick)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(items[position], position)
    }

    override fun getItemCount(): Int = items.size

    /** 除第一项外，为每一项设置顶部间距 */
    class ItemSpacingDecoration(private val topMarginPx: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            if (parent.getChildAdapterPosition(view) > 0) {
                outRect.top = topMarginPx
            }
        }
    }

    class ViewHolder(
        private val binding: ItemPopupHomeCouponReceiveBinding,
        private val onClaimClick: (PopupCoupon, Int) -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(coupon: PopupCoupon, position: Int) {
            val ctx = binding.root.context
            binding.tvMoneyUnit.text = ctx.getString(R.string.popup_coupon_currency_unit)
            binding.tvMoney.text = formatCouponMoneyDisplay(coupon.couponMoney)
            binding.tvContent.text = coupon.couponContent.orEmpty()

            refreshClaimButton(binding.btnClaim, coupon.couponUseState)

            // The listener captures the coupon from this bind, so its state check sees the value
            // at bind time. The position is instead read from bindingAdapterPosition at click
            // time, so it stays correct after other rows move.
            binding.btnClaim.setOnClickListener {
                // Only state 1 starts a claim; for every other state refreshClaimButton also
                // disables the button.
                if (coupon.couponUseState == 1) {
                    onClaimClick(coupon, bindingAdapterPosition)
                }
            }
        }

        private fun refreshClaimButton(btn: TextView, state: Int) {
            val ctx = btn.context
            // State 1 means claimable and keeps the button enabled, and 2 shows it as received.
            // Any other value, such as 0 or 3, shows it as sold out. Both of the latter disable
            // the button.
            when (state) {
                1 -> {
                    btn.setText(R.string.receive_now)
                    btn.isEnabled = true
                    btn.setBackgroundResource(R.drawable.bg_home_popup_coupon_btn_get)
                    btn.setTextColor(ContextCompat.getColor(ctx, android.R.color.white))
                }
                2 -> {
                    btn.setText(R.string.coupon_received)
                    btn.isEnabled = false
                    btn.setBackgroundResource(R.drawable.bg_coupon_center_btn_received)
                    btn.setTextColor(ContextCompat.getColor(ctx, R.color.pink_f154))
                }
                else -> {
                    btn.setText(R.string.coupon_sold_out)
                    btn.isEnabled = false
                    btn.setBackgroundResource(R.drawable.bg_coupon_center_btn_over)
                    btn.setTextColor(ContextCompat.getColor(ctx, R.color.text_tertiary))
                }
            }
        }
    }
}
