/*
 * Shows a fixed list of purchase rule cards and marks the one whose id equals selectedId. Drawing
 * each card is left to NoWorriesPurchaseCardUi.bindRuleItem. A click passes the card's item to
 * onSelect. The adapter never changes selectedId or calls any notify method itself, so the caller
 * must update selectedId and refresh the rows.
 */
package com.obnotec.zliot.ui.device.noworries

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.obnotec.zliot.data.model.FreeReturnRuleItem
import com.obnotec.zliot.databinding.ItemNoWorriesPurchaseCardBinding

/** 购买规则卡片列表，按 [selectedId] 标记选中项。 */
internal class PurchaseRuleAdapter(
    private val items: List<FreeReturnRuleItem>,
    var selectedId: Long?,
    private val onSelect: (FreeReturnRuleItem) -> Unit,
) : RecyclerView.Adapter<PurchaseRuleAdapter.VH>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val itemBinding = ItemNoWorriesPurchaseCardBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return VH(itemBinding)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        val entity = items[position]
        // An item with a null id is never selected, even when selectedId is also null. So a null
        // selectedId leaves every card unselected.
        val sel = entity.id != null && entity.id == selectedId
        NoWorriesPurchaseCardUi.bindRuleItem(holder.binding, entity, sel)
        // The lambda captures the bound entity, so a click reports the item currently shown in
        // that holder.
        holder.binding.root.setOnClickListener { onSelect(entity) }
    }

    override fun getItemCount() = items.size

    class VH(
        val binding: ItemNoWorriesPurchaseCardBinding,
    ) : RecyclerView.ViewHolder(binding.root)
}
