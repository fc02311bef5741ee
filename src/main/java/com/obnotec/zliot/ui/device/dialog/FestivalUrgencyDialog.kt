/*
 * Shows a centered dialog that fills its title, subtitle, amount, social count and avatar strip
 * from a FestivalUrgencyUiModel, and reports the user's choice through two optional callbacks.
 * Callers go through show, which sets the model and callbacks on a new instance before showing it.
 * The grab button fires onGrabQuota. The buy-later link fires onBuyLater, and so does any cancel
 * that happens before either button was tapped. The choseAction flag is shared between the click
 * handlers and onCancel. The title is kept on one line by shrinking its font, once while binding
 * and again after layout in onStart.
 */
package com.obnotec.zliot.ui.device.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.obnotec.zliot.R
import com.obnotec.zliot.databinding.DialogFestivalUrgencyBinding
import com.obnotec.zliot.ui.dialog.DialogWindowUi
import com.obnotec.zliot.utils.PriceUtils
import com.obnotec.zliot.utils.setTextSizeFromDimen

class FestivalUrgencyDialog : DialogFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView. The binding accessor throws outside that
     * window, so code that may run later reads _binding instead.
     */
    private var _binding: DialogFestivalUrgencyBinding? = null
    private val binding get() = _binding!!

    /**
     * Read only in bindContent, so it must be assigned before the view is created, as show does.
     */
    var uiModel: FestivalUrgencyUiModel = FestivalUrgencyUiModel(
        orderCount = 0,
        extraDeductAmount = 0.0
    )
    var onGrabQuota: (() -> Unit)? = null
    var onBuyLater: (() -> Unit)? = null
    /**
     * Set by either button so that onCancel does not treat a later cancel as an unanswered dialog.
     */
    private var choseAction = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.CommonDialogStyle)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = DialogFestivalUrgencyBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Outside taps are ignored. A back press still cancels and reaches onCancel.
        dialog?.setCanceledOnTouchOutside(false)
        bindContent()
        binding.btnGrabQuota.setOnClickListener {
            choseAction = true
            // The callback is read before dismissing and invoked after, so the action runs once
            // the dialog is already being dismissed.
            val action = onGrabQuota
            dismissAllowingStateLoss()
            action?.invoke()
        }
        binding.tvBuyLater.setOnClickListener {
            dismissBuyLater()
        }
    }

    override fun onStart() {
        super.onStart()
        DialogWindowUi.applyCenterWidthFraction(dialog, DIALOG_WIDTH_FRACTION, 0, 0.5f)
        // Runs again after layout, when llCard has a real width. The earlier call in bindContent
        // may have had to use the screen-width estimate.
        binding.root.post {
            fitTitleToSingleLineIfNeeded()
        }
    }

    override fun onCancel(dialog: DialogInterface) {
        // A cancel with no button tapped counts as "buy later". Button taps dismiss rather than
        // cancel, and they set the flag first.
        if (!choseAction) {
            onBuyLater?.invoke()
        }
        super.onCancel(dialog)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    private fun dismissBuyLater() {
        choseAction = true
        // Unlike the grab path, the callback runs before the dismiss.
        onBuyLater?.invoke()
        dismissAllowingStateLoss()
    }

    private fun bindContent() {
        binding.tvTitle.text = getString(
            R.string.festival_urgency_title_fmt,
            uiModel.orderCount
        )
        fitTitleToSingleLineIfNeeded()
        binding.tvSubtitle.text = uiModel.subtitle.ifBlank {
            getString(R.string.festival_urgency_subtitle_default)
        }
        binding.tvExtraDeductAmount.text = PriceUtils.formatPrice(uiModel.extraDeductAmount)
        binding.tvSocialCount.text = getString(
            R.string.festival_urgency_social_count_fmt,
            uiModel.orderCount
        )
        // The list is shuffled on each bind, so the strip order differs between showings.
        binding.avatarStripView.setItems(FESTIVAL_URGENCY_SURNAMES.shuffled())
    }

    /**
     * 强制标题单行展示：优先 18sp，若仍超出容器则按比例缩小字号。
     */
    private fun fitTitleToSingleLineIfNeeded() {
        // Resets to 18sp first, so repeated calls start from the full size instead of shrinking an
        // already reduced font.
        val tv = _binding?.tvTitle ?: return
        tv.setTextSizeFromDimen(R.dimen.sp_18)
        val availWidthPx = titleAvailableWidthPx()
        // A width of 0 or less means no layout size is available, so the title keeps the size just
        // set.
        if (availWidthPx <= 0) return

        val minPx = resources.getDimension(R.dimen.sp_10)
        val startPx = resources.getDimension(R.dimen.sp_18)
        var fontPx = startPx
        // The step is one eighteenth of the start size. For example, if sp_18 resolves to 54px,
        // each pass removes 3px until the text fits or sp_10 is reached. coerceAtLeast stops the
        // last step exactly at the minimum.
        val step = (startPx / 18f)
        while (tv.paint.measureText(tv.text.toString()) > availWidthPx && fontPx > minPx) {
            fontPx = (fontPx - step).coerceAtLeast(minPx)
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontPx)
        }
    }

    private fun titleAvailableWidthPx(): Int {
        // Returns 0 when the view is gone, which makes the caller skip resizing.
        val card = _binding?.llCard ?: return 0
        val cardPaddingHPx = resources.getDimensionPixelSize(R.dimen.dp_24) * 2
        val dialogPaddingHPx = resources.getDimensionPixelSize(R.dimen.dp_6) * 2
        return when {
            // Worked example of the fallback branch: a 1080px screen gives 864px. With dp_24 at
            // 72px, dp_6 at 18px and zero card padding, 864 - 144 - 36 = 684px remain for the
            // title.
            card.width > 0 -> card.width - card.paddingStart - card.paddingEnd - cardPaddingHPx - dialogPaddingHPx
            else -> {
                val widthPx = (resources.displayMetrics.widthPixels * DIALOG_WIDTH_FRACTION).toInt()
                widthPx - card.paddingStart - card.paddingEnd - cardPaddingHPx - dialogPaddingHPx
            }
        }
    }

    companion object {
        private const val TAG = "FestivalUrgencyDialog"
        private const val DIALOG_WIDTH_FRACTION = 0.8f

        private val FESTIVAL_URGENCY_SURNAMES = listOf(
            "王", "李", "张", "刘", "陈", "杨", "赵", "黄", "周", "吴",
            "徐", "孙", "胡", "朱", "高", "林", "何", "郭", "马", "罗",
            "梁", "宋", "郑", "谢", "韩", "唐", "冯", "于", "董", "萧",
            "程", "曹", "袁", "邓", "许", "傅", "沈", "曾", "彭", "吕"
        )

        fun show(
            fragmentManager: FragmentManager,
            model: FestivalUrgencyUiModel,
            onGrabQuota: (() -> Unit)? = null,
            onBuyLater: (() -> Unit)? = null
        ) {
            // A fragment already registered under TAG blocks a second dialog, and this call's
            // model and callbacks are dropped.
            if (fragmentManager.findFragmentByTag(TAG) != null) return
            FestivalUrgencyDialog().apply {
                this.uiModel = model
                this.onGrabQuota = onGrabQuota
                this.onBuyLater = onBuyLater
            }.show(fragmentManager, TAG)
        }
    }
}
