/*
 * Routes the app to its screens from buttons, device context and mini-program page paths. The main
 * entry, openUniPagePath, takes a page path string and tests it against a long ordered list of
 * substrings. It then starts a native activity, a fragment hosted in FragmentHolderActivity, a
 * main-tab switch, or a web view. Query values are read with extractQueryParam and
 * extractDecodedQueryParam. Several routes fill in missing arguments from DeviceInfoManager, and
 * the payment route seeds CurrentOrderManager first. Customer-service entries choose between a
 * device-bound web launcher and a no-device dialog, while tab switches restart MainActivity with
 * CLEAR_TOP and SINGLE_TOP and then finish the caller.
 */
package com.obnotec.zliot.ui.device

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.obnotec.zliot.data.network.Api
import com.obnotec.zliot.utils.CenterToast
import com.obnotec.zliot.utils.UniLoadingMaskDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.obnotec.zliot.MainActivity
import com.obnotec.zliot.R
import com.obnotec.zliot.base.startActivityWithSlide
import com.obnotec.zliot.core.CurrentOrderManager
import com.obnotec.zliot.core.DeviceInfoManager
import com.obnotec.zliot.core.EnvironmentManager
import com.obnotec.zliot.core.EventTag
import com.obnotec.zliot.core.FragmentHolderActivity
import com.obnotec.zliot.core.MyEvent
import com.obnotec.zliot.core.TokenManager
import com.obnotec.zliot.data.model.RefundDetail
import com.obnotec.zliot.data.model.SetmealGroupItem
import com.obnotec.zliot.data.model.SetmealItem
import com.obnotec.zliot.ui.common.PrivacyListNavigator
import com.obnotec.zliot.ui.customerservice.web.CustomerServiceWebLauncher
import com.obnotec.zliot.ui.device.abnormaldiagnosis.AbnormalDiagnosisFragment
import com.obnotec.zliot.ui.device.abnormaldiagnosis.DiagnosisRecordFragment
import com.obnotec.zliot.ui.device.certify.CertifyGuideFragment
import com.obnotec.zliot.ui.device.certify.CertifyWebFragment
import com.obnotec.zliot.ui.device.certify.RealNameEntryHelper
import com.obnotec.zliot.ui.device.coupon.CouponActivity
import com.obnotec.zliot.ui.device.couponCenter.CouponCenterFragment
import com.obnotec.zliot.ui.device.deviceman.DeviceChangeCardFragment
import com.obnotec.zliot.ui.device.deviceman.DeviceLinkFragment
import com.obnotec.zliot.ui.device.deviceman.DeviceLogFragment
import com.obnotec.zliot.ui.device.deviceman.DeviceManageFragment
import com.obnotec.zliot.ui.device.dialog.NoDeviceImDialog
import com.obnotec.zliot.ui.device.feedback.FeedbackActivity
import com.obnotec.zliot.ui.device.feedback.FeedbackRecordFragment
import com.obnotec.zliot.ui.device.helprecharge.HelpRechargeFragment
import com.obnotec.zliot.ui.device.mypackage.MyPackageFragment
import com.obnotec.zliot.ui.device.mypackage.PackageUpgradeFragment
import com.obnotec.zliot.ui.device.mypackage.SpeedUpFragment
import com.obnotec.zliot.ui.device.noworries.NoWorriesEquipmentReplacementFragment
import com.obnotec.zliot.ui.device.noworries.NoWorriesPurchaseCardFragment
import com.obnotec.zliot.ui.device.noworries.NoWorriesRecordFragment
import com.obnotec.zliot.ui.device.noworries.NoWorriesShoppingFragment
import com.obnotec.zliot.ui.device.purchasenotice.HideRechargeFragment
import com.obnotec.zliot.ui.device.purchasenotice.NewUserBenefitsFragment
import com.obnotec.zliot.ui.device.purchasenotice.PurchaseNoticeFragment
import com.obnotec.zliot.ui.device.purchasenotice.StudentSetmealFragment
import com.obnotec.zliot.ui.device.secondauth.SecondAuthHelper
import com.obnotec.zliot.ui.device.speedzone.SpeedZoneFragment
import com.obnotec.zliot.ui.device.usermanual.InstructionDetailFragment
import com.obnotec.zliot.ui.device.usermanual.InstructionGroupFragment
import com.obnotec.zliot.ui.device.usermanual.InstructionsFragment
import com.obnotec.zliot.ui.device.usermanual.UserManualFragment
import com.obnotec.zliot.ui.device.voucher.VoucherCenterActivity
import com.obnotec.zliot.ui.device.voucher.VoucherCenterFragment
import com.obnotec.zliot.ui.find.FindArticleNavigator
import com.obnotec.zliot.ui.login.LoginActivity
import com.obnotec.zliot.ui.login.forgot.ForgotPasswordActivity
import com.obnotec.zliot.ui.login.smslogin.SmsLoginActivity
import com.obnotec.zliot.ui.login.userinfo.SetUserHobbiesFragment
import com.obnotec.zliot.ui.login.userinfo.SetUserInfoActivity
import com.obnotec.zliot.ui.login.userinfo.SetUserPlaceFragment
import com.obnotec.zliot.ui.login.userinfo.SetUserPurposeFragment
import com.obnotec.zliot.ui.login.wxlogin.WxBindPhoneActivity
import com.obnotec.zliot.ui.message.MessageFragment
import com.obnotec.zliot.ui.message.MessageNavHelper
import com.obnotec.zliot.ui.mycenter.balance.BalanceRechargeActivity
import com.obnotec.zliot.ui.mycenter.balance.PaymentSuccessActivity
import com.obnotec.zliot.ui.mycenter.bankcard.BankCardDetailActivity
import com.obnotec.zliot.ui.mycenter.bankcard.BankCardFragment
import com.obnotec.zliot.ui.mycenter.bankcard.BindBankCardActivity
import com.obnotec.zliot.ui.mycenter.benefits.BenefitsActivity
import com.obnotec.zliot.ui.mycenter.benefits.ExchangeHistoryFragment
import com.obnotec.zliot.ui.mycenter.freeTraffic.FreeTrafficFragment
import com.obnotec.zliot.ui.mycenter.order.OrderCenterActivity
import com.obnotec.zliot.ui.mycenter.order.OrderDetailsFragment
import com.obnotec.zliot.ui.mycenter.refund.RefundDetailFragment
import com.obnotec.zliot.ui.mycenter.refund.RefundProgressFragment
import com.obnotec.zliot.ui.mycenter.settings.AboutUsFragment
import com.obnotec.zliot.ui.mycenter.settings.CancelAccountFragment
import com.obnotec.zliot.ui.mycenter.settings.SettingsBeforeFragment
import com.obnotec.zliot.ui.mycenter.settings.UserInfoSettingsFragment
import com.obnotec.zliot.ui.mycenter.settings.pwd.CenterSetPasswordFragment
import com.obnotec.zliot.ui.mycenter.settings.pwd.CenterSmsUpdatePasswordActivity
import com.obnotec.zliot.ui.mycenter.settings.pwd.CenterUpdatePasswordFragment
import com.obnotec.zliot.ui.mycenter.supervip.SuperVipActivity
import com.obnotec.zliot.ui.mycenter.supervip.SuperVipMyInterestsFragment
import com.obnotec.zliot.ui.mycenter.supervip.SuperVipPaymentActivity
import com.obnotec.zliot.ui.mycenter.supervip.SuperVipRuleActivity
import com.obnotec.zliot.ui.mycenter.supervip.SuperVipSuccessActivity
import com.obnotec.zliot.ui.payment.PaymentFragment
import com.obnotec.zliot.ui.payment.PaymentSetmealRuleMergeHelper
import com.obnotec.zliot.ui.webview.WebViewFragment
import com.obnotec.zliot.ui.webview.h5.H5WebViewProfile
import com.obnotec.zliot.utils.TrackingUtil
import com.google.gson.Gson
import java.net.URLDecoder
import kotlinx.coroutines.CoroutineScope
import org.greenrobot.eventbus.EventBus


/**
 * 客服联系等与设备上下文相关的导航辅助。
 */
object DeviceNavHelper {

    /**
     * Fetches an IM link for the given category and iccid, then opens it in the customer-service
     * web view. The request runs on the IO dispatcher inside the activity's lifecycleScope, so the
     * coroutine is cancelled if the activity is destroyed before the response arrives.
     */
    fun goToCustomerServiceWithDevice(
        activity: FragmentActivity,
        iccid: String,
        trackingEnterCode: Long,
        trackingLeaveCode: Long,
        showLoadingMask: Boolean,
        loadingMask: UniLoadingMaskDialog?,
        categoryId: String
    ) {
        activity.lifecycleScope.launch {
            try {
                val response = withContext(Dispatchers.IO) {
                    Api.getImCustomerByCategoryId(categoryId, iccid)
                }
                // Success needs status 0 and a non-null payload. The payload is cast with as?, so
                // a non-string body becomes null and falls into the failure toast below instead of
                // throwing.
                if (response.status == 0 && response.data != null) {
                    val imUrl = response.data as? String
                    if (!imUrl.isNullOrEmpty()) {
                        // The fetched link goes to navigateToCustomerServiceWebView as its kfId
                        // argument. The iccid and both tracking codes pass through unchanged.
                        navigateToCustomerServiceWebView(activity, imUrl, iccid, trackingEnterCode, trackingLeaveCode)
                    } else {
                        CenterToast.show(activity, "获取客服信息失败", 0)
                    }
                } else {
                    // The server's own message is shown when it is non-empty; an empty message
                    // falls back to the default failure text.
                    CenterToast.show(activity, response.msg.ifEmpty { "获取客服信息失败" }, 0)
                }
            } catch (e: Exception) {
                // The network-error toast appears only when no loading mask is in use.
                if (!showLoadingMask) {
                    CenterToast.show(activity, "网络请求失败", 0)
                }
            } finally {
                // This runs in finally, so a passed-in mask is dismissed after success, server
                // failure, an exception or cancellation alike.
                loadingMask?.dismiss()
            }
        }
    }

    /**
     * CLEAR_TOP removes any activities above an existing MainActivity, and SINGLE_TOP reuses that
     * instance instead of creating a new one. The extra selects tab index MAIN_TAB_DEVICE (2).
     */
    fun toDeviceHome(activity: FragmentActivity) {
        activity.startActivity(
            Intent(activity, MainActivity::class.java)
                .setFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TOP or
                    Intent.FLAG_ACTIVITY_SINGLE_TOP
                )
                .putExtra("extra_initial_tab", MAIN_TAB_DEVICE)
        )
        // The caller is finished as well, so it is removed whether or not CLEAR_TOP already
        // cleared it.
        activity.finish()
    }

    fun toMessageCenter(activity: FragmentActivity) {
        // For visitors this shows a toast and posts the logout event, and the message center is
        // not opened.
        if (interceptVisitorForLogin(activity)) return
        FragmentHolderActivity.start(activity, MessageFragment.newInstance())
    }

    fun goToChargeCenterFromDeviceHome(
        activity: FragmentActivity,
        deviceInfo: DeviceHomeInfo?,
    ) {
        // The gate returns a prompt only in prod, when the device is not real-name verified. Null
        // device info, or any other mode, goes straight to the voucher center.
        val msg = DeviceRechargeGate.checkEnterChargeCenter(deviceInfo)
        if (msg != null) {
            CenterToast.show(activity, msg)
            return
        }
        toVoucherCenter(activity)
    }

    fun toVoucherCenter(
        activity: FragmentActivity,
        couponMoney: Double = 0.0,
        couponId: String? = null,
        pageType: String? = null,
        positionSetmealGroupId: String? = null,
    ) {
        // Default arguments (zero coupon money, null ids) open the plain voucher center.
        // openUniPagePath supplies pageType and the group position when the path carries them.
        VoucherCenterActivity.start(
            activity,
            VoucherCenterFragment.newInstance(
                couponMoney = couponMoney,
                couponId = couponId,
                pageType = pageType,
                positionSetmealGroupId = positionSetmealGroupId,
            ),
        )
    }

    fun toDeviceManage(activity: FragmentActivity, label: String? = null) {
        FragmentHolderActivity.start(
            activity,
            DeviceManageFragment.newInstance(label),
        )
    }

    /**
     * 添加设备后：先回到设备首页，再打开设备管理页，并关闭当前页。
     */
    fun toDeviceManageAfterAddDevice(activity: FragmentActivity) {
        // Order matters here. MainActivity is first brought forward on the device tab, then device
        // management is started on top of it, then the caller finishes. Pressing back from device
        // management therefore lands on the device home.
        activity.startActivity(
            Intent(activity, MainActivity::class.java)
                .setFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP,
                )
                .putExtra("extra_initial_tab", MAIN_TAB_DEVICE),
        )
        FragmentHolderActivity.start(
            activity,
            DeviceManageFragment.newInstance(),
        )
        activity.finish()
    }

    fun toDeviceChangeCard(activity: FragmentActivity) {
        // The IMEI and name of the current device come from DeviceInfoManager; missing values
        // become empty strings rather than null.
        val deviceImei = DeviceInfoManager.getDeviceImei().orEmpty()
        val deviceName = DeviceInfoManager.getCurrentDevice()?.deviceName.orEmpty()
        FragmentHolderActivity.start(
            activity,
            DeviceChangeCardFragment.newInstance(deviceImei, deviceName),
        )
    }

    fun toCouponCenter(activity: FragmentActivity, args: Bundle?) {
        FragmentHolderActivity.start(activity, CouponCenterFragment.newInstance())
    }

    fun toMyPackage(activity: FragmentActivity, deviceImei: String? = null, iccid: String? = null) {
        FragmentHolderActivity.start(
            activity,
            MyPackageFragment.newInstance(deviceImei, iccid),
        )
    }

    fun toAbnormalDiagnosis(activity: FragmentActivity, pageType: String? = null) {
        FragmentHolderActivity.start(
            activity,
            AbnormalDiagnosisFragment.newInstance(pageType = pageType),
        )
    }

    fun toRealNameGuide(
        activity: FragmentActivity,
        cardIndex: Int = 0,
        deviceImei: String? = null,
    ) {
        FragmentHolderActivity.start(
            activity,
            CertifyGuideFragment.newInstance(
                cardIndex = cardIndex,
                deviceImei = deviceImei,
            ),
        )
    }

    fun toDeviceLink(activity: FragmentActivity) {
        val imei = DeviceInfoManager.getDeviceImei()
        // The flag is true only when a current device exists and its blackList field is true; with
        // no device it is false.
        val access = DeviceInfoManager.getCurrentDevice()?.blackList == true
        FragmentHolderActivity.start(
            activity,
            DeviceLinkFragment.newInstance(imei = imei, showBlacklist = access),
        )
    }

    fun toAddDevice(activity: FragmentActivity, marketingDetailId: String? = null) {
        // The same visitor check as in toMessageCenter runs before the add-device screen starts.
        if (interceptVisitorForLogin(activity)) return
        AddDeviceActivity.start(context = activity, marketingDetailId = marketingDetailId)
    }

    /** 游客模式下提示并退出游客模式，返回 true 表示已拦截。 */
    fun interceptVisitorForLogin(activity: FragmentActivity): Boolean {
        // Logged-in users get false at once, so callers only return early in visitor mode.
        if (!TokenManager.isVisitorMode()) return false
        CenterToast.show(activity, "请先登录")
        // Leaving visitor mode is done only by posting the logout event; whatever subscribes to
        // EVENT_LOGOUT carries it out.
        exitVisitorMode()
        return true
    }

    fun toUserManual(activity: FragmentActivity) {
        FragmentHolderActivity.start(activity, UserManualFragment::class.java, null)
    }

    fun exitVisitorMode() {
        // The event is posted on the default EventBus instance.
        EventBus.getDefault().post(MyEvent(EventTag.EVENT_LOGOUT))
    }

    fun toCustomerService(
        activity: FragmentActivity,
        categoryId: String? = null,
        iccid: String? = null,
        hasDevice: Boolean = true,
        trackingEnterCode: Long = 0L,
        trackingLeaveCode: Long = 0L,
        showLoadingMask: Boolean = false,
    ) {
        // All three conditions must hold. For example, a device with an iccid but no categoryId
        // still gets the no-device dialog.
        if (hasDevice && !categoryId.isNullOrEmpty() && !iccid.isNullOrEmpty()) {
            // These named arguments leave out loadingMask, so the call resolves to the private
            // overload below rather than the public one that fetches an IM link.
            goToCustomerServiceWithDevice(
                activity = activity,
                categoryId = categoryId,
                iccid = iccid,
                trackingEnterCode = trackingEnterCode,
                trackingLeaveCode = trackingLeaveCode,
                showLoadingMask = showLoadingMask,
            )
            return
        }
        showNoDeviceImDialog(activity)
    }

    /**
     * Opens the customer-service launcher directly, with categoryId as kfId and no network
     * request. It can optionally show a loading mask meanwhile.
     */
    private fun goToCustomerServiceWithDevice(
        activity: FragmentActivity,
        categoryId: String?,
        iccid: String?,
        trackingEnterCode: Long = 0L,
        trackingLeaveCode: Long = 0L,
        showLoadingMask: Boolean = false,
    ) {
        val loadingDialog = if (showLoadingMask) {
            // The mask is created and shown before the coroutine launches, so it is already
            // visible while the launcher starts.
            UniLoadingMaskDialog(activity).also { it.show("") }
        } else {
            null
        }
        CoroutineScope(Dispatchers.Main).launch {
            try {
                navigateToCustomerServiceWebView(
                    activity = activity,
                    kfId = categoryId,
                    iccid = iccid,
                    trackingEnterCode = trackingEnterCode,
                    trackingLeaveCode = trackingLeaveCode,
                )
            } finally {
                // Dismissal sits in finally, so the mask closes even if starting the launcher
                // throws.
                if (showLoadingMask) loadingDialog?.dismiss()
            }
        }
    }

    private fun showNoDeviceImDialog(activity: FragmentActivity) {
        // The dialog is shown on the activity's supportFragmentManager under the tag
        // "NoDeviceImDialog".
        NoDeviceImDialog.newInstance().show(activity.supportFragmentManager, "NoDeviceImDialog")
    }

    fun openCustomerServiceFromUniPath(activity: FragmentActivity, pagePath: String) {
        CustomerServiceWebLauncher.startFromUniPath(activity, pagePath)
    }

    private fun navigateToCustomerServiceWebView(
        activity: FragmentActivity,
        kfId: String?,
        iccid: String? = "",
        trackingEnterCode: Long = 0L,
        trackingLeaveCode: Long = 0L,
    ) {
        // Null kfId and iccid are turned into empty strings before they reach the launcher.
        CustomerServiceWebLauncher.start(
            context = activity,
            kfId = kfId.orEmpty(),
            iccId = iccid.orEmpty(),
            trackingEnterCode = trackingEnterCode,
            trackingLeaveCode = trackingLeaveCode,
        )
    }

    /**
     * 打开内置 H5，按 url 匹配 WebView 配置。
     */
    fun toWebView(context: Context, url: String, title: String = "") {
        // The WebView profile is looked up from the url before opening, and the title defaults to
        // empty.
        val profile = H5WebViewProfile.resolveForUrl(url)
        WebViewFragment.open(
            context = context,
            url = url,
            title = title,
            profile = profile,
        )
    }

    fun openSecondaryAuth(
        context: Context,
        imei: String?,
        trackingCode: Long,
        includeTimestamp: Boolean = true,
    ) {
        // The IMEI is trimmed. A null or whitespace-only value becomes empty and stops here,
        // before any tracking or URL building.
        val imeiSafe = imei?.trim().orEmpty()
        if (imeiSafe.isEmpty()) {
            CenterToast.show(context, "")
            return
        }
        // The click is tracked only after the IMEI check has passed.
        TrackingUtil.trackClick(trackingCode)
        // The URL is assembled from the H5 base environment, the trimmed IMEI, the timestamp flag
        // and a fixed version string.
        val url = SecondAuthHelper.buildSecondaryAuthUrl(
            EnvironmentManager.getBaseH5Env(),
            imeiSafe,
            includeTimestamp,
            version = "3.3.4",
        )
        // The profile is resolved from the built URL, the same way toWebView does it.
        WebViewFragment.open(
            context = context,
            url = url,
            profile = H5WebViewProfile.resolveForUrl(url),
        )
    }

    fun toBenefitsCenter(activity: FragmentActivity, label: String? = null) {
        BenefitsActivity.start(activity, label)
    }

    fun toSuperVip(activity: FragmentActivity) {
        SuperVipActivity.start(activity)
    }

    fun toSettingsBefore(activity: FragmentActivity, hasNew: Boolean = false) {
        FragmentHolderActivity.start(activity, SettingsBeforeFragment.newInstance(hasNew))
    }

    fun toUserInfoSettings(activity: FragmentActivity) {
        FragmentHolderActivity.start(activity, UserInfoSettingsFragment.newInstance())
    }

    fun toSpeedUp(activity: FragmentActivity, deviceFlowId: String) {
        FragmentHolderActivity.start(
            activity,
            SpeedUpFragment.newInstance(deviceFlowId),
        )
    }

    fun toSpeedZone(context: Context) {
        FragmentHolderActivity.start(context, SpeedZoneFragment::class.java)
    }

    fun toPayment(
        activity: FragmentActivity,
        setmealId: String?,
        setmealGroupId: String? = null,
        pageForm: String = "deviceIndex",
        orderType: Int = 1,
        superVip: Boolean = false,
    ) {
        // The current order and group are read first, to decide whether they must be replaced.
        val orderInfo = CurrentOrderManager.orderInfo
        val setmealGroupInfo = CurrentOrderManager.setmealGroupInfo
        // 当前订单与 setmealId 不符或缺少套餐组时，按 id 补一份最小订单信息
        if (!setmealId.isNullOrBlank() &&
            ((orderInfo?.setmealId != setmealId && orderInfo?.id != setmealId) || setmealGroupInfo == null)
        ) {
            // Example: the current order has setmealId "A" and id "X". A call with "B" matches
            // neither, so SetmealItem("B") is wrapped in a one-item group with the given
            // setmealGroupId and both are stored. A call with "A" and an existing group leaves
            // them as they are, and a blank setmealId skips seeding.
            val item = SetmealItem(setmealId)
            val groupItem = SetmealGroupItem(
                setmealGroupId,
                conStoreSetmealDetailList = listOf(item),
                rechargeCenterId = null,
            )
            CurrentOrderManager.orderInfo = item
            // The group is passed through enrichSetmealGroupWithRechargeCenterId before it is
            // stored, because it was built with a null rechargeCenterId.
            CurrentOrderManager.setmealGroupInfo =
                PaymentSetmealRuleMergeHelper.enrichSetmealGroupWithRechargeCenterId(groupItem)
        }
        // This runs whether or not seeding happened, and the same ids and flags are handed to
        // PaymentFragment.
        FragmentHolderActivity.start(
            activity,
            PaymentFragment.newInstance(
                setmealId,
                setmealGroupId,
                pageForm,
                orderType,
                superVip,
            ),
        )
    }

    fun toHelpRecharge(activity: FragmentActivity, pageType: Int = 0) {
        FragmentHolderActivity.start(
            activity,
            HelpRechargeFragment.newInstance(pageType = pageType),
        )
    }

    /**
     * 把 uni 小程序页面路径映射到原生页面；未匹配的路径按 H5 打开。
     */
    fun openUniPagePath(activity: FragmentActivity, pagePath: String) {
        // The path is trimmed first; an empty path opens nothing.
        val p = pagePath.trim()
        if (p.isEmpty()) return
        // Full http or https links skip the mapping and open directly as H5.
        if (p.startsWith("http", ignoreCase = true)) {
            toWebView(activity, p)
            return
        }
        when {
            // Branches are tested top to bottom with case-insensitive substring checks, and the
            // first match wins. More specific paths must stay above broader ones, e.g.
            // "superVip/success" above "superVip" and "refund/detail" above "refund". Tab switches
            // restart MainActivity and finish the caller.
            p.contains("findModule/find", ignoreCase = true) ->
                switchMainTab(activity, 0)

            p.contains("device/index", ignoreCase = true) ->
                toDeviceHome(activity)

            // The tab indices used here are 0, 1, 3 and 4. MAIN_TAB_DEVICE (2) is reached through
            // toDeviceHome.
            p.contains("onlineStore", ignoreCase = true) ->
                switchMainTab(activity, 1)

            // This sits above the customerService/index check, so a beforeList path opens device
            // customer service instead of the customer-service tab.
            p.contains("customerService/beforeList", ignoreCase = true) ->
                openCustomerServiceBeforeList(activity)

            // A customerService/index path that also contains webView skips this branch and
            // reaches the customer-service web branch further down.
            p.contains("customerService/index", ignoreCase = true) &&
                !p.contains("webView", ignoreCase = true) ->
                switchMainTab(activity, 3)

            p.contains("myCenter/index/index", ignoreCase = true) ->
                switchMainTab(activity, 4)

            // An article opens only when the path carries an id; otherwise the not-yet-available
            // toast is shown.
            p.contains("findModule/details", ignoreCase = true) ->
                openFindArticle(activity, p)

            p.contains("contentReport", ignoreCase = true) ->
                openContentReportWeb(activity, p)

            // This must stay above the generic webView branch, or customer-service web paths would
            // be opened as plain H5 via src.
            p.contains("customerService", ignoreCase = true) &&
                p.contains("webView", ignoreCase = true) ->
                openCustomerServiceFromUniPath(activity, p)

            p.contains("webView", ignoreCase = true) -> {
                // The src value is percent-decoded as UTF-8 before opening. A path without src
                // opens nothing.
                val src = extractQueryParam(p, "src")
                if (!src.isNullOrBlank()) {
                    toWebView(activity, URLDecoder.decode(src, Charsets.UTF_8.name()))
                }
            }

            p.contains("loginModule/login", ignoreCase = true) ->
                activity.startActivityWithSlide(
                    LoginActivity.createIntent(activity),
                )

            p.contains("loginModule/setPassword", ignoreCase = true) ->
                openSetPasswordFromPath(activity, p)

            p.contains("loginModule/smsVerification", ignoreCase = true) ->
                openSmsVerificationFromPath(activity, p)

            p.contains("loginModule/setUserInfo", ignoreCase = true) -> {
                // setUserInfo passes type through as possibly null, while the three branches below
                // fall back to an empty string.
                val type = extractQueryParam(p, "type")
                activity.startActivityWithSlide(SetUserInfoActivity.createIntent(activity, type))
            }

            p.contains("loginModule/setUserPlace", ignoreCase = true) -> {
                val type = extractQueryParam(p, "type") ?: ""
                FragmentHolderActivity.start(activity, SetUserPlaceFragment.newInstance(type))
            }

            p.contains("loginModule/setUserPurpose", ignoreCase = true) -> {
                val type = extractQueryParam(p, "type") ?: ""
                FragmentHolderActivity.start(activity, SetUserPurposeFragment.newInstance(type))
            }

            p.contains("loginModule/setUserHobbies", ignoreCase = true) -> {
                val type = extractQueryParam(p, "type") ?: ""
                FragmentHolderActivity.start(activity, SetUserHobbiesFragment.newInstance(type))
            }

            p.contains("loginModule/protocol", ignoreCase = true) ->
                toWebView(activity, WebViewFragment.buildAgreementUrl(1))

            p.contains("loginModule/policy", ignoreCase = true) ->
                PrivacyListNavigator.openPrivacyPolicy(activity)

            p.contains("messageModule", ignoreCase = true) ->
                MessageNavHelper.navigateInternalLink(activity, p)

            p.contains("superVip/myInterests", ignoreCase = true) ->
                FragmentHolderActivity.start(activity, SuperVipMyInterestsFragment::class.java)

            p.contains("superVip/success", ignoreCase = true) -> {
                val orderCode = extractQueryParam(p, "orderCode") ?: ""
                // Defaults here are orderType 4 and payment 1, which differ from the
                // payment/success branch (1 and 0).
                val orderType = extractQueryParam(p, "orderType")?.toIntOrNull() ?: 4
                val payment = extractQueryParam(p, "payment")?.toIntOrNull() ?: 1
                SuperVipSuccessActivity.start(
                    context = activity,
                    orderCode = orderCode,
                    orderType = orderType,
                    payment = payment,
                )
            }

            p.contains("superVip/payment", ignoreCase = true) ->
                SuperVipPaymentActivity.start(activity)

            p.contains("superVip/rule", ignoreCase = true) -> {
                // The rule id is the first lookup that parses to a positive Int, with ruleId tried
                // next; it falls back to 1. Price defaults to 0.0 when absent or non-numeric.
                val superVipId = extractQueryParam(p, "")?.toIntOrNull()?.takeIf { it > 0 }
                    ?: extractQueryParam(p, "ruleId")?.toIntOrNull()?.takeIf { it > 0 }
                    ?: 1
                val price = extractQueryParam(p, "price")?.toDoubleOrNull() ?: 0.0
                SuperVipRuleActivity.start(activity, superVipId, price)
            }

            // This catches every superVip path not claimed by the specific branches above and
            // opens the super VIP home.
            p.contains("superVip", ignoreCase = true) || p.contains("supervip", ignoreCase = true) ->
                toSuperVip(activity)

            p.contains("settingsBefore", ignoreCase = true) ->
                toSettingsBefore(activity)

            // safetyCenter opens the same page as settingsBefore, with hasNew left false.
            p.contains("safetyCenter", ignoreCase = true) ->
                toSettingsBefore(activity)

            p.contains("myCenter/settings", ignoreCase = true) ->
                toUserInfoSettings(activity)

            p.contains("cancelAccount", ignoreCase = true) ->
                FragmentHolderActivity.start(activity, CancelAccountFragment.newInstance())

            p.contains("aboutUs", ignoreCase = true) ->
                FragmentHolderActivity.start(activity, AboutUsFragment.newInstance())

            p.contains("benefits/history", ignoreCase = true) -> {
                // The exchange-history type defaults to 1 when absent or non-numeric.
                val type = extractQueryParam(p, "type")?.toIntOrNull() ?: 1
                FragmentHolderActivity.start(activity, ExchangeHistoryFragment.newInstance(type))
            }

            p.contains("benefits", ignoreCase = true) ->
                toBenefitsCenter(activity, extractDecodedQueryParam(p, "label"))

            p.contains("myCenter/coupon", ignoreCase = true) ->
                CouponActivity.start(activity)

            p.contains("bankCard/detail", ignoreCase = true) ->
                BankCardDetailActivity.start(activity)

            p.contains("bankCard/bindCard", ignoreCase = true) ->
                activity.startActivityWithSlide(
                    BindBankCardActivity.createIntent(
                        activity,
                        extractQueryParam(p, "fromPayment") == "1",
                    ),
                )

            // This catches remaining bankCard paths after the detail and bindCard branches.
            p.contains("bankCard", ignoreCase = true) ->
                FragmentHolderActivity.start(activity, BankCardFragment.newInstance())

            p.contains("myCenter/balance", ignoreCase = true) ->
                BalanceRechargeActivity.start(activity)

            p.contains("freeTraffic", ignoreCase = true) ->
                FragmentHolderActivity.start(activity, FreeTrafficFragment.newInstance())

            p.contains("orderDetails", ignoreCase = true) ->
                openOrderDetails(activity, p)

            p.contains("orderCenter", ignoreCase = true) -> {
                // activeTab is preferred, then orderType, and 1 when neither parses.
                val activeTab = extractQueryParam(p, "activeTab")?.toIntOrNull()
                    ?: extractQueryParam(p, "orderType")?.toIntOrNull()
                    ?: 1
                OrderCenterActivity.start(activity, activeTab)
            }

            // Kept above the generic refund branch so that a detail payload is parsed rather than
            // opening the progress list.
            p.contains("refund/detail", ignoreCase = true) ->
                openRefundDetail(activity, p)

            p.contains("refund", ignoreCase = true) ->
                FragmentHolderActivity.start(activity, RefundProgressFragment::class.java)

            // Kept above the payment-and-device branch. For example,
            // "device/payment/success?orderCode=A1" contains both words but lands here, with
            // orderType 1, payment 0, group 0 and a null pageForm.
            p.contains("payment/success", ignoreCase = true) -> {
                val orderCode = extractQueryParam(p, "orderCode") ?: ""
                val orderType = extractQueryParam(p, "orderType")?.toIntOrNull() ?: 1
                val payment = extractQueryParam(p, "payment")?.toIntOrNull() ?: 0
                val pageForm = extractQueryParam(p, "pageForm")
                val group = extractQueryParam(p, "group")?.toIntOrNull() ?: 0
                PaymentSuccessActivity.start(
                    context = activity,
                    orderCode = orderCode,
                    orderType = orderType,
                    payment = payment,
                    pageForm = pageForm,
                    group = group,
                )
            }

            // The path needs both "payment" and "device". The order is seeded through toPayment,
            // and superVip is true only for the value "1".
            p.contains("payment", ignoreCase = true) &&
                p.contains("device", ignoreCase = true) -> {
                val setmealId = extractQueryParam(p, "setmealId")
                val setmealGroupId = extractQueryParam(p, "setmealGroupId")
                val pageForm = extractQueryParam(p, "pageForm") ?: "deviceIndex"
                val orderType = extractQueryParam(p, "orderType")?.toIntOrNull() ?: 1
                val superVip = extractQueryParam(p, "superVip") == "1"
                toPayment(
                    activity = activity,
                    setmealId = setmealId,
                    setmealGroupId = setmealGroupId,
                    pageForm = pageForm,
                    orderType = orderType,
                    superVip = superVip,
                )
            }

            p.contains("purchaseNotice/hideRecharge", ignoreCase = true) ->
                FragmentHolderActivity.start(
                    activity,
                    HideRechargeFragment.newInstance(extractQueryParam(p, "channelId")),
                )

            p.contains("purchaseNotice/newUserBenefits", ignoreCase = true) ->
                FragmentHolderActivity.start(
                    activity,
                    NewUserBenefitsFragment.newInstance(extractQueryParam(p, "channelId")),
                )

            p.contains("purchaseNotice/studentSetmeal", ignoreCase = true) ->
                FragmentHolderActivity.start(
                    activity,
                    StudentSetmealFragment.newInstance(extractQueryParam(p, "channelId")),
                )

            // Generic purchase notice: type defaults to 1, and the two channel ids use snake_case
            // keys.
            p.contains("purchaseNotice", ignoreCase = true) -> {
                FragmentHolderActivity.start(
                    activity,
                    PurchaseNoticeFragment.newInstance(
                        type = extractQueryParam(p, "type")?.toIntOrNull() ?: 1,
                        hideChannelId = extractQueryParam(p, "hide_channelId"),
                        newUserChannelId = extractQueryParam(p, "new_user_channelId"),
                    ),
                )
            }

            // The specific noWorriesShopping sub-pages are matched before the generic shopping
            // page.
            p.contains("noWorriesShopping/purchaseCard", ignoreCase = true) ->
                FragmentHolderActivity.start(activity, NoWorriesPurchaseCardFragment::class.java)

            p.contains("noWorriesShopping/equipmentReplacement", ignoreCase = true) ->
                openNoWorriesEquipmentReplacement(activity, p)

            p.contains("noWorriesShopping/record", ignoreCase = true) -> {
                // The record page falls back to the current device id when the path has none.
                val deviceId = extractQueryParam(p, "deviceId") ?: DeviceInfoManager.getDeviceId()
                FragmentHolderActivity.start(
                    activity,
                    NoWorriesRecordFragment::class.java,
                    Bundle().apply { putString("deviceId", deviceId) },
                )
            }

            p.contains("noWorriesShopping", ignoreCase = true) ->
                FragmentHolderActivity.start(
                    activity,
                    NoWorriesShoppingFragment.newInstance(
                        deviceId = extractQueryParam(p, "deviceId"),
                        label = extractDecodedQueryParam(p, "label"),
                    ),
                )

            p.contains("packageUpgrade", ignoreCase = true) ->
                openPackageUpgrade(activity, p)

            // Voucher routing takes paths with voucherCenter or voucher, or with both recharge and
            // device. positionSetmealGroupId falls back to setmealGroupId.
            p.contains("voucherCenter", ignoreCase = true) ||
                p.contains("voucher", ignoreCase = true) ||
                (p.contains("recharge", ignoreCase = true) && p.contains("device", ignoreCase = true)) -> {
                val pageType = extractQueryParam(p, "pageType")
                val positionSetmealGroupId = extractQueryParam(p, "positionSetmealGroupId")
                toVoucherCenter(
                    activity = activity,
                    pageType = pageType,
                    positionSetmealGroupId = positionSetmealGroupId
                        ?: extractQueryParam(p, "setmealGroupId"),
                )
            }

            // Any of these opens my package with no IMEI or iccid, so the fragment gets null for
            // both. setmeal paths that also contain payment were handled earlier or skip this.
            p.contains("myPackage", ignoreCase = true) ||
                (p.contains("setmeal", ignoreCase = true) && !p.contains("payment", ignoreCase = true)) ||
                (p.contains("package", ignoreCase = true) && p.contains("device", ignoreCase = true)) ->
                toMyPackage(activity)

            p.contains("certify/online", ignoreCase = true) -> {
                // The access token is URI-encoded and a millisecond timestamp is added.
                // trimEnd('/') keeps the base and "/appCertify" joined by a single slash.
                val token = TokenManager.accessToken.orEmpty()
                val certifyUrl = "${EnvironmentManager.getBaseEnv().trimEnd('/')}/appCertify" +
                    "?token=${Uri.encode(token)}&timestamp=${System.currentTimeMillis()}&iccInputReadonly=1"
                toWebView(activity, certifyUrl)
            }

            p.contains("certify/index", ignoreCase = true) ->
                openCertifyWebFromPath(activity, p)

            p.contains("certify/guide", ignoreCase = true) -> {
                // cardIndex defaults to 0; a missing deviceImei stays null for the helper.
                val cardIndex = extractQueryParam(p, "cardIndex")?.toIntOrNull() ?: 0
                val deviceImei = extractQueryParam(p, "deviceImei")
                RealNameEntryHelper.enterRealNameGuide(activity, cardIndex, deviceImei)
            }

            p.contains("certification", ignoreCase = true) ->
                RealNameEntryHelper.enterRealNameGuide(activity)

            p.contains("deviceLog", ignoreCase = true) ->
                FragmentHolderActivity.start(
                    activity,
                    DeviceLogFragment.newInstance(
                        imei = extractQueryParam(p, "imei") ?: DeviceInfoManager.getDeviceImei(),
                    ),
                )

            p.contains("deviceChangeCard", ignoreCase = true) ->
                toDeviceChangeCard(activity)

            p.contains("deviceManage", ignoreCase = true) ->
                toDeviceManage(activity, extractDecodedQueryParam(p, "label"))

            p.contains("deviceLink", ignoreCase = true) ->
                toDeviceLink(activity)

            p.contains("deviceAdd", ignoreCase = true) -> {
                // The step is null when absent or non-numeric, which leaves the add-device screen
                // on its own initial step.
                val step = extractQueryParam(p, "step")?.toIntOrNull()
                AddDeviceActivity.start(context = activity, initialStep = step)
            }

            // The record page is matched before the generic abnormal-diagnosis page.
            p.contains("abnormalDiagnosis/record", ignoreCase = true) ->
                FragmentHolderActivity.start(activity, DiagnosisRecordFragment.newInstance())

            p.contains("abnormalDiagnosis", ignoreCase = true) ->
                toAbnormalDiagnosis(activity, extractQueryParam(p, "pageType"))

            p.contains("helpRecharge", ignoreCase = true) -> {
                // This branch reads the key page_type with an underscore, unlike pageType
                // elsewhere, and defaults to 0.
                val pageType = extractQueryParam(p, "page_type")?.toIntOrNull() ?: 0
                toHelpRecharge(activity, pageType)
            }

            p.contains("feedBack/record", ignoreCase = true) ->
                FragmentHolderActivity.start(
                    activity,
                    FeedbackRecordFragment.newInstance(DeviceInfoManager.getIccid()),
                )

            p.contains("feedBack", ignoreCase = true) ->
                FeedbackActivity.start(activity)

            // A detail page needs a non-blank id; without one the not-yet-available toast is
            // shown.
            p.contains("userManual/instructions/detail", ignoreCase = true) ||
                p.contains("instructions/detail", ignoreCase = true) -> {
                val id = extractQueryParam(p, "id")
                if (!id.isNullOrBlank()) {
                    FragmentHolderActivity.start(activity, InstructionDetailFragment.newInstance(id))
                } else {
                    showUniPageTodo(activity)
                }
            }

            p.contains("instructions/group", ignoreCase = true) -> {
                val type = extractQueryParam(p, "type")
                // A group page needs a type, and a missing name becomes empty.
                if (!type.isNullOrBlank()) {
                    val name = extractQueryParam(p, "name")
                    FragmentHolderActivity.start(
                        activity,
                        InstructionGroupFragment.newInstance(type, name.orEmpty()),
                    )
                } else {
                    showUniPageTodo(activity)
                }
            }

            p.contains("userManual/instructions", ignoreCase = true) ||
                p.contains("instructions/index", ignoreCase = true) ->
                FragmentHolderActivity.start(activity, InstructionsFragment.newInstance())

            p.contains("userManual", ignoreCase = true) ->
                toUserManual(activity)

            p.contains("speedZone", ignoreCase = true) ->
                toSpeedZone(activity)

            // If no query id is found, the whole path is scanned for the first "id=" and cut at
            // '&' or '#'. For example, "speedUp?x=1" yields "" and nothing opens.
            p.contains("speedUp", ignoreCase = true) -> {
                val id = extractQueryParam(p, "id")
                    ?: p.substringAfter("id=", "").substringBefore("&").substringBefore("#")
                if (id.isNotEmpty()) {
                    toSpeedUp(activity, id)
                }
            }

            p.contains("couponCenter", ignoreCase = true) ->
                toCouponCenter(activity, null)

            // Uni pages not mapped above show the not-yet-available toast. Any other relative path
            // has one leading slash removed and is appended to the H5 base for the web view.
            p.contains("/pages/", ignoreCase = true) || p.startsWith("pages/", ignoreCase = true) ->
                showUniPageTodo(activity)

            else ->
                toWebView(activity, EnvironmentManager.getBaseH5Env() + p.removePrefix("/"))
        }
    }

    private fun showUniPageTodo(activity: FragmentActivity) {
        // The toast text comes from R.string.message_sub_page_todo.
        CenterToast.show(
            activity,
            activity.getString(R.string.message_sub_page_todo),
        )
    }

    private fun openCustomerServiceBeforeList(activity: FragmentActivity) {
        // hasDevice is derived only from a non-blank iccid; toCustomerService also needs the
        // device categoryId before it opens the device chat.
        val iccid = DeviceInfoManager.getIccid()
        val deviceCategoryId = DeviceInfoManager.getCurrentDevice()?.categoryId
        toCustomerService(
            activity = activity,
            categoryId = deviceCategoryId,
            iccid = iccid,
            hasDevice = !iccid.isNullOrBlank(),
        )
    }

    private fun openFindArticle(activity: FragmentActivity, p: String) {
        val id = extractQueryParam(p, "id")
        if (!id.isNullOrBlank()) {
            FindArticleNavigator.open(activity, id)
        } else {
            showUniPageTodo(activity)
        }
    }

    private fun openContentReportWeb(activity: FragmentActivity, p: String) {
        // Missing parameters become empty strings. Both are URI-encoded, and pageType is fixed to
        // isBack.
        val serviceId = extractQueryParam(p, "serviceId").orEmpty()
        val serviceType = extractQueryParam(p, "serviceType").orEmpty()
        val url = "${EnvironmentManager.getBaseH5Env().trimEnd('/')}/contentReport/index" +
            "?serviceId=${Uri.encode(serviceId)}&serviceType=${Uri.encode(serviceType)}&pageType=isBack"
        toWebView(activity, url)
    }

    private fun openSetPasswordFromPath(activity: FragmentActivity, p: String) {
        // The type is lowercased, so "Password_Update" matches. A missing or unknown type opens
        // the set-password page.
        when (extractQueryParam(p, "type")?.lowercase()) {
            "password_update", "passwordupdate" ->
                FragmentHolderActivity.start(
                    activity,
                    CenterUpdatePasswordFragment.newInstance(),
                )

            "update" ->
                activity.startActivityWithSlide(CenterSmsUpdatePasswordActivity.createIntent(activity))

            else ->
                FragmentHolderActivity.start(activity, CenterSetPasswordFragment.newInstance())
        }
    }

    private fun openSmsVerificationFromPath(activity: FragmentActivity, p: String) {
        // The type is lowercased. A missing or unknown type falls back to SMS login, and both
        // "loginwx" and "login_wx" open WeChat phone binding.
        when (extractQueryParam(p, "type")?.lowercase()) {
            "forget" ->
                activity.startActivityWithSlide(Intent(activity, ForgotPasswordActivity::class.java))
            "update" ->
                activity.startActivityWithSlide(CenterSmsUpdatePasswordActivity.createIntent(activity))
            "login" ->
                activity.startActivityWithSlide(Intent(activity, SmsLoginActivity::class.java))
            "loginwx", "login_wx" ->
                activity.startActivityWithSlide(Intent(activity, WxBindPhoneActivity::class.java))
            else ->
                activity.startActivityWithSlide(Intent(activity, SmsLoginActivity::class.java))
        }
    }

    private fun openOrderDetails(activity: FragmentActivity, p: String) {
        val orderCode = extractQueryParam(p, "orderCode").orEmpty()
        // orderCode is required. The other values default to orderType 1, showPay 0, payment 0,
        // detailType 0 and an empty pageForm.
        if (orderCode.isEmpty()) {
            showUniPageTodo(activity)
            return
        }
        val orderType = extractQueryParam(p, "orderType")?.toIntOrNull() ?: 1
        val showPay = extractQueryParam(p, "showPay")?.toIntOrNull() ?: 0
        val payment = extractQueryParam(p, "payment")?.toIntOrNull() ?: 0
        val pageForm = extractQueryParam(p, "pageForm").orEmpty()
        val detailType = extractQueryParam(p, "detailType")?.toIntOrNull() ?: 0
        FragmentHolderActivity.start(
            activity,
            OrderDetailsFragment.newInstance(
                orderCode = orderCode,
                orderType = orderType,
                showPay = showPay,
                payment = payment,
                pageForm = pageForm,
                detailType = detailType,
            ),
        )
    }

    private fun openRefundDetail(activity: FragmentActivity, p: String) {
        // The detail value is percent-decoded and then parsed by Gson. A missing or blank value,
        // or a parse failure caught by runCatching, falls back to the RefundProgressFragment
        // class.
        val detailJson = extractQueryParam(p, "detail")
            ?.let { java.net.URLDecoder.decode(it, Charsets.UTF_8.name()) }
        val fragment = detailJson?.takeIf { it.isNotBlank() }?.let { json ->
            runCatching {
                val detail = Gson().fromJson(json, RefundDetail::class.java)
                RefundDetailFragment.newInstance(detail)
            }.getOrNull()
        } ?: RefundProgressFragment::class.java
        // fragment is either a Fragment instance or a Class. This check picks the matching
        // FragmentHolderActivity.start overload, and only the Class case reaches the cast.
        if (fragment is Fragment) {
            FragmentHolderActivity.start(activity, fragment)
        } else {
            @Suppress("UNCHECKED_CAST")
            FragmentHolderActivity.start(activity, fragment as Class<out Fragment>)
        }
    }

    private fun openPackageUpgrade(activity: FragmentActivity, p: String) {
        // id and orderCode are written only when present. deviceImei and iccid are always written,
        // from the path or else from DeviceInfoManager.
        val args = Bundle().apply {
            extractQueryParam(p, "id")?.let { putString("id", it) }
            extractQueryParam(p, "orderCode")?.let { putString("orderCode", it) }
            putString(
                "deviceImei",
                extractQueryParam(p, "deviceImei") ?: DeviceInfoManager.getDeviceImei(),
            )
            putString("iccid", extractQueryParam(p, "iccid") ?: DeviceInfoManager.getIccid())
        }
        FragmentHolderActivity.start(activity, PackageUpgradeFragment::class.java, args)
    }

    private fun openNoWorriesEquipmentReplacement(activity: FragmentActivity, p: String) {
        val args = Bundle().apply {
            extractQueryParam(p, "cardId")?.let { putString("cardId", it) }
            // recordId is stored under historyRecordId as a Long; a non-numeric value is dropped.
            extractQueryParam(p, "recordId")?.toLongOrNull()?.let { putLong("historyRecordId", it) }
            // deviceId falls back to the current device id when the path has none.
            putString("deviceId", extractQueryParam(p, "deviceId") ?: DeviceInfoManager.getDeviceId())
        }
        FragmentHolderActivity.start(activity, NoWorriesEquipmentReplacementFragment::class.java, args)
    }

    private fun switchMainTab(activity: FragmentActivity, tabIndex: Int) {
        // The tab is clamped into 0..4 before it is sent, e.g. 7 becomes 4 and -1 becomes 0. The
        // caller is then finished, as in toDeviceHome.
        activity.startActivity(
            Intent(activity, MainActivity::class.java)
                .setFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP,
                )
                .putExtra("extra_initial_tab", tabIndex.coerceIn(0, 4)),
        )
        activity.finish()
    }

    private fun openCertifyWebFromPath(activity: FragmentActivity, p: String) {
        val rawUrl = extractQueryParam(p, "url")
        // A missing or blank url opens the real-name guide instead of the web page.
        if (rawUrl.isNullOrBlank()) {
            RealNameEntryHelper.enterRealNameGuide(activity)
            return
        }
        val url = extractDecodedQueryParam(p, "url") ?: rawUrl
        // carrier defaults to 1. The full page path is also passed on to CertifyWebFragment.
        val carrier = extractQueryParam(p, "iccidCarrier")?.toIntOrNull() ?: 1
        CertifyWebFragment.open(activity, url, carrier, p)
    }

    /**
     * 从路径的 query 中取 [key] 的值（不解码），空白视为没有。
     */
    private fun extractQueryParam(uniPath: String, key: String): String? {
        // Example: "pages/a?id=5&name=b" returns "5". Key "id" does not match "cardId=3", because
        // a segment must start with "id=". A path with no '?' returns null.
        val q = uniPath.indexOf('?')
        if (q < 0) return null
        val prefix = "$key="
        // Only the first matching segment counts, so a repeated key keeps its first value. The
        // value is not cut at '#'.
        val segment = uniPath.substring(q + 1).split('&').firstOrNull { it.startsWith(prefix) } ?: return null
        val value = segment.substring(prefix.length)
        // A blank value counts as missing, e.g. "?id=&x=1" gives null for id.
        return value.takeIf { it.isNotBlank() }
    }

    /** query 值若被百分号编码则解码，解码失败时返回原值 */
    private fun extractDecodedQueryParam(uniPath: String, key: String): String? {
        val raw = extractQueryParam(uniPath, key) ?: return null
        return try {
            // URLDecoder turns %XX sequences into UTF-8 text and '+' into a space. A malformed
            // escape such as "%zz" throws IllegalArgumentException, and the catch then returns the
            // raw value.
            URLDecoder.decode(raw, Charsets.UTF_8.name())
        } catch (_: Exception) {
            raw
        }
    }

    const val PAGE_TYPE_DEVICE_ADD_NEW_USER = "deviceAddNewUser"

    /**
     * Device tab index used by toDeviceHome and toDeviceManageAfterAddDevice; it falls inside the
     * 0..4 range that switchMainTab clamps to.
     */
    const val MAIN_TAB_DEVICE = 2
}
