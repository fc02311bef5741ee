/*
 * Bottom-sheet dialog that lists coupons, lets the user pick one or clear the pick, and reports
 * the current choice through a callback. newInstance stores the list and the preselected coupon in
 * plain fields. onViewCreated then builds the adapter from those fields. setCouponList and
 * setSelectedCoupon push later changes into that adapter. A tap on an enabled row reaches the
 * dialog's toggle lambda, which updates selectedCoupon, redraws the rows and calls the listener.
 * The dialog and the view holder each match coupons by code or id rather than by object identity,
 * and the two copies of that rule must stay the same.
 */
package com.obnotec.zliot.ui.payment.dialog

import android.graphics.ColorMatrixColorFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obnotec.zliot.R
import com.obnotec.zliot.data.model.CouponMaybeUseItem
import com.obnotec.zliot.data.model.formatCouponMoneyDisplay
import com.obnotec.zliot.data.model.paymentSelectorValidTimeText
import com.obnotec.zliot.data.model.resolvedCouponIdForOrder
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * 优惠券选择弹窗
 */
class CouponSelectorDialog : BottomSheetDialogFragment() {

    private lateinit var rvCouponList: RecyclerView
    private lateinit var llEmpty: LinearLayout
    private lateinit var ivClose: ImageView

    private var couponList: List<CouponMaybeUseItem> = emptyList()
    private var selectedCoupon: CouponMaybeUseItem? = null
    private var adapter: CouponAdapter? = null

    /**
     * Receives null when the user clears the selection, so callers must treat null as "no coupon".
     */
    private var onCouponSelectedListener: ((CouponMaybeUseItem?) -> Unit)? = null

    companion object {
        const val TAG = "CouponSelectorDialog"

        fun newInstance(
            couponList: List<CouponMaybeUseItem>,
            selectedCoupon: CouponMaybeUseItem? = null
        ): CouponSelectorDialog {
            // The values go straight into fields, not the arguments bundle, and the listener must
            // be attached separately with setOnCouponSelectedListener.
            return CouponSelectorDialog().apply {
                this.couponList = couponList
                this.selectedCoupon = selectedCoupon
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A dialog rebuilt by the system has lost its list and listener, so it closes at once.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.dialog_coupon_selector, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        rvCouponList = view.findViewById(R.id.rvCouponList)
        llEmpty = view.findViewById(R.id.llEmpty)
        ivClose = view.findViewById(R.id.ivClose)

        ivClose.setOnClickListener { dismiss() }

        setupRecyclerView()
    }

    private fun setupRecyclerView() {
        // Tapping the coupon that is already selected clears it. With code "A" selected, tapping
        // "A" gives null and tapping "B" gives B. The adapter is redrawn before the listener hears
        // the new value.
        adapter = CouponAdapter(couponList, selectedCoupon) { coupon ->
            selectedCoupon = if (isSameCoupon(selectedCoupon, coupon)) null else coupon
            adapter?.updateSelected(selectedCoupon)
            onCouponSelectedListener?.invoke(selectedCoupon)
        }

        rvCouponList.layoutManager = LinearLayoutManager(requireContext())
        rvCouponList.adapter = adapter

        // An empty list shows llEmpty and hides the RecyclerView; otherwise the reverse.
        updateEmptyState()
    }

    private fun updateEmptyState() {
        if (couponList.isEmpty()) {
            llEmpty.visibility = View.VISIBLE
            rvCouponList.visibility = View.GONE
        } else {
            llEmpty.visibility = View.GONE
            rvCouponList.visibility = View.VISIBLE
        }
    }

    fun setCouponList(list: List<CouponMaybeUseItem>) {
        // Kept in the field as well, so setupRecyclerView uses the newest list if the adapter is
        // built later.
        couponList = list
        adapter?.updateList(list)
        updateEmptyState()
    }

    /**
     * Only changes what is drawn; unlike a tap, this does not call onCouponSelectedListener.
     */
    fun setSelectedCoupon(coupon: CouponMaybeUseItem?) {
        selectedCoupon = coupon
        adapter?.updateSelected(selectedCoupon)
    }

    fun setOnCouponSelectedListener(listener: (CouponMaybeUseItem?) -> Unit) {
        onCouponSelectedListener = listener
    }

    /**
     * 优惠券适配器
     */
    class CouponAdapter(
        private var couponList: List<CouponMaybeUseItem>,
        private var selectedCoupon: CouponMaybeUseItem?,
        private val onItemClickListener: (CouponMaybeUseItem) -> Unit
    ) : RecyclerView.Adapter<CouponViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CouponViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_payment_coupon, parent, false)
            return CouponViewHolder(view)
        }

        override fun onBindViewHolder(holder: CouponViewHolder, position: Int) {
            // Every row compares itself with the one selectedCoupon, so at most the matching rows
            // show as checked.
            holder.bind(couponList[position], selectedCoupon, onItemClickListener)
        }

        override fun getItemCount(): Int = couponList.size

        fun updateList(list: List<CouponMaybeUseItem>) {
            couponList = list
            // Rebinds every row because the list may change in size or order.
            notifyDataSetChanged()
        }

        fun updateSelected(coupon: CouponMaybeUseItem?) {
            selectedCoupon = coupon
            // A full refresh is needed because both the old and the new checked rows change.
            notifyDataSetChanged()
        }

    }

    /**
     * 优惠券ViewHolder
     */
    class CouponViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvCouponMoney: TextView = itemView.findViewById(R.id.tvCouponMoney)
        private val tvCouponName: TextView = itemView.findViewById(R.id.tvCouponName)
        private val tvCouponCondition: TextView = itemView.findViewById(R.id.tvCouponCondition)
        private val tvCouponValidTime: TextView = itemView.findViewById(R.id.tvCouponValidTime)
        private val tvCouponTag: TextView = itemView.findViewById(R.id.tvCouponTag)
        private val ivChecked: ImageView = itemView.findViewById(R.id.ivChecked)
        private val llCouponRoot: LinearLayout = itemView.findViewById(R.id.llCouponRoot)

        fun bind(
            coupon: CouponMaybeUseItem,
            selectedCoupon: CouponMaybeUseItem?,
            onItemClickListener: (CouponMaybeUseItem) -> Unit
        ) {
            tvCouponMoney.text = formatCouponMoneyDisplay(coupon.couponMoney)
            // The name falls back from couponContent to couponName to the fixed label, skipping
            // null or blank values.
            tvCouponName.text = coupon.couponContent?.takeIf { it.isNotBlank() }
                ?: coupon.couponName?.takeIf { it.isNotBlank() }
                ?: "优惠券"
            // The condition line is hidden on every bind.
            tvCouponCondition.visibility = View.GONE
            val validTimeLine = coupon.paymentSelectorValidTimeText()
            tvCouponValidTime.text = validTimeLine
            // The validity line is hidden when the helper returns blank text.
            tvCouponValidTime.visibility = if (validTimeLine.isNotBlank()) View.VISIBLE else View.GONE

            val isSelected = isSameCoupon(selectedCoupon, coupon)
            ivChecked.setImageResource(
                if (isSelected) {
                    R.drawable.bg_pay_method_checked
                } else {
                    R.drawable.bg_payment_checkbox_unchecked
                }
            )
            if (isSelected) {
                // The hex literal is a Long because it exceeds Int.MAX_VALUE, so toInt() turns it
                // into the signed ARGB int that setColorFilter takes.
                ivChecked.setColorFilter(0xFFFFA616.toInt())
            } else {
                // Views are recycled, so the tint from an earlier checked binding must be removed.
                ivChecked.clearColorFilter()
            }

            if (coupon.disabled) {
                llCouponRoot.alpha = 0.8f
                // 灰度滤镜
                llCouponRoot.background?.colorFilter = ColorMatrixColorFilter(
                    floatArrayOf(
                        0.33f, 0.33f, 0.33f, 0f, 0f,
                        0.33f, 0.33f, 0.33f, 0f, 0f,
                        0.33f, 0.33f, 0.33f, 0f, 0f,
                        0f, 0f, 0f, 1f, 0f
                    )
                )
                // Disabled rows ignore taps, so a disabled coupon can never be selected through
                // the list.
                llCouponRoot.isEnabled = false
            } else {
                // Resets alpha, filter and enabled state, since this holder may last have shown a
                // disabled coupon.
                llCouponRoot.alpha = 1f
                llCouponRoot.background?.colorFilter = null
                llCouponRoot.isEnabled = true

                llCouponRoot.setOnClickListener {
                    onItemClickListener(coupon)
                }
            }
        }

        /**
         * This must match the dialog's rule so that the checkmark agrees with the toggle. Codes "
         * X1" and "X1" match after trimming. Codes "A" and "B" never match, even with equal ids.
         * If either code is blank, resolvedCouponIdForOrder is compared first and then id.
         */
        private fun isSameCoupon(a: CouponMaybeUseItem?, b: CouponMaybeUseItem?): Boolean {
            if (a == null || b == null) return false
            val codeA = a.couponCode?.trim().orEmpty()
            val codeB = b.couponCode?.trim().orEmpty()
            if (codeA.isNotEmpty() && codeB.isNotEmpty()) {
                return codeA == codeB
            }
            val idA = a.resolvedCouponIdForOrder()
            val idB = b.resolvedCouponIdForOrder()
            if (idA != null && idB != null && idA == idB) return true
            if (a.id != null && b.id != null && a.id == b.id) return true
            return false
        }
    }

    /** couponCode 优先；任一为空时用 resolvedCouponIdForOrder / id 比较 */
    private fun isSameCoupon(a: CouponMaybeUseItem?, b: CouponMaybeUseItem?): Boolean {
        // A null on either side is never a match, so with nothing selected no row is checked and
        // any tap selects.
        if (a == null || b == null) return false
        val codeA = a.couponCode?.trim().orEmpty()
        val codeB = b.couponCode?.trim().orEmpty()
        if (codeA.isNotEmpty() && codeB.isNotEmpty()) {
            return codeA == codeB
        }
        val idA = a.resolvedCouponIdForOrder()
        val idB = b.resolvedCouponIdForOrder()
        // An id match decides only when both resolved ids are non-null; otherwise the raw id
        // fields get a second chance.
        if (idA != null && idB != null && idA == idB) return true
        if (a.id != null && b.id != null && a.id == b.id) return true
        return false
    }
}
