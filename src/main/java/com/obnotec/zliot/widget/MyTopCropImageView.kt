/*
 * Scales the drawable so it fills the padded width, keeps its aspect ratio and pins it at the
 * top-left padding corner, so any extra height is cut off at the bottom. The matrix is rebuilt on
 * size change and before each draw. Drawing is clipped to the view, with bottom corners optionally
 * rounded by the radius read from myBottomCornerRadius.
 */
package com.obnotec.zliot.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.obnotec.zliot.R

class MyTopCropImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private val topCropMatrix = Matrix()
    private val clipPath = Path()
    private val clipRect = RectF()
    private var bottomCornerRadius = 0f

    init {
        scaleType = ScaleType.MATRIX
        if (attrs != null) {
            val a = context.obtainStyledAttributes(attrs, R.styleable.MyTopCropImageView)
            bottomCornerRadius = a.getDimension(
                R.styleable.MyTopCropImageView_myBottomCornerRadius,
                0f
            )
            a.recycle()
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateImageMatrix()
    }

    override fun onDraw(canvas: Canvas) {
        updateImageMatrix()
        // Save and restore keep the clip from reaching later drawing.
        val save = canvas.save()
        clipToViewBounds(canvas)
        super.onDraw(canvas)
        canvas.restoreToCount(save)
    }

    private fun clipToViewBounds(canvas: Canvas) {
        if (bottomCornerRadius <= 0f) {
            canvas.clipRect(0, 0, width, height)
            return
        }

        clipRect.set(0f, 0f, width.toFloat(), height.toFloat())
        clipPath.reset()
        // Radii go in x,y pairs clockwise from top-left, so the four leading zeros leave the top
        // corners square.
        clipPath.addRoundRect(
            clipRect,
            floatArrayOf(
                0f,
                0f,
                0f,
                0f,
                bottomCornerRadius,
                bottomCornerRadius,
                bottomCornerRadius,
                bottomCornerRadius
            ),
            Path.Direction.CW
        )
        canvas.clipPath(clipPath)
    }

    private fun updateImageMatrix() {
        val d = drawable ?: return
        val drawableWidth = d.intrinsicWidth
        val viewWidth = width - paddingLeft - paddingRight

        if (drawableWidth <= 0 || viewWidth <= 0) return

        // Width alone sets the scale: a 200 px wide drawable in a 400 px content width gets scale
        // 2, so a 300 px tall image becomes 600 px and only its top part shows in a shorter view.
        val scale = viewWidth.toFloat() / drawableWidth.toFloat()
        topCropMatrix.reset()
        topCropMatrix.setScale(scale, scale)
        topCropMatrix.postTranslate(paddingLeft.toFloat(), paddingTop.toFloat())
        imageMatrix = topCropMatrix
    }
}
