/*
 * Renders a payment order summary inside a vertical LinearLayout: a title with an optional
 * super-VIP badge, optional package content, a list of price rows, an effective-time line and a
 * total amount. Callers push a whole OrderInfoData through setData. It turns the data into an
 * ordered list of PriceRowSpec entries and binds them onto row views cached per PriceRowId, hiding
 * rows that are no longer needed instead of removing them. Between calls, lastData keeps the
 * previous data so that a change limited to speed-zone fields refreshes only those rows.
 * hasBoundOnce turns on row fades and the total crossfade only after the first bind.
 */
package com.obnotec.zliot.ui.payment.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.obnotec.zliot.R
import com.obnotec.zliot.ui.mycenter.supervip.SuperVipPaymentActivity
import com.obnotec.zliot.utils.PriceUtils

/**
 * 订单信息组合视图
 */
class OrderInfoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Stays false until the first setData finishes, so the first bind shows rows and the total at
     * once, without fades.
     */
    private var hasBoundOnce: Boolean = false

    private val llOrderInfoBody: LinearLayout
    private val tvOrderTitle: TextView
    private val llSuperVipBadge: LinearLayout
    private val tvSuperVipBadgeText: TextView
    private val ivSuperVipBadgeArrow: ImageView
    private val tvOrderContent: TextView
    private val llPriceDetails: LinearLayout
    private val tvEffectiveTime: TextView
    private val tvTotalAmount: TextView
    private val dividerTop: View

    init {
        orientation = VERTICAL
        clipChildren = false
        clipToPadding = false
        // With attachToRoot true the inflated layout's children are added to this view, so
        // rootView is this view itself.
        val rootView = LayoutInflater.from(context).inflate(R.layout.view_order_info, this, true)
        llOrderInfoBody = rootView.findViewById(R.id.llOrderInfoBody)
        tvOrderTitle = rootView.findViewById(R.id.tvOrderTitle)
        llSuperVipBadge = rootView.findViewById(R.id.llSuperVipBadge)
        tvSuperVipBadgeText = rootView.findViewById(R.id.tvSuperVipBadgeText)
        ivSuperVipBadgeArrow = rootView.findViewById(R.id.ivSuperVipBadgeArrow)
        tvOrderContent = rootView.findViewById(R.id.tvOrderContent)
        llPriceDetails = rootView.findViewById(R.id.llPriceDetails)
        tvEffectiveTime = rootView.findViewById(R.id.tvEffectiveTime)
        tvTotalAmount = rootView.findViewById(R.id.tvTotalAmount)
        dividerTop = rootView.findViewById(R.id.dividerTop)
    }

    fun setData(data: OrderInfoData) {
        // A null showName falls back to the fixed default title.
        tvOrderTitle.text = data.showName ?: "套餐信息"

        // 此前是否已绑定过数据：决定新增行淡入与合计金额动画
        val isTitleBadgePreset = hasBoundOnce
        // Blank or null content hides the content line.
        val hasContent = !data.setmealContent.isNullOrBlank()
        // 超级会员渠道且券抵扣 <= 0 时展示徽章
        val showSuperVipBadge = data.superVipRoute && data.couponMoney <= 0.0

        // 仅加速区相关字段变化时，只刷新加速区行，不整块替换主价格详情
        if (isSpeedZoneOnlyDelta(lastData, data)) {
            // Reached only when every field other than actualPay and the speed-zone fields equals
            // the previous data, so the base rows already on screen still match.
            applyHeaderContent(data, hasContent, showSuperVipBadge)
            // The number of base rows gives the child index where the speed-zone rows start,
            // because the base rows keep indexes 0 up to baseCount minus 1.
            val baseCount = buildBaseRowSpecs(data).size
            renderSpeedZoneRows(data, baseCount, hasBoundOnce)
            // In this path the total is swapped without the crossfade.
            setTotalAmountAnimated(data.actualPay, animate = false)
            lastData = data
            hasBoundOnce = true
            return
        }

        // Row order here is display order: base rows first, then speed-zone rows.
        val rows = buildRowSpecs(data)
        applyHeaderContent(data, hasContent, showSuperVipBadge)
        // 一次性绑定全部行，新增的行做轻量淡入
        renderPriceDetails(rows, fadeNewRows = isTitleBadgePreset)
        // A null effective time clears the text.
        tvEffectiveTime.text = data.setmealEffectTime ?: ""
        // 「实际支付」数字亦同步淡入替换
        setTotalAmountAnimated(data.actualPay, animate = isTitleBadgePreset)
        lastData = data
        hasBoundOnce = true
    }

    private fun applyHeaderContent(
        data: OrderInfoData,
        showContent: Boolean,
        showBadge: Boolean
    ) {
        if (showContent) {
            tvOrderContent.visibility = VISIBLE
            tvOrderContent.text = data.setmealContent
        } else {
            tvOrderContent.visibility = GONE
        }
        bindSuperVipTitleBadge(data, showBadge)
    }

    /**
     * Concatenation order matters, because each spec's list index becomes its child index and
     * decides its top margin.
     */
    private fun buildRowSpecs(data: OrderInfoData): List<PriceRowSpec> {
        return buildBaseRowSpecs(data) + buildSpeedZoneSpecs(data)
    }

    private fun buildBaseRowSpecs(data: OrderInfoData): List<PriceRowSpec> {
        val specs = mutableListOf<PriceRowSpec>()

        specs += PriceRowSpec(
            id = PriceRowId.AllPrice,
            label = "流量价格：",
            amount = data.allPrice,
            showUnit = true
        )

        // This matches the badge condition and adds the user being super VIP, so the discount row
        // and the save-money badge never appear together.
        if (data.superVipRoute && data.userSuperVip && data.couponMoney <= 0.0) {
            if (data.superVipDiscount > 0.0) {
                specs += PriceRowSpec(
                    id = PriceRowId.SuperVip,
                    label = "超级会员：",
                    amount = -data.superVipDiscount,
                    showUnit = true,
                    isDiscount = true
                )
            }
        }

        if (data.speedVipChecked && data.speedFeeEligible) {
            specs += PriceRowSpec(
                id = PriceRowId.SpeedVip,
                label = "极速会员：",
                amount = data.speedPrice,
                showUnit = true
            )
        }

        if (data.isVipCombinationOrder && data.vipSetmealInfo != null) {
            // A vipSetmealType of 2 picks the first label, and any other value picks the svip
            // label.
            val tag = if (data.vipSetmealType == 2) "vip会员：" else "svip会员："
            specs += PriceRowSpec(
                id = PriceRowId.Vip,
                label = tag,
                amount = data.vipSetmealInfo?.price ?: 0.0,
                showUnit = true
            )
        }

        if (data.jjgPrice > 0.0) {
            // An addBuyType of 0 counts the gift in days and any other value counts it in months.
            // For example, addBuyTime 3 with type 0 gives the tip "(赠送3天)".
            val unit = if (data.addBuyType == 0) "天" else "个月"
            specs += PriceRowSpec(
                id = PriceRowId.Jjg,
                label = "加价购：",
                amount = data.jjgPrice,
                showUnit = true,
                tipText = "(赠送${data.addBuyTime}$unit)"
            )
        }

        // The label comes from the data, so a null or wrong label is shown as given.
        if (data.immediateDiscount > 0.0) {
            specs += PriceRowSpec(
                id = PriceRowId.ImmediateDiscount,
                label = data.immediateDiscountLabel,
                amount = -data.immediateDiscount,
                showUnit = true,
                isDiscount = true
            )
        }

        if (data.couponMoney > 0.0) {
            specs += PriceRowSpec(
                id = PriceRowId.Coupon,
                label = "优惠券：",
                amount = -data.couponMoney,
                showUnit = true,
                isDiscount = true
            )
        }

        if (data.isInLimitedTimeOffer && data.limitedTimeDiscount > 0.0) {
            specs += PriceRowSpec(
                id = PriceRowId.LimitedOffer,
                label = "限时优惠：",
                amount = -data.limitedTimeDiscount,
                showUnit = true,
                isDiscount = true
            )
        }

        if (data.activePayIsBank && data.renewalDiscount > 0.0) {
            specs += PriceRowSpec(
                id = PriceRowId.Renewal,
                label = "连续包月：",
                amount = -data.renewalDiscount,
                showUnit = true,
                isDiscount = true
            )
        }

        return specs
    }

    private fun buildSpeedZoneSpecs(data: OrderInfoData): List<PriceRowSpec> {
        val specs = mutableListOf<PriceRowSpec>()

        // Only the first two selected zones get rows, and any further entries in the list are
        // ignored. A null name becomes an empty label and a null price becomes 0.0.
        data.speedZoneSelectedList.getOrNull(0)?.let { zone0 ->
            specs += PriceRowSpec(
                id = PriceRowId.SpeedZone0,
                label = zone0.name ?: "",
                amount = zone0.price ?: 0.0,
                showUnit = true
            )
        }

        data.speedZoneSelectedList.getOrNull(1)?.let { zone1 ->
            specs += PriceRowSpec(
                id = PriceRowId.SpeedZone1,
                label = zone1.name ?: "",
                amount = zone1.price ?: 0.0,
                showUnit = true
            )
        }

        // The reduction row needs exactly two selected zones, plus a positive ratio and a positive
        // reduction.
        if (
            data.speedZoneChannelDiscountRati > 0.0 &&
            data.speedZoneSelectedList.size == 2 &&
            data.speedZoneReduction > 0.0
        ) {
            specs += PriceRowSpec(
                id = PriceRowId.SpeedZoneReduction,
                label = "智能加速引擎减免",
                amount = -data.speedZoneReduction,
                showUnit = true,
                isDiscount = true
            )
        }

        return specs
    }

    /**
     * 一次性绑定多行：
     * - 对当前 active 行复用已缓存的 View
     * - 不需要的旧行直接 [View.GONE]，不参与布局
     * - [fadeNewRows] 为 true 时，此前未显示的行做极短淡入
     */
    private fun renderPriceDetails(specs: List<PriceRowSpec>, fadeNewRows: Boolean) {
        // Rows from an earlier bind whose id is missing here are hidden, not removed, so their
        // cached view can come back later without being inflated again.
        val activeIds = specs.mapTo(HashSet()) { it.id }
        priceRowViews.forEach { (id, view) ->
            if (id !in activeIds) {
                // A pending fade is cancelled and alpha reset, so a row that reappears later does
                // not start half transparent.
                view.animate().cancel()
                view.alpha = 1f
                view.visibility = GONE
            }
        }
        specs.forEachIndexed { index, spec ->
            val rowView = obtainRowView(spec.id)
            // 已显示且已挂在父容器内的行只更新金额/文案，不做淡入
            val isInsertPath = rowView.visibility == VISIBLE && rowView.parent === llPriceDetails
            bindPriceRow(rowView, spec)
            rowView.visibility = VISIBLE
            applyRowMargin(rowView, index)
            // Hidden rows stay children of llPriceDetails. Moving each active row to its spec
            // index pushes the hidden ones after the visible rows.
            ensureChildIndex(llPriceDetails, rowView, index)
            // Only rows that were hidden or never attached fade, and only after the first bind.
            fadeInRowIfNeeded(rowView, fadeNew = fadeNewRows && !isInsertPath)
        }
    }

    /**
     * 只刷新智能加速引擎相关行，排在 [baseRowCount] 个主行之后，淡入策略与主行一致
     */
    private fun renderSpeedZoneRows(data: OrderInfoData, baseRowCount: Int, fadeNewRows: Boolean) {
        val speedZoneIds = setOf(
            PriceRowId.SpeedZone0,
            PriceRowId.SpeedZone1,
            PriceRowId.SpeedZoneReduction
        )
        val specs = buildSpeedZoneSpecs(data)
        val activeIds = specs.mapTo(HashSet()) { it.id }
        // Captured before any row is hidden or bound, since both steps change the visibility this
        // map depends on.
        val insertAlreadyVisible = speedZoneIds.associateWith { id ->
            val view = priceRowViews[id]
            view != null && view.visibility == VISIBLE && view.parent === llPriceDetails
        }
        speedZoneIds.forEach { id ->
            if (id !in activeIds) {
                priceRowViews[id]?.let { view ->
                    view.animate().cancel()
                    view.alpha = 1f
                    view.visibility = GONE
                }
            }
        }
        specs.forEachIndexed { index, spec ->
            val rowView = obtainRowView(spec.id)
            val alreadyShown = insertAlreadyVisible[spec.id] == true
            bindPriceRow(rowView, spec)
            rowView.visibility = VISIBLE
            // Index is offset by the base row count, so the first speed-zone row gets the 12dp top
            // margin unless no base row exists.
            applyRowMargin(rowView, baseRowCount + index)
            ensureChildIndex(llPriceDetails, rowView, baseRowCount + index)
            fadeInRowIfNeeded(rowView, fadeNew = fadeNewRows && !alreadyShown)
        }
    }

    /**
     * 对新出现的行执行透明度淡入：
     * - 仅在 [fadeNew] 为 true 时启动 alpha 动画，否则直接恢复为不透明
     */
    private fun fadeInRowIfNeeded(rowView: View, fadeNew: Boolean) {
        // Cancelling first stops a running fade from leaving the row part transparent when it is
        // bound again.
        rowView.animate().cancel()
        if (!fadeNew) {
            rowView.alpha = 1f
            return
        }
        rowView.alpha = 0f
        // A cancelled animation skips its end action, so the end action only restores full alpha
        // after a normal finish.
        rowView.animate()
            .alpha(1f)
            .setDuration(ROW_FADE_IN_MS)
            .withEndAction { rowView.alpha = 1f }
            .start()
    }

    private fun obtainRowView(id: PriceRowId): View {
        // Each id inflates its row once and reuses that view for the life of this view. It is not
        // attached here, so ensureChildIndex alone decides its position.
        return priceRowViews.getOrPut(id) {
            LayoutInflater.from(context).inflate(R.layout.item_order_price_detail, llPriceDetails, false)
        }
    }

    private fun bindPriceRow(rowView: View, spec: PriceRowSpec) {
        val tvLabel = rowView.findViewById<TextView>(R.id.tvLabel)
        val tvValue = rowView.findViewById<TextView>(R.id.tvValue)
        val tvUnit = rowView.findViewById<TextView>(R.id.tvUnit)
        val tvTip = rowView.findViewById<TextView>(R.id.tvValueTip)

        tvLabel.text = spec.label
        // The sign is shown only through the unit text. For example, a coupon of 5.0 is stored as
        // -5.0 and then formatted from 5.0 with a "-¥" prefix.
        val absoluteAmount = kotlin.math.abs(spec.amount)
        val amountText = PriceUtils.formatPrice(absoluteAmount)
        // A row counts as a discount if it is flagged as one or its amount is negative. Either way
        // it takes the danger color.
        val highlightAmount = spec.isDiscount || spec.amount < 0
        val textColor = ContextCompat.getColor(
            context,
            if (highlightAmount) R.color.danger else R.color.payment_text_main
        )
        if (highlightAmount && spec.showUnit) {
            tvUnit.text = "-¥"
            tvUnit.visibility = VISIBLE
            tvValue.text = amountText
        } else {
            tvUnit.text = "¥"
            tvUnit.visibility = if (spec.showUnit) VISIBLE else GONE
            tvValue.text = amountText
        }
        tvUnit.setTextColor(textColor)
        tvValue.setTextColor(textColor)

        if (!spec.tipText.isNullOrBlank()) {
            tvTip.visibility = VISIBLE
            tvTip.text = spec.tipText
        } else {
            tvTip.visibility = GONE
        }
    }

    private fun applyRowMargin(rowView: View, index: Int) {
        val lp = rowView.layoutParams as? LayoutParams ?: LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )
        // The first active row has no top gap and every later row gets dp_12.
        lp.topMargin = if (index > 0) resources.getDimensionPixelSize(R.dimen.dp_12) else 0
        rowView.layoutParams = lp
    }

    /**
     * 根据数据差异调整行 index，避免频繁 removeView/addView；
     * 当 child 已挂在目标位置时不做移动
     */
    private fun ensureChildIndex(parent: LinearLayout, child: View, targetIndex: Int) {
        if (child.parent !== parent) {
            // coerceAtMost keeps the index within the current child count, which addView requires.
            parent.addView(child, targetIndex.coerceAtMost(parent.childCount))
            return
        }
        // A row already at its target index is left in place, which saves a remove and re-add, and
        // the relayout they cause, on every bind.
        if (parent.indexOfChild(child) != targetIndex) {
            parent.removeView(child)
            parent.addView(child, targetIndex.coerceAtMost(parent.childCount))
        }
    }

    /**
     * Holds the data from the last setData and stays null before the first bind.
     */
    private var lastData: OrderInfoData? = null

    private fun isSpeedZoneOnlyDelta(old: OrderInfoData?, new: OrderInfoData): Boolean {
        if (old == null) return false
        // The old data takes the new values of the four speed-zone and pay fields, then the whole
        // object is compared. For example, data that differs only in actualPay returns true, while
        // a changed couponMoney returns false. Identical data also returns true.
        return old.copy(
            actualPay = new.actualPay,
            speedZoneSelectedList = new.speedZoneSelectedList,
            speedZoneChannelDiscountRati = new.speedZoneChannelDiscountRati,
            speedZoneReduction = new.speedZoneReduction
        ) == new
    }

    /**
     * 标题区超级会员徽章：
     * - [showSuperVipBadge] 为 true 时展示；超级会员：固定文案、无右侧箭头、不可点击；
     *   其它：格式化节省金额 + 箭头、可点击进入超级会员购买页。
     */
    private fun bindSuperVipTitleBadge(data: OrderInfoData, showSuperVipBadge: Boolean) {
        if (!showSuperVipBadge) {
            llSuperVipBadge.visibility = GONE
            llSuperVipBadge.setOnClickListener(null)
            llSuperVipBadge.isClickable = false
            return
        }
        llSuperVipBadge.visibility = VISIBLE
        // 超级会员：仅展示固定文案，无箭头、无跳转
        if (data.userSuperVip) {
            // For a user who is already super VIP, the badge shows a fixed string and cannot be
            // tapped.
            tvSuperVipBadgeText.text = context.getString(R.string.payment_super_vip_88_discount)
            ivSuperVipBadgeArrow.visibility = GONE
            llSuperVipBadge.setOnClickListener(null)
            llSuperVipBadge.isClickable = false
            return
        }
        // 未开通超级会员：节省金额 = 流量价格 × 12%
        val saved = PriceUtils.mathRound(data.allPrice * 0.12)
        tvSuperVipBadgeText.text = context.getString(
            R.string.payment_super_vip_save_fmt,
            PriceUtils.formatPrice(saved)
        )
        ivSuperVipBadgeArrow.visibility = VISIBLE
        llSuperVipBadge.isClickable = true
        llSuperVipBadge.setOnClickListener {
            // If the context is not a FragmentActivity, for instance a wrapped context, the tap
            // does nothing.
            val activity = context as? FragmentActivity ?: return@setOnClickListener
            SuperVipPaymentActivity.start(activity)
        }
    }

    fun setOrderTitle(title: String) {
        // The next setData overwrites this title with showName or its default.
        tvOrderTitle.text = title
    }

    fun setTotalAmount(amount: Double) {
        // Crossfades only after the first setData, and then only if the view is laid out and
        // attached.
        setTotalAmountAnimated(amount, animate = hasBoundOnce)
    }

    private fun setTotalAmountAnimated(amount: Double, animate: Boolean) {
        val targetText = PriceUtils.formatPriceWithMinValue(amount)
        val currentText = tvTotalAmount.text?.toString()
        // An unchanged formatted text only cancels any running fade and restores full alpha, so
        // repeated calls with the same amount do not blink.
        if (currentText == targetText) {
            tvTotalAmount.animate().cancel()
            tvTotalAmount.alpha = 1f
            return
        }
        // Before layout or while detached, the animation would not run visibly, so the text is set
        // directly.
        if (!animate || !tvTotalAmount.isLaidOut || !tvTotalAmount.isAttachedToWindow) {
            tvTotalAmount.animate().cancel()
            tvTotalAmount.alpha = 1f
            tvTotalAmount.text = targetText
            return
        }
        // 简短交叉淡入并切换文案
        tvTotalAmount.animate().cancel()
        // The text is faded out for TOTAL_AMOUNT_CROSSFADE_MS, swapped, and faded back in for the
        // same time, about 200ms in total.
        tvTotalAmount.animate()
            .alpha(0f)
            .setDuration(TOTAL_AMOUNT_CROSSFADE_MS)
            .withEndAction {
                tvTotalAmount.text = targetText
                tvTotalAmount.animate()
                    .alpha(1f)
                    .setDuration(TOTAL_AMOUNT_CROSSFADE_MS)
                    .withEndAction { tvTotalAmount.alpha = 1f }
                    .start()
            }
            .start()
    }

    fun setEffectiveTime(time: String) {
        // The next full setData overwrites this text with setmealEffectTime.
        tvEffectiveTime.text = time
    }

    /**
     * Describes one price row. Its id picks the cached view, its amount may be negative for
     * discounts, and tipText adds an optional note after the value.
     */
    private data class PriceRowSpec(
        val id: PriceRowId,
        val label: String,
        val amount: Double,
        val showUnit: Boolean = false,
        val tipText: String? = null,
        val isDiscount: Boolean = false
    )

    /**
     * Each constant keys one cached row view, so each kind of row shows at most once.
     */
    private enum class PriceRowId {
        AllPrice,
        SuperVip,
        SpeedVip,
        Vip,
        Jjg,
        ImmediateDiscount,
        Coupon,
        LimitedOffer,
        Renewal,
        SpeedZone0,
        SpeedZone1,
        SpeedZoneReduction
    }

    /**
     * Row views stay in this map even while hidden, which lets renderPriceDetails and
     * renderSpeedZoneRows reuse them.
     */
    private val priceRowViews = mutableMapOf<PriceRowId, View>()

    /**
     * Durations are in milliseconds.
     */
    private companion object {
        /** 单行淡入动画时长 */
        const val ROW_FADE_IN_MS = 180L
        /** 合计金额文案交叉淡入时长 */
        const val TOTAL_AMOUNT_CROSSFADE_MS = 100L
    }
}
