/*
 * Runs the Super VIP flows on real screens under Robolectric: the member page with its claim,
 * birthday and plan tap, the payment page with its retain dialog and Alipay outcomes, and using
 * the 5GHz benefit on the active package. Each test scripts backend answers, starts a screen the
 * way the app does, builds the started intent with open(), then checks caught requests, toasts and
 * started intents. setUp stores user u1 and device d1 with its IMEI and iccid, and request bodies
 * are matched against those ids. Each activity built through open() is kept in opened and closed
 * in reverse order after the test.
 */
package com.obnotec.zliot.ui.mycenter

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.alipay.sdk.app.PayTask
import com.obnotec.zliot.MainActivity
import com.obnotec.zliot.R
import com.obnotec.zliot.app
import com.obnotec.zliot.backend
import com.obnotec.zliot.core.AppStorageManager
import com.obnotec.zliot.core.DeviceInfoManager
import com.obnotec.zliot.core.FragmentHolderActivity
import com.obnotec.zliot.core.PrivacyManager
import com.obnotec.zliot.core.TokenManager
import com.obnotec.zliot.data.model.CurrentDeviceInfo
import com.obnotec.zliot.data.model.UserData
import com.obnotec.zliot.find
import com.obnotec.zliot.fresh
import com.obnotec.zliot.ok
import com.obnotec.zliot.sent
import com.obnotec.zliot.tapText
import com.obnotec.zliot.texts
import com.obnotec.zliot.ui.mycenter.supervip.SuperVipActivity
import com.obnotec.zliot.ui.mycenter.supervip.SuperVipPaymentActivity
import com.obnotec.zliot.ui.mycenter.supervip.SuperVipRetainDialog
import com.obnotec.zliot.ui.mycenter.supervip.SuperVipSuccessActivity
import com.obnotec.zliot.ui.payment.PaymentFragment
import com.obnotec.zliot.waitFor
import com.obnotec.zliot.waitSent
import com.obnotec.zliot.waitStarted
import com.obnotec.zliot.waitToast
import com.shawnlin.numberpicker.NumberPicker
import java.util.Calendar
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/** Super VIP's jobs (M17-M19), each started the way the app starts it. */
@RunWith(RobolectricTestRunner::class)
class SuperVipJobsTest {

    /**
     * Controllers in the order they were opened; tearDown walks the list backwards, so the newest
     * screen closes first.
     */
    private val opened = mutableListOf<ActivityController<*>>()

    @Before
    fun setUp() {
        fresh()
        PrivacyManager.agreePrivacy()
        TokenManager.setUserInfo(UserData(id = "u1", token = "tk1", phone = "13800000000", nick = "小明"))
        DeviceInfoManager.setCurrentDeviceInfo(CurrentDeviceInfo(id = "d1", imei = "861234567890123", iccid = "8986001", deviceName = "我的WiFi"))
    }

    @After
    fun tearDown() = opened.asReversed().forEach { it.pause().stop().destroy() }

    /**
     * The controller is recorded before setup runs, so tearDown still reaches it if a later step
     * fails.
     */
    private fun <T : android.app.Activity> open(cls: Class<T>, intent: Intent?): T =
        Robolectric.buildActivity(cls, intent).also { opened += it }.setup().get()

    /**
     * clear() zeroes every field first, so the result is local midnight of that day; the month is
     * reduced by one because Calendar months start at 0.
     */
    private fun millis(year: Int, month: Int, day: Int): Long =
        Calendar.getInstance().apply { clear(); set(year, month - 1, day) }.timeInMillis

    /** The Super VIP page as My centre's badge opens it. */
    private fun superVipFromMyCentre(): View {
        // Opens the main activity on tab 4, taps the badge on its my-centre fragment, then builds
        // the Super VIP activity from the intent that tap started.
        val main = open(MainActivity::class.java, Intent().putExtra(MainActivity.EXTRA_INITIAL_TAB, 4))
        main.supportFragmentManager.findFragmentByTag("main_tab_my_center")!!.requireView()
            .findViewById<View>(R.id.super_vip_entry).performClick()
        return open(SuperVipActivity::class.java, waitStarted(SuperVipActivity::class.java)).window.decorView
    }

    @Test
    fun m17_memberSeesTermBenefitsAndMemberPricesClaimsSetsTheBirthdayAndBuysAPlan() {
        // One value serves as both end and expiration time, shown as a 年月日 date followed by 到期.
        val end = millis(2027, 3, 1)
        backend.answer("POST", "/content/app/member/super",
            ok("""{"status":1,"memberId":"m1","endTime":$end,"expirationTime":$end,"price":99.0,"discount":1,"discountAmount":12.5}"""))
        // The benefits config is answered twice; the second answer marks benefit 1 claimed
        // (claimStatus 2).
        backend.answer("POST", "/content/app/member/benefits/config",
            ok("""[{"id":1,"claimStatus":1,"memberBenefitsId":"mb1"},{"id":3,"claimStatus":2},{"id":8,"claimStatus":1,"memberBenefitsId":"mb8"}]"""),
            ok("""[{"id":1,"claimStatus":2,"memberBenefitsId":"mb1"},{"id":3,"claimStatus":2},{"id":8,"claimStatus":1,"memberBenefitsId":"mb8"}]"""))
        // One plan group holds plan 101 of setmeal 42 at 30.0; the page must show it at ¥26.4 with
        // a saving of 3.6 (30.0 − 26.4).
        backend.answer("POST", "/content/app/member/super/benefits",
            ok("""{"setmealGroups":[{"id":"g1","title":"月包","conStoreSetmealDetailList":[{"id":"101","setmealId":"42","setmealName":"100G 月卡","price":30.0}]}],"goods":[]}"""))
        backend.answer("POST", "/content/app/member/benefits/claim", ok())
        backend.answer("POST", "/content/app/member/birthday", ok())
        val page = superVipFromMyCentre()

        waitFor("member page") {
            page.findViewById<TextView>(R.id.tvVipEndTime).text == "2027年03月01日 到期" &&
                texts(page).containsAll(listOf("5GHz", "影视会员", "100G 月卡", "¥26.4", "省3.6元"))
        }
        // tvSaveAmount shows discountAmount 12.5 as given.
        assertEquals("12.5", page.findViewById<TextView>(R.id.tvSaveAmount).text.toString())

        // Claiming must send the unclaimed benefit's memberBenefitsId mb1 with its config id 1 as
        // confId.
        page.findViewById<View>(R.id.btnClaim).performClick()
        val claim = waitSent("/content/app/member/benefits/claim").bodyText()
        assertTrue(claim, claim.contains("\"id\":\"mb1\"") && claim.contains("\"confId\":1"))
        waitToast(app().getString(R.string.super_vip_claim_success_long))
        // After the claim the interests list must no longer be shown.
        waitFor("all claimed") { !page.findViewById<View>(R.id.rvInterests).isShown }

        // The birthday picker opens on today; the member turns the year wheel 18 years back.
        page.findViewById<View>(R.id.btnBirthday).performClick()
        waitFor("picker") { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.tvConfirm) != null }
        ShadowDialog.getLatestDialog().findViewById<NumberPicker>(R.id.npYear).apply { value -= 18 }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvConfirm).performClick()
        // Confirming the picker opens a second dialog with a message, and its confirm button sends
        // the request.
        waitFor("birthday confirm") { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.tvMessage) != null }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnConfirm).performClick()
        // The expected body is the millis of local midnight on today's day and month 18 years
        // back, built the same way as millis().
        val born = Calendar.getInstance().apply { add(Calendar.YEAR, -18) }
        assertEquals("""{"birthday":${millis(born.get(Calendar.YEAR), born.get(Calendar.MONTH) + 1, born.get(Calendar.DAY_OF_MONTH))}}""",
            waitSent("/content/app/member/birthday").bodyText())

        // Tapping the plan must open the payment fragment in the holder with setmealId 42, the
        // plan's setmealId rather than its id 101, and the superVip flag set.
        tapText(page, "100G 月卡")
        val pay = waitStarted(FragmentHolderActivity::class.java)
        assertEquals(PaymentFragment::class.java.name, pay.getStringExtra("fragment_class"))
        val args = pay.getBundleExtra("arguments")!!
        assertEquals("42", args.getString("setmealId"))
        assertTrue(args.getBoolean("superVip"))
    }

    @Test
    fun m17_aFailedRequestLeavesThePageUpWithoutCrashingTheApp() {
        backend.answer("POST", "/content/app/member/super", ok("""{"status":2}"""))
        backend.answer("POST", "/content/app/member/benefits/config", ok("[]"))
        // The plans go unanswered: that request fails as on a network error.
        val crashes = mutableListOf<Throwable>()
        // The thread's handler is replaced by one that collects crashes and is restored in
        // finally, so a crash from the failed request is recorded instead of ending the run.
        val thread = Thread.currentThread()
        val handler = thread.uncaughtExceptionHandler
        thread.setUncaughtExceptionHandler { _, e -> crashes += e }
        try {
            SuperVipActivity.start(app())
            val page = open(SuperVipActivity::class.java, waitStarted(SuperVipActivity::class.java)).window.decorView
            // The pay button must still be shown after the failed request.
            waitFor("pay button") { page.findViewById<View>(R.id.payButton).isShown }
        } finally {
            thread.uncaughtExceptionHandler = handler
        }
        assertEquals(emptyList<Throwable>(), crashes)
    }

    @Test
    fun m18_renewingPaysTheMemberPriceACancelledPaymentStaysAndAPaidOneOpensTheSuccessPage() {
        // Status 1 with price 99.0; the purchase rule must state a validity one year past the
        // current expiration.
        backend.answer("POST", "/content/app/member/super",
            ok("""{"status":1,"expirationTime":${millis(2027, 3, 1)},"price":99.0,"discount":1}"""))
        backend.answer("POST", "/content/app/member/benefits/config", ok("""[{"id":1,"claimStatus":2}]"""))
        backend.answer("POST", "/pay/payment/config/getPaymentConfig", ok("""{"alipay_payment_switch":"on","wechat_payment_switch":"on"}"""))
        // preSubmit answers ALIPAY, the channel the result query later names.
        backend.answer("POST", "/icc/pay/order/preSubmit", ok("""{"payType":"ALIPAY"}"""))
        // The goods price 50.0 must appear as 44元 on the success page.
        backend.answer("POST", "/content/app/member/super/benefits", ok("""{"goods":[{"id":7,"goodsName":"充电宝","scoreActualPrice":50.0}]}"""))
        backend.answer("POST", "/icc/pay/app/order/member/create", ok("""{"orderCode":"s1","actuallyMoney":99.0}"""))
        backend.answer("POST", "/icc/pay/app/order/member/submit", ok("""{"prePayOrderInfo":"biz=s1"}"""))
        // The first result query reports the trade as still waiting for payment.
        backend.answer("POST", "/pay/app/payment/trade/queryTradeResult", ok("""{"tradeStatus":"WAIT_BUYER_PAY"}"""))
        SuperVipPaymentActivity.start(app())
        val activity = open(SuperVipPaymentActivity::class.java, waitStarted(SuperVipPaymentActivity::class.java))
        val page = activity.window.decorView
        val pay = page.findViewById<TextView>(R.id.btnPay)
        // Price 99.0 must show as 99, and the pay button must be enabled.
        waitFor("price and rule") {
            page.findViewById<TextView>(R.id.tvPrice).text == "99" && pay.isEnabled &&
                page.findViewById<TextView>(R.id.tvPurchaseRule).text.contains("有效期延长至2028年03月01日")
        }
        assertTrue(pay.text.startsWith(app().getString(R.string.super_vip_open_now)))

        // Leaving the first time shows what the membership gives; the user stays.
        activity.onBackPressedDispatcher.onBackPressed()
        waitFor("retain dialog") { ShadowDialog.getLatestDialog()?.let { it.isShowing && texts(it.window!!.decorView).contains("5GHz") } == true }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnConfirm).performClick()

        // The Alipay stand-in answers "cancelled" and the server has no payment: the page stays.
        pay.performClick()
        // The create body must carry the amount and payChannel 1.
        assertEquals("""{"actuallyMoney":99.0,"payChannel":1}""", waitSent("/icc/pay/app/order/member/create").bodyText())
        // A cancelled Alipay result with a waiting trade must show 支付失败 and leave the page open;
        // the last result query names order s1 and channel ALIPAY.
        waitToast("支付失败")
        assertTrue(!activity.isFinishing)
        assertEquals("orderCode=s1&tradeChannel=ALIPAY", sent("/pay/app/payment/trade/queryTradeResult").last().query)

        // Answered again for the second try: a new order s2 and a successful trade.
        backend.answer("POST", "/icc/pay/app/order/member/create", ok("""{"orderCode":"s2","actuallyMoney":99.0}"""))
        backend.answer("POST", "/pay/app/payment/trade/queryTradeResult", ok("""{"tradeStatus":"TRADE_SUCCESS"}"""))
        // Result status 9000 is set as the next PayTask result.
        PayTask.setNextResult(mapOf("resultStatus" to "9000", "result" to "{}", "memo" to ""))
        // The button must be enabled again after the failed try before it can be tapped.
        waitFor("pay enabled again") { pay.isEnabled }
        pay.performClick()
        // Success must start the success page with order code s2 and payment 1 and finish the
        // payment page.
        val success = waitStarted(SuperVipSuccessActivity::class.java)
        assertEquals("s2", success.getStringExtra(SuperVipSuccessActivity.ARG_ORDER_CODE))
        assertEquals(1, success.getIntExtra(SuperVipSuccessActivity.ARG_PAYMENT, 0))
        assertTrue(activity.isFinishing)
        // The success page must list the member goods at 44元.
        val done = open(SuperVipSuccessActivity::class.java, success).window.decorView
        waitFor("member goods") { texts(done).containsAll(listOf("充电宝", "44元")) }
    }

    @Test
    fun m18_aRecreatedScreenKeepsOnlyTheRetainDialogThatHasItsRows() {
        // No expiration time is given here; only the price and the retain dialog's 5GHz row are
        // checked.
        backend.answer("POST", "/content/app/member/super", ok("""{"status":1,"price":99.0}"""))
        backend.answer("POST", "/content/app/member/benefits/config", ok("""[{"id":1,"claimStatus":2}]"""))
        backend.answer("POST", "/pay/payment/config/getPaymentConfig", ok("""{"alipay_payment_switch":"on"}"""))
        SuperVipPaymentActivity.start(app())
        val screen = Robolectric.buildActivity(SuperVipPaymentActivity::class.java, waitStarted(SuperVipPaymentActivity::class.java)).also { opened += it }.setup()
        waitFor("price") { screen.get().findViewById<TextView>(R.id.tvPrice).text == "99" }
        screen.get().onBackPressedDispatcher.onBackPressed()
        waitFor("retain dialog") { ShadowDialog.getLatestDialog()?.let { it.isShowing && texts(it.window!!.decorView).contains("5GHz") } == true }

        // Recreating while the retain dialog is open; after the looper idles, exactly one retain
        // dialog must remain, and it must have its rows.
        screen.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        // The page asks for the dialog again; the one the system rebuilt, without its rows and callbacks, is gone.
        val dialogs = screen.get().supportFragmentManager.fragments.filterIsInstance<SuperVipRetainDialog>()
        assertEquals(listOf(true), dialogs.map { it.items.isNotEmpty() })
    }

    @Test
    fun m19_usingThe5GhzBenefitConfirmsOnTheActivePackageAndShowsItUsed() {
        // The stored device list holds d1 with the same IMEI as the current device.
        AppStorageManager.deviceList = """[{"id":"d1","deviceName":"我的WiFi","deviceImei":"861234567890123"}]"""
        backend.answer("POST", "/content/app/member/benefits/config", ok("""[{"id":1,"claimStatus":2}]"""))
        // The benefit list is answered twice: first usable (status 2) with claim and expiry times,
        // then used (status 3) with a use time and the device IMEI.
        backend.answer("POST", "/content/app/member/benefits/list",
            ok("""[{"id":"b1","benefitsConfId":1,"status":2,"claimTime":${millis(2026, 12, 1)},"expirationTime":${millis(2027, 12, 1)}}]"""),
            ok("""[{"id":"b1","benefitsConfId":1,"status":3,"useTime":${millis(2026, 12, 2)},"useDevice":"861234567890123"}]"""))
        // The active package answer gives flow id df1, the package name and its expiry, with
        // has5Ghz 0.
        backend.answer("POST", "/icc/app/deviceFlow/queryUsingDeviceFlow",
            ok("""{"id":"df1","setmealName":"100G 月卡","expireTime":${millis(2027, 1, 31)},"has5Ghz":0}"""))
        backend.answer("POST", "/content/app/member/benefits/using", ok())
        SuperVipActivity.start(app())
        open(SuperVipActivity::class.java, waitStarted(SuperVipActivity::class.java)).window.decorView
            .findViewById<View>(R.id.btnMyInterests).performClick()
        // My interests opens in the holder and is built from its started intent.
        val page = open(FragmentHolderActivity::class.java, waitStarted(FragmentHolderActivity::class.java)).window.decorView

        // The expiry must show as a date with time to the second.
        waitFor("usable benefit") { texts(page).containsAll(listOf("5GHz", "到期时间：2027-12-01 00:00:00")) }
        tapText(page, app().getString(R.string.super_vip_use_now))
        // Use now must first ask for the active package of the current device d1.
        assertEquals("""{"deviceId":"d1"}""", waitSent("/icc/app/deviceFlow/queryUsingDeviceFlow").bodyText())
        lateinit var dialog: View
        waitFor("confirm") {
            // Only a showing dialog counts, and its text must name the package and its expiry
            // date.
            dialog = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView ?: return@waitFor false
            texts(dialog).contains("100G 月卡将于2027-01-31到期")
        }
        dialog.findViewById<View>(R.id.btnConfirm).performClick()
        // The use request combines benefit detail b1, device d1 and flow df1 from the package
        // answer.
        assertEquals("""{"detailId":"b1","deviceId":"d1","deviceFlowId":"df1"}""", waitSent("/content/app/member/benefits/using").bodyText())
        waitToast(app().getString(R.string.super_vip_use_success))
        // After success the page must show the used label and the IMEI from the second list
        // answer.
        waitFor("used") { texts(page).containsAll(listOf(app().getString(R.string.super_vip_used), "使用设备：861234567890123")) }
    }
}
