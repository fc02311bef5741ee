/*
 * Shows the super-membership benefit introduction screen: a horizontal strip of benefit tabs, the
 * details of the selected benefit, and a pay button for non-members. The view model is built
 * lazily from the rule id (default 1) and price (default 0.0) extras that createIntent writes
 * under the same keys. initView wires the views and calls load. Each uiState emission then
 * refreshes the tab adapter, centres the active tab, binds the active benefit and shows or hides
 * the pay button. Tab taps are passed to selectInterest rather than changing the adapter directly,
 * and the pay button's pulse is stopped on member states and in onDestroy.
 */
package com.obnotec.zliot.ui.mycenter.supervip

import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obnotec.zliot.R
import com.obnotec.zliot.base.BaseActivity
import com.obnotec.zliot.base.startActivityWithSlide
import com.obnotec.zliot.data.model.SuperMemberBenefitItem
import com.obnotec.zliot.databinding.ActivitySuperVipRuleBinding
import com.obnotec.zliot.databinding.LayoutSuperVipPayButtonBinding
import com.obnotec.zliot.utils.PriceUtils

/**
 * 超级会员介绍界面。
 * 通过 [startActivityWithSlide] 打开，关闭时使用滑动离场。
 */
class SuperVipRuleActivity : BaseActivity<ActivitySuperVipRuleBinding, SuperVipRuleViewModel>() {

    override val viewModel: SuperVipRuleViewModel by lazy {
        SuperVipRuleViewModel(
            intent.getIntExtra(ARG_RULE_ID, 1),
            intent.getDoubleExtra(ARG_PRICE, 0.0)
        )
    }

    private lateinit var tabAdapter: RuleTabAdapter

    /**
     * Nullable so onDestroy can drop it; it is bound to the included pay button layout's root in
     * initView.
     */
    private var payButtonBinding: LayoutSuperVipPayButtonBinding? = null

    override val slideCloseOnFinish: Boolean = true

    override fun inflateBinding(inflater: LayoutInflater): ActivitySuperVipRuleBinding {
        return ActivitySuperVipRuleBinding.inflate(inflater)
    }

    override fun initView() {
        payButtonBinding = LayoutSuperVipPayButtonBinding.bind(binding.payButton.root)
        binding.btnBack.setOnClickListener { onBackPressedDispatcher.onBackPressed() }

        // An item with a null id selects id 1, the same value the adapter and UI state use as
        // their default active id.
        tabAdapter = RuleTabAdapter { item ->
            viewModel.selectInterest(item.id ?: 1)
        }
        binding.rvInterestsTab.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        binding.rvInterestsTab.adapter = tabAdapter

        // The payment screen replaces this one, so going back from payment does not return to the
        // introduction.
        payButtonBinding?.payButtonRoot?.setOnClickListener {
            SuperVipPaymentActivity.start(this)
            finish()
        }

        // tabAdapter is lateinit, so it must be assigned before the first uiState emission reaches
        // observeData.
        viewModel.load()
    }

    override fun observeData() {
        viewModel.uiState.observe(this) { state ->
            tabAdapter.submit(state.interests, state.activeId)
            scrollTabToCenter(state.interests, state.activeId)

            // Falls back to the first item when activeId matches none; for example, activeId 1
            // with ids [3, 4] shows item 3. An empty list binds nothing and leaves the previous
            // details on screen.
            val active = state.interests.find { it.id == state.activeId } ?: state.interests.firstOrNull()
            active?.let { bindActive(it) }

            val isVip = state.isSuperVip
            binding.payButton.root.visibility = if (isVip) View.GONE else View.VISIBLE
            if (!isVip) {
                val price = state.price
                payButtonBinding?.tvPayRealPrice?.text =
                    "¥${PriceUtils.formatPrice(price)}/年"
                payButtonBinding?.tvPayLinePrice?.apply {
                    // The crossed-out original price is always the real price plus 40; for
                    // example, a price of 158.0 shows 198.0 before PriceUtils formatting.
                    text = "原价：¥${PriceUtils.formatPrice(price + 40.0)}"
                    paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                }
                payButtonBinding?.payButtonRoot?.let { SuperVipPayButtonUi.startPayButtonPulse(it) }
            } else {
                payButtonBinding?.payButtonRoot?.let { SuperVipPayButtonUi.stopPayButtonPulse(it) }
            }
        }
    }

    override fun onDestroy() {
        // Stops the pulse while the root is still reachable through the binding, then drops the
        // reference.
        payButtonBinding?.payButtonRoot?.let { SuperVipPayButtonUi.stopPayButtonPulse(it) }
        payButtonBinding = null
        super.onDestroy()
    }

    private fun bindActive(item: SuperMemberBenefitItem) {
        binding.ivRuleIcon.setImageResource(item.iconResId)
        binding.tvRuleName.text = item.name
        // A missing estimated value is shown as 0.
        binding.tvSaveEstimate.text = getString(
            R.string.super_vip_save_estimate_fmt,
            PriceUtils.formatPrice(item.estimatedValue ?: 0.0),
        )
        val remark = item.remark.orEmpty()
        // The remark is parsed as HTML only when it contains '<'; otherwise it is shown as plain
        // text.
        binding.tvRuleContent.text = if (remark.contains("<")) {
            Html.fromHtml(remark, Html.FROM_HTML_MODE_COMPACT)
        } else {
            remark
        }
    }

    private fun scrollTabToCenter(items: List<SuperMemberBenefitItem>, activeId: Int) {
        if (items.isEmpty()) return
        // An active id not found in the list centres the first tab.
        val index = items.indexOfFirst { it.id == activeId }.let { if (it < 0) 0 else it }
        val rv = binding.rvInterestsTab
        val lm = rv.layoutManager as? LinearLayoutManager ?: return
        // Posting defers the measurement until after the pending layout, so findViewByPosition can
        // see the children bound by the adapter's notifyDataSetChanged.
        rv.post {
            val targetView = lm.findViewByPosition(index)
            if (targetView != null) {
                // The offset is the tab's centre minus the list's centre. With a width of 1080, a
                // tab left of 700 and a tab width of 200, the delta is (700 − 540) + 100 = 260,
                // which moves the tab centre from 800 to 540.
                val delta = (lm.getDecoratedLeft(targetView) - rv.width / 2) + targetView.width / 2
                rv.smoothScrollBy(delta, 0)
            } else {
                // A tab that is not laid out is only scrolled into view, not centred.
                rv.smoothScrollToPosition(index)
            }
        }
    }

    /**
     * Keeps both the current and the previous active id, so that only tabs whose active state
     * changed animate.
     */
    private class RuleTabAdapter(
        private val onClick: (SuperMemberBenefitItem) -> Unit,
    ) : RecyclerView.Adapter<RuleTabAdapter.Holder>() {

        private var items: List<SuperMemberBenefitItem> = emptyList()
        private var activeId: Int = 1
        private var previousActiveId: Int = 1
        private var animateSelection: Boolean = false
        private var recyclerView: RecyclerView? = null

        fun submit(list: List<SuperMemberBenefitItem>, active: Int) {
            // There is no animation on the first non-empty submit or when the id is unchanged;
            // switching from 1 to 3 animates tabs 1 and 3.
            val shouldAnimate = items.isNotEmpty() && activeId != active
            previousActiveId = activeId
            animateSelection = shouldAnimate
            items = list
            activeId = active
            // A full rebind, so every visible holder is bound again with the new flags.
            notifyDataSetChanged()
            // Cleared after the layout pass that binds the submitted list, so that pass can animate.
            val rv = recyclerView
            if (rv != null) {
                rv.post { animateSelection = false }
            } else {
                // When the adapter is not attached, no layout pass will consume the flag, so it is
                // cleared at once.
                animateSelection = false
            }
        }

        /**
         * The list is kept only while attached, for posting the flag reset in submit.
         */
        override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
            super.onAttachedToRecyclerView(recyclerView)
            this.recyclerView = recyclerView
        }

        override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
            super.onDetachedFromRecyclerView(recyclerView)
            this.recyclerView = null
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val v = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_super_vip_rule_tab, parent, false)
            return Holder(v)
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val item = items[position]
            val id = item.id ?: return
            holder.bind(
                item = item,
                isActive = id == activeId,
                wasActive = id == previousActiveId,
                animateSelection = animateSelection,
                onClick = onClick,
            )
        }

        override fun getItemCount(): Int = items.size

        class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            private val iconContainer: View = itemView.findViewById(R.id.iconContainer)
            private val iv: ImageView = itemView.findViewById(R.id.ivTabIcon)
            /**
             * A fixed pivot at half of the dp_36 dimension on both axes, so the 1.6x scale grows
             * around that point rather than around a pivot computed from the measured size.
             */
            private val iconPivotPx: Float = itemView.resources.getDimension(R.dimen.dp_36) / 2f

            init {
                iconContainer.pivotX = iconPivotPx
                iconContainer.pivotY = iconPivotPx
            }

            fun bind(
                item: SuperMemberBenefitItem,
                isActive: Boolean,
                wasActive: Boolean,
                animateSelection: Boolean,
                onClick: (SuperMemberBenefitItem) -> Unit,
            ) {
                iv.setImageResource(item.iconResId)
                val targetAlpha = if (isActive) 1f else 0.5f
                val targetScale = if (isActive) 1.6f else 1f
                // Only a tab that gained or lost the active state animates; all others snap to
                // their target values.
                val shouldAnimateThisItem = animateSelection && (isActive != wasActive)
                // Cancelling first keeps an earlier animation on a recycled or rebound holder from
                // overwriting the new target values.
                iconContainer.animate().cancel()

                if (shouldAnimateThisItem) {
                    iconContainer.animate()
                        .alpha(targetAlpha)
                        .scaleX(targetScale)
                        .scaleY(targetScale)
                        .setDuration(TAB_ANIM_DURATION_MS)
                        .setInterpolator(AccelerateDecelerateInterpolator())
                        .start()
                } else {
                    // Without animation, the active tab is set to full alpha at 1.6x scale, and
                    // other tabs to 0.5 alpha at 1x scale.
                    iconContainer.alpha = targetAlpha
                    iconContainer.scaleX = targetScale
                    iconContainer.scaleY = targetScale
                }
                itemView.setOnClickListener { onClick(item) }
            }
        }

        companion object {
            private const val TAB_ANIM_DURATION_MS = 300L
        }
    }

    companion object {
        const val ARG_RULE_ID = "ruleId"
        const val ARG_PRICE = "price"

        /**
         * Opens with the slide transition, which pairs with slideCloseOnFinish on exit.
         */
        fun start(context: Context, ruleId: Int, price: Double) {
            context.startActivityWithSlide(createIntent(context, ruleId, price))
        }

        /**
         * The extra keys match those read when the view model is created, so ruleId becomes the
         * initial active benefit id and price the pay button's base price.
         */
        fun createIntent(context: Context, ruleId: Int, price: Double): Intent {
            return Intent(context, SuperVipRuleActivity::class.java).apply {
                putExtra(ARG_RULE_ID, ruleId)
                putExtra(ARG_PRICE, price)
            }
        }
    }
}
