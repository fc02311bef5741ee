/*
 * Lets the user choose when a payment takes effect: immediately, next month, or on one of the next
 * 30 days. Each change of choice is reported to one listener as an EffectiveTimeResult. initData
 * stores the request fields. When the plan and ICCID pair changes, it starts a background lookup
 * whose result, hasSameFlow, decides whether the next-month row or the custom-date row is shown.
 * Row taps and the date picker callback both go through updateCheckState and then
 * notifyEffectiveTimeChange. A generation counter lets only the newest lookup write hasSameFlow,
 * and the lookup job is cancelled when the view is detached.
 */
package com.obnotec.zliot.ui.payment.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.obnotec.zliot.R
import com.obnotec.zliot.data.network.Api
import com.obnotec.zliot.utils.PickerUtil
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 通用生效时间选择器
 * 支持三种模式：
 * 1. 立即生效：立即生效
 * 2. 下月生效
 * 3. 自定义生效：自定义日期选择
 */
class EffectivePickerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * These values are what EffectiveTimeResult.type carries to the listener.
     */
    companion object {
        private const val TYPE_IMMEDIATE = 1  // 立即生效
        private const val TYPE_NEXT_MONTH = 2 // 下个月生效
        private const val TYPE_CUSTOM = 3     // 自定义日期生效
    }

    private val llImmediateEffect: LinearLayout
    private val ivImmediateCheck: ImageView
    private val llDeferredEffect: LinearLayout
    private val ivDeferredCheck: ImageView
    private val llCustomEffect: LinearLayout
    private val llDatePicker: LinearLayout
    private val tvCustomDate: TextView
    private val ivCustomCheck: ImageView

    /**
     * Starts as immediate. init paints this state without notifying, so a listener only hears
     * about later changes.
     */
    private var effectiveType: Int = TYPE_IMMEDIATE
    
    // 请求相关
    private var setmealId: String? = null
    private var iccid: String? = null
    private var deviceImei: String? = null
    private var isProxyCharging: Int = 0
    /**
     * Null means there is no result yet for the current key. Otherwise it holds the response
     * value, and 0 is also written when the lookup throws.
     */
    internal var hasSameFlow: Int? = null // 1=有相同流量包, 0=无
    private var hasSameFlowRequestJob: Job? = null
    /**
     * Each queryHasSameFlow call increments this counter. A response is applied only if the value
     * it captured still matches, so results from older requests are dropped.
     */
    private var hasSameFlowRequestGen: Int = 0
    /** 上次发起 queryHasSameFlow 时的查询键：套餐+ICCID */
    private var lastHasSameFlowQueryKey: String? = null

    // 日期选项
    private val dateList: List<DateItem> by lazy { getNext30Days() }
    /**
     * Index into dateList, where 0 is today. It is kept between picker openings and used as the
     * picker's initial selection.
     */
    private var selectedDateIndex = 0

    // 回调
    private var onEffectiveTimeChangeListener: ((EffectiveTimeResult) -> Unit)? = null

    /**
     * The views must be looked up before setupListeners and updateCheckState run, because both use
     * these vals.
     */
    init {
        orientation = VERTICAL
        clipChildren = false
        clipToPadding = false

        // attachToRoot is true, so the layout's children are added to this view and root is this
        // view itself.
        val root = LayoutInflater.from(context).inflate(R.layout.view_effective_picker, this, true)

        llImmediateEffect = root.findViewById(R.id.llImmediateEffect)
        ivImmediateCheck = root.findViewById(R.id.ivImmediateCheck)
        llDeferredEffect = root.findViewById(R.id.llDeferredEffect)
        ivDeferredCheck = root.findViewById(R.id.ivDeferredCheck)
        llCustomEffect = root.findViewById(R.id.llCustomEffect)
        llDatePicker = root.findViewById(R.id.llDatePicker)
        tvCustomDate = root.findViewById(R.id.tvCustomDate)
        ivCustomCheck = root.findViewById(R.id.ivCustomCheck)

        setupListeners()
        updateCheckState()
    }

    private fun setupListeners() {
        llImmediateEffect.setOnClickListener {
            setEffectiveType(TYPE_IMMEDIATE)
        }

        llDeferredEffect.setOnClickListener {
            setEffectiveType(TYPE_NEXT_MONTH)
        }

        // The first tap selects custom mode. Further taps on the row open the date picker.
        llCustomEffect.setOnClickListener {
            // 已处于「自定义日期」时点击整行打开日期选择
            if (effectiveType != TYPE_CUSTOM) {
                setEffectiveType(TYPE_CUSTOM)
            } else {
                showDatePicker()
            }
        }

        llDatePicker.setOnClickListener {
            showDatePicker()
        }
    }

    /**
     * Cancels a pending lookup so it does not update a view that has been removed from the window.
     */
    override fun onDetachedFromWindow() {
        hasSameFlowRequestJob?.cancel()
        super.onDetachedFromWindow()
    }

    /**
     * 初始化数据
     */
    fun initData(setmealId: String?, iccid: String?, deviceImei: String?, isProxyCharging: Int = 0) {
        this.setmealId = setmealId
        this.iccid = iccid
        this.deviceImei = deviceImei
        this.isProxyCharging = isProxyCharging

        // orEmpty makes null and empty the same. The separator keeps "ab"+"c" distinct from
        // "a"+"bc".
        val key = "${setmealId.orEmpty()}\u0001${iccid.orEmpty()}"
        // 套餐与 ICCID 均未变化且已有结果：跳过重复请求
        if (key == lastHasSameFlowQueryKey && hasSameFlow != null) {
            updateOptionsVisibility()
            return
        }
        // 相同 key 且请求仍在进行：不重复发起
        if (key == lastHasSameFlowQueryKey && hasSameFlowRequestJob?.isActive == true) {
            return
        }
        // A new key clears the old answer and hides next month. If next month was selected, it
        // falls back to immediate, and that change notifies the listener.
        if (key != lastHasSameFlowQueryKey) {
            hasSameFlow = null
            updateOptionsVisibility()
            if (effectiveType == TYPE_NEXT_MONTH) setEffectiveType(TYPE_IMMEDIATE)
        }
        // The key is recorded before launching so that repeat calls with this key hit the checks
        // above.
        lastHasSameFlowQueryKey = key
        queryHasSameFlow()
    }

    /**
     * 查询是否有相同流量包
     * 根据结果显示或隐藏"下月生效"选项
     */
    private fun queryHasSameFlow() {
        // The previous job is cancelled and the generation is bumped, so even a response already
        // in flight is discarded.
        hasSameFlowRequestJob?.cancel()
        val gen = ++hasSameFlowRequestGen
        // The network call runs on IO. Views are touched only inside withContext(Main).
        hasSameFlowRequestJob = CoroutineScope(Dispatchers.IO).launch {
            try {
                val response = Api.queryHasSameFlow(setmealId.orEmpty(), iccid.orEmpty())
                // The generation is checked twice: here after the network call, and again on the
                // main thread, because a newer call may start between the two.
                if (gen != hasSameFlowRequestGen) return@launch
                // A non-zero status or null data leaves hasSameFlow as it was (null for a new
                // key), so next month stays hidden. Unlike the exception path, nothing is written.
                if (response.status == 0 && response.data != null) {
                    withContext(Dispatchers.Main) {
                        if (gen != hasSameFlowRequestGen) return@withContext
                        hasSameFlow = response.data.hasSameFlow
                        updateOptionsVisibility()
                    }
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                e.printStackTrace()
                if (gen != hasSameFlowRequestGen) return@launch
                withContext(Dispatchers.Main) {
                    if (gen != hasSameFlowRequestGen) return@withContext
                    // A failed lookup counts as "no same flow package", so the custom-date row is
                    // shown.
                    hasSameFlow = 0
                    updateOptionsVisibility()
                }
            }
        }
    }

    /**
     * 根据查询结果更新选项可见性
     * 规则：
     * 1. hasSameFlow=null（未查询）: 隐藏"下月生效"，显示"自定义日期生效"
     * 2. hasSameFlow=1（有相同流量包，可下月生效）: 显示"下月生效"，隐藏"自定义日期生效"
     * 3. hasSameFlow=0（无相同流量包，不可下月生效）: 隐藏"下月生效"，显示"自定义日期生效"
     */
    private fun updateOptionsVisibility() {
        // Only the value 1 shows next month. Exactly one of the two rows is visible at any time,
        // and immediate is always available.
        when (hasSameFlow) {
            1 -> {
                // 有相同流量包，可下月生效：显示"下月生效"，隐藏"自定义日期生效"
                llDeferredEffect.visibility = VISIBLE
                llCustomEffect.visibility = GONE
            }
            0 -> {
                // 无相同流量包，不可下月生效：隐藏"下月生效"，显示"自定义日期生效"
                llDeferredEffect.visibility = GONE
                llCustomEffect.visibility = VISIBLE
            }
            else -> {
                // 未查询或其他值：隐藏"下月生效"，显示"自定义日期生效"
                llDeferredEffect.visibility = GONE
                llCustomEffect.visibility = VISIBLE
            }
        }
    }

    /**
     * 设置生效类型
     */
    private fun setEffectiveType(type: Int) {
        // Early return, so tapping the row that is already selected does not notify again.
        if (effectiveType == type) return

        effectiveType = type
        updateCheckState()

        if (type == TYPE_CUSTOM) {
            // Entering custom mode shows the remembered date, which is today until the user picks
            // another.
            tvCustomDate.text = dateList[selectedDateIndex].label
        }

        notifyEffectiveTimeChange()
    }

    /**
     * 更新选中状态UI
     */
    private fun updateCheckState() {
        // 立即生效
        ivImmediateCheck.setImageResource(
            if (effectiveType == TYPE_IMMEDIATE) R.drawable.bg_pay_method_checked 
            else R.drawable.bg_payment_checkbox_unchecked
        )
        // Only the checked icon gets the primary tint. The others are cleared so the unchecked
        // drawable keeps its own colors.
        if (effectiveType == TYPE_IMMEDIATE) {
            ivImmediateCheck.setColorFilter(ContextCompat.getColor(context, R.color.primary), android.graphics.PorterDuff.Mode.SRC_IN)
        } else {
            ivImmediateCheck.clearColorFilter()
        }

        // 下月生效
        ivDeferredCheck.setImageResource(
            if (effectiveType == TYPE_NEXT_MONTH) R.drawable.bg_pay_method_checked 
            else R.drawable.bg_payment_checkbox_unchecked
        )
        if (effectiveType == TYPE_NEXT_MONTH) {
            ivDeferredCheck.setColorFilter(ContextCompat.getColor(context, R.color.primary), android.graphics.PorterDuff.Mode.SRC_IN)
        } else {
            ivDeferredCheck.clearColorFilter()
        }

        // 自定义日期生效
        ivCustomCheck.setImageResource(
            if (effectiveType == TYPE_CUSTOM) R.drawable.bg_pay_method_checked 
            else R.drawable.bg_payment_checkbox_unchecked
        )
        if (effectiveType == TYPE_CUSTOM) {
            ivCustomCheck.setColorFilter(ContextCompat.getColor(context, R.color.primary), android.graphics.PorterDuff.Mode.SRC_IN)
        } else {
            ivCustomCheck.clearColorFilter()
        }

        // 日期选择框只布局占位，隐藏时不参与显示但保持空间（visibility=INVISIBLE）
        llDatePicker.visibility = if (effectiveType == TYPE_CUSTOM) VISIBLE else INVISIBLE
    }

    /**
     * 显示日期选择器
     */
    private fun showDatePicker() {
        // Labels are in the same order as dateList, so the picker's index maps directly back to a
        // DateItem.
        val options = dateList.map { it.label }.toList()
        PickerUtil.showOptionPicker(
            context,
            options,
            selectedDateIndex
        ) { _, index ->
            selectedDateIndex = index
            // Picking a date notifies the listener even if the same date is chosen again.
            val dateItem = dateList[index]
            tvCustomDate.text = dateItem.label
            notifyEffectiveTimeChange()
        }
    }

    /**
     * 通知生效时间变化
     */
    private fun notifyEffectiveTimeChange() {
        // effectiveDate is set only in custom mode. There, displayText is the yyyy-MM-dd label2
        // and effectiveDate is that day's millisecond string.
        val result = when (effectiveType) {
            TYPE_IMMEDIATE -> {
                EffectiveTimeResult(TYPE_IMMEDIATE, "立即生效", null)
            }
            TYPE_NEXT_MONTH -> {
                EffectiveTimeResult(TYPE_NEXT_MONTH, "-", null)
            }
            TYPE_CUSTOM -> {
                val dateItem = dateList[selectedDateIndex]
                EffectiveTimeResult(TYPE_CUSTOM, dateItem.label2, dateItem.valueMillis)
            }
            else -> {
                EffectiveTimeResult(TYPE_IMMEDIATE, "立即生效", null)
            }
        }
        // Does nothing if no listener is set. Setting a listener later does not replay the current
        // choice.
        onEffectiveTimeChangeListener?.invoke(result)
    }

    /**
     * 设置生效时间变化监听器
     */
    fun setOnEffectiveTimeChangeListener(listener: (EffectiveTimeResult) -> Unit) {
        this.onEffectiveTimeChangeListener = listener
    }

    /**
     * 获取未来30天的日期列表
     */
    private fun getNext30Days(): List<DateItem> {
        // Runs lazily on first access of dateList, so the 30 days (today at i=0 through today+29)
        // are fixed from that moment.
        val result = mutableListOf<DateItem>()
        val calendar = Calendar.getInstance()
        val today = calendar.time
        val formatDate = SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault())
        // Locale.US keeps label2 in ASCII digits for request use, while the display label follows
        // the device locale.
        val formatDate2 = SimpleDateFormat("yyyy-MM-dd", Locale.US)

        for (i in 0 until 30) {
            // Resetting to today on each pass makes add(DATE, i) an offset from today rather than
            // cumulative. Calendar rolls months over, so the last day of a month plus one is the
            // first of the next month.
            calendar.time = today
            calendar.add(Calendar.DATE, i)
            val dateText = formatDate.format(calendar.time)
            val dateText2 = formatDate2.format(calendar.time)
            // The millis keep the current time of day. For example, if the list is built at 14:05,
            // every entry is 14:05 on its day, not midnight.
            val valueMillis = calendar.timeInMillis.toString()
            result.add(DateItem(dateText, dateText2, valueMillis))
        }

        return result
    }

    // 日期项
    data class DateItem(
        val label: String, // 显示文本，格式：yyyy年MM月dd日
        val label2: String, // 标签2，格式：yyyy-MM-dd
        val valueMillis: String  // 时间戳毫秒数
    )

    /**
     * 生效时间选择结果
     */
    data class EffectiveTimeResult(
        val type: Int,           // 生效类型
        val displayText: String, // 显示文本
        val effectiveDate: String?  // 自定义日期时的时间戳（毫秒）
    )
}
