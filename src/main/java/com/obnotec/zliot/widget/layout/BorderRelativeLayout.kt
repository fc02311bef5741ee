/*
 * A RelativeLayout that fills a rounded background beneath its content, clips its children to the
 * same rounded outline and strokes a border over everything. XML attributes are read once in init,
 * and the setters later change the same fields and call invalidate. draw() runs the background
 * first, then super.draw (which calls dispatchDraw, where the clip is applied), then the border,
 * so the border covers the children. Each stage that draws reuses the one shared path and rectF,
 * and rebuilds them from the current size and inset first. useUniformRadius chooses between a
 * single cornerRadius drawn with addRoundRect and four per-corner radii traced with quadratic
 * curves.
 */
package com.obnotec.zliot.widget.layout

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.RelativeLayout
import com.obnotec.zliot.R
import kotlin.math.min

/**
 * 边框容器布局
 * 
 * 特性：
 * - 支持描边（颜色、宽度）
 * - 支持统一圆角或四角独立圆角
 * - 支持背景填充颜色
 * - 边框绘制在内容之上，不被遮盖
 * - 子View和背景圆角严格跟随边框圆角
 * 
 * 用法示例：
 * ```xml
 * <BorderRelativeLayout
 *     android:layout_width="match_parent"
 *     android:layout_height="match_parent"
 *     app:borderColor="#FF0000"
 *     app:borderWidth="2dp"
 *     app:bgColor="#FFFFFF"
 *     app:topRightRadius="20dp"
 *     app:bottomRightRadius="20dp"
 *     app:topLeftRadius="0dp"
 *     app:bottomLeftRadius="0dp">
 *     
 *     <!-- 子View会自动被圆角边框裁切 -->
 *     <TextView ... />
 * </BorderRelativeLayout>
 * ```
 */
class BorderRelativeLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    // 边框画笔
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        // A stroke is centred on its path, which is why the border path is inset by half the
        // border width.
        style = Paint.Style.STROKE
    }
    
    // 背景画笔
    private val bgPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
    }
    
    // 边框路径
    private val path = Path()
    
    // 矩形区域
    private val rectF = RectF()
    
    // 边框颜色（默认透明，但画笔会始终被初始化）
    private var borderColor: Int = Color.TRANSPARENT
    
    // 边框宽度（默认0）
    private var borderWidth: Float = 0f
    
    // 背景颜色（默认透明）
    private var backgroundColor: Int = Color.TRANSPARENT
    
    // 统一圆角半径（可选）
    private var cornerRadius: Float = 0f
    
    // 四个角的独立圆角半径
    private var topLeftRadius: Float = 0f
    private var topRightRadius: Float = 0f
    private var bottomLeftRadius: Float = 0f
    private var bottomRightRadius: Float = 0f
    
    // 是否使用统一圆角（false表示使用四角独立圆角）
    private var useUniformRadius: Boolean = true

    init {
        // 读取XML属性
        obtainAttributes(attrs)
        // 关键：设置剪裁，确保子View被圆角边框裁切
        setClipChildren(true)
        // Children may draw into the padding area; when rounding applies, their outer bound comes
        // from the clipPath in dispatchDraw.
        setClipToPadding(false)
        // 必须调用 setWillNotDraw(false)，否则 draw() 方法可能不被调用
        setWillNotDraw(false)
    }

    /**
     * 从XML属性中获取配置
     */
    private fun obtainAttributes(attrs: AttributeSet?) {
        // Every read below must happen before array.recycle() at the end.
        val array = context.obtainStyledAttributes(attrs, R.styleable.BorderRelativeLayout)
        
        // 边框颜色和宽度
        borderColor = array.getColor(R.styleable.BorderRelativeLayout_borderColor, Color.TRANSPARENT)
        borderWidth = array.getDimension(R.styleable.BorderRelativeLayout_borderWidth, 0f)
        
        // 背景颜色
        backgroundColor = array.getColor(R.styleable.BorderRelativeLayout_bgColor, Color.TRANSPARENT)
        
        // 统一圆角
        cornerRadius = array.getDimension(R.styleable.BorderRelativeLayout_cornerRadius, 0f)
        
        // 四角独立圆角
        topLeftRadius = array.getDimension(R.styleable.BorderRelativeLayout_topLeftRadius, 0f)
        topRightRadius = array.getDimension(R.styleable.BorderRelativeLayout_topRightRadius, 0f)
        bottomLeftRadius = array.getDimension(R.styleable.BorderRelativeLayout_bottomLeftRadius, 0f)
        bottomRightRadius = array.getDimension(R.styleable.BorderRelativeLayout_bottomRightRadius, 0f)
        
        // 如果任意一个角的圆角不为0，则使用独立圆角模式
        useUniformRadius = topLeftRadius == 0f && topRightRadius == 0f && 
                          bottomLeftRadius == 0f && bottomRightRadius == 0f
        
        // By this point useUniformRadius is false if any corner attribute was non-zero. For
        // example, topRightRadius = 20dp with cornerRadius = 8dp gives per-corner mode, and the
        // 8dp is ignored.
        array.recycle()
    }

    /**
     * 重写draw方法：先绘制背景，再绘制内容，最后绘制边框
     * 这样可以保证边框在最上层，不会被子View遮盖
     */
    override fun draw(canvas: Canvas) {
        // 1. 先绘制背景圆角矩形（最底层，在所有内容之下）
        if (backgroundColor != Color.TRANSPARENT) {
            // Drawn before super.draw, so it sits under the View background and the children. Only
            // an exact Color.TRANSPARENT skips it.
            drawBackground(canvas)
        }
        
        // 2. 调用父类的draw方法绘制所有内容（包括子View）
        // 注意：super.draw() 会调用 dispatchDraw() 绘制子View
        super.draw(canvas)
        
        // 3. 最后绘制边框（最上层，在所有内容之上）
        if (borderWidth > 0 && borderColor != Color.TRANSPARENT) {
            // Both a positive width and a non-transparent colour are needed, so the zero-width
            // default draws no border.
            drawBorder(canvas)
        }
    }

    /**
     * 绘制背景圆角矩形（最底层）
     */
    private fun drawBackground(canvas: Canvas) {
        bgPaint.color = backgroundColor
        
        // 构建背景路径
        path.reset()
        
        val width = width.toFloat()
        val height = height.toFloat()
        
        // 背景路径与边框路径保持一致，确保边框完整显示
        // 边框绘制在背景路径的中心，所以背景路径需要内缩边框宽度的一半
        val inset = if (borderWidth > 0) borderWidth / 2f else 0f
        // Worked example: borderWidth 4 on a 100x50 view gives inset 2 and rect (2, 2, 98, 48),
        // the centre line of the border stroke.
        rectF.set(inset, inset, width - inset, height - inset)
        
        // In uniform mode, a cornerRadius of 0 falls back to a plain rectangle.
        if (useUniformRadius) {
            // 统一圆角
            if (cornerRadius > 0) {
                path.addRoundRect(rectF, cornerRadius, cornerRadius, Path.Direction.CW)
            } else {
                path.addRect(rectF, Path.Direction.CW)
            }
        } else {
            // 四角独立圆角
            drawRoundedRectPath(rectF, path)
        }
        
        // The path is shared with drawBorder and dispatchDraw, so the reset above clears any
        // earlier geometry.
        canvas.drawPath(path, bgPaint)
    }

    /**
     * 绘制边框（最上层）
     */
    private fun drawBorder(canvas: Canvas) {
        paint.color = borderColor
        // The stroke uses the full width, half on each side of the path. With width 4 and an inset
        // of 2, the stroke covers x 0..4 and stays inside the view.
        paint.strokeWidth = borderWidth
        
        // 构建边框路径
        path.reset()
        
        val width = width.toFloat()
        val height = height.toFloat()
        
        // 边框路径需要内缩，确保边框完全在视图内
        val inset = borderWidth / 2f
        rectF.set(inset, inset, width - inset, height - inset)
        
        // Unlike the background, addRoundRect is used even when cornerRadius is 0, which gives
        // square corners.
        if (useUniformRadius) {
            // 统一圆角
            path.addRoundRect(rectF, cornerRadius, cornerRadius, Path.Direction.CW)
        } else {
            // 四角独立圆角
            drawRoundedRectPath(rectF, path)
        }
        
        canvas.drawPath(path, paint)
    }

    /**
     * 构建四角独立圆角的矩形路径（使用二次贝塞尔曲线）
     */
    private fun drawRoundedRectPath(rect: RectF, path: Path) {
        // Each corner is clamped on its own to half the shorter side. For a 96x46 rect, maxRadius
        // is 23, so a 30px corner becomes 23.
        val maxRadius = min(rect.width(), rect.height()) / 2f
        
        // 确保每个角的圆角不超过矩形一半的尺寸
        val tlRadius = min(topLeftRadius, maxRadius)
        val trRadius = min(topRightRadius, maxRadius)
        val blRadius = min(bottomLeftRadius, maxRadius)
        val brRadius = min(bottomRightRadius, maxRadius)
        
        path.apply {
            // 从左上角开始，顺时针绘制
            moveTo(rect.left + tlRadius, rect.top)
            
            // 上边 -> 右上角
            lineTo(rect.right - trRadius, rect.top)
            // The control point sits on the rect's corner, so the curve is tangent to both edges.
            // It is a quadratic curve, not the circular arc that addRoundRect draws.
            quadTo(rect.right, rect.top, rect.right, rect.top + trRadius)
            
            // 右边 -> 右下角
            lineTo(rect.right, rect.bottom - brRadius)
            quadTo(rect.right, rect.bottom, rect.right - brRadius, rect.bottom)
            
            // 下边 -> 左下角
            lineTo(rect.left + blRadius, rect.bottom)
            quadTo(rect.left, rect.bottom, rect.left, rect.bottom - blRadius)
            
            // 左边 -> 左上角
            lineTo(rect.left, rect.top + tlRadius)
            quadTo(rect.left, rect.top, rect.left + tlRadius, rect.top)
            
            // Closing joins the last curve back to the start point on the top edge.
            close()
        }
    }

    /**
     * 重写dispatchDraw，裁切子View到容器路径内
     * 这样子View会自动被圆角边框裁切
     */
    override fun dispatchDraw(canvas: Canvas) {
        // 如果没有圆角，直接绘制子View
        if (cornerRadius <= 0 && useUniformRadius) {
            // Uniform mode with no radius draws the children without a path clip. Per-corner mode
            // always clips.
            super.dispatchDraw(canvas)
            return
        }
        
        // 保存画布状态
        val saveCount = canvas.save()
        
        // 构建裁切路径（与背景路径一致）
        path.reset()
        val width = width.toFloat()
        val height = height.toFloat()
        // This is the same inset as the background, so children are clipped to exactly the filled
        // area.
        val inset = if (borderWidth > 0) borderWidth / 2f else 0f
        rectF.set(inset, inset, width - inset, height - inset)
        
        if (useUniformRadius) {
            // 统一圆角
            path.addRoundRect(rectF, cornerRadius, cornerRadius, Path.Direction.CW)
        } else {
            // 四角独立圆角
            drawRoundedRectPath(rectF, path)
        }
        
        // 关键：裁切画布到路径内，这样子View会被裁切
        canvas.clipPath(path)
        
        // 绘制子View（此时子View会被圆角边框裁切）
        super.dispatchDraw(canvas)
        
        // 恢复画布状态
        canvas.restoreToCount(saveCount)
    }

    /**
     * 设置边框颜色
     */
    fun setBorderColor(color: Int) {
        borderColor = color
        // invalidate is enough because the border does not change the measured size, so no
        // relayout is requested.
        invalidate()
    }

    /**
     * 设置边框宽度（px）
     */
    fun setBorderWidth(width: Float) {
        borderWidth = width
        invalidate()
    }

    /**
     * 设置统一圆角半径（px）
     */
    fun setCornerRadius(radius: Float) {
        cornerRadius = radius
        // The per-corner values are kept but go unused until setCornerRadii is called again.
        useUniformRadius = true
        invalidate()
    }

    /**
     * 设置四角独立圆角半径（px）
     */
    fun setCornerRadii(tl: Float, tr: Float, bl: Float, br: Float) {
        topLeftRadius = tl
        topRightRadius = tr
        bottomLeftRadius = bl
        bottomRightRadius = br
        // Per-corner mode is set even if all four values are 0, in which case the clip and the
        // shapes have square corners.
        useUniformRadius = false
        invalidate()
    }

    /**
     * 设置背景颜色
     */
    override fun setBackgroundColor(color: Int) {
        // This overrides View.setBackgroundColor. The colour is stored for drawBackground and not
        // passed to super.
        backgroundColor = color
        invalidate()
    }
}
