/*
 * Resolves the platform status_bar_height dimension once, caches the pixel value for the process,
 * and derives dp from it on request. The first resolution logs the device model, SDK level and
 * density alongside the result.
 */
package com.obnotec.zliot.utils

import android.content.Context
import android.os.Build
import kotlin.math.roundToInt

/**
 * 描述：
 *      状态栏高度计算工具
 */
object StatusBarHeightUtil {
    private const val TAG = "StatusBarHeightUtil"

    /**
     * -1 means not yet resolved; 0 is a valid cached result when the resource is absent, so a
     * missing resource is not looked up again.
     */
    private var cachedHeightPx: Int = -1

    @JvmStatic
    fun getStatusBarHeightPx(context: Context): Int {
        val cached = cachedHeightPx
        if (cached >= 0) {
            return cached
        }

        val resources = context.applicationContext.resources
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        val heightPx = if (resourceId > 0) {
            resources.getDimensionPixelSize(resourceId)
        } else {
            0
        }
        cachedHeightPx = heightPx

        val density = resources.displayMetrics.density
        // This dp value is computed only for the log line.
        val heightDp = if (density > 0f && heightPx > 0) {
            (heightPx / density).roundToInt()
        } else {
            0
        }
        LogUtils.i(
            TAG,
            "[resolve] brand=${Build.BRAND} model=${Build.MODEL} sdk=${Build.VERSION.SDK_INT} " +
                "resourceId=$resourceId px=$heightPx dp=$heightDp density=$density densityDpi=${resources.displayMetrics.densityDpi}"
        )
        return heightPx
    }

    @JvmStatic
    fun getStatusBarHeightDp(context: Context): Int {
        val heightPx = getStatusBarHeightPx(context)
        if (heightPx <= 0) {
            return 0
        }
        // Density is read fresh on each call, while the pixel height comes from the cache.
        val density = context.applicationContext.resources.displayMetrics.density
        if (density <= 0f) {
            return 0
        }
        // Example: 63 px at density 2.625 gives 24 dp after rounding.
        return (heightPx / density).roundToInt()
    }
}
