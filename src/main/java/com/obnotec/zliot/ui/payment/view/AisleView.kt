/*
 * Renders up to two selectable payment-channel cards from a list of PaymentChannelConfig, pricing
 * each from a shared unit price plus that channel's premium. Each of the three setters stores its
 * value and calls updateDisplay. updateDisplay binds the first entry into card1 in the primary
 * tone and the second into card2 in the warning tone, passing each card its partner so hidden
 * mirror views can reserve the partner's title and label space. A card click reports its config
 * unless its type already matches activeType. After binding, two posted passes cap label widths,
 * then give both visible cards the taller card's height.
 */
package com.obnotec.zliot.ui.payment.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Paint
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import com.obnotec.zliot.R
import com.obnotec.zliot.data.model.PaymentChannelConfig
import com.obnotec.zliot.utils.PriceUtils

/**
 * JvmOverloads generates the one-, two- and three-argument constructors, so the view can be
 * inflated from XML or built in code.
 */
class AisleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    companion object {
        /**
         * styleContentLabelChip caps content label chips at this many lines and ellipsizes them at
         * the end.
         */
        private const val CONTENT_LABEL_MAX_LINES = 2
        /**
         * collectAisleInfoLabels compares view.tag with this exact string, so a label is included
         * only if the layout sets this tag on a TextView.
         */
        private const val TAG_AISLE_INFO_LABEL = "aisle_info_label"
    }

    /**
     * Views of one feature line: its container, check icon and text. bindCard builds exactly three
     * of these per card.
     */
    private data class FeatureRowViews(
        val row: LinearLayout,
        val ivCheck: ImageView,
        val tvText: TextView
    )

    /**
     * Holds every view of one card, resolved once in init. The Mirror views are filled with the
     * partner card's content but never shown, so both cards reserve the same space.
     */
    private data class CardViews(
        val itemView: LinearLayout,
        val titleMirror: View,
        val tvName: TextView,
        val tvMark: TextView,
        val tvNameMirror: TextView,
        val tvContentLabel: TextView,
        val tvContentLabelMirror: TextView,
        val featureRows: List<FeatureRowViews>,
        val llNetworkPriority: LinearLayout,
        val llStars: LinearLayout,
        val tvPrice: TextView,
        val tvPriceDecimal: TextView,
        val tvLinePrice: TextView,
        val ivChecked: ImageView,
        val tvPurchaseSuggest: TextView
    )

    private val card1: CardViews
    private val card2: CardViews
    /**
     * Only the first two entries are ever displayed or clickable; any further entries are ignored.
     */
    private var aisleList: List<PaymentChannelConfig> = emptyList()
    /**
     * A card is drawn as selected when its config's type equals this value, and clicks on that
     * card are swallowed.
     */
    private var activeType: Int = 1
    /**
     * Base amount added to each channel's premium when computing the shown price.
     */
    private var unitPrice: Double = 0.0
    private var onAisleClickListener: ((PaymentChannelConfig) -> Unit)? = null

    init {
        orientation = VERTICAL
        // Turning clipping off lets child views draw past the bounds of their parents.
        clipChildren = false
        clipToPadding = false
        // With attachToRoot set to true, inflate returns this view itself, so the lookups below
        // search the whole inflated hierarchy.
        val root = LayoutInflater.from(context).inflate(R.layout.view_aisle, this, true)
        card1 = bindCard(root, 1)
        card2 = bindCard(root, 2)
        // Click positions 0 and 1 index into aisleList, whereas the card numbers 1 and 2 only
        // select id suffixes.
        card1.itemView.setOnClickListener { onAisleItemClick(0) }
        card2.itemView.setOnClickListener { onAisleItemClick(1) }
        // Runs once during construction, so label widths are aligned to the labels' texts as
        // inflated, not to later bound data.
        syncAllInfoLabelWidths(root)
    }

    /**
     * getIdentifier returns 0 when no id has this name, so every name bindCard builds must match
     * an id in view_aisle.
     */
    private fun resourceId(name: String): Int =
        resources.getIdentifier(name, "id", context.packageName)

    private fun bindCard(root: View, index: Int): CardViews {
        // Names are built as prefix + row + card index. For example, row 2 of card 1 gives
        // llFeature21, ivFeatureCheck21 and tvFeature21.
        val featureRows = (1..3).map { row ->
            FeatureRowViews(
                row = root.findViewById(resourceId("llFeature$row$index")),
                ivCheck = root.findViewById(resourceId("ivFeatureCheck$row$index")),
                tvText = root.findViewById(resourceId("tvFeature$row$index"))
            )
        }
        return CardViews(
            itemView = root.findViewById(resourceId("llAisleItem$index")),
            titleMirror = root.findViewById(resourceId("rlAisleTitle${index}Mirror")),
            tvName = root.findViewById(resourceId("tvAisleName$index")),
            tvMark = root.findViewById(resourceId("tvAisleMark$index")),
            tvNameMirror = root.findViewById(resourceId("tvAisleName${index}Mirror")),
            tvContentLabel = root.findViewById(resourceId("tvContentLabel$index")),
            tvContentLabelMirror = root.findViewById(resourceId("tvContentLabel${index}Mirror")),
            featureRows = featureRows,
            llNetworkPriority = root.findViewById(resourceId("llNetworkPriority$index")),
            llStars = root.findViewById(resourceId("llStars$index")),
            tvPrice = root.findViewById(resourceId("tvAislePrice$index")),
            tvPriceDecimal = root.findViewById(resourceId("tvAislePriceDecimal$index")),
            tvLinePrice = root.findViewById(resourceId("tvLinePrice$index")),
            ivChecked = root.findViewById(resourceId("ivChecked$index")),
            tvPurchaseSuggest = root.findViewById(resourceId("tvPurchaseSuggest$index"))
        )
    }

    /**
     * Any of the three setters triggers a full rebind, so call order does not matter. Each call
     * reads the current values of all three fields.
     */
    fun setAisleList(list: List<PaymentChannelConfig>) {
        aisleList = list
        updateDisplay()
    }

    fun setActiveType(type: Int) {
        activeType = type
        updateDisplay()
    }

    fun setUnitPrice(price: Double) {
        unitPrice = price
        updateDisplay()
    }

    /**
     * Replaces any previous listener. The listener does not fire for the card that is already
     * active.
     */
    fun setOnAisleClickListener(listener: (PaymentChannelConfig) -> Unit) {
        onAisleClickListener = listener
    }

    private fun onAisleItemClick(index: Int) {
        // Positions beyond the list are ignored, as are clicks on the active type, so the listener
        // only fires for an actual change of channel.
        val aisle = aisleList.getOrNull(index) ?: return
        if (aisle.type == activeType) return
        onAisleClickListener?.invoke(aisle)
    }

    private fun updateDisplay() {
        // An empty list hides both cards and skips height equalization entirely.
        if (aisleList.isEmpty()) {
            card1.itemView.visibility = GONE
            card2.itemView.visibility = GONE
            return
        }
        val first = aisleList.getOrNull(0)
        val second = aisleList.getOrNull(1)
        // If either channel has a network priority, both cards keep that row so the rows line up.
        // The card without one gets an invisible placeholder row.
        val syncNetworkPriorityRow =
            hasNetworkPriority(first) || hasNetworkPriority(second)
        // Example: first has "4" and second is blank, so the placeholder count is 4. Card2's
        // invisible row then holds four invisible stars, matching card1's row width.
        val networkPriorityPlaceholderStars = maxOf(
            networkPriorityStarCount(first),
            networkPriorityStarCount(second)
        )

        if (first != null) {
            card1.itemView.visibility = VISIBLE
            // Card1 always uses the blue tone and card2 the warning tone, whatever each config's
            // type is.
            updateAisleItem(
                first, second, card1, true,
                syncNetworkPriorityRow, networkPriorityPlaceholderStars
            )
        } else {
            card1.itemView.visibility = GONE
        }
        if (second != null) {
            card2.itemView.visibility = VISIBLE
            updateAisleItem(
                second, first, card2, false,
                syncNetworkPriorityRow, networkPriorityPlaceholderStars
            )
        } else {
            card2.itemView.visibility = GONE
        }
        // Runs after both cards are bound, so the posted measurements reflect the new content.
        equalizeVisibleCardHeights()
    }

    private fun updateAisleItem(
        aisle: PaymentChannelConfig,
        paired: PaymentChannelConfig?,
        card: CardViews,
        isBlueTheme: Boolean,
        syncNetworkPriorityRow: Boolean,
        networkPriorityPlaceholderStars: Int
    ) {
        // Selection compares types, so two entries sharing activeType's type would both be drawn
        // as selected.
        val isSelected = aisle.type == activeType
        bindTitleWithMirror(
            aisle, paired, card.titleMirror, card.tvName, card.tvMark, card.tvNameMirror
        )
        bindContentLabel(
            card.tvContentLabel, card.tvContentLabelMirror,
            aisle.displayContentLabel,
            paired?.displayContentLabel,
            isBlueTheme
        )
        // A missing or blank text hides the matching row. The indexes line up because featureRows
        // always has three entries.
        val featureTexts = listOf(
            aisle.contentTextOne,
            aisle.contentTextTwo,
            aisle.contentTextThree
        )
        val checkColor = ContextCompat.getColor(
            context,
            if (isBlueTheme) R.color.aisle_check_primary else R.color.aisle_check_warning
        )
        card.featureRows.forEachIndexed { index, row ->
            bindFeatureRow(row, featureTexts.getOrNull(index), checkColor)
        }
        bindNetworkPriority(
            card.llNetworkPriority, card.llStars,
            aisle, isBlueTheme, syncNetworkPriorityRow, networkPriorityPlaceholderStars
        )

        // The premium defaults to 0 when it is null. Example: unitPrice 9.9 and premium 2.0 give
        // 11.9, which is passed through initNum and then floored at 0.01, so the shown price is
        // never below that.
        val finalPrice = unitPrice + (aisle.premium ?: 0.0)
        val displayPrice = PriceUtils.initNum(finalPrice).coerceAtLeast(0.01)
        bindSplitDecimalPrice(
            card.tvPrice, card.tvPriceDecimal, PriceUtils.formatPrice(displayPrice)
        )
        val linePrice = aisle.linePrice
        // The struck-through reference price appears only when it is positive. The else branch
        // clears the strike flag, because the TextView keeps its paint flags across rebinds.
        if (linePrice != null && linePrice > 0.0) {
            card.tvLinePrice.visibility = VISIBLE
            card.tvLinePrice.text = "¥${PriceUtils.formatPrice(PriceUtils.initNum(linePrice))}"
            card.tvLinePrice.paintFlags =
                card.tvLinePrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        } else {
            card.tvLinePrice.visibility = GONE
            card.tvLinePrice.paintFlags =
                card.tvLinePrice.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
        }

        bindPurchaseSuggest(card.tvPurchaseSuggest, aisle.purchaseTip, isBlueTheme)

        // A selected card gets a tone-matched background and a tinted check icon. An unselected
        // card clears the tint so the radio drawable shows its own colors.
        if (isSelected) {
            if (isBlueTheme) {
                card.itemView.setBackgroundResource(R.drawable.bg_aisle_item_selected)
                card.ivChecked.setImageResource(R.drawable.bg_pay_method_checked)
                ImageViewCompat.setImageTintList(
                    card.ivChecked,
                    ColorStateList.valueOf(ContextCompat.getColor(context, R.color.uni_color_primary))
                )
            } else {
                card.itemView.setBackgroundResource(R.drawable.bg_aisle_item_selected_warning)
                card.ivChecked.setImageResource(R.drawable.bg_pay_method_checked)
                ImageViewCompat.setImageTintList(
                    card.ivChecked,
                    ColorStateList.valueOf(ContextCompat.getColor(context, R.color.uni_color_warning))
                )
            }
        } else {
            card.itemView.setBackgroundResource(R.drawable.bg_aisle_item_normal)
            card.ivChecked.setImageResource(R.drawable.bg_aisle_radio_unchecked)
            ImageViewCompat.setImageTintList(card.ivChecked, null)
        }
    }

    /**
     * The name falls back to defaultName when it is null. The mirror is INVISIBLE, which still
     * takes layout space, so the title area also fits the partner's name. With no partner, the
     * mirror is GONE and reserves nothing.
     */
    private fun bindTitleWithMirror(
        aisle: PaymentChannelConfig,
        paired: PaymentChannelConfig?,
        rlMirror: View,
        tvName: TextView,
        tvMark: TextView,
        tvNameMirror: TextView
    ) {
        tvName.text = aisle.name ?: defaultName(aisle.type)
        val percent = aisle.percent
        if (!percent.isNullOrBlank()) {
            tvMark.visibility = VISIBLE
            tvMark.text = percent
        } else {
            tvMark.visibility = GONE
        }
        if (paired != null) {
            rlMirror.visibility = INVISIBLE
            tvNameMirror.text = paired.name ?: defaultName(paired.type)
        } else {
            rlMirror.visibility = GONE
            tvNameMirror.text = ""
        }
    }

    /**
     * The label container is hidden only when neither card has a non-blank label. Otherwise both
     * cards keep the row, even a card whose own chip is GONE. tv must have a View parent, or the
     * cast throws.
     */
    private fun bindContentLabel(
        tv: TextView,
        tvMirror: TextView,
        selfText: String?,
        oppositeText: String?,
        primaryTone: Boolean
    ) {
        val selfLabel = selfText?.takeIf { it.isNotBlank() }
        val oppositeLabel = oppositeText?.takeIf { it.isNotBlank() }
        val labelContainer = tv.parent as View
        if (selfLabel == null && oppositeLabel == null) {
            labelContainer.visibility = GONE
            tv.visibility = GONE
            tvMirror.visibility = GONE
            return
        }
        labelContainer.visibility = VISIBLE
        if (selfLabel != null) {
            tv.visibility = VISIBLE
            styleContentLabelChip(tv, selfLabel, primaryTone)
        } else {
            tv.visibility = GONE
            tv.text = ""
        }
        if (oppositeLabel != null) {
            tvMirror.visibility = INVISIBLE
            // The mirror is styled in the opposite tone, using the same drawable as the partner's
            // own chip, so the space it reserves is measured with identical styling.
            styleContentLabelChip(tvMirror, oppositeLabel, !primaryTone)
        } else {
            tvMirror.visibility = GONE
            tvMirror.text = ""
        }
    }

    private fun styleContentLabelChip(tv: TextView, text: String, primaryTone: Boolean) {
        tv.maxLines = CONTENT_LABEL_MAX_LINES
        tv.ellipsize = TextUtils.TruncateAt.END
        tv.text = text
        if (primaryTone) {
            tv.setBackgroundResource(R.drawable.bg_aisle_content_label_primary)
            tv.setTextColor(ContextCompat.getColor(context, R.color.aisle_content_label_primary))
        } else {
            tv.setBackgroundResource(R.drawable.bg_aisle_content_label_warning)
            tv.setTextColor(ContextCompat.getColor(context, R.color.aisle_content_label_warning))
        }
    }

    /**
     * Caps a chip at its parent's inner width. It is skipped while the parent is not yet laid out
     * (width 0) and when the cap is already set, avoiding redundant layout requests.
     */
    private fun constrainContentLabelMaxWidth(tv: TextView) {
        val container = tv.parent as? View ?: return
        val available = container.width - container.paddingStart - container.paddingEnd
        if (available > 0 && tv.maxWidth != available) {
            tv.maxWidth = available
        }
    }

    /**
     * Heights are reset to WRAP_CONTENT first so cards can shrink after new data. The first post
     * caps label widths, which can change wrapping. The nested post therefore reads heights only
     * after that relayout. Example: heights 320 and 360 set both cards to 360.
     */
    private fun equalizeVisibleCardHeights() {
        val card1View = card1.itemView
        val card2View = card2.itemView
        resetCardHeight(card1View)
        resetCardHeight(card2View)
        post {
            constrainContentLabelMaxWidth(card1.tvContentLabel)
            constrainContentLabelMaxWidth(card1.tvContentLabelMirror)
            constrainContentLabelMaxWidth(card2.tvContentLabel)
            constrainContentLabelMaxWidth(card2.tvContentLabelMirror)
            // If only one card is visible, it keeps its WRAP_CONTENT height from the reset above.
            if (card1View.visibility != VISIBLE || card2View.visibility != VISIBLE) return@post
            post {
                if (card1View.visibility != VISIBLE || card2View.visibility != VISIBLE) return@post
                val maxHeight = maxOf(card1View.height, card2View.height)
                if (maxHeight <= 0) return@post
                setCardHeight(card1View, maxHeight)
                setCardHeight(card2View, maxHeight)
            }
        }
    }

    /**
     * Reassigning layoutParams requests a layout, so this happens only when the height actually
     * changes. A view with no params yet is skipped.
     */
    private fun resetCardHeight(card: View) {
        val params = card.layoutParams ?: return
        if (params.height != LayoutParams.WRAP_CONTENT) {
            params.height = LayoutParams.WRAP_CONTENT
            card.layoutParams = params
        }
    }

    private fun setCardHeight(card: View, height: Int) {
        val params = card.layoutParams ?: return
        if (params.height != height) {
            params.height = height
            card.layoutParams = params
        }
    }

    /**
     * Every feature row uses the same icon. Only the tint differs between cards.
     */
    private fun bindFeatureRow(row: FeatureRowViews, text: String?, @ColorInt checkTint: Int) {
        fillFeatureRow(
            row = row.row,
            ivCheck = row.ivCheck,
            tv = row.tvText,
            text = text,
            checkRes = R.mipmap.ic_channle_right_tip,
            checkTint = checkTint
        )
    }

    /**
     * A null or blank text hides the whole row and clears its text. A null ivCheck leaves the text
     * shown without an icon.
     */
    private fun fillFeatureRow(
        row: LinearLayout,
        ivCheck: ImageView?,
        tv: TextView,
        text: String?,
        checkRes: Int,
        @ColorInt checkTint: Int
    ): Boolean {
        val value = text?.takeIf { it.isNotBlank() }
        if (value == null) {
            row.visibility = GONE
            tv.text = ""
            return false
        }
        row.visibility = VISIBLE
        if (ivCheck != null) {
            ivCheck.setImageResource(checkRes)
            ImageViewCompat.setImageTintList(ivCheck, ColorStateList.valueOf(checkTint))
        }
        tv.text = value
        return true
    }

    /**
     * Any non-blank string counts, even a non-numeric one. That shows the row with zero stars.
     */
    private fun hasNetworkPriority(aisle: PaymentChannelConfig?): Boolean =
        !aisle?.networkPriority.isNullOrBlank()

    /**
     * Parses the text as an integer clamped to 0..5. For example, "7" gives 5, "-2" gives 0, and
     * "abc" or null gives 0.
     */
    private fun networkPriorityStarCount(aisle: PaymentChannelConfig?): Int =
        aisle?.networkPriority?.toIntOrNull()?.coerceIn(0, 5) ?: 0

    private fun bindNetworkPriority(
        llVisible: LinearLayout,
        llStars: LinearLayout,
        aisle: PaymentChannelConfig,
        isPrimary: Boolean,
        syncNetworkPriorityRow: Boolean,
        placeholderStarCount: Int
    ) {
        fillNetworkPriorityRow(
            llVisible, llStars, aisle, isPrimary,
            syncNetworkPriorityRow, placeholderStarCount
        )
    }

    private fun fillNetworkPriorityRow(
        row: LinearLayout,
        starsHost: LinearLayout,
        aisle: PaymentChannelConfig,
        isPrimary: Boolean,
        syncNetworkPriorityRow: Boolean,
        placeholderStarCount: Int
    ): Boolean {
        if (!aisle.networkPriority.isNullOrBlank()) {
            row.visibility = VISIBLE
            // Old stars are removed on every rebind, in both branches, otherwise repeated updates
            // would keep adding stars.
            starsHost.removeAllViews()
            addNetworkPriorityStars(
                starsHost = starsHost,
                starCount = networkPriorityStarCount(aisle),
                isPrimary = isPrimary,
                visible = true
            )
            return true
        }
        starsHost.removeAllViews()
        if (syncNetworkPriorityRow) {
            // Invisible placeholder stars keep both cards' rows aligned
            row.visibility = INVISIBLE
            addNetworkPriorityStars(
                starsHost = starsHost,
                starCount = placeholderStarCount,
                isPrimary = isPrimary,
                visible = false
            )
        } else {
            row.visibility = GONE
        }
        return false
    }

    /**
     * A count of zero or less adds nothing. Invisible stars keep their 11dp size and 2dp end
     * margin, so a placeholder row is exactly as wide as a visible one.
     */
    private fun addNetworkPriorityStars(
        starsHost: LinearLayout,
        starCount: Int,
        isPrimary: Boolean,
        visible: Boolean
    ) {
        if (starCount <= 0) return
        val tint = ContextCompat.getColor(
            context,
            if (isPrimary) R.color.blue_4e8e else R.color.uni_color_warning
        )
        val starSize = dpToPx(11f).toInt()
        repeat(starCount) {
            val star = ImageView(context).apply {
                setImageResource(R.mipmap.ic_pay_stars)
                scaleType = ImageView.ScaleType.FIT_CENTER
                ImageViewCompat.setImageTintList(this, ColorStateList.valueOf(tint))
                layoutParams = LinearLayout.LayoutParams(starSize, starSize).apply {
                    gravity = Gravity.CENTER_VERTICAL
                    marginEnd = dpToPx(2f).toInt()
                }
                if (!visible) visibility = INVISIBLE
            }
            starsHost.addView(star)
        }
    }

    private fun bindPurchaseSuggest(tv: TextView, text: String?, isPrimary: Boolean) {
        stylePurchaseSuggest(tv, text, isPrimary)
    }

    /**
     * The return inside run exits stylePurchaseSuggest itself, because run is inline. A blank tip
     * hides the view and clears its text.
     */
    private fun stylePurchaseSuggest(tv: TextView, text: String?, isPrimary: Boolean): Boolean {
        val value = text?.takeIf { it.isNotBlank() }
            ?: run {
                tv.visibility = GONE
                tv.text = ""
                return false
            }
        tv.visibility = VISIBLE
        tv.text = value
        tv.setTextColor(
            ContextCompat.getColor(
                context,
                if (isPrimary) R.color.payment_text_grey else R.color.uni_color_warning
            )
        )
        return true
    }

    /**
     * Fallback title used when a config's name is null. One of two fixed labels is chosen by
     * whether type is greater than 1.
     */
    private fun defaultName(type: Int): String =
        if (type > 1) "双通道" else "单通道"

    /**
     * Splits at the first dot, and the decimal view keeps the dot. For example, "12.50" becomes
     * "12" and ".50". A text without a dot fills only the integer view and hides the decimal view.
     */
    private fun bindSplitDecimalPrice(intView: TextView, decimalView: TextView, numberText: String) {
        val dot = numberText.indexOf('.')
        if (dot >= 0) {
            intView.text = numberText.substring(0, dot)
            decimalView.visibility = VISIBLE
            decimalView.text = numberText.substring(dot)
        } else {
            intView.text = numberText
            decimalView.visibility = GONE
        }
    }

    /**
     * Converts using the display density. For example, 11dp at density 2.0 gives 22 px.
     */
    private fun dpToPx(dp: Float): Float = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        dp,
        resources.displayMetrics
    )

    /**
     * Gathers every tagged label from both cards and gives them one shared width, so the columns
     * after the labels line up.
     */
    private fun syncAllInfoLabelWidths(root: View) {
        val labels = mutableListOf<TextView>()
        collectAisleInfoLabels(root, labels)
        syncLabelColumnWidth(labels)
    }

    /**
     * Recurses depth-first through the whole hierarchy, checking the starting view itself too.
     */
    private fun collectAisleInfoLabels(view: View, out: MutableList<TextView>) {
        if (view.tag == TAG_AISLE_INFO_LABEL && view is TextView) {
            out.add(view)
        }
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                collectAisleInfoLabels(view.getChildAt(i), out)
            }
        }
    }

    /**
     * Runs in a post so the labels are attached. Each visible label is reset to WRAP_CONTENT and
     * measured with no constraints to get its natural width, and then all visible labels get the
     * largest width. GONE labels are skipped in both passes. Example: widths 48, 60 and 72 make
     * all three 72.
     */
    private fun syncLabelColumnWidth(labels: List<TextView>) {
        if (labels.isEmpty()) return
        labels.first().post {
            var maxWidth = 0
            labels.forEach { label ->
                if (label.visibility == GONE) return@forEach
                label.layoutParams = label.layoutParams.apply { width = LayoutParams.WRAP_CONTENT }
                label.measure(
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                )
                maxWidth = maxOf(maxWidth, label.measuredWidth)
            }
            if (maxWidth <= 0) return@post
            labels.forEach { label ->
                if (label.visibility == GONE) return@forEach
                val lp = label.layoutParams
                if (lp.width != maxWidth) {
                    lp.width = maxWidth
                    label.layoutParams = lp
                }
            }
        }
    }
}
