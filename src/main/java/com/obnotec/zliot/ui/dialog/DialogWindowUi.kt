/*
 * Sets the size, position, background, dim and animation of a Dialog's window for several layouts:
 * bottom sheet, centered with margins, centered with a width fraction, floating non-modal, full
 * screen, and immersive system bars. Each method returns at once when the dialog or its window is
 * null. The layout methods read the window attributes, edit them, then assign them back so the
 * changes take effect. A windowAnimations of 0 or a null dimAmount leaves the window's current
 * animation or dim untouched. ConfirmDialog calls applyCenterWidthFraction from its onStart.
 */
package com.obnotec.zliot.ui.dialog

import android.app.Dialog
import android.graphics.Color
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import androidx.annotation.StyleRes
import androidx.core.view.WindowCompat
import com.obnotec.zliot.R

/**
 * 对话框窗口的尺寸、位置、动画与系统栏设置工具。
 */
object DialogWindowUi {

    /**
     * 底部弹层：全宽（相对屏幕）、距底、内容高度自适应，背景全透明。
     *
     * @param windowAnimations 默认 [R.style.BottomSheetAnimation]；传 0 则不设置窗口动画。
     */
    @JvmStatic
    @JvmOverloads
    fun applyBottom(
        dialog: Dialog?,
        @StyleRes windowAnimations: Int = R.style.BottomSheetAnimation,
        dimAmount: Float? = null,
        heightRatio: Float? = null
    ) {
        val window = dialog?.window ?: return
        // Replaces the theme's window background, so only the content layout draws.
        window.setBackgroundDrawableResource(android.R.color.transparent)
        val lp = window.attributes
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        // heightRatio is a fraction of the screen height, so 0.5 on a 2400 px display gives 1200
        // px; null keeps WRAP_CONTENT.
        lp.height = heightRatio?.let { (window.context.resources.displayMetrics.heightPixels * it).toInt() }
            ?: WindowManager.LayoutParams.WRAP_CONTENT
        lp.gravity = Gravity.BOTTOM
        window.attributes = lp
        // With 0, whatever animation the dialog's style already defines stays in place.
        if (windowAnimations != 0) {
            window.setWindowAnimations(windowAnimations)
        }
        dimAmount?.let { window.setDimAmount(it) }
    }

    /** 居中全宽浮层，按 [horizontalMarginFraction] 设置横向边距（窗口内左右各留出百分比） */
    @JvmStatic
    @JvmOverloads
    fun applyCenterMatchParentHorizontalMargin(
        dialog: Dialog?,
        horizontalMarginFraction: Float = 0.04f,
        @StyleRes windowAnimations: Int = R.style.BottomSheetAnimation,
        dimAmount: Float? = null
    ) {
        val window = dialog?.window ?: return
        window.setBackgroundDrawableResource(android.R.color.transparent)
        val lp = window.attributes
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        lp.gravity = Gravity.CENTER
        // horizontalMargin is a fraction of the container width, so the default 0.04 leaves 4%
        // between each side and the MATCH_PARENT window.
        lp.horizontalMargin =horizontalMarginFraction
        window.attributes = lp
        if (windowAnimations != 0) {
            window.setWindowAnimations(windowAnimations)
        }
        dimAmount?.let { window.setDimAmount(it) }
    }
    /**
     * 中心浮层：宽度为显示区宽度的 [widthFraction]，高度自适应 [WRAP_CONTENT]，居中。
     */
    @JvmStatic
    @JvmOverloads
    fun applyCenterWidthFraction(
        dialog: Dialog?,
        widthFraction: Float = 0.8f,
        @StyleRes windowAnimations: Int = 0,
        dimAmount: Float? = null
    ) {
        val window = dialog?.window ?: return
        window.setBackgroundDrawableResource(android.R.color.transparent)
        val lp = window.attributes
        val dm = window.context.resources.displayMetrics
        // On a 1080 px wide screen, 0.8 gives 864 px; coerceIn keeps the result between 1 and the
        // full width, so a fraction above 1 yields 1080 and 0 or a negative fraction yields 1.
        val maxW = (dm.widthPixels * widthFraction).toInt()
            .coerceIn(1, dm.widthPixels)
        lp.width = maxW
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        lp.gravity = Gravity.CENTER
        window.attributes = lp
        if (windowAnimations != 0) {
            window.setWindowAnimations(windowAnimations)
        }
        dimAmount?.let { window.setDimAmount(it) }
    }

    /**
     * 提示类浮层：按 [gravity] 与偏移定位、不拦截背后触控（FLAG_NOT_TOUCH_MODAL）、背景不变暗。
     */
    @JvmStatic
    @JvmOverloads
    fun applyFloatingNotTouchModal(
        dialog: Dialog?,
        gravity: Int,
        offsetXpx: Int,
        offsetYpx: Int,
        @StyleRes windowAnimations: Int = 0
    ) {
        val window = dialog?.window ?: return
        window.setBackgroundDrawableResource(android.R.color.transparent)
        // Dimming is turned off both by clearing FLAG_DIM_BEHIND and by a zero dim amount, so the
        // screen behind stays unchanged.
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        // FLAG_NOT_TOUCH_MODAL lets touches outside the window reach the windows behind it, and
        // FLAG_WATCH_OUTSIDE_TOUCH still delivers an ACTION_OUTSIDE event for them.
        window.addFlags(
            WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                    or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
        )
        window.setDimAmount(0f)
        val lp = window.attributes
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        lp.gravity = gravity
        // x and y are pixel offsets measured from the edges chosen by gravity.
        lp.x = offsetXpx
        lp.y = offsetYpx
        lp.dimAmount = 0f
        window.attributes = lp
        if (windowAnimations != 0) {
            window.setWindowAnimations(windowAnimations)
        }
    }

    /** 全屏透明底板：宽高铺满、无边距、背景透明。 */
    @JvmStatic
    @JvmOverloads
    fun applyFullScreenTransparent(
        dialog: Dialog?,
        @StyleRes windowAnimations: Int = 0,
        dimAmount: Float? = null
    ) {
        val window = dialog?.window ?: return
        window.setBackgroundDrawableResource(android.R.color.transparent)
        val lp = window.attributes
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.MATCH_PARENT
        lp.gravity = Gravity.CENTER
        // Margins are set to zero so a margin left by applyCenterMatchParentHorizontalMargin on
        // the same window cannot shrink the full-screen layout.
        lp.horizontalMargin = 0f
        lp.verticalMargin = 0f
        window.attributes = lp
        if (windowAnimations != 0) {
            window.setWindowAnimations(windowAnimations)
        }
        dimAmount?.let { window.setDimAmount(it) }
    }

    /**
     * 全屏沉浸对话框：内容延伸到系统栏下方，状态栏/导航栏透明。
     *
     * @param lightStatusBars 为 true 时使用深色系统图标（白底/浅色内容），为 false 时使用浅色系统图标（深色内容）。
     * @param lightNavigationBars 为 true 时使用深色系统导航栏图标。
     */
    @JvmStatic
    @JvmOverloads
    fun applyImmersiveSystemBars(
        dialog: Dialog?,
        lightStatusBars: Boolean = false,
        lightNavigationBars: Boolean = false
    ) {
        val window = dialog?.window ?: return
        // 让内容延伸到系统栏下方
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // 透明系统栏
        @Suppress("DEPRECATION")
        run {
            window.statusBarColor = Color.TRANSPARENT
            window.navigationBarColor = Color.TRANSPARENT
            // Build.VERSION_CODES.R is API 30; LAYOUT_STABLE keeps the insets reported to the
            // content fixed while the system bars show or hide.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                // 旧版本 API 兜底：让内容布局延伸到状态栏与导航栏下方
                window.decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            }
        }
        val wic = WindowCompat.getInsetsController(window, window.decorView)
        wic?.let {
            it.isAppearanceLightStatusBars = lightStatusBars
            it.isAppearanceLightNavigationBars = lightNavigationBars
        }
    }
}
