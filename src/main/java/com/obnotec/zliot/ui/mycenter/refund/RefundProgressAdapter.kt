/*
 * Shows refund orders in a RecyclerView, with an optional "no more" footer row after the last
 * item. submitList replaces the whole backing list and setShowNoMore toggles the footer, and both
 * redraw everything. getItemViewType and getItemCount both depend on showNoMore, which places the
 * footer at position items.size. A row click looks up its item by the current adapter position and
 * passes it to onItemClick.
 */
package com.obnotec.zliot.ui.mycenter.refund

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.obnotec.zliot.R
import com.obnotec.zliot.data.model.RefundOrderItem
import com.obnotec.zliot.databinding.ItemRefundProgressBinding
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class RefundProgressAdapter(
    private val onItemClick: (RefundOrderItem) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private const val VIEW_TYPE_ITEM = 0
        private const val VIEW_TYPE_FOOTER = 1
    }

    private val items = mutableListOf<RefundOrderItem>()
    /**
     * When true, the list gains one extra position at the end for the footer.
     */
    private var showNoMore = false

    /**
     * The elements are copied into the adapter's own list, so later changes to the caller's list
     * have no effect. No diffing is done.
     */
    fun submitList(newItems: List<RefundOrderItem>) {
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }

    fun setShowNoMore(show: Boolean) {
        // Skips a full redraw when the value is unchanged.
        if (showNoMore == show) return
        showNoMore = show
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        // Example: with 3 items and the footer on, the count is 4, position 3 is the footer and
        // positions 0 to 2 are items.
        return if (showNoMore && position == items.size) VIEW_TYPE_FOOTER else VIEW_TYPE_ITEM
    }

    override fun getItemCount(): Int {
        return items.size + if (showNoMore) 1 else 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == VIEW_TYPE_FOOTER) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_list_footer_nomore, parent, false)
            FooterViewHolder(view)
        } else {
            val binding = ItemRefundProgressBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            ViewHolder(binding)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Footer holders have nothing to bind, so items[position] is only read for positions below
        // items.size.
        if (holder is ViewHolder) {
            holder.bind(items[position])
        }
    }

    class FooterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    inner class ViewHolder(private val binding: ItemRefundProgressBinding) : RecyclerView.ViewHolder(binding.root) {

        init {
            binding.root.setOnClickListener {
                // The position is read at click time rather than bind time, so it stays correct
                // after changes. It is NO_POSITION while the row is being removed or the data is
                // being reset.
                val pos = bindingAdapterPosition
                if (pos != RecyclerView.NO_POSITION) {
                    onItemClick(items[pos])
                }
            }
        }

        fun bind(item: RefundOrderItem) {
            binding.tvName.text = item.getDisplayName()
            binding.tvStatus.text = item.getStatusText()
            binding.tvStatus.setTextColor(binding.root.context.getColor(item.getStatusColorRes()))

            val formattedTime = formatTime(item.createtime)
            binding.tvTime.text = "提交时间：$formattedTime"
            // Formats to two decimals in the default locale, so 12.5 shows as ¥12.50, and the
            // decimal separator can differ by device.
            binding.tvPrice.text = "¥${String.format("%.2f", item.returnMoney)}"
        }

        /**
         * Null or empty input gives "". An all-digit string is treated as epoch milliseconds, and
         * text already in the target pattern is returned as is. Anything else goes through three
         * patterns, where the first to parse wins, and unparsed text is shown raw.
         */
        private fun formatTime(timeStr: String?): String {
            if (timeStr.isNullOrEmpty()) return ""
            return try {
                if (timeStr.matches(Regex("\\d+"))) {
                    SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date(timeStr.toLong()))
                } else if (timeStr.matches(Regex("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"))) {
                    timeStr
                } else {
                    val formats = listOf(
                        "yyyy-MM-dd'T'HH:mm:ss.SSS",
                        "yyyy-MM-dd'T'HH:mm:ss",
                        "yyyy/MM/dd HH:mm:ss"
                    )
                    for (fmt in formats) {
                        try {
                            // parse(String) may stop before the end of the text, so trailing parts
                            // such as a zone suffix are ignored and the time is read in the
                            // default zone.
                            val date = SimpleDateFormat(fmt, Locale.getDefault()).parse(timeStr)
                            if (date != null) {
                                return SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(date)
                            }
                        } catch (e: Exception) {}
                    }
                    timeStr
                }
            } catch (e: Exception) {
                timeStr
            }
        }
    }
}
