/*
 * Shows work order progress rows in a RecyclerView. submit replaces the whole backing list. Each
 * bound row gets its template name, its formatted update time, and a status label and color picked
 * from the same grouping of status codes. Clicking a row passes its record to the onItemClick
 * callback given to the adapter, and only the last row hides its bottom divider.
 */
package com.obnotec.zliot.ui.message

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.obnotec.zliot.R
import com.obnotec.zliot.data.model.WorkOrderRecord
import com.obnotec.zliot.databinding.ItemWorkOrderProgressBinding
import com.obnotec.zliot.utils.TimeUtils

internal class WorkOrderProgressAdapter(
    private val onItemClick: (WorkOrderRecord) -> Unit
) : RecyclerView.Adapter<WorkOrderProgressAdapter.VH>() {

    private val items = mutableListOf<WorkOrderRecord>()

    fun submit(list: List<WorkOrderRecord>) {
        items.clear()
        items.addAll(list)
        // The list is replaced in full, so every row is redrawn rather than compared item by item.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val binding = ItemWorkOrderProgressBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return VH(binding, onItemClick)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        // With 3 items, only position 2 counts as last and loses its divider.
        val isLast = position == itemCount - 1
        holder.bind(items[position], isLast)
    }

    override fun getItemCount(): Int = items.size

    /** 工单进度条目的 ViewHolder，按状态显示文案与颜色。 */
    class VH(
        private val binding: ItemWorkOrderProgressBinding,
        private val onItemClick: (WorkOrderRecord) -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: WorkOrderRecord, isLast: Boolean) {
            val ctx = binding.root.context
            binding.tvTemplateName.text = item.templateName.orEmpty()
            binding.tvUpdateTime.text = TimeUtils.formatTime(item.updatetime)
            binding.tvStatus.text = statusLabel(ctx, item.status)
            binding.tvStatus.setTextColor(statusColor(ctx, item.status))
            // The validity hint appears only for status 0, the pending state.
            binding.tvValidityHint.visibility = if (item.status == 0) View.VISIBLE else View.GONE
            binding.dividerBottom.visibility = if (isLast) View.GONE else View.VISIBLE
            // The listener is set again on every bind, so a recycled holder reports its current
            // item and not the one it showed before.
            binding.root.setOnClickListener { onItemClick(item) }
        }

        /**
         * Codes 1 and 5 share a label, and so do 3 and 4. Null or any other code gives an empty
         * label.
         */
        private fun statusLabel(ctx: Context, status: Int?): String = when (status) {
            0 -> ctx.getString(R.string.work_order_status_pending)
            1, 5 -> ctx.getString(R.string.work_order_status_processing)
            2 -> ctx.getString(R.string.work_order_status_done)
            3, 4 -> ctx.getString(R.string.work_order_status_invalid)
            else -> ""
        }

        /**
         * Uses the same grouping as statusLabel and falls back to grey for null or unknown codes.
         */
        private fun statusColor(ctx: Context, status: Int?): Int = when (status) {
            0 -> ContextCompat.getColor(ctx, R.color.blue_light)
            1, 5 -> ContextCompat.getColor(ctx, R.color.orange_ff85)
            2 -> ContextCompat.getColor(ctx, R.color.green)
            3, 4 -> ContextCompat.getColor(ctx, R.color.red_ff5e3b)
            else -> ContextCompat.getColor(ctx, R.color.grey_a2a6b1)
        }
    }
}
