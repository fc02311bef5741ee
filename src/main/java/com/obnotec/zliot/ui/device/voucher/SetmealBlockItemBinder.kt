package com.obnotec.zliot.ui.device.voucher

import android.graphics.Paint
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import com.obnotec.zliot.R
import com.obnotec.zliot.data.model.SetmealItem
import com.obnotec.zliot.databinding.ItemSetmealDetailBinding
import com.bumptech.glide.Glide

/**
 * 套餐列表条目绑定。
 */
object SetmealBlockItemBinder {

    /**
     * 统一绑定套餐 item
     */
    fun bind(binding: ItemSetmealDetailBinding, item: SetmealItem, setmealType: Int = 0) {
        // 判断是否为图片模式
        val isImageMode = item.pattern == 1 && !item.picture.isNullOrEmpty()

        // 根据 setmealType 判断颜色：2 和 3 为橙色/金色，其他为蓝色
        val isOrangeColor = setmealType == 2 || setmealType == 3
        
        // Image mode needs pattern == 1 and a non-empty picture, so pattern 1 with a null or empty
        // picture falls back to text mode. Both branches set the shared views' visibility
        // explicitly, so a binding last used in one mode is switched back correctly.
        if (isImageMode) {
            // pattern=1 且有 picture：图片模式
            bindImageMode(binding, item)
        } else {
            val context = binding.root.context

            // pattern=0 或无 picture：文字模式
            binding.ivPicture.visibility = View.GONE
            // This restores the text block in case the same binding was earlier bound in image
            // mode, which hid it.
            binding.llTextContent.visibility = View.VISIBLE
            
            // 套餐名称
            binding.tvName.text = item.showName ?: item.setmealName
            
            // 价格
            val (price, hasUnit) = SetmealPriceUtils.calculatePrice(item)
            // calculatePrice returns the display price and whether a per-month unit applies.
            // Unlike the popup dialog, only the unit's visibility is changed here, not its text.
            binding.tvPrice.text = price
            
            // 根据是否有unit设置是否显示月单位
            binding.tvPriceUnit.visibility = if (hasUnit) View.VISIBLE else View.GONE
            
            // 根据类型设置价格颜色
            val priceColor = if (isOrangeColor) {
                // setmealType 2 or 3 selects this palette. Any other value, including the default
                // 0, selects blue. The same flag drives the tag, discount and bottom-area styling
                // below.
                context.getColor(R.color.color_9a45)  // 橙色/金色
            } else {
                context.getColor(R.color.text_blue)  // 蓝色
            }
            binding.tvPriceSymbol.setTextColor(priceColor)
            binding.tvPrice.setTextColor(priceColor)
            // The currency symbol, amount and unit always share one color.
            binding.tvPriceUnit.setTextColor(priceColor)
            
            // 总价
            val totalPriceText = SetmealPriceUtils.formatSetmealTotalPrice(item.price)
            // The total is formatted from item.price, not from the displayed per-month price.
            binding.tvTotalPrice.text = "总价¥$totalPriceText"
            
            // 原价（横线价格）
            val linePrice = item.linePrice
            // Only a strictly positive linePrice is shown; null, zero or negative values hide the
            // view.
            if (linePrice != null && linePrice > 0) {
                binding.tvOriginalPrice.visibility = View.VISIBLE
                binding.tvOriginalPrice.text = "¥${SetmealPriceUtils.formatPriceWithPrecision(linePrice)}"
                // The strike-through flag is OR-ed in and never cleared here, but when the price
                // is absent the view is hidden instead.
                binding.tvOriginalPrice.paintFlags = binding.tvOriginalPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            } else {
                binding.tvOriginalPrice.visibility = View.GONE
            }
            
            // 顶部tag
            val topTagText = SetmealPriceUtils.getTopCenterBubbleText(item)
            if (!topTagText.isNullOrEmpty()) {
                binding.slTopTag.visibility = View.VISIBLE
                binding.tvTopTag.text = topTagText
                
                // 根据文字长度设置字体大小，避免文字被压缩
                val textLength = topTagText.length
                val textSize = when {
                    // Any text longer than six characters gets the smaller size. For example, a
                    // 7-character tag renders at 10sp and a 6-character one at 12sp.
                    textLength > 6 -> 10f  // 长文字用小字体
                    else -> 12f  // 正常文字用默认字体
                }
                binding.tvTopTag.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize)
                
                // 根据类型设置顶部标签背景
                if (isOrangeColor) {
                    // The background and shadow color are switched together so they match the
                    // selected palette.
                    binding.slTopTag.setBackgroundResource(R.drawable.bg_setmeal_top_tag_vip)
                    binding.slTopTag.setShadow_color(context.getColor(R.color.shadow_setmeal_top_tag_vip))
                } else {
                    binding.slTopTag.setBackgroundResource(R.drawable.bg_setmeal_top_tag)
                    binding.slTopTag.setShadow_color(context.getColor(R.color.shadow_setmeal_top_tag))
                }
            } else {
                binding.slTopTag.visibility = View.GONE
            }
            
            // 图片角标（折扣）
            val discount = item.discount
            // Only a strictly positive discount shows the badge, and its text comes from
            // formatDiscountFold.
            if (discount != null && discount > 0) {
                binding.llDiscount.visibility = View.VISIBLE
                val discountText = SetmealPriceUtils.formatDiscountFold(discount)
                binding.tvDiscount.text = discountText
                
                // 根据类型设置折扣标签背景图和文字颜色
                if (isOrangeColor) {
                    // 橙色/金色类型：设置背景和文字颜色
                    binding.ivDiscountBg.setImageResource(R.mipmap.discount_2)
                    binding.tvDiscount.setTextColor(context.getColor(R.color.warning))
                } else {
                    // 蓝色类型：设置背景和文字颜色（使用 primary 蓝色）
                    binding.ivDiscountBg.setImageResource(R.mipmap.discount_1)
                    binding.tvDiscount.setTextColor(context.getColor(R.color.primary))
                }
            } else {
                binding.llDiscount.visibility = View.GONE
            }
            
            // 设置底部标签背景
            if (isOrangeColor) {
                // The background is set even when the branches below end up hiding the bottom tag.
                binding.llBottomTag.setBackgroundResource(R.drawable.bg_setmeal_bottom_tag_vip)
            } else {
                binding.llBottomTag.setBackgroundResource(R.drawable.bg_setmeal_bottom_tag)
            }
            
            // 判断是否有limitedTimeOffer限时（优先判断，如果有limitedTimeOffer，隐藏bottom_mark）
            if (SetmealPriceUtils.hasLimitedOffer(item)) {
                // 有限时：显示倒计时和第一个优惠（立减套餐优惠金额）
                binding.llCountdownGroup.visibility = View.VISIBLE
                // A limited offer wins over bottomMark even when both are present. Every countdown
                // view is forced visible here because the bottomMark branch hides them on the same
                // binding.
                binding.vBottomTagSpacer.visibility = View.VISIBLE
                binding.llBottomTag.visibility = View.VISIBLE
                binding.tvCountdownIcon.visibility = View.VISIBLE
                binding.tvCountdown.visibility = View.VISIBLE

                val countdownText = SetmealPriceUtils.formatCountdown(item)
                // A null countdown leaves the text blank while the countdown views stay visible.
                binding.tvCountdown.text = countdownText ?: ""
                
                // 隐藏第二个优惠文字
                binding.tvSecondTitle.visibility = View.GONE
                
                // 显示立减套餐优惠金额（limited_time_discount的值）
                binding.llDiscountAmount.visibility = View.VISIBLE
                val discountAmount = SetmealPriceUtils.formatLimitedTimeDiscount(item.limitedTimeDiscount)
                // The amount shown comes from limitedTimeDiscount, not from the discount field
                // used by the badge above.
                binding.tvDiscountAmount.text = "立减¥$discountAmount"
                
                // 根据类型设置限时相关控件颜色
                val limitedTimeColor = if (isOrangeColor) {
                    context.getColor(R.color.warning)
                } else {
                    context.getColor(R.color.text_blue)
                }
                
                // 设置倒计时图标和文字颜色
                binding.tvCountdown.setTextColor(limitedTimeColor)
                binding.tvSecondTitle.setTextColor(limitedTimeColor)
                // The icon is tinted with a color filter so it matches the countdown text.
                binding.tvCountdownIcon.setColorFilter(limitedTimeColor)
                
                // 设置立减相关控件颜色
                val discountAmountColor = if (isOrangeColor) {
                    // The amount's color is picked separately. The orange palette uses danger here
                    // and the blue palette uses warning, unlike the countdown colors above.
                    context.getColor(R.color.danger)
                } else {
                    context.getColor(R.color.warning)
                }
                binding.tvDiscountAmount.setTextColor(discountAmountColor)
            } else if (!item.bottomMark.isNullOrEmpty()) {
                // 没有限时且有bottom_mark：显示bottom_mark文字，隐藏倒计时
                binding.llCountdownGroup.visibility = View.GONE
                // This hides the countdown group, spacer, icon and text that a limited-offer
                // binding may have shown. If neither case applies, only the parent tag is hidden
                // and these children keep whatever state they had.
                binding.vBottomTagSpacer.visibility = View.GONE
                binding.llBottomTag.visibility = View.VISIBLE
                binding.tvCountdownIcon.visibility = View.GONE
                binding.tvCountdown.visibility = View.GONE
                
                // 隐藏立减套餐优惠金额，显示bottom_mark
                binding.llDiscountAmount.visibility = View.GONE
                binding.tvSecondTitle.visibility = View.VISIBLE
                // For example, a bottomMark of "3个月" renders as "-加送3个月-".
                binding.tvSecondTitle.text = "-加送${item.bottomMark}-"
                
                // 设置"加送X个月"文字颜色
                val bottomMarkColor = if (isOrangeColor) {
                    context.getColor(R.color.warning)
                } else {
                    context.getColor(R.color.text_blue)
                }
                binding.tvSecondTitle.setTextColor(bottomMarkColor)
            } else {
                // 既没有限时也没有bottom_mark：隐藏整个底部标签
                binding.llBottomTag.visibility = View.GONE
            }
        }
    }

    /**
     * 绑定图片模式
     */
    private fun bindImageMode(binding: ItemSetmealDetailBinding, item: SetmealItem) {
        // 显示图片，隐藏文字内容
        binding.ivPicture.visibility = View.VISIBLE
        // Image mode hides the text block and every overlay, so setmealType has no visible effect
        // on these items.
        binding.llTextContent.visibility = View.GONE
        binding.slTopTag.visibility = View.GONE
        binding.llDiscount.visibility = View.GONE
        // The bottom tag is hidden as well because a previous text binding may have left it
        // visible. The picture is then stretched with FIT_XY, and dontTransform stops Glide from
        // applying its own scale-type transformation first.
        binding.llBottomTag.visibility = View.GONE  // 图片模式下也隐藏底部标签
        
        // 图片拉伸铺满
        binding.ivPicture.scaleType = ImageView.ScaleType.FIT_XY
        
        // 加载图片
        Glide.with(binding.root.context)
            .load(item.picture)
            .dontTransform()
            .into(binding.ivPicture)
    }
}
