/*
 * Shows score goods in a RecyclerView from the adapter's own copy of the list. setData replaces
 * that copy and rebinds every row. Each row shows a Glide-loaded logo, the name, the price text,
 * and the original price with a strikethrough when it is positive. Tapping a row passes the item
 * at the holder's current position to onItemClick.
 */
package com.obnotec.zliot.ui.mycenter.balance

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.obnotec.zliot.data.model.ScoreGoodsInfo
import com.obnotec.zliot.databinding.ItemScoreGoodsBinding
import com.bumptech.glide.Glide

class ScoreGoodsAdapter(
    private val onItemClick: (ScoreGoodsInfo) -> Unit
) : RecyclerView.Adapter<ScoreGoodsAdapter.ViewHolder>() {

    private val items = mutableListOf<ScoreGoodsInfo>()

    /**
     * The items are copied into the internal list, so later changes to the caller's list do not
     * reach the adapter until setData is called again; every row is redrawn because nothing is
     * diffed.
     */
    fun setData(list: List<ScoreGoodsInfo>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemScoreGoodsBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount() = items.size

    inner class ViewHolder(private val binding: ItemScoreGoodsBinding) :
        RecyclerView.ViewHolder(binding.root) {

        init {
            binding.root.setOnClickListener {
                // The position is read at click time rather than at bind time, so the callback
                // gets the item now at this row; NO_POSITION means the holder is being removed and
                // the click is ignored.
                val pos = bindingAdapterPosition
                if (pos != RecyclerView.NO_POSITION) {
                    onItemClick(items[pos])
                }
            }
        }

        fun bind(item: ScoreGoodsInfo) {
            val context = binding.ivGoodsLogo.context
            // FIT_XY stretches the logo to the view bounds, and it is set on every bind.
            binding.ivGoodsLogo.scaleType = ImageView.ScaleType.FIT_XY
            if (!item.goodLogo.isNullOrEmpty()) {
                Glide.with(context)
                    .load(item.goodLogo)
                    .dontTransform()
                    .into(binding.ivGoodsLogo)
            } else {
                // No logo: drop any pending load so a recycled view shows no stale image
                Glide.with(context).clear(binding.ivGoodsLogo)
                binding.ivGoodsLogo.setImageDrawable(null)
            }
            // A null name becomes empty text, so a recycled row does not keep the previous item's
            // name.
            binding.tvGoodsName.text = item.goodsName ?: ""
            binding.tvGoodsPrice.text = item.getPriceText()

            // 原价（删除线）
            val showPrice = item.showLinePrice
            // Null or non-positive values hide the line; for example, 59 shows "59元" struck
            // through, while 0 hides it.
            if (showPrice != null && showPrice > 0) {
                binding.tvGoodsLinePrice.visibility = View.VISIBLE
                binding.tvGoodsLinePrice.text = "${showPrice}元"
                binding.tvGoodsLinePrice.paintFlags = binding.tvGoodsLinePrice.paintFlags or android.graphics.Paint.STRIKE_THRU_TEXT_FLAG
            } else {
                // GONE also removes the space the view takes up, so the layout closes up when
                // there is no original price.
                binding.tvGoodsLinePrice.visibility = View.GONE
            }
        }
    }
}
