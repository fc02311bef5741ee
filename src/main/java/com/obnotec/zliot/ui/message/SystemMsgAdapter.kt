/*
 * Feeds a RecyclerView with message records, plus an optional footer row after the last record.
 * setState replaces the whole list and footer text and then redraws everything. The item count and
 * view type both depend on whether the footer text is blank, so a footer, when present, always
 * sits at position items.size. Message rows show the time, title and content, an icon picked from
 * the adapter-wide msgType, and a "view more" area for linkable records. Every row click goes to
 * the supplied callback.
 */
package com.obnotec.zliot.ui.message

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.obnotec.zliot.R
import com.obnotec.zliot.data.model.UserNoReadyMessageRecord
import com.obnotec.zliot.data.model.resolveTimeForSpoken
import com.obnotec.zliot.databinding.ItemSystemMsgBinding
import com.obnotec.zliot.databinding.ItemSystemMsgFooterBinding
import com.obnotec.zliot.utils.TimeUtils

internal class SystemMsgAdapter(
    private val msgType: Int,
    private val onItemClick: (UserNoReadyMessageRecord) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val items = mutableListOf<UserNoReadyMessageRecord>()
    private var footerText: String? = null

    /**
     * Replaces the contents wholesale without diffing; a null or blank footer means no footer row
     * is added.
     */
    fun setState(list: List<UserNoReadyMessageRecord>, footer: String?) {
        items.clear()
        items.addAll(list)
        footerText = footer
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        // Only the one extra position past the records is the footer: with 5 records and a footer,
        // position 5 is the footer and the count is 6.
        return if (!footerText.isNullOrBlank() && position == items.size) {
            VIEW_TYPE_FOOTER
        } else {
            VIEW_TYPE_MESSAGE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == VIEW_TYPE_FOOTER) {
            FooterViewHolder(ItemSystemMsgFooterBinding.inflate(inflater, parent, false))
        } else {
            ItemViewHolder(
                ItemSystemMsgBinding.inflate(inflater, parent, false),
                msgType,
                onItemClick
            )
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // orEmpty only satisfies the String parameter, since a footer holder is created only when
        // the footer text is non-blank.
        when (holder) {
            is ItemViewHolder -> holder.bind(items[position])
            is FooterViewHolder -> holder.bind(footerText.orEmpty())
        }
    }

    override fun getItemCount(): Int {
        // Adds one row for a non-blank footer, which keeps the count in step with getItemViewType.
        return items.size + if (footerText.isNullOrBlank()) 0 else 1
    }

    private class ItemViewHolder(
        private val binding: ItemSystemMsgBinding,
        private val msgType: Int,
        private val onItemClick: (UserNoReadyMessageRecord) -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: UserNoReadyMessageRecord) {
            binding.tvMsgTime.text = TimeUtils.spokenTime(item.resolveTimeForSpoken())
            binding.tvMsgTitle.text = item.msgTitle.orEmpty()
            binding.tvMsgContent.text = item.msgContent.orEmpty()
            // The icon comes from the list's msgType, not from the record, so every row in one
            // list shares the same icon.
            binding.ivMsgIcon.setImageResource(resolveIconRes(msgType))

            // Link types 1 (internal) and 2 (URL) are clickable, except for msgId -1
            val shouldShowLink =
                (item.linkType == 1 || item.linkType == 2) &&
                    item.msgId != -1L
            binding.llViewMore.isVisible = shouldShowLink

            // The listener is set again on each bind so a recycled view reports its current
            // record. It fires even when the link area is hidden, and the callback does its own
            // filtering.
            binding.root.setOnClickListener {
                onItemClick(item)
            }
        }

        /**
         * Types 3 and 4 get their own drawables; any other type, including the default 1, falls
         * back to the third one.
         */
        private fun resolveIconRes(type: Int): Int {
            return when (type) {
                3 -> R.drawable.ic_msg_icon1
                4 -> R.drawable.ic_msg_icon2
                else -> R.drawable.ic_msg_icon4
            }
        }
    }

    private class FooterViewHolder(
        private val binding: ItemSystemMsgFooterBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(text: String) {
            // The footer layout's root view is itself the text view.
            binding.root.text = text
        }
    }

    companion object {
        private const val VIEW_TYPE_MESSAGE = 0
        private const val VIEW_TYPE_FOOTER = 1
    }
}
