/*
 * A payment-method picker built on LinearLayout. It inflates its layout and lets the user choose
 * one of four pay types, keeping the choice in currentPayType and redrawing every radio icon
 * through updateCheckedState. Host code picks which rows show through setPayMethodsAvailability,
 * registers callbacks, and toggles sub-sections; each toggle either animates or switches
 * GONE/VISIBLE directly, depending on animateSectionVisibility. The horizontal balance-package
 * list is kept scrolled to its selected item by a data observer. setBalancePackageAdapter or
 * onAttachedToWindow registers that observer, and a detach or an adapter swap removes it. The
 * balanceDisabled flag both rejects balance taps and dims the balance row.
 */
package com.obnotec.zliot.ui.payment.view

import android.content.Context
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Typeface
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.obnotec.zliot.R
import com.obnotec.zliot.ui.payment.adapter.PaymentBalancePackageAdapter
import com.obnotec.zliot.utils.LogUtils
import com.obnotec.zliot.utils.PriceUtils
import com.obnotec.zliot.utils.runWithVisibilityTransition
import com.obnotec.zliot.utils.setVisibleAnimated

/**
 * 支付方式选择组件。
 *
 */
class PayMethodsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * The selectable methods. Exactly one of them is current at a time, held in currentPayType,
     * whether or not its row is visible.
     */
    enum class PayType {
        ALIPAY,
        WEIXIN,
        BALANCE,
        LIANLIAN_QUICK_PAY
    }

    private val tvTitle: TextView
    private val llMethodAlipay: LinearLayout
    private val llMethodWechat: LinearLayout
    private val llMethodBalance: LinearLayout
    private val llMethodQuick: LinearLayout
    private val llAddBankCard: LinearLayout
    private val ivMethodAlipayChecked: ImageView
    private val ivMethodWechatChecked: ImageView
    private val ivMethodBalanceIcon: ImageView
    private val ivMethodBalanceChecked: ImageView
    private val ivMethodQuickChecked: ImageView
    private val tvMethodQuick: TextView
    private val tvQuickPayDiscount: TextView
    private val tvAddBankCardDiscount: TextView
    private val rvBalancePackages: RecyclerView
    private val tvBalanceDetail: TextView
    private val tvMethodBalanceDetail: TextView
    private val renewalBankView: RenewalBankView
    private val dividerBankSection: View
    private val tvNoPayMethod: TextView
    private val rootView: LinearLayout

    /**
     * Defaults to ALIPAY before any caller sets it. Hiding a row never changes it, so a hidden
     * method can stay active.
     */
    private var currentPayType: PayType = PayType.ALIPAY
    /**
     * When true, balance taps are dropped in onPayTypeClick, and the balance radio shows the
     * disabled drawable whatever currentPayType holds.
     */
    private var balanceDisabled: Boolean = false
    /**
     * Fired only from user taps that change the selection, never from setActivePayType.
     */
    private var onPayTypeClickListener: ((PayType) -> Unit)? = null
    private var onBalanceDetailClickListener: (() -> Unit)? = null
    private var onAddBankCardClickListener: (() -> Unit)? = null
    /**
     * Kept so the same instance can later be unregistered. Null means nothing is registered, which
     * onAttachedToWindow checks to avoid registering twice.
     */
    private var balancePackageListDataObserver: RecyclerView.AdapterDataObserver? = null

    /** 为 false 时禁用区块可见性进场/退场动画，仅用 GONE/VISIBLE 显隐 */
    var animateSectionVisibility: Boolean = true

    /**
     * Runs block through rootView's transition helper, so the visibility changes inside it are
     * grouped. animateSectionVisibility is read at call time to choose animated or plain
     * switching.
     */
    private inline fun runSectionVisibilityTransition(crossinline block: () -> Unit) {
        rootView.runWithVisibilityTransition(animate = animateSectionVisibility) {
            block()
        }
    }

    init {
        orientation = VERTICAL
        clipChildren = false
        clipToPadding = false
        isTransitionGroup = true
        // With attachToRoot true, inflate returns this view itself, so the findViewById calls
        // below search this view's own subtree.
        val view = LayoutInflater.from(context).inflate(R.layout.view_pay_methods, this, true)
        (getChildAt(0) as? android.view.ViewGroup)?.isTransitionGroup = true

        // Each id must exist in the inflated layout, because these fields are non-null vals that
        // are assigned exactly once here.
        rootView = view.findViewById(R.id.rootPayMethods)
        rootView.isTransitionGroup = true
        tvTitle = view.findViewById(R.id.tvPayMethodsTitle)
        llMethodAlipay = view.findViewById(R.id.llMethodAlipay)
        llMethodWechat = view.findViewById(R.id.llMethodWechat)
        llMethodBalance = view.findViewById(R.id.llMethodBalance)
        llMethodQuick = view.findViewById(R.id.llMethodQuick)
        llAddBankCard = view.findViewById(R.id.llAddBankCard)
        ivMethodAlipayChecked = view.findViewById(R.id.ivMethodAlipayChecked)
        ivMethodWechatChecked = view.findViewById(R.id.ivMethodWechatChecked)
        ivMethodBalanceIcon = view.findViewById(R.id.ivMethodBalanceIcon)
        ivMethodBalanceChecked = view.findViewById(R.id.ivMethodBalanceChecked)
        ivMethodQuickChecked = view.findViewById(R.id.ivMethodQuickChecked)
        tvMethodQuick = view.findViewById(R.id.tvMethodQuick)
        tvQuickPayDiscount = view.findViewById(R.id.tvQuickPayDiscount)
        tvAddBankCardDiscount = view.findViewById(R.id.tvAddBankCardDiscount)
        rvBalancePackages = view.findViewById(R.id.rvBalancePackages)
        tvBalanceDetail = view.findViewById(R.id.tvBalanceDetail)
        tvMethodBalanceDetail = view.findViewById(R.id.tvMethodBalanceDetail)
        renewalBankView = view.findViewById(R.id.renewalBankView)
        dividerBankSection = view.findViewById(R.id.dividerBankSection)
        tvNoPayMethod = view.findViewById(R.id.tvNoPayMethod)

        rvBalancePackages.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        rvBalancePackages.isNestedScrollingEnabled = false
        // 充值套餐横向列表的子项不获取焦点
        rvBalancePackages.descendantFocusability = android.view.ViewGroup.FOCUS_BLOCK_DESCENDANTS
        rvBalancePackages.isFocusable = false
        rvBalancePackages.isFocusableInTouchMode = false

        // Each row maps to one PayType. All taps go through onPayTypeClick, which filters out
        // disabled and repeated selections.
        llMethodAlipay.setOnClickListener { onPayTypeClick(PayType.ALIPAY) }
        llMethodWechat.setOnClickListener { onPayTypeClick(PayType.WEIXIN) }
        llMethodBalance.setOnClickListener { onPayTypeClick(PayType.BALANCE) }
        llMethodQuick.setOnClickListener { onPayTypeClick(PayType.LIANLIAN_QUICK_PAY) }
        tvBalanceDetail.setOnClickListener { onBalanceDetailClickListener?.invoke() }
        llAddBankCard.setOnClickListener { onAddBankCardClickListener?.invoke() }

        // 支付方式入口只响应点击，不获取焦点
        disableFocusKeepClick(
            llMethodAlipay, llMethodWechat, llMethodBalance, llMethodQuick,
            tvBalanceDetail, llAddBankCard
        )

        // Read only after every field is assigned, because applyEmbeddedInCommonBoxStyle touches
        // tvTitle and rootView. The finally block recycles the TypedArray even if reading throws.
        val a = context.obtainStyledAttributes(attrs, R.styleable.PayMethodsView, defStyleAttr, 0)
        try {
            if (a.getBoolean(R.styleable.PayMethodsView_pmEmbedded, false)) {
                applyEmbeddedInCommonBoxStyle()
            }
        } finally {
            a.recycle()
        }
    }

    /** 嵌入通用盒子：隐藏「支付方式」标题，去掉卡片背景、阴影与内外边距 */
    fun applyEmbeddedInCommonBoxStyle() {
        // Also callable from code after construction. It only clears values, so repeated calls
        // have the same effect as one.
        tvTitle.visibility = GONE
        rootView.background = null
        rootView.elevation = 0f
        rootView.setPadding(0, 0, 0, 0)
        (rootView.layoutParams as? MarginLayoutParams)?.setMargins(0, 0, 0, 0)
        background = null
        setPadding(0, 0, 0, 0)
    }

    /** 仅保留点击态，去掉焦点态 */
    private fun disableFocusKeepClick(vararg views: View) {
        for (v in views) {
            v.isFocusable = false
            v.isFocusableInTouchMode = false
        }
    }

    /**
     * The disabled-balance guard runs first, then a tap on the already-current type does nothing,
     * so the listener sees only real changes. Example: current is ALIPAY and the user taps WEIXIN,
     * so the state becomes WEIXIN, the icons are redrawn and the listener receives WEIXIN; a
     * second WEIXIN tap returns immediately.
     */
    private fun onPayTypeClick(type: PayType) {
        if (type == PayType.BALANCE && balanceDisabled) return
        if (currentPayType == type) return
        currentPayType = type
        updateCheckedState()
        onPayTypeClickListener?.invoke(type)
    }

    /**
     * Rebuilds every radio from currentPayType. The current one gets the checked drawable tinted
     * with the primary colour using SRC_IN, and the others lose any tint. Only the Alipay row uses
     * a different unchecked drawable from the rest.
     */
    private fun updateCheckedState() {
        ivMethodAlipayChecked.setImageResource(
            if (currentPayType == PayType.ALIPAY) R.drawable.bg_pay_method_checked else R.drawable.bg_pay_method_unchecked
        )
        if (currentPayType == PayType.ALIPAY) {
            ivMethodAlipayChecked.setColorFilter(
                ContextCompat.getColor(context, R.color.primary),
                android.graphics.PorterDuff.Mode.SRC_IN
            )
        } else {
            ivMethodAlipayChecked.clearColorFilter()
        }

        ivMethodWechatChecked.setImageResource(
            if (currentPayType == PayType.WEIXIN) R.drawable.bg_pay_method_checked else R.drawable.bg_payment_checkbox_unchecked
        )

        if (currentPayType == PayType.WEIXIN) {
            ivMethodWechatChecked.setColorFilter(
                ContextCompat.getColor(context, R.color.primary),
                android.graphics.PorterDuff.Mode.SRC_IN
            )
        } else {
            ivMethodWechatChecked.clearColorFilter()
        }

        // Disabled state wins over selection. Even if currentPayType is BALANCE, for example after
        // setActivePayType, the disabled drawable is shown without tint.
        if (balanceDisabled) {
            ivMethodBalanceChecked.setImageResource(R.drawable.bg_pay_method_radio_disabled)
            ivMethodBalanceChecked.clearColorFilter()
        } else {
            ivMethodBalanceChecked.setImageResource(
                if (currentPayType == PayType.BALANCE) R.drawable.bg_pay_method_checked else R.drawable.bg_payment_checkbox_unchecked
            )
            if (currentPayType == PayType.BALANCE) {
                ivMethodBalanceChecked.setColorFilter(
                    ContextCompat.getColor(context, R.color.primary),
                    android.graphics.PorterDuff.Mode.SRC_IN
                )
            } else {
                ivMethodBalanceChecked.clearColorFilter()
            }
        }
        // Reapplied on every redraw so the row's alpha and the icon's desaturation always follow
        // balanceDisabled.
        applyBalanceDisabledVisual()

        ivMethodQuickChecked.setImageResource(
            if (currentPayType == PayType.LIANLIAN_QUICK_PAY) R.drawable.bg_pay_method_checked else R.drawable.bg_payment_checkbox_unchecked
        )

        if (currentPayType == PayType.LIANLIAN_QUICK_PAY) {
            ivMethodQuickChecked.setColorFilter(
                ContextCompat.getColor(context, R.color.primary),
                android.graphics.PorterDuff.Mode.SRC_IN
            )
        } else {
            ivMethodQuickChecked.clearColorFilter()
        }
    }

    fun setTitle(title: String) {
        tvTitle.text = title
    }

    /**
     * Only changes row visibility. It does not touch currentPayType or any discount labels.
     */
    fun setPayMethodsAvailability(
        supportAlipay: Boolean,
        supportWechat: Boolean,
        supportBalance: Boolean,
        supportQuick: Boolean
    ) {
        LogUtils.d("PayMethodsView", "setPayMethodsAvailability: alipay=$supportAlipay, wechat=$supportWechat, balance=$supportBalance, quick=$supportQuick")
        LogUtils.d("PayMethodsView", "设置前: llMethodAlipay.visibility=${llMethodAlipay.visibility}, llMethodWechat.visibility=${llMethodWechat.visibility}")
        runSectionVisibilityTransition {
            llMethodAlipay.visibility = if (supportAlipay) VISIBLE else GONE
            llMethodWechat.visibility = if (supportWechat) VISIBLE else GONE
            llMethodBalance.visibility = if (supportBalance) VISIBLE else GONE
            llMethodQuick.visibility = if (supportQuick) VISIBLE else GONE
            // Runs after the visibility changes and resets translation, alpha and clip on the
            // whole tree. That also resets the balance row's alpha to 1, which is why the dimming
            // is reapplied next.
            clearTransitionArtifacts(this@PayMethodsView)
            applyBalanceDisabledVisual()
        }
        LogUtils.d("PayMethodsView", "设置后: llMethodAlipay.visibility=${llMethodAlipay.visibility}, llMethodWechat.visibility=${llMethodWechat.visibility}")
    }

    /**
     * Walks every descendant depth-first. Because alpha goes back to 1, any dimming set elsewhere
     * is undone, and callers must reapply it afterwards.
     */
    private fun clearTransitionArtifacts(view: View) {
        view.translationX = 0f
        view.translationY = 0f
        view.alpha = 1f
        view.clipBounds = null
        if (view is android.view.ViewGroup) {
            for (i in 0 until view.childCount) {
                clearTransitionArtifacts(view.getChildAt(i))
            }
        }
    }

    /**
     * Clickability follows the flag, and onPayTypeClick also rejects BALANCE while disabled, so
     * either guard blocks the tap. Focus stays off in both states, matching the click-only setup
     * done in init.
     */
    fun setBalanceDisabled(disabled: Boolean) {
        balanceDisabled = disabled
        llMethodBalance.isClickable = !disabled
        llMethodBalance.isFocusable = false
        llMethodBalance.isFocusableInTouchMode = false
        updateCheckedState()
    }

    private fun applyBalanceDisabledVisual() {
        // Example: when disabled, the row is drawn at 80% opacity and the icon keeps a saturation
        // of 0.2, about a fifth of its colour. When enabled, opacity is full and the filter is
        // removed.
        llMethodBalance.alpha = if (balanceDisabled) 0.8f else 1f
        if (balanceDisabled) {
            val matrix = ColorMatrix().apply {
                setSaturation(0.2f)
            }
            ivMethodBalanceIcon.colorFilter = ColorMatrixColorFilter(matrix)
        } else {
            ivMethodBalanceIcon.clearColorFilter()
        }
    }

    /**
     * A programmatic select. It has no disabled-balance guard and no same-value check, and it does
     * not notify onPayTypeClickListener.
     */
    fun setActivePayType(type: PayType) {
        currentPayType = type
        updateCheckedState()
    }

    fun getActivePayType(): PayType = currentPayType

    /**
     * The old observer is removed before the swap because unregistering looks at the adapter
     * currently attached to the list. Only a PaymentBalancePackageAdapter gets a new observer. For
     * any other adapter the method returns early and the observer field stays null.
     */
    fun setBalancePackageAdapter(adapter: RecyclerView.Adapter<*>) {
        unregisterBalancePackageListDataObserver()
        rvBalancePackages.adapter = adapter
        val pkgAdapter = adapter as? PaymentBalancePackageAdapter ?: return
        val o = object : RecyclerView.AdapterDataObserver() {
            // Only onChanged is overridden, and RecyclerView's other range callbacks are empty by
            // default. A full data-set change therefore triggers re-scrolling, while item-range
            // notifications do not.
            override fun onChanged() {
                scrollBalancePackageSelectionIntoViewIfNeeded()
            }
        }
        balancePackageListDataObserver = o
        pkgAdapter.registerAdapterDataObserver(o)
    }

    private fun unregisterBalancePackageListDataObserver() {
        val o = balancePackageListDataObserver ?: return
        val adapter = rvBalancePackages.adapter
        if (adapter is PaymentBalancePackageAdapter) {
            // RecyclerView throws IllegalStateException when asked to unregister an observer it
            // does not hold. runCatching absorbs that case.
            kotlin.runCatching { adapter.unregisterAdapterDataObserver(o) }
        }
        // Cleared in every branch, so a later onAttachedToWindow or setBalancePackageAdapter can
        // register a fresh observer.
        balancePackageListDataObserver = null
    }

    /**
     * 将当前「余额支付」选中的充值档位滚动到列表可见区域（选中第一项时滚回列表起点）。
     * 默认在列表可见或数据变化时自动调用；若父级在可见变化时仍不刷新数据，可在外层显隐后手动调用一次。
     */
    fun scrollBalancePackageSelectionIntoViewIfNeeded() {
        // Returns at once while the list is hidden. The post defers the scroll to a later
        // main-thread turn, after the pending layout, so child sizes can be measured.
        if (rvBalancePackages.visibility != VISIBLE) return
        rvBalancePackages.post { doScrollBalancePackageSelectionIntoView() }
    }

    private fun doScrollBalancePackageSelectionIntoView() {
        // Checked again because the list may have been hidden between the post and this run.
        if (rvBalancePackages.visibility != VISIBLE) return
        val adapter = rvBalancePackages.adapter as? PaymentBalancePackageAdapter ?: return
        val pos = adapter.positionOfSelected()
        if (pos == RecyclerView.NO_POSITION) return
        // 档位过少时视作可整页展示，交给 RecyclerView 自然布局，避免无谓滚动
        if (adapter.itemCount <= 3) return
        val lm = rvBalancePackages.layoutManager as? LinearLayoutManager ?: return
        val peekExtra = resolveBalancePackagePeekPx()
        // For the first item a zero offset pulls the list back to its start. For any other
        // item, its leading edge sits peekExtra from the start, leaving part of the previous card
        // visible.
        if (pos == 0) {
            lm.scrollToPositionWithOffset(0, 0)
        } else {
            lm.scrollToPositionWithOffset(pos, peekExtra)
        }
    }

    /** 约半个卡片步长（卡宽加间距，至少 dp_24），用于露出相邻卡片边 */
    private fun resolveBalancePackagePeekPx(): Int {
        var cardWidth = 0
        var gapEnd = 0
        // Measures only the first attached child and treats its width and end margin as shared by
        // every card.
        rvBalancePackages.getChildAt(0)?.let { child ->
            if (child.width > 0) {
                cardWidth = child.width
                gapEnd = (child.layoutParams as? MarginLayoutParams)?.marginEnd ?: 0
            }
        }
        if (cardWidth <= 0) {
            cardWidth = resources.getDimensionPixelSize(R.dimen.dp_98)
            gapEnd = resources.getDimensionPixelSize(R.dimen.dp_9)
        }
        val step = cardWidth + gapEnd
        return (step / 2).coerceAtLeast(resources.getDimensionPixelSize(R.dimen.dp_24))
    }

    /**
     * Restores the observer after a detach/attach cycle, since onDetachedFromWindow removed it.
     * The null check skips this when setBalancePackageAdapter has already registered one.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (balancePackageListDataObserver != null) return
        val pkgAdapter = rvBalancePackages.adapter as? PaymentBalancePackageAdapter ?: return
        val o = object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                scrollBalancePackageSelectionIntoViewIfNeeded()
            }
        }
        balancePackageListDataObserver = o
        pkgAdapter.registerAdapterDataObserver(o)
    }

    /**
     * Unregistered before super, so the adapter holds no observer from this view while it is
     * detached.
     */
    override fun onDetachedFromWindow() {
        unregisterBalancePackageListDataObserver()
        super.onDetachedFromWindow()
    }

    fun setBalancePackageListVisible(visible: Boolean) {
        // Captured before the change so the selection scroll runs only on a hidden-to-visible
        // transition, not on repeated show calls.
        val wasVisible = rvBalancePackages.visibility == VISIBLE
        if (animateSectionVisibility) {
            rvBalancePackages.setVisibleAnimated(visible)
        } else {
            rvBalancePackages.visibility = if (visible) VISIBLE else GONE
        }
        if (visible && !wasVisible) {
            scrollBalancePackageSelectionIntoViewIfNeeded()
        }
    }

    /**
     * The text is assigned even when hiding. When the caller passes no text, the default label is
     * used.
     */
    fun setBalanceDetailVisible(visible: Boolean, text: String = "余额查看") {
        if (animateSectionVisibility) {
            tvBalanceDetail.setVisibleAnimated(visible)
        } else {
            tvBalanceDetail.visibility = if (visible) VISIBLE else GONE
        }
        tvBalanceDetail.text = text
    }

    /**
     * 余额支付选项下展示「可用/冻结」文案。
     */
    fun setBalanceMethodDetail(totalBalance: Double, freezeTotalBalance: Double = 0.0) {
        val sb = StringBuilder()
        sb.append("( 可用:¥").append(String.format("%.2f", totalBalance))
        if (freezeTotalBalance > 0.0) {
            sb.append("，冻结:¥").append(String.format("%.2f", freezeTotalBalance))
        }
        sb.append(" )")
        tvMethodBalanceDetail.text = sb.toString()
        // Shown on every call. No method here hides this label again.
        tvMethodBalanceDetail.visibility = VISIBLE
    }

    fun setRenewalBankInfo(desc: String?) {
        renewalBankView.setRenewalDesc(desc)
    }

    fun setRenewalBankVisible(visible: Boolean) {
        if (animateSectionVisibility) {
            renewalBankView.setVisibleAnimated(visible)
        } else {
            renewalBankView.visibility = if (visible) VISIBLE else GONE
        }
    }

    fun setNoPayMethodVisible(visible: Boolean) {
        if (animateSectionVisibility) {
            tvNoPayMethod.setVisibleAnimated(visible)
        } else {
            tvNoPayMethod.visibility = if (visible) VISIBLE else GONE
        }
    }

    /**
     * Switches both this view and rootView with no animation, whatever animateSectionVisibility
     * says. It then clears transition leftovers and restores the balance dimming, as
     * setPayMethodsAvailability does.
     */
    fun setPayMethodsVisible(visible: Boolean) {
        LogUtils.d("PayMethodsView", "setPayMethodsVisible: $visible")
        LogUtils.d("PayMethodsView", "PayMethodsView(this)当前visibility=$visibility")
        LogUtils.d("PayMethodsView", "rootView当前visibility=${rootView.visibility}")
        visibility = if (visible) VISIBLE else GONE
        rootView.visibility = if (visible) VISIBLE else GONE
        clearTransitionArtifacts(this)
        applyBalanceDisabledVisual()
        LogUtils.d("PayMethodsView", "设置后 this.visibility=$visibility, rootView.visibility=${rootView.visibility}")
    }

    fun setOnPayTypeClickListener(listener: (PayType) -> Unit) {
        onPayTypeClickListener = listener
    }

    fun setOnBalanceDetailClickListener(listener: () -> Unit) {
        onBalanceDetailClickListener = listener
    }

    fun setOnAddBankCardClickListener(listener: () -> Unit) {
        onAddBankCardClickListener = listener
    }

    /**
     * Falls back to the fixed title when either value is null or blank. Otherwise it shows the
     * bank name followed by the card number in parentheses.
     */
    fun setQuickPayMethodInfo(bankName: String?, bankCardNo: String?) {
        val title = if (bankName.isNullOrBlank() || bankCardNo.isNullOrBlank()) {
            "连连免密支付"
        } else {
            "连续包月-$bankName($bankCardNo)"
        }
        tvMethodQuick.text = title
    }

    /**
     * Gated on the quick row's current visibility, so call it after setPayMethodsAvailability or
     * setAddBankCardVisible. A zero or negative discount, or a hidden row, hides the label.
     */
    fun setQuickPayDiscount(discount: Double) {
        val quickMethodVisible = llMethodQuick.visibility == VISIBLE
        if (discount > 0.0 && quickMethodVisible) {
            val normalizedDiscount = PriceUtils.initNum(discount)
            val discountText = PriceUtils.formatPrice(normalizedDiscount)
            tvQuickPayDiscount.text = "立享${discountText}元优惠"
            if (animateSectionVisibility) {
                tvQuickPayDiscount.setVisibleAnimated(true)
            } else {
                tvQuickPayDiscount.visibility = VISIBLE
            }
        } else {
            if (animateSectionVisibility) {
                tvQuickPayDiscount.setVisibleAnimated(false)
            } else {
                tvQuickPayDiscount.visibility = GONE
            }
        }
    }

    /**
     * Showing the add-card row hides the quick-pay row and its discount by default. Hiding the
     * add-card row never restores them; setPayMethodsAvailability has to do that.
     */
    fun setAddBankCardVisible(visible: Boolean, hideQuickMethod: Boolean = true) {
        runSectionVisibilityTransition {
            llAddBankCard.visibility = if (visible) VISIBLE else GONE
            if (visible && hideQuickMethod) {
                llMethodQuick.visibility = GONE
                tvQuickPayDiscount.visibility = GONE
            }
        }
    }

    /**
     * Same gate as setQuickPayDiscount, but checked against llAddBankCard's visibility.
     */
    fun setAddBankCardDiscount(discount: Double) {
        val addBankCardVisible = llAddBankCard.visibility == VISIBLE
        if (discount > 0.0 && addBankCardVisible) {
            val discountText = PriceUtils.formatPrice(PriceUtils.initNum(discount))
            val fullText = "开通连续包月，立享${discountText}元优惠，每月折扣自动升级"
            val spannableString = android.text.SpannableString(fullText)
            // The fixed prefix before the amount contains no digits, so indexOf finds the inserted
            // amount and only that span is made bold.
            val discountStart = fullText.indexOf(discountText)
            if (discountStart >= 0) {
                spannableString.setSpan(
                    StyleSpan(Typeface.BOLD),
                    discountStart,
                    discountStart + discountText.length,
                    android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            tvAddBankCardDiscount.text = spannableString
            if (animateSectionVisibility) {
                tvAddBankCardDiscount.setVisibleAnimated(true)
            } else {
                tvAddBankCardDiscount.visibility = VISIBLE
            }
        } else {
            if (animateSectionVisibility) {
                tvAddBankCardDiscount.setVisibleAnimated(false)
            } else {
                tvAddBankCardDiscount.visibility = GONE
            }
        }
    }

    /**
     * Follows the same animated-or-plain split used by the other section toggles.
     */
    fun setBankSectionDividerVisible(visible: Boolean) {
        if (animateSectionVisibility) {
            dividerBankSection.setVisibleAnimated(visible)
        } else {
            dividerBankSection.visibility = if (visible) VISIBLE else GONE
        }
    }
}
