/*
 * Shows a modal that asks the user to choose between a single and a dual payment channel, and
 * reports the choice through two callbacks. The companion show assigns uiModel and both callbacks
 * before the fragment is shown, and onCreateDialog reads them. The choseAction flag is shared by
 * the three buttons and both cancel paths. A cancel therefore reports onSelectSingle only when no
 * button has already handled the choice.
 */
package com.obnotec.zliot.ui.payment.dualchannelretention

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.obnotec.zliot.R
import com.obnotec.zliot.databinding.DialogDualChannelRetentionBinding
import com.obnotec.zliot.ui.dialog.DialogWindowUi

/**
 * 双通道留存引导：挽留用户从双通道切换到单通道。
 */
class DualChannelRetentionDialog : DialogFragment() {

    /**
     * Holds a value only between onCreateDialog and onDestroyView; reading binding outside that
     * window throws a NullPointerException.
     */
    private var _binding: DialogDualChannelRetentionBinding? = null
    private val binding get() = _binding!!

    /** 必填：由调用方设置 */
    lateinit var uiModel: DualChannelRetentionUiModel

    /** 用户选择单通道；关闭或取消弹窗时同样回调 */
    var onSelectSingle: (() -> Unit)? = null
    /** 用户点击「选择 XX 双通道」 */
    var onSelectDual: (() -> Unit)? = null

    /**
     * The buttons set this before they invoke a callback, and each cancel path sets it on first
     * entry. Whichever cancel path runs second then skips its own onSelectSingle call.
     */
    private var choseAction = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A dialog rebuilt by the system has lost its model and callbacks, so it closes at once.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    /**
     * The listeners are wired even when uiModel is missing, because a rebuilt instance still needs
     * a dialog to return while it dismisses.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        _binding = DialogDualChannelRetentionBinding.inflate(layoutInflater)
        // bindContent reads the lateinit uiModel, which show() assigns; a rebuilt dialog has none
        // and is closing.
        if (::uiModel.isInitialized) bindContent()

        // dismissAllowingStateLoss does not fire the cancel listeners, so each button invokes its
        // own callback directly.
        binding.ivClose.setOnClickListener {
            choseAction = true
            onSelectSingle?.invoke()
            dismissAllowingStateLoss()
        }
        binding.btnSelectSingle.setOnClickListener {
            choseAction = true
            onSelectSingle?.invoke()
            dismissAllowingStateLoss()
        }
        binding.btnSelectDual.setOnClickListener {
            choseAction = true
            onSelectDual?.invoke()
            dismissAllowingStateLoss()
        }
        // The cards are display only and carry no click action.
        binding.llCardSingle.setOnClickListener(null)
        binding.llCardDual.setOnClickListener(null)

        // Tapping outside does not close the dialog, but back still cancels it, which routes to
        // onSelectSingle.
        return Dialog(requireContext(), R.style.CommonDialogStyle).apply {
            setContentView(binding.root)
            setCanceledOnTouchOutside(false)
            setCancelable(true)
            setOnCancelListener {
                if (!choseAction) {
                    choseAction = true
                    onSelectSingle?.invoke()
                }
            }
        }
    }

    /**
     * Window sizing runs here because the dialog's window only exists after the dialog is created;
     * 0.84f is passed as the width fraction.
     */
    override fun onStart() {
        super.onStart()
        DialogWindowUi.applyCenterWidthFraction(
            dialog = dialog,
            widthFraction = 0.84f
        )
    }

    /**
     * A cancel can come through both this override and the dialog's own listener, so the flag
     * check makes sure the single-channel callback is reported once.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        if (!choseAction) {
            choseAction = true
            onSelectSingle?.invoke()
        }
    }

    /**
     * Dropping the binding releases the views once the dialog view is torn down.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * Each channel name fills both its card and its button label, so the two always match.
     */
    private fun bindContent() {
        val m = uiModel
        binding.tvCardSingleName.text = m.singleName
        binding.tvCardDualName.text = m.dualName
        binding.btnSelectSingle.text = m.singleName
        binding.btnSelectDual.text = m.dualName
        binding.tvMessage.text = buildMessageSpan(m.dualName)
    }

    /**
     * Colours the tag literal plus the following dualName length in line2. For example, if line1
     * has 10 characters, the search starts at 11; if the tag is found at 14 and dualName is "ABC",
     * the span covers 14 up to 22.
     */
    private fun buildMessageSpan(dualName: String): CharSequence {
        val line1 = getString(R.string.dual_channel_retention_msg_line1)
        val line2 = getString(R.string.dual_channel_retention_msg_line2_fmt, dualName)
        val combined = "$line1\n$line2"
        val span = SpannableString(combined)
        val orange = Color.parseColor("#FFFA9D3B")
        val tag = "推荐您选择"
        val startInCombined = combined.indexOf(tag, line1.length + 1)
        if (startInCombined >= 0) {
            val end = startInCombined + tag.length + dualName.length
            // The bound keeps setSpan from throwing when dualName does not fill the string after
            // the tag.
            if (end <= combined.length) {
                span.setSpan(
                    ForegroundColorSpan(orange),
                    startInCombined,
                    end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        } else {
            // If the tag is not in line2, for example because the resource text differs, the whole
            // of line2 is coloured instead.
            span.setSpan(
                ForegroundColorSpan(orange),
                line1.length + 1,
                combined.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        return span
    }

    companion object {
        private const val TAG = "DualChannelRetentionDialog"

        /**
         * Uses the host's child FragmentManager, so the dialog's lifecycle is tied to that
         * fragment.
         */
        fun show(
            host: Fragment,
            model: DualChannelRetentionUiModel,
            onSelectSingle: () -> Unit,
            onSelectDual: () -> Unit
        ) {
            show(
                host.childFragmentManager,
                model,
                onSelectSingle,
                onSelectDual
            )
        }

        fun show(
            fragmentManager: FragmentManager,
            model: DualChannelRetentionUiModel,
            onSelectSingle: () -> Unit,
            onSelectDual: () -> Unit
        ) {
            // Only one dialog with this tag can be added at a time; a second call returns without
            // invoking any callback.
            if (fragmentManager.findFragmentByTag("DualChannelRetentionDialog") != null) {
                return
            }
            // The fields are set before show(), so onCreateDialog finds uiModel initialized.
            DualChannelRetentionDialog().apply {
                this.uiModel = model
                this.onSelectSingle = onSelectSingle
                this.onSelectDual = onSelectDual
            }.show(fragmentManager, "DualChannelRetentionDialog")
        }
    }
}
