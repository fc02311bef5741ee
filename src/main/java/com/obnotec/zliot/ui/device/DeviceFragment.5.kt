package com.obnotec.zliot.ui.device

import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.obnotec.zliot.base.BaseFragment
import com.obnotec.zliot.data.model.AccelerateZoneConfResponse
import com.obnotec.zliot.databinding.FragmentDeviceBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

class DeviceFragment : BaseFragment<FragmentDeviceBinding, DeviceViewModel>() {
    private var lastAppliedBgImageUrl: String? = null
    private var lastAppliedBgDeviceId: String? = null
    private var bgImageLoadSeq = 0
    private var pendingBgFadeRunnable: Runnable? = null

    // 保存上一次的数据，用于逐字段对比
    private var lastDeviceInfo: DeviceHomeInfo? = null
    
    
    
    
    /**
     * 更新设备主页信息
     */
    private fun updateDeviceHomeInfo(deviceInfo: DeviceHomeInfo) {
        // On the first call oldInfo is null, so every section below refreshes through its `oldInfo
        // == null` check, even when all compared fields are null too.
        val oldInfo = lastDeviceInfo
        logBg(
            "updateDeviceHomeInfo ENTER new[id=${deviceInfo.id}, name=${deviceInfo.deviceName}] " +
                "last[id=${oldInfo?.id}, name=${oldInfo?.deviceName}] " +
                "vm[id=${(viewModel.deviceInfo.value as DeviceHomeInfo?)?.id}] " +
                bgSnapshot()
        )

        // 逐字段对比 - 只有当关键字段变化时才调用对应的更新方法

        // 1. 背景图片相关字段变化
        val backgroundChanged = (oldInfo?.id != deviceInfo.id) ||
                (oldInfo?.fileUrlV2 != deviceInfo.fileUrlV2) ||
                (oldInfo?.fileUrl != deviceInfo.fileUrl)

        // 2. 设备基本信息变化（产品类型、容量、设备名等）
        val homeInfoChanged = (oldInfo?.productType != deviceInfo.productType) ||
                (oldInfo?.capacity != deviceInfo.capacity) ||
                (oldInfo?.supportElectric != deviceInfo.supportElectric) ||
                (oldInfo?.isCharging != deviceInfo.isCharging) ||
                (oldInfo?.signalStrength != deviceInfo.signalStrength) ||
                (oldInfo?.supportTemperature != deviceInfo.supportTemperature) ||
                (oldInfo?.temperature != deviceInfo.temperature) ||
                (oldInfo?.connectedDeviceNumber != deviceInfo.connectedDeviceNumber) ||
                (oldInfo?.onlineState != deviceInfo.onlineState) ||
                (oldInfo?.currenttime != deviceInfo.currenttime) ||
                (oldInfo?.confIsp != deviceInfo.confIsp) ||
                (oldInfo?.hasOTAUpdate != deviceInfo.hasOTAUpdate) ||
                (oldInfo?.newVersion != deviceInfo.newVersion) ||
                (oldInfo?.iccid != deviceInfo.iccid) ||
                (oldInfo?.imei != deviceInfo.imei) ||
                (oldInfo?.specification != deviceInfo.specification) ||
                (oldInfo?.deviceName != deviceInfo.deviceName)

        // 3. 暂停信息变化
        val haltTipsChanged = (oldInfo?.realnameState != deviceInfo.realnameState) ||
                (oldInfo?.iccidCardState != deviceInfo.iccidCardState) ||
                (oldInfo?.remainFlow != deviceInfo.remainFlow)

        // 4. 流量信息变化
        val flowCardChanged = (oldInfo?.remainRatio != deviceInfo.remainRatio) ||
                (oldInfo?.remainFlow != deviceInfo.remainFlow) ||
                (oldInfo?.realnameState != deviceInfo.realnameState)

        // 5. 实名制信息变化
        val realnameChanged = (oldInfo?.mutilIccid != deviceInfo.mutilIccid) ||
                (oldInfo?.iccid1Show != deviceInfo.iccid1Show) ||
                (oldInfo?.iccid2Show != deviceInfo.iccid2Show) ||
                (oldInfo?.iccid3Show != deviceInfo.iccid3Show) ||
                (oldInfo?.iccid1RealnameState != deviceInfo.iccid1RealnameState) ||
                (oldInfo?.iccid2RealnameState != deviceInfo.iccid2RealnameState) ||
                (oldInfo?.iccid3RealnameState != deviceInfo.iccid3RealnameState) ||
                (oldInfo?.realnameStateAll != deviceInfo.realnameStateAll) ||
                (oldInfo?.realnameState != deviceInfo.realnameState) ||
                (oldInfo?.canIntelligentCuttingCard != deviceInfo.canIntelligentCuttingCard) ||
                (oldInfo?.realNameCouponTip != deviceInfo.realNameCouponTip) ||
                (oldInfo?.description != deviceInfo.description)

        // 根据变化情况调用对应的更新方法
        if (backgroundChanged || oldInfo == null) {
            logBg(
                "updateDeviceHomeInfo trigger background reason=${
                    when {
                        oldInfo == null -> "first"
                        else -> "changed"
                    }
                } device[id=${deviceInfo.id}, name=${deviceInfo.deviceName}] url=${bgUrlForLog(deviceInfo.fileUrlV2)} " +
                    "last[id=${oldInfo?.id}, url=${bgUrlForLog(oldInfo?.fileUrlV2)}]"
            )
            updateBackgroundImage(deviceInfo)
        }

        // productType 1 takes the self-device path; every other value, null included, takes the
        // unself path.
        if (homeInfoChanged || oldInfo == null) {
            // 根据设备类型调用对应的更新方法
            if (deviceInfo.productType == 1) {
                updateSelfDeviceHomeInfo(deviceInfo)
            } else {
                updateUnselfDeviceHomeInfo(deviceInfo)
            }
        }

        if (haltTipsChanged || oldInfo == null) {
            updateHaltTips(deviceInfo)
        }

        if (flowCardChanged || oldInfo == null) {
            updateFlowCard(deviceInfo)
        }

        if (realnameChanged || oldInfo == null) {
            updateRealnameCard(deviceInfo)
        }

        // 更新保存的数据
        lastDeviceInfo = deviceInfo
    }

    private fun logBg(message: String) {
        DeviceHomeDebugLog.ui(message)
    }

    private fun logBgWarn(message: String) {
        DeviceHomeDebugLog.uiWarn(message)
    }

    private fun updateAccelerateZoneEntry(conf: AccelerateZoneConfResponse?) {
        // A null conf, or any hasAccelerateZone other than true, hides all three entries.
        val showAny = conf?.hasAccelerateZone == true
        val deviceInfoBinding = binding.deviceInfo
        deviceInfoBinding.speedEntryMultiConn.visibility =
            if (showAny) View.VISIBLE else View.GONE
        deviceInfoBinding.speedEntryLiveAccel.visibility =
            if (showAny) View.VISIBLE else View.GONE
        binding.speedZoneFloatingIcon.visibility = if (showAny) View.VISIBLE else View.GONE

        // Icon styling is skipped while the entries are hidden.
        if (!showAny) {
            return
        }

        // Only the value 2 shows the icon in full color; any other value, null included, grays it.
        setSpeedEntryIconStyle(
            deviceInfoBinding.ivSpeedEntryMultiConn,
            conf?.hasMultiConn == 2
        )
        setSpeedEntryIconStyle(
            deviceInfoBinding.ivSpeedEntryLiveAccel,
            conf?.hasLiveAccel == 2
        )
    }

    private fun setSpeedEntryIconStyle(imageView: ImageView, isEnabled: Boolean) {
        if (isEnabled) {
            imageView.colorFilter = null
            imageView.alpha = 1f
        } else {
            // Saturation 0 renders the icon in grayscale; alpha 0.88 dims it slightly.
            val matrix = ColorMatrix().apply { setSaturation(0f) }
            imageView.colorFilter = ColorMatrixColorFilter(matrix)
            imageView.alpha = 0.88f
        }
    }


    /** 仅 URL 末尾 */
    private fun bgUrlForLog(url: String?): String = DeviceHomeDebugLog.bgUrlTail(url)

    private fun bgSnapshot(): String {
        // The ViewModel value may be null here, so the cast is to a nullable type.
        val vm = viewModel.deviceInfo.value as DeviceHomeInfo?
        return "vmDevice[id=${vm?.id}, url=${bgUrlForLog(vm?.fileUrlV2)}] " +
            "lastApplied[id=${lastAppliedBgDeviceId}, url=${bgUrlForLog(lastAppliedBgImageUrl)}] " +
            "tag=${binding.bgImage.tag} hasDrawable=${binding.bgImage.drawable != null}"
    }

    /**
     * Drops the first three frames, then keeps six, each as "Class.method:line", e.g.
     * "DeviceFragment.updateBackgroundImage:269".
     */
    private fun shortCallStack(): String =
        "stack=" + Thread.currentThread().stackTrace.drop(3).take(6)
            .joinToString(" <- ") { "${it.className.substringAfterLast('.')}.${it.methodName}:${it.lineNumber}" }

    /**
     * 更新背景图片 - 使用ImageView显示fileUrlV2背景图，fileUrl显示渐变效果
     * 底部渐变图仅在背景图 Glide 加载成功后于下一帧显示。
     */
    private fun updateBackgroundImage(deviceInfo: DeviceHomeInfo) {
        val hasDevice = viewModel.hasDevice.value == true
        val bgImageUrl = deviceInfo.fileUrlV2
        val thisDeviceId = deviceInfo.id

        logBg(
            "updateBackgroundImage ENTER device[id=$thisDeviceId, name=${deviceInfo.deviceName}] " +
                "url=${bgUrlForLog(bgImageUrl)} ${bgSnapshot()}"
        )

        val vmDeviceId = (viewModel.deviceInfo.value as DeviceHomeInfo?)?.id
        // Drops an update for a device that is no longer the one in the ViewModel. A null
        // ViewModel id does not count as stale.
        if (vmDeviceId != null && thisDeviceId != vmDeviceId) {
            logBgWarn(
                "updateBackgroundImage SKIP stale paramId=$thisDeviceId vmId=$vmDeviceId ${bgSnapshot()}"
            )
            return
        }

        // The fade is shown only when fileUrl is non-empty. fileUrl is not loaded here.
        val canShowBottomFadeImage = !deviceInfo.fileUrl.isNullOrEmpty()

        // The gradient overlay follows hasDevice alone, whatever the URL.
        binding.bgGradientOverlay.visibility = if (hasDevice) View.VISIBLE else View.GONE
        val showFrontBg = !bgImageUrl.isNullOrEmpty()
        // An empty fileUrlV2 resets all applied state, so a later non-empty URL always starts a
        // new load, even if it matches the earlier one.
        if (!showFrontBg) {
            logBg("updateBackgroundImage CLEAR empty url ${bgSnapshot()}")
            lastAppliedBgImageUrl = null
            lastAppliedBgDeviceId = null
            binding.bgImage.visibility = View.GONE
            binding.bgImage.setImageDrawable(null)
            binding.bgImage.tag = null
            setDeviceImageBottomFadeVisible(false)
            return
        }

        // Same device and URL with an image already shown: no reload, only the bottom fade is
        // re-evaluated.
        val sameGlideTarget = thisDeviceId == lastAppliedBgDeviceId && bgImageUrl == lastAppliedBgImageUrl
        if (sameGlideTarget && binding.bgImage.drawable != null) {
            logBg("updateBackgroundImage SKIP already_applied ${bgSnapshot()}")
            binding.bgImage.visibility = View.VISIBLE
            setDeviceImageBottomFadeVisible(canShowBottomFadeImage)
            return
        }

        // Another device with the same URL reuses the shown image; only the tag and applied id
        // move to the new device.
        if (bgImageUrl == lastAppliedBgImageUrl && binding.bgImage.drawable != null) {
            logBg(
                "updateBackgroundImage SKIP retag_same_url oldDeviceId=$lastAppliedBgDeviceId " +
                    "newDeviceId=$thisDeviceId ${bgSnapshot()}"
            )
            lastAppliedBgDeviceId = thisDeviceId
            binding.bgImage.tag = thisDeviceId
            binding.bgImage.visibility = View.VISIBLE
            setDeviceImageBottomFadeVisible(canShowBottomFadeImage)
            return
        }

        // The tag is set before a load starts (254). Tag equal with no drawable means a request
        // for this device is still pending, so a second one is not started.
        if (binding.bgImage.tag == thisDeviceId && binding.bgImage.drawable == null) {
            logBg("updateBackgroundImage SKIP loading_in_flight deviceId=$thisDeviceId ${bgSnapshot()}")
            binding.bgImage.visibility = View.VISIBLE
            return
        }

        binding.bgImage.visibility = View.VISIBLE
        binding.bgImage.tag = thisDeviceId

        // Clearing keeps the old device's image from showing while the new URL loads. With the
        // same URL this step is only reached when there is no drawable.
        val urlChanged = bgImageUrl != lastAppliedBgImageUrl
        if (urlChanged) {
            logBg("updateBackgroundImage CLEAR drawable urlChanged old=${bgUrlForLog(lastAppliedBgImageUrl)} " +
                "new=${bgUrlForLog(bgImageUrl)}")
            binding.bgImage.setImageDrawable(null)
            setDeviceImageBottomFadeVisible(false)
        }

        // The sequence number only labels log lines; staleness is judged by device id.
        val loadSeq = ++bgImageLoadSeq
        logBg(
            "updateBackgroundImage GLIDE_START seq=$loadSeq deviceId=$thisDeviceId " +
                "urlChanged=$urlChanged url=${bgUrlForLog(bgImageUrl)} ${bgSnapshot()}"
        )
        // Full resolution is kept (no downsampling), both source and result go to the disk cache,
        // and no crossfade is used.
        Glide.with(this)
            .load(bgImageUrl)
            .downsample(DownsampleStrategy.NONE)
            .skipMemoryCache(false)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .dontAnimate()
            .listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>,
                    isFirstResource: Boolean
                ): Boolean {
                    if (!isBackgroundLoadStillValid(thisDeviceId)) {
                        logBgWarn(
                            "GLIDE_FAIL DROP_STALE seq=$loadSeq deviceId=$thisDeviceId " +
                                "vmId=${(viewModel.deviceInfo.value as DeviceHomeInfo?)?.id} " +
                                "viewAlive=${view != null} err=${e?.message}"
                        )
                        // Returning true tells Glide the result is handled, so a stale failure
                        // never reaches the ImageView.
                        return true
                    }
                    logBgWarn(
                        "GLIDE_FAIL APPLY seq=$loadSeq deviceId=$thisDeviceId err=${e?.message}"
                    )
                    // 加载失败时隐藏底部渐变图
                    setDeviceImageBottomFadeVisible(false)
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable,
                    model: Any,
                    target: Target<Drawable>?,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    if (!isBackgroundLoadStillValid(thisDeviceId)) {
                        logBgWarn(
                            "GLIDE_READY DROP_STALE seq=$loadSeq deviceId=$thisDeviceId " +
                                "vmId=${(viewModel.deviceInfo.value as DeviceHomeInfo?)?.id} " +
                                "viewAlive=${view != null} dataSource=$dataSource"
                        )
                        // Returning true keeps a stale image out of the ImageView.
                        return true
                    }
                    // Applied state is recorded only for a valid, successful load. The checks at
                    // 227 and 235 rely on this.
                    lastAppliedBgImageUrl = bgImageUrl
                    lastAppliedBgDeviceId = thisDeviceId
                    logBg(
                        "GLIDE_READY APPLY seq=$loadSeq deviceId=$thisDeviceId dataSource=$dataSource " +
                            "url=${bgUrlForLog(bgImageUrl)}"
                    )
                    if (canShowBottomFadeImage) {
                        // Only the newest load may show the fade; an earlier pending fade is
                        // cancelled.
                        pendingBgFadeRunnable?.let { binding.bgImage.removeCallbacks(it) }
                        val runnable = Runnable {
                            pendingBgFadeRunnable = null
                            // The device may have changed, or the image may have been cleared,
                            // between posting and running, so both are checked again.
                            if (!isBackgroundLoadStillValid(thisDeviceId)) {
                                return@Runnable
                            }
                            if (binding.bgImage.drawable != null) {
                                setDeviceImageBottomFadeVisible(true)
                            }
                        }
                        pendingBgFadeRunnable = runnable
                        // This listener runs before Glide sets the drawable; posting delays the
                        // fade until the image is in the view.
                        binding.bgImage.post(runnable)
                    }
                    // Returning false lets Glide put the resource into the ImageView.
                    return false
                }
            })
            .into(binding.bgImage)
    }

}
