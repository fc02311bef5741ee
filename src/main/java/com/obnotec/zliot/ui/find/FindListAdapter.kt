/*
 * Shows a vertical list built from FindListItem entries: a search result count, section headers
 * with a "more" action, horizontally scrolling rows of cards, full-width content cards with a like
 * control, and an end-of-list footer. The outer ListAdapter maps each item subtype to a view type,
 * inflates the matching holder, and binds it with the callbacks given to the constructor.
 * Horizontal rows host a nested adapter that reuses the same card holder and layout at a fixed
 * width, with likes hidden and the like callbacks stubbed out. DiffCallback matches cards by
 * content id and headers by content type id, so updates change existing rows instead of rebuilding
 * them.
 */
package com.obnotec.zliot.ui.find

import android.graphics.Bitmap
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.obnotec.zliot.R
import com.obnotec.zliot.core.IconFontHelper
import com.obnotec.zliot.data.model.FindContentItem
import com.obnotec.zliot.weiget.IconTextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners

/**
 * The like state shown is the OR of isLiked(id) and the item's own isLiked flag, so either source
 * can mark a card as liked.
 */
class FindListAdapter(
    private val onItemClick: (FindContentItem) -> Unit,
    private val onLikeClick: (FindContentItem) -> Unit,
    private val onSectionMoreClick: (String) -> Unit,
    private val isLiked: (String) -> Boolean
) : ListAdapter<FindListItem, RecyclerView.ViewHolder>(DiffCallback) {

    /**
     * Only onCreateViewHolder reads these ids, and any id without its own branch falls through to
     * the content card layout.
     */
    companion object {
        private const val VIEW_SEARCH_SUMMARY = 1
        private const val VIEW_SECTION_HEADER = 2
        private const val VIEW_HORIZONTAL = 3
        private const val VIEW_CONTENT = 4
        private const val VIEW_FOOTER = 5
    }

    /**
     * The when is exhaustive over the FindListItem subtypes, so adding a subtype forces a new
     * branch here; FooterNoMore is matched by value, not with is.
     */
    override fun getItemViewType(position: Int): Int {
        return when (val item = getItem(position)) {
            is FindListItem.SearchSummary -> VIEW_SEARCH_SUMMARY
            is FindListItem.SectionHeader -> VIEW_SECTION_HEADER
            is FindListItem.HorizontalCards -> VIEW_HORIZONTAL
            is FindListItem.ContentCard -> VIEW_CONTENT
            FindListItem.FooterNoMore -> VIEW_FOOTER
        }
    }

    /**
     * VIEW_CONTENT has no explicit branch and is handled by else, which uses the same
     * item_find_info layout as the nested horizontal cards.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            VIEW_SEARCH_SUMMARY -> SearchSummaryHolder(inflater.inflate(R.layout.item_find_search_summary, parent, false))
            VIEW_SECTION_HEADER -> SectionHeaderHolder(inflater.inflate(R.layout.item_find_section_header, parent, false))
            VIEW_HORIZONTAL -> HorizontalHolder(inflater.inflate(R.layout.item_find_horizontal_row, parent, false))
            VIEW_FOOTER -> FooterHolder(inflater.inflate(R.layout.item_find_footer, parent, false))
            else -> ContentHolder(inflater.inflate(R.layout.item_find_info, parent, false))
        }
    }

    /**
     * Each cast holds only while getItemViewType and onCreateViewHolder agree on the holder for
     * every subtype; a mismatch throws ClassCastException. Horizontal rows always get wide covers
     * and no like control.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val item = getItem(position)) {
            is FindListItem.SearchSummary -> (holder as SearchSummaryHolder).bind(item.total)
            is FindListItem.SectionHeader -> (holder as SectionHeaderHolder).bind(item, onSectionMoreClick)
            is FindListItem.HorizontalCards -> (holder as HorizontalHolder).bind(item.items, onItemClick, wideCover = true, showLike = false)
            is FindListItem.ContentCard -> (holder as ContentHolder).bind(item.item, item.showLike, item.wideCover, onItemClick, onLikeClick, isLiked)
            FindListItem.FooterNoMore -> { }
        }
    }

    private class SearchSummaryHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tv: TextView = itemView.findViewById(R.id.tvSearchSummary)
        fun bind(total: Int) {
            // The total is passed as the format argument of the summary string resource.
            tv.text = itemView.context.getString(R.string.find_search_summary, total)
        }
    }

    private class SectionHeaderHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvTitle: TextView = itemView.findViewById(R.id.tvSectionTitle)
        private val ivArrow: IconTextView = itemView.findViewById(R.id.ivMoreArrow)
        fun bind(item: FindListItem.SectionHeader, onMore: (String) -> Unit) {
            tvTitle.text = item.title
            ivArrow.setIcon(IconFontHelper.Icon.RIGHT)
            // Both the whole header and the separate tvMore view call the same callback, and a
            // null contentTypeId is passed on as an empty string.
            itemView.setOnClickListener { onMore(item.contentTypeId.orEmpty()) }
            itemView.findViewById<View>(R.id.tvMore).setOnClickListener { onMore(item.contentTypeId.orEmpty()) }
        }
    }

    private class HorizontalHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val rv: RecyclerView = itemView.findViewById(R.id.rvHorizontal)
        fun bind(items: List<FindContentItem>, onItemClick: (FindContentItem) -> Unit, wideCover: Boolean, showLike: Boolean) {
            // Each bind replaces the layout manager and the nested adapter, so the row is rebuilt
            // from the new item list.
            rv.layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)
            // Recycled holders are bound again; without this check each bind would add another
            // decoration and widen the gaps.
            if (rv.itemDecorationCount == 0) {
                val gap = itemView.resources.getDimensionPixelSize(R.dimen.find_horizontal_item_gap)
                rv.addItemDecoration(FindHorizontalItemGapDecoration(gap))
            }
            rv.adapter = HorizontalCardAdapter(items, onItemClick, wideCover, showLike)
        }
    }

    private class HorizontalCardAdapter(
        private val items: List<FindContentItem>,
        private val onItemClick: (FindContentItem) -> Unit,
        private val wideCover: Boolean,
        private val showLike: Boolean
    ) : RecyclerView.Adapter<ContentHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContentHolder {
            val inflater = LayoutInflater.from(parent.context)
            val v = inflater.inflate(R.layout.item_find_info, parent, false)
            // These params replace the ones inflated from the layout, giving every card in a row
            // the same fixed width and a wrapped height.
            v.layoutParams = ViewGroup.LayoutParams(
                parent.resources.getDimensionPixelSize(R.dimen.find_horizontal_card_width),
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            return ContentHolder(v)
        }

        override fun getItemCount(): Int = items.size

        override fun onBindViewHolder(holder: ContentHolder, position: Int) {
            // The like callback does nothing and isLiked always reports false, so only
            // item.isLiked could mark a card here, and the outer adapter passes showLike = false
            // anyway.
            holder.bind(items[position], showLike, wideCover, onItemClick, { }, { false })
        }
    }

    private class ContentHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val ivCover: ImageView = itemView.findViewById(R.id.ivCover)
        private val tvTitle: TextView = itemView.findViewById(R.id.tvTitle)
        private val likeContainer: LinearLayout = itemView.findViewById(R.id.likeContainer)
        private val ivLike: IconTextView = itemView.findViewById(R.id.ivLike)
        private val tvLikeCount: TextView = itemView.findViewById(R.id.tvLikeCount)

        fun bind(
            item: FindContentItem,
            showLike: Boolean,
            wideCover: Boolean,
            onItemClick: (FindContentItem) -> Unit,
            onLikeClick: (FindContentItem) -> Unit,
            isLiked: (String) -> Boolean
        ) {
            // The height is set on every bind because a recycled holder may switch between wide
            // and normal cards.
            val lp = ivCover.layoutParams
            lp.height = itemView.resources.getDimensionPixelSize(
                if (wideCover) R.dimen.find_info_cover_height_wide else R.dimen.find_info_cover_height
            )
            ivCover.layoutParams = lp
            tvTitle.text = item.title ?: ""
            // The item chooses its cover URL based on showLike.
            val coverUrl = item.coverUrl(showLike)
            val radius = itemView.resources.getDimensionPixelSize(R.dimen.find_info_card_radius).toFloat()
            // Center-crops first, then rounds only the top-left and top-right corners to the card
            // radius.
            val transform = MultiTransformation<Bitmap>(
                CenterCrop(), GranularRoundedCorners(radius, radius, 0f, 0f)
            )
            if (coverUrl != null && coverUrl.isNotBlank()) {
                Glide.with(ivCover).load(coverUrl).transform(transform).into(ivCover)
            } else {
                // Clearing cancels any pending load, so a recycled view does not later show the
                // previous item's cover.
                Glide.with(ivCover).clear(ivCover)
                ivCover.setImageDrawable(null)
            }

            if (showLike) {
                likeContainer.visibility = View.VISIBLE
                // For example, if isLiked returns false but item.isLiked is true, the card shows
                // as liked; with a null id only item.isLiked counts.
                val liked = item.id?.let { isLiked(it) } == true || item.isLiked
                ivLike.setIcon(if (liked) IconFontHelper.Icon.DIANZANXUANZHONG else IconFontHelper.Icon.DIANZAN)
                ivLike.setIconColor(ContextCompat.getColor(itemView.context,
                    if (liked) R.color.uni_color_warning else R.color.uni_text_color_grey))
                tvLikeCount.text = item.likeDisplayText()
                // A card with a null id still shows its like state and count, but tapping it does
                // nothing.
                likeContainer.setOnClickListener { if (item.id != null) onLikeClick(item) }
            } else {
                likeContainer.visibility = View.GONE
            }
            // The listener is replaced on every bind so that it captures the item now shown, not
            // one from an earlier bind.
            itemView.setOnClickListener { onItemClick(item) }
        }
    }

    private class FooterHolder(view: View) : RecyclerView.ViewHolder(view)

    private object DiffCallback : DiffUtil.ItemCallback<FindListItem>() {
        /**
         * Two cards with null ids count as the same item. For other types both the class and
         * equality must match, so a SearchSummary whose total changed is treated as a new item
         * instead of an update.
         */
        override fun areItemsTheSame(oldItem: FindListItem, newItem: FindListItem): Boolean {
            return when {
                oldItem is FindListItem.ContentCard && newItem is FindListItem.ContentCard ->
                    oldItem.item.id == newItem.item.id
                oldItem is FindListItem.SectionHeader && newItem is FindListItem.SectionHeader ->
                    oldItem.contentTypeId == newItem.contentTypeId
                else -> oldItem::class == newItem::class && oldItem == newItem
            }
        }

        /**
         * Runs only for pairs already matched above and compares the whole entry with equals.
         */
        override fun areContentsTheSame(oldItem: FindListItem, newItem: FindListItem): Boolean =
            oldItem == newItem
    }

    /** 横向列表中相邻卡片之间的间距 */
    private class FindHorizontalItemGapDecoration(private val gapPx: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            val pos = parent.getChildAdapterPosition(view)
            // Views being removed or not yet bound have no adapter position, and they get no
            // offset.
            if (pos == RecyclerView.NO_POSITION) return
            val count = state.itemCount
            // With 4 cards, positions 0 to 2 get a right gap and position 3 does not, so there is
            // no trailing space after the last card.
            if (pos < count - 1) {
                outRect.right = gapPx
            }
        }
    }
}
