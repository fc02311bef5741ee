/*
 * Shows device log entries in a RecyclerView, with an optional footer row after the last entry
 * that reports list state. A non-null footer string adds one extra position, and only that
 * position gets the footer view type. setData replaces everything with a full refresh.
 * setFooterText changes only the footer row, through a targeted insert, remove or change
 * notification. Missing entry values bind as empty text.
 */
package com.obnotec.zliot.ui.device.deviceman

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.obnotec.zliot.R
import com.obnotec.zliot.data.model.DeviceLogItem
import com.obnotec.zliot.databinding.ItemDeviceLogBinding
import com.obnotec.zliot.utils.TimeUtils

/**
 * 用途:      日志记录列表适配器
 */
class DeviceLogAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * View type codes used by getItemViewType; the footer strings are public so callers can pass
     * them to setFooterText.
     */
    companion object {
        private const val VIEW_TYPE_ITEM = 0
        private const val VIEW_TYPE_FOOTER = 1
        const val FOOTER_NO_MORE = "到底了"
        const val FOOTER_EMPTY = "没有内容"
    }

    private val items = mutableListOf<DeviceLogItem>()
    /**
     * Null means there is no footer row; any non-null value, even an empty one, adds a row.
     */
    private var footerText: String? = null

    /**
     * 设置完整列表数据（首次加载或刷新）
     */
    fun setData(list: List<DeviceLogItem>, footer: String? = footerText) {
        // Copies into the adapter's own list, so later changes to the caller's list do not reach
        // the adapter.
        items.clear()
        items.addAll(list)
        footerText = footer
        notifyDataSetChanged()
    }

    /**
     * 设置/更新底部状态（"到底了" 或 "没有内容"），增量刷新列表
     */
    fun setFooterText(text: String?) {
        // Compares old and new footer presence to pick the notification. For example, with 5
        // entries, adding a footer inserts position 5 and removing it removes position 5. When
        // both are null, nothing is notified.
        val hadFooter = footerText != null
        val willHaveFooter = text != null
        footerText = text
        when {
            // When a footer already exists, itemCount - 1 equals items.size, which is the footer
            // position, so only its text is rebound.
            hadFooter && willHaveFooter -> notifyItemChanged(itemCount - 1)
            hadFooter && !willHaveFooter -> notifyItemRemoved(items.size)
            !hadFooter && willHaveFooter -> notifyItemInserted(items.size)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // The footer sits exactly at items.size; without a footer, that index is past the end and
        // is never requested.
        return if (footerText != null && position == items.size) {
            VIEW_TYPE_FOOTER
        } else {
            VIEW_TYPE_ITEM
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == VIEW_TYPE_FOOTER) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_device_log_footer, parent, false)
            FooterViewHolder(view)
        } else {
            val binding = ItemDeviceLogBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            ItemViewHolder(binding)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ItemViewHolder -> holder.bind(items[position])
            is FooterViewHolder -> holder.bind(footerText ?: "")
        }
    }

    override fun getItemCount(): Int = items.size + (if (footerText != null) 1 else 0)

    private class FooterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvFooter: TextView = itemView.findViewById(R.id.tvFooter)
        fun bind(text: String) { tvFooter.text = text }
    }

    inner class ItemViewHolder(private val binding: ItemDeviceLogBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(item: DeviceLogItem) {
            binding.tvOperateName.text = item.operateName ?: ""
            binding.tvAuthorName.text = item.createby ?: ""
            // A null creation time shows as empty; otherwise its string form is passed to
            // TimeUtils.formatTime with a year/month/day time pattern.
            binding.tvTime.text = item.createtime?.let {
                TimeUtils.formatTime(it.toString(), "yyyy/MM/dd HH:mm:ss")
            } ?: ""
        }
    }
}
