/*
 * Lists message-center entries with DiffUtil, keying rows by entry type, and passes a tapped row's
 * item to onItemClick.
 */
package com.obnotec.zliot.ui.message

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.obnotec.zliot.databinding.ItemMessageEntryBinding

internal class MessageEntryAdapter(
    private val onItemClick: (MessageEntryItem) -> Unit
) : ListAdapter<MessageEntryItem, MessageEntryAdapter.Holder>(Diff) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(ItemMessageEntryBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = getItem(position)
        with(holder.binding) {
            ivIcon.setImageResource(item.type.iconRes)
            tvName.text = item.title
            tvPreview.text = item.preview
            tvTime.text = item.time
            // The badge shows only for a positive count, and above 99 it reads 99+. So 120 shows
            // 99+ and 5 shows 5.
            tvBadge.isVisible = item.info > 0
            tvBadge.text = if (item.info > 99) "99+" else item.info.toString()
            // The listener captures this item, so a rebind replaces it with the current one.
            root.setOnClickListener { onItemClick(item) }
        }
    }

    class Holder(val binding: ItemMessageEntryBinding) : RecyclerView.ViewHolder(binding.root)

    private object Diff : DiffUtil.ItemCallback<MessageEntryItem>() {
        /**
         * Rows are identified by type alone, so an item whose count or preview changed is rebound
         * in place rather than re-added.
         */
        override fun areItemsTheSame(oldItem: MessageEntryItem, newItem: MessageEntryItem) = oldItem.type == newItem.type
        override fun areContentsTheSame(oldItem: MessageEntryItem, newItem: MessageEntryItem) = oldItem == newItem
    }
}
