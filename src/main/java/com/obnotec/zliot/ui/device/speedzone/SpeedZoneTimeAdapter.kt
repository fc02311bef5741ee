/*
 * Lists speed-zone duration options in a RecyclerView and highlights the row whose detail id
 * equals selectedId. A click only reports the row's id through onSelect. The highlight moves only
 * when updateSelected is called.
 */
package com.obnotec.zliot.ui.device.speedzone

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.obnotec.zliot.R
import com.obnotec.zliot.databinding.ItemSpeedZoneTimeBinding
import com.obnotec.zliot.utils.PriceUtils

internal class SpeedZoneTimeAdapter(
    private val items: List<SpeedZonePriceHelper.EnrichedAccelerateZoneTimeItem>,
    private var selectedId: Long?,
    private val onSelect: (Long) -> Unit,
) : RecyclerView.Adapter<SpeedZoneTimeAdapter.VH>() {

    class VH(val binding: ItemSpeedZoneTimeBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val binding = ItemSpeedZoneTimeBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return VH(binding)
    }

    override fun getItemCount(): Int = items.size

    /**
     * Rebinds every row because both the old and the new selected rows must change background.
     */
    fun updateSelected(id: Long?) {
        selectedId = id
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        val item = items[position]
        val detail = item.detail
        // If selectedId is null, rows whose id is also null count as selected.
        val isSelected = detail.id == selectedId
        holder.binding.llTimeRoot.setBackgroundResource(
            if (isSelected) R.mipmap.bg_speed_zone_time_select else R.drawable.bg_speed_zone_time_normal,
        )
        // A missing discount is formatted as 0.0.
        holder.binding.tvTimeDiscount.text =
            holder.binding.root.context.getString(R.string.speed_zone_time_discount_fmt, PriceUtils.formatPrice(detail.discount ?: 0.0))
        // Price and average price come precomputed on the enriched item, so no price math happens
        // here.
        holder.binding.tvTimePrice.text = PriceUtils.formatPriceWithSymbol(item.price)
        // A missing durationDays is formatted as 0 days.
        holder.binding.tvTimeDays.text =
            formatSpeedZoneTimeDays(holder.binding.root.context, detail.durationDays ?: 0)
        holder.binding.tvTimeAvgPrice.text =
            holder.binding.root.context.getString(R.string.speed_zone_time_avg_fmt, PriceUtils.formatPrice(item.avgprice))
        // Items without an id cannot be selected
        holder.binding.root.setOnClickListener {
            detail.id?.let(onSelect)
        }
    }
}
