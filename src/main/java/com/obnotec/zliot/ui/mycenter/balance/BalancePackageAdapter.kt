/*
 * Lists balance recharge packages in a RecyclerView and highlights one selected package. The
 * adapter stores the selection and matches it to rows by id. setSelectedPackage rebinds only the
 * rows whose id matches the old or the new selection. A tap does not change the selection. It only
 * passes the package to onItemClick, and the caller decides whether to call setSelectedPackage.
 * List updates are diffed by id for identity and by equality for contents.
 */
package com.obnotec.zliot.ui.mycenter.balance

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.obnotec.zliot.data.model.BalancePackage
import com.obnotec.zliot.databinding.ItemBalanceChargeBinding
import com.obnotec.zliot.utils.PriceUtils

/**
 * 余额充值套餐选择适配器
 */
class BalancePackageAdapter(
    private val onItemClick: (BalancePackage) -> Unit
) : ListAdapter<BalancePackage, BalancePackageAdapter.ViewHolder>(BalancePackageDiffCallback()) {

    /**
     * Compared by id, not by reference, so a package with the same id in a newly submitted list
     * stays highlighted.
     */
    private var selectedPackage: BalancePackage? = null

    /**
     * Example: old id 3 and new id 5 rebind only the rows with ids 3 and 5. If nothing is
     * submitted yet, the value is stored and later binds use it.
     */
    fun setSelectedPackage(selected: BalancePackage?) {
        val oldSelected = selectedPackage
        selectedPackage = selected

        // 刷新变化的项
        currentList.forEachIndexed { index, item ->
            if (item.id == oldSelected?.id || item.id == selected?.id) {
                notifyItemChanged(index)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemBalanceChargeBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        // The selection is read at bind time, so a recycled row always reflects the current
        // selection.
        holder.bind(item, item.id == selectedPackage?.id)
        // The listener is set again on each bind, so it captures the package now shown at this
        // position.
        holder.itemView.setOnClickListener {
            onItemClick(item)
        }
    }

    class ViewHolder(private val binding: ItemBalanceChargeBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(item: BalancePackage, isSelected: Boolean) {
            binding.apply {
                // Formatted to 2 digits with the yuan suffix appended.
                tvPrice.text = "${PriceUtils.formatPrice(item.packageMoney,2)}元"

                // The bonus line appears only for a strictly positive amount. It prints the raw
                // value and does not go through PriceUtils.
                if(item.freeMoney >0){
                    tvFree.visibility = View.VISIBLE
                    tvFree.text = "送${item.freeMoney}元"
                }else{
                    tvFree.visibility = View.GONE
                }

                // 选中状态
                root.isSelected = isSelected
            }
        }
    }

    /**
     * Rows count as the same when their ids match. They are redrawn when the model's equals
     * reports a change.
     */
    private class BalancePackageDiffCallback : DiffUtil.ItemCallback<BalancePackage>() {
        override fun areItemsTheSame(oldItem: BalancePackage, newItem: BalancePackage): Boolean {
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: BalancePackage, newItem: BalancePackage): Boolean {
            return oldItem == newItem
        }
    }
}
