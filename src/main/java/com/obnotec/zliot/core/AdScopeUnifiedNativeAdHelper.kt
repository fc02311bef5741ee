/*
 * Loads one AdScope native ad into the given container for a bottom slot and keeps it until the
 * helper is destroyed. load waits for SDK init, releases any earlier ad and items, and requests a
 * single ad. The load callback keeps the first valid item as usedItem and queues the rest in
 * unusedItems. It then sends the item either to SDK-side express rendering or to an inflated
 * layout filled by the bind helpers. hide, showIfPresent, pause and resume switch visibility and
 * forward pause or resume to the ad and the item, while destroy releases everything and sets the
 * flag that each callback checks first.
 */
package com.obnotec.zliot.core

import android.app.Activity
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.obnotec.zliot.R
import com.obnotec.zliot.utils.LogUtils
import com.bumptech.glide.Glide
import xyz.adscope.amps.ad.nativead.adapter.AMPSNativeAdExpressListener
import xyz.adscope.amps.ad.unified.AMPSUnifiedNativeAd
import xyz.adscope.amps.ad.unified.AMPSUnifiedNativeAdError
import xyz.adscope.amps.ad.unified.AMPSUnifiedNativeLoadEventListener
import xyz.adscope.amps.ad.unified.inter.AMPSUnifiedAdEventListener
import xyz.adscope.amps.ad.unified.inter.AMPSUnifiedNativeItem
import xyz.adscope.amps.ad.unified.inter.AMPSUnifiedPattern
import xyz.adscope.amps.ad.unified.inter.AMPSUnifiedVideoListener
import xyz.adscope.amps.ad.unified.view.AMPSUnifiedMediaViewStub
import xyz.adscope.amps.ad.unified.view.AMPSUnifiedRootContainer
import xyz.adscope.amps.common.AMPSError
import xyz.adscope.amps.config.AMPSRequestParameters

/**
 * AdScope 自渲染原生广告（自渲染位）。
 * 自渲染素材走 UnifiedNative 绘制，返回模版广告时走 express 子渲染。
 */
class AdScopeUnifiedNativeAdHelper(
    private val activity: Activity,
    private val container: ViewGroup,
    private val onUserDismiss: (() -> Unit)? = null
) {
    /**
     * Request object from the latest load; load replaces it, and releaseAdOnly destroys it and
     * clears it.
     */
    private var unifiedNativeAd: AMPSUnifiedNativeAd? = null
    /**
     * Item being rendered or shown; it is set in the load callback before rendering starts, so a
     * failed render can still destroy it.
     */
    private var usedItem: AMPSUnifiedNativeItem? = null
    /**
     * Items returned by the SDK but not shown; releaseUnusedItems destroys them after a successful
     * native render or on any failure path.
     */
    private val unusedItems = mutableListOf<AMPSUnifiedNativeItem>()
    /**
     * Set by destroy and cleared by load; the asynchronous SDK callbacks and posted blocks check
     * it, so ones that arrive after destroy leave the views alone.
     */
    private var destroyed = false
    /**
     * Height in px of the ad on screen, or 0 when none is remembered; hideContainer and destroy
     * zero it, while hide keeps it so the ad can come back at the same size.
     */
    private var displayedContainerHeightPx: Int = 0

    /**
     * On the express route usedItem is set before the SDK has rendered, so this also needs the
     * container to hold a child before it counts as displayed.
     */
    val hasDisplayedAd: Boolean
        get() = !destroyed && usedItem != null && container.childCount > 0

    /**
     * Pauses the item and then the ad, then hides the container but keeps the remembered height,
     * so showIfPresent can restore the same ad.
     */
    fun hide() {
        if (destroyed) return
        usedItem?.pause()
        unifiedNativeAd?.pause()
        hideContainerForTabSwitch()
    }

    fun showIfPresent() {
        if (!hasDisplayedAd) return
        // A height of 0 means nothing is remembered, so the container keeps its current height.
        if (displayedContainerHeightPx > 0) {
            AdScopeBottomAdUi.updateContainerHeight(container, displayedContainerHeightPx)
        }
        container.visibility = View.VISIBLE
        // Resumes in the reverse order of pause: the ad first, then the item.
        unifiedNativeAd?.resume()
        usedItem?.resume()
    }

    fun resume() {
        // A container hidden by hide stays paused even when the host resumes; only showIfPresent
        // brings it back.
        if (destroyed || container.visibility != View.VISIBLE) return
        unifiedNativeAd?.resume()
        usedItem?.resume()
    }

    fun pause() {
        if (destroyed) return
        usedItem?.pause()
        unifiedNativeAd?.pause()
    }

    /**
     * When an ad is already on screen it is shown again instead of requested anew; clearing
     * destroyed lets the helper be reused after destroy.
     */
    fun load() {
        if (hasDisplayedAd) {
            showIfPresent()
            return
        }
        destroyed = false
        AdScopeSdkManager.runAfterInit {
            // The block runs after SDK init and may come after destroy, so it checks the flag
            // again.
            if (destroyed) return@runAfterInit
            if (!AdScopeSdkManager.isInitialized()) {
                LogUtils.w(LOG_TAG, "SDK not initialized, skip unified native ad")
                hideContainer()
                return@runAfterInit
            }
            // Old items, the old request and old views are cleared before the new request, so no
            // earlier item stays alive next to the new one.
            releaseAllItems()
            releaseAdOnly()
            container.removeAllViews()

            // Request size in px for the current activity; the native layout later uses its own
            // fixed height instead of this value.
            val (adWidth, adHeight) = AdScopeBottomAdUi.requestSize(activity)
            LogUtils.d(
                LOG_TAG,
                "【底部广告】load=自渲染原生(UnifiedNative) spaceId=$SPACE_ID size=${adWidth}x${adHeight}px"
            )

            // One ad with a 5000 ms timeout.
            val params = AMPSRequestParameters.Builder()
                .setSpaceId(SPACE_ID)
                .setTimeOut(5000)
                .setWidth(adWidth)
                .setHeight(adHeight)
                .setAdCount(1)
                .build()

            unifiedNativeAd = AMPSUnifiedNativeAd(activity, params, object : AMPSUnifiedNativeLoadEventListener() {
                override fun onAmpsAdLoad(nativeItems: List<AMPSUnifiedNativeItem>) {
                    // The request finished after destroy, so nothing will track these items and
                    // they are destroyed at once.
                    if (destroyed) {
                        nativeItems.forEach { it.destroy() }
                        return
                    }
                    LogUtils.d(LOG_TAG, "onAmpsAdLoad count=${nativeItems.size}")
                    // For example, with three items where only the second is valid, the second
                    // becomes usedItem and the first and third go to unusedItems.
                    val item = nativeItems.firstOrNull { it.isValid }
                    nativeItems.forEach { if (it !== item) unusedItems.add(it) }
                    // With no valid item, every returned item sits in unusedItems and is destroyed
                    // before the slot is hidden.
                    if (item == null) {
                        LogUtils.w(LOG_TAG, "no valid unified native item")
                        releaseUnusedItems()
                        hideContainer()
                        return
                    }
                    usedItem = item
                    // 自渲染位返回模版广告时，走 express 子渲染。
                    if (item.isExpressAd) {
                        LogUtils.w(LOG_TAG, "【底部广告】自渲染位返回模版广告 isExpressAd=true，走 express 子渲染")
                        renderExpressAd(item)
                        return
                    }
                    LogUtils.d(LOG_TAG, "【底部广告】自渲染位返回自渲染素材 isExpressAd=false")
                    renderUnifiedNativeAd(item)
                }

                // A failed request only hides and zeroes the slot; earlier items were already
                // released before the request.
                override fun onAmpsAdFailed(ampsError: AMPSError) {
                    if (destroyed) return
                    LogUtils.w(LOG_TAG, "onAmpsAdFailed: code=${ampsError.code}, msg=${ampsError.message}")
                    hideContainer()
                }
            })
            unifiedNativeAd?.loadAd()
        }
    }

    fun destroy() {
        if (destroyed) return
        destroyed = true
        displayedContainerHeightPx = 0
        releaseAllItems()
        releaseAdOnly()
        container.removeAllViews()
        hideContainer()
    }

    /**
     * The SDK builds the view itself; the listener is attached before render() so its render
     * result comes back through these callbacks.
     */
    private fun renderExpressAd(item: AMPSUnifiedNativeItem) {
        item.setNativeAdExpressListener(object : AMPSNativeAdExpressListener {
            override fun onAdShow() {
                if (destroyed) return
                LogUtils.d(LOG_TAG, "express onAdShow")
            }

            override fun onAdClicked() {
                if (destroyed) return
                LogUtils.d(LOG_TAG, "express onAdClicked")
            }

            // The caller is notified before destroy, while destroyed is still false, and then the
            // whole helper is torn down.
            override fun onAdClosed(view: View) {
                if (destroyed) return
                LogUtils.d(LOG_TAG, "express onAdClosed")
                onUserDismiss?.invoke()
                destroy()
            }

            // Drops the used item together with any unused ones and collapses the slot.
            override fun onRenderFail(view: View, msg: String, code: Int) {
                if (destroyed) return
                LogUtils.w(LOG_TAG, "express onRenderFail: code=$code, msg=$msg")
                discardUsedItem()
                hideContainer()
            }

            override fun onRenderSuccess(view: View, width: Float, height: Float) {
                if (destroyed) return
                AdScopeBottomAdUi.logDisplaySizeDiagnosis(
                    LOG_TAG,
                    "sdk_onRenderSuccess",
                    activity,
                    view,
                    width,
                    height,
                    container,
                    notes = "route=自渲染位模版兜底"
                )
                LogUtils.d(LOG_TAG, "express onRenderSuccess: ${width}x$height")
                AdScopeBottomAdUi.attachAdView(activity, container, view, width, height)
                // Prefers the height that attachAdView left on the container's layout params; if
                // none is set, it falls back to a height derived from the SDK-reported height.
                displayedContainerHeightPx = container.layoutParams?.height
                    ?: AdScopeBottomAdUi.displayHeightPx(activity, height)
                LogUtils.d(
                    LOG_TAG,
                    "【底部广告】show=模版原生(自渲染位兜底) spaceId=$SPACE_ID height=${displayedContainerHeightPx}px"
                )
            }
        })
        item.render()
    }

    /**
     * Renders a self-rendered item into a layout whose root must be an AMPSUnifiedRootContainer,
     * because the cast below fails on any other root.
     */
    private fun renderUnifiedNativeAd(item: AMPSUnifiedNativeItem) {
        val pattern = item.adPattern
        // An unknown or missing pattern cannot be laid out, so the item is dropped and the slot
        // collapsed.
        if (pattern == null || pattern == AMPSUnifiedPattern.AD_PATTERN_UNKNOWN) {
            LogUtils.w(LOG_TAG, "unknown ad pattern, skip")
            discardUsedItem()
            hideContainer()
            return
        }
        LogUtils.d(LOG_TAG, "show unified pattern=$pattern")
        // Inflated without attaching, because it is added below with a fixed height.
        val rootView = LayoutInflater.from(activity).inflate(R.layout.layout_amps_unified_native, container, false)
        val rootContainer = rootView as AMPSUnifiedRootContainer

        val ivMainImage = rootContainer.findViewById<ImageView>(R.id.ivMainImage)
        val flMainImageView = rootContainer.findViewById<FrameLayout>(R.id.flMainImageView)
        val llThreeImages = rootContainer.findViewById<LinearLayout>(R.id.llThreeImages)
        val ivImage1 = rootContainer.findViewById<ImageView>(R.id.ivImage1)
        val ivImage2 = rootContainer.findViewById<ImageView>(R.id.ivImage2)
        val ivImage3 = rootContainer.findViewById<ImageView>(R.id.ivImage3)
        val mediaStub = rootContainer.findViewById<AMPSUnifiedMediaViewStub>(R.id.mediaStub)
        val tvTitle = rootContainer.findViewById<TextView>(R.id.tvTitle)
        val btnAction = rootContainer.findViewById<TextView>(R.id.btnAction)
        val ivAdLogo = rootContainer.findViewById<ImageView>(R.id.ivAdLogo)
        val tvAdSource = rootContainer.findViewById<TextView>(R.id.tvAdSource)
        val flAdLogo = rootContainer.findViewById<FrameLayout>(R.id.flAdLogo)
        val ivClose = rootContainer.findViewById<ImageView>(R.id.ivClose)

        // A blank title falls back to the description; for example, a null title with description
        // "Sale" shows "Sale", and if both are null the text is empty.
        tvTitle.text = item.title.orEmpty().ifBlank { item.desc.orEmpty() }
        bindActionButton(btnAction, item.actionButtonText)
        bindAdSource(item, ivAdLogo, tvAdSource, flAdLogo)

        // clickViews are registered as ordinary click areas, while creativeClicks holds only the
        // action button.
        val clickViews = mutableListOf<View>()
        when (pattern) {
            AMPSUnifiedPattern.AD_PATTERN_TEXT_IMAGE -> bindMainImage(item, ivMainImage, flMainImageView, clickViews)
            AMPSUnifiedPattern.AD_PATTERN_3_IMAGES -> bindThreeImages(
                item, llThreeImages, ivImage1, ivImage2, ivImage3, ivMainImage, flMainImageView, clickViews
            )
            // For video the stub is shown and made clickable; it is bound as the player after
            // bindAdToRootContainer.
            AMPSUnifiedPattern.AD_PATTERN_VIDEO -> {
                mediaStub.visibility = View.VISIBLE
                clickViews.add(mediaStub)
            }
            else -> {
                discardUsedItem()
                hideContainer()
                return
            }
        }
        // The title counts as a click area only when it has text.
        if (tvTitle.text.isNotBlank()) clickViews.add(tvTitle)

        val creativeClicks = listOf<View>(btnAction)
        // Closing notifies the caller first and then destroys the helper, which also hides the
        // slot.
        ivClose.setOnClickListener {
            if (destroyed) return@setOnClickListener
            LogUtils.d(LOG_TAG, "user close unified native ad")
            onUserDismiss?.invoke()
            destroy()
        }

        item.setNativeAdEventListener(object : AMPSUnifiedAdEventListener {
            override fun onADExposed() {
                if (destroyed) return
                LogUtils.d(LOG_TAG, "【底部广告】曝光=自渲染原生(UnifiedNative)")
            }

            override fun onADClicked() {
                if (destroyed) return
                LogUtils.d(LOG_TAG, "onADClicked")
            }

            override fun onADExposeError(errorCode: Int, errorMsg: String?) {
                if (destroyed) return
                LogUtils.w(LOG_TAG, "onADExposeError: code=$errorCode, msg=$errorMsg")
            }
        })
        // Binding happens after the event listener is set and both click lists are complete.
        item.bindAdToRootContainer(activity, rootContainer, clickViews, creativeClicks)

        // 视频类型：另将 mediaStub 绑定为视频播放视图。
        if (pattern == AMPSUnifiedPattern.AD_PATTERN_VIDEO) {
            item.bindAdToMediaView(activity, mediaStub, emptyVideoListener())
        }

        // Clears any view left in the container before adding the new root.
        container.removeAllViews()
        // The container and the root view both use this fixed bottom height, and it is remembered
        // for showIfPresent.
        val fixedHeightPx = AdScopeBottomAdUi.bottomAdHeightPx(activity)
        displayedContainerHeightPx = fixedHeightPx
        AdScopeBottomAdUi.updateContainerHeight(container, fixedHeightPx)
        container.addView(
            rootView,
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                fixedHeightPx
            )
        )
        container.visibility = View.VISIBLE
        // The block is posted so it runs after layout, when rootContainer.width holds a measured
        // value.
        rootContainer.post {
            if (destroyed) return@post
            AdScopeBottomAdUi.logDisplaySizeDiagnosis(
                LOG_TAG,
                "after_layout",
                activity,
                rootContainer,
                AdScopeBottomAdUi.requestWidthPx(activity),
                displayedContainerHeightPx,
                container,
                finalWidthPx = rootContainer.width,
                finalHeightPx = displayedContainerHeightPx,
                notes = "route=自渲染原生 pattern=$pattern"
            )
        }
        LogUtils.d(
            LOG_TAG,
            "【底部广告】show=自渲染原生(UnifiedNative) spaceId=$SPACE_ID pattern=$pattern height=${fixedHeightPx}px"
        )
        // Unused items are released only once the ad is on screen; the failure paths release them
        // through discardUsedItem.
        releaseUnusedItems()
    }

    /**
     * Uses the SDK-provided main view when isViewObject is true and that view exists, falls back
     * to loading the URL with Glide, and hides the image when neither is available.
     */
    private fun bindMainImage(
        item: AMPSUnifiedNativeItem,
        ivMainImage: ImageView,
        flMainImageView: FrameLayout,
        clickViews: MutableList<View>
    ) {
        if (item.isViewObject) {
            val mainView = item.mainImageView?.view
            if (mainView != null) {
                flMainImageView.visibility = View.VISIBLE
                flMainImageView.removeAllViews()
                (mainView.parent as? ViewGroup)?.removeView(mainView)
                flMainImageView.addView(mainView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
                clickViews.add(mainView)
                return
            }
        }
        val url = item.mainImageUrl
        if (!url.isNullOrBlank()) {
            ivMainImage.visibility = View.VISIBLE
            Glide.with(activity).load(url).into(ivMainImage)
            clickViews.add(ivMainImage)
        } else {
            ivMainImage.visibility = View.GONE
        }
    }

    /**
     * Blank URLs are filtered out, and with none left the single-image binding is used. For
     * example, urls [a, "", b] become [a, b]: image 1 shows a, image 2 shows b, and image 3 is
     * hidden.
     */
    private fun bindThreeImages(
        item: AMPSUnifiedNativeItem,
        llThreeImages: LinearLayout,
        ivImage1: ImageView,
        ivImage2: ImageView,
        ivImage3: ImageView,
        ivMainImage: ImageView,
        flMainImageView: FrameLayout,
        clickViews: MutableList<View>
    ) {
        val urls = item.imagesUrl?.filter { !it.isNullOrBlank() }.orEmpty()
        if (urls.isEmpty()) {
            bindMainImage(item, ivMainImage, flMainImageView, clickViews)
            return
        }
        llThreeImages.visibility = View.VISIBLE
        listOf(ivImage1, ivImage2, ivImage3).forEachIndexed { index, imageView ->
            val url = urls.getOrNull(index)
            if (!url.isNullOrBlank()) {
                imageView.visibility = View.VISIBLE
                Glide.with(activity).load(url).into(imageView)
                clickViews.add(imageView)
            } else {
                imageView.visibility = View.GONE
            }
        }
    }

    private fun bindActionButton(btnAction: TextView, actionText: String?) {
        val text = actionText?.trim().orEmpty()
        btnAction.text = text.takeIf { it.isNotBlank() && !it.startsWith("http://", true) && !it.startsWith("https://", true) }
            ?: activity.getString(R.string.ad_action_default)
    }

    /**
     * Tries the SDK logo view first, then a logo URL, then the source text, and finally the
     * default ad label; the frame is made visible on every path.
     */
    private fun bindAdSource(
        item: AMPSUnifiedNativeItem,
        ivAdLogo: ImageView,
        tvAdSource: TextView,
        flAdLogo: FrameLayout
    ) {
        val sourceView = item.adSourceLogo
        if (sourceView != null) {
            // The frame is cleared before adding, so a repeated bind never stacks two logos.
            flAdLogo.removeAllViews()
            (sourceView.parent as? ViewGroup)?.removeView(sourceView)
            flAdLogo.addView(sourceView)
            flAdLogo.visibility = View.VISIBLE
            return
        }
        val logoUrl = item.adSourceLogoUrl
        if (!logoUrl.isNullOrBlank()) {
            ivAdLogo.visibility = View.VISIBLE
            tvAdSource.visibility = View.GONE
            Glide.with(activity).load(logoUrl).into(ivAdLogo)
            flAdLogo.visibility = View.VISIBLE
            return
        }
        val adSource = item.adSource
        if (!TextUtils.isEmpty(adSource)) {
            ivAdLogo.visibility = View.GONE
            tvAdSource.visibility = View.VISIBLE
            tvAdSource.text = adSource
            flAdLogo.visibility = View.VISIBLE
            return
        }
        ivAdLogo.visibility = View.GONE
        tvAdSource.visibility = View.VISIBLE
        tvAdSource.text = activity.getString(R.string.ad_label)
        flAdLogo.visibility = View.VISIBLE
    }

    /**
     * Only start, error and click events are logged; every other video event does nothing.
     */
    private fun emptyVideoListener(): AMPSUnifiedVideoListener = object : AMPSUnifiedVideoListener {
        override fun onVideoInit() {}
        override fun onVideoLoading() {}
        override fun onVideoReady() {}
        override fun onVideoLoaded(duration: Int) {}
        override fun onVideoStart() {
            LogUtils.d(LOG_TAG, "onVideoStart")
        }
        override fun onVideoPause() {}
        override fun onVideoResume() {}
        override fun onVideoCompleted() {}
        override fun onVideoError(adError: AMPSUnifiedNativeAdError?) {
            LogUtils.w(LOG_TAG, "onVideoError: code=${adError?.code}, msg=${adError?.msg}")
        }
        override fun onVideoClicked() {
            LogUtils.d(LOG_TAG, "onVideoClicked")
        }
        override fun onVideoStop() {}
    }

    /**
     * Destroys the shown item along with any unused ones after a render failure.
     */
    private fun discardUsedItem() {
        usedItem?.destroy()
        usedItem = null
        releaseUnusedItems()
    }

    /**
     * Used before a new request and in destroy to release every item that is still held.
     */
    private fun releaseAllItems() {
        usedItem?.destroy()
        usedItem = null
        releaseUnusedItems()
    }

    /**
     * Destroys each queued item, then clears the list so no item is destroyed twice.
     */
    private fun releaseUnusedItems() {
        unusedItems.forEach { it.destroy() }
        unusedItems.clear()
    }

    /**
     * Destroys only the request object; items are released separately.
     */
    private fun releaseAdOnly() {
        unifiedNativeAd?.destroy()
        unifiedNativeAd = null
    }

    /**
     * Hides the slot but keeps the remembered height and the container size.
     */
    private fun hideContainerForTabSwitch() {
        container.visibility = View.GONE
    }

    /**
     * Zeroes the remembered height and the container height, so showIfPresent does not reapply an
     * old size.
     */
    private fun hideContainer() {
        displayedContainerHeightPx = 0
        container.visibility = View.GONE
        AdScopeBottomAdUi.updateContainerHeight(container, 0)
    }

    companion object {
        private const val LOG_TAG = "AdScopeUnifiedNativeAd"
        private const val SPACE_ID = "YOUR_AD_SPACE_ID"
    }
}
