/*
 * Shows coupons in a RecyclerView. Each row gets a money label and a selected or normal look,
 * depending on whether its id equals selectedId. A tap only passes the coupon to onItemClick. The
 * adapter never changes its own selection, so the caller must call setSelectedId to move the
 * highlight. setData replaces the whole list and redraws every row.
 */
package com.obnotec.zliot.ui.device.voucher.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.obnotec.zliot.R
import com.obnotec.zliot.data.model.CouponDiscountItem
import com.obnotec.zliot.data.model.formatCouponMoneyDisplay
import com.obnotec.zliot.databinding.ItemCouponHorizontalBinding

class CouponAdapter(
    private val onItemClick: (CouponDiscountItem) -> Unit
) : RecyclerView.Adapter<CouponAdapter.VH>() {

    private val items = mutableListOf<CouponDiscountItem>()
    private var selectedId: String? = null

    fun setData(list: List<CouponDiscountItem>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Rebinds only the rows whose id matches the previous or the new selection. Moving from id a
     * to id b refreshes just those two positions, not the whole list.
     */
    fun setSelectedId(id: String?) {
        val old = selectedId
        selectedId = id
        items.forEachIndexed { index, item ->
            if (item.id == old || item.id == id) {
                notifyItemChanged(index)
            }
        }
    }

    inner class VH(private val binding: ItemCouponHorizontalBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(item: CouponDiscountItem, selectedId: String?) {
            val isSelected = item.id == selectedId
            binding.root.isSelected = isSelected
            binding.tvCouponMoney.text = "优惠${formatCouponMoneyDisplay(item.couponMoney)}元"
            binding.tvCouponMoney.setTextColor(
                if (isSelected)
                    binding.root.context.getColor(R.color.coupon_text_selected)
                else
                    binding.root.context.getColor(R.color.coupon_text_normal)
            )
            // The listener is set again on every bind, so a recycled view reports the item it now
            // shows.
            binding.root.setOnClickListener { onItemClick(item) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
        VH(ItemCouponHorizontalBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: VH, position: Int) =
        holder.bind(items[position], selectedId)

    override fun getItemCount() = items.size
}
