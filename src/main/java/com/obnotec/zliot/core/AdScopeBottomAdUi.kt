/*
 * Sizes and mounts a bottom banner ad view. The request size is the screen width by a fixed 50 dp
 * height converted to pixels. attachAdView takes the shown height from displayHeightPx, clears the
 * container, resizes it and adds the ad at full width. logDisplaySizeDiagnosis only writes the
 * request, callback, view and container sizes to the log.
 */
package com.obnotec.zliot.core

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.obnotec.zliot.utils.LogUtils
import kotlin.math.roundToInt

/**
 * 底部横幅广告尺寸与挂载：请求宽度为屏幕宽，默认高度 50dp。
 */
object AdScopeBottomAdUi {

    private const val BOTTOM_AD_HEIGHT_DP = 50f

    fun requestWidthPx(activity: Activity): Int = activity.resources.displayMetrics.widthPixels

    /**
     * Converts 50 dp by screen density and rounds; at density 2.75 this is 137.5, which rounds to
     * 138.
     */
    fun bottomAdHeightPx(activity: Activity): Int =
        (BOTTOM_AD_HEIGHT_DP * activity.resources.displayMetrics.density).roundToInt()

    /** 请求尺寸（宽, 高），单位 px */
    fun requestSize(activity: Activity): Pair<Int, Int> = requestWidthPx(activity) to bottomAdHeightPx(activity)

    /** 展示高度：优先 [sdkDisplayHeightOverride]，其次 SDK 回调高度，都无效时取默认高度 */
    fun displayHeightPx(activity: Activity, callbackHeightPx: Float, sdkDisplayHeightOverride: Int? = null): Int {
        // An override of zero or less is skipped, so passing 0 behaves like passing null.
        sdkDisplayHeightOverride?.takeIf { it > 0 }?.let { return it }
        val fromCallback = callbackHeightPx.roundToInt()
        // Example: with no override, a callback height of 0.4 rounds to 0, so at density 3 the
        // default of 150 px is used.
        return if (fromCallback > 0) fromCallback else bottomAdHeightPx(activity)
    }

    fun updateContainerHeight(container: ViewGroup, heightPx: Int) {
        // With no layout params yet the height is left as it was; reassigning the params is what
        // makes the container lay out again.
        val lp = container.layoutParams ?: return
        lp.height = heightPx
        container.layoutParams = lp
    }

    /** 将广告 View 挂到容器（清空旧内容），容器高度取 [displayHeightPx] */
    fun attachAdView(
        activity: Activity,
        container: ViewGroup,
        adView: View,
        callbackWidth: Float,
        callbackHeightPx: Float,
        sdkDisplayHeightOverride: Int? = null
    ) {
        val heightPx = displayHeightPx(activity, callbackHeightPx, sdkDisplayHeightOverride)
        (adView.parent as? ViewGroup)?.removeView(adView)
        // The ad view has just been detached from any previous parent, because Android refuses to
        // add a view that still has one; the old content here is then cleared.
        container.removeAllViews()
        updateContainerHeight(container, heightPx)
        container.addView(adView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightPx))
        container.visibility = View.VISIBLE
        LogUtils.d("AdScopeBottomAdUi", "attach: callback=${callbackWidth}x$callbackHeightPx height=${heightPx}px")
    }

    fun logDisplaySizeDiagnosis(
        tag: String,
        stage: String,
        activity: Activity,
        adView: View,
        callbackWidth: Number,
        callbackHeightPx: Number,
        container: ViewGroup,
        displayWidthPx: Int? = null,
        displayHeightPx: Int? = null,
        finalWidthPx: Int? = null,
        finalHeightPx: Int? = null,
        extra: String? = null,
        notes: String? = null
    ) {
        LogUtils.d(
            tag,
            "[$stage] request=${requestWidthPx(activity)}x${bottomAdHeightPx(activity)} " +
                "callback=${callbackWidth}x$callbackHeightPx view=${adView.width}x${adView.height} " +
                "container=${container.width}x${container.height} display=${displayWidthPx}x$displayHeightPx " +
                "final=${finalWidthPx}x$finalHeightPx ${extra.orEmpty()} ${notes.orEmpty()}"
        )
    }
}
