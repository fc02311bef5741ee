/*
 * Shows history records in a RecyclerView, optionally followed by one extra "no more" footer row.
 * submitList replaces the backing list, and showNoMore adds or removes the footer position; both
 * trigger a full notifyDataSetChanged. The type property picks which cost line each record row
 * shows when it is bound.
 */
package com.obnotec.zliot.ui.mycenter.benefits

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.obnotec.zliot.R
import com.obnotec.zliot.data.model.ExchangeHistoryItem
import com.obnotec.zliot.databinding.ItemExchangeHistoryBinding
import com.obnotec.zliot.utils.TimeUtils

class HistoryAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val items = mutableListOf<ExchangeHistoryItem>()
    /**
     * Read only at bind time, so changing it alone does not redraw rows already on screen.
     */
    var type: Int = 1
    var showNoMore: Boolean = false
        set(value) {
            // Refreshes only on an actual change, so repeating the same flag does not rebind every
            // row.
            if (field != value) {
                field = value
                notifyDataSetChanged()
            }
        }

    companion object {
        private const val VIEW_TYPE_ITEM = 0
        private const val VIEW_TYPE_FOOTER = 1
    }

    fun submitList(newItems: List<ExchangeHistoryItem>) {
        // Copies the elements into the adapter's own list, so later changes to the caller's list
        // are not seen.
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        // The footer sits one past the last record, e.g. with 5 records, position 5 is the footer.
        return if (showNoMore && position == items.size) VIEW_TYPE_FOOTER else VIEW_TYPE_ITEM
    }

    override fun getItemCount(): Int = items.size + if (showNoMore) 1 else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == VIEW_TYPE_FOOTER) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_list_footer_nomore, parent, false)
            FooterViewHolder(view)
        } else {
            val binding = ItemExchangeHistoryBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            HistoryViewHolder(binding)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Footer holders have nothing to bind.
        if (holder is HistoryViewHolder) {
            // The last record hides its divider, e.g. with 5 records, position 4.
            holder.bind(items[position], type, position >= items.size - 1)
        }
    }

    class HistoryViewHolder(private val binding: ItemExchangeHistoryBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(item: ExchangeHistoryItem, type: Int, hideDivider: Boolean) {
            // welfareType values 1 to 3 get a label prefix; any other value shows the content
            // alone, and null content becomes empty text.
            val prefix = when (item.welfareType) {
                1 -> "流量包："
                2 -> "优惠券："
                3 -> "闪速特权："
                else -> ""
            }
            binding.tvName.text = prefix + (item.welfareContent ?: "")

            // Visibility is set in both branches because recycled holders may keep the previous
            // row's state.
            if (type == 2) {
                binding.ivCostIcon.visibility = View.VISIBLE
                binding.tvCost.text = "次数：-${item.times}"
            } else {
                binding.ivCostIcon.visibility = View.GONE
                binding.tvCost.text = "广告能量：-${item.energyNum}"
            }

            binding.tvTime.text = formatTime(item.createdTime.orEmpty())
            binding.viewDivider.visibility = if (hideDivider) View.GONE else View.VISIBLE
        }

        private fun formatTime(time: String): String {
            val formatted = TimeUtils.formatTime(time)
            // An unparseable time yields a blank line rather than a bare label.
            return if (formatted.isEmpty()) "" else "兑换时间：$formatted"
        }
    }

    class FooterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
