/*
 * Reads its geometry and colours from XML attributes once during construction, falling back to dp
 * defaults that stay fixed afterwards. On each real size change it rebuilds the notched outline
 * and the fill paint together, and onDraw only fills that cached path. The notch X comes from the
 * override when it is positive, and otherwise from the summed row layout widths. The notch radius
 * is clamped against the view height.
 */
package com.obnotec.zliot.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import androidx.core.content.ContextCompat
import com.obnotec.zliot.R
import kotlin.ranges.coerceAtLeast
import kotlin.ranges.coerceAtMost

/**
 * 优惠卡片背景层：默认纵向渐变，可通过属性改为纯色填充。
 * 用 Path.Op.DIFFERENCE 在背景层内扣出上下半圆缺角，圆心对准虚线中心。
 */
class CouponSheetBackgroundView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
    }
    private val couponPath = Path()
    private val topNotch = Path()
    private val bottomNotch = Path()

    /**
     * Last size a path was built for. Starting at -1 guarantees that the first onSizeChanged
     * always builds.
     */
    private var lastW = -1
    private var lastH = -1

    // 行内边距 + 金额列宽 + 虚线左边距 + 半个虚线宽 → 虚线中心距左边距离
    private var rowPaddingPx = dp(12f)
    private var moneyWidthPx = dp(71f)
    private var dividerMarginStartPx = dp(6f)
    private var dividerWidthPx = dp(1f)
    /** 缺角半径 */
    private var notchRadiusPx = dp(6f)
    /**
     * Kept as a float so getDimension can keep fractional pixels, unlike the integer widths above.
     */
    private var cornerRadiusPx = dp(12f).toFloat()

    /** 设为正值时显式指定缺角圆心 X（相对本 View 左缘） */
    private var notchCenterOverridePx = 0f

    /**
     * Each gradient end can be replaced by its own attribute, but solid fill ignores both ends
     * when it is active.
     */
    private var gradientTopColor = ContextCompat.getColor(context, R.color.coupon_sheet_gradient_top)
    private var gradientBottomColor = ContextCompat.getColor(context, R.color.coupon_sheet_gradient_bottom)

    /** 设置了 couponFillColor 时用纯色覆盖默认渐变 */
    private var solidFillColor = 0
    private var useSolidFill = false

    init {
        obtainAttrs(attrs)
        // Ensures onDraw is called for this custom-drawn view.
        setWillNotDraw(false)
        // Decorative only, so it is kept out of the accessibility tree.
        importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
    }

    private fun obtainAttrs(attrs: AttributeSet?) {
        // When the view is created in code without attributes, every field keeps its dp default.
        if (attrs == null) return
        context.obtainStyledAttributes(attrs, R.styleable.CouponSheetBackgroundView).apply {
            try {
                // Each getter falls back to the current default when the attribute is absent.
                rowPaddingPx = getDimensionPixelSize(
                    R.styleable.CouponSheetBackgroundView_couponRowPadding,
                    rowPaddingPx
                )
                moneyWidthPx = getDimensionPixelSize(
                    R.styleable.CouponSheetBackgroundView_couponMoneyWidth,
                    moneyWidthPx
                )
                dividerMarginStartPx = getDimensionPixelSize(
                    R.styleable.CouponSheetBackgroundView_couponDividerMarginStart,
                    dividerMarginStartPx
                )
                dividerWidthPx = getDimensionPixelSize(
                    R.styleable.CouponSheetBackgroundView_couponDividerWidth,
                    dividerWidthPx
                )
                notchRadiusPx = getDimensionPixelSize(
                    R.styleable.CouponSheetBackgroundView_couponNotchRadius,
                    notchRadiusPx
                )
                cornerRadiusPx = getDimension(
                    R.styleable.CouponSheetBackgroundView_couponCornerRadius,
                    cornerRadiusPx
                )
                notchCenterOverridePx = getDimension(
                    R.styleable.CouponSheetBackgroundView_couponNotchCenterX,
                    0f
                )
                // The presence of the attribute, not any particular value, switches drawing to
                // solid fill.
                if (hasValue(R.styleable.CouponSheetBackgroundView_couponFillColor)) {
                    useSolidFill = true
                    solidFillColor = getColor(
                        R.styleable.CouponSheetBackgroundView_couponFillColor,
                        ContextCompat.getColor(context, android.R.color.white)
                    )
                }
                if (hasValue(R.styleable.CouponSheetBackgroundView_couponGradientTopColor)) {
                    gradientTopColor = getColor(
                        R.styleable.CouponSheetBackgroundView_couponGradientTopColor,
                        gradientTopColor
                    )
                }
                if (hasValue(R.styleable.CouponSheetBackgroundView_couponGradientBottomColor)) {
                    gradientBottomColor = getColor(
                        R.styleable.CouponSheetBackgroundView_couponGradientBottomColor,
                        gradientBottomColor
                    )
                }
            } finally {
                // Recycled in finally so the TypedArray is released even if a lookup throws.
                recycle()
            }
        }
    }

    /**
     * Truncates toward zero, so 6.5 px becomes 6. Integer defaults can therefore be slightly
     * smaller than the exact dp value.
     */
    private fun dp(v: Float): Int = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, v, resources.displayMetrics
    ).toInt()

    private fun notchCenterX(): Float {
        // A zero or negative override means unset, so the computed position is used instead.
        if (notchCenterOverridePx > 0f) return notchCenterOverridePx
        // For example, at density 2: 24 + 142 + 12 + 2/2 = 179 px from the left edge.
        return rowPaddingPx + moneyWidthPx + dividerMarginStartPx + dividerWidthPx / 2f
    }

    private fun rebuildPath(w: Int, h: Int) {
        couponPath.reset()
        // A zero-sized view leaves the path empty, which onDraw skips.
        if (w <= 0 || h <= 0) return
        val r = cornerRadiusPx
        couponPath.addRoundRect(
            RectF(0f, 0f, w.toFloat(), h.toFloat()),
            r,
            r,
            Path.Direction.CW
        )
        val cx = notchCenterX()
        // The radius is clamped first to at most h/2 - 1, so the two notches cannot meet, and then
        // to at least 2. The lower bound wins on very short views. At density 2, h = 20 gives
        // min(12, 9) = 9, while h = 4 gives 1 and then 2.
        val nr = notchRadiusPx.toFloat().coerceAtMost(h / 2f - 1f).coerceAtLeast(2f)

        topNotch.reset()
        // The circle is centred on the top edge, so only its lower half overlaps the card and gets
        // subtracted.
        topNotch.addCircle(cx, 0f, nr, Path.Direction.CW)
        couponPath.op(topNotch, Path.Op.DIFFERENCE)

        bottomNotch.reset()
        // The same circle on the bottom edge removes its upper half from the card.
        bottomNotch.addCircle(cx, h.toFloat(), nr, Path.Direction.CW)
        couponPath.op(bottomNotch, Path.Op.DIFFERENCE)
    }

    private fun updateFillPaint(h: Int) {
        if (useSolidFill) {
            // The shader is cleared because a shader set on the paint would take precedence over
            // the plain colour.
            fillPaint.shader = null
            fillPaint.color = solidFillColor
            return
        }
        // The vertical gradient spans exactly the view height, so it is recreated on each size
        // change.
        fillPaint.shader = LinearGradient(
            0f, 0f, 0f, h.toFloat(),
            gradientTopColor,
            gradientBottomColor,
            Shader.TileMode.CLAMP
        )
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Skips rebuilding when the same size is reported again.
        if (w == lastW && h == lastH) return
        lastW = w
        lastH = h
        rebuildPath(w, h)
        updateFillPaint(h)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The path is empty before the first sizing or at zero size, and then nothing is drawn.
        if (!couponPath.isEmpty) {
            canvas.drawPath(couponPath, fillPaint)
        }
    }
}
