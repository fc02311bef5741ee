/*
 * Colours an ImageView icon by filling a bitmap the size of the ic_home_card mask and then keeping
 * only the mask's alpha through DST_IN, so the fill takes the mask's shape. applyTo clears any
 * tint first, then picks a flat grey fill over the raw mask when not done, or a 135° two-colour
 * gradient over an alpha-boosted mask when done. The decoded and boosted masks are cached in
 * volatile fields and reused until recycled, while each call still builds a fresh output bitmap.
 */
package com.obnotec.zliot.ui.device

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat

import com.obnotec.zliot.R

import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * 实名认证状态图标：以 ic_home_card 为掩膜，
 * 未完成为整图灰色，已完成为整图 135° 渐变。
 */
internal object RealnameSimIconMask {

    /**
     * Degrees; at 135° cos is about -0.707 and sin about 0.707, which sets the gradient direction.
     */
    private const val GRADIENT_ANGLE = 135f

    private val MASK_RES = R.mipmap.ic_home_card

    /**
     * Shared by both fill paths; decodeRawMask reuses it unless it has been recycled.
     */
    @Volatile
    private var rawMaskBitmap: Bitmap? = null

    /**
     * Only the gradient path fills this, deriving it from the raw mask.
     */
    @Volatile
    private var boostedMaskBitmap: Bitmap? = null

    fun applyTo(icon: ImageView, isDone: Boolean) {
        val context = icon.context.applicationContext
        // Must run before the new drawable is set, or a leftover tint or colour filter would
        // recolour the grey or gradient.
        icon.clearImageTint()
        icon.setImageDrawable(
            if (isDone) {
                buildGradientMaskedDrawable(context)
            } else {
                buildColorMaskedDrawable(
                    context,
                    ContextCompat.getColor(context, R.color.sim_icon_grey),
                )
            },
        )
    }

    private fun ImageView.clearImageTint() {
        ImageViewCompat.setImageTintList(this, null)
        clearColorFilter()
        (this as? AppCompatImageView)?.imageTintMode = null
    }

    /**
     * Uses the unboosted mask, so partly transparent mask pixels keep their original alpha.
     */
    private fun buildColorMaskedDrawable(context: Context, color: Int): Drawable =
        BitmapDrawable(
            context.resources,
            maskWithFill(context, false) { canvas, w, h ->
                canvas.drawRect(0f, 0f, w, h, Paint(Paint.ANTI_ALIAS_FLAG).apply { this.color = color })
            },
        )

    private fun buildGradientMaskedDrawable(context: Context): Drawable {
        val startColor = ContextCompat.getColor(context, R.color.sim_icon_gradient_start)
        val endColor = ContextCompat.getColor(context, R.color.sim_icon_gradient_end)
        return BitmapDrawable(
            context.resources,
            maskWithFill(context, true) { canvas, w, h ->
                canvas.drawRect(
                    0f,
                    0f,
                    w,
                    h,
                    Paint(Paint.ANTI_ALIAS_FLAG).apply {
                        shader = createGradientShader(w, h, startColor, endColor)
                    },
                )
            },
        )
    }

    /** 135° 斜向渐变：经过中心、跨越整条对角线，从右上 → 左下 */
    private fun createGradientShader(width: Float, height: Float, startColor: Int, endColor: Int): Shader {
        // Example for a 100×100 mask: the centre is (50, 50) and the half diagonal is about 70.7,
        // so the gradient runs from about (100, 0) to (0, 100).
        val rad = Math.toRadians(GRADIENT_ANGLE.toDouble())
        val cos = cos(rad).toFloat()
        val sin = sin(rad).toFloat()
        val cx = width / 2f
        val cy = height / 2f
        // Half of the diagonal, so the two endpoints sit on opposite corners and span the full
        // diagonal.
        val diag = (sqrt((width * width + height * height).toDouble()).toFloat() / 2f)
        return LinearGradient(
            cx - cos * diag,
            cy - sin * diag,
            cx + cos * diag,
            cy + sin * diag,
            startColor,
            endColor,
            Shader.TileMode.CLAMP,
        )
    }

    private fun maskWithFill(
        context: Context,
        boostMaskAlpha: Boolean,
        drawFill: (Canvas, Float, Float) -> Unit,
    ): Bitmap {
        val mask = loadMaskAlphaBitmap(context, boostMaskAlpha)
        val w = mask.width.toFloat()
        val h = mask.height.toFloat()
        // Sized to the mask so the fill and the mask line up at the origin.
        val out = Bitmap.createBitmap(mask.width, mask.height, Bitmap.Config.ARGB_8888)
        val outCanvas = Canvas(out)
        // The fill is drawn first so that it becomes the destination the mask is applied to.
        drawFill(outCanvas, w, h)
        val maskPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            // DST_IN keeps the fill colour and multiplies its alpha by the mask's alpha, so
            // everything outside the mask turns transparent.
            xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
        }
        outCanvas.drawBitmap(mask, 0f, 0f, maskPaint)
        return out
    }

    /** boostMaskAlpha 为 true 时返回（缓存的）alpha 拉伸后的掩膜，否则返回原始掩膜 */
    private fun loadMaskAlphaBitmap(context: Context, boostMaskAlpha: Boolean): Bitmap {
        if (boostMaskAlpha) {
            // Returns the cached boosted mask without redoing the per-pixel pass.
            boostedMaskBitmap?.takeIf { !it.isRecycled }?.let { return it }
            return boostMaskAlphaChannel(decodeRawMask(context)).also { boostedMaskBitmap = it }
        }
        // Returns the shared cached bitmap; callers only draw from it.
        return decodeRawMask(context)
    }

    private fun decodeRawMask(context: Context): Bitmap {
        rawMaskBitmap?.takeIf { !it.isRecycled }?.let { return it }
        return BitmapFactory.decodeResource(context.resources, MASK_RES).also { rawMaskBitmap = it }
    }

    /**
     * 按最大 alpha 归一化到 255，同时保留内外抗锯齿层级；
     * 掩膜完全透明时直接返回其副本。
     */
    private fun boostMaskAlphaChannel(source: Bitmap): Bitmap {
        val w = source.width
        val h = source.height
        val pixels = IntArray(w * h)
        source.getPixels(pixels, 0, w, 0, 0, w, h)
        var maxAlpha = 0
        for (p in pixels) {
            maxAlpha = maxOf(maxAlpha, Color.alpha(p))
        }
        if (maxAlpha <= 0) return source.copy(Bitmap.Config.ARGB_8888, false)
        // Example: if maxAlpha is 128, the scale is about 1.99, so an alpha of 64 becomes 127 and
        // 128 becomes 255.
        val scale = 255f / maxAlpha
        for (i in pixels.indices) {
            // Clamps the scaled value to the valid 0–255 channel range.
            val a = (Color.alpha(pixels[i]) * scale).toInt().coerceIn(0, 255)
            // The colour is set to white because DST_IN only reads the mask's alpha.
            pixels[i] = Color.argb(a, 255, 255, 255)
        }
        return Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).also { dst ->
            dst.setPixels(pixels, 0, w, 0, 0, w, h)
        }
    }
}
