/*
 * Shows a speed-up card whose whole area and action button both lead to one private click handler.
 * That handler reports a click for the stored tracking code, then passes the stored device flow id
 * to the onSpeedUpClick callback, so callers set both through setDeviceFlowId. Once the icon has a
 * size, its image is replaced by a gradient-tinted bitmap.
 */
package com.obnotec.zliot.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.obnotec.zliot.R
import com.obnotec.zliot.databinding.ViewMySpeedUpBinding
import com.obnotec.zliot.utils.TrackingUtil
import kotlin.math.cos
import kotlin.math.sin

/**
 * 智能提速卡片：点击时上报埋点，并以 deviceFlowId 回调 onSpeedUpClick
 */
class MySpeedUpView : FrameLayout {

    private val binding: ViewMySpeedUpBinding

    var onSpeedUpClick: ((deviceFlowId: String) -> Unit)? = null

    private var text: String = "智能提速定制方案"

    /** 埋点：点击整条提速区域上报 */
    private var trackingCode: Long? = null

    /**
     * Stays empty until setDeviceFlowId runs; an empty value suppresses the callback.
     */
    private var deviceFlowId: String = ""

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        binding = ViewMySpeedUpBinding.inflate(LayoutInflater.from(context), this, true)
        // The gradient needs the icon's real size, so it is built at once only when the icon is
        // already laid out; otherwise it waits for the next layout pass.
        binding.ivIcon.also { iv ->
            if (iv.isLaidOut && !iv.isLayoutRequested) {
                applySpeedUpIconGradient()
            } else {
                iv.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        v: View,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int
                    ) {
                        // Removing the listener first makes it one-shot, so the gradient bitmap is
                        // built once rather than on every later layout.
                        iv.removeOnLayoutChangeListener(this)
                        applySpeedUpIconGradient()
                    }
                })
            }
        }
        // Both the root and the button call the private handler of the same name rather than the
        // callback property, so tracking runs for either.
        binding.root.setOnClickListener { onSpeedUpClick() }
        binding.btnAction.setOnClickListener { onSpeedUpClick() }
    }

    fun setText(value: String) {
        text = value
        binding.tvText.text = value
    }

    /**
     * Omitting trackingCode resets it to null, so a previously set code stops being reported.
     */
    fun setDeviceFlowId(deviceFlowId: String, trackingCode: Long? = null) {
        this.deviceFlowId = deviceFlowId
        this.trackingCode = trackingCode
    }

    private fun onSpeedUpClick() {
        // Tracking runs before the id check, so a click with no id is still reported when a code
        // is set.
        trackingCode?.let { TrackingUtil.trackClick(it) }
        if (deviceFlowId.isNotEmpty()) {
            onSpeedUpClick?.invoke(deviceFlowId)
        }
    }

    fun setVisibility(visible: Boolean) {
        visibility = if (visible) VISIBLE else GONE
    }

    /**
     * 沿 285° 方向的线性渐变，仅着色到图标的不透明区域（SRC_IN），透明区域保持透明。
     */
    private fun applySpeedUpIconGradient() {
        val iv = binding.ivIcon
        val w = iv.width
        val h = iv.height
        if (w <= 0 || h <= 0) return
        val d: Drawable = ContextCompat.getDrawable(context, R.mipmap.ic_smart_speed_up) ?: return
        val maskBmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val maskCanvas = Canvas(maskBmp)
        d.setBounds(0, 0, w, h)
        d.draw(maskCanvas)
        val cStart = ContextCompat.getColor(context, R.color.uni_color_purple)
        val cEnd = ContextCompat.getColor(context, R.color.uni_color_blue)
        val rad = Math.toRadians(SPEED_UP_ICON_GRADIENT_ANGLE.toDouble())
        val cx = w / 2f
        val cy = h / 2f
        val dx = cos(rad).toFloat()
        val dy = sin(rad).toFloat()
        // Half the diagonal: for a 100x100 icon len is about 70.7, and at 285° the gradient runs
        // from about (31.7, 118.3) in purple to (68.3, -18.3) in blue, both just outside the icon.
        val len = kotlin.math.sqrt((w * w + h * h).toFloat()) / 2f
        val layer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val layerCanvas = Canvas(layer)
        layerCanvas.drawBitmap(maskBmp, 0f, 0f, null)
        maskBmp.recycle()
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            shader = LinearGradient(
                cx - dx * len,
                cy - dy * len,
                cx + dx * len,
                cy + dy * len,
                cStart,
                cEnd,
                Shader.TileMode.CLAMP
            )
            // SRC_IN keeps the icon's alpha from the layer and takes color from the gradient, so
            // transparent pixels stay transparent.
            xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        }
        layerCanvas.drawRect(0f, 0f, w.toFloat(), h.toFloat(), paint)
        iv.setImageBitmap(layer)
    }

    private companion object {
        /** 渐变方向角度（度） */
        private const val SPEED_UP_ICON_GRADIENT_ANGLE = 285f
    }
}
