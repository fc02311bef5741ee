/*
 * Requests AdScope native express ads and shows one of them in a bottom-bar container, managing
 * pause, resume, hide, reshow and destroy. load() waits for SDK init through
 * AdScopeSdkManager.runAfterInit and builds a request sized by AdScopeBottomAdUi. When one item
 * comes back it is rendered and attached directly; when several come back and more than one was
 * asked for, all are rendered inside a hidden staging view and the successful one with the lowest
 * height is kept, the rest destroyed. Every render result passes through dispatchRenderSuccess
 * into handleRenderedHeight, which attaches the view and stores the container height for
 * showIfPresent. The isLoading, destroyed and loadGeneration flags plus the candidate collections
 * are shared across SDK callbacks, so each callback rechecks them before acting.
 */
package com.obnotec.zliot.core

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.obnotec.zliot.utils.LogUtils
import com.google.gson.Gson
import kotlin.math.roundToInt
import xyz.adscope.amps.ad.nativead.AMPSNativeAd
import xyz.adscope.amps.ad.nativead.AMPSNativeLoadEventListener
import xyz.adscope.amps.ad.nativead.adapter.AMPSNativeAdExpressListener
import xyz.adscope.amps.ad.nativead.inter.AMPSNativeAdExpressInfo
import xyz.adscope.amps.common.AMPSError
import xyz.adscope.amps.config.AMPSRequestParameters

/**
 * AdScope NativeExpress 模版渲染广告（show=模版原生）。
 *
 * 多条 expressInfo 各自 render，选高度最低的一路展示；全部失败时交给 onHeightExceeded 兜底。
 */
class AdScopeNativeExpressAdHelper(
    private val activity: Activity,
    private val container: ViewGroup,
    private val spaceId: String,
    private val onUserDismiss: (() -> Unit)? = null,
    private val onHeightExceeded: (() -> Unit)? = null
) {

    companion object {
        private const val LOG_TAG = "AdScopeNativeExpressAd"

        /**
         * Every key here gets the same adSize JSON in the request's extra data map; the list only
         * decides which keys are sent.
         */
        private val CHANNEL_CUSTOM_SIZE_KEYS = listOf(
            "GDT",
            "CSJ",
            "KS",
            "GM",
            "BD",
            "BZ",
            "QM",
            "JAD",
            "SG",
            "OCT",
            "MS",
            "YK",
            "ASNP"
        )
    }

    /**
     * Loader for the current request; pause and resume are forwarded to it, and releaseAdOnly
     * destroys it.
     */
    private var nativeAd: AMPSNativeAd? = null
    /**
     * Item being rendered in single mode or the chosen candidate; being non-null is required by
     * hasDisplayedAd and by showIfPresent.
     */
    private var expressInfo: AMPSNativeAdExpressInfo? = null
    /**
     * Set at the start of a load and cleared on every terminal path: SDK failure, hideContainer,
     * render fallback and the end of handleRenderedHeight.
     */
    private var isLoading = false
    /**
     * Set by destroy() and reset by load(), so a destroyed helper can be loaded again; every SDK
     * and posted callback returns early while it is true.
     */
    private var destroyed = false
    /**
     * Incremented once per accepted load(); the queued init callback compares against it so only
     * the newest request proceeds.
     */
    private var loadGeneration = 0

    /** 最近一次渲染成功后的容器高度；showIfPresent 时恢复使用。 */
    private var displayedContainerHeightPx = 0

    private var currentLoadOptions: AdScopeNativeExpressLoadOptions =
        AdScopeNativeExpressLoadOptions()

    /** 单次 load 多路候选：选渲染成功且高度最低的一路 */
    private val candidateInfos = mutableListOf<AMPSNativeAdExpressInfo>()
    /**
     * The candidate maps and sets are keyed by infoIdentity, not by equals, so two items that
     * compare equal still get separate entries.
     */
    private val candidateHeights = mutableMapOf<Int, Float>()
    private val candidateRenderFinished = mutableSetOf<Int>()
    private val candidateRenderFailed = mutableSetOf<Int>()
    private val candidateRenderViews = mutableMapOf<Int, View>()
    /**
     * Hidden FrameLayout added to the container while candidates render; removed in
     * finalizeCandidateSelection or resetCandidateState.
     */
    private var renderStagingView: FrameLayout? = null

    /** 未销毁、已有 expressInfo 且容器中已挂载子 View */
    val hasDisplayedAd: Boolean
        get() = !destroyed && expressInfo != null && container.childCount > 0

    /**
     * Reshows an existing ad instead of requesting when one is attached; otherwise starts at most
     * one request at a time, and the actual SDK call happens only after init.
     */
    fun load(
        options: AdScopeNativeExpressLoadOptions = AdScopeNativeExpressLoadOptions()
    ) {
        currentLoadOptions = options
        LogUtils.d(
            LOG_TAG,
            "load called: destroyed=$destroyed, hasDisplayedAd=$hasDisplayedAd, " +
                "containerVisible=${container.visibility == View.VISIBLE}, " +
                "containerSize=${container.width}x${container.height}, " +
                "adCount=${options.adCount}"
        )

        // An attached ad is reused, so repeated load() calls from tab switches do not request new
        // ads.
        if (hasDisplayedAd) {
            showIfPresent()
            return
        }
        // A second load() while one is pending is dropped, not queued; its options have still
        // replaced currentLoadOptions above.
        if (isLoading) {
            LogUtils.d(LOG_TAG, "load skipped: already in flight")
            return
        }

        isLoading = true
        // Clearing destroyed here lets load() follow destroy(), for example after the user closed
        // the ad.
        destroyed = false
        // Only the callback queued by the latest load() proceeds.
        val generation = ++loadGeneration
        AdScopeSdkManager.runAfterInit {
            LogUtils.d(LOG_TAG, "runAfterInit: destroyed=$destroyed")
            // A newer load() has been accepted since this callback was queued, so this one is
            // stale and exits without touching shared state.
            if (generation != loadGeneration) return@runAfterInit
            if (destroyed) {
                isLoading = false
                return@runAfterInit
            }

            // runAfterInit may still call back when init failed; the container is collapsed
            // instead of requesting.
            if (!AdScopeSdkManager.isInitialized()) {
                LogUtils.w(LOG_TAG, "SDK not initialized, skip native express ad")
                isLoading = false
                hideContainer()
                return@runAfterInit
            }

            // Old candidates, the previous item, the old loader and all container children are
            // released before a fresh request so no stale view stays attached.
            resetCandidateState()
            releaseExpressInfo()
            releaseAdOnly()
            container.removeAllViews()

            val (widthPx, heightPx) = AdScopeBottomAdUi.requestSize(activity)
            val adCount =
                options.adCount.coerceIn(1, 3)
            LogUtils.d(
                LOG_TAG,
                "load request: type=NativeExpress, spaceId=$spaceId, width=${widthPx}px, " +
                    "height=${heightPx}px, adCount=$adCount, customSizes=${options.applyChannelCustomSizes}"
            )

            val requestBuilder = AMPSRequestParameters.Builder()
                .setSpaceId(spaceId)
                .setTimeOut(5000)
                .setWidth(widthPx)
                .setHeight(heightPx)
                .setAdCount(adCount)

            // Optional per-channel size hints; if building them throws, the request goes out
            // without them.
            if (options.applyChannelCustomSizes) {
                applyChannelCustomSizes(requestBuilder, widthPx, heightPx)
            }

            val requestParameters = requestBuilder.build()

            try {
                nativeAd = AMPSNativeAd(
                    activity,
                    requestParameters,
                    object : AMPSNativeLoadEventListener() {
                        // Runs on SDK load; if the helper was destroyed meanwhile, every returned
                        // item is destroyed so none leaks.
                        override fun onAmpsAdLoad(resultList: List<AMPSNativeAdExpressInfo>) {
                            if (destroyed) {
                                LogUtils.d(LOG_TAG, "onAmpsAdLoad ignored: helper already destroyed")
                                resultList.forEach { it.destroy() }
                                return
                            }
                            LogUtils.d(LOG_TAG, "onAmpsAdLoad: count=${resultList.size}")
                            // hideContainer also clears isLoading, so an empty result ends the
                            // load.
                            if (resultList.isEmpty()) {
                                LogUtils.w(LOG_TAG, "onAmpsAdLoad returned empty list")
                                hideContainer()
                                return
                            }

                            // The candidate path needs both a multi-ad request and more than one
                            // result; if three were requested but one returned, the single path
                            // below handles it.
                            if (adCount > 1 && resultList.size > 1) {
                                startCandidateRender(resultList)
                                return
                            }

                            val info = resultList.first()
                            expressInfo = info
                            LogUtils.d(
                                LOG_TAG,
                                "select single NativeExpress item: ecpm=${info.ecpm}, view=${info.nativeExpressAdView?.javaClass?.simpleName}"
                            )
                            // The listener must be bound before render() because the render
                            // outcome arrives only through onRenderSuccess or onRenderFail.
                            bindExpressListener(info, isCandidate = false)

                            try {
                                LogUtils.d(LOG_TAG, "render start")
                                info.render()
                            } catch (e: Exception) {
                                LogUtils.e(LOG_TAG, "render threw exception", e)
                                isLoading = false
                                hideContainer()
                            }
                        }

                        // Load failure ends the request and collapses the container; ignored after
                        // destroy.
                        override fun onAmpsAdFailed(ampsError: AMPSError) {
                            if (destroyed) return
                            isLoading = false
                            LogUtils.w(
                                LOG_TAG,
                                "onAmpsAdFailed: code=${ampsError.code}, msg=${ampsError.message}"
                            )
                            hideContainer()
                        }
                    }
                )
                LogUtils.d(LOG_TAG, "loadAd start")
                // Creating the loader or starting the load can throw; the catch below treats that
                // like a load failure.
                nativeAd?.loadAd()
            } catch (e: Exception) {
                LogUtils.e(LOG_TAG, "create/load NativeExpress failed", e)
                isLoading = false
                hideContainer()
            }
        }
    }

    /**
     * 给各渠道下发同一份 adSize 扩展参数（请求宽高）。
     */
    private fun applyChannelCustomSizes(
        builder: AMPSRequestParameters.Builder,
        widthPx: Int,
        heightPx: Int
    ) {
        // The size map is encoded twice: width 1080 and height 300 first become
        // {"width":1080,"height":300}, which is then stored as a string, giving
        // {"adSize":"{\"width\":1080,\"height\":300}"} for each channel key.
        try {
            val sizeJsonPayload = mapOf(
                "width" to widthPx,
                "height" to heightPx
            )
            val adSize = Gson().toJson(sizeJsonPayload)
            val customSizeJson = Gson().toJson(mapOf("adSize" to adSize))
            val extraDataMap = HashMap<String, String>()
            CHANNEL_CUSTOM_SIZE_KEYS.forEach { channel ->
                extraDataMap[channel] = customSizeJson
            }
            builder.setExtraDataMap(extraDataMap)
            LogUtils.d(LOG_TAG, "applyChannelCustomSizes: channels=${CHANNEL_CUSTOM_SIZE_KEYS.size}")
        } catch (e: Exception) {
            LogUtils.w(LOG_TAG, "applyChannelCustomSizes skipped: ${e.message}")
        }
    }

    /**
     * Clears earlier candidate bookkeeping, mounts each candidate's view under a GONE staging
     * FrameLayout inside the container, and renders each; selection happens only once every
     * candidate has reported success or failure.
     */
    private fun startCandidateRender(infos: List<AMPSNativeAdExpressInfo>) {
        candidateInfos.clear()
        candidateInfos.addAll(infos)
        candidateHeights.clear()
        candidateRenderFinished.clear()
        candidateRenderFailed.clear()
        candidateRenderViews.clear()

        val stagingView = FrameLayout(activity).apply {
            visibility = View.GONE
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
        renderStagingView = stagingView
        container.addView(stagingView)

        candidateInfos.forEach { info ->
            bindExpressListener(info, isCandidate = true)
            info.nativeExpressAdView?.let { adView ->
                stagingView.addView(
                    adView,
                    ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                )
            }
            try {
                info.render()
            } catch (e: Exception) {
                LogUtils.e(LOG_TAG, "candidate render threw exception", e)
                // A throwing render counts as a failure so the settled count can still reach the
                // total and selection is not left waiting.
                candidateRenderFailed.add(infoIdentity(info))
                maybeFinalizeCandidateSelection()
            }
        }
    }

    /**
     * Selection runs once finished plus failed equals the number of candidates, e.g. 2 successes
     * and 1 failure out of 3. After selection candidateInfos is empty, so late or deferred calls
     * return immediately.
     */
    private fun maybeFinalizeCandidateSelection() {
        if (candidateInfos.isEmpty()) return
        val settled = candidateRenderFinished.size + candidateRenderFailed.size
        if (settled < candidateInfos.size) return
        finalizeCandidateSelection()
    }

    /**
     * 多路渲染完成后择优：在 render 成功的候选中取记录高度最低的一路，其余全部销毁。
     */
    private fun finalizeCandidateSelection() {
        // Among candidates that finished with a recorded height the smallest wins; on a tie the
        // earlier item in the list is kept because the comparison is strict.
        var bestInfo: AMPSNativeAdExpressInfo? = null
        var bestHeight = Float.MAX_VALUE
        for (info in candidateInfos) {
            val key = infoIdentity(info)
            if (key !in candidateRenderFinished) continue
            val height = candidateHeights[key] ?: continue
            if (height < bestHeight) {
                bestHeight = height
                bestInfo = info
            }
        }

        // The winner's view is looked up before the maps are cleared below.
        val winnerRenderView = bestInfo?.let { candidateRenderViews[infoIdentity(it)] }
        // Only losers are destroyed; the winner becomes expressInfo.
        candidateInfos.forEach { info ->
            if (info !== bestInfo) {
                info.destroy()
            }
        }
        candidateInfos.clear()
        candidateHeights.clear()
        candidateRenderFinished.clear()
        candidateRenderFailed.clear()
        candidateRenderViews.clear()
        // Tearing down the staging view also detaches the winner's view, which is then detached
        // from any remaining parent before attaching it to the container.
        renderStagingView?.removeAllViews()
        renderStagingView?.let { container.removeView(it) }
        renderStagingView = null

        val winner = bestInfo
        if (winner == null) {
            LogUtils.w(LOG_TAG, "all candidate renders failed")
            triggerRenderFallbackIfNeeded()
            return
        }

        expressInfo = winner
        // Prefers the view reported in onRenderSuccess and otherwise uses the item's own express
        // view; with no view at all the fallback handler runs.
        val adView = winnerRenderView ?: winner.nativeExpressAdView
        if (adView == null) {
            triggerRenderFallbackIfNeeded()
            return
        }
        (adView.parent as? ViewGroup)?.removeView(adView)

        val resolvedHeight = resolveRenderedHeight(adView, bestHeight)
        LogUtils.d(
            LOG_TAG,
            "finalize candidate: resolvedHeight=$resolvedHeight callbackHeight=$bestHeight viewSize=${adView.width}x${adView.height}"
        )
        // The request width stands in for the callback width because the candidate path does not
        // keep the SDK-reported width.
        handleRenderedHeight(
            resolvedHeight,
            adView,
            AdScopeBottomAdUi.requestWidthPx(activity).toFloat(),
            bestHeight
        )
    }

    /**
     * 优先使用 [height]；不大于 0 时依次取 View 实测高度、测量高度、底部广告默认高度。
     */
    private fun resolveRenderedHeight(adView: View, height: Float): Float {
        // Example: callback height 0, laid-out height 0, measured height 250 gives 250; if all
        // three are 0 the bottom-ad default height is used.
        if (height > 0f) return height
        return when {
            adView.height > 0 -> adView.height.toFloat()
            adView.measuredHeight > 0 -> adView.measuredHeight.toFloat()
            else -> AdScopeBottomAdUi.bottomAdHeightPx(activity).toFloat()
        }
    }

    /**
     * SDK 渲染成功回调：候选路记录高度后参与择优，单路直接挂载。
     */
    private fun dispatchRenderSuccess(
        info: AMPSNativeAdExpressInfo,
        adView: View,
        width: Float,
        height: Float,
        isCandidate: Boolean
    ) {
        // The height is resolved here so the candidate path and the single path both get a usable
        // value even when the SDK reports 0.
        val resolvedHeight = resolveRenderedHeight(adView, height)
        val extra = "candidate=$isCandidate ecpm=${info.ecpm}"
        AdScopeBottomAdUi.logDisplaySizeDiagnosis(
            LOG_TAG,
            "sdk_onRenderSuccess",
            activity,
            adView,
            callbackWidth = width,
            callbackHeightPx = height,
            container = container,
            extra = extra
        )
        LogUtils.d(
            LOG_TAG,
            "onRenderSuccess resolved: callback=${width}x${height} view=${adView.width}x${adView.height}" +
                " usedHeight=$resolvedHeight candidate=$isCandidate"
        )

        // Candidates only record their view and height here; attaching happens after all
        // candidates settle.
        if (isCandidate) {
            val key = infoIdentity(info)
            candidateRenderViews[key] = adView
            candidateHeights[key] = resolvedHeight
            candidateRenderFinished.add(key)
            // With no usable height and no layout yet, a re-measure is posted for after layout; if
            // selection has already run, the item is no longer in candidateInfos and the post does
            // nothing.
            if (resolvedHeight <= 0f && adView.height <= 0) {
                adView.post {
                    if (destroyed || info !in candidateInfos) return@post
                    val deferred = resolveRenderedHeight(adView, height)
                    if (deferred > 0f && deferred != candidateHeights[key]) {
                        candidateHeights[key] = deferred
                        LogUtils.d(LOG_TAG, "onRenderSuccess deferred height=$deferred")
                    }
                    maybeFinalizeCandidateSelection()
                }
            }
            // Called right away as well, so selection does not wait for the posted re-measure.
            maybeFinalizeCandidateSelection()
            return
        }

        // Single-item path attaches straight away.
        attachRenderedAd(info, adView, width, height, resolvedHeight)
    }

    /**
     * 将渲染完成的广告挂到底栏容器；高度仍为 0 时延后到下一帧再测（最多 8 次）。
     */
    private fun attachRenderedAd(
        info: AMPSNativeAdExpressInfo,
        adView: View,
        sdkCallbackWidth: Float,
        sdkCallbackHeight: Float,
        resolvedHeight: Float,
        deferCount: Int = 0
    ) {
        // Retries through adView.post while no height is known: deferCount 0 through 7 each post
        // once, and on the ninth call (deferCount 8) it continues with whatever height it has,
        // which handleRenderedHeight replaces with the default.
        if (destroyed) return

        var height = resolvedHeight
        if (height <= 0f) {
            height = resolveRenderedHeight(adView, sdkCallbackHeight)
        }
        if (height <= 0f && adView.height <= 0 && deferCount < 8) {
            LogUtils.d(
                LOG_TAG,
                "attachRenderedAd defer: sdk=${sdkCallbackWidth}x$sdkCallbackHeight view=${adView.width}x${adView.height} defer=$deferCount"
            )
            adView.post {
                if (destroyed) return@post
                attachRenderedAd(
                    info,
                    adView,
                    sdkCallbackWidth,
                    sdkCallbackHeight,
                    resolveRenderedHeight(adView, sdkCallbackHeight),
                    deferCount + 1
                )
            }
            return
        }

        handleRenderedHeight(height, adView, sdkCallbackWidth, sdkCallbackHeight)
    }

    /**
     * Only success exit of a load: missing callback width or height are replaced with the request
     * width or display height, the view is attached through AdScopeBottomAdUi.attachAdView, the
     * resulting container height is stored, and isLoading is cleared.
     */
    private fun handleRenderedHeight(
        height: Float,
        adView: View,
        sdkCallbackWidth: Float,
        sdkCallbackHeight: Float
    ) {
        val requestHeightPx = AdScopeBottomAdUi.bottomAdHeightPx(activity)
        val displayHeight = if (height > 0f) height else requestHeightPx.toFloat()
        val width = if (sdkCallbackWidth > 0f) sdkCallbackWidth else AdScopeBottomAdUi.requestWidthPx(activity).toFloat()
        val callbackHeight = if (sdkCallbackHeight > 0f) sdkCallbackHeight else displayHeight
        AdScopeBottomAdUi.logDisplaySizeDiagnosis(
            LOG_TAG,
            "before_show",
            activity = activity,
            adView = adView,
            callbackWidth = width,
            callbackHeightPx = callbackHeight,
            container = container,
            displayWidthPx = width.roundToInt(),
            displayHeightPx = displayHeight.roundToInt(),
            extra = "spaceId=$spaceId"
        )
        LogUtils.d(
            LOG_TAG,
            "render success: sdk原始=${width}x$callbackHeight requestHeight=$requestHeightPx 将展示高度=$displayHeight"
        )

        AdScopeBottomAdUi.attachAdView(
            activity = activity,
            container = container,
            adView = adView,
            callbackWidth = width,
            callbackHeightPx = displayHeight,
            sdkDisplayHeightOverride = null
        )

        // Reads the container's layout height right after attaching; if there are no layout
        // params, the helper computes it from displayHeight. showIfPresent applies only positive
        // values.
        displayedContainerHeightPx =
            container.layoutParams?.height
                ?: AdScopeBottomAdUi.displayHeightPx(activity, displayHeight, null)

        // Re-reads the container height after the next layout pass, keeping it only if positive.
        adView.post {
            if (!destroyed) {
                val actual = container.layoutParams?.height ?: 0
                if (actual > 0) {
                    displayedContainerHeightPx = actual
                }
            }
        }

        LogUtils.d(LOG_TAG, "【底部广告】show=模版原生(NativeExpress) spaceId=$spaceId height=${displayedContainerHeightPx}px")
        LogUtils.d(LOG_TAG, "attached: childCount=${container.childCount}, containerSize=${container.width}x${container.height}")
        isLoading = false
    }

    /**
     * Collapses the container and hands over to onHeightExceeded when it is set; otherwise the
     * slot simply stays hidden.
     */
    private fun triggerRenderFallbackIfNeeded() {
        isLoading = false
        hideContainer()
        if (onHeightExceeded != null) {
            LogUtils.w(LOG_TAG, "express render failed, trigger self-render fallback")
            onHeightExceeded.invoke()
        } else {
            LogUtils.w(LOG_TAG, "express render failed, no fallback handler")
        }
    }

    /**
     * Identity hash of the instance, used as the key for the candidate collections.
     */
    private fun infoIdentity(info: AMPSNativeAdExpressInfo): Int =
        System.identityHashCode(info)

    /**
     * Forwards resume to the loader; does not change container visibility.
     */
    fun resume() {
        if (destroyed) return
        LogUtils.d(LOG_TAG, "resume: hasDisplayedAd=$hasDisplayedAd")
        nativeAd?.resume()
    }

    /**
     * 底部栏切换时暂停广告并隐藏容器，保留已加载的广告。
     */
    fun hide() {
        if (destroyed) return
        LogUtils.d(LOG_TAG, "hide: childCount=${container.childCount}")
        nativeAd?.pause()
        hideContainerForTabSwitch()
    }

    /**
     * 恢复展示已加载好的广告；容器为空时重新 render。
     */
    fun showIfPresent() {
        // Needs a kept item; after destroy() expressInfo is null, so this returns immediately.
        if (expressInfo == null) {
            LogUtils.d(LOG_TAG, "showIfPresent skipped: no expressInfo")
            return
        }

        // With no child in the container the item is rendered again; the outcome arrives through
        // the listener bound at load time rather than here.
        if (container.childCount == 0) {
            LogUtils.w(LOG_TAG, "showIfPresent: child empty, re-render express ad")
            try {
                expressInfo?.render()
            } catch (e: Exception) {
                LogUtils.e(LOG_TAG, "showIfPresent re-render failed", e)
            }
            return
        }

        // Restores the height recorded at attach time, since hideContainer may have set it to 0.
        if (displayedContainerHeightPx > 0) {
            AdScopeBottomAdUi.updateContainerHeight(container, displayedContainerHeightPx)
        }
        LogUtils.d(LOG_TAG, "showIfPresent: resume and show container, height=$displayedContainerHeightPx")
        container.visibility = View.VISIBLE
        nativeAd?.resume()
    }

    fun pause() {
        if (destroyed) return
        LogUtils.d(LOG_TAG, "pause")
        nativeAd?.pause()
    }

    /**
     * Flags are set before releasing SDK objects so any callback arriving during or after release
     * returns early. The container is emptied, collapsed and its stored height cleared.
     */
    fun destroy() {
        LogUtils.d(LOG_TAG, "destroy: childCount=${container.childCount}, hasDisplayedAd=$hasDisplayedAd")
        destroyed = true
        isLoading = false
        displayedContainerHeightPx = 0
        resetCandidateState()
        releaseExpressInfo()
        releaseAdOnly()
        container.removeAllViews()
        hideContainer()
    }

    /**
     * 绑定曝光、点击、关闭与渲染回调；候选路的渲染结果进入择优流程。
     */
    private fun bindExpressListener(info: AMPSNativeAdExpressInfo, isCandidate: Boolean) {
        // One listener per item; isCandidate decides whether render results feed selection or
        // attach directly.
        info.setAMPSNativeAdExpressListener(object : AMPSNativeAdExpressListener {
            override fun onAdShow() {
                if (destroyed) return
                LogUtils.d(LOG_TAG, "【底部广告】曝光=模版原生(NativeExpress) spaceId=$spaceId")
            }
            override fun onAdClicked() {
                if (destroyed) return
                LogUtils.d(LOG_TAG, "onAdClicked")
            }
            // A user close tears the helper down first, then notifies the owner; the owner may
            // call load() again.
            override fun onAdClosed(adView: View) {
                if (destroyed) return
                LogUtils.d(LOG_TAG, "onAdClosed")
                destroy()
                onUserDismiss?.invoke()
            }
            override fun onRenderFail(adView: View, errorMsg: String, errorCode: Int) {
                if (destroyed) return
                LogUtils.w(LOG_TAG, "onRenderFail: code=$errorCode, msg=$errorMsg, candidate=$isCandidate")
                // A failed candidate is destroyed at once and counted as settled; a failed single
                // item ends the load and collapses the container.
                if (isCandidate) {
                    candidateRenderFailed.add(infoIdentity(info))
                    info.destroy()
                    maybeFinalizeCandidateSelection()
                } else {
                    isLoading = false
                    hideContainer()
                }
            }
            // Ignored after destroy so a late render cannot attach to a released container.
            override fun onRenderSuccess(adView: View, width: Float, height: Float) {
                if (destroyed) return
                dispatchRenderSuccess(info, adView, width, height, isCandidate)
            }
        })
    }

    /**
     * Destroys every pending candidate and removes the staging view; used before a new request and
     * in destroy().
     */
    private fun resetCandidateState() {
        candidateInfos.forEach { it.destroy() }
        candidateInfos.clear()
        candidateHeights.clear()
        candidateRenderFinished.clear()
        candidateRenderFailed.clear()
        candidateRenderViews.clear()
        renderStagingView?.removeAllViews()
        renderStagingView?.let { container.removeView(it) }
        renderStagingView = null
    }

    /**
     * Destroys the kept item and clears it, which also makes hasDisplayedAd false.
     */
    private fun releaseExpressInfo() {
        expressInfo?.destroy()
        expressInfo = null
    }

    /**
     * Destroys the loader; pause and resume then do nothing until the next load.
     */
    private fun releaseAdOnly() {
        nativeAd?.destroy()
        nativeAd = null
    }

    /**
     * Visibility only; children, layout height and the stored height are kept for a later
     * showIfPresent.
     */
    private fun hideContainerForTabSwitch() {
        LogUtils.d(
            LOG_TAG,
            "hideContainerForTabSwitch: childCount=${container.childCount}, storedHeight=$displayedContainerHeightPx"
        )
        container.visibility = View.GONE
    }

    /**
     * Full collapse: clears isLoading and the stored height, hides the container and sets its
     * layout height to 0.
     */
    private fun hideContainer() {
        LogUtils.d(LOG_TAG, "hideContainer: childCount=${container.childCount}")
        isLoading = false
        displayedContainerHeightPx = 0
        container.visibility = View.GONE
        AdScopeBottomAdUi.updateContainerHeight(container, 0)
    }
}
