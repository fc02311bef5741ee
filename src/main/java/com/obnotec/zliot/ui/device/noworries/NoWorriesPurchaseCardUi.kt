/*
 * Binds one purchase-plan card from a FreeReturnRuleItem, styling it by card tier and by whether
 * it is the selected option. innerCardBackgroundRes maps the tier to a background and is reused by
 * bindRuleItem. bindRuleItem sets every view on each call, so a reused binding keeps nothing from
 * its earlier item.
 */
package com.obnotec.zliot.ui.device.noworries

import android.view.View
import com.obnotec.zliot.R
import com.obnotec.zliot.data.model.CardType
import com.obnotec.zliot.data.model.FreeReturnRuleItem
import com.obnotec.zliot.databinding.ItemNoWorriesPurchaseCardBinding
import com.obnotec.zliot.utils.PriceUtils
import com.bumptech.glide.Glide

/** 无忧购套餐卡片绑定 */
object NoWorriesPurchaseCardUi {

    /**
     * The tier comes from CardType.fromValue, and a null result is drawn as silver, the same
     * fallback used for medals and title below.
     */
    fun innerCardBackgroundRes(cardType: Int?): Int = when (CardType.fromValue(cardType)) {
        CardType.GOLD -> R.drawable.bg_purchase_card_gold
        CardType.DIAMONDS -> R.drawable.bg_purchase_card_diamonds
        CardType.SILVER, null -> R.drawable.bg_purchase_card_silver
    }

    fun bindRuleItem(
        binding: ItemNoWorriesPurchaseCardBinding,
        item: FreeReturnRuleItem,
        checked: Boolean,
    ) {
        binding.llCardOuter.setBackgroundResource(
            if (checked) R.drawable.bg_purchase_card_outer_checked
            else R.drawable.bg_purchase_card_outer_normal
        )
        val cardBg = innerCardBackgroundRes(item.cardType)
        // A selected card shows only the outer checked frame. The inner tier background is removed
        // and is restored when the card is unselected.
        if (checked) {
            binding.rlCardInner.background = null
        } else {
            binding.rlCardInner.setBackgroundResource(cardBg)
        }
        val (medals, titleImg) = when (CardType.fromValue(item.cardType)) {
            CardType.GOLD -> R.drawable.card_medals_gold to R.drawable.card_title_gold
            CardType.DIAMONDS -> R.drawable.card_medals_diamonds to R.drawable.card_title_diamonds
            CardType.SILVER, null -> R.drawable.card_medals_silver to R.drawable.card_title_silver
        }
        binding.ivMedals.setImageResource(medals)
        binding.ivCardTitle.setImageResource(titleImg)

        // A blank subscript hides its label, though the text is still set.
        val subscriptText = item.subscript ?: ""
        binding.tvSubscript.visibility =
            if (subscriptText.isNotBlank()) View.VISIBLE else View.GONE
        binding.tvSubscript.text = subscriptText
        binding.tvSubtitle.text = item.subtitle ?: ""
        // A null price counts as 0, and any price not above 0 shows as "¥0". Only a positive price
        // goes through PriceUtils.
        binding.tvPrice.text = (item.price ?: 0.0).let { p ->
            if (p > 0) "¥" + PriceUtils.formatPrice(PriceUtils.initNum(p)) else "¥0"
        }

        binding.vRadioUnchecked.visibility =
            if (checked) View.GONE else View.VISIBLE
        binding.vRadioChecked.visibility = if (checked) View.VISIBLE else View.GONE
        binding.ivRadioCheck.visibility = if (checked) View.VISIBLE else View.GONE

        // 仅选中且有优惠券图片地址时加载图片，否则隐藏并清除
        val couponUrl = item.couponPictureUrl
        if (checked && !couponUrl.isNullOrBlank()) {
            binding.ivCouponPicture.visibility = View.VISIBLE
            Glide.with(binding.ivCouponPicture.context)
                .load(couponUrl)
                .fitCenter()
                .into(binding.ivCouponPicture)
        } else {
            binding.ivCouponPicture.visibility = View.GONE
            // Clearing also cancels any load still running into this view, so an image requested
            // for an earlier binding does not appear once the card is unselected.
            Glide.with(binding.ivCouponPicture.context).clear(binding.ivCouponPicture)
        }
    }
}
