/*
 * Shows a confirmation dialog for exchanging one benefit tier and hands the user's choices back
 * through onConfirm. The dialog builds one welfare card, or one card per coupon, and shows a
 * device chooser and an effective-time chooser only when the tier's type calls for them. The
 * device sheet writes selectedDeviceId, and the effect rows and option picker write effectiveType,
 * customEffectiveTime, customEffectiveLabel and currentEffectiveTimeIndex; handleConfirm reads all
 * of these to build ExchangeParams. onCreate must run before any other view work because binding
 * is lateinit. Work that depends on measured sizes, such as the glow layer and the title width, is
 * deferred with View.post.
 */
package com.obnotec.zliot.ui.mycenter.benefits

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.obnotec.zliot.R
import com.obnotec.zliot.data.model.BenefitsCouponItem
import com.obnotec.zliot.data.model.BenefitsGearItem
import com.obnotec.zliot.databinding.DialogBenefitsPopupBinding
import com.obnotec.zliot.databinding.ItemBenefitsPopupCouponBinding
import com.obnotec.zliot.databinding.ItemBenefitsPopupWelfareBinding
import com.obnotec.zliot.ui.dialog.applyBottom
import com.obnotec.zliot.ui.dialog.applyCenterWidthFraction
import com.obnotec.zliot.utils.CenterToast
import com.obnotec.zliot.utils.PickerUtil
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * 权益兑换确认弹窗
 * 样式：标题、权益信息列表、有效设备选择（多设备时）、生效方式(福利类型=流量包时)、确定按钮；底部弧形光晕。
 */
class BenefitsPopupDialog(
    context: Context,
    private val item: BenefitsGearItem,
    private val deviceList: List<DeviceInfo> = emptyList(),
    private val currentDevice: DeviceInfo? = null,
    private val setmealType: Int? = null,
    private val onConfirm: (ExchangeParams) -> Unit
) : Dialog(context, R.style.CommonDialogStyle) {

    /**
     * Each device has an id and a name. The id ends up in ExchangeParams.deviceId, and the name is
     * shown in the selector row and in each row of the device sheet.
     */
    data class DeviceInfo(val id: String, val deviceName: String)
    /** 确认兑换时回调的参数 */
    data class ExchangeParams(
        val deviceId: String,
        /** 档位 adWelfareGearsId 大于 0 时取该值，否则取档位 id */
        val adWelfareGearsId: Long,
        val welfareType: Int,
        /** 生效方式：1=立刻生效 3=自定义。油包固定为 1 */
        val effectiveType: Int,
        /** 自定义生效时间，格式 yyyy/MM/dd HH:mm:ss，油包时为 null */
        val customEffectiveTime: String?
    )

    /**
     * Assigned in onCreate. Any method that touches it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: DialogBenefitsPopupBinding
    /**
     * 1 means immediate and 3 means custom. It starts at 1, so a flow package confirmed without
     * touching either row is sent as immediate.
     */
    private var effectiveType = 1
    private var customEffectiveTime: String? = null
    /**
     * handleConfirm treats a non-null label as proof that a date was picked, while
     * customEffectiveTime is the value actually sent. Both are set together in the picker callback
     * and cleared together by the immediate row.
     */
    private var customEffectiveLabel: String? = null
    /**
     * This index is reset to 0 when the user chooses immediate, and it is clamped into the option
     * range before being passed to the picker as the initial selection.
     */
    private var currentEffectiveTimeIndex = 0 // 当前选择的生效时间索引
    /**
     * This is null when no currentDevice is given. In that case the confirm step blocks only while
     * the selector is visible.
     */
    private var selectedDeviceId: String? = currentDevice?.id

    /**
     * The list is computed once when the dialog object is constructed. The dates are therefore
     * relative to construction time, not to when the dialog is shown or confirmed.
     */
    private val effectiveTime30 = getNext30Days()

    /** 油包：welfareType=1(流量包) 且 setmealType=1 */
    private fun isOilPackage(): Boolean = item.welfareType == 1 && setmealType == OIL_PACKAGE_TYPE

    /**
     * The content view must be set from binding before initViews and initEvents run, since both
     * reach views through binding.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DialogBenefitsPopupBinding.inflate(LayoutInflater.from(context))
        setContentView(binding.root)
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        initViews()
        initEvents()
    }

    /**
     * This runs on every show, so the width fraction and dim amount are re-applied to the window
     * each time the dialog becomes visible.
     */
    override fun onStart() {
        super.onStart()
        applyCenterWidthFraction(
            widthFraction = POPUP_WIDTH_FRACTION,
            dimAmount = POPUP_DIM_AMOUNT
        )
    }

    private fun initViews() {
        bindWelfareItems()

        // Types outside 1 to 3 fall back to the type-1 style, as every other type mapping in this
        // dialog does.
        val btnBgRes = when (item.welfareType) {
            1 -> R.drawable.bg_benefits_popup_btn_type1
            2 -> R.drawable.bg_benefits_popup_btn_type2
            3 -> R.drawable.bg_benefits_popup_btn_type3
            else -> R.drawable.bg_benefits_popup_btn_type1
        }
        binding.btnConfirm.setBackgroundResource(btnBgRes)
        // 设备选择：无下拉时显示标题；有下拉时隐藏标题，由设备行显示
        // 闪速特权(welfareType=3)不显示设备选择
        if (deviceList.size > 1 && item.welfareType != 3) {
            binding.llDeviceSelector.visibility = View.VISIBLE
            binding.tvTitle.visibility = View.GONE
            // When currentDevice is null the row shows the hint while selectedDeviceId stays null,
            // so confirming is refused until a device is picked from the sheet.
            binding.tvDeviceName.text = currentDevice?.deviceName ?: context.getString(R.string.hint_select_device)
        } else {
            binding.llDeviceSelector.visibility = View.GONE
            binding.tvTitle.visibility = View.VISIBLE
        }

        // 仅流量包类弹窗显示生效方式区域；油包不显示且固定为即时生效
        if (item.welfareType == 1 && !isOilPackage()) {
            binding.llEffectiveTime.visibility = View.VISIBLE
            updateEffectiveTypeUI()
        } else {
            binding.llEffectiveTime.visibility = View.GONE
        }
        updatePopupArcAfterLayout()
    }

    private fun updatePopupArcAfterLayout() {
        // Posting delays the sizing until after layout. If the content still has no size at that
        // point, the glow is left as it is and no retry happens.
        binding.llPopupContent.post {
            val w = binding.llPopupContent.width
            val h = binding.llPopupContent.height
            if (w <= 0 || h <= 0) return@post

            val safeMarginPx = binding.root.resources.getDimensionPixelSize(R.dimen.dp_90)
            val safeMinHeightPx = binding.root.resources.getDimensionPixelSize(R.dimen.dp_120)
            // The glow height is the content height minus a margin, floored at a minimum. For
            // example, with a 270px margin and a 360px minimum, a 500px content gives 230px, which
            // is raised to 360px, while an 800px content gives 530px.
            val arcBottomHeightPx = (h - safeMarginPx).coerceAtLeast(safeMinHeightPx)
            val afterBlurPx = binding.root.resources.getDimension(R.dimen.benefits_popup_after_blur)
            val afterGlowStrokePx = binding.root.resources.getDimension(R.dimen.benefits_popup_after_glow_stroke)
            // The extra room is the blur plus half the stroke, truncated to whole pixels. For
            // example, a 20.0px blur and a 3.0px stroke give 21.5, which becomes 21.
            val afterOutlineGrowPx = (afterBlurPx + afterGlowStrokePx / 2f).toInt()
            // 光晕层宽度为内容宽度的两倍，高度额外留出模糊与描边的空间
            val afterWidthPx = w * 2
            val afterHeightPx = arcBottomHeightPx + afterOutlineGrowPx

            updateArcLayerSize(
                view = binding.vPopupAfter,
                widthPx = afterWidthPx,
                heightPx = afterHeightPx
            )

            binding.vPopupAfter.apply {
                setTopRadiusPx(binding.root.resources.getDimension(R.dimen.benefits_popup_corner_radius))
                setBottomArcRadiusYPx(binding.root.resources.getDimension(R.dimen.benefits_popup_after_bottom_radius))
                setGlowBlurPx(afterBlurPx)
                setGlowStrokePx(afterGlowStrokePx)
                setGlowColor(Color.parseColor("#4D11B0F9")) // 蓝色描边（11B0F9，30% 不透明度）
            }
        }
    }

    companion object {
        private const val POPUP_WIDTH_FRACTION = 0.76f
        private const val POPUP_DIM_AMOUNT = 0.49f

        private const val DEVICE_ACTION_SHEET_DIM_AMOUNT = 0.6f

        private const val OIL_PACKAGE_TYPE = 1
    }

    /**
     * The view's existing params object is mutated and then assigned back, which makes the view
     * request a new layout. The top margin is zeroed only for vPopupAfter and only when the params
     * support margins.
     */
    private fun updateArcLayerSize(view: View, widthPx: Int, heightPx: Int) {
        val params = view.layoutParams
        params.width = widthPx
        params.height = heightPx
        if (params is ViewGroup.MarginLayoutParams && view == binding.vPopupAfter) {
            params.topMargin = 0
        }
        view.layoutParams = params
    }

    // 福利类型：1=流量包 2=优惠券 3=闪速特权
    private fun bindWelfareItems() {
        // The list is cleared first so that binding again does not stack duplicate cards.
        binding.llWelfareList.removeAllViews()
        if (item.welfareType == 2) {
            bindCouponItems()
            return
        }

        // Type 3 shows the privilege count followed by the day suffix. Types other than 1 and 3
        // use welfareCouponName, and a null name becomes empty through orEmpty below.
        val name = when (item.welfareType) {
            1 -> item.welfareFlowName
            3 -> "${item.welfarePrivilegeNum}天"
            else -> item.welfareCouponName
        }

        val welfareItem = ItemBenefitsPopupWelfareBinding.inflate(
            LayoutInflater.from(context),
            binding.llWelfareList,
            false
        )
        bindWelfareItem(
            binding = welfareItem,
            type = item.welfareType,
            name = name.orEmpty(),
            title = item.topTitle?.takeIf { it.isNotBlank() } ?: defaultWelfareTitle(item.welfareType)
        )
        binding.llWelfareList.addView(welfareItem.root)
    }

    private fun bindCouponItems() {
        // An empty coupon list is replaced by a single coupon built from the tier's own fields. A
        // blank topTitle still ends up with the default title, because of the isNotBlank check in
        // the bind call below.
        val couponList = item.welfareCouponList.takeIf { it.isNotEmpty() }
            ?: listOf(
                BenefitsCouponItem(
                    couponMoney = item.welfareCouponName,
                    couponContent = item.topTitle ?: defaultWelfareTitle(item.welfareType)
                )
            )

        couponList.forEach { couponItem ->
            val welfareItem = ItemBenefitsPopupCouponBinding.inflate(
                LayoutInflater.from(context),
                binding.llWelfareList,
                false
            )
            bindWelfareItem(
                binding = welfareItem,
                type = 2,
                name = couponMoneyText(couponItem.couponMoney),
                title = couponItem.couponContent?.takeIf { it.isNotBlank() } ?: defaultWelfareTitle(2)
            )
            binding.llWelfareList.addView(welfareItem.root)
        }
    }

    /**
     * The unit is appended only to plain numbers. For example, "10" becomes "10元" and "9.9"
     * becomes "9.9元", while "10元" and any text containing other characters are returned unchanged.
     * Null or blank input gives "".
     */
    private fun couponMoneyText(value: String?): String {
        val money = value?.trim().orEmpty()
        if (money.isBlank()) return ""
        val shouldAppendUnit = !money.endsWith("元") && money.all { it.isDigit() || it == '.' }
        return if (shouldAppendUnit) "${money}元" else money
    }

    /**
     * The two bindWelfareItem overloads differ only in their binding class, so a change to one
     * must be mirrored in the other. The same holds for bindWelfareName and bindWelfareTitleIcon.
     */
    private fun bindWelfareItem(
        binding: ItemBenefitsPopupWelfareBinding,
        type: Int,
        name: String,
        title: String
    ) {
        binding.llWelfareCard.setBackgroundResource(cardBackgroundRes(type))
        bindWelfareName(binding, name)
        val typeColor = welfareTypeColor(type)
        binding.tvWelfareName.setTextColor(typeColor)
        binding.vWelfareAccent.background = accentDrawable(typeColor)
        binding.tvWelfareTitle.text = title
        bindWelfareTitleIcon(binding, type)
        applyTitleMinWidth(binding.llWelfareCard, binding.llWelfareTitleArea)
    }

    private fun bindWelfareItem(
        binding: ItemBenefitsPopupCouponBinding,
        type: Int,
        name: String,
        title: String
    ) {
        binding.llWelfareCard.setBackgroundResource(cardBackgroundRes(type))
        bindWelfareName(binding, name)
        val typeColor = welfareTypeColor(type)
        binding.tvWelfareName.setTextColor(typeColor)
        binding.vWelfareAccent.background = accentDrawable(typeColor)
        binding.tvWelfareTitle.text = title
        bindWelfareTitleIcon(binding, type)
        applyTitleMinWidth(binding.llWelfareCard, binding.llWelfareTitleArea)
    }

    private fun initEvents() {
        binding.ivClose.setOnClickListener { dismiss() }

        binding.llDeviceSelector.setOnClickListener { showDevicePicker() }

        // 立即生效时清除已选的自定义生效时间
        binding.llImmediateEffect.setOnClickListener {
            effectiveType = 1
            customEffectiveTime = null
            customEffectiveLabel = null
            currentEffectiveTimeIndex = 0
            updateEffectiveTypeUI()
        }
        // Type 3 is set before the picker opens. If the picker is closed without a choice, the
        // label stays null and handleConfirm refuses with a toast.
        binding.llCustomEffect.setOnClickListener {
            effectiveType = 3
            updateEffectiveTypeUI()
            showTimePicker()
        }

        binding.btnConfirm.setOnClickListener { handleConfirm() }
    }

    private fun bindWelfareName(binding: ItemBenefitsPopupWelfareBinding, name: String) {
        binding.tvWelfareName.text = name
        // Names of 10 or more characters use the smaller size. Dividing the pixel dimension by
        // scaledDensity turns it back into sp, which is the unit the textSize setter expects.
        val textSizeRes = if (name.length >= 10) R.dimen.sp_14 else R.dimen.sp_20
        binding.tvWelfareName.textSize = context.resources.getDimension(textSizeRes) / context.resources.displayMetrics.scaledDensity
    }

    private fun bindWelfareName(binding: ItemBenefitsPopupCouponBinding, name: String) {
        binding.tvWelfareName.text = name
        val textSizeRes = if (name.length >= 10) R.dimen.sp_14 else R.dimen.sp_20
        binding.tvWelfareName.textSize = context.resources.getDimension(textSizeRes) / context.resources.displayMetrics.scaledDensity
    }

    private fun applyTitleMinWidth(card: View, titleArea: View) {
        card.post {
            // The title area gets at least 24% of the card's inner width. For example, a 400px
            // card with 20px padding on each side has 360px inside, which gives a minimum of 86px.
            val contentWidth = card.width - card.paddingLeft - card.paddingRight
            if (contentWidth <= 0) return@post
            titleArea.minimumWidth = (contentWidth * 0.24f).toInt()
        }
    }

    private fun welfareTitleIconRes(type: Int): Int = when (type) {
        1 -> R.mipmap.ic_benefits_one
        2 -> R.mipmap.ic_benefits_three
        3 -> R.mipmap.ic_benefits_two
        else -> R.mipmap.ic_benefits_one
    }

    private fun bindWelfareTitleIcon(binding: ItemBenefitsPopupWelfareBinding, type: Int) {
        binding.ivWelfareTitleIcon.setImageResource(welfareTitleIconRes(type))
    }

    private fun bindWelfareTitleIcon(binding: ItemBenefitsPopupCouponBinding, type: Int) {
        binding.ivWelfareTitleIcon.setImageResource(welfareTitleIconRes(type))
    }

    private fun cardBackgroundRes(type: Int): Int = when (type) {
        1 -> R.drawable.bg_benefits_card_type1
        2 -> R.drawable.bg_benefits_card_type2
        3 -> R.drawable.bg_benefits_card_type3
        else -> R.drawable.bg_benefits_card_type1
    }

    private fun welfareTypeColor(type: Int): Int {
        val colorRes = when (type) {
            1 -> R.color.blue_2672ff
            2 -> R.color.orange
            3 -> R.color.warning
            else -> R.color.blue_2672ff
        }
        return ContextCompat.getColor(context, colorRes)
    }

    private fun accentDrawable(color: Int): GradientDrawable = GradientDrawable().apply {
        shape = GradientDrawable.RECTANGLE
        // GradientDrawable reads these as x/y radius pairs for top-left, top-right, bottom-right
        // and bottom-left. The accent therefore has rounded right ends and a square left edge.
        cornerRadii = floatArrayOf(0f, 0f, 100f, 100f, 100f, 100f, 0f, 0f)
        setColor(color)
    }

    private fun defaultWelfareTitle(type: Int): String = when (type) {
        1 -> "流量包"
        3 -> "闪速特权"
        2 -> "优惠券"
        else -> ""
    }

    /**
     * The isSelected flag drives the check icons. An effectiveType other than 1 or 3 would leave
     * both unchecked and hide the custom time row.
     */
    private fun updateEffectiveTypeUI() {
        val isImmediate = effectiveType == 1
        val isCustom = effectiveType == 3
        binding.ivImmediateCheck.isSelected = isImmediate
        binding.ivCustomCheck.isSelected = isCustom
        if (isCustom) {
            binding.tvCustomTime.visibility = View.VISIBLE
            binding.ivCustomTimeArrow.visibility = View.VISIBLE
            binding.tvCustomTime.text = customEffectiveLabel ?: "请选择生效时间"
        } else {
            binding.tvCustomTime.visibility = View.GONE
            binding.ivCustomTimeArrow.visibility = View.GONE
        }
    }

    /**
     * A new bottom sheet is built on every call. Tapping a name updates both the stored id and the
     * label, while cancelling or tapping outside keeps the previous choice. The divider is hidden
     * only on the last row.
     */
    private fun showDevicePicker() {
        if (deviceList.isEmpty()) return
        val actionView = LayoutInflater.from(context).inflate(R.layout.dialog_super_vip_device_action_sheet, null).apply {
            findViewById<TextView>(R.id.tvTitle).setText(R.string.super_vip_select_device_title)
        }
        val sheet = Dialog(context, R.style.CommonDialogStyle)
        val itemsContainer = actionView.findViewById<LinearLayout>(R.id.layoutItems)
        deviceList.forEachIndexed { index, info ->
            val row = LayoutInflater.from(context).inflate(R.layout.item_device_switch, itemsContainer, false).apply {
                findViewById<TextView>(R.id.device_name).text = info.deviceName
                findViewById<View>(R.id.item_divider).visibility = if (index == deviceList.lastIndex) View.GONE else View.VISIBLE
                findViewById<TextView>(R.id.device_name).setOnClickListener {
                    selectedDeviceId = info.id
                    binding.tvDeviceName.text = info.deviceName
                    sheet.dismiss()
                }
            }
            itemsContainer.addView(row)
        }
        actionView.findViewById<View>(R.id.btnCancel).setOnClickListener { sheet.dismiss() }
        sheet.setContentView(actionView)
        sheet.setCanceledOnTouchOutside(true)
        sheet.show()
        sheet.applyBottom(dimAmount = DEVICE_ACTION_SHEET_DIM_AMOUNT)
    }

    private fun showTimePicker() {
        // The guard and the clamp below keep the initial picker index within the option list.
        if (effectiveTime30.isEmpty()) return
        PickerUtil.showOptionPicker(
            context,
            effectiveTime30.map { it.label },
            currentEffectiveTimeIndex.coerceIn(0, effectiveTime30.lastIndex),
            "选择生效时间"
        ) { _, index ->
            val t = effectiveTime30[index]
            currentEffectiveTimeIndex = index
            customEffectiveTime = t.value
            customEffectiveLabel = t.label
            updateEffectiveTypeUI()
        }
    }

    private fun handleConfirm() {
        // The checks run in order: the time is checked first, then the device. Oil packages skip
        // the time check because their effect is forced to immediate.
        if (!isOilPackage() && effectiveType == 3 && customEffectiveLabel == null) {
            CenterToast.show(context, "请选择生效时间", Toast.LENGTH_SHORT)
            return
        }
        if (binding.llDeviceSelector.visibility == View.VISIBLE && selectedDeviceId == null) {
            CenterToast.show(context, context.getString(R.string.hint_select_device), Toast.LENGTH_SHORT)
            return
        }
        // The device id falls back from the picked device to currentDevice's id and then to an
        // empty string.
        val deviceId = selectedDeviceId ?: currentDevice?.id ?: ""
        val rowId = item.adWelfareGearsId.takeIf { it > 0L } ?: item.id
        // Oil packages always send effectiveType 1 with no custom time, even if the effect state
        // was changed earlier.
        val params = ExchangeParams(
            deviceId = deviceId,
            adWelfareGearsId = rowId,
            welfareType = item.welfareType,
            effectiveType = if (isOilPackage()) 1 else effectiveType,
            customEffectiveTime = if (isOilPackage()) null else customEffectiveTime
        )
        // The callback runs before dismiss, so it receives the parameters while the dialog is
        // still showing.
        onConfirm(params)
        dismiss()
    }

    /**
     * 获取从今天开始的 30 天时间选项
     */
    private fun getNext30Days(): List<TimeOption> {
        // The calendar starts at today's local midnight and moves forward one day per step, with
        // Calendar.add handling month and year ends. The first option is today at 00:00:00 and the
        // last is 29 days later, also at 00:00:00.
        val options = mutableListOf<TimeOption>()
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)

        val labelFormatter = SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA)
        val valueFormatter = SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.CHINA)
        repeat(30) {
            val currentTime = calendar.time
            val label = labelFormatter.format(currentTime)
            val value = valueFormatter.format(currentTime)
            options.add(TimeOption(label, value, currentTime.time))
            calendar.add(Calendar.DAY_OF_MONTH, 1)
        }

        return options
    }

    /**
     * Each time option pairs a display label with the string sent in
     * ExchangeParams.customEffectiveTime and the same instant in epoch milliseconds.
     */
    data class TimeOption(
        val label: String,      // 显示用的时间，格式 yyyy年MM月dd日
        val value: String,      // 接口用的时间，格式 yyyy/MM/dd HH:mm:ss
        val value2: Long        // Unix 时间戳（毫秒）
    )
}
