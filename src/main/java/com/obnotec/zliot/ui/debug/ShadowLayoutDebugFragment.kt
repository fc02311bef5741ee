/*
 * Builds a tuning screen for a ShadowLayout preview. Five seek bars and five switches feed
 * pushParamsToPreview, which copies their values onto binding.shadowPreview. It then calls
 * refreshOutputLabels to rewrite the value labels, a parameter dump, a box-shadow line and an XML
 * attribute snippet. Presets write fixed values into the controls and then push them, while
 * syncControlsFromPreview copies the preview's current values back into the controls. Offsets are
 * held as seek progress centred on 20 and downscale as progress 0..45, so the paired conversion
 * helpers near the end must stay exact inverses of each other.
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
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.obnotec.zliot.R
import com.obnotec.zliot.base.BaseFragment
import com.obnotec.zliot.base.EmptyViewModel
import com.obnotec.zliot.databinding.FragmentShadowLayoutDebugBinding
import com.obnotec.zliot.utils.CenterToast
import net.orandja.shadowlayout.ShadowLayout
import kotlin.math.roundToInt

/**
 * [ShadowLayout] 阴影参数调试
 */
class ShadowLayoutDebugFragment : BaseFragment<FragmentShadowLayoutDebugBinding, EmptyViewModel>() {

    /**
     * Built lazily on first access by constructing EmptyViewModel directly.
     */
    override val viewModel: EmptyViewModel by lazy { EmptyViewModel() }

    /**
     * Passes attachToParent as false, leaving it to the container to attach the inflated root.
     */
    override fun inflateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
    ): FragmentShadowLayoutDebugBinding =
        FragmentShadowLayoutDebugBinding.inflate(inflater, container, false)

    override fun initView() {
        // 调试页已停用：打开后直接关闭
        requireActivity().finish()
    }

    /** 透明到黑色的渐变作为 viewShadowColorPreview 的 background */
    private fun setupShadowDepthPreviewTrack() {
        // Runs left to right from fully transparent to opaque black, which is the same range
        // seekAlpha selects over a fixed black RGB.
        binding.viewShadowColorPreview.background = GradientDrawable(
            GradientDrawable.Orientation.LEFT_RIGHT,
            intArrayOf(0x00000000, 0xFF000000.toInt()),
        )
    }

    private fun bindSeekBars() {
        // One listener is shared by all five bars, and only user drags push. Progress written in
        // code by applyPreset or syncControlsFromPreview does not trigger a push from here.
        val listener = object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (fromUser) pushParamsToPreview()
            }

            // Touch start and stop need no work because every change already arrives through
            // onProgressChanged.
            override fun onStartTrackingTouch(seekBar: SeekBar?) = Unit
            override fun onStopTrackingTouch(seekBar: SeekBar?) = Unit
        }
        listOf(
            binding.seekAlpha,
            binding.seekBlur,
            binding.seekDx,
            binding.seekDy,
            binding.seekDownscale,
        ).forEach { it.setOnSeekBarChangeListener(listener) }
    }

    /**
     * Unlike the seek bars, this listener does not check where a change came from. Setting
     * isChecked in code also pushes, whenever the state actually flips.
     */
    private fun bindSwitches() {
        listOf(
            binding.switchWithContent,
            binding.switchWithColor,
            binding.switchWithDpiScale,
            binding.switchWithCssScale,
            binding.switchCastOnlyBackground,
        ).forEach { sw ->
            sw.setOnCheckedChangeListener { _, _ -> pushParamsToPreview() }
        }
    }

    private fun bindPresets() {
        binding.btnPresetDevice.setOnClickListener { applyPreset(Preset.DEVICE) }
        binding.btnPresetMyCenter.setOnClickListener { applyPreset(Preset.MY_CENTER) }
    }

    /**
     * 阴影预设：颜色（取其 alpha）、模糊、偏移与 downscale。
     */
    private enum class Preset(
        @ColorRes val colorRes: Int,
        val blurDp: Float,
        val dxDp: Float,
        val dyDp: Float,
        val downscale: Float,
    ) {
        /**
         * Both presets share a blur of 23, a zero x shift and a downscale of 1. They differ only
         * in their colour resource, of which only the alpha is used, and in MY_CENTER's 4dp
         * downward offset.
         */
        DEVICE(R.color.shadow_device_card, blurDp = 23f, dxDp = 0f, dyDp = 0f, downscale = 1f),
        MY_CENTER(R.color.shadow_my_center_card, blurDp = 23f, dxDp = 0f, dyDp = 4f, downscale = 1f),
    }

    /**
     * Reads the preview back into the controls, the reverse of pushParamsToPreview. Shifts are px
     * divided by density, so 12px at density 3 gives 4dp and progress 24. No push follows, though
     * switch listeners fire on any flip.
     */
    private fun syncControlsFromPreview() {
        val preview = binding.shadowPreview
        binding.seekAlpha.progress = Color.alpha(preview.shadow_color).coerceIn(0, 255)
        binding.seekBlur.progress = preview.shadow_radius.roundToInt().coerceIn(0, binding.seekBlur.max)
        val density = resources.displayMetrics.density
        binding.seekDx.progress = dpToSeekProgressSigned(preview.shadow_x_shift / density)
        binding.seekDy.progress = dpToSeekProgressSigned(preview.shadow_y_shift / density)
        binding.seekDownscale.progress = downscaleToSeekProgress(preview.shadow_downscale)
        binding.switchWithContent.isChecked = preview.shadow_with_content
        binding.switchWithColor.isChecked = preview.shadow_with_color
        binding.switchWithDpiScale.isChecked = preview.shadow_with_dpi_scale
        binding.switchWithCssScale.isChecked = preview.shadow_with_css_scale
        binding.switchCastOnlyBackground.isChecked = preview.shadow_cast_only_background
    }

    /**
     * 切换预设：设置 SeekBar 与各开关并立刻推送。
     */
    private fun applyPreset(preset: Preset) {
        // Only the alpha of the preset colour is kept, because shadowColorFromDepth rebuilds the
        // RGB as black.
        val presetColor = ContextCompat.getColor(requireContext(), preset.colorRes)
        binding.seekAlpha.progress = Color.alpha(presetColor)
        // Clamped to 0..25 here, whereas syncControlsFromPreview clamps to seekBlur.max; a blur of
        // 23 passes through unchanged.
        binding.seekBlur.progress = preset.blurDp.roundToInt().coerceIn(0, 25)
        binding.seekDx.progress = dpToSeekProgressSigned(preset.dxDp)
        binding.seekDy.progress = dpToSeekProgressSigned(preset.dyDp)
        binding.seekDownscale.progress = downscaleToSeekProgress(preset.downscale)
        // These switch values are the same for every preset. Each one that flips pushes early
        // through bindSwitches, and the final push below also covers the bars and any switch left
        // unchanged.
        binding.switchWithContent.isChecked = true
        binding.switchWithColor.isChecked = false
        binding.switchWithDpiScale.isChecked = true
        binding.switchWithCssScale.isChecked = true
        binding.switchCastOnlyBackground.isChecked = true
        pushParamsToPreview()
    }

    private fun pushParamsToPreview() {
        // Computed once so the preview and the labels receive the same colour.
        val shadowColor = shadowColorFromDepth()

        binding.shadowPreview.apply {
            this.shadow_color = shadowColor
            // Unlike the shifts, blur is not multiplied by density: the progress number itself
            // becomes the radius.
            this.shadow_radius = binding.seekBlur.progress.toFloat()
            // Offsets are converted to px, so progress 24 at density 2.5 gives (24 - 20) * 2.5 =
            // 10px.
            this.shadow_x_shift = seekProgressToSignedPx(binding.seekDx.progress)
            this.shadow_y_shift = seekProgressToSignedPx(binding.seekDy.progress)
            this.shadow_downscale = seekProgressToDownscale(binding.seekDownscale.progress)
            this.shadow_with_content = binding.switchWithContent.isChecked
            this.shadow_with_color = binding.switchWithColor.isChecked
            this.shadow_with_dpi_scale = binding.switchWithDpiScale.isChecked
            this.shadow_with_css_scale = binding.switchWithCssScale.isChecked
            this.shadow_cast_only_background = binding.switchCastOnlyBackground.isChecked
        }

        refreshOutputLabels(shadowColor)
    }

    /**
     * 由 seekAlpha 的 progress 作为 alpha 组装阴影色，RGB 固定为纯黑 #000000。
     */
    private fun shadowColorFromDepth(): Int {
        // The clamp keeps Color.argb within its 0..255 alpha range even if the bar's max were
        // higher.
        val alpha = binding.seekAlpha.progress.coerceIn(0, 255)
        // The channels come from Color.BLACK, so only the top byte is non-zero; progress 64 gives
        // 0x40000000.
        return Color.argb(alpha, Color.red(Color.BLACK), Color.green(Color.BLACK), Color.blue(Color.BLACK))
    }

    private fun refreshOutputLabels(shadowColor: Int) {
        // Shows the raw alpha and its fraction of 255, so 128 shows about 0.502.
        binding.tvAlphaLabel.text = getString(
            R.string.shadow_layout_debug_alpha_fmt,
            binding.seekAlpha.progress,
            binding.seekAlpha.progress / 255f,
        )
        // 阴影色预览与 hex/rgba 文案
        binding.viewShadowColorSample.setBackgroundColor(shadowColor)
        binding.tvShadowColorHex.text = getString(
            R.string.shadow_layout_debug_color_value_fmt,
            colorToArgbHex(shadowColor),
            colorToRgbaCss(shadowColor),
        )
        // 各 SeekBar 的"数值 + progress"标签
        binding.tvBlurLabel.text = formatSeekLabel(R.string.shadow_layout_debug_blur_fmt, binding.seekBlur.progress, "dp")
        // Signed labels pass the offset as a dp string together with the raw progress.
        binding.tvDxLabel.text = formatSignedSeekLabel(R.string.shadow_layout_debug_dx_fmt, binding.seekDx.progress)
        binding.tvDyLabel.text = formatSignedSeekLabel(R.string.shadow_layout_debug_dy_fmt, binding.seekDy.progress)
        binding.tvDownscaleLabel.text = getString(
            R.string.shadow_layout_debug_downscale_fmt,
            seekProgressToDownscale(binding.seekDownscale.progress),
            binding.seekDownscale.progress,
        )

        val preview = binding.shadowPreview
        val sb = StringBuilder()
        // The whole block is rebuilt on every push from the preview's stored values, not from the
        // bars.
        sb.appendLine("API ${Build.VERSION.SDK_INT}  (RenderScript blur, 有效 radius ≤ 25dp×downscale)")
        sb.appendLine("提示: Android Studio 布局预览不渲染阴影，请真机 Run 查看")
        sb.appendLine("提示: 默认参数见 dimens shadow_layout_* / colors shadow_layout_color / Theme.Obnotec")
        sb.appendLine("shadow_color: ${colorToArgbHex(shadowColor)}")
        sb.appendLine("rgba: ${colorToRgbaCss(shadowColor)}")
        sb.appendLine(
            "shadow_radius: ${preview.shadow_radius}  " +
                "(dpi_scale=${preview.shadow_with_dpi_scale}, css_scale=${preview.shadow_with_css_scale})",
        )
        sb.appendLine("shadow_x_shift: ${pxToDpStr(preview.shadow_x_shift)}")
        sb.appendLine("shadow_y_shift: ${pxToDpStr(preview.shadow_y_shift)}")
        sb.appendLine("shadow_downscale: ${preview.shadow_downscale}")
        sb.appendLine("shadow_with_content: ${preview.shadow_with_content}")
        sb.appendLine("shadow_with_color: ${preview.shadow_with_color}")
        sb.appendLine("shadow_with_dpi_scale: ${preview.shadow_with_dpi_scale}")
        sb.appendLine("shadow_with_css_scale: ${preview.shadow_with_css_scale}")
        sb.appendLine("shadow_cast_only_background: ${preview.shadow_cast_only_background}")
        sb.appendLine()
        sb.appendLine("/* uni 参考 (2rpx=1dp): */")
        // Uses 2 rpx per dp. The y shift in px is turned back into dp and doubled, so 10px at
        // density 2.5 becomes 4dp and prints as 8rpx. Blur is doubled with no density step, and
        // the x value is fixed at 0.
        sb.appendLine(
            "box-shadow: 0 ${(preview.shadow_y_shift / resources.displayMetrics.density * 2f).roundToInt()}rpx ${(preview.shadow_radius * 2f).roundToInt()}rpx ${colorToRgbaCss(shadowColor)};",
        )
        // copyXmlSnippet splits the text on this exact marker, so the two strings must match.
        sb.append("\n<!-- XML -->\n")
        sb.append(buildXmlSnippet(shadowColor, preview))
        binding.tvParamOutput.text = sb.toString()
    }

    private fun copyXmlSnippet() {
        // orEmpty covers null text. With no marker present, substringAfter falls back to the whole
        // text.
        val full = binding.tvParamOutput.text?.toString().orEmpty()
        val xml = full.substringAfter("<!-- XML -->", full).trim()
        val clipboard = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("shadow_layout", xml))
        CenterToast.show(requireContext(), getString(R.string.shadow_layout_debug_copied))
    }

    /**
     * Prints floats in Kotlin's default form, such as 23.0, and routes both shifts through
     * dimenAttr. The last line has no trailing newline.
     */
    private fun buildXmlSnippet(shadowColor: Int, preview: ShadowLayout): String = buildString {
        appendLine("app:shadow_color=\"${colorToArgbHex(shadowColor)}\"")
        appendLine("app:shadow_radius=\"${preview.shadow_radius}\"")
        appendLine("app:shadow_x_shift=\"${dimenAttr(preview.shadow_x_shift)}\"")
        appendLine("app:shadow_y_shift=\"${dimenAttr(preview.shadow_y_shift)}\"")
        appendLine("app:shadow_downscale=\"${preview.shadow_downscale}\"")
        appendLine("app:shadow_with_content=\"${preview.shadow_with_content}\"")
        appendLine("app:shadow_with_color=\"${preview.shadow_with_color}\"")
        appendLine("app:shadow_with_dpi_scale=\"${preview.shadow_with_dpi_scale}\"")
        appendLine("app:shadow_with_css_scale=\"${preview.shadow_with_css_scale}\"")
        append("app:shadow_cast_only_background=\"${preview.shadow_cast_only_background}\"")
    }

    /**
     * The format arguments are the value with its unit and the bare progress, such as "23dp" and
     * 23.
     */
    private fun formatSeekLabel(@StringRes stringRes: Int, progress: Int, unit: String): String =
        getString(stringRes, "$progress$unit", progress)

    private fun formatSignedSeekLabel(@StringRes stringRes: Int, progress: Int): String =
        getString(stringRes, pxToDpStr(seekProgressToSignedPx(progress)), progress)

    /** progress 0..40 → -20..+20dp，换算为 px */
    private fun seekProgressToSignedPx(progress: Int): Float = (progress - 20) * resources.displayMetrics.density

    /** downscale 0.5..5 → progress 0..45 */
    private fun downscaleToSeekProgress(downscale: Float): Int = (downscale * 10f - 5f).roundToInt().coerceIn(0, 45)

    /** progress [0,40] 表示 -20..+20dp，这里把任意 dp 值反映成 progress。 */
    private fun dpToSeekProgressSigned(dp: Float): Int = (dp.roundToInt() + 20).coerceIn(0, 40)

    /**
     * Inverse of downscaleToSeekProgress in steps of 0.1: progress 0 gives 0.5, 5 gives 1.0 and 45
     * gives 5.0.
     */
    private fun seekProgressToDownscale(progress: Int): Float = (progress + 5) / 10f

    /**
     * Formats with one decimal using String.format's default locale, so 10px at density 2.5 gives
     * "4.0dp".
     */
    private fun pxToDpStr(px: Float): String {
        val dp = px / resources.displayMetrics.density
        return String.format("%.1fdp", dp)
    }

    private fun dimenAttr(px: Float): String {
        val dpQuarter = (px / resources.displayMetrics.density * 4f).roundToInt() / 4f
        // A whole non-negative dp value is written as a dp_N dimen reference. A negative or
        // fractional one is written as a literal, such as "2.5dp".
        return if (dpQuarter >= 0f && dpQuarter == dpQuarter.toInt().toFloat()) "@dimen/dp_${dpQuarter.toInt()}" else "${dpQuarter}dp"
    }

    /**
     * %08X prints all 32 bits as eight hex digits, alpha first, so the sign of a negative Int does
     * not appear and 0xFF000000 prints as #FF000000.
     */
    private fun colorToArgbHex(color: Int): String = String.format("#%08X", color)

    /**
     * Writes 0, 0, 0 for RGB without reading the colour's channels, which matches the black-only
     * colours this screen builds. Alpha is shown to three decimals, so 64 gives 0.251.
     */
    private fun colorToRgbaCss(color: Int): String {
        val a = Color.alpha(color) / 255f
        return "rgba(0, 0, 0, ${String.format("%.3f", a)})"
    }

    override fun initObserver() = Unit

    override fun initEvent() = Unit

    companion object {
        /**
         * Same value as the literal 20 used in seekProgressToSignedPx and dpToSeekProgressSigned;
         * progress equal to it means a zero offset.
         */
        private const val SIGNED_SEEK_OFFSET = 20
    }
}
