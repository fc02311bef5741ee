/*
 * Builds clickable text spans that keep a given color without an underline, and prepares a
 * TextView so that such spans receive taps.
 */
package com.obnotec.zliot.utils

import android.graphics.Color
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView

fun noUnderlineClickableSpan(
    color: Int,
    onClick: () -> Unit
): ClickableSpan {
    return object : ClickableSpan() {
        override fun onClick(widget: View) {
            onClick.invoke()
        }

        /**
         * Replaces the default link styling outright, so the span draws in the given color and
         * never underlined.
         */
        override fun updateDrawState(ds: TextPaint) {
            ds.color = color
            ds.isUnderlineText = false
        }
    }
}

fun TextView.enableSpannableLinkClicks() {
    // Without LinkMovementMethod, ClickableSpan.onClick is never delivered; the transparent
    // highlight hides the tap highlight on the span.
    movementMethod = LinkMovementMethod.getInstance()
    highlightColor = Color.TRANSPARENT
}
