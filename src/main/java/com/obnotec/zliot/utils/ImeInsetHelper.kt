package com.obnotec.zliot.utils

import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

/**
 * 键盘与底部安全区的统一计算。
 *
 * 统一处理策略：
 * 1. 无键盘：底部 padding = 系统栏底部高度（systemBars）
 * 2. 有键盘：底部 padding = `imeBottom - navBarsBottom`（不小于 0），避免「键盘 + 导航栏」重复计算
 * 3. H5 视口 inset：仅在 `imeVisible=true` 时返回非 0 值
 */
@Suppress("unused")
object ImeInsetHelper {

    private const val TAG = "ImeInsetHelper"

    /**
     * 键盘 + 底部 inset 的统一计算结果快照（便于日志对齐与 UI 同步）。
     *
     * @param appliedBottomPx  实际应用到 root / H5 视口的底部 padding（px）
     * @param systemBarsBottomPx 系统栏底部高度（px）
     * @param navigationBarsBottomPx 导航栏底部高度（px）
     * @param imeBottomPx      键盘实测高度（px）
     * @param imeVisible      键盘是否可见
     */
    data class BottomInsetInfo(
        val appliedBottomPx: Int,
        val systemBarsBottomPx: Int,
        val navigationBarsBottomPx: Int,
        val imeBottomPx: Int,
        val imeVisible: Boolean
    )

    /**
     * 统一计算底部应 padding 的高度。
     *
     * - **键盘显示**：依据 `imeInsets - navigationBarsInsets` 的差值，不叠加系统底栏
     * - **键盘隐藏**：依据 `systemBarsInsets`
     */
    fun resolveBottomInset(insets: WindowInsetsCompat): BottomInsetInfo {
        /**
         * All heights are px from the same insets snapshot, so the fields of the result agree with
         * each other.
         */
        val systemBarsBottom = insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom
        val navigationBarsBottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
        val imeBottom = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
        val imeVisible = insets.isVisible(WindowInsetsCompat.Type.ime())

        /**
         * With the keyboard shown, imeBottom 900 and navBarsBottom 48 give 852; an IME inset
         * smaller than the nav bar is clamped to 0.
         */
        val appliedBottom = if (imeVisible) {
            // 仅取 IME 与导航栏之间的高度差
            (imeBottom - navigationBarsBottom).coerceAtLeast(0)
        } else {
            // 键盘隐藏时使用系统栏底部高度
            systemBarsBottom
        }

        LogUtils.d(
            TAG,
            "[resolveBottomInset] imeVisible=$imeVisible imeBottom=$imeBottom " +
                "navBarsBottom=$navigationBarsBottom systemBarsBottom=$systemBarsBottom " +
                "→ appliedBottom=$appliedBottom"
        )

        return BottomInsetInfo(
            appliedBottomPx = appliedBottom,
            systemBarsBottomPx = systemBarsBottom,
            navigationBarsBottomPx = navigationBarsBottom,
            imeBottomPx = imeBottom,
            imeVisible = imeVisible
        )
    }

    /**
     * 注册 root 级别的底部 padding 监听器。
     *
     * 每次 inset 刷新时，校正底部 padding 并回调 [onApplied]。
     *
     * @param root root 容器
     * @param onApplied insets 应用完毕后回调，返回归一化后的 `BottomInsetInfo`
     */
    fun attachRootBottomPaddingListener(root: View, onApplied: ((BottomInsetInfo) -> Unit)? = null) {
        ViewCompat.setOnApplyWindowInsetsListener(root) { view, insets ->
            val info = resolveBottomInset(insets)
            // Only the bottom padding is replaced on each dispatch, so a bottom padding set in
            // layout is overwritten; left, top and right are kept.
            view.setPadding(
                view.paddingLeft,
                view.paddingTop,
                view.paddingRight,
                info.appliedBottomPx
            )
            onApplied?.invoke(info)
            // Insets are returned unconsumed so child views still receive them.
            insets
        }
        // 初次触发一次 apply
        ViewCompat.requestApplyInsets(root)
    }

    /**
     * H5 视口缩小高度：只在键盘可见时返回应用的底部高度，键盘隐藏时为 0。
     */
    fun viewportShrinkPxForH5(insets: WindowInsetsCompat): Int {
        val info = resolveBottomInset(insets)
        // Returns 0 whenever the keyboard is hidden, even though appliedBottomPx then holds the
        // system bar height.
        return if (!info.imeVisible) 0 else info.appliedBottomPx
    }
}
