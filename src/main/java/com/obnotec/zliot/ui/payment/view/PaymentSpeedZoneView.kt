/*
 * Shows the payment page's speed-zone package rows and an optional discount label. setData takes
 * the zone config and prepared package items. The rows are rebound when their count is unchanged
 * and rebuilt otherwise. Each row reports taps as its package type to the listener from
 * setOnPackageClickListener, and its help icon opens a detail image. Highlighting comes only from
 * each item's select flag, so a new selection needs another setData call.
 */
package com.obnotec.zliot.ui.payment.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.obnotec.zliot.R
import com.obnotec.zliot.data.model.AccelerateZoneConfResponse
import com.obnotec.zliot.databinding.ItemSpeedZonePackageBinding
import com.obnotec.zliot.databinding.ViewPaymentSpeedZoneBinding
import com.obnotec.zliot.ui.device.speedzone.SpeedZoneDetailImageDialog
import com.obnotec.zliot.ui.device.speedzone.SpeedZonePriceHelper
import com.obnotec.zliot.utils.CenterToast
import com.obnotec.zliot.utils.PriceUtils

/**
 * 支付页加速专区套餐
 */
class PaymentSpeedZoneView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val binding = ViewPaymentSpeedZoneBinding.inflate(LayoutInflater.from(context), this, true)
    private var onPackageClick: ((Int) -> Unit)? = null

    init {
        orientation = VERTICAL
        clipChildren = false
        clipToPadding = false
    }

    fun setOnPackageClickListener(listener: (Int) -> Unit) {
        onPackageClick = listener
    }

    fun setData(
        conf: AccelerateZoneConfResponse?,
        packages: List<SpeedZonePriceHelper.SpeedZonePackageUiItem>
    ) {
        // An empty list removes the rows and returns early, leaving the discount label in its
        // previous state.
        if (packages.isEmpty()) {
            binding.llSpeedZonePackages.removeAllViews()
            return
        }
        // A missing config or ratio counts as 0, which hides the label. Any positive ratio is
        // shown formatted with zero decimals.
        val discount = conf?.channelDiscountRati ?: 0.0
        val showDiscount = discount > 0
        // Parsed as (visibility == VISIBLE) != showDiscount, so visibility is written only when it
        // disagrees with the desired state.
        if (binding.tvSpeedZoneDiscount.visibility == VISIBLE != showDiscount) {
            binding.tvSpeedZoneDiscount.visibility = if (showDiscount) VISIBLE else GONE
        }
        if (showDiscount) {
            binding.tvSpeedZoneDiscount.text = context.getString(
                R.string.payment_speed_zone_discount_fmt,
                PriceUtils.formatPrice(discount, 0)
            )
        }
        renderPackages(packages)
    }

    private fun renderPackages(packages: List<SpeedZonePriceHelper.SpeedZonePackageUiItem>) {
        val container = binding.llSpeedZonePackages
        val childCount = container.childCount
        // 数量一致时复用已有子视图
        if (childCount == packages.size) {
            // Binding existing children assumes every child was inflated from the package item
            // layout, which holds because only this method adds them. Click listeners are replaced
            // on each bind.
            for (i in packages.indices) {
                val pkg = packages[i]
                val item = ItemSpeedZonePackageBinding.bind(container.getChildAt(i))
                bindPackageItem(item, pkg)
            }
            return
        }

        // On any change in count, all rows are discarded and inflated again.
        container.removeAllViews()
        val inflater = LayoutInflater.from(context)
        for (pkg in packages) {
            val item = ItemSpeedZonePackageBinding.inflate(inflater, container, false)
            bindPackageItem(item, pkg)
            container.addView(item.root)
        }
    }

    private fun bindPackageItem(
        item: ItemSpeedZonePackageBinding,
        pkg: SpeedZonePriceHelper.SpeedZonePackageUiItem
    ) {
        item.tvPackageName.text = pkg.name ?: ""
        item.tvPackageSubname.text = pkg.subname ?: ""
        // A null price or line price is shown as a formatted zero.
        item.tvPackagePrice.text = PriceUtils.formatPriceWithSymbol(pkg.price ?: 0.0)
        item.tvPackageLinePrice.text = PriceUtils.formatPriceWithSymbol(pkg.linePrice ?: 0.0)
        item.tvPackageLinePrice.paint.isStrikeThruText = true

        val showTag = !pkg.tag.isNullOrBlank()
        item.tvPackageTag.visibility = if (showTag) VISIBLE else GONE
        item.tvPackageTag.text = pkg.tag ?: ""

        // Type 4 gets the game icon and every other type gets the other icon.
        val iconRes = if (pkg.type == 4) {
            R.mipmap.ic_speed_zone_game
        } else {
            R.mipmap.ic_speed_zone_mulit_client
        }
        item.ivPackageIcon.setImageResource(iconRes)

        val selected = pkg.select
        // Selection is drawn only by llPackageRoot's background; the root background is cleared
        // and llPackageSelected is always hidden.
        item.root.background = null
        item.llPackageRoot.setBackgroundResource(
            if (selected) R.mipmap.bg_speed_zone_selected else R.mipmap.bg_speed_zone_select_un
        )
        item.llPackageSelected.visibility = GONE

        // Passes the package type, not its position, so a game package reports 4.
        item.llPackageRoot.setOnClickListener { onPackageClick?.invoke(pkg.type) }
        item.flPackageHelp.setOnClickListener { showDetailImage(pkg.detailImg) }

        item.llPackageRoot.isFocusable = false
        item.llPackageRoot.isFocusableInTouchMode = false
        item.flPackageHelp.isFocusable = false
        item.flPackageHelp.isFocusableInTouchMode = false
    }

    private fun showDetailImage(url: String?) {
        // A null or blank URL shows a toast instead of the dialog.
        if (!url.isNullOrBlank()) {
            SpeedZoneDetailImageDialog.show(context, url)
        } else {
            CenterToast.show(context, context.getString(R.string.speed_zone_no_detail_image))
        }
    }
}
