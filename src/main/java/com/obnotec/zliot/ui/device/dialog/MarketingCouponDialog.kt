/*
 * Shows one marketing coupon in a dialog. The static show() packs the coupon fields into fragment
 * arguments, onCreate rebuilds a MarketingCouponInfo from them, and onViewCreated fills in the
 * title, type label, amount and content and wires up the buttons. The close icon and a tap outside
 * just dismiss the dialog; the use button dismisses it and hands the amount and id to
 * DeviceNavHelper.toVoucherCenter. The onDismiss override runs onCloseListener on each dismissal.
 */
package com.obnotec.zliot.ui.device.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.obnotec.zliot.R
import com.obnotec.zliot.data.model.MarketingCouponInfo
import com.obnotec.zliot.ui.device.DeviceNavHelper
import java.math.BigDecimal

/**
 * 营销优惠券弹窗（设计：单按钮“使用优惠券”，点击跳转使用优惠卷；×关闭）
 */
class MarketingCouponDialog : DialogFragment() {

    private var couponInfo: MarketingCouponInfo? = null
    /**
     * This is not kept in the arguments, so it is null on an instance the system recreates; only
     * show() sets it.
     */
    var onCloseListener: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments survive fragment recreation, so the coupon is rebuilt from them each time; a
        // missing id becomes an empty string and a missing amount becomes 0.0.
        arguments?.let { args ->
            couponInfo = MarketingCouponInfo(
                args.getString(ARG_ID) ?: "",
                args.getDouble(ARG_MONEY),
                args.getString(ARG_CONTENT),
                args.getInt(ARG_LIMIT_TYPE)
            )
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.dialog_marketing_coupon, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without arguments there is no coupon, so the layout stays as inflated, with no text
        // filled in and no click listeners.
        val coupon = couponInfo ?: return

        view.findViewById<TextView?>(R.id.tv_my_popup_title)?.text =
            getString(R.string.marketing_coupon_popup_title)

        // header close
        view.findViewById<ImageView?>(R.id.iv_my_popup_close)?.setOnClickListener { dismissAllowingStateLoss() }

        // Customize top label by coupon type
        view.findViewById<android.widget.TextView>(R.id.tvCouponType)?.text = when (coupon.couponLimitType) {
            // Type 2 gets the no-threshold label; 1 and every other value fall back to the
            // threshold label.
            1 -> getString(R.string.marketing_coupon_type_threshold)
            2 -> getString(R.string.marketing_coupon_type_no_threshold)
            else -> getString(R.string.marketing_coupon_type_threshold)
        }

        // money display: amount number only; don't hardcode currency symbol
        val amountStr = formatMoney(coupon.couponMoney)
        view.findViewById<TextView>(R.id.tvCouponMoney)?.text = amountStr
        view.findViewById<TextView>(R.id.tvCouponContent)?.text = coupon.couponContent.orEmpty()

        // single action button (design shows only 使用优惠券)
        view.findViewById<TextView?>(R.id.btnUseCoupon)?.setOnClickListener {
            // The activity is read before dismissing; if the fragment is already detached, the tap
            // does nothing and the dialog stays open.
            val act = activity ?: return@setOnClickListener
            dismissAllowingStateLoss()
            // A blank id is passed as null, so the voucher center gets only the amount.
            DeviceNavHelper.toVoucherCenter(
                act,
                coupon.couponMoney,
                coupon.id.takeIf { it.isNotBlank() },
            )
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setCanceledOnTouchOutside(true)
        return dialog
    }

    override fun onStart() {
        super.onStart()
        CertifyMyPopupWindowUi.applyCenterWidthFraction(dialog, 0.80f)
    }

    override fun onDismiss(dialog: DialogInterface) {
        // This runs for the close icon, the use button, an outside tap and the back key alike.
        onCloseListener?.invoke()
        super.onDismiss(dialog)
    }

    private fun formatMoney(money: Double): String {
        // valueOf goes through the double's decimal string, and toPlainString avoids exponent form
        // after stripping: 12.50 gives "12.5", and 100.0 strips to 1E+2 but prints "100".
        return BigDecimal.valueOf(money).stripTrailingZeros().toPlainString()
    }

    companion object {
        private const val TAG = "MarketingCouponDialog"
        private const val ARG_ID = "id"
        private const val ARG_MONEY = "money"
        private const val ARG_CONTENT = "content"
        private const val ARG_LIMIT_TYPE = "limitType"

        fun show(
            activity: FragmentActivity,
            coupon: MarketingCouponInfo,
            onClose: (() -> Unit)? = null
        ) {
            val fm = activity.supportFragmentManager
            // A dialog already attached under this tag blocks a second one.
            if (fm.findFragmentByTag(TAG) != null) return
            MarketingCouponDialog().apply {
                arguments = Bundle().apply {
                    putString(ARG_ID, coupon.id)
                    putDouble(ARG_MONEY, coupon.couponMoney)
                    putString(ARG_CONTENT, coupon.couponContent)
                    putInt(ARG_LIMIT_TYPE, coupon.couponLimitType)
                }
                onCloseListener = onClose
            }.show(fm, TAG)
        }
    }
}
