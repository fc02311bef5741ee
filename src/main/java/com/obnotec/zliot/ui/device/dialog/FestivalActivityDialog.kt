/*
 * Shows a bottom-sheet promotion dialog with a title, an optional coupon card whose rule section
 * expands and collapses, an optional extra-deduction bar, and up to three packages in a list. It
 * is created through the companion `show`, which sets `uiModel` and the callbacks before the view
 * exists. `onViewCreated` then builds the list, binds the model and wires the clicks. Each close
 * path reports the current "don't remind" checkbox state. The `choseAction` flag keeps `onCancel`
 * from reporting a close again after a button or package already ended the dialog.
 */
package com.obnotec.zliot.ui.device.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.transition.AutoTransition
import android.transition.TransitionManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.obnotec.zliot.R
import com.obnotec.zliot.databinding.DialogFestivalActivityBinding
import com.obnotec.zliot.ui.dialog.DialogWindowUi
import com.obnotec.zliot.utils.CenterToast
import com.obnotec.zliot.utils.LogUtils
import com.obnotec.zliot.utils.PriceUtils

/**
 * 节日限时活动弹窗：展示最多 3 个套餐。
 */
class FestivalActivityDialog : DialogFragment() {

    /**
     * Non-null only between `onCreateView` and `onDestroyView`; the `binding` getter throws
     * outside that window, so async callbacks check `_binding` first.
     */
    private var _binding: DialogFestivalActivityBinding? = null
    private val binding get() = _binding!!

    private var packageAdapter: FestivalActivityPackageAdapter? = null
    /**
     * Rule-section state; `bindContent` forces it back to false when the coupon has no rule text
     * or there is no coupon.
     */
    private var rulesExpanded: Boolean = false

    /** 关闭类操作（叉 / 暂不订购 / 取消）回调，含勿扰勾选状态 */
    var onClose: ((Boolean) -> Unit)? = null
    /** 点击套餐回调：套餐、勿扰状态 */
    var onOrderClick: ((FestivalActivityPackageUiModel, Boolean) -> Unit)? = null
    /**
     * 关闭确认前回调（叉 / 暂不订购）。
     * @return true 表示已消费（自行 dismiss）；false 走默认关闭流程
     */
    var onBeforeDismissByClose: ((Boolean) -> Boolean)? = null
    /**
     * 勿扰开关变化回调：(checked, callback)。callback 传 false 时恢复原勾选状态。
     */
    var onNotRemindChanged: ((Boolean, (Boolean) -> Unit) -> Unit)? = null

    /**
     * Mirrors the checkbox so close and order callbacks report the state at the moment of the
     * click.
     */
    private var notRemindChecked: Boolean = false
    /**
     * True while an `onNotRemindChanged` request is pending; further taps on the row are ignored
     * until its callback answers.
     */
    private var notRemindRequesting: Boolean = false
    /**
     * Placeholder with no coupon and no packages; `show` replaces it before the view is bound.
     */
    var uiModel: FestivalActivityUiModel = FestivalActivityUiModel(
        title = "",
        subtitle = "",
        coupon = null,
        extraDeductAmount = 0.0,
        showExtraDeductBar = false,
        packages = emptyList()
    )

    /**
     * Set by the close buttons and by package clicks so a later `onCancel` does not invoke
     * `onClose` a second time.
     */
    private var choseAction: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Recreated by the system without what show set, so it closes at once.
        if (savedInstanceState != null) dismissAllowingStateLoss()
        // `setStyle` must run in `onCreate`, before the dialog is built, for the style to apply.
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = DialogFestivalActivityBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Outside taps no longer close the dialog, but the back key still cancels it and reaches
        // `onCancel`.
        dialog?.setCanceledOnTouchOutside(false)
        setupPackageList()
        bindContent()

        binding.ivClose.setOnClickListener { dismissByClose() }

        binding.tvLater.setOnClickListener { dismissByClose() }

        // Flips the checkbox optimistically, then lets the callback veto; with no callback the new
        // state simply stands.
        binding.llNotRemind.setOnClickListener {
            if (notRemindRequesting) return@setOnClickListener
            val next = !binding.cbNotRemind.isChecked
            binding.cbNotRemind.isChecked = next
            notRemindChecked = next
            onNotRemindChanged?.let { request ->
                notRemindRequesting = true
                // The answer may arrive after the view is gone, hence the `_binding` check; on
                // `false` the checkbox reverts to its previous value.
                request(next) { allow ->
                    if (_binding == null) return@request
                    if (!allow) {
                        binding.cbNotRemind.isChecked = !next
                        notRemindChecked = !next
                    }
                    notRemindRequesting = false
                }
            }
        }

        binding.llCouponRule.setOnClickListener {
            rulesExpanded = !rulesExpanded
            applyRulesExpanded(animate = true)
        }

    }

    override fun onStart() {
        super.onStart()
        // Window layout is applied in `onStart` because the dialog window exists by then.
        DialogWindowUi.applyBottom(dialog, dimAmount = 0.5f)
        unclipCouponShadowAncestors()
    }

    /** 券卡投影需要祖先 ViewGroup 不裁剪子视图 */
    private fun unclipCouponShadowAncestors() {
        if (_binding == null) return
        var view = binding.llCouponCard.parent
        var depth = 0
        // Walks at most 8 ancestors upward, disabling clipping so the coupon shadow can draw
        // outside its parents.
        while (view is ViewGroup && depth < 8) {
            view.clipChildren = false
            view.clipToPadding = false
            view = view.parent
            depth++
        }
    }

    /**
     * Reached by cancel paths such as the back key; skipped reporting if an explicit action
     * already fired `onClose`.
     */
    override fun onCancel(dialog: DialogInterface) {
        if (!choseAction) {
            notRemindChecked = _binding?.cbNotRemind?.isChecked == true
            onClose?.invoke(notRemindChecked)
        }
        super.onCancel(dialog)
    }

    private fun dismissByClose() {
        notRemindChecked = _binding?.cbNotRemind?.isChecked == true
        // A hook returning true takes over completely: the dialog stays open, `choseAction` stays
        // false, and `onClose` is not called here.
        if (onBeforeDismissByClose?.invoke(notRemindChecked) == true) return
        choseAction = true
        onClose?.invoke(notRemindChecked)
        dismissAllowingStateLoss()
    }

    override fun onDestroyView() {
        packageAdapter = null
        // The adapter is detached while `binding` is still valid, because `_binding` is cleared
        // after `super`.
        binding.rvPackages.adapter = null
        super.onDestroyView()
        _binding = null
    }

    private fun setupPackageList() {
        val spacingPx = resources.getDimensionPixelSize(R.dimen.dp_10)
        // A package click reports the package with the checkbox state and then dismisses the
        // dialog whether or not a callback is set.
        val adapter = FestivalActivityPackageAdapter { pkg ->
            choseAction = true
            notRemindChecked = binding.cbNotRemind.isChecked
            val dontRemind = notRemindChecked
            onOrderClick?.invoke(pkg, dontRemind)
                ?: CenterToast.show(
                    requireContext(),
                    getString(R.string.festival_activity_order_todo, pkg.name)
                )
            dismissAllowingStateLoss()
        }
        packageAdapter = adapter
        binding.rvPackages.apply {
            layoutManager = LinearLayoutManager(requireContext())
            this.adapter = adapter
            // Disables change animations on list updates; the guard stops spacing decorations from
            // stacking if this runs on a list that already has one.
            itemAnimator = null
            if (itemDecorationCount == 0) {
                addItemDecoration(FestivalActivityPackageAdapter.ItemSpacingDecoration(spacingPx))
            }
        }
    }

    private fun bindContent() {
        val model = uiModel
        binding.tvTitle.text = model.title
        binding.tvSubtitle.text = model.subtitle

        val coupon = model.coupon
        val deductBar = model.extraDeductAmount
        // The bar needs both the flag and a positive amount; for example, `showExtraDeductBar =
        // true` with `0.0` keeps it hidden.
        val showDeductBar = model.showExtraDeductBar && deductBar > 0.0
        binding.llCouponBlock.visibility =
            if (coupon != null || showDeductBar) View.VISIBLE else View.GONE
        binding.llCouponCard.visibility = if (coupon != null) View.VISIBLE else View.GONE
        if (coupon != null) {
            bindCouponAmount(coupon.amount)
            binding.tvCouponThreshold.text = coupon.thresholdLabel
            binding.tvCouponTitle.text = coupon.title
            binding.tvCouponDevice.text = coupon.deviceScope

            val hasRules = coupon.timeDesc.isNotBlank() ||
                coupon.contentDesc.isNotBlank() ||
                coupon.remark.isNotBlank()
            binding.llCouponRule.visibility = if (hasRules) View.VISIBLE else View.GONE
            binding.llRuleTime.visibility =
                if (coupon.timeDesc.isNotBlank()) View.VISIBLE else View.GONE
            binding.tvRuleTimeText.text = coupon.timeDesc
            binding.llRuleContent.visibility =
                if (coupon.contentDesc.isNotBlank()) View.VISIBLE else View.GONE
            binding.tvRuleContentText.text = coupon.contentDesc
            binding.llRuleDevice.visibility =
                if (coupon.remark.isNotBlank()) View.VISIBLE else View.GONE
            binding.tvRuleDeviceText.text = coupon.remark
            // Collapses the rules when none are shown, so a stale expanded state cannot reopen an
            // empty detail.
            if (!hasRules) rulesExpanded = false
            // Rebinding applies the current state without animation.
            applyRulesExpanded(animate = false)
        } else {
            rulesExpanded = false
            binding.llCouponRule.visibility = View.GONE
            binding.llCouponRuleDetail.visibility = View.GONE
            binding.tvRuleArrow.rotation = 0f
        }
        binding.tvExtraDeduct.visibility = if (showDeductBar) View.VISIBLE else View.GONE
        (binding.llCouponCardStack.layoutParams as? ViewGroup.MarginLayoutParams)?.let { params ->
            params.bottomMargin = if (showDeductBar && coupon != null) {
                resources.getDimensionPixelSize(R.dimen.dp_30)
            } else {
                0
            }
            binding.llCouponCardStack.layoutParams = params
        }
        if (showDeductBar) {
            binding.tvExtraDeduct.text = getString(
                R.string.festival_activity_extra_deduct_fmt,
                PriceUtils.formatPrice(deductBar)
            )
        }

        // Caps the list at `MAX_PACKAGES`: five packages show the first three, and two show both.
        packageAdapter?.submitList(model.packages.take(MAX_PACKAGES))
    }

    /** 金额大字整数 + 尾缀小数部分 */
    private fun bindCouponAmount(amount: Double) {
        val formatted = PriceUtils.formatPrice(amount)
        // Splits at the first dot: "12.50" shows "12" large and ".50" small, while text without a
        // dot hides the decimal view.
        val dotIndex = formatted.indexOf('.')
        if (dotIndex >= 0) {
            binding.tvCouponAmount.text = formatted.substring(0, dotIndex)
            binding.tvCouponAmountDecimal.visibility = View.VISIBLE
            binding.tvCouponAmountDecimal.text = formatted.substring(dotIndex)
        } else {
            binding.tvCouponAmount.text = formatted
            binding.tvCouponAmountDecimal.visibility = View.GONE
        }
    }

    fun updateUiModel(model: FestivalActivityUiModel) {
        uiModel = model
        // Before the view exists, this only stores the model, and `onViewCreated` binds it later.
        if (_binding != null) bindContent()
    }

    private fun applyRulesExpanded(animate: Boolean) {
        val targetRotation = if (rulesExpanded) 90f else 0f
        val detail = binding.llCouponRuleDetail
        // The immediate path cancels running animations and resets alpha and offset so the detail
        // lands in its final state.
        if (!animate) {
            binding.tvRuleArrow.animate().cancel()
            binding.tvRuleArrow.rotation = targetRotation
            detail.clearAnimation()
            detail.alpha = 1f
            detail.translationY = 0f
            detail.visibility = if (rulesExpanded) View.VISIBLE else View.GONE
            return
        }

        // Animates the layout change of the card stack as the detail's visibility flips.
        TransitionManager.beginDelayedTransition(
            binding.llCouponCardStack,
            AutoTransition().apply {
                duration = RULE_LAYOUT_ANIM_DURATION
                interpolator = DecelerateInterpolator()
            }
        )
        // The arrow rotates to 90° when expanded and to 0° when collapsed.
        binding.tvRuleArrow.animate()
            .rotation(targetRotation)
            .setDuration(RULE_LAYOUT_ANIM_DURATION)
            .setInterpolator(DecelerateInterpolator())
            .start()

        if (rulesExpanded) {
            // The detail appears fully transparent and shifted up 6dp, then fades and slides into
            // place.
            detail.alpha = 0f
            detail.translationY = -resources.getDimension(R.dimen.dp_6)
            detail.visibility = View.VISIBLE
            detail.animate()
                .alpha(1f)
                .translationY(0f)
                .setDuration(RULE_FADE_ANIM_DURATION)
                .setInterpolator(DecelerateInterpolator())
                .start()
        } else {
            // Collapsing hides the detail at once; only the layout transition and the arrow
            // animate.
            detail.animate().cancel()
            detail.alpha = 1f
            detail.translationY = 0f
            detail.visibility = View.GONE
        }
    }

    companion object {
        private const val TAG = "FestivalActivityDialog"
        private const val MAX_PACKAGES = 3
        private const val RULE_LAYOUT_ANIM_DURATION = 180L
        private const val RULE_FADE_ANIM_DURATION = 160L

        fun show(
            fragmentManager: FragmentManager,
            model: FestivalActivityUiModel,
            onClose: ((Boolean) -> Unit)? = null,
            onOrderClick: ((FestivalActivityPackageUiModel, Boolean) -> Unit)? = null,
            onBeforeDismissByClose: ((Boolean) -> Boolean)? = null,
            onNotRemindChanged: ((Boolean, (Boolean) -> Unit) -> Unit)? = null
        ) {
            // A fragment already holding `TAG` means the dialog is showing, so a second one is not
            // added.
            if (fragmentManager.findFragmentByTag(TAG) != null) {
                LogUtils.i(
                    "FestivalPopup",
                    "Dialog.show skipped: already exists tag=$TAG"
                )
                return
            }
            LogUtils.i(
                "FestivalPopup",
                "Dialog.show title=${model.title} pkgs=${model.packages.size} " +
                    "coupon=${model.coupon != null} deductBar=${model.showExtraDeductBar}"
            )
            // The model and callbacks are assigned before `show` so they are in place when the
            // view is created.
            FestivalActivityDialog().apply {
                uiModel = model
                this.onClose = onClose
                this.onOrderClick = onOrderClick
                this.onBeforeDismissByClose = onBeforeDismissByClose
                this.onNotRemindChanged = onNotRemindChanged
            }.show(fragmentManager, TAG)
        }
    }
}
