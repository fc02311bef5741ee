/*
 * A debug screen for tuning a black box-shadow by hand. Six seek bars and a switch hold the
 * parameters in whole-dp steps, and the signed bars are offset by SIGNED_SEEK_OFFSET.
 * pushParamsToPreview turns them into pixels and applies them to the shadow preview layout.
 * refreshOutputLabels then reads the applied values back and renders labels, a CSS box-shadow line
 * and an XML attribute snippet. Presets write dp values into the controls and push once at the
 * end.
 */
package com.obnotec.zliot.ui.debug

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.SeekBar

import androidx.core.content.ContextCompat

import com.obnotec.zliot.R
import com.obnotec.zliot.base.BaseFragment
import com.obnotec.zliot.base.EmptyViewModel
import com.obnotec.zliot.databinding.FragmentHtmlShadowDebugBinding
import com.obnotec.zliot.utils.CenterToast
import com.obnotec.zliot.widget.layout.MyHtmlShadowFrameLayout

import kotlin.math.roundToInt

/**
 * HTML box-shadow 参数摸索（Material → 原生）。
 */
class HtmlShadowDebugFragment :
    BaseFragment<FragmentHtmlShadowDebugBinding, EmptyViewModel>() {

    /**
     * Each entry gives a color resource, of which only the alpha is used, plus dp values that
     * applyPreset maps onto the seek bars. The values are in the order blur, dx, dy, corner, top
     * inset, then the top-glow flag.
     */
    private enum class Preset(
        val colorRes: Int,
        val blurDp: Float,
        val dxDp: Float,
        val dyDp: Float,
        val cornerDp: Float,
        val topInsetDp: Float,
        val suppressTopGlow: Boolean,
    ) {
        /**
         * 23dp blur, no offset, 20dp corners, no top inset, top glow suppressed.
         */
        DEVICE(
            R.color.shadow_device_card,
            23f, 0f, 0f, 20f, 0f, true,
        ),

        /**
         * Differs from DEVICE only by a 4dp downward offset, which becomes signed progress 24.
         */
        MY_CENTER(
            R.color.shadow_my_center_card,
            23f, 0f, 4f, 20f, 0f, true,
        ),
    }

    override val viewModel by lazy { EmptyViewModel() }

    override fun inflateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
    ): FragmentHtmlShadowDebugBinding =
        FragmentHtmlShadowDebugBinding.inflate(inflater, container, false)

    /** 页面已停用：打开即关闭 */
    override fun initView() {
        requireActivity().finish()
    }

    override fun initEvent() {}

    override fun initObserver() {}

    /** 左→右：透明 → 纯黑（与参数黑 #000×alpha 一致） */
    private fun setupShadowDepthPreviewTrack() {
        binding.viewShadowColorPreview.background = GradientDrawable(
            GradientDrawable.Orientation.LEFT_RIGHT,
            intArrayOf(
                0x00_00_00_00,
                Color.BLACK,
            ),
        )
    }

    private fun bindSeekBars() {
        // One listener is shared by all six bars. It reacts only to user drags, so the
        // programmatic progress writes in applyPreset do not trigger one push per bar.
        val listener = object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    pushParamsToPreview()
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        }
        listOf(
            binding.seekAlpha,
            binding.seekBlur,
            binding.seekDx,
            binding.seekDy,
            binding.seekCorner,
            binding.seekTopInset,
        ).forEach { it.setOnSeekBarChangeListener(listener) }
        // Checked-change fires only when the value actually changes, including the programmatic
        // isChecked in applyPreset, so a preset can push here and again at its end.
        binding.switchSuppressTopGlow.setOnCheckedChangeListener { _, _ -> pushParamsToPreview() }
    }

    private fun bindPresets() {
        binding.btnPresetDevice.setOnClickListener { applyPreset(Preset.DEVICE) }
        binding.btnPresetMyCenter.setOnClickListener { applyPreset(Preset.MY_CENTER) }
    }

    /** alpha 取卡片阴影色，其余参数取预设 */
    private fun applyPreset(preset: Preset) {
        // The RGB channels of the resource color are dropped, because shadowColorFromDepth always
        // rebuilds the color as black from this alpha.
        val color = ContextCompat.getColor(requireContext(), preset.colorRes)
        binding.seekAlpha.progress = Color.alpha(color)

        // Unsigned values clamp to progress 0..80, for example 23dp becomes 23.
        binding.seekBlur.progress = dpToSeekProgress(preset.blurDp)
        // Signed values shift by the offset, for example 4dp becomes 24 and 0dp becomes 20.
        binding.seekDx.progress = dpToSeekProgressSigned(preset.dxDp)
        binding.seekDy.progress = dpToSeekProgressSigned(preset.dyDp)
        binding.seekCorner.progress = dpToSeekProgress(preset.cornerDp)
        binding.seekTopInset.progress = dpToSeekProgress(preset.topInsetDp)
        binding.switchSuppressTopGlow.isChecked = preset.suppressTopGlow

        // A single push is needed here because the seek listener ignores these non-user changes.
        pushParamsToPreview()
    }

    private fun pushParamsToPreview() {
        val color = shadowColorFromDepth()
        binding.shadowPreview.applyShadowParams(
            MyHtmlShadowFrameLayout.HtmlShadowParams(
                shadowColor = color,
                blurRadiusPx = seekProgressToPx(binding.seekBlur.progress),
                shadowDxPx = seekProgressToSignedPx(binding.seekDx.progress),
                shadowDyPx = seekProgressToSignedPx(binding.seekDy.progress),
                cornerRadiusPx = seekProgressToPx(binding.seekCorner.progress),
                shadowTopInsetPx = seekProgressToPx(binding.seekTopInset.progress),
                suppressTopGlow = binding.switchSuppressTopGlow.isChecked,
            ),
        )
        // Labels are refreshed after applying, so the readback below shows what the preview
        // stored.
        refreshOutputLabels(color)
    }

    /** HTML：阴影色固定黑，深度只调 alpha */
    private fun shadowColorFromDepth(): Int {
        // The clamp keeps argb valid even if the bar's max exceeds 255.
        val a = binding.seekAlpha.progress.coerceIn(0, 255)
        return Color.argb(a, 0, 0, 0)
    }

    private fun refreshOutputLabels(color: Int) {
        binding.tvAlphaLabel.text = getString(
            R.string.html_shadow_debug_alpha_fmt,
            binding.seekAlpha.progress,
            binding.seekAlpha.progress / 255f,
        )
        binding.viewShadowColorSample.setBackgroundColor(color)
        binding.tvShadowColorHex.text = getString(
            R.string.html_shadow_debug_color_value_fmt,
            colorToArgbHex(color),
            colorToRgbaCss(color),
        )

        binding.tvBlurLabel.text = formatSeekLabel(R.string.html_shadow_debug_blur_fmt, binding.seekBlur.progress)
        binding.tvDxLabel.text = formatSeekLabel(R.string.html_shadow_debug_dx_fmt, binding.seekDx.progress, signed = true)
        binding.tvDyLabel.text = formatSeekLabel(R.string.html_shadow_debug_dy_fmt, binding.seekDy.progress, signed = true)
        binding.tvCornerLabel.text = formatSeekLabel(R.string.html_shadow_debug_corner_fmt, binding.seekCorner.progress)
        binding.tvTopInsetLabel.text = formatSeekLabel(R.string.html_shadow_debug_top_inset_fmt, binding.seekTopInset.progress)

        // The output is built from the preview's stored params, not the seek values. The effective
        // inset comes from the layout and may differ from the requested one.
        val p = binding.shadowPreview.readShadowParams()
        val insetPx = binding.shadowPreview.effectiveTopInsetPx()
        val blurDp = p.blurRadiusPx / resources.displayMetrics.density
        // Converted at 2rpx per dp, for example a 23dp blur gives 46rpx and a 4dp dy gives 8rpx.
        val blurRpx = (blurDp * 2f).roundToInt()
        val dyRpx = (p.shadowDyPx / resources.displayMetrics.density * 2f).roundToInt()

        binding.tvParamOutput.text = buildString {
            appendLine("API ${Build.VERSION.SDK_INT}  (阴影需 API 28+)")
            appendLine("shadowColor: ${colorToArgbHex(color)}  /* 纯黑 */")
            appendLine("rgba: ${colorToRgbaCss(color)}")
            // The elevation estimate is blur px × 1.8, for example 23dp at density 3 is 69px,
            // which gives 124.20px.
            appendLine("blurRadius: ${pxToDpStr(p.blurRadiusPx)}  →  elevation≈${"%.2f".format(p.blurRadiusPx * 1.8f)}px")
            appendLine("shadowDx: ${pxToDpStr(p.shadowDxPx)}")
            appendLine("shadowDy: ${pxToDpStr(p.shadowDyPx)}")
            appendLine("cornerRadius: ${pxToDpStr(p.cornerRadiusPx)}")
            appendLine("shadowTopInset: ${pxToDpStr(p.shadowTopInsetPx)}  effective≈${pxToDpStr(insetPx)}")
            appendLine("suppressTopGlow: ${p.suppressTopGlow}")
            appendLine()
            appendLine("/* uni 参考 (2rpx=1dp): */")
            // The x offset is written as a fixed 0, so dx does not appear in this line.
            appendLine("box-shadow: 0 ${dyRpx}rpx ${blurRpx}rpx ${colorToRgbaCss(color)};")
            appendLine()
            appendLine("<!-- XML -->")
            append(buildXmlSnippet(color, p))
        }
    }

    private fun copyXmlSnippet() {
        val text = binding.tvParamOutput.text?.toString().orEmpty()
        // If the marker is missing, substringAfter returns the whole text, so everything is
        // copied.
        val xml = text.substringAfter("<!-- XML -->", text).trim()
        val cm = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        cm.setPrimaryClip(ClipData.newPlainText("html_shadow", xml))
        CenterToast.show(requireContext(), getString(R.string.html_shadow_debug_copied))
    }

    private fun buildXmlSnippet(
        color: Int,
        p: MyHtmlShadowFrameLayout.HtmlShadowParams,
    ): String = buildString {
        appendLine("""app:my_shadowColor="${colorToArgbHex(color)}"""")
        appendLine("""app:my_blurRadius="${dimenAttr(p.blurRadiusPx)}"""")
        appendLine("""app:my_shadowDx="${dimenAttr(p.shadowDxPx)}"""")
        appendLine("""app:my_shadowDy="${dimenAttr(p.shadowDyPx)}"""")
        appendLine("""app:my_cornerRadius="${dimenAttr(p.cornerRadiusPx)}"""")
        // The top-inset attribute is emitted only when positive, so a zero inset leaves the
        // layout's default in effect.
        if (p.shadowTopInsetPx > 0f) {
            appendLine("""app:my_shadowTopInset="${dimenAttr(p.shadowTopInsetPx)}"""")
        }
        append("""app:my_suppressTopGlow="${p.suppressTopGlow}"""")
    }

    private fun formatSeekLabel(res: Int, progress: Int, signed: Boolean = false): String {
        // The label receives the converted dp string and the raw progress value.
        val px = if (signed) seekProgressToSignedPx(progress) else seekProgressToPx(progress)
        return getString(res, pxToDpStr(px), progress)
    }

    private fun seekProgressToPx(progress: Int): Float =
        progress * resources.displayMetrics.density

    private fun seekProgressToSignedPx(progress: Int): Float =
        (progress - SIGNED_SEEK_OFFSET) * resources.displayMetrics.density

    private fun dpToSeekProgress(dp: Float): Int =
        dp.roundToInt().coerceIn(0, 80)

    private fun dpToSeekProgressSigned(dp: Float): Int =
        (dp.roundToInt() + SIGNED_SEEK_OFFSET).coerceIn(0, SIGNED_SEEK_OFFSET * 2)

    private fun pxToDpStr(px: Float): String =
        "${"%.1f".format(px / resources.displayMetrics.density)}dp"

    private fun dimenAttr(px: Float): String {
        val dp = px / resources.displayMetrics.density
        // Rounds to quarter-dp steps, for example 4.3dp gives 17.2, which rounds to 17, giving
        // 4.25dp. Non-negative whole values become a dimen reference such as @dimen/dp_23.
        // Negative or fractional values stay literal, such as -4.0dp.
        val q = (dp * 4f).roundToInt() / 4f
        return if (q >= 0f && q == q.toInt().toFloat()) {
            "@dimen/dp_${q.toInt()}"
        } else {
            "${q}dp"
        }
    }

    private fun colorToArgbHex(color: Int): String =
        String.format("#%08X", color)

    private fun colorToRgbaCss(color: Int): String {
        val a = Color.alpha(color) / 255f
        // RGB is always written as 0 whatever the color holds, and alpha is shown to three
        // decimals, for example 64/255 gives 0.251.
        return "rgba(0, 0, 0, ${"%.3f".format(a)})"
    }

    companion object {
        /** 有符号滑块中点对应 0（即 dx/dy = 0） */
        private const val SIGNED_SEEK_OFFSET = 20

        /** blurRadius → elevation 估算系数 */
        private const val BLUR_TO_ELEVATION = 1.8f
    }
}
