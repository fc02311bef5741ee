/*
 * Clips a view, such as a video player container, to a rounded rectangle whose corner radius comes
 * from R.dimen.dp_12.
 */
package com.obnotec.zliot.ui.device.certify

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider
import com.obnotec.zliot.R

/**
 * 实名教程视频容器：按圆角裁剪播放器。
 */
object CertifyVideoUi {

    fun applyRoundClip(wrap: View) {
        val radius = wrap.resources.getDimension(R.dimen.dp_12)
        wrap.clipToOutline = true
        wrap.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                // Width and height are read each time the outline is requested, so the clip
                // follows the view's current size.
                outline.setRoundRect(0, 0, view.width, view.height, radius)
            }
        }
    }
}
