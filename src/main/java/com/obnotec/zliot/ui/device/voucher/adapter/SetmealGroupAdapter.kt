/*
 * Lists setmeal groups. Each row shows its title, the price of one representative setmeal, and an
 * active or plain card background. The selection starts from initialSelectedId and changes through
 * setSelectedId or by tapping a row; both redraw the full list. getDefaultSetmeal picks the
 * representative setmeal, and SetmealPriceUtils supplies its price text and unit visibility.
 */
package com.obnotec.zliot.ui.device.voucher.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.obnotec.zliot.R
import com.obnotec.zliot.data.model.SetmealGroupItem
import com.obnotec.zliot.data.model.SetmealItem
import com.obnotec.zliot.databinding.ItemSetmealGroupBinding
import com.obnotec.zliot.ui.device.voucher.SetmealPriceUtils

class SetmealGroupAdapter(
    private val initialSelectedId: String? = null,
    private val onItemClick: (SetmealGroupItem) -> Unit
) : RecyclerView.Adapter<SetmealGroupAdapter.VH>() {

    private val items = mutableListOf<SetmealGroupItem>()
    private var selectedId: String? = initialSelectedId

    fun setData(list: List<SetmealGroupItem>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    fun setSelectedId(id: String?) {
        selectedId = id
        notifyDataSetChanged()
    }

    inner class VH(private val binding: ItemSetmealGroupBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: SetmealGroupItem) {
            val context = binding.root.context

            // 1. 名字
            binding.tvName.text = item.title

            // 2. 价格计算逻辑
            val (priceText, showUnit) = calculatePrice(getDefaultSetmeal(item))
            binding.tvPrice.text = priceText
            binding.tvUnit.visibility = if (showUnit) View.VISIBLE else View.GONE

            // 3. 选中状态样式
            val isSelected = item.id == selectedId
            if (isSelected) {
                binding.llCard.setBackgroundResource(R.drawable.bg_setmeal_group_item_active)
            } else {
                binding.llCard.setBackgroundResource(R.drawable.bg_setmeal_group_item)
            }

            // 4. 点击事件
            binding.root.setOnClickListener {
                // The id is stored before notifyDataSetChanged so the rebind highlights the tapped
                // row. onItemClick runs only after the adapter has updated.
                selectedId = item.id
                notifyDataSetChanged()
                onItemClick(item)
            }
        }

        /**
         * Picks the setmeal matching defaultSetmealId, else the one with the lowest non-null
         * avgPrice, else the first. For example, with no default and avgPrice values null, 5 and
         * 3, it returns the one priced 3. Returns null when the list is null or empty.
         */
        private fun getDefaultSetmeal(group: SetmealGroupItem): SetmealItem? {
            val list: List<SetmealItem> = group.conStoreSetmealDetailList ?: return null

            // 未指定默认套餐或找不到时，取 avgPrice 最小项，再退回首项
            return group.defaultSetmealId?.let { defaultId -> list.firstOrNull { it.setmealId == defaultId } }
                ?: list.filter { it.avgPrice != null }.minByOrNull { it.avgPrice!! }
                ?: list.firstOrNull()
        }

        private fun calculatePrice(item: SetmealItem?): Pair<String, Boolean> {
            // Without a setmeal, the row shows the fixed text 0.01 with the unit visible.
            if (item == null) return "0.01" to true

            return SetmealPriceUtils.formatShowPrice(item) to SetmealPriceUtils.shouldShowPriceUnit(item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
        VH(ItemSetmealGroupBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: VH, position: Int) = holder.bind(items[position])

    override fun getItemCount() = items.size
}
