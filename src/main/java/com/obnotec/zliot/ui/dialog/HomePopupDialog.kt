/*
 * Shows one home-screen popup described by a HomePopupConfig and picks its layout by popupType.
 * Types 1, 2, 3, 6 and 8 use the image layout, 4 the expiring-coupon list and 5 the coupon-claim
 * list; any other type closes at once. onCreateView inflates the binding and wraps its shared
 * views in a PopupChrome, which onViewCreated uses for the side insets, the not-remind row, the
 * close button and the enter animation. The not-remind checkbox is flipped optimistically and
 * synced with the server, and its 0/1 value is passed into tracking maps and voucher-center
 * arguments. The dismiss and onCancel overrides report that state to OnPopupDismissListener, and a
 * successful coupon claim fires onCouponClaimSucceededCloseListener once when the dialog goes
 * away.
 */
package com.obnotec.zliot.ui.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.Toast
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.obnotec.zliot.R
import com.obnotec.zliot.core.CurrentOrderManager
import com.obnotec.zliot.core.DeviceInfoManager
import com.obnotec.zliot.core.FragmentHolderActivity
import com.obnotec.zliot.data.model.GetCouponRequest
import com.obnotec.zliot.data.model.HomePopupConfig
import com.obnotec.zliot.data.model.PopupCoupon
import com.obnotec.zliot.data.model.SetmealGroupItem
import com.obnotec.zliot.data.model.SetmealItem
import com.obnotec.zliot.data.model.StoreSetmealDetail
import com.obnotec.zliot.data.network.Api
import com.obnotec.zliot.databinding.DialogHomePopupCouponExpireBinding
import com.obnotec.zliot.databinding.DialogHomePopupCouponReceiveBinding
import com.obnotec.zliot.databinding.DialogHomePopupImageBinding
import com.obnotec.zliot.ui.device.voucher.VoucherCenterActivity
import com.obnotec.zliot.ui.device.voucher.VoucherCenterFragment
import com.obnotec.zliot.ui.payment.PaymentFragment
import com.obnotec.zliot.utils.CenterToast
import com.obnotec.zliot.utils.TrackingUtil
import com.bumptech.glide.Glide
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 首页弹窗 Dialog
 * 每个弹层类型对应一套独立布局，共用 PopupChrome 操作弹窗共性视图
 */
class HomePopupDialog : DialogFragment() {

    companion object {
        private const val ARG_POPUP_CONFIG = "popupConfig"
        private const val ARG_ICCIDS = "iccids"
        /** 弹层遮罩透明度 */
        private const val DIM_AMOUNT = 0.5f
        /** 设计稿宽度 rpx，与 [UNI_POPUP_HORIZONTAL_INSET_RPX] 一起换算为像素 */
        private const val UNI_DESIGN_WIDTH_RPX = 750f
        /** 弹窗内容宽度 rpx（两侧留白共 150rpx → 单侧 75rpx），折算见 [uniPopupHorizontalInsetPx] */
        private const val UNI_POPUP_CONTENT_WIDTH_RPX = 600f
        /**
         * Works out to 75rpx per side, which uniPopupHorizontalInsetPx scales by the screen width
         * over the 750rpx design width.
         */
        private const val UNI_POPUP_HORIZONTAL_INSET_RPX =
            (750f - UNI_POPUP_CONTENT_WIDTH_RPX) / 2f

        /**
         * The config travels as a Serializable argument and iccids as a string argument, so
         * onCreate re-reads both after the fragment is recreated; iccids defaults to empty and is
         * used only when claiming a coupon.
         */
        fun newInstance(config: HomePopupConfig, iccids: String = ""): HomePopupDialog {
            return HomePopupDialog().apply {
                arguments = Bundle().apply {
                    putSerializable(ARG_POPUP_CONFIG, config)
                    putString(ARG_ICCIDS, iccids)
                }
            }
        }
    }

    /**
     * 1 when the not-remind box is checked, 0 otherwise; tracking, voucher-center navigation and
     * dismissal reporting all read it.
     */
    private var notRemindStatus: Int = 0
    /**
     * Keeps not-remind requests from overlapping; it is set before the request starts and cleared
     * in its finally block.
     */
    private var notRemindRequestInFlight: Boolean = false
    /**
     * Blocks a second claim while one is running, whichever coupon is tapped.
     */
    private var couponClaimInFlight: Boolean = false
    /**
     * Set only on a "success" claim reply and consumed in onDismiss, so the close listener fires
     * once.
     */
    private var couponClaimSucceeded: Boolean = false
    private var popupConfig: HomePopupConfig? = null
    private var iccidsArg: String = ""
    private var imageBinding: DialogHomePopupImageBinding? = null
    private var expireBinding: DialogHomePopupCouponExpireBinding? = null
    private var receiveBinding: DialogHomePopupCouponReceiveBinding? = null
    /**
     * Shared view handles for whichever layout was inflated; null when popupType has no layout and
     * after the view is destroyed.
     */
    private var chrome: PopupChrome? = null
    private var expireCouponAdapter: HomePopupCouponExpireAdapter? = null
    private var receiveCouponAdapter: HomePopupCouponReceiveAdapter? = null
    /**
     * Invoked at most once per dismissal and cleared in onDismiss on every dismissal, so it must
     * be set again before any later showing.
     */
    var onCouponClaimSucceededCloseListener: (() -> Unit)? = null

    interface OnPopupDismissListener {
        /** [notRemind]：是否勾选了不再提示 */
        fun onDismiss(notRemind: Boolean)
    }

    private var dismissListener: OnPopupDismissListener? = null
    /** 关闭前备份的勾选状态，dismiss 时优先用它对外通知 */
    private var notifyNotRemindOverride: Boolean? = null

    fun setOnPopupDismissListener(listener: OnPopupDismissListener) {
        dismissListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run before onCreateDialog builds the dialog, or the theme is not
        // applied.
        setStyle(STYLE_NORMAL, R.style.HomePopupDialogStyle)
        // A missing or wrong-typed argument leaves popupConfig null; onCreateView then returns an
        // empty View and onViewCreated dismisses.
        popupConfig = arguments?.getSerializable(ARG_POPUP_CONFIG) as? HomePopupConfig
        iccidsArg = arguments?.getString(ARG_ICCIDS) ?: ""
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // A touch outside cancels the dialog, so it goes through onCancel rather than the dismiss
        // override.
        dialog.setCanceledOnTouchOutside(true)
        return dialog
    }

    override fun onStart() {
        super.onStart()
        // Applied in onStart because the dialog window exists by then; it runs again on every
        // start.
        DialogWindowUi.applyFullScreenTransparent(dialog, 0, DIM_AMOUNT)
        DialogWindowUi.applyImmersiveSystemBars(dialog, false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // A null config gives a null popupType and falls to the else branch, which creates no
        // chrome, so onViewCreated closes the dialog.
        return when (popupConfig?.popupType) {
            1, 2, 3, 6, 8 -> {
                val b = DialogHomePopupImageBinding.inflate(inflater, container, false)
                imageBinding = b
                chrome = PopupChrome.from(b)
                b.root
            }
            4 -> {
                val b = DialogHomePopupCouponExpireBinding.inflate(inflater, container, false)
                expireBinding = b
                chrome = PopupChrome.from(b)
                b.root
            }
            5 -> {
                val b = DialogHomePopupCouponReceiveBinding.inflate(inflater, container, false)
                receiveBinding = b
                chrome = PopupChrome.from(b)
                b.root
            }
            else -> View(requireContext())
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val config = popupConfig ?: run {
            dismissAllowingStateLoss()
            return
        }
        val c = chrome ?: run {
            dismissAllowingStateLoss()
            return
        }
        // Insets are set before the type-specific setup; for an unknown type they do nothing and
        // the when below dismisses.
        applyUniContentHorizontalInset(config.popupType, c)
        when (config.popupType) {
            1, 2, 3, 6, 8 -> setupImagePopup(config)
            4 -> setupCouponExpirePopup(config)
            5 -> setupCouponReceivePopup(config)
            else -> {
                dismissAllowingStateLoss()
                return
            }
        }
        // Type 6 hides the not-remind row and no toggle is wired for it, so its status stays 0.
        if (config.popupType != 6) {
            c.layoutCheckboxNotRemind.visibility = View.VISIBLE
            // Each display starts unchecked, which matches the initial notRemindStatus of 0.
            c.cbNotRemind.isChecked = false
            // The record id is captured here; toggleNotRemind ignores taps when it is null or
            // blank.
            c.layoutCheckboxNotRemind.setOnClickListener { toggleNotRemind(config.popupRecordId) }
        } else {
            c.layoutCheckboxNotRemind.visibility = View.GONE
        }
        // Only layouts that supply a close button get this listener; it closes through
        // dismissLikeUniClose, so the checkbox state is backed up first.
        c.btnClose?.apply {
            visibility = if (config.popupType == 4) View.GONE else View.VISIBLE
            setOnClickListener { dismissLikeUniClose() }
        }
        playPopupEnterAnimation(c)
    }

    // ── 通用图片类 ─────────────────────────────────────────────────────────────

    private fun setupImagePopup(config: HomePopupConfig) {
        // The image load is skipped for a null or empty URL, but a tap on the image still
        // navigates.
        val b = imageBinding ?: return
        if (!config.image.isNullOrEmpty()) {
            Glide.with(this).load(config.image).into(b.ivPopupImage)
        }
        b.ivPopupImage.setOnClickListener { onImagePopupClicked(config) }
    }

    private fun setupCouponExpirePopup(config: HomePopupConfig) {
        val b = expireBinding ?: return
        // A blank or missing tip falls back to the default string resource.
        b.tvCouponExpireTips.text = config.tips?.takeIf { it.isNotBlank() }
            ?: getString(R.string.coupon_expire_tips)
        val adapter = HomePopupCouponExpireAdapter()
        expireCouponAdapter = adapter
        val spacing = resources.getDimensionPixelSize(R.dimen.dp_10)
        b.rvCouponExpireList.layoutManager = LinearLayoutManager(requireContext())
        b.rvCouponExpireList.addItemDecoration(HomePopupCouponExpireAdapter.ItemSpacingDecoration(spacing))
        b.rvCouponExpireList.adapter = adapter
        // Null coupons show an empty list.
        adapter.submitList(config.coupons ?: emptyList())
        b.btnLater.setOnClickListener {
            TrackingUtil.track(
                1071070092188L,
                3,
                trackingContent(),
                trackingPage = "107009"
            )
            // Closes through the plain dismiss override, so the listener receives the live
            // checkbox state.
            dismiss()
        }
        b.btnUseNow.setOnClickListener {
            TrackingUtil.track(
                1071070092187L,
                3,
                trackingContent(),
                trackingPage = "107009"
            )
            // Takes the first coupon with a non-blank id; if there is none, the voucher center
            // opens with a null id and money 0.0.
            val coupon = config.coupons?.firstOrNull { !it.id.isNullOrBlank() }
            navigateToVoucherCenter(
                popupPageCode = popupPageCodeForCurrentPopup(config.popupType),
                couponId = coupon?.id,
                couponMoney = coupon?.couponMoney ?: 0.0
            )
            dismiss()
        }
    }

    private fun setupCouponReceivePopup(config: HomePopupConfig) {
        val b = receiveBinding ?: return
        // Each row tap passes back the coupon and its adapter position, so the reply can update
        // that row.
        val adapter = HomePopupCouponReceiveAdapter { coupon, position ->
            claimCoupon(coupon, position)
        }
        receiveCouponAdapter = adapter
        val spacing = resources.getDimensionPixelSize(R.dimen.dp_10)
        b.rvCouponReceiveList.layoutManager = LinearLayoutManager(requireContext())
        b.rvCouponReceiveList.addItemDecoration(HomePopupCouponReceiveAdapter.ItemSpacingDecoration(spacing))
        b.rvCouponReceiveList.adapter = adapter
        adapter.submitList(config.coupons ?: emptyList())
    }

    /**
     * 领取弹窗中的优惠券，按接口返回的 data 更新条目状态并提示
     */
    private fun claimCoupon(coupon: PopupCoupon, position: Int) {
        // Only coupons in state 1 can be claimed; a row that an earlier reply moved to state 2 or
        // 3 is ignored.
        if (couponClaimInFlight) return
        if (coupon.couponUseState != 1) return
        couponClaimInFlight = true
        TrackingUtil.trackClick(
            1071070022149L,
            trackingContent(),
            "107002"
        )
        lifecycleScope.launch {
            try {
                // The request runs on IO, and isAdded is checked after it returns because the
                // fragment may have been removed while waiting.
                val response = withContext(Dispatchers.IO) {
                    Api.getCoupon(GetCouponRequest.fromPopupCoupon(coupon, iccidsArg))
                }
                if (!isAdded) return@launch
                // The reply's data string picks the outcome. "success" marks the row 2 and records
                // the success for onDismiss, "-1" also marks it 2 but shows the max-claim message,
                // and "-2" marks it 3. Anything else only shows the failure toast and leaves the
                // row unchanged.
                when (response.data) {
                    "success" -> {
                        receiveCouponAdapter?.updateCouponUseState(position, 2)
                        couponClaimSucceeded = true
                        CenterToast.show(
                            requireContext(),
                            getString(R.string.toast_coupon_success),
                            Toast.LENGTH_SHORT
                        )
                    }
                    "-1" -> {
                        receiveCouponAdapter?.updateCouponUseState(position, 2)
                        CenterToast.show(
                            requireContext(),
                            getString(R.string.toast_coupon_max_claim),
                            Toast.LENGTH_SHORT
                        )
                    }
                    "-2" -> {
                        receiveCouponAdapter?.updateCouponUseState(position, 3)
                        CenterToast.show(
                            requireContext(),
                            getString(R.string.toast_coupon_gone),
                            Toast.LENGTH_SHORT
                        )
                    }
                    else -> {
                        CenterToast.show(
                            requireContext(),
                            getString(R.string.toast_coupon_fail),
                            Toast.LENGTH_SHORT
                        )
                    }
                }
            } catch (_: Exception) {
                if (isAdded) {
                    CenterToast.show(
                        requireContext(),
                        getString(R.string.toast_coupon_fail),
                        Toast.LENGTH_SHORT
                    )
                }
            } finally {
                // Cleared in finally, so a failed or abandoned request does not lock out later
                // claims.
                couponClaimInFlight = false
            }
        }
    }

    private fun onImagePopupClicked(config: HomePopupConfig) {
        // A missing current device gives an empty iccid instead of null.
        val iccid = DeviceInfoManager.getCurrentDevice()?.iccid.orEmpty()
        val clickContent = mapOf(
            "iccid" to iccid,
            "checkNotRemind" to notRemindStatus
        )
        when (config.popupType) {
            1 -> TrackingUtil.trackClick(
                1071070062184L,
                clickContent,
                "107006"
            )
            2 -> TrackingUtil.trackClick(
                1071070072185L,
                clickContent,
                "107007"
            )
            3 -> TrackingUtil.trackClick(
                1071070082186L,
                clickContent,
                "107008"
            )
            6 -> TrackingUtil.trackClick(
                1071070102195L,
                clickContent,
                "107010"
            )
            8 -> TrackingUtil.trackClick(
                1071070132198L,
                clickContent,
                "107013"
            )
        }
        // Type 8 takes the marketing route and dismisses from inside its coroutine; the other
        // image types open the voucher center with their page code and close at once.
        if (config.popupType == 8) {
            openMarketingFlowThenDismiss(config)
            return
        }
        navigateToVoucherCenter(popupPageCode = popupPageCodeForCurrentPopup(config.popupType))
        dismissLikeUniClose()
    }

    /**
     * 营销弹窗点击：指定套餐时直接进入支付页，否则进入领券中心；随后上报点击并关闭弹窗
     */
    private fun openMarketingFlowThenDismiss(config: HomePopupConfig) {
        val popupMarketing = config.popupMarketing
        // The popupMarketing object and its id are captured before the coroutine launches.
        val marketingClickId = popupMarketing?.id
        lifecycleScope.launch {
            // The body runs on Main; if the fragment left before the coroutine resumed, the
            // isAdded check skips navigation, reporting and dismissal.
            withContext(Dispatchers.Main) {
                if (!isAdded) return@withContext
                val marketing = popupMarketing
                val setmealDetail = marketing?.storeSetmealDetail
                when {
                    // Direct payment needs marketing type 2 and a set-meal id; for example, type 2
                    // with a null setmealId falls through to the group-id check.
                    marketing?.type == 2 && setmealDetail?.setmealId != null -> {
                        val orderInfo = setmealDetail.toMarketingSetmealItem()
                        // The group wraps only this one item and marks it as the default; the
                        // recharge center id comes from the set-meal detail and falls back to the
                        // store group's.
                        val groupInfo = SetmealGroupItem(
                            id = marketing.setmealGroupId,
                            conStoreSetmealDetailList = listOf(orderInfo),
                            defaultSetmealId = setmealDetail.setmealId,
                            rechargeCenterId = setmealDetail.rechargeCenterId
                                ?: marketing.storeSetmealGroup?.rechargeCenterId
                        )
                        // Both values are stored in CurrentOrderManager before the payment screen
                        // starts, because its bundle carries only pageForm and orderType.
                        CurrentOrderManager.orderInfo = orderInfo
                        CurrentOrderManager.setmealGroupInfo = groupInfo
                        FragmentHolderActivity.start(
                            requireContext(),
                            PaymentFragment::class.java,
                            Bundle().apply {
                                putString("pageForm", "deviceIndex")
                                putInt("orderType", 1)
                            }
                        )
                    }
                    // Otherwise, a non-blank group id opens the voucher center positioned at that
                    // group, and with no group id the plain voucher center opens.
                    !marketing?.setmealGroupId.isNullOrBlank() -> {
                        val fragment = VoucherCenterFragment.newInstance(
                            positionSetmealGroupId = marketing?.setmealGroupId
                        )
                        VoucherCenterActivity.start(requireContext(), fragment)
                    }
                    else -> {
                        VoucherCenterActivity.start(
                            requireContext(),
                            VoucherCenterFragment.newInstance()
                        )
                    }
                }
                // The click report is fire-and-forget on IO: it is skipped without an id, its
                // errors are swallowed, and the dismissal below does not wait for it.
                lifecycleScope.launch(Dispatchers.IO) {
                    try {
                        if (marketingClickId != null) {
                            Api.homePopupMarketingClick(mapOf("id" to marketingClickId))
                        }
                    } catch (_: Exception) {
                    }
                }
                dismissLikeUniClose()
            }
        }
    }

    private fun toggleNotRemind(popupRecordId: String?) {
        // Taps do nothing when the record id is blank or a request is pending, so the checkbox
        // cannot drift from the server mid-request.
        if (popupRecordId.isNullOrBlank() || notRemindRequestInFlight) return
        val backup = notRemindStatus
        // Flipped and shown before the request. For example, backup 0 becomes 1 and the box is
        // checked; if the server answers with a non-zero status or the call throws, it goes back
        // to 0.
        notRemindStatus = if (backup == 1) 0 else 1
        chrome?.cbNotRemind?.isChecked = notRemindStatus == 1
        notRemindRequestInFlight = true
        lifecycleScope.launch {
            try {
                val response = withContext(Dispatchers.IO) {
                    Api.homePopupNotRemind(
                        mapOf(
                            "popupRecordId" to popupRecordId,
                            "status" to notRemindStatus
                        )
                    )
                }
                if (!isAdded) return@launch
                if (response.status != 0) {
                    notRemindStatus = backup
                    chrome?.cbNotRemind?.isChecked = notRemindStatus == 1
                }
            } catch (_: Exception) {
                if (isAdded) {
                    notRemindStatus = backup
                    chrome?.cbNotRemind?.isChecked = notRemindStatus == 1
                }
            } finally {
                notRemindRequestInFlight = false
            }
        }
    }

    private fun navigateToVoucherCenter(
        popupPageCode: String?,
        couponId: String? = null,
        couponMoney: Double = 0.0
    ) {
        // The current not-remind status is passed on as popupRemind, together with the optional
        // coupon details.
        val fragment = VoucherCenterFragment.newInstance(
            couponMoney = couponMoney,
            couponId = couponId,
            popupRemind = notRemindStatus,
            popupPageCode = popupPageCode
        )
        VoucherCenterActivity.start(requireContext(), fragment)
    }

    /**
     * These page codes match the ones used for click tracking in onImagePopupClicked; type 5 and
     * unknown types give null.
     */
    private fun popupPageCodeForCurrentPopup(popupType: Int): String? = when (popupType) {
        1 -> "107006"
        2 -> "107007"
        3 -> "107008"
        4 -> "107009"
        6 -> "107010"
        8 -> "107013"
        else -> null
    }

    /**
     * Same map shape as the click content built in onImagePopupClicked.
     */
    private fun trackingContent(): Map<String, Any> {
        val iccid = DeviceInfoManager.getCurrentDevice()?.iccid.orEmpty()
        return mapOf(
            "iccid" to iccid,
            "checkNotRemind" to notRemindStatus
        )
    }

    /** 将营销弹窗里的门店套餐详情转换为下单用的套餐条目 */
    private fun StoreSetmealDetail.toMarketingSetmealItem(): SetmealItem {
        // 无划线价时回退到原价，原价为 0 视为没有划线价
        val linePriceOrOriginal = linePrice ?: originalPrice.takeIf { abs(it) > 1e-9 }
        // Arguments up to hasBuyRule are positional and depend on SetmealItem's parameter order,
        // while the rest are named. Example: linePrice null with originalPrice 39.9 gives 39.9,
        // and originalPrice 0.0 gives null. setmealContent falls back to flow when it is null.
        return SetmealItem(
            setmealId,
            setmealName,
            price,
            avgPrice,
            type,
            timeValue,
            limitedTimeOffer,
            limitedTimeStart,
            limitedTimeDiscount,
            nowTime,
            true,
            1,
            2,
            comboGroup,
            iccid,
            imei,
            rechargeCenterId,
            homeRecommend,
            cornerMark,
            bottomMark,
            discount,
            linePriceOrOriginal,
            setmealContent ?: flow,
            marketingContent,
            picture,
            pattern,
            showName,
            id,
            hasBuyRule,
            hasSpeed = hasSpeed,
            speedPrice = speedPrice,
            oneBuyMonthly = oneBuyMonthly,
            canBuyNum = canBuyNum,
            renewalRemark = renewalRemark,
            userRenewalVo = userRenewalVo,
            userRenewalDesc = userRenewalDesc,
            supportAlipay = supportAlipay,
            supportWechat = supportWechat,
            supportBalance = supportBalance,
            supportSignRenewal = supportSignRenewal,
            defaultPayWay = defaultPayWay,
            channelConfigList = channelConfigList,
            hasBuyGive = hasBuyGive,
            buyMonths = buyMonths,
            giveMonths = giveMonths,
            hasAddBuy = hasAddBuy,
            addBuyPrice = addBuyPrice,
            addBuyName = addBuyName,
            buyGiveName = buyGiveName,
            addBuyGiveName = addBuyGiveName,
            renewalImage = renewalImage,
            addBuyTime = addBuyTime,
            addBuyType = addBuyType
        )
    }

    // ── 共性视图操作 ─────────────────────────────────────────────────────────────

    private fun playPopupEnterAnimation(chrome: PopupChrome) {
        // Starts fully transparent at 30% scale and grows to full size and opacity over 750 ms on
        // a decelerating curve.
        val root = chrome.layoutPopupAnimRoot
        root.alpha = 0f
        root.scaleX = 0.3f
        root.scaleY = 0.3f
        root.animate()
            .alpha(1f)
            .scaleX(1f)
            .scaleY(1f)
            .setDuration(750L)
            .setInterpolator(DecelerateInterpolator())
            .start()
    }

    /** 备份不再提示的勾选状态后重置勾选，并无条件关闭弹窗 */
    private fun dismissLikeUniClose() {
        // The checked state goes into the override before it is reset, so dismiss still reports
        // the user's choice even though the status and checkbox are cleared first.
        notifyNotRemindOverride = notRemindStatus == 1
        notRemindStatus = 0
        chrome?.cbNotRemind?.isChecked = false
        dismiss()
    }

    override fun dismiss() {
        // The override from dismissLikeUniClose wins, otherwise the live status is used; clearing
        // the override keeps a stale value out of a later report.
        val notRemind = notifyNotRemindOverride ?: (notRemindStatus == 1)
        notifyNotRemindOverride = null
        // The listener is called before super.dismiss, while the fragment is still attached.
        dismissListener?.onDismiss(notRemind)
        super.dismiss()
    }

    override fun onCancel(dialog: DialogInterface) {
        // Touch-outside and back close the dialog without calling dismiss(), so report here.
        val notRemind = notifyNotRemindOverride ?: (notRemindStatus == 1)
        notifyNotRemindOverride = null
        dismissListener?.onDismiss(notRemind)
        super.onCancel(dialog)
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Reached on dismiss and on cancel; the flag is reset so the listener fires only once.
        if (couponClaimSucceeded) {
            couponClaimSucceeded = false
            onCouponClaimSucceededCloseListener?.invoke()
        }
        // Cleared even when no claim succeeded.
        onCouponClaimSucceededCloseListener = null
        super.onDismiss(dialog)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Coroutines that finish after this point reach views only through these nullable
        // references or after an isAdded check.
        imageBinding = null
        expireBinding = null
        receiveBinding = null
        chrome = null
        expireCouponAdapter = null
        receiveCouponAdapter = null
    }

    /**
     * 按 750rpx 设计稿换算两侧留白：图片类设置到滚动内容与不再提示行，优惠券类设置到 anim_root 的水平内边距。
     */
    private fun applyUniContentHorizontalInset(popupType: Int, chrome: PopupChrome) {
        // For example, a 1080px-wide screen gives 1080 × 75 / 750 = 108px per side.
        val inset = uniPopupHorizontalInsetPx()
        when (popupType) {
            1, 2, 3, 6, 8 -> {
                // An image layout without a scroll content view gets no inset at all, including on
                // the not-remind row.
                val sc = chrome.scrollContent ?: return
                sc.setPadding(inset, sc.paddingTop, inset, sc.paddingBottom)
                val row = chrome.layoutCheckboxNotRemind
                val rowPadH = resources.getDimensionPixelSize(R.dimen.dp_15)
                // The row keeps its 15dp start padding on top of the inset, so with a 108px inset
                // its left padding is dp_15 + 108 and its right padding is 108.
                row.setPadding(rowPadH + inset, row.paddingTop, inset, row.paddingBottom)
            }
            4, 5 -> {
                val root = chrome.layoutPopupAnimRoot
                // Coupon layouts inset the whole animated root instead.
                root.setPadding(inset, root.paddingTop, inset, root.paddingBottom)
            }
            else -> {}
        }
    }

    private fun uniPopupHorizontalInsetPx(): Int {
        val screenW = resources.displayMetrics.widthPixels
        // Truncated toward zero and never negative.
        return (screenW * UNI_POPUP_HORIZONTAL_INSET_RPX / UNI_DESIGN_WIDTH_RPX)
            .toInt()
            .coerceAtLeast(0)
    }

    /** 弹窗共性视图句柄，各布局均持有其子集 */
    private data class PopupChrome(
        val scrollContent: NestedScrollView?,
        val layoutPopupAnimRoot: View,
        val layoutCheckboxNotRemind: View,
        val cbNotRemind: CheckBox,
        val btnClose: ImageView?
    ) {
        /**
         * Each layout supplies a different subset: the image layout has a scroll content and a
         * close button, the expiring-coupon layout has neither, and the claim layout has only a
         * close button.
         */
        companion object {
            fun from(b: DialogHomePopupImageBinding) = PopupChrome(
                scrollContent = b.scrollContent,
                layoutPopupAnimRoot = b.layoutPopupAnimRoot,
                layoutCheckboxNotRemind = b.layoutCheckboxNotRemind,
                cbNotRemind = b.cbNotRemind,
                btnClose = b.btnClose
            )

            fun from(b: DialogHomePopupCouponExpireBinding) = PopupChrome(
                scrollContent = null,
                layoutPopupAnimRoot = b.layoutPopupAnimRoot,
                layoutCheckboxNotRemind = b.layoutCheckboxNotRemind,
                cbNotRemind = b.cbNotRemind,
                btnClose = null
            )

            fun from(b: DialogHomePopupCouponReceiveBinding) = PopupChrome(
                scrollContent = null,
                layoutPopupAnimRoot = b.layoutPopupAnimRoot,
                layoutCheckboxNotRemind = b.layoutCheckboxNotRemind,
                cbNotRemind = b.cbNotRemind,
                btnClose = b.btnClose
            )
        }
    }
}
