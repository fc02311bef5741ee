/*
 * Shows the super-member page by drawing SuperVipViewModel state and sending user actions back to
 * that view model. observeData subscribes to uiState, and render() applies each emission to the
 * header, savings text, interest grid, coupon row, birthday button and a two-tab exclusive
 * section. One-shot events (payment, picker, popups, navigation, rule page) are handled and then
 * mostly reset to null so a re-delivered value is ignored. In the setmeal tab, group-title
 * positions are measured after layout into setmealGroupTops. Scrolling then updates the left bar,
 * and left-bar taps scroll the list; suppressSetmealScrollSync keeps the two from feeding back
 * into each other. Vertical drags that start on the tab bar are replayed into whichever panel is
 * visible, and onResume reloads data each time the page returns.
 */
package com.obnotec.zliot.ui.mycenter.supervip

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Outline
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obnotec.zliot.MainActivity
import com.obnotec.zliot.R
import com.obnotec.zliot.base.BaseActivity
import com.obnotec.zliot.base.startActivityWithSlide
import com.obnotec.zliot.core.CurrentOrderManager
import com.obnotec.zliot.core.FragmentHolderActivity
import com.obnotec.zliot.data.model.SetmealGroupItem
import com.obnotec.zliot.data.model.SetmealItem
import com.obnotec.zliot.data.model.SuperMemberBenefitItem
import com.obnotec.zliot.data.model.SuperVipCouponItem
import com.obnotec.zliot.data.model.SuperVipGoodsItem
import com.obnotec.zliot.data.model.SuperVipSetmealDisplay
import com.obnotec.zliot.data.model.formatCouponMoneyDisplay
import com.obnotec.zliot.databinding.ActivitySuperVipBinding
import com.obnotec.zliot.databinding.ItemSuperVipGoodsBinding
import com.obnotec.zliot.databinding.ItemSuperVipInterestBinding
import com.obnotec.zliot.databinding.ItemSuperVipInterestClaimBinding
import com.obnotec.zliot.databinding.ItemSuperVipLeftBarBinding
import com.obnotec.zliot.databinding.ItemSuperVipSetmealBinding
import com.obnotec.zliot.databinding.LayoutSuperVipPayButtonBinding
import com.obnotec.zliot.ui.device.DeviceNavHelper
import com.obnotec.zliot.utils.CenterToast
import com.obnotec.zliot.utils.PickerUtil
import com.obnotec.zliot.utils.PriceUtils
import com.obnotec.zliot.utils.clearStrikeThrough
import com.obnotec.zliot.utils.setTextSizeFromDimen
import com.obnotec.zliot.utils.setTextWithStrikeThrough
import com.obnotec.zliot.widget.GridSpacingItemDecoration
import com.bumptech.glide.Glide
import java.util.Calendar
import java.util.Date
import kotlin.math.abs

/**
 * 超级会员页。
 */
class SuperVipActivity : BaseActivity<ActivitySuperVipBinding, SuperVipViewModel>() {

    /**
     * Scoped to this activity through viewModels(). It supplies uiState and all the event LiveData
     * that observeData subscribes to.
     */
    override val viewModel: SuperVipViewModel by viewModels()

    override val slideCloseOnFinish: Boolean = true

    /**
     * These three adapters are created in initView and used by render and bindExclusive; touching
     * them before initView runs throws UninitializedPropertyAccessException.
     */
    private lateinit var interestAdapter: InterestListAdapter
    private lateinit var leftBarAdapter: LeftBarAdapter
    private lateinit var goodsAdapter: GoodsAdapter

    /**
     * Bound to the included pay-button layout in initView and cleared in onDestroy, so every use
     * goes through safe calls and does nothing after destroy.
     */
    private var payButtonBinding: LayoutSuperVipPayButtonBinding? = null

    override fun inflateBinding(inflater: LayoutInflater): ActivitySuperVipBinding =
        ActivitySuperVipBinding.inflate(inflater)

    /**
     * Binds the pay-button include and clips the card first, then wires adapters and listeners.
     * setupSetmealScrollSync runs only after leftBarAdapter exists, because the scroll path calls
     * scrollLeftBarToActive, which reads leftBarAdapter.itemCount.
     */
    override fun initView() {
        payButtonBinding = LayoutSuperVipPayButtonBinding.bind(binding.payButton.root)
        applyCardCornerClip(binding.cardContainer)
        binding.btnBack.setOnClickListener { onBackPressedDispatcher.onBackPressed() }
        binding.btnMyInterests.setOnClickListener { viewModel.openMyInterests() }

        // Both callbacks go straight to the view model, which answers by emitting new state that
        // reaches interestAdapter.submit through render.
        interestAdapter = InterestListAdapter(
            onItemClick = { item -> viewModel.onInterestDetail(item) },
            onClaimClick = { item -> viewModel.claimBenefit(item) },
        )
        // Two-column grid. The decoration is given the same span count of 2 so its spacing lines
        // up with the columns.
        binding.rvInterests.layoutManager = GridLayoutManager(this, 2)
        binding.rvInterests.addItemDecoration(
            GridSpacingItemDecoration(2, resources.getDimensionPixelSize(R.dimen.dp_8)),
        )
        binding.rvInterests.adapter = interestAdapter

        // A tap updates the selection in the view model and also scrolls the setmeal list, through
        // onLeftBarSelected.
        leftBarAdapter = LeftBarAdapter { index -> onLeftBarSelected(index) }
        binding.rvLeftBar.layoutManager = LinearLayoutManager(this)
        binding.rvLeftBar.adapter = leftBarAdapter
        setupSetmealScrollSync()

        goodsAdapter = GoodsAdapter { item -> viewModel.openGoodsDetail(item) }
        binding.rvGoods.layoutManager = GridLayoutManager(this, 2)
        binding.rvGoods.adapter = goodsAdapter

        // The values 1 and 2 are the tabActive values tested in bindTabSelection,
        // updateExclusivePanelVisibility and updateExclusiveEmptyTips.
        binding.tabSetmeal.setOnClickListener { viewModel.changeTab(1) }
        binding.tabGoods.setOnClickListener { viewModel.changeTab(2) }
        // The forwarding listeners return false on DOWN, so a plain tap still reaches the click
        // listeners above; only a vertical drag is taken over.
        setupTabsTouchScrollForward()

        // Opens the payment screen directly, without going through the view model.
        payButtonBinding?.payButtonRoot?.setOnClickListener {
            SuperVipPaymentActivity.start(this)
        }
        binding.tvMyCouponNav.setOnClickListener { viewModel.openGoodsCouponStore() }
        binding.btnBirthday.setOnClickListener { viewModel.onBirthdayButtonClick() }
        setupBirthdayDialogDebugEntry()
    }

    private var vipDisabledDebugEntry: TextView? = null
    /**
     * Flipped by toggleVipDisabledDebugPreview; its value also sets the debug entry's alpha.
     */
    private var vipDisabledDebugForced: Boolean = false

    private fun applyVipDisabledDebugPreview() {

    }

    /**
     * Flips the forced flag and reapplies the preview. It then sets the entry to full alpha when
     * forced and 0.7 when not, and shows a toast naming the new mode.
     */
    private fun toggleVipDisabledDebugPreview() {
        vipDisabledDebugForced = !vipDisabledDebugForced
        applyVipDisabledDebugPreview()
        vipDisabledDebugEntry?.alpha = if (vipDisabledDebugForced) 1f else 0.7f
        CenterToast.show(
            this,
            if (vipDisabledDebugForced) {
                "Debug：已强制显示失效 tip"
            } else {
                "Debug：已恢复接口显隐"
            }
        )
    }

    private var birthdayDialogDebugEntry: TextView? = null

    /**
     * 调试入口：生日礼弹窗模拟触发。
     */
    private fun setupBirthdayDialogDebugEntry() {

    }

    /**
     * Builds a small white-on-translucent-black label pinned to the top-end corner of
     * coordinatorMain and returns it to the caller. The label is lifted with elevation and
     * bringToFront so it sits above the page content.
     */
    private fun addDebugButton(
        host: SuperVipActivity,
        pad: Int,
        marginEnd: Int,
        text: String,
        topMargin: Int,
        onClick: () -> Unit,
    ): TextView {
        val v = TextView(host).apply {
            this.text = text
            setTextColor(0xFFFFFFFF.toInt())
            setTextSizeFromDimen(com.obnotec.zliot.R.dimen.sp_11)
            setBackgroundColor(0xCC000000.toInt())
            setPadding(pad, pad, pad, pad)
            elevation = resources.getDimension(com.obnotec.zliot.R.dimen.dp_4)
            setOnClickListener { onClick() }
        }
        val lp = CoordinatorLayout.LayoutParams(
            CoordinatorLayout.LayoutParams.WRAP_CONTENT,
            CoordinatorLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            // With the same marginEnd, different topMargin values let several such buttons stack
            // down the right edge without overlapping.
            gravity = Gravity.TOP or Gravity.END
            this.topMargin = topMargin
            this.marginEnd = marginEnd
        }
        host.binding.coordinatorMain.addView(v, lp)
        v.bringToFront()
        return v
    }

    /**
     * 对根布局做圆角裁切，保证金色边框能沿圆角包络完整显示。
     */
    private fun applyCardCornerClip(rootContent: View) {
        // clipToPadding is turned off afterwards so children can draw into the padding, while the
        // outline clip still rounds the outer edge.
        val radius = resources.getDimension(R.dimen.dp_20)
        rootContent.outlineProvider = CardCornerOutlineProvider(radius)
        // The outline provider only shapes the shadow unless clipToOutline is true; this line
        // makes it actually cut the content at the rounded corners.
        rootContent.clipToOutline = true
        (rootContent as? android.view.ViewGroup)?.clipToPadding = false
    }

    /**
     * The framework calls getOutline again when the view's size changes, so reading view.width and
     * view.height here keeps the rounded rect matched to the current bounds.
     */
    private class CardCornerOutlineProvider(
        private val radius: Float,
    ) : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
            outline.setRoundRect(0, 0, view.width, view.height, radius)
        }
    }

    /**
     * Shows the birthday-gift popup with a fixed setmeal name; confirming only shows a toast and
     * never reaches the view model.
     */
    private fun showBirthdayGetDialogForDebug() {
        SuperVipBirthdayPopup.showGet(
            context = this,
            setmealName = "30G*7天-L&",
            onConfirm = {
                CenterToast.show(this, "Debug：生日权益确认")
            },
        )
    }

    /**
     * scaledTouchSlop is the distance a finger must move before the system treats it as a drag.
     * Each view gets its own listener instance, so their captured gesture state is never shared.
     */
    private fun setupTabsTouchScrollForward() {
        val slop = ViewConfiguration.get(this).scaledTouchSlop
        binding.tabSetmeal.setOnTouchListener(makeForwardingListener(slop))
        binding.tabGoods.setOnTouchListener(makeForwardingListener(slop))
        // 点击空白区域也转发
        binding.layoutTabs.isClickable = true
        // layoutTabs has to be clickable so its onTouchEvent consumes DOWN. A view that does not
        // consume DOWN gets no MOVE events, so forwarding could never start on the blank area.
        binding.layoutTabs.setOnTouchListener(makeForwardingListener(slop))
    }

    /**
     * The returned listener is a small state machine kept in captured locals. DOWN saves the
     * position and a copy of the event, then returns false. The first MOVE that passes the slop
     * vertically, and is more vertical than horizontal, switches to forwarding: the saved DOWN is
     * replayed first so the target sees a whole gesture. After that, every event is forwarded and
     * consumed. For example, with slop 8, DOWN at y=100, a MOVE to y=105 does nothing, and a MOVE
     * to y=112 with dx=3 starts forwarding.
     */
    private fun makeForwardingListener(touchSlop: Int): View.OnTouchListener {
        var downX = 0f
        var downY = 0f
        var forwarding = false
        var pendingDown: MotionEvent? = null
        return View.OnTouchListener { _, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    downX = event.rawX
                    downY = event.rawY
                    forwarding = false
                    // Copies made with MotionEvent.obtain come from a pool and must each be
                    // recycled once. The previous copy is released before a new DOWN replaces it.
                    pendingDown?.recycle()
                    pendingDown = MotionEvent.obtain(event)
                    false
                }

                MotionEvent.ACTION_MOVE -> {
                    val dy = abs(event.rawY - downY)
                    val dx = abs(event.rawX - downX)
                    // dy > dx keeps horizontal swipes and small jitters on the tab views. The
                    // !forwarding check makes the switch and the DOWN replay happen only once per
                    // gesture.
                    if (!forwarding && dy > touchSlop && dy > dx) {
                        forwarding = true
                        pendingDown?.let { forwardEventToActiveScroll(it) }
                        pendingDown?.recycle()
                        pendingDown = null
                    }
                    if (forwarding) {
                        forwardEventToActiveScroll(event)
                        true
                    } else {
                        false
                    }
                }

                // The pending DOWN is dropped in both cases. UP or CANCEL is forwarded only if the
                // gesture was being forwarded, so the target can end its drag, for example by
                // flinging on UP.
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    pendingDown?.recycle()
                    pendingDown = null
                    val wasForwarding = forwarding
                    forwarding = false
                    if (wasForwarding) {
                        forwardEventToActiveScroll(event)
                        true
                    } else {
                        false
                    }
                }

                else -> false
            }
        }
    }

    /**
     * Picks the setmeal scroll view when its panel is visible and the goods list otherwise,
     * matching updateExclusivePanelVisibility. It then moves the copied event into the target's
     * coordinates: event.x is relative to the touched view, so the offset is rawX minus the
     * target's screen left minus event.x. For example, with rawX 300, target left 20 and event.x
     * 50, the offset is 230, giving a new x of 280.
     */
    private fun forwardEventToActiveScroll(event: MotionEvent) {
        // 根据当前显示的面板，将事件转发给对应的滚动视图
        val panel = binding.layoutSetmealPanel
        val targetView: View = if (panel.visibility == View.VISIBLE) {
            binding.scrollSetmeal
        } else {
            binding.rvGoods
        }
        // 使用坐标转换，避免偏移导致的命中偏差
        val loc = IntArray(2)
        targetView.getLocationOnScreen(loc)
        val eTranslated = MotionEvent.obtain(event)
        eTranslated.offsetLocation(
            event.rawX - loc[0] - event.x,
            event.rawY - loc[1] - event.y
        )
        targetView.dispatchTouchEvent(eTranslated)
        // Only the translated copy is recycled here; the original event still belongs to the
        // caller.
        eTranslated.recycle()
    }

    /**
     * LiveData re-delivers its latest value to a new observer, for example after a configuration
     * change. Each one-shot event below is set back to null once handled, and the null then passes
     * through the null check with no effect, so navigation or a popup is not repeated.
     */
    override fun observeData() {
        viewModel.uiState.observe(this) { state -> render(state) }
        viewModel.toastEvent.observe(this) { message ->
            if (!message.isNullOrBlank()) {
                CenterToast.show(this, message)
            }
        }
        viewModel.navigatePaymentEvent.observe(this) { payload ->
            if (payload != null) {
                navigateToSetmealPayment(payload.first, payload.second)
                viewModel.navigatePaymentEvent.value = null
            }
        }
        viewModel.openStoreTabEvent.observe(this) { openStoreTab() }
        // The event is nullable, so it is compared with true; null after the reset and false are
        // both ignored.
        viewModel.showBirthdayPickerEvent.observe(this) { show ->
            if (show == true) {
                showBirthdayPicker()
                viewModel.showBirthdayPickerEvent.value = null
            }
        }
        viewModel.showBirthdayConfirmEvent.observe(this) { event ->
            if (event != null) {
                SuperVipBirthdayPopup.showSetConfirm(
                    context = this,
                    birthdayText = event.birthdayDisplay,
                    warnCannotClaim = event.warnCannotClaim,
                    vipEndTimeMillis = event.vipEndTimeMillis,
                    onConfirm = { viewModel.confirmBirthdaySet() },
                )
                viewModel.showBirthdayConfirmEvent.value = null
            }
        }
        viewModel.showBirthdayGetDialogEvent.observe(this) { item ->
            if (item != null) {
                SuperVipBirthdayPopup.showGet(
                    context = this,
                    setmealName = item.conSetmeal?.setmealName.orEmpty(),
                    onConfirm = { viewModel.confirmBirthdayGet(item) },
                )
                viewModel.showBirthdayGetDialogEvent.value = null
            }
        }
        viewModel.navEvent.observe(this) { nav ->
            if (nav != null) {
                FragmentHolderActivity.start(this, nav.clazz, nav.args)
                viewModel.navEvent.value = null
            }
        }
        viewModel.openRulePageEvent.observe(this) { ruleArgs ->
            if (ruleArgs != null) {
                SuperVipRuleActivity.start(this, ruleArgs.ruleId, ruleArgs.price)
                viewModel.openRulePageEvent.value = null
            }
        }
    }

    /**
     * Reloads on every return to the foreground, so membership and claim state are refreshed after
     * the payment page or other pages close.
     */
    override fun onResume() {
        super.onResume()
        viewModel.loadPageData()
    }

    /**
     * Applies one full state to the page. The pay button needs both dataLoaded and non-VIP, so
     * while dataLoaded is false it stays hidden and its pulse is stopped, whatever isSuperVip
     * says. Sections are hidden or shown first and bound only when shown, so hidden sections skip
     * their binding work.
     */
    private fun render(state: SuperVipUiState) {
        val isVip = state.isSuperVip
        val showPayButton = state.dataLoaded && !isVip
        binding.layoutGuestTitle.isVisible = !isVip
        binding.layoutVipUser.isVisible = isVip
        binding.payButton.root.isVisible = showPayButton
        updateCardCrownLayout(isVip)
        updatePayButtonAnimation(showPayButton)

        if (isVip) {
            bindVipUser(state)
        }
        bindSaveInfo(state)
        bindVipDisabled(state)

        binding.rvInterests.isVisible = state.interestItems.isNotEmpty()
        // Submitted even when the list is empty, so stale items are cleared while the grid is
        // hidden.
        interestAdapter.submit(state.interestItems, state.interestClaimMode)

        binding.layoutCoupon.isVisible = state.showCouponSection
        if (state.showCouponSection) {
            bindCouponSection(state)
        }

        binding.layoutBirthday.isVisible = state.showBirthdaySection
        if (state.showBirthdaySection) {
            bindBirthdayButton(state)
        }

        binding.llGroupTitleRowDefault.isVisible = state.showExclusiveSection
        binding.tvVipIconLeftDefault.isVisible = state.showExclusiveSection
        binding.tvVipIconRightDefault.isVisible = state.showExclusiveSection
        binding.layoutDiscount.isVisible = state.showExclusiveSection
        if (state.showExclusiveSection) {
            bindExclusive(state)
        }

        if (showPayButton) {
            bindPayButton(state)
        }
    }

    /**
     * The VIP state and the guest state each have their own crown size and end and bottom margin
     * dimens. Reassigning layoutParams at the end requests a relayout, which changing fields on lp
     * alone would not do.
     */
    private fun updateCardCrownLayout(isVip: Boolean) {
        // Returns without change if the crown's parent does not give it margin layout params.
        val lp = binding.ivCrown.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        val desiredSize = if (isVip) {
            resources.getDimensionPixelSize(R.dimen.dp_160)
        } else {
            resources.getDimensionPixelSize(R.dimen.dp_110)
        }
        lp.width = desiredSize
        lp.height = desiredSize
        lp.marginEnd = if (isVip) {
            resources.getDimensionPixelSize(R.dimen.dp_n48)
        } else {
            resources.getDimensionPixelSize(R.dimen.dp_n24)
        }
        lp.bottomMargin = if (isVip) {
            resources.getDimensionPixelSize(R.dimen.dp_n32)
        } else {
            resources.getDimensionPixelSize(R.dimen.dp_n24)
        }
        binding.ivCrown.layoutParams = lp
    }

    private fun bindVipUser(state: SuperVipUiState) {
        binding.tvUserName.text = state.displayName
        binding.tvVipEndTime.text = state.vipEndTimeText
        binding.vipCrown.isVisible = true
        binding.headImage.setBorderColor(ContextCompat.getColor(this, R.color.warning))
        updateVipAvatarView(state.avatarUrl)
    }

    /**
     * The view's tag holds the URL last requested. render runs on every state emission, so when
     * the URL matches the tag only the visibility is refreshed and no new Glide load starts. A
     * null or blank URL clears the tag, so the next non-blank URL is always loaded.
     */
    private fun updateVipAvatarView(avatarUrl: String?) {
        val url = avatarUrl?.takeIf { it.isNotBlank() }
        if (url == null) {
            binding.avatarImage.tag = null
            binding.avatarImage.isVisible = false
            binding.avatarIcon.isVisible = true
            return
        }

        if (url == binding.avatarImage.tag) {
            binding.avatarImage.isVisible = true
            binding.avatarIcon.isVisible = false
            return
        }

        binding.avatarImage.tag = url
        binding.avatarImage.isVisible = true
        binding.avatarIcon.isVisible = false
        val request = Glide.with(this)
            .load(url)
            .circleCrop()
            .dontAnimate()
            .error(R.drawable.avatar_placeholder)
        // A copy of the image already shown is used as the placeholder, so switching avatars keeps
        // the old picture visible until the new one arrives.
        val currentDrawable: Drawable? = (binding.avatarImage.drawable as? BitmapDrawable)?.bitmap
            ?.takeIf { !it.isRecycled }
            ?.let { it.copy(it.config ?: Bitmap.Config.ARGB_8888, false) }
            ?.let { BitmapDrawable(resources, it) }
        // When no usable bitmap is currently shown, the plain avatar placeholder is used instead.
        if (currentDrawable != null) {
            request.placeholder(currentDrawable)
        } else {
            request.placeholder(R.drawable.avatar_placeholder)
        }
        request.into(binding.avatarImage)
    }

    /**
     * Only the prefix depends on membership; the amount text comes from state unchanged.
     */
    private fun bindSaveInfo(state: SuperVipUiState) {
        binding.tvSavePrefix.text = if (state.isSuperVip) {
            getString(R.string.super_vip_save_current)
        } else {
            getString(R.string.super_vip_save_estimate)
        }
        binding.tvSaveAmount.text = state.saveAmountText
    }

    /**
     * A null vipDisabledText hides the tip, and any non-null text shows it.
     */
    private fun bindVipDisabled(state: SuperVipUiState) {
        binding.tvVipDisabled.isVisible = state.vipDisabledText != null
        binding.tvVipDisabled.text = state.vipDisabledText
    }

    /**
     * A null vipPrice is shown as 0.0. The struck-through line price is vipPrice plus 40.0, so
     * 99.0 shows as the real price and 139.0 as the line price, both formatted by
     * PriceUtils.formatPrice.
     */
    private fun bindPayButton(state: SuperVipUiState) {
        val vipPrice = state.vipPrice ?: 0.0
        payButtonBinding?.tvPayRealPrice?.text = "¥${PriceUtils.formatPrice(vipPrice)}/年"
        payButtonBinding?.tvPayLinePrice?.apply {
            // 原价带删除线显示
            setTextWithStrikeThrough("原价：¥${PriceUtils.formatPrice(vipPrice + 40.0)}")
            alpha = 0.68f
        }
    }

    /**
     * Called on every render with the current visibility, so the pulse follows the button being
     * shown or hidden.
     */
    private fun updatePayButtonAnimation(showPayButton: Boolean) {
        val root = payButtonBinding?.payButtonRoot ?: return
        if (showPayButton) {
            SuperVipPayButtonUi.startPayButtonPulse(root)
        } else {
            SuperVipPayButtonUi.stopPayButtonPulse(root)
        }
    }

    /**
     * The pulse is stopped while the root view can still be reached, before the binding reference
     * is dropped.
     */
    override fun onDestroy() {
        payButtonBinding?.payButtonRoot?.let { SuperVipPayButtonUi.stopPayButtonPulse(it) }
        payButtonBinding = null
        super.onDestroy()
    }

    /**
     * Rebuilds the coupon row from scratch on each bind. Each coupon view gets width 0 with weight
     * 1, so all coupons share the row equally. The dp_12 start margin is added only from the
     * second coupon on, so three coupons give two gaps.
     */
    private fun bindCouponSection(state: SuperVipUiState) {
        binding.tvCouponTips.text = state.couponTipsText
        binding.layoutCouponItems.removeAllViews()
        val couponItems = state.goodsCoupon?.coupons.orEmpty()
        val inflater = LayoutInflater.from(this)
        val spacing = resources.getDimensionPixelSize(R.dimen.dp_12)
        couponItems.forEachIndexed { index, coupon ->
            val itemView = inflater.inflate(
                R.layout.item_super_vip_coupon_inner,
                binding.layoutCouponItems,
                false
            )
            bindCouponItemView(itemView, coupon, state.goodsCoupon)
            val itemLp = LinearLayout.LayoutParams(
                0,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                1f
            )
            if (index > 0) {
                itemLp.marginStart = spacing
            }
            binding.layoutCouponItems.addView(itemView, itemLp)
        }
    }

    /**
     * Claim state comes from the benefit rather than the coupon. claimStatus 1 means claimable;
     * otherwise this coupon counts as claimed only when useBenefitsSource equals its id. For
     * example, with claimStatus 0 and source "A", coupon A shows as claimed at full glow, coupon B
     * is dimmed to 0.5, and both buttons are disabled.
     */
    private fun bindCouponItemView(
        root: View,
        item: SuperVipCouponItem,
        benefit: SuperMemberBenefitItem?,
    ) {
        val tvPrice = root.findViewById<TextView>(R.id.tvCouponPrice)
        val tvName = root.findViewById<TextView>(R.id.tvCouponName)
        val btnClaim = root.findViewById<TextView>(R.id.btnCouponClaim)
        val glow = root.findViewById<View>(R.id.slCouponClaimGlow)
        // Null amounts are formatted as 0.0. The limit line shows a spend threshold only when
        // couponLimitMoney is greater than zero.
        tvPrice.text = formatCouponMoneyDisplay(item.couponMoney ?: 0.0)
        tvName.text = if ((item.couponLimitMoney ?: 0.0) > 0.0) {
            "满¥${formatCouponMoneyDisplay(item.couponLimitMoney ?: 0.0)}可用"
        } else {
            "无门槛"
        }

        val claimStatus = benefit?.claimStatus
        val used = benefit?.useBenefitsSource
        val isClaimAvailable = claimStatus == 1
        val isClaimed = !isClaimAvailable && used == item.id
        btnClaim.text = when {
            isClaimAvailable -> getString(R.string.super_vip_claim_now)
            isClaimed -> getString(R.string.super_vip_claimed)
            else -> getString(R.string.super_vip_claim_now)
        }
        btnClaim.isEnabled = isClaimAvailable
        glow.alpha = when {
            isClaimAvailable -> 1f
            // 已领取其他券：透明度 50%
            (!used.isNullOrBlank() && used != item.id) -> 0.5f
            else -> 1f
        }
        // 可领取（isClaimAvailable）和已领取（isClaimed）都需要绑定点击
        if (isClaimAvailable || isClaimed) {
            // With a null benefit the click does nothing; otherwise both the benefit and the
            // chosen coupon go to claimBenefit.
            btnClaim.setOnClickListener { benefit?.let { viewModel.claimBenefit(it, item) } }
        } else {
            btnClaim.setOnClickListener(null)
        }
    }

    private fun bindBirthdayButton(state: SuperVipUiState) {
        binding.btnBirthday.text = state.birthdayButtonText
        binding.btnBirthday.isEnabled = state.birthdayButtonEnabled
    }

    /**
     * Holds the exclusive-section data from the previous bind. render runs for every state change,
     * so comparing against this snapshot lets bindExclusive skip rebuilding lists whose data did
     * not change.
     */
    private var lastExclusiveBindSnapshot: ExclusiveBindSnapshot? = null

    /**
     * Compares the new snapshot with the previous one and redoes only the parts that changed: the
     * left bar, the setmeal view tree and the goods adapter. The tab highlight, panel visibility
     * and empty tip are applied on every call. A null prev means this is the first bind, so
     * everything is built.
     */
    private fun bindExclusive(state: SuperVipUiState) {
        val snapshot = ExclusiveBindSnapshot(
            tabActive = state.tabActive,
            setmealDisplays = state.setmealDisplays,
            goodsList = state.goodsList,
            leftBarTitles = state.leftBarTitles,
            leftBarActive = state.leftBarActive,
        )
        val prev = lastExclusiveBindSnapshot
        lastExclusiveBindSnapshot = snapshot

        binding.layoutTabs.isVisible = state.showTabs
        bindTabSelection(state.tabActive)

        // The left bar is resubmitted on the first bind or when titles or the active index change.
        // It auto-scrolls only when the active index changed after the first bind.
        val shouldUpdateLeftBar = (prev == null) ||
            (prev.leftBarTitles != snapshot.leftBarTitles) ||
            (prev.leftBarActive != snapshot.leftBarActive)
        if (shouldUpdateLeftBar) {
            leftBarAdapter.submit(state.leftBarTitles, state.leftBarActive)
            if (prev != null && prev.leftBarActive != snapshot.leftBarActive) {
                scrollLeftBarToActive(snapshot.leftBarActive)
            }
        }

        // The setmeal views are rebuilt only on the first bind or when sameSetmealDisplays reports
        // a difference.
        val shouldRenderSetmealList = (prev == null) ||
            !sameSetmealDisplays(prev.setmealDisplays, snapshot.setmealDisplays)
        if (shouldRenderSetmealList) {
            renderSetmealGroups(state.setmealDisplays, restoreLeftBarActive = state.leftBarActive)
        }

        val shouldSubmitGoods = (prev == null) || !sameGoodsList(prev.goodsList, snapshot.goodsList)
        if (shouldSubmitGoods) {
            goodsAdapter.submit(state.goodsList)
        }

        // Tab1 显示 layoutSetmealPanel，其余显示 rvGoods
        updateExclusivePanelVisibility(state)
        // When the view switches back to tab 1 without a rebuild, the anchors were measured while
        // the panel was hidden. They are measured again after the next layout pass. For example,
        // going from tab 2 to tab 1 with unchanged data takes this path.
        if (!shouldRenderSetmealList && prev != null && prev.tabActive != 1 && snapshot.tabActive == 1) {
            binding.layoutSetmealList.post {
                if (isPageAlive()) {
                    refreshSetmealScrollAnchors(restoreLeftBarActive = state.leftBarActive)
                }
            }
        }
        updateExclusiveEmptyTips(state)
    }

    private fun updateExclusivePanelVisibility(state: SuperVipUiState) {
        if (state.tabActive == 1) {
            binding.layoutSetmealPanel.isVisible = true
            binding.rvGoods.isVisible = false
        } else {
            binding.layoutSetmealPanel.isVisible = false
            binding.rvGoods.isVisible = true
        }
    }

    /**
     * The tip shows only when the active tab's own list is empty. A tabActive other than 1 or 2
     * never shows it.
     */
    private fun updateExclusiveEmptyTips(state: SuperVipUiState) {
        val setmealEmpty = state.setmealDisplays.isEmpty()
        val goodsEmpty = state.goodsList.isEmpty()
        binding.tvListEmpty.isVisible = (state.tabActive == 1 && setmealEmpty) ||
            (state.tabActive == 2 && goodsEmpty)
    }

    /**
     * A data class, so the != checks in bindExclusive compare field by field, including list
     * contents through List equality.
     */
    private data class ExclusiveBindSnapshot(
        val tabActive: Int,
        val setmealDisplays: List<SuperVipSetmealGroupUi>,
        val goodsList: List<SuperVipGoodsItem>,
        val leftBarTitles: List<String>,
        val leftBarActive: Int,
    )

    private fun bindTabSelection(tabActive: Int) {
        binding.tabSetmeal.isSelected = tabActive == 1
        binding.tabGoods.isSelected = tabActive == 2
    }

    /**
     * Children that were just added have no positions until they are laid out, so anchor
     * measurement is posted to run after the rebuild.
     */
    private fun renderSetmealGroups(
        groups: List<SuperVipSetmealGroupUi>,
        restoreLeftBarActive: Int,
    ) {
        val container = binding.layoutSetmealList
        fillSetmealListContainer(container, groups)
        binding.layoutSetmealList.post {
            if (isPageAlive()) {
                refreshSetmealScrollAnchors(restoreLeftBarActive = restoreLeftBarActive)
            }
        }
    }

    /**
     * Maps each scroll position to a group index and reports it to the view model. Reports are
     * skipped while a programmatic scroll is running, so its in-between positions do not overwrite
     * the group the user tapped.
     */
    private fun setupSetmealScrollSync() {
        binding.scrollSetmeal.setOnScrollChangeListener(
            NestedScrollView.OnScrollChangeListener { _, _, scrollY, _, _ ->
                if (suppressSetmealScrollSync) return@OnScrollChangeListener
                val index = resolveActiveGroupIndex(scrollY)
                viewModel.updateLeftBarFromScroll(index)
            },
        )
    }

    private fun onLeftBarSelected(index: Int) {
        viewModel.selectLeftBar(index)
        scrollSetmealToGroup(index)
    }

    /**
     * Does nothing until anchors exist or when the index is out of range. The animated path clears
     * the suppression flag after a fixed 450 ms, and the instant path clears it on the next frame.
     * Either way the left bar is scrolled to the same index.
     */
    private fun scrollSetmealToGroup(index: Int, animated: Boolean = true) {
        if (index < 0 || index >= setmealGroupTops.size) return
        suppressSetmealScrollSync = true
        val y = setmealGroupTops[index]
        if (animated) {
            binding.scrollSetmeal.smoothScrollTo(0, y)
            binding.scrollSetmeal.postDelayed({
                if (isPageAlive()) {
                    suppressSetmealScrollSync = false
                }
            }, 450)
        } else {
            binding.scrollSetmeal.scrollTo(0, y)
            binding.scrollSetmeal.post {
                if (isPageAlive()) {
                    suppressSetmealScrollSync = false
                }
            }
        }
        scrollLeftBarToActive(index)
    }

    /**
     * Expects tops in ascending order and returns the last group whose top minus the threshold is
     * at or above scrollY. For example, with tops [0, 500, 1200] and a threshold of 40 px, scrollY
     * 470 gives 1 because 470 ≥ 460, and scrollY 1150 still gives 1 because 1150 < 1160. With no
     * tops it returns 0.
     */
    private fun resolveActiveGroupIndex(scrollY: Int): Int {
        if (setmealGroupTops.isEmpty()) return 0
        var active = 0
        for (index in setmealGroupTops.indices) {
            if (scrollY >= setmealGroupTops[index] - setmealScrollThresholdPx) {
                active = index
            } else {
                break
            }
        }
        return active
    }

    /**
     * Runs after a layout pass. Bottom padding becomes dp_16 plus 72% of the viewport height, so a
     * 1000 px viewport adds 720 px. Anchors are then re-collected, and a saved left-bar index
     * above 0 is restored without animation; index 0 is not restored.
     */
    private fun refreshSetmealScrollAnchors(restoreLeftBarActive: Int = 0) {
        if (!isPageAlive()) return

        val container = binding.layoutSetmealList
        val scrollView = binding.scrollSetmeal
        val extraBottomPadding = resources.getDimensionPixelSize(R.dimen.dp_16)

        // 易错点：切 Tab 后 RecyclerView/ScrollView 还没完成布局，稍微晚一点点就会测到错误的 top。
        // 解决：用 post 等一帧后再测量，保证 childTop 坐标准确。

        /**
         * 易错点：最后一组至少能滚到顶部。
         * 解决：将底部 padding 扩展为 [视口高度的约 72%]，让末组在常规滚动下也能稳定命中并处于顶部附近。
         */
        scrollView.post {
            if (!isPageAlive()) return@post
            // coerceAtLeast keeps the padding from going negative; a scroll view that is not yet
            // measured has a height of 0, which gives 0.
            val targetTailHeight = (scrollView.height * 0.72f).toInt().coerceAtLeast(0)
            container.setPadding(
                container.paddingLeft,
                container.paddingTop,
                container.paddingRight,
                extraBottomPadding + targetTailHeight,
            )

            collectSetmealGroupTops()

            if (restoreLeftBarActive > 0) {
                scrollSetmealToGroup(restoreLeftBarActive, animated = false)
            }
        }
    }

    /**
     * Top y of each group title inside the list container, in the order the groups were added. It
     * stays empty until the first measurement, and until then scrollSetmealToGroup does nothing.
     */
    private var setmealGroupTops: IntArray = IntArray(0)
    /**
     * True while a programmatic scroll is running; the scroll listener ignores positions while it
     * is set.
     */
    private var suppressSetmealScrollSync: Boolean = false

    /**
     * The title tag tells group headers apart from setmeal rows, so the array holds one entry per
     * group, in the order fillSetmealListContainer added them.
     */
    private fun collectSetmealGroupTops() {
        val container = binding.layoutSetmealList
        val tops = ArrayList<Int>()
        for (child in container.children) {
            if (child.tag == TAG_SETMEAL_GROUP_TITLE) {
                tops.add(child.top)
            }
        }
        setmealGroupTops = tops.toIntArray()
    }

    /**
     * Indices outside the left bar's current items are ignored, so a stale or -1 index causes no
     * scroll.
     */
    private fun scrollLeftBarToActive(index: Int) {
        if (index < 0 || index >= leftBarAdapter.itemCount) return
        binding.rvLeftBar.smoothScrollToPosition(index)
    }

    /**
     * Resolved on first use, when the scroll listener first needs it.
     */
    private val setmealScrollThresholdPx: Int by lazy {
        resources.getDimensionPixelSize(R.dimen.dp_20)
    }

    /**
     * Every posted or delayed callback in this class checks this first, so none of them touch
     * views after the activity is finishing or destroyed.
     */
    private fun isPageAlive(): Boolean {
        return !isFinishing && !isDestroyed
    }

    /**
     * 逐组插入组标题与组内套餐行。
     *
     * 这样 `scrollSetmeal` 中每组标题都是独立视图，后续通过 `scrollY` 即可稳定判断“当前处于哪一组”，
     * 左侧 BarTitle 也就能跟着中间主体滚动一起同步。
     */
    private fun fillSetmealListContainer(
        container: LinearLayout,
        groups: List<SuperVipSetmealGroupUi>,
    ) {
        // Clears the old views so each call rebuilds the whole list. Every group adds one tagged
        // title TextView followed by its rows, with textSize given in sp.
        container.removeAllViews()
        val context = this
        val inflater = LayoutInflater.from(context)
        groups.forEach { group ->
            val tv = TextView(context).apply {
                text = group.title
                setTextColor(getColor(R.color.text_grey))
                textSize = 12f
                setPadding(
                    0,
                    resources.getDimensionPixelSize(R.dimen.dp_12),
                    0,
                    resources.getDimensionPixelSize(R.dimen.dp_4),
                )
                // This tag is the only thing collectSetmealGroupTops uses to find group tops.
                tag = TAG_SETMEAL_GROUP_TITLE
            }
            container.addView(tv)
            group.items.forEach { setmealDisplay ->
                val itemBinding = ItemSuperVipSetmealBinding.inflate(inflater, container, false)
                bindSetmealItem(itemBinding, setmealDisplay)
                container.addView(itemBinding.root)
            }
        }
    }

    /**
     * The name falls back to setmealName when showName is null. The saved amount shows only when
     * salePrice is at least skipMoneyLimit from the current state, or 0.0 when there is no state.
     * With a limit of 5.0, a sale price of 3.0 hides it and 5.0 shows it.
     */
    private fun bindSetmealItem(itemBinding: ItemSuperVipSetmealBinding, item: SuperVipSetmealDisplay) {
        val source = item.item
        itemBinding.tvName.text = source.showName ?: source.setmealName
        itemBinding.tvVipPrice.text = "¥${PriceUtils.formatPrice(item.vipPrice)}"
        // 使用封装的删除线 API
        itemBinding.tvLinePrice.setTextWithStrikeThrough(
            "原价:¥${PriceUtils.formatPrice(source.price)}",
        )

        // Read from the view model at bind time rather than passed in, so the limit in force when
        // the views are built is the one used.
        val minSave = viewModel.uiState.value?.skipMoneyLimit ?: 0.0
        if (item.salePrice >= minSave) {
            itemBinding.layoutSavePrice.isVisible = true
            itemBinding.tvSavePrice.text = "省${PriceUtils.formatPrice(item.salePrice)}元"
        } else {
            itemBinding.layoutSavePrice.isVisible = false
        }
        // A tap sends the whole display item to the view model.
        itemBinding.root.setOnClickListener { viewModel.selectSetmeal(item) }
    }

    /**
     * The order manager is filled with the chosen item, wrapped as a group of one, before the
     * payment page opens.
     */
    private fun navigateToSetmealPayment(item: SetmealItem, group: SetmealGroupItem) {
        // Stored in the shared CurrentOrderManager before toPayment is called, so both values are
        // in place when navigation starts.
        CurrentOrderManager.orderInfo = item
        CurrentOrderManager.setmealGroupInfo =
            SetmealGroupItem(conStoreSetmealDetailList = listOf(item))

        DeviceNavHelper.toPayment(
            activity = this,
            setmealId = item.setmealId,
            superVip = true,
        )
    }

    /**
     * SINGLE_TOP with CLEAR_TOP brings an existing MainActivity forward and finishes the
     * activities above it, this one included. The extra goes through onNewIntent when that
     * instance is reused.
     */
    private fun openStoreTab() {
        val intent = Intent(this, MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP
            putExtra("extra_initial_tab", 1)
        }
        startActivity(intent)
    }

    /**
     * The current date and the end date are both taken as the present moment. The picked date is
     * passed on as epoch milliseconds.
     */
    private fun showBirthdayPicker() {
        val now = Calendar.getInstance().time
        PickerUtil.showDatePicker(
            context = this,
            currentDate = now,
            endDate = Date(),
        ) { date ->
            viewModel.onBirthdayPicked(date.time)
        }
    }

    companion object {
        /**
         * Marks group title views so collectSetmealGroupTops can find them among the setmeal rows.
         */
        private const val TAG_SETMEAL_GROUP_TITLE = "setmeal_group_title"

        /** 构建启动意图，供对外导航入口统一调用。 */
        fun createIntent(context: Context): Intent = Intent(context, SuperVipActivity::class.java)

        /**
         * Launches through startActivityWithSlide instead of a plain startActivity.
         */
        fun start(context: Context) {
            context.startActivityWithSlide(createIntent(context))
        }
    }

    /**
     * Holds titles and one active index. Every submit rebinds all rows, and the active row gets
     * the warning colour, fake bold text and its indicator bar.
     */
    private class LeftBarAdapter(
        private val onSelect: (Int) -> Unit,
    ) : RecyclerView.Adapter<LeftBarAdapter.Holder>() {
        private var titles: List<String> = emptyList()
        private var active = 0

        fun submit(list: List<String>, activeIndex: Int) {
            titles = list
            active = activeIndex
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val binding = ItemSuperVipLeftBarBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false,
            )
            return Holder(binding)
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            holder.bind(titles[position], position == active, onSelect)
        }

        override fun getItemCount(): Int = titles.size

        class Holder(private val binding: ItemSuperVipLeftBarBinding) :
            RecyclerView.ViewHolder(binding.root) {
            fun bind(title: String, active: Boolean, onSelect: (Int) -> Unit) {
                binding.tvLeftBarItem.text = title
                binding.viewActiveBar.isVisible = active
                binding.tvLeftBarItem.setTextColor(
                    ContextCompat.getColor(
                        binding.root.context,
                        if (active) R.color.warning else R.color.text_primary,
                    ),
                )
                binding.tvLeftBarItem.paint.isFakeBoldText = active
                // The position is read when the click happens, not when the row is bound, so it
                // follows the row's current place. A detached row gives -1, which
                // scrollSetmealToGroup and scrollLeftBarToActive both ignore.
                binding.root.setOnClickListener { onSelect(bindingAdapterPosition) }
            }
        }
    }

    /**
     * The view type is set by claimMode for the whole list at once. Changing the mode through
     * submit calls notifyDataSetChanged, so rows are rebound with holders of the new type.
     */
    private class InterestListAdapter(
        private val onItemClick: (SuperMemberBenefitItem) -> Unit,
        private val onClaimClick: (SuperMemberBenefitItem) -> Unit,
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private var items: List<SuperMemberBenefitItem> = emptyList()
        private var claimMode: Boolean = false

        fun submit(list: List<SuperMemberBenefitItem>, claim: Boolean) {
            items = list
            claimMode = claim
            notifyDataSetChanged()
        }

        override fun getItemViewType(position: Int): Int = if (claimMode) 1 else 0

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            return if (viewType == 1) {
                val binding = ItemSuperVipInterestClaimBinding.inflate(inflater, parent, false)
                ClaimHolder(binding)
            } else {
                val binding = ItemSuperVipInterestBinding.inflate(inflater, parent, false)
                NormalHolder(binding)
            }
        }

        /**
         * Each holder type gets the callbacks it needs; claim rows get both item and claim
         * callbacks.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = items[position]
            when (holder) {
                is NormalHolder -> holder.bind(item, onItemClick)
                is ClaimHolder -> holder.bind(item, onItemClick, onClaimClick)
            }
        }

        override fun getItemCount(): Int = items.size

        private class NormalHolder(
            private val binding: ItemSuperVipInterestBinding,
        ) : RecyclerView.ViewHolder(binding.root) {
            fun bind(item: SuperMemberBenefitItem, onClick: (SuperMemberBenefitItem) -> Unit) {
                binding.ivIcon.setImageResource(item.iconResId)
                binding.tvName.text = item.name
                binding.tvSubName.text = item.subName
                binding.root.setOnClickListener { onClick(item) }
            }
        }

        /**
         * A row is claimable when claimStatus is 1, and it is disabled while loading. For example,
         * claimStatus 1 with loading true keeps the claim-now text but disables the button and
         * dims the glow to 0.5.
         */
        private class ClaimHolder(
            private val binding: ItemSuperVipInterestClaimBinding,
        ) : RecyclerView.ViewHolder(binding.root) {
            fun bind(
                item: SuperMemberBenefitItem,
                onItemClick: (SuperMemberBenefitItem) -> Unit,
                onClaim: (SuperMemberBenefitItem) -> Unit,
            ) {
                binding.ivIcon.setImageResource(item.iconResId)
                binding.tvName.text = item.name
                binding.root.setOnClickListener { onItemClick(item) }
                // claimStatus == 1 表示可领取
                val isActive = item.claimStatus == 1
                binding.btnClaim.text = if (isActive) {
                    binding.root.context.getString(R.string.super_vip_claim_now)
                } else {
                    binding.root.context.getString(R.string.super_vip_claimed)
                }
                val canClaim = isActive && !item.loading
                binding.btnClaim.isEnabled = canClaim
                binding.slClaimGlow.alpha = if (canClaim) 1f else 0.5f
                // The click is checked again against canClaim, so a tap on a row that cannot be
                // claimed does nothing.
                binding.btnClaim.setOnClickListener {
                    if (canClaim) {
                        onClaim(item)
                    }
                }
            }
        }
    }

    /**
     * Replaces its whole list on submit and rebinds every row; taps pass the item to onClick.
     */
    class GoodsAdapter(
        private val onClick: (SuperVipGoodsItem) -> Unit,
    ) : RecyclerView.Adapter<GoodsAdapter.Holder>() {
        private var items: List<SuperVipGoodsItem> = emptyList()

        fun submit(list: List<SuperVipGoodsItem>) {
            items = list
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val binding = ItemSuperVipGoodsBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false,
            )
            return Holder(binding, onClick)
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            holder.bind(items[position])
        }

        override fun getItemCount(): Int = items.size

        class Holder(
            private val binding: ItemSuperVipGoodsBinding,
            private val onClick: (SuperVipGoodsItem) -> Unit,
        ) : RecyclerView.ViewHolder(binding.root) {
            /**
             * The shown price is 0.88 times scoreActualPrice, rounded by PriceUtils.mathRound, so
             * 100.0 becomes 88.0. When showLinePrice is above zero, the struck-through line shows
             * scoreActualPrice itself, not showLinePrice. Otherwise the line is hidden and its
             * strike-through cleared, because holders are reused.
             */
            fun bind(item: SuperVipGoodsItem) {
                binding.tvGoodsName.text = item.goodsName.orEmpty()
                val base = item.scoreActualPrice ?: 0.0
                val vipPrice = PriceUtils.mathRound(0.88 * base)
                binding.tvGoodsPrice.text = "${PriceUtils.formatPrice(vipPrice)}元"
                if ((item.showLinePrice ?: 0.0) > 0.0) {
                    binding.tvGoodsLinePrice.isVisible = true
                    binding.tvGoodsLinePrice.setTextWithStrikeThrough(
                        "${PriceUtils.formatPrice(base)}元",
                    )
                } else {
                    binding.tvGoodsLinePrice.isVisible = false
                    binding.tvGoodsLinePrice.clearStrikeThrough()
                }

                // For a blank logo, the pending Glide request is cleared and the drawable removed,
                // so a reused holder shows neither the previous item's image nor a late result
                // from its load.
                val ctx = binding.ivGoodsLogo.context
                binding.ivGoodsLogo.scaleType = ImageView.ScaleType.CENTER_CROP
                val logo = item.goodLogo
                if (!logo.isNullOrBlank()) {
                    Glide.with(ctx).load(item.goodLogo).dontTransform().into(binding.ivGoodsLogo)
                } else {
                    Glide.with(ctx).clear(binding.ivGoodsLogo)
                    binding.ivGoodsLogo.setImageDrawable(null)
                }
                binding.root.setOnClickListener { onClick(item) }
            }
        }

    }

}
