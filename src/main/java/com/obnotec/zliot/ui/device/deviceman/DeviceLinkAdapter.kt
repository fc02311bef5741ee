/*
 * Shows a list of connected devices with an optional trailing footer row, choosing the view type
 * by position. The footer exists only while footerText is non-null, and it always sits at position
 * items.size, right after the last device. activeTab and showBlacklistFeature are set together
 * through updateTabState and decide for each row whether the edit, blacklist and whitelist actions
 * appear. Taps are handed to the three callbacks given to the constructor.
 */
package com.obnotec.zliot.ui.device.deviceman

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obnotec.zliot.R
import com.obnotec.zliot.core.IconFontHelper
import com.obnotec.zliot.databinding.ItemDeviceLinkBinding

class DeviceLinkAdapter(
    private val onEditClick: (DeviceLinkItem) -> Unit,
    private val onBlacklistClick: (DeviceLinkItem) -> Unit,
    private val onWhitelistClick: (DeviceLinkItem) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private const val VIEW_TYPE_ITEM = 0
        private const val VIEW_TYPE_FOOTER = 1
    }

    private val items = mutableListOf<DeviceLinkItem>()
    private var footerText: String? = null
    private var showBlacklistFeature: Boolean = false
    /**
     * Tab 2 shows the edit and blacklist actions, and tab 1 the whitelist action. Other values
     * show no actions.
     */
    private var activeTab: Int = 2

    fun submitList(newItems: List<DeviceLinkItem>) {
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }

    fun setFooterText(text: String?) {
        // Null means no footer, while an empty string still counts as one.
        val hadFooter = footerText != null
        val shouldShow = text != null
        footerText = text
        // 仅在出现/消失时插入/移除，内容变化只刷新 footer 项
        when {
            // With a footer present, itemCount - 1 equals items.size, the footer's position. For
            // example, 3 devices put the footer at position 3.
            hadFooter && shouldShow -> notifyItemChanged(itemCount - 1)
            // footerText is already null here, but the removed position is still items.size, where
            // the footer was.
            hadFooter && !shouldShow -> notifyItemRemoved(items.size)
            !hadFooter && shouldShow -> notifyItemInserted(items.size)
        }
    }

    fun updateTabState(tab: Int, showBlacklist: Boolean) {
        activeTab = tab
        showBlacklistFeature = showBlacklist
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        return if (footerText != null && position == items.size) VIEW_TYPE_FOOTER else VIEW_TYPE_ITEM
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == VIEW_TYPE_FOOTER) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_device_link_footer, parent, false)
            FooterViewHolder(view)
        } else {
            val binding = ItemDeviceLinkBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            ItemViewHolder(binding)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ItemViewHolder) {
            holder.bind(items[position])
        } else if (holder is FooterViewHolder) {
            // orEmpty only satisfies the nullable type, since footer holders are bound at the
            // footer position.
            holder.bind(footerText.orEmpty())
        }
    }

    override fun getItemCount(): Int = items.size + if (footerText != null) 1 else 0

    inner class ItemViewHolder(
        private val binding: ItemDeviceLinkBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: DeviceLinkItem) {
            // A blank or missing name falls back to the MAC address, and to an empty string if
            // that is null too.
            val displayName = if (!item.macName.isNullOrBlank()) item.macName else item.macAddress ?: ""
            binding.tvDeviceName.text = "连接设备：$displayName"
            // Editing is offered only on tab 2, whatever showBlacklistFeature says.
            binding.ivEdit.visibility = if (activeTab == 2) View.VISIBLE else View.GONE
            binding.ivEdit.setOnClickListener { onEditClick.invoke(item) }
            binding.llActionBlacklist.visibility =
                if (activeTab == 2 && showBlacklistFeature) View.VISIBLE else View.GONE
            binding.ivActionBlacklistIcon.setIcon(IconFontHelper.Icon.JIARUHEIMINGDAN)
            setActionClickListener(binding.llActionBlacklist, binding.ivActionBlacklistIcon, binding.tvActionBlacklist) {
                onBlacklistClick.invoke(item)
            }
            binding.llActionWhitelist.visibility =
                if (activeTab == 1 && showBlacklistFeature) View.VISIBLE else View.GONE
            binding.ivActionWhitelistIcon.setIcon(IconFontHelper.Icon.YICHUHEIMINGDAN)
            setActionClickListener(binding.llActionWhitelist, binding.ivActionWhitelistIcon, binding.tvActionWhitelist) {
                onWhitelistClick.invoke(item)
            }
        }

        private fun setActionClickListener(
            container: View,
            icon: View,
            text: View,
            onClick: () -> Unit
        ) {
            // The icon, the label and the container all get this same listener, so a tap on any of
            // them runs onClick.
            val clickListener = View.OnClickListener { onClick.invoke() }
            container.setOnClickListener(clickListener)
            listOf(icon, text).forEach { child ->
                child.isClickable = false
                child.isFocusable = false
                child.setOnClickListener(clickListener)
            }
        }
    }

    /**
     * Declared nested rather than inner, so it holds no adapter reference. The text view is looked
     * up once per holder.
     */
    class FooterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvFooter: TextView = itemView.findViewById(R.id.tvFooter)
        fun bind(text: String) {
            tvFooter.text = text
        }
    }
}
