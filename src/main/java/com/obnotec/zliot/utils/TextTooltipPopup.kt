/*
 * Shows a small text bubble above an anchor view and returns the PopupWindow, or null when nothing
 * was shown. It measures the inflated tooltip layout first, because the popup's size decides both
 * its position and the arrow offset. The bubble is then clamped horizontally within a side margin,
 * and the arrow is shifted so it points at the anchor's center. Finally the window is shown above
 * the anchor as a focusable popup that closes on outside taps.
 */
package com.obnotec.zliot.utils

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.obnotec.zliot.R

/**
 * 轻量 tips 气泡。
 */
object TextTooltipPopup {

    fun show(
        anchor: View,
        content: String
    ): PopupWindow? {
        // A detached anchor has no window to attach the popup to, and blank content yields no
        // bubble.
        if (!anchor.isAttachedToWindow || content.isBlank()) {
            return null
        }

        val context = anchor.context
        val resources = context.resources
        val maxTextWidthPx = resources.getDimensionPixelSize(R.dimen.dp_210)
        val horizontalSpacePx = resources.getDimensionPixelSize(R.dimen.dp_16)
        val verticalOffsetPx = resources.getDimensionPixelSize(R.dimen.dp_4)
        val arrowSizePx = resources.getDimensionPixelSize(R.dimen.dp_16)
        val contentView = LayoutInflater.from(context).inflate(R.layout.popup_tooltip, null)
        val contentText = contentView.findViewById<TextView>(R.id.tvTooltipContent)
        val arrow = contentView.findViewById<ImageView>(R.id.ivTooltipArrow)

        contentText.maxWidth = maxTextWidthPx
        contentText.text = content
        // The width is capped at the screen width minus both margins, but never below the text's
        // max width; the height is unbounded, so measuredWidth and measuredHeight are known before
        // showing.
        contentView.measure(
            View.MeasureSpec.makeMeasureSpec(
                (resources.displayMetrics.widthPixels - horizontalSpacePx * 2).coerceAtLeast(maxTextWidthPx),
                View.MeasureSpec.AT_MOST
            ),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        val popupWidth = contentView.measuredWidth
        val popupHeight = contentView.measuredHeight
        if (popupWidth <= 0 || popupHeight <= 0) {
            return null
        }

        val anchorLocation = IntArray(2)
        anchor.getLocationInWindow(anchorLocation)
        val anchorCenterX = anchorLocation[0] + anchor.width / 2
        val screenWidth = anchor.rootView.width.takeIf { it > 0 } ?: resources.displayMetrics.widthPixels
        val maxX = (screenWidth - horizontalSpacePx - popupWidth).coerceAtLeast(horizontalSpacePx)
        // Example with 1080 px screen, 44 px margin and 500 px popup: maxX is 536, so an anchor
        // centered at 1000 gives 750, which is clamped to 536.
        val targetX = (anchorCenterX - popupWidth / 2).coerceIn(horizontalSpacePx, maxX)
        // Continuing that example with a 44 px arrow: 1000 - 536 - 22 = 442, within 0..456, so the
        // arrow sits under the anchor's center.
        val arrowOffsetPx = (anchorCenterX - targetX - arrowSizePx / 2)
            .coerceIn(0, (popupWidth - arrowSizePx).coerceAtLeast(0))

        (arrow.layoutParams as LinearLayout.LayoutParams).apply {
            gravity = Gravity.START
            marginStart = arrowOffsetPx
            arrow.layoutParams = this
        }

        val popupWindow = PopupWindow(
            contentView,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true
        ).apply {
            // With the window focusable and outside-touchable, a tap outside the bubble dismisses
            // it.
            isOutsideTouchable = true
            setBackgroundDrawable(null)
            animationStyle = android.R.style.Animation_Dialog
        }
        // showAsDropDown offsets are relative to the anchor's bottom-left, so x converts window
        // coordinates to anchor-relative, and y lifts the popup by the anchor height, its own
        // height and the gap so that it sits above the anchor.
        popupWindow.showAsDropDown(
            anchor,
            targetX - anchorLocation[0],
            -(anchor.height + popupHeight + verticalOffsetPx),
            Gravity.NO_GRAVITY
        )
        return popupWindow
    }
}
