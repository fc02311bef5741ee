/*
 * Binds a fixed list of speed-zone packages into rows that show name, subname, price, a
 * struck-through line price, an optional tag and a type-based icon. Selection is not tracked here:
 * the row background follows each item's select flag. A tap on the row reports the item's type,
 * not its position, to onSelect, while the help area hands the whole item to onShowDetail.
 */
package com.obnotec.zliot.ui.device.speedzone

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.obnotec.zliot.R
import com.obnotec.zliot.databinding.ItemSpeedZonePackageBinding
import com.obnotec.zliot.utils.PriceUtils

internal class SpeedZonePackageAdapter(
    private val items: List<SpeedZonePriceHelper.SpeedZonePackageUiItem>,
    private val onSelect: (Int) -> Unit,
    private val onShowDetail: (SpeedZonePriceHelper.SpeedZonePackageUiItem) -> Unit
) : RecyclerView.Adapter<SpeedZonePackageAdapter.VH>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val binding = ItemSpeedZonePackageBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return VH(binding)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: VH, position: Int) {
        val item = items[position]
        holder.binding.apply {
            tvPackageName.text = item.name.orEmpty()
            tvPackageSubname.text = item.subname.orEmpty()
            // A null price or line price is shown as 0.0 rather than hidden.
            tvPackagePrice.text = formatSpeedZonePackagePrice(root.context, item.price ?: 0.0)
            tvPackageLinePrice.text = PriceUtils.formatPriceWithSymbol(item.linePrice ?: 0.0)
            tvPackageLinePrice.paint.isStrikeThruText = true

            // Visibility is set in both branches so that a recycled row never keeps the previous
            // item's tag.
            if (item.tag.isNullOrBlank()) {
                tvPackageTag.visibility = View.GONE
            } else {
                tvPackageTag.visibility = View.VISIBLE
                tvPackageTag.text = item.tag
            }

            // Type 4 gets the game icon, and every other type, including an unknown one, gets the
            // multi-client icon.
            ivPackageIcon.setImageResource(
                if (item.type == 4) R.mipmap.ic_speed_zone_game else R.mipmap.ic_speed_zone_mulit_client
            )

            val selected = item.select
            llPackageRoot.setBackgroundResource(
                if (selected) R.mipmap.bg_speed_zone_selected else R.mipmap.bg_speed_zone_select_un
            )

            // Listeners are replaced on each bind, so a recycled row always reports the item it
            // currently shows.
            llPackageRoot.setOnClickListener { onSelect(item.type) }
            flPackageHelp.setOnClickListener { onShowDetail(item) }
        }
    }

    class VH(val binding: ItemSpeedZonePackageBinding) : RecyclerView.ViewHolder(binding.root)
}
