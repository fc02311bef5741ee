package com.obnotec.zliot.ui.message

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.obnotec.zliot.R
import com.obnotec.zliot.data.model.UserNoReadyMessageRecord
import com.obnotec.zliot.data.model.resolveTimeForSpoken
import com.obnotec.zliot.databinding.ItemAgentMsgBinding
import com.obnotec.zliot.databinding.ItemSystemMsgFooterBinding
import com.obnotec.zliot.utils.TimeUtils

internal class AgentMsgAdapter(
    private val onTopupClick: (UserNoReadyMessageRecord) -> Unit,
    private val onBindDeviceClick: () -> Unit,
    private val onSecondAuthClick: (UserNoReadyMessageRecord) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private const val VIEW_TYPE_ITEM = 0
        private const val VIEW_TYPE_FOOTER = 1
    }

    private val items = ArrayList<UserNoReadyMessageRecord>()
    private var footerText: String? = null

    /**
     * Records are copied into the adapter's own list, so later changes to the caller's list do not
     * reach it. notifyDataSetChanged rebinds every row with no diffing.
     */
    fun setState(list: List<UserNoReadyMessageRecord>, footer: String?) {
        items.clear()
        items.addAll(list)
        footerText = footer
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        val f = footerText
        // The footer sits at index items.size, one past the last record. For example, 3 records
        // with footer "no more" give a count of 4, and position 3 is the footer. A blank footer
        // such as " " counts as absent.
        if (!f.isNullOrBlank() && position == items.size) {
            return VIEW_TYPE_FOOTER
        }
        return VIEW_TYPE_ITEM
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == VIEW_TYPE_FOOTER) {
            FooterViewHolder(ItemSystemMsgFooterBinding.inflate(inflater, parent, false))
        } else {
            ItemViewHolder(
                binding = ItemAgentMsgBinding.inflate(inflater, parent, false),
                onTopupClick = onTopupClick,
                onBindDeviceClick = onBindDeviceClick,
                onSecondAuthClick = onSecondAuthClick
            )
        }
    }

    /**
     * Holders are told apart by class, not by position, so a record holder always indexes into
     * items and never reaches the footer slot.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ItemViewHolder -> holder.bind(items[position], position, items.size)
            is FooterViewHolder -> holder.bind(footerText.orEmpty())
        }
    }

    /**
     * This must follow the same blank-footer rule as getItemViewType, or the footer position would
     * be missing or would read past items.
     */
    override fun getItemCount(): Int {
        val base = items.size
        val f = footerText
        return if (f.isNullOrBlank()) base else base + 1
    }

    private class FooterViewHolder(private val binding: ItemSystemMsgFooterBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(text: String) {
            binding.root.text = text
        }
    }

    private class ItemViewHolder(
        private val binding: ItemAgentMsgBinding,
        private val onTopupClick: (UserNoReadyMessageRecord) -> Unit,
        private val onBindDeviceClick: () -> Unit,
        private val onSecondAuthClick: (UserNoReadyMessageRecord) -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * total is the record count without the footer, so the last record still gets the end
         * margin when a footer follows it.
         */
        fun bind(item: UserNoReadyMessageRecord, position: Int, total: Int) {
            // The first card gets dp_14 on top and the others none. The last card gets dp_14 at
            // the bottom and the others dp_24 as spacing. A single record gets dp_14 on both
            // sides.
            val topMargin = if (position == 0) {
                binding.root.resources.getDimensionPixelSize(R.dimen.dp_14)
            } else {
                binding.root.resources.getDimensionPixelSize(R.dimen.dp_0)
            }
            val bottomMargin = if (position == total - 1) {
                binding.root.resources.getDimensionPixelSize(R.dimen.dp_14)
            } else {
                binding.root.resources.getDimensionPixelSize(R.dimen.dp_24)
            }
            val lp = binding.root.layoutParams as? ViewGroup.MarginLayoutParams
            // Recycled holders keep margins from their previous position, so margins are checked
            // on every bind. layoutParams is reassigned only on a real change, which avoids a
            // needless layout request.
            if (lp != null && (lp.topMargin != topMargin || lp.bottomMargin != bottomMargin)) {
                lp.topMargin = topMargin
                lp.bottomMargin = bottomMargin
                binding.root.layoutParams = lp
            }

            binding.tvMsgContent.text = item.msgContent.orEmpty()
            binding.tvTime.text = TimeUtils.spokenTime(item.resolveTimeForSpoken())
            // The time row is hidden when the spoken-time text comes back blank.
            binding.tvTime.visibility = if (binding.tvTime.text.isBlank()) View.GONE else View.VISIBLE

            // Every branch sets both the button and the device label, because a reused view would
            // otherwise keep the previous record's state. 1 means recharge with the device label,
            // 2 means bind a device, and 3 means second authorization.
            when (item.todoType) {
                1 -> {
                    binding.tvAction.visibility = View.VISIBLE
                    binding.tvAction.text = binding.root.context.getString(R.string.agent_msg_recharge_now)
                    // The lambda captures this item, so a tap reports the record bound here.
                    binding.tvAction.setOnClickListener { onTopupClick(item) }
                    binding.tvDeviceName.visibility = View.VISIBLE
                    binding.tvDeviceName.text = binding.root.context.getString(
                        R.string.agent_msg_device_label,
                        item.deviceName.orEmpty()
                    )
                }
                2 -> {
                    binding.tvAction.visibility = View.VISIBLE
                    binding.tvAction.text = binding.root.context.getString(R.string.agent_msg_bind_device)
                    binding.tvAction.setOnClickListener { onBindDeviceClick() }
                    binding.tvDeviceName.visibility = View.GONE
                }
                3 -> {
                    binding.tvAction.visibility = View.VISIBLE
                    binding.tvAction.text = binding.root.context.getString(R.string.agent_msg_go_auth)
                    binding.tvAction.setOnClickListener { onSecondAuthClick(item) }
                    binding.tvDeviceName.visibility = View.GONE
                }
                else -> {
                    binding.tvAction.visibility = View.GONE
                    // The listener is cleared so a recycled row cannot fire the previous record's
                    // action.
                    binding.tvAction.setOnClickListener(null)
                    binding.tvDeviceName.visibility = View.GONE
                }
            }
        }
    }
}
