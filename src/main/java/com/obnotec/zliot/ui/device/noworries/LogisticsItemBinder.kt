/*
 * Binds one entry of a logistics tracking list into its row views. Position and itemCount decide
 * whether the row gets the first-row styling: a larger active dot and darker text. They also
 * decide whether the cover views above and below the dot are shown.
 */
package com.obnotec.zliot.ui.device.noworries

import android.view.View
import androidx.core.content.ContextCompat
import com.obnotec.zliot.R
import com.obnotec.zliot.data.model.LogisticsItem
import com.obnotec.zliot.databinding.ItemLogisticsBinding

/**
 * 物流页轨迹列表项绑定工具。
 */
object LogisticsItemBinder {

    fun bind(
        binding: ItemLogisticsBinding,
        item: LogisticsItem,
        position: Int,
        itemCount: Int
    ) {
        val isFirst = position == 0
        // With itemCount 1 the only row is both first and last, so it gets first-row styling and
        // both cover views are hidden.
        val isLast = position == itemCount - 1

        binding.tvItemStatus.text = item.status
        binding.tvItemTime.text = item.time
        binding.tvItemContent.text = item.context

        val ctx = binding.root.context
        val dotSizeRes = if (isFirst) R.dimen.dp_12 else R.dimen.dp_8
        val dotSize = binding.root.resources.getDimensionPixelSize(dotSizeRes)
        // When the dot has no layout params, the resize is skipped and only its background
        // changes; reassigning the params makes the new size take effect.
        binding.viewItemDot.layoutParams?.let {
            it.width = dotSize
            it.height = dotSize
            binding.viewItemDot.layoutParams = it
        }
        binding.viewItemDot.setBackgroundResource(
            if (isFirst) R.drawable.bg_dot_active else R.drawable.bg_dot_inactive
        )

        // Every other row gets one grey for all three texts, so only position 0 stands out.
        if (isFirst) {
            binding.tvItemStatus.setTextColor(ContextCompat.getColor(ctx, R.color.black))
            val greyText = ContextCompat.getColor(ctx, R.color.text_2123)
            binding.tvItemTime.setTextColor(greyText)
            binding.tvItemContent.setTextColor(greyText)
        } else {
            val grey = ContextCompat.getColor(ctx, R.color.grey_a2a6b1)
            binding.tvItemStatus.setTextColor(grey)
            binding.tvItemTime.setTextColor(grey)
            binding.tvItemContent.setTextColor(grey)
        }

        // The head cover is dropped on the first row and the footer cover on the last row.
        binding.viewCoverHead.visibility = if (isFirst) View.GONE else View.VISIBLE
        binding.viewCoverFooter.visibility = if (isLast) View.GONE else View.VISIBLE
    }
}
