/*
 * Wraps content in a frame that draws an offset, rounded shadow for it by giving a separate plain
 * child View an elevation and a custom outline; that child is added at index 0 and takes over this
 * frame's background. Shadow values come from XML attributes in init or from applyShadowParams,
 * and are kept in fields that resolveTopInset, applyHtmlShadow and the outline provider all read.
 * onMeasure sizes the frame from the content children alone and forces the host to that same size.
 * The shadow is reapplied on attach, after size changes and on new params, once the host has a
 * nonzero size; below Android 9 elevation is cleared instead.
 */
package com.obnotec.zliot.widget.layout

import android.content.Context
import android.graphics.Color
import android.graphics.Outline
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.view.ViewParent
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import com.obnotec.zliot.R
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * 与 JSX 中 `boxShadow: 'X Y Blur 0 color'` 对齐的外层壳容器。
 *
 * 在 Android 9+ 上通过一个独立的阴影宿主 View 的 Outline 绘制环境阴影与投影阴影；
 * 更低版本不绘制阴影。本控件自身的背景会移交给阴影宿主 View。直接用来包裹子内容控件。
 */
class MyHtmlShadowFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * 用于承载阴影的独立 View，始终位于子内容之下。
     * 仅由本类更新。
     */
    private var shadowHost: View? = null

    private var shadowColor: Int = Color.parseColor("#33000000")
    private var blurRadius: Float = 0f
    private var shadowDx: Float = 0f
    private var shadowDy: Float = 0f
    private var cornerRadius: Float = 0f

    /** 阴影轮廓顶部内收量，默认 0 */
    private var shadowTopInset: Float = 0f
    /** 为 true 且 [shadowTopInset] 未设置时，按模糊半径自动计算顶部内收量 */
    private var suppressTopGlow: Boolean = false

    /**
     * Each attribute left unset keeps its default: 0 for the dimensions, false for the flag, and
     * the field's initial value for the color.
     */
    init {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.MyHtmlShadowFrameLayout)
        run {
            shadowColor = ta.getColor(R.styleable.MyHtmlShadowFrameLayout_my_shadowColor, shadowColor)
            blurRadius = ta.getDimension(R.styleable.MyHtmlShadowFrameLayout_my_blurRadius, 0f)
            shadowDx = ta.getDimension(R.styleable.MyHtmlShadowFrameLayout_my_shadowDx, 0f)
            shadowDy = ta.getDimension(R.styleable.MyHtmlShadowFrameLayout_my_shadowDy, 0f)
            cornerRadius = ta.getDimension(R.styleable.MyHtmlShadowFrameLayout_my_cornerRadius, 0f)
            shadowTopInset = ta.getDimension(R.styleable.MyHtmlShadowFrameLayout_my_shadowTopInset, 0f)
            suppressTopGlow =
                ta.getBoolean(R.styleable.MyHtmlShadowFrameLayout_my_suppressTopGlow, false)
        }
        ta.recycle()
        // The shadow is drawn outside the host's bounds, so this frame must not clip its children
        // or padding area.
        clipChildren = false
        clipToPadding = false
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        ensureShadowHost()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Ancestors are unclipped here rather than in init because the parent chain is only known
        // once attached.
        unclipAncestorsForShadow()
        ensureShadowHost()
        applyHtmlShadow()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (w > 0 && h > 0) {
            // Children, the host included, are laid out after this call, so apply once they are.
            post { applyHtmlShadow() }
        }
    }

    /**
     * Without a host this behaves as a plain FrameLayout; with one, the host is left out of the
     * size calculation.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val shadow = shadowHost
        if (shadow == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }

        val horizontalPadding = paddingLeft + paddingRight
        val verticalPadding = paddingTop + paddingBottom
        var maxChildWidth = 0
        var maxChildHeight = 0

        for (index in 0 until childCount) {
            val child = getChildAt(index)
            // Skipping the host keeps its own size from feeding back into the content size it is
            // forced to match.
            if (child === shadow || child.visibility == View.GONE) {
                continue
            }
            measureChildWithMargins(
                child,
                widthMeasureSpec,
                horizontalPadding,
                heightMeasureSpec,
                verticalPadding
            )
            // A child whose params are not MarginLayoutParams is still measured but does not count
            // toward the size.
            val layoutParams = child.layoutParams as? MarginLayoutParams ?: continue
            maxChildWidth = max(
                maxChildWidth,
                child.measuredWidth + layoutParams.leftMargin + layoutParams.rightMargin
            )
            maxChildHeight = max(
                maxChildHeight,
                child.measuredHeight + layoutParams.topMargin + layoutParams.bottomMargin
            )
        }

        // The host is measured EXACTLY at the largest content size including margins, e.g.
        // children 120x40 and 80x60 give 120x60.
        val shadowWidthSpec = MeasureSpec.makeMeasureSpec(maxChildWidth.coerceAtLeast(0), MeasureSpec.EXACTLY)
        val shadowHeightSpec = MeasureSpec.makeMeasureSpec(maxChildHeight.coerceAtLeast(0), MeasureSpec.EXACTLY)
        measureChildWithMargins(
            shadow,
            shadowWidthSpec,
            0,
            shadowHeightSpec,
            0
        )

        setMeasuredDimension(
            resolveSize(maxChildWidth + horizontalPadding, widthMeasureSpec),
            resolveSize(maxChildHeight + verticalPadding, heightMeasureSpec)
        )
    }

    private fun ensureShadowHost() {
        if (shadowHost != null) {
            return
        }
        val host = View(context).apply {
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            isClickable = false
            isFocusable = false
            importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
        }
        // The background moves to the host so it is drawn by the same view that casts the shadow;
        // the move happens only on the first call.
        background?.let { inherited ->
            host.background = inherited
            background = null
        }
        shadowHost = host
        addView(host, 0)
    }

    /** 与 attrs `my_shadowTopInset`、[suppressTopGlow] 一致，UI 勿复算 */
    private fun resolveTopInset(): Float = when {
        // An explicit inset wins; otherwise the auto value is 0.45 times blur, e.g. blur 20 gives
        // 9, and the min never lowers it since the ratio is below 1.
        shadowTopInset > 0f -> shadowTopInset
        suppressTopGlow && blurRadius > 0f ->
            min(TOP_INSET_AUTO_RATIO * blurRadius, blurRadius)
        else -> 0f
    }

    private fun applyHtmlShadow() {
        val target = shadowHost ?: return

        // The shadow comes only from the host, so this frame's own elevation and Z are cleared to
        // avoid a second shadow.
        ViewCompat.setElevation(this, 0f)
        translationZ = 0f

        // Per-view shadow colors need Android 9, so on older versions the host is flattened and no
        // shadow is drawn.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            ViewCompat.setElevation(target, 0f)
            target.translationZ = 0f
            return
        }

        // The outline needs a laid-out host; the calls from onSizeChanged and applyShadowParams
        // post this again once it has a size.
        if (target.width <= 0 || target.height <= 0) {
            return
        }

        // Blur maps to elevation and Z together, e.g. blur 10 gives elevation 18 and translationZ
        // 18, for a total Z of 36.
        val ambientElevation = blurRadius * BLUR_TO_ELEVATION_FACTOR
        ViewCompat.setElevation(target, ambientElevation)
        target.translationZ = ambientElevation

        val topInset = resolveTopInset()
        // With a top inset, the ambient color keeps its RGB but its alpha is scaled by 0.35, e.g.
        // 200 becomes 70.
        target.outlineAmbientShadowColor = if (topInset > 0f) {
            scaleShadowAlpha(shadowColor, AMBIENT_ALPHA_WITH_TOP_INSET)
        } else {
            shadowColor
        }
        target.outlineSpotShadowColor = shadowColor
        target.clipToOutline = false
        target.outlineProvider = CardOutlineProvider()
        target.invalidateOutline()
    }

    /**
     * Alpha is rounded and clamped to 0..255 so factors above 1 cannot overflow the channel.
     */
    private fun scaleShadowAlpha(color: Int, alphaFactor: Float): Int {
        val alpha = (Color.alpha(color) * alphaFactor).roundToInt().coerceIn(0, 255)
        return Color.argb(
            alpha,
            Color.red(color),
            Color.green(color),
            Color.blue(color)
        )
    }

    private fun unclipAncestorsForShadow() {
        var current: ViewParent? = parent
        var depth = 0
        // At most eight ancestors are changed, and the walk stops at the first parent that is not
        // a ViewGroup.
        while (current is ViewGroup && depth < UNCLIP_ANCESTOR_DEPTH) {
            (current as ViewGroup).clipChildren = false
            current.clipToPadding = false
            current = current.parent
            depth += 1
        }
    }

    /**
     * 对齐 JSX `boxShadow: 'X Y Blur 0 color'`。
     * blurRadius 对应模糊半径；shadowDy 正值向下投影；cornerRadius 与卡片圆角一致。
     */
    fun applyShadowParams(params: HtmlShadowParams) {
        shadowColor = params.shadowColor
        blurRadius = params.blurRadiusPx
        shadowDx = params.shadowDxPx
        shadowDy = params.shadowDyPx
        cornerRadius = params.cornerRadiusPx
        shadowTopInset = params.shadowTopInsetPx
        suppressTopGlow = params.suppressTopGlow
        ensureShadowHost()
        val host = shadowHost
        // While the host has no size yet, the work is posted so it runs after the next layout
        // pass.
        if (host == null || host.width <= 0 || host.height <= 0) {
            post { applyHtmlShadow() }
        } else {
            applyHtmlShadow()
        }
    }

    /**
     * Returns the stored fields as they are, not the derived top inset; effectiveTopInsetPx gives
     * that value.
     */
    fun readShadowParams(): HtmlShadowParams =
        HtmlShadowParams(shadowColor, blurRadius, shadowDx, shadowDy, cornerRadius, shadowTopInset, suppressTopGlow)

    /** 与 [HtmlShadowParams] / attrs 一致，勿复算 */
    fun effectiveTopInsetPx(): Float = resolveTopInset()

    private inner class CardOutlineProvider : ViewOutlineProvider() {

        // Returning early leaves the outline empty, so no shadow is cast until the host has a
        // size.
        override fun getOutline(view: View, outline: Outline) {
            val width = view.width
            val height = view.height
            if (width <= 0 || height <= 0) {
                return
            }

            val topInset = resolveTopInset()
            val left = shadowDx.toInt()
            // Inset and offset are truncated separately, so inset 9.6 with dy 4.7 gives top 13,
            // not 14.
            val top = topInset.toInt() + shadowDy.toInt()
            val right = width + shadowDx.toInt()
            val bottom = height + shadowDy.toInt()

            // With no inset and no offset, the outline is the full rounded host bounds and needs
            // no clamping.
            if (topInset == 0f && shadowDx == 0f && shadowDy == 0f) {
                outline.setRoundRect(0, 0, width, height, cornerRadius)
                return
            }

            // Edges are clamped into the host so the rect is at least 1 px wide and tall, e.g.
            // width 100, height 50, dy 4, inset 9 gives (0, 13, 100, 50).
            val safeLeft = left.coerceIn(0, width - 1)
            val safeTop = top.coerceIn(0, height - 1)
            val safeRight = right.coerceIn(safeLeft + 1, width)
            val safeBottom = bottom.coerceIn(safeTop + 1, height)
            outline.setRoundRect(safeLeft, safeTop, safeRight, safeBottom, cornerRadius)
        }
    }

    /**
     * Holds the same values as the XML attributes; offsets and radii are in pixels.
     */
    data class HtmlShadowParams(
        val shadowColor: Int,
        val blurRadiusPx: Float,
        val shadowDxPx: Float,
        val shadowDyPx: Float,
        val cornerRadiusPx: Float,
        /** 大于 0 时阴影轮廓顶部内收该距离，并减弱环境阴影。 */
        val shadowTopInsetPx: Float,
        /** 为 true 且 [shadowTopInsetPx] 为 0 时，按模糊半径自动计算顶部内收量 */
        val suppressTopGlow: Boolean
    )

    companion object {
        /** Android elevation = Web blur * 此系数 */
        private const val BLUR_TO_ELEVATION_FACTOR = 1.8f
        private const val UNCLIP_ANCESTOR_DEPTH = 8
        /** 顶部内收量大于 0 时环境阴影的透明度系数 */
        private const val AMBIENT_ALPHA_WITH_TOP_INSET = 0.35f
        private const val TOP_INSET_AUTO_RATIO = 0.45f
    }
}
