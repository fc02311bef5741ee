package com.obnotec.zliot.ui.device

import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.LinearLayout
import com.obnotec.zliot.R
import com.obnotec.zliot.base.BaseFragment
import com.obnotec.zliot.data.model.SplashAdvertModel
import com.obnotec.zliot.data.network.AppIconConfigResponse
import com.obnotec.zliot.databinding.FragmentDeviceBinding
import com.obnotec.zliot.manager.AutoMarketingBannerHandler
import com.obnotec.zliot.utils.LogUtils
import com.obnotec.zliot.utils.TimeUtils
import com.bumptech.glide.Glide
import kotlin.math.max
import kotlin.math.roundToInt

class DeviceFragment : BaseFragment<FragmentDeviceBinding, DeviceViewModel>() {

    // 充电时电量图标与百分比文字的颜色渐变动画
    private var chargingAnimator: ValueAnimator? = null
    private val chargingColorEvaluator = ArgbEvaluator()
    private var refreshIconAnimator: ObjectAnimator? = null
    private var columnChargingAnimator: ValueAnimator? = null
    private var columnChargingView: View? = null
    private val batteryColumnThresholds = intArrayOf(0, 20, 40, 70)

    private fun updateMenuIcons(config: AppIconConfigResponse) {
        val radius = resources.getDimension(R.dimen.dp_16)
        val items = mapOf(
            "voucher_center" to MenuViewItem(binding.menuRechargeIcon, binding.menuRechargeText, binding.menuRechargeContainer, radius),
            "device_management" to MenuViewItem(binding.menuDeviceIcon, binding.menuDeviceText, binding.menuDeviceContainer, radius),
            "customer_service" to MenuViewItem(binding.menuServiceIcon, binding.menuServiceText, binding.menuService, 0f),
            "coupon_center" to MenuViewItem(binding.menuCouponIcon, binding.menuCouponText, binding.menuCoupon, 0f),
            "my_package" to MenuViewItem(binding.menuPackageIcon, binding.menuPackageText, binding.menuPackage, 0f),
            "abnormal_diagnosis" to MenuViewItem(binding.menuDiagnosisIcon, binding.menuDiagnosisText, binding.menuDiagnosis, 0f)
        )
        // Entries whose iconCode is null or not in the map are skipped. Each null field keeps what
        // the layout already shows.
        config.service.forEach { item ->
            val code = item.iconCode ?: return@forEach
            val views = items[code] ?: return@forEach
            item.icon?.let { Glide.with(requireContext()).load(it).into(views.iconView) }
            item.iconName?.let { views.textView.text = it }
            item.backgroundColor?.let { colorStr ->
                try {
                    // parseColor throws on a malformed string. The catch below then leaves the
                    // card's existing background unchanged.
                    val color = Color.parseColor(colorStr)
                    views.backgroundView.background = createMenuCardGradientBackground(
                        colorWithAlphaFraction(color, 0.3f),
                        colorWithAlphaFraction(color, 1f),
                        views.cornerRadiusPx
                    )
                } catch (_: Exception) {}
            }
        }
    }

    private fun createMenuCardGradientBackground(
        startColor: Int,
        endColor: Int,
        cornerRadiusPx: Float
    ) = GradientDrawable(GradientDrawable.Orientation.TL_BR, intArrayOf(startColor, endColor)).apply {
        // A radius of 0 leaves the corners square, which is what the items built with 0f get.
        if (cornerRadiusPx > 0f) cornerRadius = cornerRadiusPx
    }

    /**
     * The colour's own alpha is replaced. For example, a fraction of 0.3 gives round(76.5) = 77.
     */
    private fun colorWithAlphaFraction(color: Int, alphaFraction: Float): Int =
        Color.argb(
            (255f * alphaFraction).roundToInt().coerceIn(0, 255),
            Color.red(color),
            Color.green(color),
            Color.blue(color)
        )

    /** 百分比 + 电量条显示 */
    private fun updatePercentBatteryDisplay(deviceInfo: DeviceHomeInfo) {
        // A capacity of 0 or below shows "--", while the bar still draws the minimum weight of 5.
        binding.deviceInfo.batteryPercent.text = if (deviceInfo.capacity > 0) "${deviceInfo.capacity}%" else "--"
        val barColor = when {
            deviceInfo.capacity >= 60 -> resources.getColor(R.color.success, null)
            deviceInfo.capacity >= 20 -> resources.getColor(R.color.warning, null)
            else -> resources.getColor(R.color.danger, null)
        }
        // The bar weight is at least 5 so some colour always shows. For example, capacity 3 gives
        // weights 5 and 95.
        val percent = max(deviceInfo.capacity, 5).toFloat()
        (binding.deviceInfo.powerBar.layoutParams as LinearLayout.LayoutParams).weight = percent
        (binding.deviceInfo.powerBarRemainder.layoutParams as LinearLayout.LayoutParams).weight =
            (100f - percent).coerceAtLeast(0f)
        // Changing a weight in the layout params does not trigger a layout pass on its own, so the
        // parent is asked to lay out again.
        binding.deviceInfo.powerBarBg.requestLayout()
        binding.deviceInfo.powerBar.setBackgroundColor(barColor)
        if (deviceInfo.isCharging) startChargingAnimation() else stopChargingAnimation()
    }

    /** 四个电量柱显示状态 */
    private fun updateColumnsBatteryDisplay(deviceInfo: DeviceHomeInfo) {
        val capacity = deviceInfo.capacity
        val emptyColumnColor = resources.getColor(R.color.device_power_bar_track, null)
        val lowColor = resources.getColor(R.color.danger, null)
        val normalColor = resources.getColor(R.color.success, null)
        val columns = batteryColumnViews()

        // This picks the highest column that is lit, so the pulse sits at the top of the charge.
        // For example, 50 gives index 2 and 71 gives 3. A capacity of 20 or less always pulses the
        // first column.
        val chargingIndex = when {
            capacity > 70 -> 3
            capacity > 40 -> 2
            capacity > 20 -> 1
            else -> 0
        }

        columns.forEachIndexed { index, column ->
            val color = when {
                // A column is lit when capacity is above its threshold in batteryColumnThresholds.
                // For example, 50 lights columns 0–2 (above 0, 20 and 40) and leaves column 3
                // empty. When capacity is 20 or less, the lit columns are red instead of green.
                capacity > batteryColumnThresholds[index] -> {
                    if (capacity <= 20) lowColor else normalColor
                }
                else -> emptyColumnColor
            }
            setPowerColumnColor(column, color)
            // This clears any dimmed alpha left from an earlier pulse. If the column is still
            // pulsing, the animator overrides it on its next frame.
            column.alpha = 1f
        }

        if (deviceInfo.isCharging) {
            startColumnChargingAnimation(columns[chargingIndex])
        } else {
            stopColumnChargingAnimation()
        }
    }

    private fun batteryColumnViews(): Array<View> = arrayOf(
        binding.deviceInfo.powerColumn1,
        binding.deviceInfo.powerColumn2,
        binding.deviceInfo.powerColumn3,
        binding.deviceInfo.powerColumn4
    )

    private fun setPowerColumnColor(column: View, color: Int) {
        column.background = GradientDrawable().apply {
            cornerRadius = resources.getDimension(R.dimen.dp_4)
            setColor(color)
        }
    }

    private fun startColumnChargingAnimation(column: View) {
        // Restarting on the same column would snap its alpha back to 1 on every data update, so
        // the running pulse is kept.
        if (columnChargingView === column && columnChargingAnimator?.isRunning == true) return
        // Stopping first resets the previously pulsing column to full alpha before the pulse moves
        // to another column.
        stopColumnChargingAnimation()
        columnChargingView = column
        columnChargingAnimator = ValueAnimator.ofFloat(1f, 0.4f).apply {
            duration = 1000L
            repeatMode = ValueAnimator.REVERSE
            repeatCount = ValueAnimator.INFINITE
            interpolator = LinearInterpolator()
            addUpdateListener { column.alpha = it.animatedValue as Float }
            start()
        }
    }

    private fun stopColumnChargingAnimation() {
        columnChargingAnimator?.cancel()
        columnChargingAnimator = null
        columnChargingView?.alpha = 1f
        columnChargingView = null
    }

    /** 流刷白色→绿色循环渐变（0%~80% 白→绿，80%~100% 保持绿） */
    private fun startChargingAnimation() {
        // Returning here keeps repeated updates while charging from restarting the colour cycle
        // and making it jump.
        if (chargingAnimator?.isRunning == true) return
        val greenColor = resources.getColor(R.color.success, null)
        val whiteColor = resources.getColor(R.color.white, null)
        val transitionPoint = 0.8f

        chargingAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 1000L
            repeatMode = ValueAnimator.REVERSE
            repeatCount = ValueAnimator.INFINITE
            interpolator = LinearInterpolator()
            addUpdateListener {
                val value = it.animatedValue as Float
                val color = when {
                    value >= transitionPoint -> greenColor
                    else -> {
                        // This maps 0–0.8 onto 0–1 for the evaluator. For example, 0.4 becomes
                        // 0.5, which is halfway from white to green. Because of REVERSE, green
                        // holds across each peak for about 400 ms.
                        val scaledValue = value / transitionPoint
                        chargingColorEvaluator.evaluate(scaledValue, whiteColor, greenColor) as Int
                    }
                }
                binding.deviceInfo.batteryIcon.setColorFilter(color)
                binding.deviceInfo.batteryPercent.setTextColor(color)
            }
            start()
        }
    }

    private fun stopChargingAnimation() {
        chargingAnimator?.cancel()
        chargingAnimator = null
        // This restores the resting white tint that the animation overwrote.
        binding.deviceInfo.batteryIcon.setColorFilter(resources.getColor(R.color.white, null))
        binding.deviceInfo.batteryPercent.setTextColor(resources.getColor(R.color.white, null))
    }

    private fun startRefreshIconAnimation() {
        val icon = binding.deviceInfo.refreshIcon
        // The animator is created once and reused. Calling start() again restarts the rotation
        // from 0°.
        if (refreshIconAnimator == null) {
            refreshIconAnimator = ObjectAnimator.ofFloat(icon, "rotation", 0f, 360f).apply {
                duration = 2000L
                repeatCount = ValueAnimator.INFINITE
                interpolator = LinearInterpolator()
            }
        }
        refreshIconAnimator?.start()
    }

    private fun stopRefreshIconAnimation() {
        refreshIconAnimator?.cancel()
        refreshIconAnimator = null
        // Cancelling leaves the icon at whatever angle it had reached, so the rotation is reset.
        binding.deviceInfo.refreshIcon.rotation = 0f
    }

    /** RSRP 信号等级 */
    private fun initRsrp(signalStrength: Int): String {
        // Thresholds are in dBm. For example, -85 gives 良好 and -95 gives 一般.
        return if (signalStrength >= -80) "优秀"
        else if (signalStrength >= -90) "良好"
        else if (signalStrength < -90) "一般"
        else "无"
    }

    private fun bindUpdateTime(currenttime: String?) {
        val time = currenttime?.trim()
        // A string that is blank after trimming hides the whole area.
        if (time.isNullOrEmpty()) {
            binding.deviceInfo.updateTimeArea.visibility = View.GONE
            return
        }
        val spoken = TimeUtils.spokenTime(time)
        // The raw server string is used when spokenTime returns an empty result.
        val displayTime = if (spoken.isNotEmpty()) spoken else time
        binding.deviceInfo.updateTimeArea.visibility = View.VISIBLE
        binding.deviceInfo.updateTimeText.text = "更新于 $displayTime"
    }

    private fun getOperatorName(confIsp: Int): String = when (confIsp) {
        0 -> "优选网络"
        1 -> "中国电信"
        2 -> "中国联通"
        3 -> "中国移动"
        else -> "未知"
    }

    private fun copyToClipboard(text: String, label: String) {
        val clipboard = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText(label, text)
        clipboard.setPrimaryClip(clip)
        toast("${label}复制成功")
    }

    private fun updateBannerList(bannerList: List<SplashAdvertModel>?) {
        LogUtils.d(TAG, "updateBannerList: size=${bannerList?.size}")
        // Both banner views get the same list, and a null list is passed through unchanged.
        binding.bannerView.setData(bannerList) { advert -> onBannerClick(advert) }
        binding.bannerViewNoDevice.setData(bannerList) { advert -> onBannerClick(advert) }
    }

    private fun onBannerClick(advert: SplashAdvertModel) {
        AutoMarketingBannerHandler.handleClick(
            requireActivity(),
            advert,
            AutoMarketingBannerHandler.ClickOptions(
                isVisitorMode = viewModel.visitorMode.value == true,
                onTipStateChanged = {
                    viewModel.reloadBannerList()
                    viewModel.refreshMenuBubbleTips()
                }
            )
        )
    }

    companion object {
        private const val TAG = "DeviceFragment"
    }
}
