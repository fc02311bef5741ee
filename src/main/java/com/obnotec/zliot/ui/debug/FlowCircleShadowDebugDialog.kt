/*
 * Implements a bottom-sheet debug dialog for tuning a shadow: five seek bars and four switches
 * describe a FlowCircleShadowParams, and any user change rebuilds the params and hands them to
 * FlowCircleShadowDebugBridge.apply. Data flows two ways. applyParams splits a params object into
 * control positions, and buildParamsFromControls turns the control positions back into params. The
 * colour is held in two places: its RGB part in colorBaseRgb and its alpha in seekAlpha's
 * progress. refreshOutputLabels then renders the labels, a text dump and an XML attribute snippet,
 * and the copy button copies that snippet.
 */
package com.obnotec.zliot.ui.debug

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.obnotec.zliot.R
import com.obnotec.zliot.ui.dialog.DialogWindowUi
import com.obnotec.zliot.utils.CenterToast
import kotlin.math.roundToInt

/**
 * 流动圆阴影调试弹窗：
 * 实时调节 alpha / blur / dx / dy / downscale / switch 标志，
 * 滑动条变动会立即推到目标卡片上；复制按钮把 XML 片段复制到剪贴板。
 */
class FlowCircleShadowDebugDialog : DialogFragment() {

    companion object {
        private const val COLOR_BASE_CYAN = 0x11B0F9
        /**
         * Midpoint of the signed dx/dy seek bars: progress 20 means 0dp, so the 0..40 range covers
         * -20dp..+20dp.
         */
        private const val SIGNED_SEEK_OFFSET = 20
        private const val TAG = "FlowCircleShadowDebugDialog"

        fun show(fm: FragmentManager) {

        }
    }

    /** 颜色基色（RGB，无 alpha），alpha 由 seekAlpha 单独控制 */
    private var colorBaseRgb = COLOR_BASE_CYAN

    /**
     * Nulled in onDestroyView; bindPresets reads it, so presets can only be bound while the view
     * exists.
     */
    private var rootView: View? = null

    /**
     * Assigned only in bindViews; any method that touches these before onCreateView has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var seekAlpha: SeekBar
    private lateinit var seekBlur: SeekBar
    private lateinit var seekDx: SeekBar
    private lateinit var seekDy: SeekBar
    private lateinit var seekDownscale: SeekBar
    private lateinit var switchCastOnlyBackground: SwitchCompat
    private lateinit var switchWithContent: SwitchCompat
    private lateinit var switchWithDpiScale: SwitchCompat
    private lateinit var switchWithCssScale: SwitchCompat
    private lateinit var tvAlphaLabel: TextView
    private lateinit var tvBlurLabel: TextView
    private lateinit var tvDxLabel: TextView
    private lateinit var tvDyLabel: TextView
    private lateinit var tvDownscaleLabel: TextView
    private lateinit var tvShadowColorHex: TextView
    private lateinit var tvParamOutput: TextView
    private lateinit var viewShadowColorPreview: View

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).also { d ->
            d.setCanceledOnTouchOutside(true)
        }
    }

    override fun onStart() {
        super.onStart()
        // Called after super.onStart, when the dialog and its window have been created; the sheet
        // takes 0.35 of the height ratio given to DialogWindowUi.
        DialogWindowUi.applyBottom(dialog, heightRatio = 0.35f)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The order matters: bindViews fills the lateinit fields, and bindPresets needs rootView
        // set first. syncControlsFromCurrent then loads the bridge's current params (or the
        // defaults), and the final push sends the resulting control state to the target once.
        val v = inflater.inflate(R.layout.dialog_flow_circle_shadow_debug, container, false)
        rootView = v
        bindViews(v)
        setupShadowColorPreviewTrack()
        bindSeekBars()
        bindSwitches()
        bindPresets()
        v.findViewById<Button>(R.id.btnCopyXml).setOnClickListener { copyXmlSnippet() }
        syncControlsFromCurrent()
        pushParamsToTarget() // 初始同步一次到目标卡
        return rootView!!
    }

    /**
     * Only rootView is cleared; the lateinit view fields keep their references until the fragment
     * itself is released.
     */
    override fun onDestroyView() {
        rootView = null
        super.onDestroyView()
    }

    // region bind

    private fun bindViews(v: View) {
        seekAlpha = v.findViewById(R.id.seekAlpha)
        seekBlur = v.findViewById(R.id.seekBlur)
        seekDx = v.findViewById(R.id.seekDx)
        seekDy = v.findViewById(R.id.seekDy)
        seekDownscale = v.findViewById(R.id.seekDownscale)
        switchCastOnlyBackground = v.findViewById(R.id.switchCastOnlyBackground)
        switchWithContent = v.findViewById(R.id.switchWithContent)
        switchWithDpiScale = v.findViewById(R.id.switchWithDpiScale)
        switchWithCssScale = v.findViewById(R.id.switchWithCssScale)
        tvAlphaLabel = v.findViewById(R.id.tvAlphaLabel)
        tvBlurLabel = v.findViewById(R.id.tvBlurLabel)
        tvDxLabel = v.findViewById(R.id.tvDxLabel)
        tvDyLabel = v.findViewById(R.id.tvDyLabel)
        tvDownscaleLabel = v.findViewById(R.id.tvDownscaleLabel)
        tvShadowColorHex = v.findViewById(R.id.tvShadowColorHex)
        tvParamOutput = v.findViewById(R.id.tvParamOutput)
        viewShadowColorPreview = v.findViewById(R.id.viewShadowColorPreview)
    }

    /**
     * 颜色预览条的初始背景：透明 → cyan 的水平渐变。
     */
    private fun setupShadowColorPreviewTrack() {
        // Applied once here, but refreshOutputLabels, called during onCreateView, replaces this
        // gradient with a solid shadow colour.
        val src = intArrayOf(
            Color.TRANSPARENT,
            Color.argb(0xFF, 0x11, 0xB0, 0xF9)
        )
        viewShadowColorPreview.background = GradientDrawable(
            GradientDrawable.Orientation.LEFT_RIGHT,
            src
        )
    }

    private fun bindSeekBars() {
        val listener = object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(sb: SeekBar?, p: Int, fromUser: Boolean) {
                // Programmatic progress changes (from applyParams) are ignored here, so
                // applyParams can set all five bars and push only once at its end.
                if (!fromUser) return
                pushParamsToTarget()
            }
            override fun onStartTrackingTouch(sb: SeekBar?) {}
            override fun onStopTrackingTouch(sb: SeekBar?) {}
        }
        seekAlpha.setOnSeekBarChangeListener(listener)
        seekBlur.setOnSeekBarChangeListener(listener)
        seekDx.setOnSeekBarChangeListener(listener)
        seekDy.setOnSeekBarChangeListener(listener)
        seekDownscale.setOnSeekBarChangeListener(listener)
    }

    /**
     * Unlike the seek bars, these listeners do not check whether the user made the change. So
     * every switch whose value applyParams changes also triggers a push, with the controls as they
     * are at that moment, even when pushToTarget is false.
     */
    private fun bindSwitches() {
        listOf(
            switchCastOnlyBackground,
            switchWithContent,
            switchWithDpiScale,
            switchWithCssScale
        ).forEach { sw ->
            sw.setOnCheckedChangeListener { _, _ -> pushParamsToTarget() }
        }
    }

    /**
     * Each preset starts from the bridge's defaults. Strong and LowFlow differ only in the colour
     * resource, and both use a 23dp blur; the colour's alpha then lands on seekAlpha and its RGB
     * part in colorBaseRgb.
     */
    private fun bindPresets() {
        rootView?.findViewById<Button>(R.id.btnPresetDefault)?.setOnClickListener {
            applyParams(FlowCircleShadowDebugBridge.defaultParams(requireContext()))
        }
        rootView?.findViewById<Button>(R.id.btnPresetStrong)?.setOnClickListener {
            applyParams(
                FlowCircleShadowDebugBridge.defaultParams(requireContext()).copy(
                    shadowColor = ContextCompat.getColor(requireContext(), R.color.shadow_flow_cyan_glow),
                    shadowRadius = 23f
                )
            )
        }
        rootView?.findViewById<Button>(R.id.btnPresetLowFlow)?.setOnClickListener {
            applyParams(
                FlowCircleShadowDebugBridge.defaultParams(requireContext()).copy(
                    shadowColor = ContextCompat.getColor(requireContext(), R.color.shadow_flow_red_16),
                    shadowRadius = 23f
                )
            )
        }
    }

    // endregion

    // region sync & apply

    private fun syncControlsFromCurrent() {
        // Falls back to the defaults when the bridge has no current params; it does not push, so
        // the target is left unchanged apart from the switch listener side effect.
        val current = FlowCircleShadowDebugBridge.readCurrent()
            ?: FlowCircleShadowDebugBridge.defaultParams(requireContext())
        applyParams(current, pushToTarget = false)
    }

    /**
     * Maps params onto the controls, clamping to each bar's range. For example, a shadowColor with
     * alpha 0x80 gives seekAlpha progress 128. An x shift of 11px at density 2.75 is 4dp, which
     * gives seekDx progress 24. Values outside a range are clamped, so reading the controls back
     * may differ from p.
     */
    private fun applyParams(p: FlowCircleShadowParams, pushToTarget: Boolean = true) {
        // 基础色（RGB 部分，alpha 由 seekAlpha 控制）
        colorBaseRgb = p.shadowColor and 0xFFFFFF
        // alpha 档位
        seekAlpha.progress = Color.alpha(p.shadowColor).coerceIn(0, 255)
        // blur（dp）
        seekBlur.progress = p.shadowRadius.roundToInt().coerceIn(0, seekBlur.max)
        // dx/dy（偏移量 ±20dp）
        seekDx.progress = dpToSeekProgressSigned(p.shadowXShiftPx / resources.displayMetrics.density)
        // Shifts arrive in px and are divided by density so the bar works in whole dp; fractional
        // dp values are rounded, e.g. 3.6dp becomes progress 24.
        seekDy.progress = dpToSeekProgressSigned(p.shadowYShiftPx / resources.displayMetrics.density)
        // downscale（0.5..5.0 → progress 0..45）
        seekDownscale.progress = downscaleToSeekProgress(p.shadowDownscale)
        // switches
        switchCastOnlyBackground.isChecked = p.shadowCastOnlyBackground
        switchWithContent.isChecked = p.shadowWithContent
        switchWithDpiScale.isChecked = p.shadowWithDpiScale
        switchWithCssScale.isChecked = p.shadowWithCssScale

        // With pushToTarget false, only the labels are refreshed; they are still built from the
        // controls, so they show the clamped values.
        if (pushToTarget) {
            pushParamsToTarget()
        } else {
            refreshOutputLabels(buildParamsFromControls())
        }
    }

    /** 把当前控件值推到目标卡片上，并刷新输出文本 */
    private fun pushParamsToTarget() {
        // Builds the params from the controls, sends them to the bridge and redraws the labels,
        // always in that order, so the labels match what was applied.
        val p = buildParamsFromControls()
        FlowCircleShadowDebugBridge.apply(p)
        refreshOutputLabels(p)
    }

    /**
     * Reverses applyParams: alpha from seekAlpha is joined with colorBaseRgb, the blur is the raw
     * progress in dp, and the shifts are converted back to px with the current density.
     */
    private fun buildParamsFromControls(): FlowCircleShadowParams {
        val alpha = seekAlpha.progress.coerceIn(0, 255)
        val shadowColor = Color.argb(
            alpha,
            Color.red(colorBaseRgb),
            Color.green(colorBaseRgb),
            Color.blue(colorBaseRgb)
        )
        val radiusDp = seekBlur.progress.toFloat()
        val xShiftPx = seekProgressToSignedPx(seekDx.progress)
        val yShiftPx = seekProgressToSignedPx(seekDy.progress)
        // Progress 0..45 maps to 0.5..5.0 in steps of 0.1.
        val downscale = seekProgressToDownscale(seekDownscale.progress)
        return FlowCircleShadowParams(
            shadowColor = shadowColor,
            shadowRadius = radiusDp,
            shadowXShiftPx = xShiftPx,
            shadowYShiftPx = yShiftPx,
            shadowDownscale = downscale,
            shadowWithContent = switchWithContent.isChecked,
            false,
            shadowWithDpiScale = switchWithDpiScale.isChecked,
            shadowWithCssScale = switchWithCssScale.isChecked,
            shadowCastOnlyBackground = switchCastOnlyBackground.isChecked
        )
    }

    private fun refreshOutputLabels(p: FlowCircleShadowParams) {
        tvAlphaLabel.text = getString(
            R.string.shadow_layout_debug_alpha_fmt,
            Color.alpha(p.shadowColor),
            Color.alpha(p.shadowColor) / 255f
        )
        // Shows the colour including its alpha, drawn over whatever lies behind the preview.
        viewShadowColorPreview.setBackgroundColor(p.shadowColor)
        tvShadowColorHex.text = getString(
            R.string.shadow_layout_debug_color_value_fmt,
            colorToArgbHex(p.shadowColor),
            colorToRgbaCss(p.shadowColor)
        )
        // Because the radius comes from integer progress, it always prints with .0, e.g. "12.0dp".
        tvBlurLabel.text = getString(
            R.string.shadow_layout_debug_blur_fmt,
            "${p.shadowRadius}dp",
            seekBlur.progress
        )
        tvDxLabel.text = formatSignedSeekLabel(
            R.string.shadow_layout_debug_dx_fmt,
            seekDx.progress,
            p.shadowXShiftPx
        )
        tvDyLabel.text = formatSignedSeekLabel(
            R.string.shadow_layout_debug_dy_fmt,
            seekDy.progress,
            p.shadowYShiftPx
        )
        tvDownscaleLabel.text = getString(
            R.string.shadow_layout_debug_downscale_fmt,
            p.shadowDownscale,
            seekDownscale.progress
        )
        // The XML snippet must come last, after the marker comment line, because copyXmlSnippet
        // copies only what follows that marker.
        tvParamOutput.text = buildString {
            append(getString(R.string.flow_circle_shadow_debug_live_hint)).append('\n')
            append("shadow_color: ${colorToArgbHex(p.shadowColor)}").append('\n')
            append("rgba: ${colorToRgbaCss(p.shadowColor)}").append('\n')
            append("shadow_radius: ${p.shadowRadius}").append('\n')
            append("shadow_x_shift: ${pxToDpStr(p.shadowXShiftPx)}").append('\n')
            append("shadow_y_shift: ${pxToDpStr(p.shadowYShiftPx)}").append('\n')
            append("shadow_downscale: ${p.shadowDownscale}").append('\n')
            append("shadow_cast_only_background: ${p.shadowCastOnlyBackground}").append('\n')
            append("shadow_with_content: ${p.shadowWithContent}").append('\n')
            append('\n')
                .append("<!-- styles_shadow_layout.xml / DeviceFragment.updateFlowCircleShadow -->\n")
                .append(buildXmlSnippet(p))
        }
    }

    /** 只复制 tvParamOutput 中 XML 注释标记之后的部分；找不到标记时复制整段文本。 */
    private fun copyXmlSnippet() {
        // substringAfter returns its second argument when the marker is missing, so the whole text
        // is copied in that case; trim removes the newline that follows the marker.
        val text = tvParamOutput.text?.toString() ?: ""
        val xml = text.substringAfter("<!-- styles_shadow_layout.xml / DeviceFragment.updateFlowCircleShadow -->", text).trim()
        val cm = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        cm.setPrimaryClip(ClipData.newPlainText("flow_circle_shadow", xml))
        CenterToast.show(requireContext(), getString(R.string.shadow_layout_debug_copied))
    }

    private fun buildXmlSnippet(p: FlowCircleShadowParams): String {
        val sb = StringBuilder()
        sb.append(
            "app:shadow_color=\"${colorToArgbHex(p.shadowColor)}\"\n"
        )
        sb.append("app:shadow_radius=\"${p.shadowRadius}\"\n")
        sb.append("app:shadow_x_shift=\"${dimenAttr(p.shadowXShiftPx)}\"\n")
        sb.append("app:shadow_y_shift=\"${dimenAttr(p.shadowYShiftPx)}\"\n")
        sb.append("app:shadow_downscale=\"${p.shadowDownscale}\"\n")
        sb.append("app:shadow_with_content=\"${p.shadowWithContent}\"\n")
        sb.append("app:shadow_cast_only_background=\"${p.shadowCastOnlyBackground}\"")
        return sb.toString()
    }

    // endregion

    // region mapping helpers

    /** 阴影偏移按带符号映射：progress 0..40 -> px = (progress - 20) * density，中点 = 0 */
    private fun seekProgressToSignedPx(progress: Int): Float {
        // For example, progress 25 at density 2.75 gives 5dp, which is 13.75px; progress 0 gives
        // -20dp.
        val dp = (progress - SIGNED_SEEK_OFFSET).toFloat()
        return dp * resources.displayMetrics.density
    }

    private fun formatSignedSeekLabel(labelResId: Int, progress: Int, valuePx: Float): String {
        val dpStr = pxToDpStr(valuePx)
        return getString(labelResId, dpStr, progress)
    }

    /** 带符号 dp → seekProgress，0dp 对应中点 progress=20 */
    private fun dpToSeekProgressSigned(dp: Float): Int {
        // Rounds to the nearest whole dp and clamps, e.g. 30dp becomes 50 and then 40, and -3.4dp
        // becomes 17.
        val progress = dp.roundToInt() + SIGNED_SEEK_OFFSET
        return progress.coerceIn(0, 40)
    }

    /**
     * downscale: seek 0..45 -> value = progress / 10 + 0.5，范围 [0.5, 5.0]。
     */
    private fun downscaleToSeekProgress(downscale: Float): Int {
        // Inverse of seekProgressToDownscale: 1.5 gives 15 - 5 = 10, and (10 + 5) / 10 gives back
        // 1.5. Values below 0.5 clamp to progress 0.
        return (downscale * 10f - 5f).roundToInt().coerceIn(0, 45)
    }

    private fun seekProgressToDownscale(progress: Int): Float {
        return (progress + 5) / 10f
    }

    private fun pxToDpStr(px: Float): String {
        val dp = px / resources.displayMetrics.density
        // Keeps one decimal, e.g. 13.75px at density 2.75 gives "5.0dp".
        val rounded = String.format("%.1f", dp)
        return "${rounded}dp"
    }

    /** px → XML 属性值：按 0.25dp 取整，非负整数时用 @dimen/dp_N */
    private fun dimenAttr(px: Float): String {
        val dp = px / resources.displayMetrics.density
        // Rounds to the nearest 0.25dp. For example, 3.1dp becomes 12.4, then 12, then 3.0, giving
        // "@dimen/dp_3". 1.3dp gives "1.25dp". Negative values, such as -2.0dp, stay as a literal
        // "-2.0dp".
        val rounded = (dp * 4f).roundToInt() / 4f
        return if (rounded >= 0f && rounded == rounded.toInt().toFloat()) {
            "@dimen/dp_${rounded.toInt()}"
        } else {
            "${rounded}dp"
        }
    }

    /**
     * Colours with alpha of 0x80 or more are negative Ints; %X formats their two's-complement
     * bits, so the alpha byte still appears first.
     */
    private fun colorToArgbHex(argb: Int): String = String.format("#%08X", argb)

    /** rgba(r, g, b, a) 格式，a 保留三位小数。 */
    private fun colorToRgbaCss(argb: Int): String {
        val r = Color.red(argb)
        val g = Color.green(argb)
        val b = Color.blue(argb)
        // Alpha is scaled to 0..1, e.g. 128 gives 0.502.
        val a = String.format("%.3f", Color.alpha(argb) / 255f)
        return "rgba($r, $g, $b, $a)"
    }

    // endregion
}
