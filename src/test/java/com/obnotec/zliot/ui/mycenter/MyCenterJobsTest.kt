/*
 * Drives My centre's screens end to end under Robolectric. Each test scripts server answers on
 * backend, opens a screen the way the app does (the main activity's my-centre tab,
 * FragmentHolderActivity or the activity itself) and taps through it. It then checks the requests
 * caught by waitSent or sent, the toasts, the started intents and the login state. setUp stores
 * user u1 with no current device, and most request bodies are matched against that id. hosted()
 * builds whichever holder intent was started last, so it must follow a start call; tearDown closes
 * only the main activity kept by myCenterTab.
 */
package com.obnotec.zliot.ui.mycenter

import android.content.Intent
import android.os.Looper
import java.time.Duration
import android.view.View
import android.widget.TextView
import com.obnotec.zliot.MainActivity
import com.obnotec.zliot.R
import android.app.Activity
import android.widget.EditText
import com.obnotec.zliot.app
import com.obnotec.zliot.core.DeviceInfoManager
import com.obnotec.zliot.data.model.CurrentDeviceInfo
import com.obnotec.zliot.sent
import com.obnotec.zliot.find
import com.obnotec.zliot.texts
import com.obnotec.zliot.ui.login.LoginActivity
import com.obnotec.zliot.ui.mycenter.settings.pwd.CenterSmsUpdatePasswordActivity
import com.obnotec.zliot.ui.customerservice.web.CustomerServiceWebActivity
import com.obnotec.zliot.ui.mycenter.bankcard.BankCardDetailActivity
import com.obnotec.zliot.ui.mycenter.benefits.ExchangeHistoryFragment
import com.obnotec.zliot.ui.mycenter.refund.RefundProgressFragment
import com.obnotec.zliot.ui.mycenter.bankcard.BindBankCardActivity
import org.robolectric.Shadows.shadowOf
import com.obnotec.zliot.backend
import com.obnotec.zliot.core.FragmentHolderActivity
import com.obnotec.zliot.ui.mycenter.settings.SettingsBeforeFragment
import com.obnotec.zliot.waitToast
import com.obnotec.zliot.widget.input.PasswordInputView
import org.robolectric.shadows.ShadowDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import com.obnotec.zliot.fresh
import com.obnotec.zliot.core.PrivacyManager
import com.obnotec.zliot.core.TokenManager
import com.obnotec.zliot.data.model.UserData
import com.obnotec.zliot.ok
import com.obnotec.zliot.ui.mycenter.order.OrderCenterActivity
import com.obnotec.zliot.waitFor
import com.obnotec.zliot.waitSent
import com.obnotec.zliot.waitStarted
import org.junit.After
import org.junit.Before
import kotlinx.coroutines.runBlocking
import com.obnotec.zliot.ui.mycenter.order.UserRatingDialog
import org.robolectric.android.controller.ActivityController
import java.util.Base64
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** My centre's jobs, each started the way the app starts it. */
@RunWith(RobolectricTestRunner::class)
class MyCenterJobsTest {

    /**
     * Each test begins from fresh(), an agreed privacy prompt and no current device, so tests that
     * need a device set one themselves. The stored user's id u1 and phone are what later bodies
     * and queries are matched against.
     */
    @Before
    fun setUp() {
        fresh()
        PrivacyManager.agreePrivacy()
        DeviceInfoManager.clearDeviceInfo()
        TokenManager.setUserInfo(UserData(id = "u1", token = "tk1", phone = "13800000000", hasCollect = 1))
    }

    /**
     * Holds the main activity's controller once myCenterTab has built it, so tearDown and m21 can
     * drive its lifecycle. It stays null in tests that never open the main activity, and the safe
     * calls in tearDown then do nothing.
     */
    private var main: ActivityController<MainActivity>? = null

    @After
    fun tearDown() {
        main?.pause()?.stop()?.destroy()
    }

    private fun myCenterTab(): View {
        // Tab index 4 is the one whose fragment carries the tag looked up below. Inside also, the
        // name main still refers to the field, because the local val of the same name only comes
        // into scope after its initializer, so the controller is kept for tearDown.
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent().putExtra(MainActivity.EXTRA_INITIAL_TAB, 4)).setup().also { main = it }.get()
        // Both !! and requireView throw if the tab fragment was not created or has no view yet,
        // which fails the test at this point rather than on a later null lookup.
        return main.supportFragmentManager.findFragmentByTag("main_tab_my_center")!!.requireView()
    }

    /** Runs the screen the app asked FragmentHolderActivity for. */
    private fun hosted(intent: Intent = waitStarted(FragmentHolderActivity::class.java)): FragmentHolderActivity =
        Robolectric.buildActivity(FragmentHolderActivity::class.java, intent).setup().get()

    private fun settings(): View {
        // Starts the holder through the app's own entry point; hosted() then builds the intent
        // that start produced, and the decor view lets lookups reach the fragment's views.
        FragmentHolderActivity.start(app(), SettingsBeforeFragment.newInstance())
        return hosted().window.decorView
    }

    /**
     * Shared by logout and account cancellation. It waits until a dialog is showing and then taps
     * its confirm button, so callers need not know when the dialog appears.
     */
    private fun confirmDialog() {
        waitFor("confirm dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_my_popup_confirm).performClick()
    }

    @Test
    fun m1_myCentreShowsTheAccountAndOpensTheOrders() {
        // The account answer supplies nickname, coupon count and points; the wait below checks
        // each one in its own text view, with the numbers shown as plain integers (3 and 120).
        backend.answer("POST", "/icc/app/common/getUserAccountInformation",
            ok("""{"couponNum":3,"userPoints":120,"userNick":"小明","deviceBalance":"12.5"}"""))
        val page = myCenterTab()
        // Opening the tab must fetch the account by itself; the test fails if no such request is
        // caught.
        waitSent("/icc/app/common/getUserAccountInformation")
        waitFor("account") {
            page.findViewById<TextView>(R.id.user_name).text == "小明" &&
                page.findViewById<TextView>(R.id.coupon_num).text == "3" &&
                page.findViewById<TextView>(R.id.score_num).text == "120"
        }
        // The orders entry must start OrderCenterActivity; waitStarted only checks the started
        // intent, and the activity is not built here.
        page.findViewById<View>(R.id.menu_order).performClick()
        waitStarted(OrderCenterActivity::class.java)
    }
    @Test
    fun m12_logoutTellsTheServerAndClearsTheUser() {
        // Only loginOut is given an answer; the updateUser request checked next gets no answer set
        // in this test.
        backend.answer("POST", "/user/app/user/loginOut", ok())
        val page = settings()
        // Opening the settings screen alone sends updateUser, and its body must contain "type":2.
        assertTrue(waitSent("/user/app/user/updateUser").bodyText().contains("\"type\":2"))
        page.findViewById<View>(R.id.btn_logout).performClick()
        // Logout asks for confirmation first; the loginOut request, carrying the user id, is
        // checked only after confirming.
        confirmDialog()
        assertTrue(waitSent("/user/app/user/loginOut").bodyText().contains("u1"))
        // The stored user is cleared after the server call, so this waits rather than asserting at
        // once.
        waitFor("user cleared") { !TokenManager.isLoggedIn() }
    }

    @Test
    fun m14_cancellingTheAccountAfterConfirmClearsTheUser() {
        backend.answer("POST", "/user/app/user/cancelAccount", ok())
        // The cancel-account item opens a second holder screen, which hosted() builds from the
        // newest holder intent.
        settings().findViewById<View>(R.id.item_cancel_account).performClick()
        hosted().window.decorView.findViewById<View>(R.id.btn_cancel_account).performClick()
        confirmDialog()
        // The body must be exactly the user id object and nothing more.
        assertEquals("""{"id":"u1"}""", waitSent("/user/app/user/cancelAccount").bodyText())
        waitToast(app().getString(R.string.cancel_account_success))
        // By the time the success toast is seen the user must already be logged out, so this needs
        // no wait.
        assertFalse(TokenManager.isLoggedIn())
    }

    @Test
    fun m15_settingAFirstPasswordSendsTheNewPair() {
        backend.answer("POST", "/user/app/user/updateUserPassword", ok())
        // The password item opens the form for a first password in another holder screen.
        settings().findViewById<View>(R.id.item_password).performClick()
        val host = hosted()
        val form = host.window.decorView
        form.findViewById<PasswordInputView>(R.id.et_new_password).text = "abc12345"
        // The repeat differs from the new password by one digit, so the submit must be refused
        // with the mismatch toast.
        form.findViewById<PasswordInputView>(R.id.et_again_password).text = "abc12346"
        form.findViewById<View>(R.id.btn_submit).performClick()
        waitToast(app().getString(R.string.password_not_match))
        // Correcting the repeat on the same form then lets the submit go through.
        form.findViewById<PasswordInputView>(R.id.et_again_password).text = "abc12345"
        form.findViewById<View>(R.id.btn_submit).performClick()
        val body = waitSent("/user/app/user/updateUserPassword").bodyText()
        // The body is passed as the assertion message, so a failure prints what was sent.
        assertTrue(body, body.contains("\"newPasswd\":\"abc12345\"") && body.contains("\"id\":\"u1\""))
        waitToast(app().getString(R.string.set_password_success))
        // Success must close the form and record "1" as hasPassword on the stored user.
        assertTrue(host.isFinishing)
        assertEquals("1", TokenManager.getUserInfo_2()!!.hasPassword)
    }
    @Test
    fun m4_bindingACardTakesTheSmsStepAndReturnsToThePayPage() {
        // bindBankCard answers with a bind id and checkBankCard with "1", which lets the page move
        // through its form, SMS and success steps.
        backend.answer("POST", "/content/app/userRenewal/bindBankCard", ok("""{"bindId":"b-1"}"""))
        backend.answer("POST", "/content/app/userRenewal/checkBankCard", ok("1"))
        // With fromPayment = true the success step must offer a return to the order page and
        // finish with RESULT_OK, as the last lines check.
        val controller = Robolectric.buildActivity(BindBankCardActivity::class.java,
            BindBankCardActivity.createIntent(app(), fromPayment = true)).setup()
        val page = controller.get().window.decorView
        // Local helper that types text into an EditText found by id.
        fun type(id: Int, text: String) = page.findViewById<EditText>(id).setText(text)
        type(R.id.etBankCardNo, "6222021234567890")
        type(R.id.etName, "张三")
        type(R.id.etIdCardNo, "11010519491231002X")
        // A mobile number starting 128 fails the phone format check, so the first submit shows the
        // phone error and no bind request has been caught.
        type(R.id.etMobile, "12800000000")
        page.findViewById<View>(R.id.btnSubmit).performClick()
        waitFor("phone error") { page.findViewById<TextView>(R.id.tvMobileError).text == "银行预留手机号格式错误" }
        assertTrue(sent("/content/app/userRenewal/bindBankCard").isEmpty())

        type(R.id.etMobile, "13800000000")
        page.findViewById<View>(R.id.btnSubmit).performClick()
        val countDown = page.findViewById<TextView>(R.id.tvCountDown)
        // Countdown text such as "45s" loses its s and parses to 45. Requiring a value in 1..58
        // proves the timer is visible and has started counting; text that is not a number parses
        // to null and keeps the wait going.
        waitFor("sms countdown") { countDown.isShown && countDown.text.toString().removeSuffix("s").toIntOrNull() in 1..58 }
        val card = waitSent("/content/app/userRenewal/bindBankCard").bodyText()
        // The card number is sent Base64-encoded without padding, so the body is searched for that
        // encoding rather than the plain digits.
        assertTrue(card, card.contains(Base64.getEncoder().withoutPadding().encodeToString("6222021234567890".toByteArray())))

        type(R.id.etYzm, "123456")
        // A second submit with the code entered runs the SMS step, which checkBankCard answers.
        page.findViewById<View>(R.id.btnSubmit).performClick()
        val back = page.findViewById<TextView>(R.id.btnSuccessReturn)
        // The return button's label must start with "返回下单页(", which is followed by its countdown.
        waitFor("success step") { page.findViewById<View>(R.id.step3SuccessContainer).isShown && back.text.startsWith("返回下单页(") }
        // Without any tap the page finishes by itself, and its result code must be RESULT_OK.
        waitFor("auto return") { controller.get().isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(controller.get()).resultCode)
    }

    @Test
    fun m8_orderCentreListsTheDevicesOrders() {
        // The order list is tied to the current device; its IMEI is what the request must carry.
        DeviceInfoManager.setCurrentDeviceInfo(CurrentDeviceInfo(id = "d1", imei = "861234567890123", iccid = "8986001"))
        backend.answer("POST", "/icc/pay/app/order/page",
            ok("""{"total":1,"records":[{"orderCode":"O1","comboName":"月包30G","orderStatus":2,"totalMoney":29.9,"orderType":1}]}"""))
        // Started through the app's own entry point and then built from the intent it sent.
        OrderCenterActivity.start(app())
        val page = Robolectric.buildActivity(OrderCenterActivity::class.java, waitStarted(OrderCenterActivity::class.java)).setup().get().window.decorView
        // totalMoney 29.9 must render with two decimals as ¥29.90.
        waitFor("order row") { texts(page).containsAll(listOf("月包30G", "¥29.90")) }
        val body = waitSent("/icc/pay/app/order/page").bodyText()
        // The request must carry the device IMEI, pageNum 1 and type 1.
        assertTrue(body, body.contains("861234567890123") && body.contains("\"pageNum\":1") && body.contains("\"type\":1"))
    }
    @Test
    fun m20_withoutADeviceTheUserPicksADeviceTypeForCustomerService() {
        // Three categories come back; the dialog must show labels for MFI and CPE and must leave
        // XYZ out.
        backend.answer("POST", "/iot/deviceproduct/page",
            ok("""{"records":[{"categoryName":"MFI","categoryId":"c1"},{"categoryName":"CPE","categoryId":"c2"},{"categoryName":"XYZ","categoryId":"c3"}]}"""))
        // The customer-service lookup is a GET, so the chosen category id travels in the query.
        backend.answer("GET", "/aiser/customer-serve/getIMCustomerByCategoryId", ok("\"kf-9\""))
        val page = myCenterTab()
        // With no current device, cleared in setUp, the customer-service entry first opens a
        // device-type dialog.
        page.findViewById<View>(R.id.menu_customer_service).performClick()
        lateinit var dialog: View
        waitFor("device types") {
            // Each poll reads the newest dialog again; with none, the lambda returns false and the
            // wait goes on, and the found view is kept for the taps below.
            val d = ShadowDialog.getLatestDialog()?.window?.decorView ?: return@waitFor false
            dialog = d
            texts(d).containsAll(listOf("随身WiFi (充电款)", "CPE无线路由器"))
        }
        assertFalse(texts(dialog).contains("XYZ"))
        // Picking the CPE label and confirming must send categoryId c2 and start the web chat
        // screen.
        find(dialog) { it is TextView && it.text == "CPE无线路由器" }!!.performClick()
        dialog.findViewById<View>(R.id.btnConfirm).performClick()
        assertTrue(waitSent("/aiser/customer-serve/getIMCustomerByCategoryId").query.contains("c2"))
        waitStarted(CustomerServiceWebActivity::class.java)
    }
    @Test
    fun m21_theCustomerServiceDialogClosesWhenNoTypeComesBackAfterTheAppIsLeft() {
        // An empty record list leaves no device type to offer.
        backend.answer("POST", "/iot/deviceproduct/page", ok("""{"records":[]}"""))
        myCenterTab().findViewById<View>(R.id.menu_customer_service).performClick()
        // The user leaves the app before the device types come back.
        main!!.pause().stop()
        // The no-service toast must still appear while the main activity is stopped.
        waitToast("暂无客服")
        // The dialog is a child fragment of the my-centre tab, so it is looked up in the tab's
        // childFragmentManager by its tag.
        val page = main!!.get().supportFragmentManager.findFragmentByTag("main_tab_my_center")!!
        // The dialog must be removed even though its host is stopped.
        waitFor("dialog closed") { page.childFragmentManager.findFragmentByTag("NoDeviceImDialog") == null }
        // Restarting and resuming shows the activity can come back after the dialog went away
        // while it was stopped.
        main!!.restart().resume()
    }
    @Test
    fun m16_resettingThePasswordBySmsVerifiesTheCodeAndLogsOut() {
        // The SMS request is a GET with the phone in its query, answered with a success message
        // string.
        backend.answer("GET", "/user/web/app/user/smsVerification", ok("\"发送成功\""))
        backend.answer("POST", "/user/web/app/user/checkPhoneCode", ok("""{"id":"u1"}"""))
        backend.answer("POST", "/user/web/app/user/setUserPassword", ok())
        // Built with no intent; the same activity holds the verify step and, once checkPhoneCode
        // succeeds, the set-password step.
        val host = Robolectric.buildActivity(CenterSmsUpdatePasswordActivity::class.java).setup().get()
        val verify = host.window.decorView
        verify.findViewById<EditText>(R.id.et_phone).setText("13800000000")
        verify.findViewById<View>(R.id.tv_get_code).performClick()
        assertTrue(waitSent("/user/web/app/user/smsVerification").query.contains("13800000000"))
        waitToast(app().getString(R.string.send_success))
        verify.findViewById<EditText>(R.id.et_code).setText("12345")
        verify.findViewById<View>(R.id.btn_submit).performClick()
        // A five-digit code is refused with the six-digit toast.
        waitToast(app().getString(R.string.please_input_6_digit_code))
        verify.findViewById<EditText>(R.id.et_code).setText("123456")
        verify.findViewById<View>(R.id.btn_submit).performClick()
        // A six-digit code goes to checkPhoneCode, whose answer carries the user id that the last
        // request must hold.
        waitSent("/user/web/app/user/checkPhoneCode")

        lateinit var newPassword: PasswordInputView
        // The set-password views exist only after the second step is shown, so they are looked up
        // afresh on each poll and the found view is kept.
        waitFor("set-password step") { host.window.decorView.findViewById<PasswordInputView>(R.id.et_new_password)?.also { newPassword = it } != null }
        newPassword.text = "abc12345"
        host.window.decorView.findViewById<PasswordInputView>(R.id.et_again_password).text = "abc12345"
        host.window.decorView.findViewById<View>(R.id.btn_submit).performClick()
        val body = waitSent("/user/web/app/user/setUserPassword").bodyText()
        // The final body must hold the new password, the verified code 123456 and the id from
        // checkPhoneCode.
        assertTrue(body, body.contains("\"newPasswd\":\"abc12345\"") && body.contains("123456") && body.contains("\"id\":\"u1\""))
        // Success must send the user to login with the stored user cleared.
        waitStarted(LoginActivity::class.java)
        assertFalse(TokenManager.isLoggedIn())
    }
    @Test
    fun m16_backFromTheSetPasswordStepStaysOnTheVerifyStep() {
        // Only checkPhoneCode is answered; the code is typed without asking for an SMS, so the
        // submit goes straight to verification.
        backend.answer("POST", "/user/web/app/user/checkPhoneCode", ok("""{"id":"u1"}"""))
        val host = Robolectric.buildActivity(CenterSmsUpdatePasswordActivity::class.java).setup().get()
        host.window.decorView.findViewById<EditText>(R.id.et_phone).setText("13800000000")
        host.window.decorView.findViewById<EditText>(R.id.et_code).setText("123456")
        host.window.decorView.findViewById<View>(R.id.btn_submit).performClick()
        waitFor("set-password step") { host.window.decorView.findViewById<View>(R.id.et_new_password) != null }
        // Back from the second step must return to the verify step inside the same activity.
        host.onBackPressedDispatcher.onBackPressed()
        waitFor("verify step") { host.window.decorView.findViewById<View>(R.id.et_new_password) == null }
        // One more second on the main looper then checks that the set-password step does not come
        // back by itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(host.window.decorView.findViewById<View>(R.id.et_new_password) == null)
    }
    @Test
    fun m10_ratingTheServiceSendsTheStarsAndText() {
        // A check answer of true makes checkAndShow return a showing dialog; runBlocking is needed
        // because checkAndShow suspends.
        backend.answer("POST", "/content/app/user/feedback/check", ok("true"))
        backend.answer("POST", "/content/app/user/feedback/evaluate", ok())
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val dialog = runBlocking { UserRatingDialog.checkAndShow(activity, "8986001") }
        assertTrue(dialog!!.isShowing)
        // Tapping the fourth star must send score 4; the body must also carry the iccid given to
        // checkAndShow.
        dialog.findViewById<View>(R.id.iv_star_4).performClick()
        dialog.findViewById<EditText>(R.id.et_content).setText("信号很好")
        dialog.findViewById<View>(R.id.btn_submit).performClick()
        val body = waitSent("/content/app/user/feedback/evaluate").bodyText()
        assertTrue(body, body.contains("\"score\":4") && body.contains("信号很好") && body.contains("8986001"))
        waitToast("提交成功，感谢您的支持")
    }
    @Test
    fun m3_deletingTheBankCardAfterConfirmTellsTheServer() {
        // The card detail supplies the bank name shown on the page and the id the delete request
        // must carry.
        backend.answer("POST", "/content/app/userRenewal/bankCardInfo",
            ok("""{"id":"card-1","bankName":"招商银行","bankCardNo":"6222 **** 8888"}"""))
        backend.answer("POST", "/content/app/userRenewal/deleteBankCard", ok("1"))
        val page = Robolectric.buildActivity(BankCardDetailActivity::class.java, BankCardDetailActivity.createIntent(app())).setup().get().window.decorView
        waitFor("card") { texts(page).contains("招商银行") }
        // The more button opens an action sheet whose action text must read 删除卡片.
        page.findViewById<View>(R.id.ll_right_more).performClick()
        waitFor("action sheet") { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tv_action)?.text == "删除卡片" }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_action).performClick()
        // Deleting asks for confirmation in another dialog, so the confirm button is awaited on
        // the newest dialog.
        waitFor("confirm") { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.btn_my_popup_confirm) != null }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_my_popup_confirm).performClick()
        assertEquals("""{"id":"card-1"}""", waitSent("/content/app/userRenewal/deleteBankCard").bodyText())
        waitToast("删除成功")
    }
    @Test
    fun m7_exchangeHistoryListsTheRecordsWithTheirCost() {
        // The history request must carry the current device's IMEI.
        DeviceInfoManager.setCurrentDeviceInfo(CurrentDeviceInfo(id = "d1", imei = "861234567890123"))
        backend.answer("POST", "/content/app/adWelfare/getAdWelfareExchangeList",
            ok("""{"pages":1,"records":[{"welfareType":1,"welfareContent":"1GB流量","energyNum":30,"createdTime":"2026-12-01 10:00:00"}]}"""))
        // The record with welfareType 1 must show its content after 流量包：, and its energyNum 30 as
        // the spent amount -30.
        FragmentHolderActivity.start(app(), ExchangeHistoryFragment.newInstance(1))
        val page = hosted().window.decorView
        waitFor("record") { texts(page).containsAll(listOf("流量包：1GB流量", "广告能量：-30")) }
        assertTrue(waitSent("/content/app/adWelfare/getAdWelfareExchangeList").bodyText().contains("861234567890123"))
    }
    @Test
    fun m11_refundProgressListsTheRefundsWithTheirStatus() {
        DeviceInfoManager.setCurrentDeviceInfo(CurrentDeviceInfo(id = "d1", imei = "861234567890123"))
        // returnStatus 10 must show as 待确认.
        backend.answer("POST", "/icc/pay/app/order/return",
            ok("""{"pages":1,"current":1,"records":[{"type":1,"comboName":"月包30G","returnStatus":10,"returnMoney":9.9,"orderCode":"O1","returnOrderCode":"R1"}]}"""))
        FragmentHolderActivity.start(app(), RefundProgressFragment::class.java)
        val page = hosted().window.decorView
        waitFor("refund row") { texts(page).containsAll(listOf("月包30G", "待确认")) }
        assertTrue(waitSent("/icc/pay/app/order/return").bodyText().contains("861234567890123"))
    }
    @Test
    fun m11_refundProgressWithNoRefundsShowsTheEmptyText() {
        DeviceInfoManager.setCurrentDeviceInfo(CurrentDeviceInfo(id = "d1", imei = "861234567890123"))
        // Zero pages and no records leave the list empty, so the empty text must show once the
        // request has gone out.
        backend.answer("POST", "/icc/pay/app/order/return", ok("""{"pages":0,"current":1,"records":[]}"""))
        FragmentHolderActivity.start(app(), RefundProgressFragment::class.java)
        val page = hosted().window.decorView
        waitSent("/icc/pay/app/order/return")
        waitFor("empty text") { page.findViewById<View>(R.id.tv_empty).isShown }
    }
}
