/*
 * Shows an exchange card whose info icon and image each appear only when the matching field of the
 * IccOrderExt is non-blank, with the image loaded through Glide. setData stores the object in
 * currentData, and the click handlers read it when a click happens, so a tap before setData or
 * after setData(null) does nothing. By default a tap on the icon opens or closes a popup from
 * TextTooltipPopup. The popup reference is kept so that a second tap or detaching from the window
 * can dismiss it. setOnTooltipClickListener can swap that behaviour for a callback that receives
 * currentData.
 */
package com.obnotec.zliot.ui.payment.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.obnotec.zliot.R
import com.obnotec.zliot.data.model.IccOrderExt
import com.obnotec.zliot.utils.TextTooltipPopup
import com.bumptech.glide.Glide
import com.google.android.material.imageview.ShapeableImageView

/**
 * 换货卡片视图（纯 UI，无逻辑）
 *
 * 结构：
 * - 标题 Label
 * - 提示图标 ⓘ
 * - 换货图 ImageView
 */
class ExchangeCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val tvTitle: TextView
    private val ivTooltip: ImageView
    private val ivExchangeImage: ShapeableImageView

    // 数据
    private var currentData: IccOrderExt? = null
    /**
     * Holds the popup returned by TextTooltipPopup.show, so toggleTooltip can check isShowing and
     * detaching can close it.
     */
    private var tooltipPopup: android.widget.PopupWindow? = null

    init {
        orientation = VERTICAL
        clipChildren = false  // 允许子视图超出边界
        clipToPadding = false
        // With attachToRoot true, the layout's children are added straight under this
        // LinearLayout, and the returned view is this layout itself.
        val view = LayoutInflater.from(context).inflate(R.layout.view_exchange_card, this, true)
        tvTitle = view.findViewById(R.id.tvTitle)
        ivTooltip = view.findViewById(R.id.ivTooltip)
        ivExchangeImage = view.findViewById(R.id.ivExchangeImage)

        // 设置默认点击事件：单击显示/收起气泡
        ivTooltip.setOnClickListener {
            toggleTooltip()
        }
    }

    /**
     * 设置卡片数据
     * @param data IccOrderExt 数据，包含换货相关字段
     */
    fun setData(data: IccOrderExt?) {
        currentData = data
        // Null hides the whole card, and currentData is still set to null so that later icon taps
        // return early.
        if (data == null) {
            visibility = GONE
            return
        }

        visibility = VISIBLE

        // 更新 UI：检查是否有气泡内容
        val hasTooltip = !data.exchangeRules.isNullOrBlank()
        // The icon uses the same blank test as toggleTooltip, so a visible icon always has text to
        // show.
        ivTooltip.visibility = if (hasTooltip) VISIBLE else GONE

        // 更新 UI：检查是否有换货图
        val hasImage = !data.exchangeImages.isNullOrBlank()
        if (hasImage) {
            ivExchangeImage.visibility = VISIBLE
            // Glide is bound to the view's context, and the URL or path string is passed through
            // as it stands.
            Glide.with(context).load(data.exchangeImages).into(ivExchangeImage);
        } else {
            ivExchangeImage.visibility = GONE
        }
    }

    /**
     * 获取当前数据
     */
    fun getData(): IccOrderExt? = currentData

    /**
     * 显示提示详情——使用 AlertDialog 显示
     */
    private fun showTooltipDialog() {
        val text = currentData?.exchangeRules ?: return
        if (text.isBlank()) return
        android.app.AlertDialog.Builder(context)
            .setTitle("换货规则")
            .setMessage(text)
            .setPositiveButton("知道了", null)
            .show()
    }
    private fun toggleTooltip() {
        // A missing object, null rules or blank rules make the tap a no-op.
        val text = currentData?.exchangeRules ?: return
        if (text.isBlank()) return
        // If the popup is already open, the tap closes it instead of reopening it.
        if (tooltipPopup?.isShowing == true) {
            tooltipPopup?.dismiss()
            return
        }
        showTooltipPopup(text)
    }

    private fun showTooltipPopup(content: String) {
        // Any earlier popup is closed before the reference is replaced, so the card tracks at most
        // one.
        tooltipPopup?.dismiss()
        tooltipPopup = TextTooltipPopup.show(ivTooltip, content)
    }

    private fun dismissTooltip() {
        tooltipPopup?.dismiss()
        tooltipPopup = null
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Closing the popup here keeps it from outliving the card's window.
        dismissTooltip()
    }

    /**
     * 设置标题（可选，覆盖默认标题）
     */
    fun setTitle(title: String) {
        tvTitle.text = title
    }

    /**
     * 设置提示图标点击回调
     * 传入 null 恢复默认行为（单击显示/收起气泡）
     */
    fun setOnTooltipClickListener(listener: ((IccOrderExt?) -> Unit)?) {
        // Each call replaces ivTooltip's click listener, and the custom callback reads currentData
        // at click time, not when it is registered.
        if (listener != null) {
            ivTooltip.setOnClickListener {
                listener(currentData)
            }
        } else {
            // 恢复默认：单击显示/收起气泡
            ivTooltip.setOnClickListener {
                toggleTooltip()
            }
        }
    }
}
