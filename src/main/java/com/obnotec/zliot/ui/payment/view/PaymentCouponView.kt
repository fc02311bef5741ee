/*
 * Shows the payment page's coupon row: it keeps a coupon list and the current selection, and opens
 * a selector dialog when tapped. Callers load the list with setCouponList, then call
 * filterCouponList with the order amount, product model and ICCID to set each coupon's disabled
 * flag. The view hides itself when no coupon is left enabled. Incoming selections are matched back
 * into the list through isSameCoupon. Each state change ends in updateDisplay so the value text
 * follows currentCoupon, but only picks made in the dialog reach the registered listener.
 */
package com.obnotec.zliot.ui.payment.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.obnotec.zliot.R
import com.obnotec.zliot.data.model.CouponMaybeUseItem
import com.obnotec.zliot.data.model.formatCouponMoneyDisplay
import com.obnotec.zliot.data.model.resolvedCouponIdForOrder
import com.obnotec.zliot.ui.payment.PaymentCouponTimeParse
import com.obnotec.zliot.ui.payment.dialog.CouponSelectorDialog
import com.obnotec.zliot.ui.payment.splitCouponCommaList

/**
 * 支付页优惠券视图。
 * - 负责优惠券展示、筛选、弹窗选择与结果回传。
 */
class PaymentCouponView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    companion object {
        private const val COUPON_DIALOG_TAG = "CouponSelectorDialog"
    }

    private val tvCouponTitle: TextView
    private val tvCouponValue: TextView
    private val llCouponRoot: View

    /**
     * Holds the caller's item objects, so filterCouponList and resetSelected change the disabled
     * and checkedState fields on those same instances.
     */
    private val coupons = mutableListOf<CouponMaybeUseItem>()
    /**
     * May point to an object that is not in coupons, because setSelectedCoupon keeps the passed
     * item when no match is found.
     */
    private var currentCoupon: CouponMaybeUseItem? = null
    private var onCouponSelectedListener: ((CouponMaybeUseItem?) -> Unit)? = null
    private var couponDialog: CouponSelectorDialog? = null

    init {
        orientation = HORIZONTAL
        clipChildren = false
        clipToPadding = false

        val view = LayoutInflater.from(context).inflate(R.layout.view_payment_coupon, this, true)
        tvCouponTitle = view.findViewById(R.id.tvCouponTitle)
        tvCouponValue = view.findViewById(R.id.tvCouponValue)
        llCouponRoot = view.findViewById(R.id.llCouponRoot)

        llCouponRoot.setOnClickListener {
            showCouponDialog()
        }
    }

    /**
     * 获取当前已选中的优惠券
     */
    fun getSelectedCoupon(): CouponMaybeUseItem? = currentCoupon

    /**
     * 获取优惠券列表
     */
    fun getCouponList(): List<CouponMaybeUseItem> = coupons.toList()

    /**
     * 设置优惠券列表
     */
    fun setCouponList(list: List<CouponMaybeUseItem>) {
        coupons.clear()
        coupons.addAll(list)
        // A kept selection is swapped for the matching instance from the new list, so later
        // disabled checks read the new flags. If there is no match, the selection is cleared.
        currentCoupon = currentCoupon?.let { selected -> coupons.find { c -> isSameCoupon(c, selected) } }
        updateDisplay()
        updateVisibility()
    }

    /**
     * 设置选中的优惠券
     */
    fun setSelectedCoupon(coupon: CouponMaybeUseItem?) {
        // The list's own instance is preferred. If nothing matches, for example before the list
        // has loaded, the given object is kept as it is.
        currentCoupon = coupon?.let { selected ->
            coupons.find { c -> isSameCoupon(c, selected) } ?: selected
        }
        updateDisplay()
    }

    /**
     * 重置选中（不选优惠券）
     */
    fun resetSelected() {
        // Clears checkedState on every item, which no other method here does. Visibility is left
        // unchanged.
        coupons.forEach { it.checkedState = false }
        currentCoupon = null
        updateDisplay()
    }

    /**
     * 清除优惠券列表
     * @param collapse true 隐藏整个优惠券视图，false 只清空列表内容
     */
    fun clearCouponList(collapse: Boolean = true) {
        coupons.clear()
        currentCoupon = null
        updateDisplay()
        // With collapse false the visibility is not recomputed, so a row that was showing stays
        // visible with the empty-selection text.
        if (collapse) {
            updateVisibility()
        }
    }

    /**
     * 删除优惠券
     */
    fun deleteCoupon(couponCode: String) {
        // Matches by exact couponCode rather than isSameCoupon, and removes only the first match.
        // An unknown code changes nothing, not even the display.
        val index = coupons.indexOfFirst { it.couponCode == couponCode }
        if (index >= 0) {
            coupons.removeAt(index)
            if (currentCoupon?.couponCode == couponCode) {
                currentCoupon = null
            }
            updateDisplay()
            updateVisibility()
        }
    }

    /**
     * 筛选优惠券列表
     * @param amount 订单金额
     * @param productMode 商品型号
     * @param iccid 设备ICCID
     */
    fun filterCouponList(amount: Double, productMode: String?, iccid: String?) {
        val now = System.currentTimeMillis()

        // Every coupon starts disabled, and only checkProductAndIccid can enable it again. Any
        // useCouponTimeIndex other than 1 or 2 therefore stays disabled.
        coupons.forEach { coupon ->
            coupon.disabled = true
            val endTime = parseEndTime(coupon.invaildTime)

            when (coupon.useCouponTimeIndex) {
                1 -> {
                    // 指定日期范围
                    val startTime = parseStartTime(coupon.useCouponTime)
                    // Both ends are exclusive: now equal to the start time counts as outside the
                    // range. return@forEach moves on to the next coupon.
                    if (now <= startTime || now >= endTime) return@forEach
                    // 同时满足订单金额门槛
                    if (amount >= coupon.discontValue) {
                        // With discontValue 50, an amount of 50 passes the threshold and 49.9 does
                        // not.
                        checkProductAndIccid(coupon, productMode, iccid)
                    }
                }
                2 -> {
                    // 截止日期前 + 订单金额达到门槛
                    if (now < endTime) {
                        if (amount >= coupon.discontValue) {
                            checkProductAndIccid(coupon, productMode, iccid)
                        }
                    }
                }
            }
        }

        // The selection is dropped only when its list instance is disabled. A selection that is
        // not in the list at all is kept.
        val selectedItem = currentCoupon?.let { selected -> coupons.find { c -> isSameCoupon(c, selected) } }
        if (selectedItem != null && selectedItem.disabled) {
            currentCoupon = null
        }
        updateDisplay()
        updateVisibility()
    }

    /**
     * 检查商品和设备条件
     */
    private fun checkProductAndIccid(coupon: CouponMaybeUseItem, productMode: String?, iccid: String?) {
        // A non-empty productMode takes precedence and iccids is then ignored. The value "1"
        // matches anything, the trimmed caller value is checked against the split entries, and a
        // coupon with both fields empty stays disabled.
        val productModes = splitCouponCommaList(coupon.productMode)
        val iccids = splitCouponCommaList(coupon.iccids)
        val currentProductMode = (productMode ?: "").trim()
        val currentIccid = (iccid ?: "").trim()

        // 检查商品型号
        if (!coupon.productMode.isNullOrEmpty()) {
            if (coupon.productMode == "1" || productModes.contains(currentProductMode)) {
                coupon.disabled = false
            }
        } else if (!coupon.iccids.isNullOrEmpty()) {
            // 检查设备ICCID
            if (coupon.iccids == "1" || iccids.contains(currentIccid)) {
                coupon.disabled = false
            }
        }
    }

    /**
     * 解析开始时间
     */
    private fun parseStartTime(timeStr: String?): Long {
        return PaymentCouponTimeParse.useCouponStartMillis(timeStr)
    }

    /**
     * 解析结束时间（不含结束时刻）
     */
    private fun parseEndTime(timeStr: String?): Long {
        return PaymentCouponTimeParse.invaildEndTimeExclusiveUniStyle(timeStr)
    }

    /**
     * 设置优惠券选中监听
     */
    fun setOnCouponSelectedListener(listener: (CouponMaybeUseItem?) -> Unit) {
        this.onCouponSelectedListener = listener
    }

    private fun showCouponDialog() {
        // Only enabled coupons are offered. A tap does nothing when none are enabled.
        val availableCoupons = coupons.filter { !it.disabled }
        if (availableCoupons.isEmpty()) return

        // The dialog's result, which can be null, is stored directly without isSameCoupon
        // matching, and is then passed to the outer listener.
        couponDialog = CouponSelectorDialog.newInstance(availableCoupons, currentCoupon).also { dialog ->
            dialog.setOnCouponSelectedListener { coupon ->
                currentCoupon = coupon
                updateDisplay()
                onCouponSelectedListener?.invoke(coupon)
            }
        }
        val activity = context as? FragmentActivity
        // The view's context must be a FragmentActivity; with any other context the !! throws.
        couponDialog?.show(activity?.supportFragmentManager!!, COUPON_DIALOG_TAG)
    }

    private fun updateDisplay() {
        val coupon = currentCoupon
        if (coupon != null) {
            // The result is "-" followed by the formatted couponMoney and "元". Both branches use
            // the same colour.
            val couponAmount = formatCouponMoneyDisplay(coupon.couponMoney)
            tvCouponValue.text = "-${couponAmount}元"
            tvCouponValue.setTextColor(context.getColor(R.color.primary))
        } else {
            tvCouponValue.text = "有可用优惠券"
            tvCouponValue.setTextColor(context.getColor(R.color.primary))
        }
    }

    private fun updateVisibility() {
        // Counts every item whose disabled flag is false, including items that filterCouponList
        // has not processed yet.
        val availableCount = coupons.count { !it.disabled }
        // 无可用优惠券时隐藏
        visibility = if (availableCount > 0) View.VISIBLE else View.GONE
    }

    /**
     * When both trimmed codes are non-empty, code equality alone decides the result, so " X1" and
     * "X1" match. Otherwise the check falls back to resolvedCouponIdForOrder, then to id.
     */
    private fun isSameCoupon(a: CouponMaybeUseItem?, b: CouponMaybeUseItem?): Boolean {
        if (a == null || b == null) return false
        val ca = a.couponCode?.trim().orEmpty()
        val cb = b.couponCode?.trim().orEmpty()
        if (ca.isNotEmpty() && cb.isNotEmpty()) return ca == cb
        val ia = a.resolvedCouponIdForOrder()
        val ib = b.resolvedCouponIdForOrder()
        if (ia != null && ib != null && ia == ib) return true
        if (a.id != null && b.id != null && a.id == b.id) return true
        return false
    }
}
