/*
 * A FrameLayout that acts as a button by centering one horizontal row that holds a small spinner,
 * an optional icon and a label. The constructor builds that row, reads the lb* XML attributes and
 * picks a base background and text color. Any ripple is stripped and the result is kept in
 * normalBackground, and the view only ever shows fresh mutated copies of it. Changes to isLoading
 * or isButtonEnabled go through updateViewState, which chooses a loading, disabled or enabled
 * look, with loading taking precedence. Click listeners are wrapped so that clicks are dropped
 * while the button is loading or disabled.
 */
package com.obnotec.zliot.widget.button

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.graphics.drawable.RippleDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Build
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.obnotec.zliot.R
import com.obnotec.zliot.utils.setTextSizeFromDimen

/**
 * 带加载状态和图标显示层的按钮
 *
 * 支持自定义图标（位于文字左侧）、加载动画、三种预设样式
 *
 * XML 使用示例：
 * ```xml
 * <com.obnotec.zliot.widget.button.LoadingButton
 *     android:id="@+id/btnAction"
 *     android:layout_width="match_parent"
 *     android:layout_height="@dimen/dp_50"
 *     app:lbText="按钮文字"
 *     app:lbLoadingText="加载中..."
 *     app:lbTextSize="@dimen/sp_18"
 *     app:lbIconSrc="@drawable/ic_star"
 *     app:lbIconWidth="@dimen/dp_20"
 *     app:lbIconHeight="@dimen/dp_20"
 *     app:lbIconMargin="@dimen/dp_8" />
 * ```
 *
 * Kotlin 代码示例：
 * ```kotlin
 * button.isLoading = true          // 显示加载动画
 * button.isButtonEnabled = false   // 禁用按钮
 * button.text = "提交"             // 设置文字
 * button.setIcon(R.drawable.ic_check)  // 设置图标
 * button.setIconTint(Color.WHITE)      // 设置图标颜色
 * button.setButtonStyle(STYLE_WECHAT) // 切换样式
 * ```
 */
class LoadingButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Values of the lbButtonStyle attribute and of setButtonStyle; applyButtonStyle ignores any
     * other number and keeps the previous background and text color.
     */
    companion object {
        const val STYLE_PRIMARY = 0
        const val STYLE_WECHAT = 1
        const val STYLE_OUTLINE = 2
    }

    private val progressBar: ProgressBar
    private val iconImageView: ImageView
    private val textView: TextView

    private var _isLoading = false
    /**
     * The setter refreshes the view only when the value actually changes, so assigning the current
     * value again does nothing.
     */
    var isLoading: Boolean
        get() = _isLoading
        set(value) {
            if (_isLoading != value) {
                _isLoading = value
                updateViewState()
            }
        }

    private var _isButtonEnabled = true
    /**
     * Uses the same change-only refresh as isLoading. Loading is checked first in updateViewState,
     * so a disabled button that is loading shows the loading look, and clearing isLoading then
     * falls back to the disabled look.
     */
    var isButtonEnabled: Boolean
        get() = _isButtonEnabled
        set(value) {
            if (_isButtonEnabled != value) {
                _isButtonEnabled = value
                updateViewState()
            }
        }

    private var _originalText: String = ""
    /**
     * The stored value is shown at once only outside loading. While loading, the label keeps its
     * loading content, and this value appears on the next refresh that leaves the loading state.
     */
    var text: String
        get() = _originalText
        set(value) {
            _originalText = value
            if (!_isLoading) {
                textView.text = value
            }
        }

    private var _loadingText: String = ""
    /**
     * Setting this does not refresh the label. It is read only when updateViewState enters the
     * loading branch, so set it before turning isLoading on; an empty value makes the loading
     * state show the normal text.
     */
    var loadingText: String
        get() = _loadingText
        set(value) { _loadingText = value }

    private var _buttonStyle = STYLE_PRIMARY

    /**
     * A nonzero id marks the icon as present, and updateViewState reshows the icon outside loading
     * whenever it is nonzero. hideIcon only changes visibility, so a hidden icon comes back on the
     * next refresh outside loading.
     */
    private var _iconResId: Int = 0
    private var _iconWidth: Int = 0
    private var _iconHeight: Int = 0
    /**
     * Stays 0 when the view is created without attributes, so setIconSize then gives the icon no
     * end margin.
     */
    private var _iconMargin: Int = 0

    /**
     * Base drawable for the current style, with any ripple removed. It is never assigned as the
     * background directly, only copied, so color filters and states set on the shown copy leave it
     * untouched.
     */
    private var normalBackground: Drawable? = null
    private var normalTextColor: Int = 0
    /**
     * Half-transparent black used with SRC_ATOP, which only darkens pixels the background already
     * draws and leaves transparent corners clear.
     */
    private val disabledOverlayColor: Int = Color.parseColor("#80000000")

    init {
        isClickable = true
        isFocusable = true
        // setDefaultFocusHighlightEnabled exists only from API 26, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setDefaultFocusHighlightEnabled(false)
        }

        // Create progress bar
        progressBar = ProgressBar(context, null, android.R.attr.progressBarStyleSmall)
        val pbParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        // The spinner is given at least dp_20 in each direction. Its indeterminate drawable is
        // tinted white with SRC_IN, which keeps its shape and replaces its color.
        val size = progressBar.resources.getDimensionPixelSize(R.dimen.dp_20)
        progressBar.minimumWidth = size
        progressBar.minimumHeight = size
        progressBar.layoutParams = pbParams
        progressBar.indeterminateDrawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN)
        progressBar.visibility = View.GONE

        // Create icon ImageView
        iconImageView = ImageView(context)
        val iconParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        // Default gap for an icon shown through setIcon. It is replaced by lbIconMargin when
        // lbIconSrc is given, and by _iconMargin in setIconSize.
        iconParams.marginEnd = iconImageView.resources.getDimensionPixelSize(R.dimen.dp_5)
        iconImageView.layoutParams = iconParams
        iconImageView.visibility = View.GONE

        // Create TextView
        textView = TextView(context)
        val tvParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        textView.layoutParams = tvParams
        textView.gravity = Gravity.CENTER
        textView.setTextColor(Color.WHITE)

        // Create inner LinearLayout
        val innerLayout = LinearLayout(context)
        val frameParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        frameParams.gravity = Gravity.CENTER
        innerLayout.layoutParams = frameParams
        innerLayout.orientation = LinearLayout.HORIZONTAL
        innerLayout.gravity = Gravity.CENTER_VERTICAL

        val pbLinearParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        pbLinearParams.marginEnd = innerLayout.resources.getDimensionPixelSize(R.dimen.dp_8)
        // Child order fixes the row as spinner, icon, label. The params passed here, with a dp_8
        // end margin, are the ones the spinner is laid out with.
        innerLayout.addView(progressBar, pbLinearParams)
        innerLayout.addView(iconImageView)
        innerLayout.addView(textView)

        val innerFrameParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        innerFrameParams.gravity = Gravity.CENTER
        addView(innerLayout, innerFrameParams)

        // Without attributes this block is skipped, and the block after it applies the primary
        // style and an 18sp label instead.
        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(
                attrs, R.styleable.LoadingButton, defStyleAttr, 0
            )
            try {
                _originalText = typedArray.getString(R.styleable.LoadingButton_lbText) ?: ""
                textView.text = _originalText
                _loadingText = typedArray.getString(R.styleable.LoadingButton_lbLoadingText) ?: ""
                _buttonStyle = typedArray.getInt(R.styleable.LoadingButton_lbButtonStyle, STYLE_PRIMARY)

                // TextSize
                val textSizePx = typedArray.getDimension(
                    R.styleable.LoadingButton_lbTextSize,
                    resources.getDimension(R.dimen.sp_18)
                )
                // TextView.textSize takes sp, so the pixel value is divided back by scaledDensity;
                // for example, 54px at scaledDensity 3 gives 18sp.
                textView.textSize = textSizePx / resources.displayMetrics.scaledDensity

                // TextColor
                val hasTextColor = typedArray.hasValue(R.styleable.LoadingButton_lbTextColor)
                // 0 is only a placeholder here. hasTextColor alone decides whether the color is
                // applied below, so an explicit transparent color still takes effect.
                val textColor = if (hasTextColor) {
                    typedArray.getColor(R.styleable.LoadingButton_lbTextColor, Color.WHITE)
                } else {
                    0
                }

                // Icon
                _iconResId = typedArray.getResourceId(R.styleable.LoadingButton_lbIconSrc, 0)
                // Size and margin default to dp_20, dp_20 and dp_8, and they only reach the icon
                // when lbIconSrc is set.
                _iconWidth = typedArray.getDimensionPixelSize(
                    R.styleable.LoadingButton_lbIconWidth,
                    resources.getDimensionPixelSize(R.dimen.dp_20)
                )
                _iconHeight = typedArray.getDimensionPixelSize(
                    R.styleable.LoadingButton_lbIconHeight,
                    resources.getDimensionPixelSize(R.dimen.dp_20)
                )
                _iconMargin = typedArray.getDimensionPixelSize(
                    R.styleable.LoadingButton_lbIconMargin,
                    resources.getDimensionPixelSize(R.dimen.dp_8)
                )

                if (_iconResId != 0) {
                    iconImageView.setImageResource(_iconResId)
                    val iconParams = LinearLayout.LayoutParams(_iconWidth, _iconHeight)
                    iconParams.marginEnd = _iconMargin
                    iconImageView.layoutParams = iconParams
                    iconImageView.visibility = View.VISIBLE
                }

                // IconTint
                val iconTint = typedArray.getColor(R.styleable.LoadingButton_lbIconTint, 0)
                // A tint of 0 is treated as no tint, so a fully transparent tint cannot be set
                // from XML.
                if (iconTint != 0) {
                    iconImageView.setColorFilter(iconTint, PorterDuff.Mode.SRC_IN)
                }

                // Apply button style
                applyButtonStyle(_buttonStyle)

                // Override background if background attribute is set
                val bgResId = typedArray.getResourceId(R.styleable.LoadingButton_lbBackground, 0)
                // Runs after applyButtonStyle so that lbBackground replaces the style's
                // background; it goes through the same ripple stripping and copying.
                if (bgResId != 0) {
                    normalBackground = withoutRipple(ContextCompat.getDrawable(context, bgResId))
                    background = cloneBackgroundForDisplay()
                }

                // Override text color if explicitly set
                if (hasTextColor) {
                    // Applied after the style for the same reason, so it overrides the style's
                    // text color.
                    normalTextColor = textColor
                    textView.setTextColor(textColor)
                }
            } finally {
                typedArray.recycle()
            }
        }

        if (attrs == null) {
            applyButtonStyle(STYLE_PRIMARY)
            textView.setTextSizeFromDimen(R.dimen.sp_18)
        }
    }

    /**
     * 设置图标资源
     * @param resId 图标资源ID
     */
    fun setIcon(resId: Int) {
        // The icon is shown at once, even while loading. It keeps whatever layout params it
        // already has, so its size stays as last set by XML or setIconSize.
        _iconResId = resId
        iconImageView.setImageResource(resId)
        iconImageView.visibility = View.VISIBLE
    }

    /**
     * 设置图标颜色
     * @param color 颜色值
     */
    fun setIconTint(color: Int) {
        // SRC_IN keeps the icon's alpha shape and paints it entirely in the given color.
        iconImageView.setColorFilter(color, PorterDuff.Mode.SRC_IN)
    }

    /**
     * 设置图标大小
     * @param width 宽度
     * @param height 高度
     */
    fun setIconSize(width: Int, height: Int) {
        _iconWidth = width
        _iconHeight = height
        // Values are in pixels. New params are built, with the end margin carried over from
        // _iconMargin.
        val params = LinearLayout.LayoutParams(width, height)
        params.marginEnd = _iconMargin
        iconImageView.layoutParams = params
    }

    /**
     * 隐藏图标
     */
    fun hideIcon() {
        iconImageView.visibility = View.GONE
    }

    /**
     * 应用按钮样式
     * @param style 样式标识
     */
    private fun applyButtonStyle(style: Int) {
        // Sets the background and text color directly without consulting the loading or enabled
        // state. A disabled overlay is therefore replaced by the plain copy until the next
        // updateViewState.
        when (style) {
            STYLE_PRIMARY -> {
                normalBackground = withoutRipple(ContextCompat.getDrawable(context, R.drawable.bg_button_primary))
                normalTextColor = Color.WHITE
            }
            STYLE_WECHAT -> {
                normalBackground = withoutRipple(ContextCompat.getDrawable(context, R.drawable.bg_button_wx_ripple))
                normalTextColor = Color.WHITE
            }
            STYLE_OUTLINE -> {
                normalBackground = withoutRipple(ContextCompat.getDrawable(context, R.drawable.bg_button_outline_ripple))
                normalTextColor = ContextCompat.getColor(context, R.color.text_grey)
            }
        }
        background = cloneBackgroundForDisplay()
        textView.setTextColor(normalTextColor)
    }

    // Uses the first non-mask layer of a ripple, otherwise a copy of the drawable itself
    private fun withoutRipple(drawable: Drawable?): Drawable? {
        // For a RippleDrawable, the first layer whose id is not android.R.id.mask is copied, and
        // if that layer has no constant state the result is null. When no layer qualifies, or the
        // drawable is not a ripple, the drawable itself is copied.
        if (drawable == null) return null
        if (drawable is RippleDrawable) {
            for (index in 0 until drawable.numberOfLayers) {
                if (drawable.getId(index) != android.R.id.mask) {
                    val layer = drawable.getDrawable(index)
                    if (layer != null) {
                        return layer.constantState?.newDrawable()?.mutate()
                    }
                }
            }
        }
        return drawable.constantState?.newDrawable()?.mutate()
    }

    /**
     * Every call builds a new mutated instance, so changes made to one shown background never leak
     * into normalBackground or into other drawables from the same resource.
     */
    private fun cloneBackgroundForDisplay(): Drawable? {
        return normalBackground?.constantState?.newDrawable()?.mutate()
    }

    /**
     * A StateListDrawable is taken to carry its own disabled look, drawn from the view's enabled
     * state, so no overlay is applied to it.
     */
    private fun usesSelectorDisabledBackground(): Boolean {
        return normalBackground is StateListDrawable
    }

    /**
     * Three branches in priority order: loading, disabled, enabled. Loading shows the spinner,
     * hides the icon, shows loadingText or else the normal text, blocks clicks and shows a plain
     * background copy; the view stays enabled there only for selector backgrounds. The disabled
     * branch relies on the selector or on the dark overlay, and only the enabled branch restores
     * normalTextColor.
     */
    private fun updateViewState() {
        if (_isLoading) {
            progressBar.visibility = View.VISIBLE
            iconImageView.visibility = View.GONE
            textView.text = if (_loadingText.isNotEmpty()) _loadingText else _originalText
            isClickable = false
            isEnabled = usesSelectorDisabledBackground()
            background = cloneBackgroundForDisplay()
        } else if (!_isButtonEnabled) {
            progressBar.visibility = View.GONE
            if (_iconResId != 0) iconImageView.visibility = View.VISIBLE
            textView.text = _originalText
            isEnabled = false
            isClickable = false
            if (usesSelectorDisabledBackground()) {
                background = cloneBackgroundForDisplay()
            } else {
                applyDisabledOverlay()
            }
        } else {
            progressBar.visibility = View.GONE
            if (_iconResId != 0) iconImageView.visibility = View.VISIBLE
            textView.text = _originalText
            textView.setTextColor(normalTextColor)
            isEnabled = true
            isClickable = true
            background = cloneBackgroundForDisplay()
        }
    }

    /**
     * 应用禁用遮罩效果
     */
    private fun applyDisabledOverlay() {
        // Starts from a fresh copy so the color filter never lands on normalBackground; with no
        // base drawable, the background becomes null.
        val overlayBackground = normalBackground?.constantState?.newDrawable()?.mutate()
        overlayBackground?.setColorFilter(disabledOverlayColor, PorterDuff.Mode.SRC_ATOP)
        background = overlayBackground
    }

    /**
     * The wrapper checks the fields at click time, so clicks are dropped while loading or disabled
     * even if clickable is turned on again. A null listener still installs a wrapper, which then
     * does nothing.
     */
    override fun setOnClickListener(listener: OnClickListener?) {
        super.setOnClickListener { v ->
            if (!_isLoading && _isButtonEnabled) {
                listener?.onClick(v)
            }
        }
    }

    /**
     * 设置按钮样式
     * @param style STYLE_PRIMARY / STYLE_WECHAT / STYLE_OUTLINE
     */
    fun setButtonStyle(style: Int) {
        // The new style's background and text color replace any lbBackground or lbTextColor given
        // in XML.
        _buttonStyle = style
        applyButtonStyle(style)
    }
}
