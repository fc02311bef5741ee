/*
 * Fills a card-box list item from a FreeReturnCardInfo. The card type picks the background, tag,
 * title and medal artwork, and the status picks the tag text and which date line shows. The
 * NoWorriesCardBoxMode decides which of the four action buttons are visible. Button start margins
 * are recomputed from those visibilities as the final step, so that pass must stay after every
 * visibility change.
 */
package com.obnotec.zliot.ui.device.noworries

import android.content.res.Resources
import android.view.View
import android.view.ViewGroup
import com.obnotec.zliot.R
import com.obnotec.zliot.data.model.CardStatus
import com.obnotec.zliot.data.model.CardType
import com.obnotec.zliot.data.model.FreeReturnCardInfo
import com.obnotec.zliot.databinding.ItemCardBoxBinding
import com.obnotec.zliot.utils.TimeUtils

object NoWorriesCardUi {

    fun bindCardBox(
        binding: ItemCardBoxBinding,
        cardInfo: FreeReturnCardInfo,
        mode: NoWorriesCardBoxMode,
        resources: Resources
    ) {
        // Every when below sends any type other than GOLD or DIAMONDS to the silver resources.
        val cardType = CardType.fromValue(cardInfo.cardType)
        val status = CardStatus.fromValue(cardInfo.status)
        val boxBgRes = when (cardType) {
            CardType.GOLD -> R.drawable.bg_card_gold
            CardType.DIAMONDS -> R.drawable.bg_card_diamonds
            else -> R.drawable.bg_card_silver
        }
        binding.llCardBox.setBackgroundResource(boxBgRes)

        val tagBgRes = when (cardType) {
            CardType.GOLD -> R.drawable.bg_status_tag_gold
            CardType.DIAMONDS -> R.drawable.bg_status_tag_diamonds
            else -> R.drawable.bg_status_tag_silver
        }
        val tagTextColor = when (cardType) {
            CardType.GOLD -> R.color.text_card_gold
            CardType.DIAMONDS -> R.color.text_card_diamonds
            else -> R.color.text_card_silver
        }
        binding.tvStatusTag.setBackgroundResource(tagBgRes)
        // The two-argument getColor with a null theme needs API level 23 or later.
        binding.tvStatusTag.setTextColor(resources.getColor(tagTextColor, null))
        // When the status value does not resolve to a CardStatus, the tag falls back to a fixed
        // label.
        binding.tvStatusTag.text = status?.text ?: "生效中"

        binding.tvCardNo.text = "No.${cardInfo.id}"

        val titleRes = when (cardType) {
            CardType.GOLD -> R.drawable.card_title_gold
            CardType.DIAMONDS -> R.drawable.card_title_diamonds
            else -> R.drawable.card_title_silver
        }
        binding.ivCardTitle.setImageResource(titleRes)

        val medalRes = when (cardType) {
            CardType.GOLD -> R.drawable.card_medals_gold
            CardType.DIAMONDS -> R.drawable.card_medals_diamonds
            else -> R.drawable.card_medals_silver
        }
        binding.ivCardMedals.setImageResource(medalRes)

        val isRecordMode = mode == NoWorriesCardBoxMode.RECORD
        // Branches are tried in order. Status 4 shows the use date only in RECORD mode; outside
        // RECORD it falls through to the effective-date branch. Status 3 hides both date lines.
        when {
            cardInfo.status == 4 && isRecordMode -> {
                binding.tvUseDate.visibility = View.VISIBLE
                binding.tvEffectiveDate.visibility = View.GONE
                // If formatTime returns an empty string the raw useTime is shown, and "-" when
                // that is null too.
                binding.tvUseDate.text = "使用日期 ${
                    TimeUtils.formatTime(cardInfo.useTime, "yyyy/MM/dd")
                        .ifEmpty { cardInfo.useTime ?: "-" }
                }"
            }
            cardInfo.status == 3 -> {
                binding.tvUseDate.visibility = View.GONE
                binding.tvEffectiveDate.visibility = View.GONE
            }
            else -> {
                binding.tvUseDate.visibility = View.GONE
                binding.tvEffectiveDate.visibility = View.VISIBLE
                val formatted = TimeUtils.formatTime(cardInfo.effectiveEndTime, "yyyy/MM/dd")
                binding.tvEffectiveDate.text = "有效期至 ${formatted.ifEmpty { cardInfo.effectiveEndTime ?: "-" }}"
            }
        }

        // The extend tip shows only for status 2 outside RECORD mode, independent of the date
        // branch above.
        binding.tvExtendTip.visibility =
            if (cardInfo.status == 2 && !isRecordMode) View.VISIBLE else View.GONE

        when (mode) {
            NoWorriesCardBoxMode.MAIN_EXCHANGE -> {
                binding.btnCustomer.visibility = View.GONE
                binding.btnExchange.visibility = View.GONE
                binding.btnExchangeInfo.visibility = View.VISIBLE
                binding.btnLogistics.visibility = View.GONE
            }
            NoWorriesCardBoxMode.MAIN_IDLE -> {
                binding.btnCustomer.visibility = View.VISIBLE
                binding.btnExchange.visibility = View.VISIBLE
                binding.btnExchangeInfo.visibility = View.GONE
                binding.btnLogistics.visibility = View.GONE
            }
            NoWorriesCardBoxMode.RECORD -> {
                binding.btnCustomer.visibility = View.GONE
                binding.btnExchange.visibility = View.GONE
                // A non-empty userLogistics shows the exchange-info button, otherwise the
                // logistics button, so exactly one of the two is visible in RECORD mode.
                val hasLogistics = !cardInfo.userLogistics.isNullOrEmpty()
                binding.btnExchangeInfo.visibility = if (hasLogistics) View.VISIBLE else View.GONE
                binding.btnLogistics.visibility = if (hasLogistics) View.GONE else View.VISIBLE
            }
        }

        // Must come after all visibility assignments, since margins depend on which buttons ended
        // up visible.
        applyButtonGroupMargins(binding, resources)
    }

    /** 第一个可见按钮不留起始边距，其后的可见按钮统一间距。 */
    private fun applyButtonGroupMargins(binding: ItemCardBoxBinding, resources: Resources) {
        val margin = resources.getDimensionPixelSize(R.dimen.dp_11)
        var hasVisible = false
        listOf(binding.btnCustomer, binding.btnExchange, binding.btnExchangeInfo, binding.btnLogistics)
            .forEach { btn ->
                val params = btn.layoutParams as ViewGroup.MarginLayoutParams
                // For example, in MAIN_IDLE the customer button gets 0 and the exchange button
                // gets dp_11, while hidden buttons are reset to 0.
                params.marginStart = when {
                    btn.visibility != View.VISIBLE -> 0
                    !hasVisible -> { hasVisible = true; 0 }
                    else -> margin
                }
                btn.layoutParams = params
            }
    }
}
