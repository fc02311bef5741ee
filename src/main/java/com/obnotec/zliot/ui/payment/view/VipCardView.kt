/*
 * A rounded card view that inflates view_vip_card into itself, keeps references to its root, logo,
 * title and price views, and restyles them by an integer VIP type. setVipType stores the type,
 * then rebuilds the background and the text colours from it. The title and price setters only
 * write text, and show "-" for blank or non-positive input. Construction paints the background for
 * the default type, but text colours stay as the layout defines them until setVipType is called.
 */
package com.obnotec.zliot.ui.payment.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.obnotec.zliot.R

class VipCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val llRoot: LinearLayout
    private val ivLogo: ImageView
    private val tvTitle: TextView
    private val tvPriceSymbol: TextView
    private val tvPriceValue: TextView

    // 3 selects the dark card style, anything else the gold gradient
    private var vipType: Int = 2

    init {
        // With attachToRoot true this FrameLayout becomes the parent, so the returned view is this
        // and the lookups search the inflated children.
        val view = LayoutInflater.from(context).inflate(R.layout.view_vip_card, this, true)
        llRoot = view.findViewById(R.id.llVipCardRoot)
        ivLogo = view.findViewById(R.id.ivVipCardLogo)
        tvTitle = view.findViewById(R.id.tvVipCardTitle)
        tvPriceSymbol = view.findViewById(R.id.tvVipCardPriceSymbol)
        tvPriceValue = view.findViewById(R.id.tvVipCardPriceValue)

        applyVipBackground()
    }

    fun setVipType(type: Int) {
        vipType = type
        applyVipBackground()
        applyTextStyle()
    }

    fun setTitle(title: String) {
        // Blank titles, including whitespace-only ones, show "-" instead.
        tvTitle.text = if (title.isBlank()) "-" else title
    }

    fun setPrice(price: Double) {
        // Zero or negative prices show "-"; positive ones get two decimals, e.g. 19.9 becomes
        // "19.90".
        tvPriceValue.text = if (price > 0) String.format("%.2f", price) else "-"
    }

    fun setPrice(price: String) {
        tvPriceValue.text = if (price.isBlank()) "-" else price
    }

    private fun applyVipBackground() {
        // A new drawable is built on every call and replaces the root background, so switching
        // type leaves nothing of the previous style; both styles share the 12dp corners.
        val drawable = GradientDrawable().apply {
            if (vipType == 3) {
                setColor(Color.parseColor("#212327"))
            } else {
                colors = intArrayOf(
                    Color.parseColor("#fee4b6"),
                    Color.parseColor("#fdcd79"),
                    Color.parseColor("#f8d48c")
                )
                gradientType = GradientDrawable.LINEAR_GRADIENT
                orientation = GradientDrawable.Orientation.LEFT_RIGHT
            }
            cornerRadius = dpToPx(12f)
        }
        llRoot.background = drawable
    }

    private fun applyTextStyle() {
        if (vipType == 3) {
            tvTitle.setTextColor(Color.parseColor("#f7e0bf"))
            tvPriceSymbol.setTextColor(Color.parseColor("#f7e0bf"))
            tvPriceValue.setTextColor(Color.parseColor("#f7e0bf"))
        } else {
            tvTitle.setTextColor(Color.parseColor("#9f5300"))
            tvPriceSymbol.setTextColor(Color.parseColor("#ff5e3b"))
            tvPriceValue.setTextColor(Color.parseColor("#ff5e3b"))
        }
    }

    private fun dpToPx(dp: Float): Float {
        // For example, 12dp at density 3.0 gives 36px.
        return dp * resources.displayMetrics.density
    }
}
