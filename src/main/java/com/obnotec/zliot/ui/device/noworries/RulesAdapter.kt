/*
 * Shows a list of strings in a RecyclerView, one ItemRuleBinding row per string.
 */
package com.obnotec.zliot.ui.device.noworries

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.obnotec.zliot.databinding.ItemRuleBinding

/**
 * 换货规则弹窗列表：每条规则一行文本。
 */
class RulesAdapter(private val rules: List<String>) : RecyclerView.Adapter<RulesAdapter.VH>() {

    class VH(val binding: ItemRuleBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
        VH(ItemRuleBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: VH, position: Int) {
        /**
         * The constructor list is read on every bind, so changing it without notifying the adapter
         * leaves rows stale.
         */
        holder.binding.tvRuleItem.text = rules[position]
    }

    override fun getItemCount(): Int = rules.size
}
