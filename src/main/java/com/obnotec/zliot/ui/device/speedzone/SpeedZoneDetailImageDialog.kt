/*
 * Shows one remote image in a centered, dimmed dialog that outside touches do not cancel, so the
 * close button or back dismisses it. Window width and dim are applied in both onCreate and
 * onStart, and the scroll body's max height is recomputed from the screen height on each start.
 * Glide loads the URL into the image view once, during onCreate.
 */
package com.obnotec.zliot.ui.device.speedzone

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import com.obnotec.zliot.R
import com.obnotec.zliot.ui.dialog.DialogWindowUi
import com.obnotec.zliot.widget.layout.MyMaxHeightNestedScrollView
import com.bumptech.glide.Glide

/**
 * 固定屏占比宽度 + [R.layout.dialog_speed_zone_detail_image] + 关闭按钮。
 */
class SpeedZoneDetailImageDialog(
    context: Context,
    private val imageUrl: String
) : Dialog(context, R.style.CommonDialogStyle) {

    companion object {
        private const val POPUP_WIDTH_FRACTION = 0.80f
        private const val POPUP_BODY_MAX_HEIGHT_FRACTION = 0.68f
        private const val POPUP_DIM_AMOUNT = 0.5f

        /**
         * A blank URL opens nothing, so callers can pass an unchecked value.
         */
        fun show(context: Context, imageUrl: String) {
            if (imageUrl.isBlank()) return
            SpeedZoneDetailImageDialog(context, imageUrl).show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_speed_zone_detail_image)
        setCanceledOnTouchOutside(false)
        applyWindowStyle()
        initView()
    }

    override fun onStart() {
        super.onStart()
        applyWindowStyle()
        clampBodyMaxHeight()
    }

    private fun applyWindowStyle() {
        DialogWindowUi.applyCenterWidthFraction(
            this,
            widthFraction = POPUP_WIDTH_FRACTION,
            dimAmount = POPUP_DIM_AMOUNT
        )
    }

    private fun initView() {
        // Views are looked up as nullable, so a missing id only skips that listener or image load.
        findViewById<ImageView>(R.id.iv_my_popup_close)?.setOnClickListener { dismiss() }
        findViewById<ImageView>(R.id.iv_detail_image)?.let { iv ->
            Glide.with(context).load(imageUrl).into(iv)
        }
    }

    private fun clampBodyMaxHeight() {
        val scroll = findViewById<MyMaxHeightNestedScrollView>(R.id.scroll_detail_image) ?: return
        val screenHeight = context.resources.displayMetrics.heightPixels
        // At 0.68, a 2400px-tall screen caps the body at 1632px, and a taller image scrolls inside
        // it.
        scroll.setMaxHeightPx((screenHeight * POPUP_BODY_MAX_HEIGHT_FRACTION).toInt())
    }
}
