/*
 * Builds a vertical title bar from an inflated layout: a status-bar spacer, then a content row
 * with a back icon, a title and a right-side action area. The right side has four variants: plain
 * text, a single icon, an icon-plus-text group and a container the caller fills. Each variant's
 * setter shows its own variant and hides the other three. XML attributes are applied once from
 * init through the same public setters. Clicks on the back icon and on the three built-in right
 * variants are forwarded to two optional callbacks.
 */
package com.obnotec.zliot.widget.layout

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.ImageViewCompat
import com.obnotec.zliot.R

/**
 * 标题栏：左侧返回 / 中部标题 / 右侧文本、图标、图标+文本或自定义内容
 */
class TitleBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val autoStatusBarView: AutoStatusBarView
    private val rlContent: RelativeLayout
    private val ivBack: ImageView
    private val tvTitle: TextView
    private val tvRight: TextView  // 单一文本按钮
    private val ivRightIcon: ImageView
    private val viewTips: View
    private val llRightAll: LinearLayout // 图标文本一体化容器
    private val ivRightAllIcon: ImageView
    private val tvRightAllText: TextView
    private val flRightCustom: FrameLayout // 自定义动作容器
    private val divider: View

    private var onLeftClickListener: (() -> Unit)? = null
    private var onRightClickListener: (() -> Unit)? = null
    private var backHome: Boolean = false
    /**
     * When true, which is the default, the back icon calls onLeftClickListener. When false it
     * triggers the activity's back dispatcher instead and the listener is not called.
     */
    private var isCallbackLeft: Boolean = true

    init {
        orientation = VERTICAL
        val view = LayoutInflater.from(context).inflate(R.layout.layout_title_bar, this, true)
        autoStatusBarView = view.findViewById(R.id.auto_status_bar_view)
        rlContent = view.findViewById(R.id.title_bar_content)
        ivBack = view.findViewById(R.id.iv_back)
        tvTitle = view.findViewById(R.id.tv_title)
        tvRight = view.findViewById(R.id.tv_right)
        ivRightIcon = view.findViewById(R.id.iv_right_icon)
        viewTips = view.findViewById(R.id.view_tips)
        llRightAll = view.findViewById(R.id.ll_right_all)
        ivRightAllIcon = view.findViewById(R.id.iv_right_all_icon)
        tvRightAllText = view.findViewById(R.id.tv_right_all_text)
        flRightCustom = view.findViewById(R.id.fl_right_custom)
        divider = view.findViewById(R.id.divider)

        // flRightCustom gets no listener here, so views placed in it must handle their own clicks.
        ivBack.setOnClickListener { onLeftClick() }
        tvRight.setOnClickListener { onRightClick() }
        ivRightIcon.setOnClickListener { onRightClick() }
        llRightAll.setOnClickListener { onRightClick() }

        // Runs after every view has been found, because each attribute is applied through setters
        // that touch those views.
        attrs?.let { obtainAttributes(it) }
    }

    private fun obtainAttributes(attrs: AttributeSet) {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.TitleBar)
        // Setters run in this order, and later ones override earlier ones. If tbRightText,
        // tbRightIcon and the tbRightAll pair are all given, the icon-plus-text group ends up
        // shown. A color of exactly 0 (fully transparent) or a resource id of 0 counts as unset
        // and is skipped.
        try {
            showBackButton(ta.getBoolean(R.styleable.TitleBar_tbShowBack, true))
            backHome = ta.getBoolean(R.styleable.TitleBar_tbBackHome, false)
            isCallbackLeft = ta.getBoolean(R.styleable.TitleBar_tbIsCallbackLeft, true)
            ta.getString(R.styleable.TitleBar_tbTitle)?.takeIf { it.isNotEmpty() }?.let { setTitle(it) }
            ta.getColor(R.styleable.TitleBar_tbTitleColor, 0).takeIf { it != 0 }?.let { setTitleColor(it) }
            ta.getColor(R.styleable.TitleBar_tbBackIconColor, 0).takeIf { it != 0 }?.let { setBackIconColor(it) }
            ta.getString(R.styleable.TitleBar_tbRightText)?.takeIf { it.isNotEmpty() }?.let { setRightText(it) }
            ta.getColor(R.styleable.TitleBar_tbRightTextColor, 0).takeIf { it != 0 }?.let { setRightTextColor(it) }
            ta.getResourceId(R.styleable.TitleBar_tbRightIcon, 0).takeIf { it != 0 }?.let { setRightIcon(it) }
            val rallText = ta.getString(R.styleable.TitleBar_tbRightAllText)
            val rallRes = ta.getResourceId(R.styleable.TitleBar_tbRightAllIcon, 0)
            // The group is shown if either its text or its icon is given. A missing text becomes
            // an empty string, and an icon of 0 hides the group's icon.
            if (!rallText.isNullOrEmpty() || rallRes != 0) setRightAll(rallText ?: "", rallRes)
            showTips(ta.getBoolean(R.styleable.TitleBar_tbShowTips, false))
            ta.getColor(R.styleable.TitleBar_tbBackground, 0).takeIf { it != 0 }?.let { setTitleBarBackground(it) }
            // This resource and tbBackground both target the content row, so when both are set the
            // resource, applied second, wins. The root and status-bar pairs below follow the same
            // rule.
            ta.getResourceId(R.styleable.TitleBar_tbContentBackgroundRes, 0).takeIf { it != 0 }?.let { setContentBackgroundResource(it) }
            ta.getColor(R.styleable.TitleBar_tbRootBackground, 0).takeIf { it != 0 }?.let(::setRootBackground)
            ta.getResourceId(R.styleable.TitleBar_tbRootBackgroundRes, 0).takeIf { it != 0 }?.let(::setRootBackgroundResource)
            ta.getColor(R.styleable.TitleBar_tbStatusBarBackground, 0).takeIf { it != 0 }?.let(::setStatusBarBackground)
            ta.getResourceId(R.styleable.TitleBar_tbStatusBarBackgroundRes, 0).takeIf { it != 0 }?.let(::setStatusBarBackgroundResource)
            showDivider(ta.getBoolean(R.styleable.TitleBar_tbShowDivider, false))
        } finally {
            // Sits in finally so the TypedArray is recycled even if a setter throws.
            ta.recycle()
        }
    }

    private fun onLeftClick() {
        // If the context is not an AppCompatActivity, the cast yields null and the click does
        // nothing.
        if (!isCallbackLeft) {
            (context as? AppCompatActivity)?.onBackPressedDispatcher?.onBackPressed()
        } else {
            onLeftClickListener?.invoke()
        }
    }
    private fun onRightClick() {
        onRightClickListener?.invoke()
    }

    // 基础配置
    fun setTitle(title: String) {
        tvTitle.text = title
        tvTitle.visibility = View.VISIBLE
    }
    fun setTitleColor(color: Int) { tvTitle.setTextColor(color) }
    fun showBackButton(show: Boolean) { ivBack.visibility = if (show) View.VISIBLE else View.GONE }
    fun setBackIcon(iconRes: Int) { ivBack.setImageResource(iconRes) }
    fun setBackIconColor(color: Int) {
        // 使用兼容方式为返回图标着色
        ImageViewCompat.setImageTintList(ivBack, ColorStateList.valueOf(color))
    }
    fun setBackHome(backHome: Boolean) { this.backHome = backHome }
    fun setIsCallbackLeft(isCallback: Boolean) { this.isCallbackLeft = isCallback }

    // 右侧文本
    fun setRightText(text: String) {
        tvRight.text = text
        tvRight.visibility = View.VISIBLE
        ivRightIcon.visibility = View.GONE
        llRightAll.visibility = View.GONE
        flRightCustom.visibility = View.GONE
    }
    fun setRightTextColor(color: Int) { tvRight.setTextColor(color) }

    // 右侧图标
    fun setRightIcon(iconRes: Int) {
        ivRightIcon.setImageResource(iconRes)
        ivRightIcon.visibility = View.VISIBLE
        tvRight.visibility = View.GONE
        llRightAll.visibility = View.GONE
        flRightCustom.visibility = View.GONE
    }
    /**
     * Only hiding is handled: passing true changes nothing, and a variant must be shown again
     * through its own setter. Hiding also clears the tips marker, which the variant setters leave
     * as it is.
     */
    fun setRightActionVisible(visible: Boolean) {
        if (!visible) {
            tvRight.visibility = View.GONE
            ivRightIcon.visibility = View.GONE
            llRightAll.visibility = View.GONE
            flRightCustom.visibility = View.GONE
            viewTips.visibility = View.GONE
        }
    }

    // 复合：图标+文本一体
    fun setRightAll(text: String, iconRes: Int = 0) {
        tvRightAllText.text = text
        if (iconRes != 0) {
            ivRightAllIcon.setImageResource(iconRes)
            ivRightAllIcon.visibility = View.VISIBLE
        } else {
            ivRightAllIcon.visibility = View.GONE
        }
        llRightAll.visibility = View.VISIBLE
        tvRight.visibility = View.GONE
        ivRightIcon.visibility = View.GONE
        flRightCustom.visibility = View.GONE
    }

    // Tips 提示
    fun showTips(show: Boolean) { viewTips.visibility = if (show) View.VISIBLE else View.GONE }

    // 背景
    fun setTitleBarBackground(color: Int) { rlContent.setBackgroundColor(color) }
    fun setTitleBarBackgroundResource(resId: Int) { rlContent.setBackgroundResource(resId) }
    fun setRootBackground(color: Int) { setBackgroundColor(color) }
    fun setRootBackgroundResource(resId: Int) { setBackgroundResource(resId) }
    fun setStatusBarBackground(color: Int) { autoStatusBarView.setBackgroundColor(color) }
    fun setStatusBarBackgroundResource(resId: Int) { autoStatusBarView.setBackgroundResource(resId) }
    /**
     * Has the same effect as setTitleBarBackground, since both color the content row.
     */
    fun setContentBackground(color: Int) { rlContent.setBackgroundColor(color) }
    fun setContentBackgroundResource(resId: Int) { rlContent.setBackgroundResource(resId) }

    fun showDivider(show: Boolean) { divider.visibility = if (show) View.VISIBLE else View.GONE }

    /**
     * 获取右侧自定义内容容器，显示容器并隐藏内置右侧控件。
     */
    fun getRightCustomContainer(): FrameLayout {
        // Calling this only to get the container still switches the right side to it and hides the
        // built-in variants. Tips visibility is not changed.
        flRightCustom.visibility = View.VISIBLE
        tvRight.visibility = View.GONE
        ivRightIcon.visibility = View.GONE
        llRightAll.visibility = View.GONE
        return flRightCustom
    }

    fun setOnLeftClickListener(listener: () -> Unit) { onLeftClickListener = listener }
    fun setOnRightClickListener(listener: () -> Unit) { onRightClickListener = listener }

    /**
     * Read through AutoStatusBarView's static helper rather than from the spacer's measured size.
     */
    fun getStatusBarHeight(): Int = AutoStatusBarView.getStatusBarHeight(context)

    /**
     * Sum of the status-bar height and the dp_44 dimension. For example, a 72 px status bar plus
     * dp_44 resolving to 132 px gives 204 px.
     */
    fun getTitleBarHeight(): Int = getStatusBarHeight() + resources.getDimensionPixelSize(R.dimen.dp_44)
}
