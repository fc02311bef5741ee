/*
 * Shows balance top-up packages in a RecyclerView with the price, an optional bonus line and a
 * confirm marker on the selected row. The adapter keeps its own copy of the items and the current
 * selection. A row click is only passed out through onClick, so the row is highlighted only after
 * the caller calls setSelectedPackage. Rows are matched to the selection first by instance, then
 * by id or amounts, so packages loaded again as new objects stay highlighted.
 */
package com.obnotec.zliot.ui.payment.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obnotec.zliot.R
import com.obnotec.zliot.data.model.BalancePackage

/**
 * 充值页余额套餐列表
 */
class PaymentBalancePackageAdapter(
    private val onClick: (BalancePackage) -> Unit
) : RecyclerView.Adapter<PaymentBalancePackageAdapter.ViewHolder>() {

    private val items = mutableListOf<BalancePackage>()
    private var selectedPackage: BalancePackage? = null

    fun submitList(newItems: List<BalancePackage>) {
        items.clear()
        items.addAll(newItems)
        // Rebinding every row also checks the selection again against the new instances.
        notifyDataSetChanged()
    }

    fun setSelectedPackage(item: BalancePackage?) {
        // The old position must be read before selectedPackage is replaced, or the stale highlight
        // could not be cleared.
        val old = positionOfSelected()
        selectedPackage = item
        val new = positionOfSelected()
        when {
            // Selecting the same row again, for example with a new instance of it, still rebinds
            // that row once.
            old == new -> {
                if (old != RecyclerView.NO_POSITION) notifyItemChanged(old)
            }
            else -> {
                if (old != RecyclerView.NO_POSITION) notifyItemChanged(old)
                if (new != RecyclerView.NO_POSITION) notifyItemChanged(new)
            }
        }
    }

    /**
     * 同一套餐可能是新的 BalancePackage 实例，须按 id 与金额匹配，否则整表无勾选。
     */
    private fun isSameSelectedRow(item: BalancePackage): Boolean {
        val sel = selectedPackage ?: return false
        if (sel === item) return true
        // A nonzero id match is enough on its own. With id 0 on both sides, the amounts must also
        // match, so packages of 100 and 200 do not match.
        if (sel.id != 0L && sel.id == item.id) return true
        return sel.id == item.id &&
            sel.packageMoney == item.packageMoney &&
            sel.freeMoney == item.freeMoney
    }

    fun positionOfSelected(): Int {
        val sel = selectedPackage ?: return RecyclerView.NO_POSITION
        // The instance pass runs first, so the exact object wins over an earlier row that only
        // matches by id.
        items.forEachIndexed { index, p ->
            if (p === sel) return index
        }
        items.forEachIndexed { index, p ->
            if (isSameSelectedRow(p)) return index
        }
        return RecyclerView.NO_POSITION
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_balance_package, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.bind(item, isSameSelectedRow(item))
        holder.itemView.isFocusable = false
        holder.itemView.isFocusableInTouchMode = false
        // The listener captures this row's item and only reports it. The highlight does not change
        // here.
        holder.itemView.setOnClickListener { onClick(item) }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val tvPrice: TextView = view.findViewById(R.id.tv_price)
        private val tvFree: TextView = view.findViewById(R.id.tv_free)
        private val flConfirm: View = view.findViewById(R.id.fl_confirm)

        fun bind(item: BalancePackage, isSelected: Boolean) {
            tvPrice.text = "${item.packageMoney}元"
            // The bonus line is hidden when freeMoney is zero or negative.
            if (item.freeMoney > 0.0) {
                tvFree.visibility = View.VISIBLE
                tvFree.text = "送${item.freeMoney}元"
            } else {
                tvFree.visibility = View.GONE
            }
            // Sets the view's selected state, so selector backgrounds can follow the selection.
            itemView.isSelected = isSelected
            flConfirm.visibility = if (isSelected) View.VISIBLE else View.GONE
        }
    }
}
